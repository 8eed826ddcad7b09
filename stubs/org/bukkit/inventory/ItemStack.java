// Stand-in for the Paper API.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private int amount;

    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    // An empty stack holds air.
    public Material getType() { return amount > 0 ? type : Material.AIR; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
}
