// Stand-in for the Paper API.
package com.destroystokyo.paper.entity;

import org.bukkit.Location;

public interface Pathfinder {
    boolean moveTo(Location loc, double speed);
    void stopPathfinding();
}
