// Stand-in for the Bukkit API: the command an executor runs.
package org.bukkit.command;

public class Command {
}
