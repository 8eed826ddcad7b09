// Stand-in for the Paper API.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/**
 * Declares only a small subset of Entity's methods.
 */
public interface Entity {
    UUID getUniqueId();
    Location getLocation();
    World getWorld();
    boolean isValid();
    boolean isDead();
    List<Entity> getNearbyEntities(double x, double y, double z);
    Vector getVelocity();
    void setVelocity(Vector velocity);
    PersistentDataContainer getPersistentDataContainer();
}
