/*
 * Marks inventories created by Utils.drawInventory so the plugin's listener can recognise its map
 * GUI by holder type; getInventory returns a newly created empty chest inventory on every call.
 */
package top.fenvomex.SlimeChunkMapPlus;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * 用于放置到创建的虚拟Inventory中作为Holder，以便识别插件的GUI
 */
public class FakeInventoryHolder implements InventoryHolder
{
    @Override
    public Inventory getInventory()
    {
        // 每次返回一个新建的空箱子Inventory
        return Bukkit.createInventory(null, InventoryType.CHEST);
    }
}
