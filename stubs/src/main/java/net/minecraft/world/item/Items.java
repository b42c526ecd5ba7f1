// Stand-in for the game's items: the two the mod names.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item IRON_INGOT = new Item(Identifier.fromNamespaceAndPath("minecraft", "iron_ingot"));
    public static final Item OAK_PLANKS = new Item(Identifier.fromNamespaceAndPath("minecraft", "oak_planks"));
}
