// Stand-in for Bukkit's Block: a block known by its type id.
package org.bukkit.block;

public interface Block {
    int getTypeId();
}
