// Stand-in for the research mod's knowledge a stage asks for.
package com.leclowndu93150.thaumaturge.api.research;

import com.leclowndu93150.thaumaturge.api.capability.KnowledgeType;

public record KnowledgeReward(KnowledgeType type) {
}
