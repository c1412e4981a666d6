/*
 * Mixin into the anvil menu's createResult that relaxes three vanilla checks: the cost cap
 * constant 40, the enchantment compatibility test, and each enchantment's maximum level. It reads
 * ModConfig.INSTANCE fresh on every call. Numeric settings at or below zero mean no limit and
 * become Integer.MAX_VALUE.
 */
package ru.zentanex.unlimitedenchant.mixin;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

import ru.zentanex.unlimitedenchant.config.ModConfig;

@Mixin(AnvilMenu.class)
public abstract class AnvilScreenHandlerMixin {

    /**
     * Заменяет константу 40 в createResult() на пользовательский maxLevel.
     */
    @ModifyConstant(
            method = "createResult",
            constant = @Constant(intValue = 40)
    )
    private int unlimitedenchant$applyMaxLevel(int original) {
        int configured = ModConfig.INSTANCE.maxLevel;
        // Any value at or below zero disables the cap; for example, max_level 50 makes 50 the
        // limit in place of 40.
        return configured <= 0 ? Integer.MAX_VALUE : configured;
    }

    /**
     * Перехватывает Enchantment.areCompatible: расширяет vanilla проверку настройками из конфига.
     */
    @Redirect(
            method = "createResult",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/enchantment/Enchantment;areCompatible(Lnet/minecraft/core/Holder;Lnet/minecraft/core/Holder;)Z"
            )
    )
    private boolean unlimitedenchant$checkCompatibility(Holder<Enchantment> first, Holder<Enchantment> second) {
        // Режим 2: разрешить любые комбинации
        if (ModConfig.INSTANCE.allowAllIncompatible) return true;

        // Режим 3: проверить пользовательскую таблицу совместимости
        Identifier idA = first.unwrapKey().map(key -> key.identifier()).orElse(null);
        // A holder with no registry key yields null here, and such a pair skips the custom table
        // and goes straight to the vanilla test.
        Identifier idB = second.unwrapKey().map(key -> key.identifier()).orElse(null);
        if (idA != null && idB != null
                && ModConfig.INSTANCE.isExtraCompatible(idA.toString(), idB.toString())) {
            return true;
        }

        // Режим 1: стандартная vanilla проверка
        return Enchantment.areCompatible(first, second);
    }

    /**
     * Поднимает предел уровня зачарования до значения из конфига; 0 — без предела.
     */
    @Redirect(
            method = "createResult",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/enchantment/Enchantment;getMaxLevel()I"
            )
    )
    private int unlimitedenchant$applyMaxEnchantLevel(Enchantment instance) {
        int configured = ModConfig.INSTANCE.maxEnchantLevel;
        if (configured <= 0) return Integer.MAX_VALUE;
        // The config can only raise the vanilla maximum, never lower it: an enchantment whose own
        // maximum is 5 stays at 5 with max_enchant_level 3 but reaches 10 with max_enchant_level
        // 10.
        return Math.max(configured, instance.getMaxLevel());
    }

}
