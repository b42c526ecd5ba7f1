// Stand-in for the research mod's research notes: entry names, theory numbering and aspect costs.
package com.leclowndu93150.thaumaturge.content.research.note;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.capability.KnowledgeType;
import com.leclowndu93150.thaumaturge.api.research.IResearchEntry;
import com.leclowndu93150.thaumaturge.api.research.IResearchStage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class ResearchNotes {
    /** The entry's name, or its id when the registry lacks it. */
    public static Component entryName(RegistryAccess registries, Identifier id) {
        return registries.lookup(IResearchEntry.REGISTRY_KEY)
                .flatMap(registry -> registry.get(ResourceKey.create(IResearchEntry.REGISTRY_KEY, id)))
                .map(holder -> Component.translatable(holder.value().nameKey()))
                .orElseGet(() -> Component.literal(id.toString()));
    }

    /** How many theories the stages before this one ask for. */
    public static int theoryRowsBefore(IResearchEntry entry, int stage) {
        return (int) entry.stages().subList(0, stage).stream().flatMap(before -> before.requiredKnowledge().stream())
                .filter(reward -> reward.type() == KnowledgeType.THEORY).count();
    }

    public static AspectList stageObservationCost(IResearchEntry entry, IResearchStage stage) {
        return new AspectList(stage.aspects().entrySet().stream()
                .map(cost -> new AspectInstance(cost.getKey(), cost.getValue())).toList());
    }
}
