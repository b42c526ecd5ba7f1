// Stand-in for the research mod's research stage, with its aspect cost by aspect.
package com.leclowndu93150.thaumaturge.api.research;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public interface IResearchStage {
    List<Identifier> requiredResearch();

    List<ResearchRequirement> obtain();

    List<ResearchRequirement> craft();

    List<KnowledgeReward> requiredKnowledge();

    Map<String, Integer> aspects();
}
