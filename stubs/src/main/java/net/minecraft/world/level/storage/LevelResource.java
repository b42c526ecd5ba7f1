// Stand-in for the game's save folder names: only the save's root.
package net.minecraft.world.level.storage;

public record LevelResource(String path) {
    public static final LevelResource ROOT = new LevelResource(".");
}
