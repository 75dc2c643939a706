/*
 * Runs a Bukkit plugin whose /scm command opens a read-only chest map for the player, optionally
 * charging a Vault economy fee first. loadConfig reads the settings into shared fields (prefix
 * flag, fee settings, translations, the four display items) and reports success, which is stored
 * in available. The command executor uses those fields to check permissions, availability, sender
 * type, world and balance, then hands them to Utils.drawInventory. The listener cancels any click
 * or drag that would change the top inventory of a view held by a FakeInventoryHolder. A reload
 * re-runs loadConfig and replaces available.
 */
package top.fenvomex.SlimeChunkMapPlus;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.function.BiConsumer;

import net.milkbowl.vault.economy.Economy;

import org.bstats.bukkit.Metrics;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class SlimeChunkMapPlus extends JavaPlugin {
    private static final String COMMAND_PREFIX = ChatColor.GRAY + "[" + ChatColor.GREEN + "SCM" + ChatColor.GRAY + "] ";

    /**
     * Gates opening the map: set from loadConfig on enable and on reload, and reset on disable, so
     * a bad config blocks /scm but still lets /scm reload through.
     */
    private boolean available = false;
    private boolean show_prefix;
    private boolean need_cost;
    /**
     * Assigned only when need-cost is enabled and a provider is found; read only on paths that
     * check need_cost first.
     */
    private Economy economy;
    private double cost;
    private I18n i18n;
    /**
     * Four display items built from the material and optional model-data settings; replaced only
     * when all four build without error.
     */
    private Utils.Items items;

    @Override
    public void onEnable() {
        new Metrics(this, 14123);

        // The command and listener are registered even if the config fails, so an admin can fix
        // the file and use /scm reload without restarting.
        available = loadConfig();

        Objects.requireNonNull(getCommand("scm")).setExecutor(new Executer());
        getServer().getPluginManager().registerEvents(new EventListener(), this);

        getLogger().info("Enabled");
    }

    @Override
    public void onDisable() {
        available = false;

        Objects.requireNonNull(getCommand("scm")).setExecutor(null);
        HandlerList.unregisterAll(this);

        getLogger().info("Disabled");
    }

    /**
     * Returns false at the first failing check. Fields set before that point (i18n, show_prefix,
     * need_cost) keep their new values, while items and cost keep their old ones.
     */
    private boolean loadConfig() {
        // saveDefaultConfig writes the bundled file only if none exists; reloadConfig then
        // re-reads from disk, so a reload picks up manual edits.
        saveDefaultConfig();
        reloadConfig();

        FileConfiguration resourceConfig = YamlConfiguration.loadConfiguration(
                new InputStreamReader(Objects.requireNonNull(getResource("config.yml")), StandardCharsets.UTF_8));
        // A user file with no version key counts as 0, so it triggers the warning whenever the
        // bundled version is positive; this is only a warning and loading goes on.
        if (getConfig().getInt("version", 0) < resourceConfig.getInt("version")) {
            getLogger().warning("Notice: You are using an old version configuration. Some functions would be unavailable or abnormal.");
            getLogger().warning("Please remove the current config and reload the plugin to regenerate a new config.");
            getLogger().warning("Then you can migrate old options to the new config.");
        }

        i18n = new I18n(this);

        show_prefix = getConfig().getBoolean("show-prefix", true);
        need_cost = getConfig().getBoolean("need-cost", false);
        // Fee mode needs three things in order: the Vault plugin, a registered Economy provider,
        // and an explicit cost key. Any missing one fails the whole load.
        if (need_cost) {
            if (getServer().getPluginManager().getPlugin("Vault") == null) {
                getLogger().severe("Failed to load config: No Vault found");
                return false;
            }
            if (!initEconomy()) {
                getLogger().severe("Failed to load config: No Vault dependency found");
                return false;
            }
            if (!getConfig().contains("cost")) {
                getLogger().severe("Failed to load config: Configuration option \"cost\" missing");
                return false;
            }
            cost = getConfig().getDouble("cost");
        }

        // Material.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException when the material key is missing and getString returns null; both
        // are caught below and reported as a config failure.
        try {
            ItemStack normalChunkItem = new ItemStack(Material.valueOf(getConfig().getString("normal-chunk-item.material")));
            ItemStack slimeChunkItem = new ItemStack(Material.valueOf(getConfig().getString("slime-chunk-item.material")));
            ItemStack centerNormalChunkItem = new ItemStack(Material.valueOf(getConfig().getString("center-normal-chunk-item.material")));
            ItemStack centerSlimeChunkItem = new ItemStack(Material.valueOf(getConfig().getString("center-slime-chunk-item.material")));
            // getItemMeta can be null for some materials; requireNonNull turns that into a
            // NullPointerException, which the catch handles too.
            BiConsumer<ItemStack, Integer> addCustomModelData = (is, customModelData) -> {
                ItemMeta meta = Objects.requireNonNull(is.getItemMeta());
                meta.setCustomModelData(customModelData);
                is.setItemMeta(meta);
            };
            // Custom model data is optional per item and is applied only when its key is present.
            if (getConfig().contains("normal-chunk-item.custom-model-data")) {
                addCustomModelData.accept(normalChunkItem, getConfig().getInt("normal-chunk-item.custom-model-data"));
            }
            if (getConfig().contains("slime-chunk-item.custom-model-data")) {
                addCustomModelData.accept(slimeChunkItem, getConfig().getInt("slime-chunk-item.custom-model-data"));
            }
            if (getConfig().contains("center-normal-chunk-item.custom-model-data")) {
                addCustomModelData.accept(centerNormalChunkItem, getConfig().getInt("center-normal-chunk-item.custom-model-data"));
            }
            if (getConfig().contains("center-slime-chunk-item.custom-model-data")) {
                addCustomModelData.accept(centerSlimeChunkItem, getConfig().getInt("center-slime-chunk-item.custom-model-data"));
            }
            items = new Utils.Items(normalChunkItem, slimeChunkItem, centerNormalChunkItem, centerSlimeChunkItem);
        } catch (IllegalArgumentException | NullPointerException e) {
            getLogger().severe("Failed to load config: Configuration item options error");
            return false;
        }

        return true;
    }

    /**
     * Looks up the Economy service registered with Bukkit's services manager; returns false when
     * no provider has registered one.
     */
    private boolean initEconomy() {
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        economy = rsp.getProvider();
        return true;
    }

    private String getCommandPrefix() {
        return show_prefix ? COMMAND_PREFIX : "";
    }

    /**
     * The GUI is recognised only by the holder type of the top inventory, so any inventory built
     * with a FakeInventoryHolder gets click and drag protection.
     */
    private static boolean isInventoryGUIView(InventoryView view) {
        return view.getTopInventory().getHolder() instanceof FakeInventoryHolder;
    }

    private class Executer implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
            // Reload needs exactly one argument, matched ignoring case, plus the reload
            // permission. It is checked before availability and sender type, so the console can
            // reload a broken config.
            if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                if (!sender.hasPermission("slimechunkmap.reload")) {
                    sender.sendMessage(getCommandPrefix() + ChatColor.RED + i18n.get(I18n.Text.NO_PERMISSION));
                    return true;
                }

                available = loadConfig();
                if (available) {
                    sender.sendMessage(getCommandPrefix() + ChatColor.GREEN + i18n.get(I18n.Text.RELOAD_COMPLETE));
                } else {
                    sender.sendMessage(getCommandPrefix() + ChatColor.RED + i18n.get(I18n.Text.RELOAD_FAIL));
                }
                return true;
            }

            // Any other arguments get a usage message, which shows the reload form only to senders
            // who may use it.
            if (args.length != 0) {
                if (sender.hasPermission("slimechunkmap.reload")) {
                    sender.sendMessage(getCommandPrefix() + ChatColor.RED + i18n.get(I18n.Text.USAGE) + "/scm [reload]");
                } else {
                    sender.sendMessage(getCommandPrefix() + ChatColor.RED + i18n.get(I18n.Text.USAGE) + "/scm");
                }
                return true;
            }

            if (!sender.hasPermission("slimechunkmap.use")) {
                sender.sendMessage(getCommandPrefix() + ChatColor.RED + i18n.get(I18n.Text.NO_PERMISSION));
                return true;
            }

            // Availability is checked after the use permission, so senders without permission get
            // the no-permission message even when the config is broken.
            if (!available) {
                sender.sendMessage(getCommandPrefix() + ChatColor.RED + i18n.get(I18n.Text.UNAVAILABLE));
                return true;
            }

            if (!(sender instanceof Player)) {
                sender.sendMessage(getCommandPrefix() + ChatColor.RED + i18n.get(I18n.Text.ONLY_BY_PLAYERS));
                return true;
            }

            // Only worlds with the NORMAL environment are accepted; Nether and End worlds are
            // rejected before any fee is taken.
            if (Objects.requireNonNull(((Player) sender).getLocation().getWorld()).getEnvironment() != World.Environment.NORMAL) {
                sender.sendMessage(getCommandPrefix() + ChatColor.RED + i18n.get(I18n.Text.ONLY_IN_OVERWORLD));
                return true;
            }

            Player player = (Player) sender;
            // Players with slimechunkmap.free skip the fee. Example: cost 10 and balance 5 → the
            // NEED_COST message is sent and nothing is withdrawn; balance 15 → 10 is withdrawn
            // before the map opens.
            if (need_cost && !player.hasPermission("slimechunkmap.free")) {
                if (!economy.has(player, cost)) {
                    // The %cost% placeholder becomes the economy-formatted amount in yellow, and
                    // red resumes for the rest of the text.
                    player.sendMessage(getCommandPrefix() + ChatColor.RED + i18n.get(I18n.Text.NEED_COST).replace("%cost%", ChatColor.YELLOW + economy.format(cost) + ChatColor.RED));
                    return true;
                }
                economy.withdrawPlayer(player, cost);
                player.sendMessage(getCommandPrefix() + ChatColor.GREEN + i18n.get(I18n.Text.COST).replace("%cost%", ChatColor.YELLOW + economy.format(cost) + ChatColor.GREEN));
            }

            String inventoryTitle = i18n.get(I18n.Text.GUI_TITLE);
            Inventory inv = Utils.drawInventory(inventoryTitle, player, i18n, items, need_cost, economy, cost);

            // Any open inventory is closed before the map opens.
            player.closeInventory();
            player.openInventory(inv);
            return true;
        }
    }

    private static class EventListener implements Listener {
        @EventHandler
        public void onInventoryClick(InventoryClickEvent event) {
            // A raw slot counts as the top inventory when convertSlot returns it unchanged. For a
            // 54-slot top, raw 10 stays 10 and is cancelled, while raw 54 becomes player slot 9
            // and the click is allowed.
            if (isInventoryGUIView(event.getView())) {
                // clicks inside the top inventory
                if (event.getView().convertSlot(event.getRawSlot()) == event.getRawSlot()
                        // moving items into another inventory
                        || event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY
                        // collecting items out of it to the cursor
                        || event.getAction() == InventoryAction.COLLECT_TO_CURSOR) {
                    // Shift-click moves and double-click collects are cancelled wherever they
                    // start, because either can move items into or out of the top inventory.
                    event.setCancelled(true);
                }
            }
        }

        @EventHandler
        public void onInventoryDrag(InventoryDragEvent event) {
            if (isInventoryGUIView(event.getView())) {
                // One dragged slot inside the top inventory cancels the whole drag; the loop
                // returns at the first such slot.
                for (int rawSlot : event.getRawSlots()) {
                    if (event.getView().convertSlot(rawSlot) == rawSlot) {
                        event.setCancelled(true);
                        return;
                    }
                }
            }
        }
    }
}
