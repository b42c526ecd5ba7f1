// Stand-in for the game's input constants: only the key type that key mappings name.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type { KEYSYM }
}
