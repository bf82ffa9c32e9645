// Stand-in for Bukkit's PlayerInventory: the stacks a player holds, one a slot.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {
    private final List<ItemStack> slots = new ArrayList<>();

    public void addItem(ItemStack stack) {
        slots.add(stack);
    }

    public boolean contains(ItemStack stack) {
        return slots.contains(stack);
    }

    public void clear() {
        slots.clear();
    }
}
