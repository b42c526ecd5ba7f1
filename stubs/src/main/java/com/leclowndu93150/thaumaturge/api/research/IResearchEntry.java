// Stand-in for the research mod's research entry and the registry that holds them.
package com.leclowndu93150.thaumaturge.api.research;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface IResearchEntry {
    ResourceKey<Registry<IResearchEntry>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("thaumaturge", "research"));

    String nameKey();

    List<? extends IResearchStage> stages();
}
