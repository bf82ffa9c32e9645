// Stand-in for Bukkit's PlayerInventory: the stacks a player holds, one a slot.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {
    private final List<ItemStack> slots = new ArrayList<>();

    public void addItem(ItemStack stack) {
        slots.add(stack);
    }

    public boolean containsAtLeast(ItemStack stack, int amount) {
        int total = 0;
        for (ItemStack slot : slots) {
            if (slot.isSimilar(stack)) {
                total += slot.getAmount();
            }
        }
        return total >= amount;
    }

    public void clear() {
        slots.clear();
    }
}
