package ru.zentanex.unlimitedenchant;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class UnlimitedenchantTest {
    private static final Path FILE = Path.of("config", "unlimitedenchant.json");

    /**
     * A null config deletes the file so the mod starts with no config at all; any other string is
     * written verbatim. The output is trimmed to drop println's line break.
     */
    private static String anvil(String config, String left, String right) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.deleteIfExists(FILE);
        if (config != null) Files.writeString(FILE, config);
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Launcher.main(new String[] {left, right});
        } finally {
            // Restored in finally so later tests print normally even when main throws.
            System.setOut(stdout);
        }
        return out.toString().trim();
    }

    @Test
    void startWritesTheConfigFile() throws Exception {
        anvil(null, "minecraft:smite=1", "minecraft:smite=1");
        assertTrue(Files.exists(FILE));
    }

    @Test
    void costCapIsGoneAtZeroAndIsMaxLevelOtherwise() throws Exception {
        // With {} max_level stays at its default 0, so 40+40 gives sharpness 41 at cost 41 and is
        // not refused; with max_level 30, 29+29 gives cost 30, which reaches the cap.
        assertEquals("minecraft:sharpness=41 cost 41", anvil("{}", "minecraft:sharpness=40", "minecraft:sharpness=40"));
        assertEquals("Too Expensive!", anvil("{\"max_level\": 30}", "minecraft:sharpness=29", "minecraft:sharpness=29"));
    }

    @Test
    void incompatibleEnchantmentsCombineWhenAllowedOrListed() throws Exception {
        String right = "minecraft:smite=1,minecraft:bane_of_arthropods=1";
        // An empty compatibility list with allow_all_incompatible at its default lets both damage
        // enchantments join sharpness; cost 2 is their levels 1+1.
        assertEquals("minecraft:sharpness=1 minecraft:smite=1 minecraft:bane_of_arthropods=1 cost 2", anvil("{\"compatibility\": []}", "minecraft:sharpness=1", right));
        String listed = "{\"allow_all_incompatible\": false, \"compatibility\": [[\"minecraft:sharpness\", \"minecraft:smite\"]]}";
        // With allowing off, only the listed sharpness–smite pair passes; cost 2 is smite's level
        // 1 plus 1 for the dropped bane_of_arthropods.
        assertEquals("minecraft:sharpness=1 minecraft:smite=1 cost 2", anvil(listed, "minecraft:sharpness=1", right));
    }

    @Test
    void levelCapIsGoneAtZeroAndNeverBelowTheGamesMaximum() throws Exception {
        String five = "minecraft:sharpness=5", seven = "minecraft:sharpness=7";
        // The game's cap of 5 would stop 5+5 at 5, so 6 shows the default 0 removes the level cap.
        assertEquals("minecraft:sharpness=6 cost 6", anvil("{}", five, five));
        assertEquals(seven + " cost 7", anvil("{\"max_enchant_level\": 7}", seven, seven));
        // A cap of 3 lies below sharpness's own maximum 5, so the game's 5 still applies: 5+5
        // gives min(6, 5) = 5.
        assertEquals(five + " cost 5", anvil("{\"max_enchant_level\": 3}", five, five));
    }
}
