// Stand-in for Bukkit's ItemStack: a stack of type, amount, damage and data, equal when all four are.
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

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemStack)) {
            return false;
        }
        ItemStack stack = (ItemStack) other;
        return type == stack.type && amount == stack.amount && damage == stack.damage && Objects.equals(data, stack.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, damage, data);
    }
}
