/*
 * Lets a holder of the dreamcontroller.mod permission lift a ban that the interact listener
 * recorded. The named player is looked up among the List.0 to List.999 keys of banned.yml, that
 * key is cleared, the server ban is lifted and the file saved before the unban is announced to
 * everyone. Message texts follow the Language key of config.yml.
 */
package ru.symenex.bukkit.dreamcontroller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Handles /dreamcontroller unban. Reads config.yml when the object is built, and rereads
 * banned.yml before each unban, so bans made since then are seen here.
 */
public class Commander extends JavaPlugin implements CommandExecutor {
    /**
     * This is the same relative path PlayerListener writes to, so the two classes share one ban
     * list on disk.
     */
    public File bansfile = new File(this.getDataFolder(), "plugins/Dream Controller/banned.yml");
    public FileConfiguration bans = YamlConfiguration.loadConfiguration(bansfile);
    public File configfile = new File(this.getDataFolder(), "plugins/Dream Controller/config.yml");
    public FileConfiguration config = YamlConfiguration.loadConfiguration(configfile);
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String unbannedText;
        String usageMessage = "Usage: /dreamcontroller unban (nick)";
        String noPermissionMessage;
        String subcommandMessage;
        String notBannedMessage;
        // Any Language value other than Russian, ignoring case, selects the English texts.
        // MainClass writes Language as English when it is absent, before this object is built, so
        // the key is present here.
        if(config.getString("Language").equalsIgnoreCase("Russian")) {
            unbannedText = " разбанил ";
            noPermissionMessage = "У вас нет прав на использование данной команды!";
            subcommandMessage = "Подкоманды не существует!";
            notBannedMessage = "Данный игрок не забанен плагином [Dream Controller]!";
        } else {
            unbannedText = " unbanned ";
            noPermissionMessage = "You don't have permissions to run this command!";
            subcommandMessage = "Subcommand doesn't exist!";
            notBannedMessage = "This player hasn't been banned by [Dream Controller]!";
        }
        // Only senders whose PermissionsEx user has dreamcontroller.mod get past this check.
        // Everyone else gets only the no-permission text, whatever the arguments.
        if (PermissionsEx.getUser(sender.getName()).has("dreamcontroller.mod")) {
            if (args.length > 0) {
                if (args[0].equalsIgnoreCase("unban")) {
                    if (args.length > 1) {
                        String nick = args[1];
                        int id = -1;
                        final int maxids = 1000;
                        reloadBConfig();
                        // Scans every slot from 0 to 999 without stopping, so if one name sits in
                        // two slots, id ends at the higher one. With List.3 and List.7 both
                        // holding the nick, id is 7 and List.3 stays. Names match ignoring case.
                        for (int i = 0; i < maxids; i++) {
                            if(bans.isSet("List." + i) && bans.getString("List." + i).equalsIgnoreCase(nick)) {
                                id = i;
                            }
                        }
                        if(id != -1) {
                            // Setting the key to null removes it, which frees the slot for the
                            // listener's search for the lowest free slot.
                            bans.set("List." + id, null);
                            // The server ban is lifted only here, after the name was found, so a
                            // player banned by other means gets the not-banned message instead.
                            Bukkit.getOfflinePlayer(nick).setBanned(false);
                            saveBConfig();
                            Bukkit.getServer().broadcastMessage(ChatColor.GREEN + "[Dream Controller] " + ChatColor.RED + sender.getName() + ChatColor.GREEN + unbannedText + ChatColor.GRAY + nick);
                        } else {
                            sender.sendMessage(ChatColor.RED + notBannedMessage);
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + usageMessage);
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + subcommandMessage);
                }
            } else {
                sender.sendMessage(ChatColor.RED + usageMessage);
            }
        } else {
            sender.sendMessage(ChatColor.RED + noPermissionMessage);
        }
        // Always returns true, so Bukkit never prints a usage text of its own. Each wrong input
        // gets its own message above.
        return true;
    }

    /**
     * Replaces bans with a fresh read of banned.yml, then attaches a banned.yml bundled in the
     * jar, if there is one, as fallback defaults.
     */
    public void reloadBConfig() {
        if (bansfile == null) {
            bansfile = new File(this.getDataFolder(), "plugins/Dream Controller/banned.yml");
        }
        bans = YamlConfiguration.loadConfiguration(bansfile);

        // Look for defaults in the jar
        InputStream defConfigStream = getResource("plugins/Dream Controller/banned.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            bans.setDefaults(defConfig);
        }
    }
    public FileConfiguration getBConfig() {
        if (bans == null) {
            this.reloadBConfig();
        }
        return bans;
    }
    /**
     * Does nothing if either field is null. A failed write is logged at SEVERE and not rethrown,
     * so the caller still broadcasts the unban.
     */
    public void saveBConfig() {
        if (bans == null || bansfile == null) {
            return;
        }
        try {
            getBConfig().save(bansfile);
        } catch (IOException ex) {
            this.getLogger().log(Level.SEVERE, "Could not save config to " + bansfile, ex);
        }
    }
}
