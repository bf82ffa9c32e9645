// Stand-in for Bukkit's Command: the command a sender runs.
package org.bukkit.command;

public class Command {
}
