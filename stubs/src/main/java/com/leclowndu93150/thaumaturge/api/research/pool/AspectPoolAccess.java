// Stand-in for the research mod's aspect pool: what the player has discovered, and how much of it.
package com.leclowndu93150.thaumaturge.api.research.pool;

import com.leclowndu93150.thaumaturge.api.capability.KnowledgeAccess;

import net.minecraft.world.entity.player.Player;

public final class AspectPoolAccess {
    public static boolean isDiscovered(Player player, String aspect) {
        return KnowledgeAccess.of(player).discovered.contains(aspect);
    }

    public static int amount(Player player, String aspect) {
        return KnowledgeAccess.of(player).aspects.getOrDefault(aspect, 0);
    }
}
