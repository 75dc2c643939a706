// Stand-in for the Bukkit API: unregisters a plugin's listeners.
package org.bukkit.event;

import org.bukkit.plugin.Plugin;

public final class HandlerList {
    private HandlerList() {
    }

    public static void unregisterAll(Plugin plugin) {
        plugin.getServer().getPluginManager().unregisterEvents(plugin);
    }
}
