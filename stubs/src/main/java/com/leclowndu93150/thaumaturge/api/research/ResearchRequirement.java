// Stand-in for the research mod's item requirement: any of the items, with these components, this many.
package com.leclowndu93150.thaumaturge.api.research;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;

public record ResearchRequirement(List<Item> items, Map<String, String> components, int amount) {
    public ResearchRequirement {
        items = items == null ? List.of() : items;
        components = components == null ? Map.of() : components;
    }
}
