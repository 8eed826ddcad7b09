// Stand-in for the Paper API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();
    Entity getEntity(UUID id);
}
