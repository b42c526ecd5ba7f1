/*
 * Tests the pieces the jobs rely on, each called directly. TrackerPreferences reads JSON files
 * written into a temporary folder. TrackerSnapshot.read runs against a Player whose registry holds
 * the research from stubs/research.json, with knowledge edited through KnowledgeAccess.
 * TrackerHud.layout is measured with the stub Font, where each character is 6 wide. TrackBookmark
 * placement is checked for a normal and a tiny screen.
 */
package org.evteza.thaumictracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.evteza.thaumictracker.TrackerSnapshot.tr;

import com.leclowndu93150.thaumaturge.api.capability.KnowledgeAccess;
import com.leclowndu93150.thaumaturge.api.research.IResearchEntry;
import com.leclowndu93150.thaumaturge.content.research.ResearchManager;
import com.leclowndu93150.thaumaturge.content.research.note.ResearchNoteData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: settings files, snapshot statuses and rows, HUD layout, bookmark placement. */
class TrackerRulesTest {
    private static final Identifier ALCHEMY = Identifier.parse("thaumaturge:alchemy");

    @TempDir
    Path dir;

    private TrackerPreferences preferences(String json) throws Exception {
        // Writes the JSON first, then hands the file to the constructor to load.
        return new TrackerPreferences(Files.writeString(dir.resolve("settings.json"), json));
    }

    @Test
    void preferencesKeepDefaultsForMissingOrBadValues() throws Exception {
        // hudX is not a number, so no position is kept even though hudY is valid. The null
        // selection is dropped and "visible" is missing, so the defaults stand.
        TrackerPreferences partial = preferences("{\"hudX\": \"left\", \"hudY\": 0.5, \"selections\": {\"a\": null, \"b\": \"x:y\"}}");
        assertTrue(partial.visible());
        assertNull(partial.position());
        assertNull(partial.selected("a"));
        assertEquals("x:y", partial.selected("b"));
        // Out-of-range fractions are clamped: hudX 3 becomes 1 and hudY −2 becomes 0.
        TrackerPreferences clamped = preferences("{\"visible\": false, \"hudX\": 3, \"hudY\": -2}");
        assertFalse(clamped.visible());
        assertEquals(new TrackerPreferences.Position(1, 0), clamped.position());
        // Unparsable JSON falls back to all defaults.
        assertTrue(preferences("{").visible());
    }

    @Test
    void failedSaveKeepsSettingsInMemory() throws Exception {
        // The settings path lies under a regular file, so its folder can never be created and
        // every save fails.
        TrackerPreferences blocked = new TrackerPreferences(Files.writeString(dir.resolve("file"), "").resolve("settings.json"));
        // Must not throw, and the value must still change in memory.
        blocked.setVisible(false);
        assertFalse(blocked.visible());
    }

    private static Player player() throws Exception {
        // KnowledgeAccess keys knowledge by Player instance, so each call here starts with empty
        // knowledge.
        return new Player("Steve", new RegistryAccess(Map.of(IResearchEntry.REGISTRY_KEY,
                ResearchManager.load(Path.of("stubs/research.json")))));
    }

    @Test
    void snapshotStatusesCheckCompletionBeforeKnowledge() throws Exception {
        Player player = player();
        // An id absent from the registry is missing.
        assertEquals(tr("missing"), TrackerSnapshot.read(player, Identifier.parse("thaumaturge:none")).status());
        // Alchemy is registered but not known, so it is locked.
        assertEquals(tr("locked"), TrackerSnapshot.read(player, ALCHEMY).status());
        KnowledgeAccess.of(player).complete.add(ALCHEMY);
        // Alchemy is complete while still not known, so completion must be checked before
        // knowledge.
        assertEquals(tr("complete"), TrackerSnapshot.read(player, ALCHEMY).status());
    }

    @Test
    void snapshotRowsCapCountsAndNumberTheoriesAcrossStages() throws Exception {
        Player player = player();
        KnowledgeAccess.Knowledge knowledge = KnowledgeAccess.of(player);
        knowledge.known.add(ALCHEMY);
        player.inventory.add(new ItemStack(Items.IRON_INGOT, 7, null));
        List<TrackerSnapshot.Row> rows = TrackerSnapshot.read(player, ALCHEMY).rows();
        // Seven ingots are held against a need of 4, so the row shows "4 / 4" and is met. The icon
        // is copied from the row itself, so it is not compared.
        assertEquals(new TrackerSnapshot.Row(tr("obtain", Component.literal("Iron Ingot")), rows.get(1).icon(), true, "4 / 4"), rows.get(1));
        assertFalse(rows.get(0).met());

        // A stage value of 1 is the second stage, shown as "stage 2 of 2".
        knowledge.stages.put(ALCHEMY, 1);
        // Key index 1 makes the row labelled theory 2 met: labels count from 1, learn keys from 0,
        // and the numbering runs across stages.
        knowledge.known.add(ResearchNoteData.learnKey(ALCHEMY, 1));
        // The 9 ignis held appears as "5 / 5".
        knowledge.aspects.put("ignis", 9);
        TrackerSnapshot snapshot = TrackerSnapshot.read(player, ALCHEMY);
        assertEquals(tr("stage", 2, 2), snapshot.status());
        assertEquals(new TrackerSnapshot.Row(tr("theory", 2), ItemStack.EMPTY, true), snapshot.rows().get(1));
        // Enough ignis is held, but it is not discovered: its name stays hidden and the row is not met.
        assertEquals(new TrackerSnapshot.Row(tr("aspect", Component.translatable("tooltip.thaumaturge.aspect.unknown")),
                ItemStack.EMPTY, false, "5 / 5"), snapshot.rows().get(2));
    }

    private static TrackerSnapshot snapshot(String title, String status, int rows) {
        // Builds a snapshot of n identical unmet rows with icons left empty.
        return new TrackerSnapshot(Component.literal(title), Component.literal(status),
                Collections.nCopies(rows, new TrackerSnapshot.Row(Component.literal("row"), ItemStack.EMPTY, false)), false);
    }

    @Test
    void hudLayoutClipsPaginatesAndPlaces() {
        TrackerHud hud = new TrackerHud();
        Font font = new Font();
        // A window 100 wide is too narrow for the panel, so layout gives null.
        assertNull(hud.layout(font, snapshot("t", "s", 1), 100, 240));
        // A window 120 high is too short at full width, so layout also gives null.
        assertNull(hud.layout(font, snapshot("t", "s", 1), 427, 120));

        // Sixty words wrap into more title lines than allowed; the title is cut to 2 lines and the
        // last ends in an ellipsis. Seven rows fit 5 to a page.
        TrackerHud.Panel panel = hud.layout(font, snapshot("word ".repeat(60), "s", 7), 427, 400);
        assertEquals(2, panel.title().size());
        assertTrue(panel.title().get(1).text().endsWith("…"));
        assertEquals(5, panel.rows().size());
        hud.nextPage();
        // The second page holds the remaining 2 rows, because 7 = 5 + 2; an unchanged status keeps
        // the page.
        assertEquals(2, hud.layout(font, snapshot("t", "s", 7), 427, 400).rows().size());
        // A new status goes back to the first page.
        assertEquals(5, hud.layout(font, snapshot("t", "later", 7), 427, 400).rows().size());

        TrackerHud.Panel small = hud.layout(font, snapshot("t", "s", 1), 427, 240);
        // With no saved position the panel is 173 wide at x 246, which leaves 8 to the right edge
        // of a 427 window, and y is 54. Its height is not fixed by the test.
        assertEquals(new TrackerHud.Bounds(246, 54, 173, small.bounds(427, 240, null).height()), small.bounds(427, 240, null));
        // A position of (0.5, 1) puts x at half of 427 − 173 = 254, so 127, and sets the bottom
        // edge on the window's bottom.
        TrackerHud.Bounds dragged = small.bounds(427, 240, new TrackerPreferences.Position(0.5, 1));
        assertEquals(127, dragged.x());
        assertEquals(240, dragged.y() + dragged.height());
    }

    @Test
    void bookmarkStaysOnSmallScreens() {
        // On a 400 × 240 screen the bookmark sits at 112,212.
        TrackBookmark normal = new TrackBookmark(400, 240, false, button -> { });
        assertEquals(List.of(112, 212), List.of(normal.getX(), normal.getY()));
        TrackBookmark small = new TrackBookmark(20, 20, true, button -> { });
        // On a 20 × 20 screen with the flag set, it is kept inside at 4,4.
        assertEquals(List.of(4, 4), List.of(small.getX(), small.getY()));
    }
}
