// Stand-in for the research mod's research rules, and its research definitions read from a JSON file.
package com.leclowndu93150.thaumaturge.content.research;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;
import com.leclowndu93150.thaumaturge.api.capability.IPlayerKnowledge;
import com.leclowndu93150.thaumaturge.api.capability.KnowledgeAccess;
import com.leclowndu93150.thaumaturge.api.capability.KnowledgeType;
import com.leclowndu93150.thaumaturge.api.research.IResearchEntry;
import com.leclowndu93150.thaumaturge.api.research.IResearchStage;
import com.leclowndu93150.thaumaturge.api.research.KnowledgeReward;
import com.leclowndu93150.thaumaturge.api.research.ResearchRequirement;
import com.leclowndu93150.thaumaturge.api.research.pool.AspectPoolAccess;
import com.leclowndu93150.thaumaturge.content.research.note.ResearchNoteData;
import com.leclowndu93150.thaumaturge.content.research.note.ResearchNotes;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ResearchManager {
    /** How many of the requirement's items, with its components, the player holds. */
    public static int countMatching(Player player, ResearchRequirement required) {
        return player.inventory.stream().filter(stack -> !stack.isEmpty() && required.items().contains(stack.item())
                        && stack.components().entrySet().containsAll(required.components().entrySet()))
                .mapToInt(ItemStack::count).sum();
    }

    public static boolean isCraftSatisfied(Player player, IPlayerKnowledge knowledge, ResearchRequirement required) {
        return required.items().stream().anyMatch(((KnowledgeAccess.Knowledge) knowledge).crafted::contains);
    }

    /** Every requirement of the stage is met: research, items, crafts, theories and aspects. */
    public static boolean stageRequirementsMet(Player player, IPlayerKnowledge knowledge, IResearchEntry entry,
            Identifier id, int index) {
        IResearchStage stage = entry.stages().get(index);
        int theory = ResearchNotes.theoryRowsBefore(entry, index);
        for (KnowledgeReward reward : stage.requiredKnowledge()) {
            if (reward.type() == KnowledgeType.THEORY && !knowledge.isResearchKnown(ResearchNoteData.learnKey(id, theory++))) {
                return false;
            }
        }
        return stage.requiredResearch().stream().allMatch(knowledge::isResearchComplete)
                && stage.obtain().stream().allMatch(required -> countMatching(player, required) >= required.amount())
                && stage.craft().stream().allMatch(required -> isCraftSatisfied(player, knowledge, required))
                && stage.aspects().entrySet().stream().allMatch(cost -> AspectPoolAccess.isDiscovered(player, cost.getKey())
                        && AspectPoolAccess.amount(player, cost.getKey()) >= cost.getValue());
    }

    /** Reads research definitions: entry ids mapped to a name and stages. */
    public static Registry<IResearchEntry> load(Path file) throws IOException {
        JsonDeserializer<Identifier> id = (json, type, context) -> Identifier.parse(json.getAsString());
        JsonDeserializer<Item> item = (json, type, context) -> new Item(Identifier.parse(json.getAsString()));
        Registry<IResearchEntry> registry = new Registry<>();
        try (Reader reader = Files.newBufferedReader(file)) {
            Map<Identifier, Entry> entries = new GsonBuilder().registerTypeAdapter(Identifier.class, id)
                    .registerTypeAdapter(Item.class, item).create()
                    .fromJson(reader, new TypeToken<LinkedHashMap<Identifier, Entry>>() { }.getType());
            entries.forEach(registry::register);
        }
        return registry;
    }

    record Entry(String name, List<Stage> stages) implements IResearchEntry {
        @Override
        public String nameKey() {
            return name;
        }
    }

    record Stage(List<Identifier> requiredResearch, List<ResearchRequirement> obtain, List<ResearchRequirement> craft,
            List<KnowledgeReward> requiredKnowledge, Map<String, Integer> aspects) implements IResearchStage {
        Stage {
            requiredResearch = requiredResearch == null ? List.of() : requiredResearch;
            obtain = obtain == null ? List.of() : obtain;
            craft = craft == null ? List.of() : craft;
            requiredKnowledge = requiredKnowledge == null ? List.of() : requiredKnowledge;
            aspects = aspects == null ? Map.of() : aspects;
        }
    }
}
