/*
 * Checks how ModConfig.load reads, fills in and writes back the JSON config file, and how extra
 * compatibility pairs match. Before each test the file is deleted and the static INSTANCE reset,
 * because load updates that shared state and tests would otherwise see each other's values.
 * Expected file content comes from serializing a ModConfig with Gson and is compared as parsed
 * JSON trees, so whitespace and key order don't matter.
 */
package ru.zentanex.unlimitedenchant.config;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModConfigTest {
    private static final Path FILE = Path.of("config", "unlimitedenchant.json");

    @BeforeEach
    void startFresh() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.deleteIfExists(FILE);
        ModConfig.INSTANCE = new ModConfig();
    }

    /**
     * After load the file must match the expected config exactly, including every key the user
     * left out.
     */
    private static void loadAndExpectFile(ModConfig expected) throws Exception {
        ModConfig.load();
        JsonElement saved = JsonParser.parseString(Files.readString(FILE));
        assertEquals(JsonParser.parseString(new Gson().toJson(expected)), saved);
    }

    @Test
    void firstStartWritesEveryKeyAtItsDefault() throws Exception {
        loadAndExpectFile(new ModConfig());
    }

    @Test
    void userValuesAreReadAndMissingKeysAndNullTableGetDefaults() throws Exception {
        // A null compatibility must be treated like a missing key, so the default table is written
        // back.
        Files.writeString(FILE, "{\"max_level\": 30, \"compatibility\": null}");
        ModConfig expected = new ModConfig();
        expected.maxLevel = 30;
        loadAndExpectFile(expected);
        assertEquals(30, ModConfig.INSTANCE.maxLevel);
        assertTrue(ModConfig.INSTANCE.allowAllIncompatible);
        // True here shows the default table, holding this pair, replaced the null.
        assertTrue(ModConfig.INSTANCE.isExtraCompatible("minecraft:mending", "minecraft:infinity"));
    }

    @Test
    void unreadableFileWarnsAndKeepsDefaults() throws Exception {
        // Truncated JSON: load must warn on standard error, keep defaults (max_level 0) and leave
        // the broken file as it was rather than overwrite it.
        Files.writeString(FILE, "{\"max_level\": ");
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            ModConfig.load();
        } finally {
            System.setErr(stderr);
        }
        assertTrue(log.toString().contains("WARN"));
        assertEquals(0, ModConfig.INSTANCE.maxLevel);
        assertEquals("{\"max_level\": ", Files.readString(FILE));
    }

    @Test
    void extraPairsMatchInEitherOrderAndSkipEntriesThatAreNotTwoIds() {
        ModConfig config = new ModConfig();
        // The one-id entry is skipped without error, and the second pair matches although the ids
        // are asked in reverse order.
        config.compatibility = List.of(List.of("a:z"), List.of("a:y", "a:z"));
        assertTrue(config.isExtraCompatible("a:z", "a:y"));
    }
}
