// Stand-in for the game's item stack: an item, a count and its data components as text.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.network.chat.Component;

public record ItemStack(Item item, int count, Map<String, String> components) {
    public static final ItemStack EMPTY = new ItemStack(null, 0, null);

    public ItemStack {
        components = components == null ? Map.of() : components;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Component getHoverName() {
        return item.getName();
    }
}
