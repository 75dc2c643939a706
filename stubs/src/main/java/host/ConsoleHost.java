// Stand-in for a Minecraft server at the console: loads the plugin jar given as argument, lets one
// player join and reads the console line by line (see the README).
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.milkbowl.vault.economy.MemoryEconomy;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConsoleHost {
    private static PrintStream out;

    public static void main(String[] args) throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Server server = new Server();
        long seed = Long.getLong("seed", 0);
        World world = new World("world", World.Environment.NORMAL, seed);
        World nether = new World("world_nether", World.Environment.NETHER, seed);
        MemoryEconomy economy = new MemoryEconomy(server);

        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleHost.class.getClassLoader());
        JavaPlugin plugin = server.loadPlugin(loader, new File("plugins"));
        plugin.setEnabled(true);

        Location location = new Location(nether.getName().equals(System.getProperty("world")) ? nether : world,
                Integer.getInteger("x", 0), 64, Integer.getInteger("z", 0));
        Player player = new Player("Steve", location, new HashSet<>(Arrays.asList(System.getProperty("perms", "").split(","))));
        economy.depositPlayer(player, Double.parseDouble(System.getProperty("balance", "0")));
        CommandSender console = new CommandSender("CONSOLE", null);
        out.println("Steve joined " + location.getWorld().getName() + " with " + economy.format(economy.getBalance(player)));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            InventoryView before = player.getOpenInventory();
            String[] words = line.trim().split(" +");
            InventoryEvent event = null;
            if (words[0].equals("click") || words[0].equals("shift-click") || words[0].equals("double-click")) {
                event = new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(words[1]),
                        words[0].equals("click") ? InventoryAction.PICKUP_ALL : words[0].equals("shift-click")
                                ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.COLLECT_TO_CURSOR);
            } else if (words[0].equals("drag")) {
                Set<Integer> slots = new HashSet<>();
                for (int i = 1; i < words.length; i++) {
                    slots.add(Integer.parseInt(words[i]));
                }
                event = new InventoryDragEvent(player.getOpenInventory(), slots);
            } else if (!line.trim().isEmpty() && !server.dispatchCommand(line.startsWith("/") ? player : console, line.replaceFirst("^/", ""))) {
                out.println("Unknown command: " + line);
            }
            if (event != null && event.getView() == null) {
                out.println("Steve has no inventory open");
            } else if (event != null) {
                server.getPluginManager().callEvent(event);
                out.println(line + (event.isCancelled() ? ": cancelled" : ": not cancelled"));
            }
            print(player);
            print(console);
            if (player.getOpenInventory() != null && player.getOpenInventory() != before) {
                print(player.getOpenInventory().getTopInventory());
            }
        }
        plugin.setEnabled(false);
    }

    private static void print(CommandSender sender) {
        for (String message : sender.getMessages()) {
            out.println("to " + sender.getName() + ": " + message);
        }
        sender.getMessages().clear();
    }

    private static void print(Inventory inventory) {
        out.println("Steve opened \"" + inventory.getTitle() + "\", " + inventory.getSize() + " slots:");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                out.println("  slot " + slot + ": " + item.getType() + " \"" + meta.getDisplayName() + "\""
                        + (meta.getLore() == null ? "" : " lore " + meta.getLore())
                        + (meta.getCustomModelData() == null ? "" : " custom-model-data " + meta.getCustomModelData()));
            }
        }
    }
}
