// Stand-in for an economy plugin behind Vault: keeps each player's balance in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<>();

    /** Puts a plugin named Vault on the server and registers this economy as its Economy service. */
    public MemoryEconomy(Server server) {
        server.getPluginManager().addPlugin(new Plugin() {
            @Override
            public String getName() {
                return "Vault";
            }

            @Override
            public Server getServer() {
                return server;
            }
        });
        server.getServicesManager().register(Economy.class, this);
    }

    public double getBalance(Player player) {
        return balances.getOrDefault(player.getName(), 0.0);
    }

    public void depositPlayer(Player player, double amount) {
        balances.put(player.getName(), getBalance(player) + amount);
    }

    @Override
    public boolean has(Player player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public void withdrawPlayer(Player player, double amount) {
        depositPlayer(player, -amount);
    }

    @Override
    public String format(double amount) {
        return String.format(Locale.ROOT, "%.2f coins", amount);
    }
}
