// Stand-in for the game's key mapping: a press of its bound key queues a click.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    public record Category(Identifier id) {
        public Component label() {
            return Component.translatable("key.category." + id.namespace() + "." + id.path());
        }
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public void click() {
        clicks++;
    }

    public boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    /** Printable keys are named by their character, as GLFW codes them. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(String.valueOf((char) key));
    }
}
