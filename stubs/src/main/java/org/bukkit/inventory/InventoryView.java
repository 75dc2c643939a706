// Stand-in for the Bukkit API: an open inventory above the player's own; raw slots count through both.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public Inventory getTopInventory() {
        return top;
    }

    /** A raw slot of the top inventory stays as it is; any other becomes a slot of the player's inventory. */
    public int convertSlot(int rawSlot) {
        // Bukkit also moves the hotbar first, so top size plus 27 gives slot 0.
        return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
    }
}
