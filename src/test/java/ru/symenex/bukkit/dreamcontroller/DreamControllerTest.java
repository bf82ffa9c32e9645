/*
 * Drives the Dream Controller plug-in end to end through StandInServer, a host fed console lines,
 * and checks the YAML files under plugins/Dream Controller and the captured console output. Before
 * each test the plugins folder is emptied and only the user Mod is given dreamcontroller.mod. A
 * test may start several servers, and all of them print into the one shared buffer. The tests
 * cover config defaults, bans for disallowed items at listed blocks, and the unban command with
 * its error replies.
 */
package ru.symenex.bukkit.dreamcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

import server.StandInServer;

public class DreamControllerTest {
    private static final String CONFIG = "plugins/Dream Controller/config.yml";
    private static final String BANNED = "plugins/Dream Controller/banned.yml";
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @Before
    public void emptyWorkingFolder() throws IOException {
        File plugins = new File("plugins");
        if (plugins.exists()) {
            try (Stream<File> files = Files.walk(plugins.toPath()).map(Path::toFile)) {
                // Reverse path order deletes children before their folder, because File.delete
                // fails on a folder that is not empty.
                files.sorted(Comparator.reverseOrder()).forEach(File::delete);
            }
        }
        // The PermissionsEx stub reads this file on each check, so Mod passes and Eve or any other
        // name has no permission.
        write("plugins/PermissionsEx/permissions.yml", "users:\n  Mod:\n    permissions:\n    - dreamcontroller.mod\n");
    }

    private void start(String... lines) throws Exception {
        // Constructing the server enables a fresh plug-in, so each start sees the files as they
        // are then on disk.
        server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8));
        for (String line : lines) {
            server.run(line);
        }
    }

    private String printed() {
        // Strips each section sign and the character after it, which are the colour codes
        // ChatColor prints, so messages compare as plain text.
        return output.toString(StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
    }

    private static void write(String path, String text) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static FileConfiguration yml(String path) {
        return YamlConfiguration.loadConfiguration(new File(path));
    }

    @Test
    public void enableWritesConfigAndKeepsEditedKeys() throws Exception {
        start();
        FileConfiguration config = yml(CONFIG);
        assertEquals("English", config.getString("Language"));
        assertEquals(100, config.getInt("Maximum"));
        assertEquals(54, config.getInt("Containers.0"));
        assertEquals("10 1", config.getString("Disallowed.0"));
        assertEquals("Alpha-0.1", config.getString("Version"));

        // The edited Language and Maximum must survive a restart, while Version is expected back
        // at Alpha-0.1 instead of the written 0.0.
        write(CONFIG, "Language: Russian\nMaximum: 5\nVersion: '0.0'\n");
        start();
        config = yml(CONFIG);
        assertEquals("Russian", config.getString("Language"));
        assertEquals(5, config.getInt("Maximum"));
        assertEquals("Alpha-0.1", config.getString("Version"));

        // With the file deleted, only stop, which disables the plug-in, can bring it back, and it
        // must hold the Russian value loaded at start.
        new File(CONFIG).delete();
        server.stop();
        assertEquals("Russian", yml(CONFIG).getString("Language"));
    }

    @Test
    public void contrabandBansOnFirstStart() throws Exception {
        // Under the default config, one item 10 right-clicked on block type 54 matches the entry
        // '10 1' and container 54.
        start("give Steve 10 1", "click Steve RIGHT_CLICK_BLOCK 54");
        String printed = printed();
        assertTrue(printed.contains("Steve banned\n"));
        assertTrue(printed.contains("[Dream Controller] Steve banned for keeping 10!"));
        assertTrue(printed.contains("Steve kicked: You're banned on this server for keeping forbidden things!"));
        assertEquals("Steve", yml(BANNED).getString("List.0"));
        Player steve = (Player) server.getOfflinePlayer("Steve");
        assertFalse(steve.getInventory().containsAtLeast(new ItemStack(10, 1, (short) 0, (byte) 0), 1));
    }

    @Test
    public void contrabandNeedsListedBlockAndListedCount() throws Exception {
        write(CONFIG, "Containers:\n  '0': 54\n  '1': 61\nDisallowed:\n  '0': '35:14 64'\n");
        // Trace: A's 64 of 35:14 at block 61 bans even on a left click; B's air click and block 1
        // do not, but B is banned later at 54; C has 63, one short; D has data 13; E's two stacks
        // of 32 add up to 64; F's 65 is over the count. Bans are numbered in that order.
        start("give A 35:14 64", "click A LEFT_CLICK_BLOCK 61",
                "give B 35:14 64", "click B RIGHT_CLICK_AIR", "click B LEFT_CLICK_BLOCK 1",
                "give C 35:14 63", "click C LEFT_CLICK_BLOCK 54",
                "give D 35:13 64", "click D LEFT_CLICK_BLOCK 54",
                "click B RIGHT_CLICK_BLOCK 54", "give E 35:14 32", "give E 35:14 32", "click E LEFT_CLICK_BLOCK 54",
                "give F 35:14 65", "click F RIGHT_CLICK_BLOCK 54");
        String printed = printed();
        assertTrue(printed.contains("[Dream Controller] A banned for keeping 35:14!"));
        assertFalse(printed.contains("C banned"));
        assertFalse(printed.contains("D banned"));
        assertEquals("A", yml(BANNED).getString("List.0"));
        assertEquals("B", yml(BANNED).getString("List.1"));
        assertEquals("E", yml(BANNED).getString("List.2"));
        assertEquals("F", yml(BANNED).getString("List.3"));
    }

    @Test
    public void moderatorUnbansNickInAnyCase() throws Exception {
        write(BANNED, "List:\n  '0': Bob\n");
        // The list holds Bob but the command says bob, so matching must ignore case, while the
        // messages repeat the nick as typed.
        start("cmd Mod dreamcontroller unban bob");
        assertNull(yml(BANNED).getString("List.0"));
        assertTrue(printed().contains("bob unbanned\n[Dream Controller] Mod unbanned bob\n"));
    }

    @Test
    public void unbanSeesListenerBansAndListenerKeepsUnbans() throws Exception {
        // A's unban must remove the entry the listener wrote, so B later takes index 0 and no
        // second entry remains.
        start("give A 10 1", "click A RIGHT_CLICK_BLOCK 54", "cmd Mod dreamcontroller unban A",
                "give B 10 1", "click B RIGHT_CLICK_BLOCK 54");
        assertTrue(printed().contains("[Dream Controller] Mod unbanned A"));
        FileConfiguration bans = yml(BANNED);
        assertEquals("B", bans.getString("List.0"));
        assertFalse(bans.isSet("List.1"));
    }

    @Test
    public void commandAnswersEachWrongUse() throws Exception {
        start("cmd Eve dreamcontroller unban Bob", "cmd Mod dreamcontroller", "cmd Mod dreamcontroller unban",
                "cmd Mod dreamcontroller ban Bob", "cmd Mod dreamcontroller unban Nobody");
        assertEquals("[to Eve] You don't have permissions to run this command!\n"
                + "[to Mod] Usage: /dreamcontroller unban (nick)\n"
                + "[to Mod] Usage: /dreamcontroller unban (nick)\n"
                + "[to Mod] Subcommand doesn't exist!\n"
                + "[to Mod] This player hasn't been banned by [Dream Controller]!\n", printed());

        write(CONFIG, "Language: Russian\n");
        // Clears the first server's replies so the check sees only the new server, which reads
        // Russian from the rewritten config.
        output.reset();
        start("cmd Eve dreamcontroller unban Bob");
        assertEquals("[to Eve] У вас нет прав на использование данной команды!\n", printed());
    }
}
