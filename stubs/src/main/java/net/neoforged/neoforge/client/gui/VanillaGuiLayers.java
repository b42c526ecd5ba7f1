// Stand-in for the game's own GUI layers: the one the mod draws above.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    public static final Identifier EXPERIENCE_LEVEL = Identifier.fromNamespaceAndPath("minecraft", "experience_level");
}
