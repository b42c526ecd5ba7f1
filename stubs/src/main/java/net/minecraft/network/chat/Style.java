// Stand-in for the game's text style: only the empty one.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();
}
