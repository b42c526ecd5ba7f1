// Stand-in for the research mod's view of what a player knows.
package com.leclowndu93150.thaumaturge.api.capability;

import net.minecraft.resources.Identifier;

public interface IPlayerKnowledge {
    boolean isResearchKnown(Identifier id);

    boolean isResearchComplete(Identifier id);

    int researchStage(Identifier id);
}
