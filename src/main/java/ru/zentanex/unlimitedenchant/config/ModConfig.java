/*
 * Holds the mod's settings as one shared mutable instance and moves it to and from a
 * pretty-printed JSON file in the Fabric config directory. load() reads the file into INSTANCE and
 * restores the default compatibility list if it comes back null. It then writes the file back, so
 * fields absent from the file appear with their defaults. A missing file is simply created from
 * defaults, while read or parse failures are logged and leave INSTANCE unchanged.
 * isExtraCompatible answers whether two enchantment ids form one of the configured extra-allowed
 * pairs.
 */
package ru.zentanex.unlimitedenchant.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import ru.zentanex.unlimitedenchant.Unlimitedenchant;

public class ModConfig {

    /**
     * Pretty printing keeps the saved file indented for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = Unlimitedenchant.MOD_ID + ".json";

    /**
     * Starts as a defaults-only object and load() swaps in the parsed one, so callers must read
     * fields through this reference at use time rather than keep an older object.
     */
    public static ModConfig INSTANCE = new ModConfig();

    /**
     * Предел стоимости на наковальне (вместо 40). 0 — без ограничений.
     */
    @SerializedName("max_level")
    public int maxLevel = 0;

    /**
     * Максимальный уровень любого зачарования после комбинирования. 0 — без ограничений.
     */
    @SerializedName("max_enchant_level")
    public int maxEnchantLevel = 0;

    @SerializedName("combine_higher")
    public boolean combineHigher = true;

    /**
     * Разрешить несочетаемые зачарования.
     */
    @SerializedName("allow_all_incompatible")
    public boolean allowAllIncompatible = true;

    /**
     * Дополнительные разрешённые пары, которые обычно запрещены.
     */
    @SerializedName("compatibility")
    public List<List<String>> compatibility = defaultCompatibility();

    /**
     * Built fresh on each call so each ModConfig gets its own outer list; the inner pairs are
     * immutable List.of values, and order inside a pair does not matter to isExtraCompatible.
     */
    private static List<List<String>> defaultCompatibility() {
        List<List<String>> list = new ArrayList<>();
        list.add(List.of("minecraft:mending", "minecraft:infinity"));
        list.add(List.of("minecraft:multishot", "minecraft:piercing"));
        list.add(List.of("minecraft:sharpness", "minecraft:smite"));
        list.add(List.of("minecraft:sharpness", "minecraft:bane_of_arthropods"));
        list.add(List.of("minecraft:smite", "minecraft:bane_of_arthropods"));
        list.add(List.of("minecraft:protection", "minecraft:blast_protection"));
        list.add(List.of("minecraft:protection", "minecraft:fire_protection"));
        list.add(List.of("minecraft:protection", "minecraft:projectile_protection"));
        list.add(List.of("minecraft:blast_protection", "minecraft:fire_protection"));
        list.add(List.of("minecraft:blast_protection", "minecraft:projectile_protection"));
        list.add(List.of("minecraft:fire_protection", "minecraft:projectile_protection"));
        return list;
    }

    // ── загрузка / сохранение ─────────────────────────────────────────────

    public static void load() {
        Path path = configPath();
        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
                    // Gson returns null for an empty file, in which case the current INSTANCE is
                    // kept.
                    if (loaded != null) {
                        INSTANCE = loaded;
                        if (INSTANCE.compatibility == null) {
                            INSTANCE.compatibility = defaultCompatibility();
                        }
                    }
                }
                save(); // нормализация / добавление новых полей
            } else {
                // On first run, write out the defaults so the file exists for editing.
                save();
            }
            Unlimitedenchant.LOGGER.info("[UnlimitedEnchant] Конфиг загружен: max_level={}, max_enchant_level={}, allow_all_incompatible={}",
                    INSTANCE.maxLevel, INSTANCE.maxEnchantLevel, INSTANCE.allowAllIncompatible);
        } catch (IOException | JsonParseException e) {
            // Reached when reading or parsing throws; the save() after the read is skipped, so a
            // malformed file stays on disk untouched.
            Unlimitedenchant.LOGGER.warn("[UnlimitedEnchant] Не удалось прочитать config/{}, использую значения по умолчанию.", FILE_NAME, e);
        }
    }

    public static void save() {
        Path path = configPath();
        try {
            // Creates the config directory if absent, since opening the writer needs the parent to
            // exist.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (IOException e) {
            Unlimitedenchant.LOGGER.warn("[UnlimitedEnchant] Не удалось сохранить config/{}.", FILE_NAME, e);
        }
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    public boolean isExtraCompatible(String idA, String idB) {
        if (compatibility == null) return false;
        for (List<String> pair : compatibility) {
            // Entries that do not hold exactly two ids are skipped rather than treated as errors.
            if (pair.size() != 2) continue;
            // Order-insensitive match: for the default pair sharpness/smite, the query (smite,
            // sharpness) fails the first test and passes the reversed one.
            if ((pair.get(0).equals(idA) && pair.get(1).equals(idB))
                    || (pair.get(0).equals(idB) && pair.get(1).equals(idA))) {
                return true;
            }
        }
        return false;
    }
}
