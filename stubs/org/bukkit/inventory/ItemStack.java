// Stand-in for Bukkit's ItemStack: a stack of type, amount, damage and data, similar when all but the amount match.
package org.bukkit.inventory;

import java.util.Objects;

public class ItemStack {
    private final int type;
    private final int amount;
    private final short damage;
    private final Byte data;

    public ItemStack(int type, int amount, short damage, Byte data) {
        this.type = type;
        this.amount = amount;
        this.damage = damage;
        this.data = data;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isSimilar(ItemStack stack) {
        return type == stack.type && damage == stack.damage && Objects.equals(data, stack.data);
    }
}
