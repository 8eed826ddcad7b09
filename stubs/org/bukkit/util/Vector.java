// Stand-in for the Paper API.
package org.bukkit.util;

/**
 * Has no equals or hashCode, unlike Bukkit's Vector.
 */
public class Vector {
    private double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vector setY(double y) { this.y = y; return this; }
    public Vector subtract(Vector other) { x -= other.x; y -= other.y; z -= other.z; return this; }
    public Vector normalize() { return multiply(1 / Math.sqrt(lengthSquared())); }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public double lengthSquared() { return x * x + y * y + z * z; }
}
