// Stand-in for the Paper API.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location implements Cloneable {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Location add(double x, double y, double z) { this.x += x; this.y += y; this.z += z; return this; }

    /**
     * Two null worlds give a distance here, whereas Bukkit throws for a null world.
     */
    public double distance(Location other) {
        if (other.world != world) throw new IllegalArgumentException("Locations lie in different worlds");
        return Math.sqrt(toVector().subtract(other.toVector()).lengthSquared());
    }

    public Vector toVector() { return new Vector(x, y, z); }

    @Override public Location clone() { return new Location(world, x, y, z); }
}
