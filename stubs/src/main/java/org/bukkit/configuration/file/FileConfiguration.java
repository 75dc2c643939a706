// Stand-in for the Bukkit API: configuration values under dotted paths, with defaults.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    /** The values of this file, nested maps for the sections. */
    protected Map<String, Object> values = new LinkedHashMap<>();
    protected FileConfiguration defaults;

    /** The value at a path such as "gui.title" in this file alone, or null. */
    @SuppressWarnings("unchecked")
    private Object getHere(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        return value;
    }

    private Object get(String path) {
        Object value = getHere(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    @SuppressWarnings("unchecked")
    void set(String path, Object value) {
        Map<String, Object> section = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        section.put(keys[keys.length - 1], value);
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new YamlConfiguration();
        }
        defaults.set(path, value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /**
     * Ignores copyDefaults; in Bukkit, with copyDefaults on, a path only the defaults hold also
     * counts as set.
     */
    public boolean isSet(String path) {
        return getHere(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public int getInt(String path, int def) {
        Object value = getHere(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = getHere(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
