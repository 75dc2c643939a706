// Stand-in for the Bukkit API: a plugin on a server.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Server getServer();
}
