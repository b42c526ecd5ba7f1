// Stand-in for the research mod's player knowledge: known and complete research (learned theories are
// known ids), stages, crafted items and the aspect pool, which the stand-in client's commands change.
package com.leclowndu93150.thaumaturge.api.capability;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public final class KnowledgeAccess {
    private static final Map<Player, Knowledge> KNOWLEDGE = new WeakHashMap<>();

    public static Knowledge of(Player player) {
        return KNOWLEDGE.computeIfAbsent(player, key -> new Knowledge());
    }

    public static final class Knowledge implements IPlayerKnowledge {
        public final Set<Identifier> known = new HashSet<>();
        public final Set<Identifier> complete = new HashSet<>();
        public final Map<Identifier, Integer> stages = new HashMap<>();
        public final Set<Item> crafted = new HashSet<>();
        /** The aspect pool: the amount of each aspect, and which aspects are discovered. */
        public final Map<String, Integer> aspects = new HashMap<>();
        public final Set<String> discovered = new HashSet<>();

        @Override
        public boolean isResearchKnown(Identifier id) {
            return known.contains(id);
        }

        @Override
        public boolean isResearchComplete(Identifier id) {
            return complete.contains(id);
        }

        @Override
        public int researchStage(Identifier id) {
            return stages.getOrDefault(id, 0);
        }
    }
}
