// Stand-in for the Paper API.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Declares only two of World's methods.
 */
public interface World {
    Entity spawnEntity(Location location, EntityType type);
    void spawnParticle(Particle particle, Location location, int count,
            double offsetX, double offsetY, double offsetZ, double extra);
}
