// Stand-in for Fabric Loader's launcher: applies the mod's mixins with Mixin, starts the mod and plays an anvil.
package standin;

import com.google.gson.*;

import java.io.*;

import net.fabricmc.api.ModInitializer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Sets up Mixin once from fabric.mod.json, runs each main entrypoint through a transforming child
 * loader, then calls play inside that loader. play fills both anvil slots from comma-separated
 * id=level lists and prints the result and cost, or "Too Expensive!".
 */
public class Launcher extends ClassLoader {
    private static IMixinTransformer transformer;

    Launcher() {
        super(Launcher.class.getClassLoader());
    }

    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith("net.minecraft.") && !name.startsWith("ru.zentanex.") && !name.equals(Launcher.class.getName())) {
            return super.loadClass(name, resolve);
        }
        Class<?> loaded = findLoadedClass(name);
        if (loaded != null) return loaded;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
            return defineClass(name, bytes, 0, bytes.length);
        } catch (Exception e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    public static void main(String[] args) throws Exception {
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"))).getAsJsonObject();
        if (transformer == null) {
            MixinBootstrap.init();
            // Unlike Fabric, which also accepts objects in this array, only plain string entries
            // work here.
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
            MixinService.phase.accept(Phase.DEFAULT);
            transformer = MixinService.factory.createTransformer();
        }
        Launcher game = new Launcher();
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) game.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        System.out.println(game.loadClass(Launcher.class.getName()).getMethod("play", String[].class).invoke(null, (Object) args));
    }

    public static String play(String... items) {
        AnvilMenu menu = new AnvilMenu();
        for (int i = 0; i < 2; i++) {
            for (String part : items[i].split(",")) {
                String[] idLevel = part.split("=");
                (i == 0 ? menu.left : menu.right).put(Enchantment.VANILLA.get(idLevel[0]), Integer.parseInt(idLevel[1]));
            }
        }
        menu.createResult();
        if (menu.result == null) return "Too Expensive!";
        StringBuilder out = new StringBuilder();
        menu.result.forEach((enchantment, level) -> out.append(enchantment.unwrapKey().get().identifier()).append('=').append(level).append(' '));
        return out + "cost " + menu.cost;
    }
}
