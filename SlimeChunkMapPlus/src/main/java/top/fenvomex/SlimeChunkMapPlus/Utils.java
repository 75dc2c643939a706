/*
 * Builds the 45-slot map inventory shown by the /scm command: a 5 by 5 grid of chunk icons centred
 * on the player's chunk, plus a notes sign in the last slot. Each icon is a clone of one of the
 * four configured display items, chosen by whether the chunk is a slime chunk and whether it is
 * the centre, then named with its chunk coordinates. The inventory's FakeInventoryHolder is what
 * the plugin's listener uses to block changes to it.
 */
package top.fenvomex.SlimeChunkMapPlus;

import java.util.ArrayList;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 工具类
 */
final class Utils
{
    // 绘制地图
    public static Inventory drawInventory(String title, Player player, I18n i18n, Items items, boolean need_cost, Economy economy, double cost)
    {
        // 获取当前所在区块
        Chunk playerChunk = player.getLocation().getChunk();

        // 45 slots make five rows of nine, one row per grid row.
        Inventory inv = Bukkit.createInventory(new FakeInventoryHolder(), 45, title);
        for (int row = 1; row <= 5; row++)
        {
            for (int col = 1; col <= 5; col++)
            {
                // Columns map to X and rows to Z, offset by -2 to +2 from the player's chunk, so
                // row 3, column 3 is the player's own chunk. Example: player in chunk (10, -4),
                // row 1 column 5 gives chunk (12, -6).
                Chunk chunk = playerChunk.getWorld().getChunkAt(playerChunk.getX() - 3 + col, playerChunk.getZ() - 3 + row);

                ItemStack item;
                if (row == 3 && col == 3)
                {
                    item = chunk.isSlimeChunk() ? items.getCenterSlimeChunkItem() : items.getCenterNormalChunkItem();
                }
                else {
                    item = chunk.isSlimeChunk() ? items.getSlimeChunkItem() : items.getNormalChunkItem();
                }

                // Only the clone's meta is edited, so per-chunk names and lore never reach the
                // shared templates in Items.
                ItemMeta meta = item.getItemMeta();
                assert meta != null;

                // Slime chunks get a green name, others a reset colour; the %x% and %z%
                // placeholders in the template take the chunk's own coordinates.
                meta.setDisplayName((chunk.isSlimeChunk() ? ChatColor.GREEN : ChatColor.RESET) + i18n.get(I18n.Text.GUI_CHUNK).replaceAll("%x%", String.valueOf(chunk.getX())).replaceAll("%z%", String.valueOf(chunk.getZ())));

                if (row == 3 && col == 3)
                {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(ChatColor.YELLOW + i18n.get(I18n.Text.GUI_YOU_ARE_HERE));
                    meta.setLore(list);
                }

                item.setItemMeta(meta);
                inv.setItem(calculateSlot(row, col), item);
            }
        }

        // 添加说明牌
        ItemStack itemNotes = new ItemStack(Material.OAK_SIGN);
        ItemMeta metaNotes = itemNotes.getItemMeta();
        assert metaNotes != null;
        metaNotes.setDisplayName(ChatColor.YELLOW + i18n.get(I18n.Text.GUI_NOTES));

        // Copied into a new ArrayList because Arrays.asList gives a fixed-size list that would
        // reject the add calls below.
        ArrayList<String> list = new ArrayList<>(i18n.getMultipleLines(I18n.Text.GUI_NOTES_LORE));
        // The blank line separates the translated notes from the cost line, which appears only
        // when viewing is charged.
        if (need_cost)
        {
            list.add("");
            if (player.hasPermission("slimechunkmap.free"))
            {
                list.add(ChatColor.GRAY + i18n.get(I18n.Text.GUI_VIEW_FREE));
            }
            else {
                list.add(ChatColor.GRAY + i18n.get(I18n.Text.GUI_VIEW_COST).replace("%cost%", ChatColor.YELLOW + economy.format(cost) + ChatColor.GRAY));
            }
        }

        metaNotes.setLore(list);
        itemNotes.setItemMeta(metaNotes);

        // Slot 44 is the bottom-right corner, outside the grid's columns.
        inv.setItem(44, itemNotes);
        return inv;
    }

    // 根据row和col来转换slot
    private static int calculateSlot(int row, int col)
    {
        // Rows of nine, with grid columns shifted right by two. Example: row 3, column 3 gives 2 *
        // 9 + 4 = 22, the centre slot; row 5, column 5 gives 42.
        return (row - 1) * 9 + (col - 1 + 2);
    }

    // 展示物品
    public static class Items
    {
        private final ItemStack normalChunkItem;
        private final ItemStack slimeChunkItem;
        private final ItemStack centerNormalChunkItem;
        private final ItemStack centerSlimeChunkItem;

        public Items(ItemStack normalChunkItem, ItemStack slimeChunkItem, ItemStack centerNormalChunkItem, ItemStack centerSlimeChunkItem)
        {
            this.normalChunkItem = normalChunkItem;
            this.slimeChunkItem = slimeChunkItem;
            this.centerNormalChunkItem = centerNormalChunkItem;
            this.centerSlimeChunkItem = centerSlimeChunkItem;
        }

        // 返回的Item应为新ItemStack，可安全修改
        public ItemStack getNormalChunkItem()
        {
            return normalChunkItem.clone();
        }

        public ItemStack getSlimeChunkItem()
        {
            return slimeChunkItem.clone();
        }

        public ItemStack getCenterNormalChunkItem()
        {
            return centerNormalChunkItem.clone();
        }

        public ItemStack getCenterSlimeChunkItem()
        {
            return centerSlimeChunkItem.clone();
        }
    }
}
