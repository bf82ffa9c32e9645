/*
 * Bans a player who clicks a listed container block while carrying forbidden items. On a block
 * click, the block's type id is compared with Containers.0 to Containers.49. On a match, each
 * Disallowed entry below Maximum is parsed into id, data and count and checked against the
 * player's inventory. A hit bans the player, records the name in the lowest free List slot of
 * banned.yml, announces it, empties the inventory and kicks the player. Entries that fail to parse
 * are skipped.
 */
package ru.symenex.bukkit.dreamcontroller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerListener extends JavaPlugin implements Listener {
            public File configfile = new File(this.getDataFolder(), "plugins/Dream Controller/config.yml");
            /**
             * Loaded once at construction, which MainClass does after saving config.yml, so the
             * keys written there are seen. Later edits to the file are not seen by this instance.
             */
            public FileConfiguration config = YamlConfiguration.loadConfiguration(configfile);
            public File bansfile = new File(this.getDataFolder(), "plugins/Dream Controller/banned.yml");
        public FileConfiguration bans = YamlConfiguration.loadConfiguration(bansfile);
            /**
             * Field initializers run in order, so config is already loaded here. Maximum bounds
             * the Disallowed scan: a value of 100 checks Disallowed.0 to Disallowed.99. A missing
             * key reads as 0, and then no entry is checked.
             */
            final int max = this.config.getInt("Maximum");
                @EventHandler
                public void onPlayerInteract(PlayerInteractEvent event){
                    // Only block clicks, with either button, start the check. Air clicks and
                    // physical actions pass through untouched.
                    if(event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_BLOCK){
                        Player p = event.getPlayer();
                        Block block = event.getClickedBlock();
                        // Container keys are tried at indices 0 to 49 only. Gaps are allowed
                        // because unset keys are skipped, and the clicked block is compared by
                        // numeric type id.
                        for(int k = 0; k < 50; k++) {
                            if(config.isSet("Containers." + k) && block.getTypeId() == this.config.getInt("Containers." + k)) {
                                // The inventory is fetched once for each matching container key
                                // and used by every entry below.
                                PlayerInventory inventory = p.getInventory();

                                for(int i = 0; i < max; i++) {
                                    // Gaps in the Disallowed numbering are skipped, as with
                                    // containers.
                                    if(this.config.isSet("Disallowed." + i)) {
                                        // Entry format: "id[:data] count"
                                        String entry = this.config.getString("Disallowed." + i);
                                        char[] chars = entry.toCharArray();
                                        String[] letters = new String[chars.length];
                                        String iid = "";
                                        String idata = "";
                                        int colon = -1;
                                        int space = -1;
                                        int count = -1;
                                        String scount = "";
                                        String item = "";

                                        // Splits the entry into one-character strings so the scans
                                        // below can compare one character at a time.
                                        for(int j = 0; j < chars.length; j++) {
                                            letters[j] = String.valueOf(chars[j]);
                                        }
                                        // The last space splits the entry. Text after it is the
                                        // count, text before it is kept as item. For example,
                                        // "35:14 64" gives item "35:14" and count 64.
                                        for(int j = 0; j < letters.length; j++) {
                                            if(letters[j].equalsIgnoreCase(" ")) {
                                                space = j;
                                            }
                                        }
                                        if(space != -1) {
                                            for(int j = space + 1; j < letters.length; j++) {
                                                scount = scount + letters[j];
                                            }
                                            for(int j = 0; j < space; j++) {
                                                item = item + letters[j];
                                            }
                                            // A count that isn't a number stays -1, and the entry
                                            // is skipped below, as is a count below 1. An entry with
                                            // no space also leaves count at -1.
                                            try {
                                                count = Integer.parseInt(scount);
                                            } catch (NumberFormatException e) {
                                                count = -1;
                                            }
                                        }
                                        // Like the space scan, this keeps the last colon. With
                                        // "35:14 64", colon is 2, so iid is "35" and idata is the
                                        // text between the colon and the space, "14".
                                        for(int j = 0; j < letters.length; j++) {
                                            if(letters[j].equalsIgnoreCase(":")) {
                                                colon = j;
                                            }
                                        }
                                        if(colon != -1) {
                                            for(int j = 0; j < colon; j++) {
                                                iid = iid + letters[j];
                                            }
                                            if(space != -1) {
                                                for(int j = colon + 1; j < space; j++) {
                                                    idata = idata + letters[j];
                                                }
                                            } else {
                                                // With no space, the data runs to the end of the
                                                // entry. Count is then -1, so the entry is skipped
                                                // later anyway.
                                                for(int j = colon + 1; j < chars.length; j++) {
                                                    idata = idata + letters[j];
                                                }
                                            }
                                        } else {
                                            // Without a colon, the whole item text is the id and
                                            // the data defaults to 0. So "10 1" gives id 10, data
                                            // 0 and count 1.
                                            iid = item;
                                            idata = "0";
                                        }

                                        int itemid;

                                        // Empty or non-numeric id text marks the entry invalid
                                        // with -1. One case is an entry with no space and no
                                        // colon, where item stays empty.
                                        try {
                                            itemid = Integer.parseInt(iid);
                                        } catch (NumberFormatException e) {
                                            itemid = -1;
                                        }
                                        // Data must parse as a byte, -128 to 127. Otherwise
                                        // the entry is skipped, like a bad id.
                                        Byte itemdata = null;
                                        try {
                                            itemdata = Byte.valueOf(idata);
                                        } catch (NumberFormatException e) {
                                            itemid = -1;
                                        }

                                        // Only an entry with a valid id, valid data and a count of
                                        // at least 1 reaches the inventory check.
                                        if(itemid != -1) {
                                            if(count > 0) {
                                                // Damage is always 0. The player matches when the
                                                // stacks of this id and data add up to at least count.
                                                ItemStack check = new ItemStack(itemid, count, (short)0, itemdata);
                                                if(inventory.containsAtLeast(check, count)){
                                                    String bannedfor, kickmsg;
                                                    // Language comes from the config loaded at
                                                    // construction. Any value other than Russian,
                                                    // ignoring case, selects English.
                                                    if(config.getString("Language").equalsIgnoreCase("Russian")) {
                                                        bannedfor = " забанен(а) за хранение ";
                                                        kickmsg = "Вы забанены за хранение запрещенных вещей!";
                                                    } else {
                                                        bannedfor = " banned for keeping ";
                                                        kickmsg = "You're banned on this server for keeping forbidden things!";
                                                    }
                                                    // The ban is set before the record is written, so it
                                                    // holds even if no free slot is found or the save
                                                    // fails.
                                                    p.setBanned(true);
                                                    Bukkit.getServer().broadcastMessage(ChatColor.GREEN + "[Dream Controller] " + ChatColor.GRAY + p.getName() + ChatColor.GREEN + bannedfor + ChatColor.RED + item + ChatColor.GREEN + "!");
                                                    int id = -1;
                                                    final int maxids = 999;
                                                    // Rereads banned.yml, so entries removed by an
                                                    // unban since then are not written back.
                                                    reloadBConfig();
                                                    // Walks down from 999 to 0 and keeps overwriting id,
                                                    // so it ends at the lowest unset slot. With List.0
                                                    // and List.1 set and List.2 free, id is 2. When all
                                                    // 1000 slots are taken, id stays -1 and no record is
                                                    // written.
                                                    for (int m = maxids; m >= 0; m--) {
                                                        if(!bans.isSet("List." + m)) {
                                                            id = m;
                                                        }
                                                    }
                                                    if(id != -1) {
                                                        // The stored name is what Commander's unban searches
                                                        // for, ignoring case.
                                                        bans.set("List." + id, p.getName());
                                                        saveBConfig();
                                                    }
                                                    // The inventory is emptied before the kick, so the
                                                    // items stay gone even after an unban.
                                                    inventory.clear();
                                                    p.kickPlayer(kickmsg);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
        /**
         * Uses the same load-then-attach-defaults steps as Commander, on the same banned.yml path.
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
        /**
         * Reloads only when bans is null. Otherwise it returns the object set at construction or
         * by the last reload.
         */
        public FileConfiguration getBConfig() {
            if (bans == null) {
		this.reloadBConfig();
            }
            return bans;
        }
        /**
         * Null fields make this a no-op, and a write failure is only logged, so the inventory
         * clear and kick after the call still run.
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
