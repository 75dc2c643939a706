// Stand-in for Vault's economy service: the calls the plugin makes.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    boolean has(Player player, double amount);

    /**
     * Returns nothing here, unlike Vault, whose withdrawPlayer returns an EconomyResponse.
     */
    void withdrawPlayer(Player player, double amount);

    String format(double amount);
}
