// Stand-in for Minecraft's AnvilMenu: combines the enchantments of two items and prices the result.
package net.minecraft.world.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;

public class AnvilMenu {
    public final Map<Holder<Enchantment>, Integer> left = new LinkedHashMap<>();
    public final Map<Holder<Enchantment>, Integer> right = new LinkedHashMap<>();
    public Map<Holder<Enchantment>, Integer> result;
    public int cost;

    public void createResult() {
        Map<Holder<Enchantment>, Integer> combined = new LinkedHashMap<>(left);
        cost = 0;
        next:
        for (Holder<Enchantment> enchantment : right.keySet()) {
            for (Holder<Enchantment> other : left.keySet()) {
                if (!other.equals(enchantment) && !Enchantment.areCompatible(enchantment, other)) {
                    cost++;
                    continue next;
                }
            }
            int current = combined.getOrDefault(enchantment, 0);
            int added = right.get(enchantment);
            int level = Math.min(current == added ? added + 1 : Math.max(current, added), enchantment.value().getMaxLevel());
            combined.put(enchantment, level);
            // Each kept enchantment adds only its level here, whereas Minecraft multiplies the
            // level by the enchantment's anvil cost and adds prior-work penalties.
            cost += level;
        }
        result = cost >= 40 ? null : combined;
    }
}
