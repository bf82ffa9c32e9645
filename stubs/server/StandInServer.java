// Stand-in for the game server: loads the plug-in through plugin.yml and turns console lines into events and commands.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private static final String FORMS = "give <player> <id>[:<data>] <count>\nclick <player> <action> [<block id>]\n"
            + "cmd <sender> <command> [<arg>...]\nbanlist\nstop";
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, OnlinePlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final JavaPlugin plugin;

    private class OnlinePlayer implements Player {
        private final String name;
        private final PlayerInventory inventory = new PlayerInventory();
        private boolean banned;

        OnlinePlayer(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        public PlayerInventory getInventory() {
            return inventory;
        }

        public void kickPlayer(String message) {
            out.println(name + " kicked: " + message);
        }

        /**
         * Only sets a flag, which banlist reads, and prints a line, unlike Bukkit, which records
         * the name in the server's ban list.
         */
        public void setBanned(boolean banned) {
            this.banned = banned;
            out.println(name + (banned ? " banned" : " unbanned"));
        }
    }

    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            out.println("[to CONSOLE] " + message);
        }
    };

    @SuppressWarnings("unchecked")
    public StandInServer(PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        // Replaces any earlier server, which lets each test start a new one, whereas Bukkit
        // refuses to set its server a second time.
        Bukkit.setServer(this);
        Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) yml.get("name");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), this, new File("plugins", name));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        declared.forEach((label, info) -> commands.put(label.toLowerCase(), new PluginCommand((String) info.get("usage"))));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public int broadcastMessage(String message) {
        out.println(message);
        return players.size();
    }

    /**
     * Any name gives an online player, made on first use and matched ignoring case, whereas Bukkit
     * gives an offline player for names not online.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        return players.computeIfAbsent(name, OnlinePlayer::new);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("give") && words.length == 4) {
                String[] item = words[2].split(":", 2);
                ItemStack stack = new ItemStack(Integer.parseInt(item[0]), Integer.parseInt(words[3]), (short) 0,
                        Byte.valueOf(item.length > 1 ? item[1] : "0"));
                player(words[1]).getInventory().addItem(stack);
                return;
            }
            if (words[0].equals("click") && (words.length == 3 || words.length == 4)) {
                Action action = Action.valueOf(words[2]);
                boolean onBlock = action == Action.RIGHT_CLICK_BLOCK || action == Action.LEFT_CLICK_BLOCK;
                if (onBlock == (words.length == 4)) {
                    int id = onBlock ? Integer.parseInt(words[3]) : 0;
                    Block block = onBlock ? () -> id : null;
                    pluginManager.callEvent(new PlayerInteractEvent(player(words[1]), action, block));
                    return;
                }
            }
        } catch (IllegalArgumentException e) {
            out.println(FORMS);
            return;
        }
        if (words[0].equals("cmd") && words.length >= 3) {
            command(words[1].equals("CONSOLE") ? console : player(words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
        } else if (words[0].equals("banlist") && words.length == 1) {
            players.values().stream().filter(player -> player.banned).forEach(player -> out.println(player.name));
        } else {
            out.println(FORMS);
        }
    }

    private OnlinePlayer player(String name) {
        return (OnlinePlayer) getOfflinePlayer(name);
    }

    private void command(CommandSender sender, String label, String[] args) {
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else if (command.getExecutor() == null || !command.getExecutor().onCommand(sender, command, label, args)) {
            // Usage goes out as written, unlike Bukkit, which puts the label in place of <command>
            // and sends each line separately.
            sender.sendMessage(command.getUsage());
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        StandInServer server = new StandInServer(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            server.run(line);
        }
        server.stop();
    }
}
