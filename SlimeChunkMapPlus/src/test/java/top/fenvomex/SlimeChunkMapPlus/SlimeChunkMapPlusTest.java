/*
 * Each test loads the plugin from the test classpath into a fresh Server with a temporary plugins
 * folder and enables it. It then dispatches command lines or posts inventory events and checks the
 * chat replies, the opened inventory, the economy balances and the plugin's log. JUnit makes a new
 * instance per test, so the server, world, console and message lists in the fields start empty
 * each time. Settings change by rewriting config.yml or messages.yml before enable, or before a
 * reload command.
 */
package top.fenvomex.SlimeChunkMapPlus;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.bukkit.ChatColor.GRAY;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.bukkit.ChatColor.RESET;
import static org.bukkit.ChatColor.YELLOW;
import static org.bukkit.event.inventory.InventoryAction.COLLECT_TO_CURSOR;
import static org.bukkit.event.inventory.InventoryAction.MOVE_TO_OTHER_INVENTORY;
import static org.bukkit.event.inventory.InventoryAction.PICKUP_ALL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.MemoryEconomy;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plugin as the stand-in server does and drives it by commands and events. */
class SlimeChunkMapPlusTest {
    /**
     * Every reply starts with this while show-prefix is true; each ChatColor prints as the section
     * sign plus its code, so concatenation gives the exact text.
     */
    private static final String PREFIX = GRAY + "[" + GREEN + "SCM" + GRAY + "] ";
    private static final String USE = "slimechunkmap.use";

    /**
     * JUnit gives each test a new empty folder, so files saved by one test's enable never reach
     * another.
     */
    @TempDir
    File plugins;
    private final Server server = new Server();
    // Seed 0: the player's chunk (1, -3) is a slime chunk, one more around it is.
    private final World world = new World("world", World.Environment.NORMAL, 0);
    /**
     * Null permissions make hasPermission true for every node, so the console is refused only for
     * not being a player.
     */
    private final CommandSender console = new CommandSender("CONSOLE", null);
    private final List<String> log = new ArrayList<>();
    /**
     * Keeps each record's raw message, without level or format, so tests can match log lines
     * exactly.
     */
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private JavaPlugin plugin;

    /**
     * The handler goes on before setEnabled so that lines logged while enabling, such as the
     * Enabled line the last test expects, are caught.
     */
    private void enable() throws Exception {
        plugin = server.loadPlugin(getClass().getClassLoader(), plugins);
        plugin.getLogger().addHandler(handler);
        plugin.setEnabled(true);
    }

    @AfterEach
    void removeHandler() {
        // Named loggers live for the whole JVM, so a handler left attached would keep filling an
        // earlier test's list.
        Logger.getLogger("SlimeChunkMapPlus").removeHandler(handler);
    }

    /** Writes the bundled config.yml into the data folder, each first string replaced by the next. */
    private void writeConfig(String... replacements) throws Exception {
        // Starts from the config.yml on the test classpath. String.replace swaps every occurrence,
        // and a search string that is absent leaves the text unchanged.
        String config = new String(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())), UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        write("config.yml", config);
    }

    private void write(String name, String text) throws Exception {
        // The same folder loadPlugin gives the plugin, pluginsFolder plus the plugin name.
        File file = new File(plugins, "SlimeChunkMapPlus/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(UTF_8));
    }

    private Player player(String name, String... permissions) {
        // Block (20, -40) is in chunk (1, -3), as Location.getChunk computes: 20 >> 4 is 1 and -40
        // >> 4 is -3. The map tests centre on that chunk.
        return new Player(name, new Location(world, 20, 64, -40), new HashSet<>(Arrays.asList(permissions)));
    }

    private String run(CommandSender sender, String commandLine) {
        // Clears earlier replies, so the result holds only this command's messages; an empty
        // string means no message at all.
        sender.getMessages().clear();
        server.dispatchCommand(sender, commandLine);
        return String.join("\n", sender.getMessages());
    }

    private boolean cancelled(InventoryEvent event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    void enableSavesTheFilesAndRegistersTheCommand() throws Exception {
        enable();
        assertTrue(new File(plugins, "SlimeChunkMapPlus/config.yml").isFile());
        assertTrue(new File(plugins, "SlimeChunkMapPlus/messages.yml").isFile());
        assertTrue(server.dispatchCommand(console, "scm"));
    }

    @Test
    void mapShowsTheChunksAroundThePlayer() throws Exception {
        enable();
        Player player = player("Alex", USE);
        assertEquals("", run(player, "scm"));
        Inventory inventory = player.getOpenInventory().getTopInventory();
        assertEquals("Slime Chunk Map", inventory.getTitle());
        assertEquals(45, inventory.getSize());
        // Five by five chunks centred on chunk (1, -3): column 0 is x = -1 and row 0 is z = -5, so
        // north, the smaller z, is on top.
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                Chunk chunk = world.getChunkAt(-1 + col, -5 + row);
                boolean centre = row == 2 && col == 2;
                // Map rows fill columns 2 to 6 of each nine-slot row; the centre is slot 2 * 9 + 2
                // + 2 = 22.
                ItemStack item = inventory.getItem(row * 9 + col + 2);
                Material slime = centre ? Material.SLIME_BLOCK : Material.SLIME_BALL;
                // A slime chunk shows a slime block at the centre and a slime ball elsewhere; any
                // other chunk shows a compass at the centre and a pane elsewhere.
                assertEquals(chunk.isSlimeChunk() ? slime : centre ? Material.COMPASS : Material.GRAY_STAINED_GLASS_PANE, item.getType());
                assertEquals((chunk.isSlimeChunk() ? GREEN : RESET) + "Chunk " + chunk.getX() + ", " + chunk.getZ(), item.getItemMeta().getDisplayName());
                assertEquals(centre ? Collections.singletonList(YELLOW + "You are here") : null, item.getItemMeta().getLore());
            }
        }
        assertEquals(YELLOW + "Notes", inventory.getItem(44).getItemMeta().getDisplayName());
        assertEquals(Arrays.asList("\u00a77Each item is one chunk; north is at the top.", "\u00a7aGreen names \u00a77mark slime chunks."),
                inventory.getItem(44).getItemMeta().getLore());
    }

    @Test
    void payingPlayersAreChargedOnceTheyCanAffordIt() throws Exception {
        // Creating the economy registers a Vault plugin and the Economy service before enable
        // reads the cost setting.
        MemoryEconomy economy = new MemoryEconomy(server);
        writeConfig("need-cost: false", "need-cost: true");
        enable();
        Player payer = player("Payer", USE);
        Player poor = player("Poor", USE);
        Player free = player("Free", USE, "slimechunkmap.free");
        // With a cost of 100, Payer's 150 leaves 50 and Poor's 99 is one short; Free is never
        // funded and stays at 0.
        economy.depositPlayer(payer, 150);
        economy.depositPlayer(poor, 99);

        assertEquals(PREFIX + GREEN + "You paid " + YELLOW + "100.00 coins" + GREEN + " for the map.", run(payer, "scm"));
        assertEquals(50, economy.getBalance(payer));
        List<String> lore = payer.getOpenInventory().getTopInventory().getItem(44).getItemMeta().getLore();
        // With a cost, the notes lore gains a blank line and the price after its two lines.
        assertEquals(Arrays.asList("", GRAY + "Each look costs " + YELLOW + "100.00 coins" + GRAY + "."), lore.subList(2, 4));

        assertEquals(PREFIX + RED + "You need " + YELLOW + "100.00 coins" + RED + " to open the map.", run(poor, "scm"));
        assertNull(poor.getOpenInventory());
        assertEquals(99, economy.getBalance(poor));

        // The free permission skips the charge and the reply, and the notes end with a free-view
        // line.
        assertEquals("", run(free, "scm"));
        assertEquals(0, economy.getBalance(free));
        lore = free.getOpenInventory().getTopInventory().getItem(44).getItemMeta().getLore();
        assertEquals(GRAY + "You view the map for free.", lore.get(lore.size() - 1));
    }

    @Test
    void reloadTakesTheEditedConfigAndReportsAFailure() throws Exception {
        enable();
        Player admin = player("Admin", USE, "slimechunkmap.reload");
        // The seed-0 centre chunk is a slime chunk, so after the reload slot 22 shows a slime
        // ball.
        writeConfig("SLIME_BLOCK", "SLIME_BALL");
        assertEquals(PREFIX + GREEN + "Config and messages reloaded.", run(admin, "scm reload"));
        run(admin, "scm");
        assertEquals(Material.SLIME_BALL, admin.getOpenInventory().getTopInventory().getItem(22).getType());

        // An unknown material fails the reload, and the map then stays unavailable instead of
        // keeping the old settings.
        writeConfig("SLIME_BLOCK", "NO_SUCH_MATERIAL");
        assertEquals(PREFIX + RED + "Reload failed; see the console.", run(admin, "scm reload"));
        assertEquals(PREFIX + RED + "The slime chunk map is unavailable; see the console.", run(admin, "scm"));
        assertEquals(PREFIX + RED + "You do not have permission to do that.", run(player("Alex", USE), "scm reload"));
    }

    @Test
    void refusalsAndUsage() throws Exception {
        enable();
        World nether = new World("world_nether", World.Environment.NETHER, 0);
        Player inNether = new Player("Alex", new Location(nether, 0, 64, 0), Collections.singleton(USE));
        assertEquals(PREFIX + RED + "You do not have permission to do that.", run(player("Alex"), "scm"));
        assertEquals(PREFIX + RED + "Only players can open the map.", run(console, "scm"));
        assertEquals(PREFIX + RED + "The map works only in the overworld.", run(inNether, "scm"));
        // The console holds every permission, so its usage lists reload; a player without the
        // reload permission sees plain /scm.
        assertEquals(PREFIX + RED + "Usage: /scm [reload]", run(console, "scm map"));
        assertEquals(PREFIX + RED + "Usage: /scm", run(player("Alex", USE), "scm map"));
    }

    @Test
    void theMapCannotBeChangedByClicksOrDrags() throws Exception {
        enable();
        Player player = player("Alex", USE);
        run(player, "scm");
        InventoryView view = player.getOpenInventory();
        // The top inventory holds raw slots 0 to 44, so 22 is in the map and 60 is in the player's
        // own inventory.
        assertTrue(cancelled(new InventoryClickEvent(view, 22, PICKUP_ALL)));
        // Shift-click and double-click from the player's inventory can move items into or out of
        // the map, so they are cancelled; a plain pickup there passes.
        assertTrue(cancelled(new InventoryClickEvent(view, 60, MOVE_TO_OTHER_INVENTORY)));
        assertTrue(cancelled(new InventoryClickEvent(view, 60, COLLECT_TO_CURSOR)));
        assertFalse(cancelled(new InventoryClickEvent(view, 60, PICKUP_ALL)));
        // A drag is cancelled when any of its slots, here 10, lies in the map.
        assertTrue(cancelled(new InventoryDragEvent(view, new HashSet<>(Arrays.asList(50, 10)))));
        assertFalse(cancelled(new InventoryDragEvent(view, new HashSet<>(Arrays.asList(50, 51)))));

        InventoryView chest = player.openInventory(Bukkit.createInventory(null, InventoryType.CHEST));
        assertFalse(cancelled(new InventoryClickEvent(chest, 0, PICKUP_ALL)));
        assertFalse(cancelled(new InventoryDragEvent(chest, Collections.singleton(0))));
    }

    @Test
    void withoutVaultTheMapIsUnavailable() throws Exception {
        // Cost on with no economy registered makes the config load fail, and that failure is
        // logged.
        writeConfig("need-cost: false", "need-cost: true");
        enable();
        assertEquals(PREFIX + RED + "The slime chunk map is unavailable; see the console.", run(player("Alex", USE), "scm"));
        assertTrue(log.contains("Failed to load config: No Vault found"));
    }

    @Test
    void messagesGoWithoutPrefixWhenItIsOff() throws Exception {
        writeConfig("show-prefix: true", "show-prefix: false");
        enable();
        assertEquals(RED + "Only players can open the map.", run(console, "scm"));
    }

    @Test
    void settingsThatTheCodeChecks() throws Exception {
        // Version 0 brings the old-configuration notice; custom-model-data 7 goes under the pane
        // entry.
        writeConfig("version: 1", "version: 0",
                "material: GRAY_STAINED_GLASS_PANE", "material: GRAY_STAINED_GLASS_PANE\n  custom-model-data: 7");
        // One key and no version: that message is replaced, the rest keep their bundled text, and
        // the old i18n notice is logged.
        write("messages.yml", "only-by-players: Players only.\n");
        enable();
        assertEquals(PREFIX + RED + "Players only.", run(console, "scm"));
        assertEquals(PREFIX + RED + "You do not have permission to do that.", run(player("Alex"), "scm"));
        assertTrue(log.contains("Notice: You are using an old version configuration. Some functions would be unavailable or abnormal."));
        assertTrue(log.contains("Notice: You are using an old version i18n file. Some displays would be unavailable or incorrect."));

        Player player = player("Alex", USE);
        run(player, "scm");
        Inventory inventory = player.getOpenInventory().getTopInventory();
        // Slot 2 is chunk (-1, -5), a pane carrying the configured 7; the slime centre at slot 22
        // has none.
        assertEquals(7, inventory.getItem(2).getItemMeta().getCustomModelData());
        assertNull(inventory.getItem(22).getItemMeta().getCustomModelData());
    }

    @Test
    void disablingUnregistersTheCommandAndTheListener() throws Exception {
        enable();
        Player player = player("Alex", USE);
        run(player, "scm");
        InventoryView view = player.getOpenInventory();
        // After disable the command no longer runs and the listener stops cancelling clicks on the
        // still-open view.
        plugin.setEnabled(false);
        assertFalse(server.dispatchCommand(player, "scm"));
        assertFalse(cancelled(new InventoryClickEvent(view, 22, PICKUP_ALL)));
        assertEquals(Arrays.asList("Enabled", "Disabled"), log);
    }
}
