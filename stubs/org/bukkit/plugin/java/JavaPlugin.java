// Stand-in for Bukkit's JavaPlugin: a plug-in that the loader sets up after construction.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private PluginDescriptionFile description;
    private Server server;
    private File dataFolder;

    public final void init(PluginDescriptionFile description, Server server, File dataFolder) {
        this.description = description;
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * Gives a plain logger named after the class, unlike Bukkit's plug-in logger, which prefixes
     * each message with the plug-in name.
     */
    public Logger getLogger() {
        return Logger.getLogger(getClass().getName());
    }

    public InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
