// Stand-in for the Paper API.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String key;

    public NamespacedKey(Plugin plugin, String key) {
        // Uses the class name; Bukkit uses the plugin's name.
        this.key = plugin.getClass().getSimpleName().toLowerCase(Locale.ROOT) + ":" + key;
    }

    @Override public boolean equals(Object o) { return o instanceof NamespacedKey k && k.key.equals(key); }
    @Override public int hashCode() { return key.hashCode(); }
    @Override public String toString() { return key; }
}
