// Stand-in for the Bukkit API: the inventory factory the plugin calls.
package org.bukkit;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {
    private Bukkit() {
    }

    public static Inventory createInventory(InventoryHolder holder, InventoryType type) {
        return new Inventory(holder, type.getDefaultSize(), type.getDefaultTitle());
    }

    /**
     * No check that size is a multiple of 9, unlike Bukkit, which throws.
     */
    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }
}
