/*
 * Runs the plugin. On enable it loads configuration into shared fields and registers the /scm
 * command executor and an inventory listener; on disable it removes both. loadConfig fills i18n,
 * the cost settings, the economy handle and the display items, and its result sets available,
 * which the command checks before opening a map. After permission, world and payment checks, the
 * executor passes those fields to Utils.drawInventory and opens the result. The listener
 * recognises those map inventories by their FakeInventoryHolder and cancels clicks and drags that
 * would change them.
 */
package top.fenvomex.SlimeChunkMapPlus;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.function.BiConsumer;

import net.milkbowl.vault.economy.Economy;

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

/**
 * 史莱姆区块地图 Plus 主类
 */
public final class SlimeChunkMapPlus extends JavaPlugin {
    /**
     * Prepended to every chat reply, so each message starts with a grey bracketed tag before its
     * own colour.
     */
    private static final String COMMAND_PREFIX = ChatColor.GRAY + "[" + ChatColor.GREEN + "SCM" + ChatColor.GRAY + "] ";
    // 插件是否能工作
    private boolean available = false;

    // 配置文件属性
    private boolean need_cost;
    /**
     * Set only by initEconomy, which loadConfig calls only when need-cost is on; the executor uses
     * it only under the same need_cost condition.
     */
    private Economy economy;
    /**
     * Amount charged per map view, read from the cost option only when need_cost is true.
     */
    private double cost;

    // 国际化文件
    private I18n i18n;

    // 展示物品
    private Utils.Items items;

    @Override
    public void onEnable() {
        // bstats
        new Metrics(this, 14123);

        // A failed load does not stop enabling: the command is still registered, so /scm reload
        // can retry, while map requests are refused until available is true.
        available = loadConfig();

        // Throws if the scm command is not declared for the plugin, since getCommand returns null
        // then.
        Objects.requireNonNull(this.getCommand("scm")).setExecutor(new Executer());
        getServer().getPluginManager().registerEvents(new EventListener(), this);
        getLogger().info("Enabled");
    }

    @Override
    public void onDisable() {
        available = false;

        // Detaches the executor and every listener registered by this plugin, undoing both
        // registrations made in onEnable.
        Objects.requireNonNull(this.getCommand("scm")).setExecutor(null);
        HandlerList.unregisterAll(this);
        getLogger().info("Disabled");
    }

    /**
     * Returns true only when every step succeeds; each failure logs a severe message and returns
     * false, leaving fields set by earlier steps in place. Example: need-cost true with no Vault
     * plugin returns false before the display items are parsed, so items keeps its previous value.
     */
    private boolean loadConfig() {
        // Writes the bundled config.yml to the data folder only if no file exists there, then
        // reloadConfig reads the file on disk so edits are picked up on every reload.
        saveDefaultConfig();
        // 重载配置文件
        reloadConfig();
        // 预设的配置文件
        FileConfiguration resource_config = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(getResource("config.yml")), StandardCharsets.UTF_8));

        // 确保配置文件版本合适
        if (getConfig().getInt("version", 0) < resource_config.getInt("version")) {
            // A missing version key reads as 0, so a file without one counts as older than a
            // bundled file with a positive version; loading continues after the warning.
            getLogger().warning("Notice: You are using an old version configuration. Some functions would be unavailable or abnormal.");
            getLogger().warning("Please remove the current config and reload the plugin to regenerate a new config.");
            getLogger().warning("Then you can migrate old options to the new config.");
        }

        // 加载i18n
        i18n = new I18n(this);

        // 读取是否需要花费
        need_cost = getConfig().getBoolean("need-cost", false);
        // The three checks run in order, Vault plugin present, economy service registered, cost
        // option set, and the first failing one ends the load.
        if (need_cost) {
            // 如果需要花费并且没有Vault
            if (getServer().getPluginManager().getPlugin("Vault") == null)
            {
                getLogger().severe("Failed to load config: No Vault found");
                return false;
            }
            // 注册Vault
            if (!initEconomy())
            {
                getLogger().severe("Failed to load config: No Vault dependency found");
                return false;
            }
            // 读取cost
            if (!getConfig().contains("cost"))
            {
                getLogger().severe("Failed to load config: Configuration option \"cost\" missing");
                return false;
            }
            cost = getConfig().getDouble("cost");
        }

        // 解析GUI展示物品
        try {
            // Material.valueOf throws IllegalArgumentException for a name that is not a Material
            // constant and NullPointerException when getString gives null; both are caught below
            // and fail the load.
            ItemStack normalChunkItem = new ItemStack(Material.valueOf(getConfig().getString("normal-chunk-item.material")));
            ItemStack slimeChunkItem = new ItemStack(Material.valueOf(getConfig().getString("slime-chunk-item.material")));
            ItemStack centerNormalChunkItem = new ItemStack(Material.valueOf(getConfig().getString("center-normal-chunk-item.material")));
            ItemStack centerSlimeChunkItem = new ItemStack(Material.valueOf(getConfig().getString("center-slime-chunk-item.material")));

            // Copies the item's meta, sets the model data and writes it back, since changes to a
            // meta object take effect only once set on the stack again.
            BiConsumer<ItemStack, Integer> addCustomModelData = (is, customModelData) ->
            {
                ItemMeta meta = Objects.requireNonNull(is.getItemMeta());
                meta.setCustomModelData(customModelData);
                is.setItemMeta(meta);
            };

            // Custom model data is optional per item; without the key the item keeps its plain
            // material look.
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

            // Built only after all four materials parse, so a failure leaves the previous items
            // untouched.
            items = new Utils.Items(normalChunkItem, slimeChunkItem, centerNormalChunkItem, centerSlimeChunkItem);
        } catch (IllegalArgumentException | NullPointerException e) {
            getLogger().severe("Failed to load config: Configuration item options error");
            return false;
        }

        return true;
    }

    // 注册经济接口
    private boolean initEconomy() {
        // Asks the services manager for whichever plugin registered an Economy provider; null
        // means Vault is loaded but no provider has registered.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);

        if (rsp == null) {
            return false;
        }
        else {
            economy = rsp.getProvider();
            return true;
        }
    }

    /**
     * Map inventories are created with a FakeInventoryHolder in Utils.drawInventory, so the holder
     * type is how the listener tells them apart from other inventories.
     */
    private static boolean isInventoryGUIView(InventoryView view) {
        return (view.getTopInventory().getHolder() instanceof FakeInventoryHolder);
    }

    /**
     * Handles /scm in a fixed order: reload subcommand, usage for other arguments, then use
     * permission, availability, player sender, overworld and payment; each failing check replies
     * and returns true, so Bukkit shows no usage text of its own.
     */
    private class Executer implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
            // 如果是reload命令
            if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                // Reload needs only the reload permission, not slimechunkmap.use, and runs even
                // while available is false, which is how a broken config is recovered.
                if (!sender.hasPermission("slimechunkmap.reload")) {
                    sender.sendMessage(COMMAND_PREFIX + ChatColor.RED + i18n.get(I18n.Text.NO_PERMISSION));
                    return true;
                }

                // 重载是否顺利，然后返回是否成功
                available = loadConfig();
                if (available) {
                    sender.sendMessage(COMMAND_PREFIX + ChatColor.GREEN + i18n.get(I18n.Text.RELOAD_COMPLETE));
                }
                else {
                    sender.sendMessage(COMMAND_PREFIX + ChatColor.RED + i18n.get(I18n.Text.RELOAD_FAIL));
                }
                return true;
            }
            else if (args.length != 0) {
                // The usage hint shows the reload argument only to senders allowed to use it.
                if (sender.hasPermission("slimechunkmap.reload")) {
                    sender.sendMessage(COMMAND_PREFIX + ChatColor.RED + i18n.get(I18n.Text.USAGE) + "/scm [reload]");
                }
                else {
                    sender.sendMessage(COMMAND_PREFIX + ChatColor.RED + i18n.get(I18n.Text.USAGE) + "/scm");
                }
                return true;
            }

            if (!sender.hasPermission("slimechunkmap.use")) {
                sender.sendMessage(COMMAND_PREFIX + ChatColor.RED + i18n.get(I18n.Text.NO_PERMISSION));
                return true;
            }

            // Checked after the use permission, so senders without it see the permission message
            // even while the config is broken.
            if (!available) {
                sender.sendMessage(COMMAND_PREFIX + ChatColor.RED + i18n.get(I18n.Text.UNAVAILABLE));
                return true;
            }

            // The map is built from the sender's location and opened as an inventory, so only
            // players can use it.
            if (!(sender instanceof Player)) {
                sender.sendMessage(COMMAND_PREFIX + ChatColor.RED + i18n.get(I18n.Text.ONLY_BY_PLAYERS));
                return true;
            }

            // 如果不是在主世界中执行命令
            if (Objects.requireNonNull(((Player) sender).getLocation().getWorld()).getEnvironment() != World.Environment.NORMAL) {
                // Only worlds with the NORMAL environment are mapped; nether and end worlds are
                // refused.
                sender.sendMessage(COMMAND_PREFIX + ChatColor.RED + i18n.get(I18n.Text.ONLY_IN_OVERWORLD));
                return true;
            }

            Player player = (Player) sender;
            // Players with slimechunkmap.free skip payment; others must hold at least cost, which
            // is withdrawn before the map is drawn. Example: cost 10 and balance 8 gives the
            // need-cost message with the formatted amount and no map.
            if (need_cost) {
                if (!player.hasPermission("slimechunkmap.free")) {
                    if (!economy.has(player, cost)) {
                        player.sendMessage(COMMAND_PREFIX + ChatColor.RED + i18n.get(I18n.Text.NEED_COST).replace("%cost%", ChatColor.YELLOW + economy.format(cost) + ChatColor.RED));
                        return true;
                    }
                    else {
                        economy.withdrawPlayer(player, cost);
                        player.sendMessage(COMMAND_PREFIX + ChatColor.GREEN + i18n.get(I18n.Text.COST).replace("%cost%", ChatColor.YELLOW + economy.format(cost) + ChatColor.GREEN));
                    }
                }
            }

            String inventoryTitle = i18n.get(I18n.Text.GUI_TITLE);
            // The same need_cost, economy and cost values are passed so the notes sign can tell
            // the player whether viewing was free or what it cost.
            Inventory inv = Utils.drawInventory(inventoryTitle, player, i18n, items, need_cost, economy, cost);

            // 先关闭当前打开的Inventory再打开地图
            player.closeInventory();
            player.openInventory(inv);
            return true;
        }
    }

    /**
     * Static because it touches no plugin instance fields; it reads only the view carried by each
     * event.
     */
    private static class EventListener implements Listener {
        @EventHandler
        public void onInventoryClick(InventoryClickEvent event) {
            // 取消GUI清单上由玩家点击的事件
            if (isInventoryGUIView(event.getView())) {
                // A raw slot that converts to itself lies in the top inventory, so clicks there
                // are cancelled. Shift-clicks from the player's own inventory are also cancelled
                // because they would move items into the GUI, and double-clicks because they
                // would collect items out of it.
                if (event.getView().convertSlot(event.getRawSlot()) == event.getRawSlot() || event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY
                        || event.getAction() == InventoryAction.COLLECT_TO_CURSOR) {
                    event.setCancelled(true);
                }
            }
        }
        @EventHandler
        public void onInventoryDrag(InventoryDragEvent event) {
            // 取消GUI清单上由玩家拖拽的事件
            if (isInventoryGUIView(event.getView())) {
                // One slot in the top inventory is enough to cancel the whole drag, so the loop
                // stops at the first match; drags wholly within the player's own inventory go
                // through.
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
