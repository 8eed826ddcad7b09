// Stand-in for the Paper API.
package org.bukkit.entity;

import com.destroystokyo.paper.entity.Pathfinder;

public interface Wolf extends Entity {
    boolean isTamed();
    void setTamed(boolean tamed);
    boolean isAdult();
    void setBaby();
    void setVariant(Variant variant);
    Pathfinder getPathfinder();

    /**
     * In Paper, Variant is an interface.
     */
    enum Variant { PALE, SPOTTED, SNOWY, BLACK, ASHEN, RUSTY, WOODS, CHESTNUT, STRIPED }
}
