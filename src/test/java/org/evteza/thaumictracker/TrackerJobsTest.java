/*
 * Drives the mod end to end, one test per player job. Each play call starts StandInClient with the
 * temporary game folder, a player name and the research definitions, feeds it a newline-separated
 * command script and returns everything it printed. Tests then check that output, or the settings
 * JSON the mod wrote under config. Frames are cut apart on "end of frame", so index n is what the
 * nth render drew. When one test calls play more than once, the calls share its game folder, so a
 * later session reads the settings an earlier one saved.
 */
package org.evteza.thaumictracker;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.evteza.standin.StandInClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job as a player runs it: the mod loaded and driven by the stand-in client. */
class TrackerJobsTest {
    /**
     * Joins the local world saves/w, sends the known command for alchemy, opens its entry, clicks
     * at 130,220 and closes the screen. The bookmark test shows that this click toggles tracking.
     * Other tests append commands after it.
     */
    private static final String TRACK = "join local saves/w\nknown thaumaturge:alchemy\nopen thaumaturge:alchemy\n"
            + "click 130 220\nkey escape\n";
    /**
     * The HUD title as the recorded drawing prints it: quoted text, then the ARGB colour in
     * upper-case hex. Finding it in a frame means the panel was drawn.
     */
    private static final String HUD_TITLE = "\"Basic Alchemy\" #FFE2DBE9";

    /**
     * JUnit gives each test method a fresh folder, so no settings carry from one test to the next.
     */
    @TempDir
    Path game;

    private String play(String player, String commands) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Arguments are the game folder, the player name and the research file. The PrintStream
        // flushes on each line into the byte buffer.
        StandInClient.launch(new String[] {game.toString(), player, "stubs/research.json"},
                new ByteArrayInputStream(commands.getBytes(UTF_8)), new PrintStream(out, true, UTF_8));
        return out.toString(UTF_8);
    }

    private JsonObject settings() throws Exception {
        // Throws if the mod never wrote config/thaumictracker.json in this folder.
        return JsonParser.parseString(Files.readString(game.resolve("config/thaumictracker.json"))).getAsJsonObject();
    }

    @Test
    void loadingRegistersKeysAndHudLayer() throws Exception {
        String out = play("Steve", "");
        // Matched as one string, so the three key labels must appear in this order and on adjacent
        // lines.
        assertTrue(out.contains("key J: Toggle research tracker\nkey ]: Next tracker page\nkey K: Move research tracker\n"));
        // Expects the tracker layer registered right after the vanilla experience level layer.
        assertTrue(out.contains("gui layers: [minecraft:experience_level, thaumictracker:research]"));
    }

    @Test
    void bookmarkTracksAndUntracksUnderWorldAndPlayer() throws Exception {
        // Builds the same key the mod is expected to store selections under: "local:" plus the
        // absolute, normalised world path, and Steve's offline UUID, which is name-based from
        // "OfflinePlayer:Steve".
        String context = TrackerPreferences.contextKey("local:" + Path.of("saves/w").toAbsolutePath().normalize(),
                UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(UTF_8)).toString());
        // The first session's click tracks the entry, so the re-rendered screen offers Untrack.
        assertTrue(play("Steve", "join local saves/w\nopen thaumaturge:alchemy\nclick 130 220\nrender").contains("button \"Untrack\""));
        assertEquals("thaumaturge:alchemy", settings().getAsJsonObject("selections").get(context).getAsString());
        // A second session in the same folder clicks again; this untracks, and the selection is
        // removed rather than stored empty.
        assertTrue(play("Steve", "join local saves/w\nopen thaumaturge:alchemy\nclick 130 220\nrender").contains("button \"Track\""));
        assertTrue(settings().getAsJsonObject("selections").isEmpty());
    }

    @Test
    void hudShowsProgressAndFollowsThePlayer() throws Exception {
        // frames[0] is before the ingots are given; frames[1] follows seven ingots and ten ticks.
        String[] frames = play("Steve", TRACK + "render\ngive minecraft:iron_ingot 7\ntick 10\nrender").split("end of frame");
        assertTrue(frames[0].contains(HUD_TITLE) && frames[0].contains("text \"Stage 1 of 2\""));
        // The unmet count is drawn in one colour.
        assertTrue(frames[0].contains("text \"0 / 4\" #FFA99EB2"));
        // Seven ingots are held but the count stops at the needed 4, and the met colour differs.
        assertTrue(frames[1].contains("text \"4 / 4\" #FF8CC8A1"));
    }

    @Test
    void toggleKeyHidesHudAndIsSaved() throws Exception {
        // The tick lets the mod consume the queued key click before the frame is rendered.
        assertFalse(play("Steve", TRACK + "key j\ntick 1\nrender").contains(HUD_TITLE));
        assertFalse(settings().get("visible").getAsBoolean());
    }

    @Test
    void nextPageKeyTurnsThePage() throws Exception {
        // A 140-high window cannot fit every row, so the panel splits into 3 pages; the page key
        // moves to page 2 on the next tick.
        String[] frames = play("Steve", TRACK + "size 427 140\nrender\nkey ]\ntick 1\nrender").split("end of frame");
        assertTrue(frames[0].contains("text \"Page 1/3 (])\""));
        assertTrue(frames[1].contains("text \"Page 2/3 (])\""));
    }

    @Test
    void positionScreenDragsResetsAndSaves() throws Exception {
        // Key k opens the position screen. The panel is grabbed at 250,60 and dropped at 150,60,
        // and the title is drawn at 152,60.
        String out = play("Steve", TRACK + "key k\ntick 1\nclick 250 60\ndrag 150 60\nrelease 150 60\nrender\nkey escape");
        assertTrue(out.contains("text \"Basic Alchemy\" #FFE2DBE9 at 152,60"));
        // The panel is 173 wide in a 427 window: 254 of travel, and the grab point was 4 from its edge.
        assertEquals(146.0 / 254, settings().get("hudX").getAsDouble(), 1e-9);
        // The new left edge is 146 = 150 − 4, saved as a share of the travel rather than in
        // pixels. A later session clicks 150,220 on the position screen, which resets the panel:
        // hudX is removed from the file, not written as a default.
        play("Steve", "join local saves/w\nkey k\ntick 1\nclick 150 220\nkey escape");
        assertFalse(settings().has("hudX"));
    }

    @Test
    void settingsSurviveARestart() throws Exception {
        // Hiding and then showing again leaves the HUD visible in the saved file.
        play("Steve", TRACK + "key j\ntick 1\nkey j\ntick 1");
        // After a restart the selection and visibility come back on join, with no entry screen
        // reopened.
        assertTrue(play("Steve", "join local saves/w\ntick 1\nrender").contains(HUD_TITLE));
    }

    @Test
    void eachWorldAndPlayerHasItsOwnSelection() throws Exception {
        // The server join and the leave each switch away from the local world's context; rejoining
        // the local world switches back.
        String[] frames = play("Steve", TRACK + "join server example.org\ntick 1\nrender\nleave\ntick 1\nrender\n"
                + "join local saves/w\ntick 1\nrender").split("end of frame");
        assertFalse(frames[0].contains(HUD_TITLE) || frames[1].contains(HUD_TITLE));
        assertTrue(frames[2].contains(HUD_TITLE));
        // Alex in the same world has his own empty selection.
        assertFalse(play("Alex", "join local saves/w\ntick 1\nrender").contains(HUD_TITLE));
    }
}
