/*
 * Owns config.yml for the plugin. On enable it seeds the keys the other classes read and stamps
 * the version, and on disable it saves the file again. The lazy get, reload and save helpers all
 * work on the single config field.
 */
package ru.symenex.bukkit.dreamcontroller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Writes config.yml with missing keys filled in, then registers the listener
 * and the command executor.
 */
public class MainClass extends JavaPlugin {
	/**
	 * Written into the Version key on every enable, overwriting whatever the file held.
	 */
	public final String version = "Alpha-0.1";
        public PlayerListener pl;
	/**
	 * Enable and disable notices go to this shared logger, while save failures go to the plugin's
	 * own logger.
	 */
	public Logger log = Logger.getLogger("Minecraft");
        public File configfile = new File(this.getDataFolder(), "plugins/Dream Controller/config.yml");
        public FileConfiguration config = YamlConfiguration.loadConfiguration(configfile);

	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.log.info(pdfFile.getName() + " " + pdfFile.getVersion()+ " is now disabled");
                saveDRConfig();
	}

	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
                this.log.info(pdfFile.getName() + " " + pdfFile.getVersion() + " is now enable");
    
                // getDRConfig returns the config loaded at construction. copyDefaults makes any
                // jar defaults attached by reloadDRConfig be written on the next save.
                this.getDRConfig().options().copyDefaults(true);
                // Each key is set only when it is absent, so values an admin edited survive.
                // Containers.0 and Disallowed.0 seed the lists PlayerListener scans: block type id
                // 54, and an entry with id 10 and count 1.
                if(!config.isSet("Language")) {
                    config.set("Language", "English");
                }
                if(!config.isSet("Maximum")) {
                    config.set("Maximum", 100);
                }
                if(!config.isSet("Containers.0")) {
                    config.set("Containers.0", 54);
                }
                if(!config.isSet("Disallowed.0")) {
                    config.set("Disallowed.0", "10 1");
                }
                config.set("Version", version);
                saveDRConfig();
    
                // The listener and the command executor read config.yml when built, so they come
                // after the save.
                this.pl = new PlayerListener();
	        PluginManager pm = this.getServer().getPluginManager();
                pm.registerEvents(this.pl, this);
                this.getCommand("dreamcontroller").setExecutor(new Commander());
	}
        /**
         * Rebuilds the path only when configfile is null, then rereads the file. Jar defaults are
         * attached only if that resource exists.
         */
        public void reloadDRConfig() {
            if (configfile == null) {
		configfile = new File(this.getDataFolder(), "plugins/Dream Controller/config.yml");
            }
            config = YamlConfiguration.loadConfiguration(configfile);

            // Look for defaults in the jar
            InputStream defConfigStream = getResource("plugins/Dream Controller/config.yml");
            if (defConfigStream != null) {
		YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
		config.setDefaults(defConfig);
            }
        }
        public FileConfiguration getDRConfig() {
            if (config == null) {
		this.reloadDRConfig();
            }
            return config;
        }
        /**
         * Skips silently when either field is null. An IOException is logged and swallowed, so
         * enable and disable carry on.
         */
        public void saveDRConfig() {
            if (config == null || configfile == null) {
		return;
            }
            try {
		getDRConfig().save(configfile);
            } catch (IOException ex) {
		this.getLogger().log(Level.SEVERE, "Could not save config to " + configfile, ex);
            }
        }
}
