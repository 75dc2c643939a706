// Stand-in for the Bukkit API: a configuration read from and written to YAML with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** A missing or broken file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            // Bukkit likewise stays silent for a missing file but logs a severe error for other
            // read failures.
            return new YamlConfiguration();
        }
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Bukkit logs YAML it cannot parse, or a top level that is not a map, as a severe
            // error; this stub stays silent.
            Object loaded = new Yaml().load(reader);
            if (loaded instanceof Map) {
                config.values = (Map<String, Object>) loaded;
            }
        } catch (YAMLException e) {
            // a broken file reads as empty
        }
        return config;
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    /** Writes the header as comments, then the values; with copyDefaults, defaults fill missing keys. */
    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>(values);
        if (options.copyDefaults() && defaults != null) {
            defaults.values.forEach(out::putIfAbsent);
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            if (options.header() != null) {
                writer.write("# " + options.header().replace("\n", "\n# ") + "\n");
            }
            new Yaml(dumperOptions).dump(out, writer);
        }
    }
}
