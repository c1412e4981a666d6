// Stand-in for Minecraft's Enchantment: a few vanilla enchantments with their maximum levels and exclusive sets.
package net.minecraft.world.item.enchantment;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record Enchantment(int maxLevel, String exclusiveSet) {
    public static final Map<String, Holder<Enchantment>> VANILLA = new HashMap<>();

    static {
        add("sharpness", 5, "damage");
        add("smite", 5, "damage");
        add("bane_of_arthropods", 5, "damage");
        add("unbreaking", 3, null);
    }

    private static void add(String path, int maxLevel, String exclusiveSet) {
        Identifier id = new Identifier("minecraft", path);
        VANILLA.put(id.toString(), new Holder.Reference<>(new ResourceKey<>(id), new Enchantment(maxLevel, exclusiveSet)));
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        String set = first.value().exclusiveSet;
        // Sharing a named set string decides this here; Minecraft instead checks whether either
        // enchantment's exclusive set contains the other.
        return !first.equals(second) && (set == null || !set.equals(second.value().exclusiveSet));
    }
}
