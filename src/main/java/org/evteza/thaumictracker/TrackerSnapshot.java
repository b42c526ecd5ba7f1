/*
 * Builds an immutable snapshot of one player's progress on one research entry, for display. The
 * entry is looked up in the player's registry; a missing, completed or not yet known entry yields
 * a status with no rows and ready false. Otherwise the current stage's requirements become rows in
 * a fixed order: prerequisite research, items to obtain, crafts, theory steps, then aspect costs.
 * The ready flag comes from ResearchManager's own stage check, not from the row flags. All text
 * keys share one prefix through tr.
 */
package org.evteza.thaumictracker;

import com.leclowndu93150.thaumaturge.api.aspect.AspectComponents;
import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.capability.IPlayerKnowledge;
import com.leclowndu93150.thaumaturge.api.capability.KnowledgeAccess;
import com.leclowndu93150.thaumaturge.api.capability.KnowledgeType;
import com.leclowndu93150.thaumaturge.api.research.IResearchEntry;
import com.leclowndu93150.thaumaturge.api.research.IResearchStage;
import com.leclowndu93150.thaumaturge.api.research.KnowledgeReward;
import com.leclowndu93150.thaumaturge.api.research.ResearchRequirement;
import com.leclowndu93150.thaumaturge.api.research.pool.AspectPoolAccess;
import com.leclowndu93150.thaumaturge.content.research.ResearchManager;
import com.leclowndu93150.thaumaturge.content.research.note.ResearchNoteData;
import com.leclowndu93150.thaumaturge.content.research.note.ResearchNotes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record TrackerSnapshot(Component title, Component status, List<Row> rows, boolean ready) {
    /**
     * The count is "" for rows built with the three-argument constructor, and otherwise reads
     * "have / needed".
     */
    public record Row(Component text, ItemStack icon, boolean met, String count) {
        public Row(Component text, ItemStack icon, boolean met) {
            this(text, icon, met, "");
        }
    }

    public static TrackerSnapshot read(Player player, Identifier id) {
        Optional<Holder.Reference<IResearchEntry>> holder = player.registryAccess()
                .lookup(IResearchEntry.REGISTRY_KEY)
                .flatMap(registry -> registry.get(ResourceKey.create(IResearchEntry.REGISTRY_KEY, id)));
        if (holder.isEmpty())
            return new TrackerSnapshot(Component.literal(id.toString()), tr("missing"), List.of(), false);
        IResearchEntry entry = holder.get().value();
        IPlayerKnowledge knowledge = KnowledgeAccess.of(player);
        Component title = Component.translatable(entry.nameKey());
        if (knowledge.isResearchComplete(id))
            return new TrackerSnapshot(title, tr("complete"), List.of(), false);
        if (!knowledge.isResearchKnown(id))
            return new TrackerSnapshot(title, tr("locked"), List.of(), false);

        // The stored stage is clamped into the stage list, so a stored 5 on a three-stage entry
        // shows index 2. The entry must have at least one stage, because Math.clamp rejects a
        // minimum above the maximum.
        int index = Math.clamp(knowledge.researchStage(id), 0, entry.stages().size() - 1);
        IResearchStage stage = entry.stages().get(index);
        List<Row> rows = new ArrayList<>();
        for (Identifier required : stage.requiredResearch()) {
            Component name = ResearchNotes.entryName(player.registryAccess(), required);
            rows.add(new Row(tr("research", name), ItemStack.EMPTY, knowledge.isResearchComplete(required)));
        }
        for (ResearchRequirement required : stage.obtain()) {
            int have = ResearchManager.countMatching(player, required);
            ItemStack icon = representative(required);
            // Both the met flag and the shown count use the full needed amount, but the shown
            // count is capped: holding 7 of 5 reads "5 / 5".
            rows.add(new Row(tr("obtain", itemName(icon)), icon, have >= required.amount(),
                    Math.min(have, required.amount()) + " / " + required.amount()));
        }
        for (ResearchRequirement required : stage.craft()) {
            ItemStack icon = representative(required);
            rows.add(new Row(tr("craft", itemName(icon)), icon,
                    ResearchManager.isCraftSatisfied(player, knowledge, required)));
        }
        // Theory rows continue the numbering of earlier stages and are shown 1-based.
        int ordinal = ResearchNotes.theoryRowsBefore(entry, index);
        for (KnowledgeReward required : stage.requiredKnowledge()) {
            // Non-theory knowledge gets no row and does not advance the ordinal.
            if (required.type() != KnowledgeType.THEORY)
                continue;
            // The post-increment makes the learn key 0-based while the label uses the bumped
            // value. With 2 theory rows before this stage, the key uses 2 and the row reads 3.
            Identifier learnKey = ResearchNoteData.learnKey(id, ordinal++);
            rows.add(new Row(tr("theory", ordinal), ItemStack.EMPTY, knowledge.isResearchKnown(learnKey)));
        }
        for (AspectInstance cost : ResearchNotes.stageObservationCost(entry, stage).entries()) {
            boolean discovered = AspectPoolAccess.isDiscovered(player, cost.aspect());
            int have = AspectPoolAccess.amount(player, cost.aspect());
            // An undiscovered aspect hides its name and is never met, even when enough of it is
            // held.
            Component name = discovered ? AspectComponents.name(cost.aspect())
                    : Component.translatable("tooltip.thaumaturge.aspect.unknown");
            rows.add(new Row(tr("aspect", name), ItemStack.EMPTY, discovered && have >= cost.amount(),
                    Math.min(have, cost.amount()) + " / " + cost.amount()));
        }

        // The readiness check runs on the clamped index, the same stage the rows describe.
        boolean ready = ResearchManager.stageRequirementsMet(player, knowledge, entry, id, index);
        return new TrackerSnapshot(title,
                tr("stage", index + 1, entry.stages().size()), List.copyOf(rows), ready);
    }

    /**
     * The first listed item stands for the whole requirement, as one item carrying the
     * requirement's components. An empty item list gives EMPTY, which itemName shows as the
     * no_items text.
     */
    public static ItemStack representative(ResearchRequirement requirement) {
        return requirement.items().size() == 0 ? ItemStack.EMPTY
                : new ItemStack(requirement.items().get(0), 1, requirement.components());
    }

    private static Component itemName(ItemStack stack) {
        return stack.isEmpty() ? tr("no_items") : stack.getHoverName();
    }

    /**
     * Every key is prefixed with gui.thaumictracker, and args fill the translation's placeholders.
     */
    public static Component tr(String suffix, Object... args) {
        return Component.translatable("gui.thaumictracker." + suffix, args);
    }
}
