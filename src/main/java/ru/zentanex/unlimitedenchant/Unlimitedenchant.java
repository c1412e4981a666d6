/*
 * Fabric entry point that loads the JSON config into ModConfig.INSTANCE, then logs that the anvil
 * limits are lifted and where the config file lives.
 */
package ru.zentanex.unlimitedenchant;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.zentanex.unlimitedenchant.config.ModConfig;

public class Unlimitedenchant implements ModInitializer {
    public static final String MOD_ID = "unlimitedenchant";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModConfig.load();
        LOGGER.info("[UnlimitedEnchant] Мод загружен: ограничения наковальни сняты (см. config/" + MOD_ID + ".json для настройки).");
    }
}
