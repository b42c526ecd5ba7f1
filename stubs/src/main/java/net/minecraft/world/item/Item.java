// Stand-in for the game's item: its id, and a name made from it.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record Item(Identifier id) {
    public Component getName() {
        return Component.literal(Arrays.stream(id.path().split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this, 1, null);
    }
}
