/*
 * Loads chat and GUI text from messages.yml in the plugin data folder, copying the bundled file
 * there first if it is absent, and layers the bundled copy beneath it as defaults. Callers ask for
 * a string by a Text constant, whose path selects the YAML node. getMultipleLines also converts
 * ampersand colour codes and splits on newlines for item lore.
 */
package top.fenvomex.SlimeChunkMapPlus;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class I18n {
    private final FileConfiguration config;

    public I18n(SlimeChunkMapPlus plugin) {
        InputStream is = plugin.getResource("messages.yml");
        // Without the bundled file there are no defaults, so construction fails with a
        // RuntimeException that loadConfig does not catch; it propagates to onEnable or the reload
        // command.
        if (is == null) {
            plugin.getLogger().severe("Failed to load i18n: Resource file missing");
            plugin.getLogger().severe("Check if your plugin has been modified!");
            throw new RuntimeException("resource file missing");
        }
        // 数据目录中的国际化文件，不存在时释放预设文件
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
        FileConfiguration resource_config = YamlConfiguration.loadConfiguration(isr);
        config = YamlConfiguration.loadConfiguration(file);

        // Any key missing from the data-folder file falls back to the bundled value, so an older
        // translation file still yields text for new keys.
        config.setDefaults(resource_config);

        // 确保国际化文件版本合适
        if (config.getInt("version", 0) < resource_config.getInt("version")) {
            plugin.getLogger().warning("Notice: You are using an old version i18n file. Some displays would be unavailable or incorrect.");
            plugin.getLogger().warning("Please remove the current i18n file and reload the plugin to regenerate a new i18n file.");
            plugin.getLogger().warning("Then you can migrate old translations to the new i18n file.");
        }
    }

    /**
     * Returns the raw string without colour-code translation; callers prefix their own ChatColor.
     */
    public String get(Text text) {
        return config.getString(text.getPath());
    }

    public List<String> getMultipleLines(Text text) {
        // Example: a value of "&aFirst\nSecond" becomes two lines, the first starting with the
        // green colour code.
        return Arrays.asList(ChatColor.translateAlternateColorCodes('&', this.get(text)).split("\n"));
    }

    // i18n节点路径
    public enum Text {
        NO_PERMISSION("no-permission"),
        RELOAD_COMPLETE("reload-complete"),
        RELOAD_FAIL("reload-fail"),
        USAGE("usage"),
        UNAVAILABLE("unavailable"),
        ONLY_BY_PLAYERS("only-by-players"),
        ONLY_IN_OVERWORLD("only-in-overworld"),
        NEED_COST("need-cost"),
        COST("cost"),
        GUI_TITLE("gui.title"),
        GUI_CHUNK("gui.chunk"),
        GUI_YOU_ARE_HERE("gui.you-are-here"),
        GUI_NOTES("gui.notes"),
        GUI_NOTES_LORE("gui.notes-lore"),
        GUI_VIEW_FREE("gui.view-free"),
        GUI_VIEW_COST("gui.view-cost");

        private final String path;

        Text(String path)
        {
            this.path = path;
        }

        public String getPath()
        {
            return path;
        }
    }
}
