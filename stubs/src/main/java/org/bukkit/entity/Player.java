// Stand-in for the Bukkit API: a player at a location, who may have an inventory view open.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends CommandSender {
    private final Location location;
    private InventoryView openView;

    public Player(String name, Location location, Set<String> permissions) {
        super(name, permissions);
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(inventory);
        return openView;
    }

    public void closeInventory() {
        openView = null;
    }

    /** The open view, or null when none is open. */
    public InventoryView getOpenInventory() {
        // Bukkit never gives null here, but the player's own crafting view.
        return openView;
    }
}
