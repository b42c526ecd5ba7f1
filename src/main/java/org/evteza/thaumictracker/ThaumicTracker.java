/*
 * Client-only mod entry point that lets the player pick one entry on the entry detail screen and
 * shows that entry's progress as a HUD panel. The constructor registers key, HUD-layer,
 * client-tick and screen-init listeners. On each tick, updateSession detects a new connection,
 * derives a per-world, per-player context key and loads that context's stored selection from
 * TrackerPreferences. refresh rebuilds the TrackerSnapshot every 10 ticks, and the registered
 * layer draws it through TrackerHud. Pressing the bookmark added to EntryDetailScreen toggles the
 * selection, saves it and makes the panel visible.
 */
package org.evteza.thaumictracker;

import com.leclowndu93150.thaumaturge.client.screen.research.EntryDetailScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.evteza.thaumictracker.mixin.EntryDetailScreenAccessor;
import org.lwjgl.glfw.GLFW;

@Mod(value = ThaumicTracker.ID, dist = Dist.CLIENT)
public final class ThaumicTracker {
    public static final String ID = "thaumictracker";
    private static final KeyMapping.Category CATEGORY = new KeyMapping.Category(Identifier.fromNamespaceAndPath(ID, "main"));
    public static final KeyMapping TOGGLE = new KeyMapping("key.thaumictracker.toggle", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_J, CATEGORY);
    public static final KeyMapping NEXT_PAGE = new KeyMapping("key.thaumictracker.next_page", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_RIGHT_BRACKET, CATEGORY);
    private static final KeyMapping POSITION = new KeyMapping("key.thaumictracker.position", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K, CATEGORY);

    /**
     * Settings are read from thaumictracker.json in the config folder once, when the mod is
     * constructed; after that, every change is written back through the setters.
     */
    private final TrackerPreferences preferences = new TrackerPreferences(FMLPaths.CONFIGDIR.get()
            .resolve("thaumictracker.json"));
    private final TrackerHud hud = new TrackerHud();
    /**
     * Holds the last seen connection and is compared only by identity, so a join or reconnect
     * produces a new object and triggers a session reload.
     */
    private Object connection;
    /**
     * Null while no world is loaded; the bookmark handler ignores presses in that state.
     */
    private String context;
    private Identifier selected;
    private TrackerSnapshot snapshot;
    /**
     * Counts client ticks since the last session reset and drives the 10-tick refresh cadence.
     */
    private int ticks;

    public ThaumicTracker(IEventBus modBus) {
        modBus.addListener(this::registerKeys);
        modBus.addListener(this::registerHud);
        NeoForge.EVENT_BUS.addListener(this::tick);
        NeoForge.EVENT_BUS.addListener(this::initScreen);
    }

    private void registerKeys(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        event.register(TOGGLE);
        event.register(NEXT_PAGE);
        event.register(POSITION);
    }

    private void registerHud(RegisterGuiLayersEvent event) {
        // The layer draws above the experience level and only when the panel is visible, an entry
        // is selected and a snapshot exists.
        event.registerAbove(VanillaGuiLayers.EXPERIENCE_LEVEL, Identifier.fromNamespaceAndPath(ID, "research"), (graphics, delta) -> {
            if (preferences.visible() && selected != null && snapshot != null) {
                hud.render(graphics, snapshot, preferences.position());
            }
        });
    }

    private void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        updateSession(mc);
        if (mc.player == null || mc.level == null) {
            return;
        }
        // Keys act only with no screen open. Each while loop drains every queued press, so two
        // toggle presses in one tick cancel each other out.
        if (mc.screen == null) {
            while (TOGGLE.consumeClick()) {
                preferences.setVisible(!preferences.visible());
            }
            while (NEXT_PAGE.consumeClick()) {
                hud.nextPage();
            }
            while (POSITION.consumeClick()) {
                // Later queued presses in the same tick see the screen just opened and are
                // skipped, so only one position screen opens.
                if (mc.screen == null) {
                    mc.setScreen(new TrackerPositionScreen(preferences, hud, snapshot));
                }
            }
        }
        // Re-read the tracked entry's progress every 10 ticks
        if (++ticks % 10 != 0) {
            return;
        }
        // With ticks restarting at 0 on each reset, ticks 1 to 9 return early and tick 10
        // refreshes, then 20, 30 and so on.
        refresh(mc);
    }

    private void updateSession(Minecraft mc) {
        // Leaving the world clears the selection and snapshot so that one world's entry is never
        // shown in another.
        if (mc.player == null || mc.level == null || mc.getConnection() == null) {
            connection = null;
            context = null;
            selected = null;
            snapshot = null;
            ticks = 0;
            hud.reset();
            return;
        }
        // Same connection object as before: the context is already loaded, so the rest runs once
        // per connection.
        if (connection == mc.getConnection()) {
            return;
        }
        connection = mc.getConnection();
        String world;
        // Singleplayer keys on the normalized absolute save folder, a listed server on its
        // address, and anything else on the socket's remote address. The prefixes keep the three
        // kinds of key apart.
        if (mc.getSingleplayerServer() != null) {
            world = "local:" + mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
        } else if (mc.getCurrentServer() != null) {
            world = "server:" + mc.getCurrentServer().ip;
        } else {
            world = "remote:" + mc.getConnection().getConnection().getRemoteAddress();
        }
        // Combining the world with the player UUID gives each account its own selection per world.
        context = TrackerPreferences.contextKey(world, mc.player.getUUID().toString());
        String stored = preferences.selected(context);
        // tryParse yields null for a malformed stored id, which leaves nothing selected.
        selected = stored == null ? null : Identifier.tryParse(stored);
        hud.reset();
        refresh(mc);
    }

    private void refresh(Minecraft mc) {
        // A null snapshot makes the HUD layer draw nothing.
        snapshot = selected == null || mc.player == null ? null : TrackerSnapshot.read(mc.player, selected);
    }

    private void initScreen(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof EntryDetailScreen screen)) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Syncs the session here as well, so context and selected match the current connection
        // even if no tick has run since joining.
        updateSession(mc);
        Identifier entry = ((EntryDetailScreenAccessor) screen).thaumictracker$model().entryId();
        TrackBookmark button = new TrackBookmark(screen.width, screen.height, entry.equals(selected), pressed -> {
            // The session may have changed between screen init and the press; without a context
            // there is nowhere to store the choice, so the press is ignored.
            updateSession(mc);
            if (context == null) {
                return;
            }
            // Pressing the tracked entry clears it; pressing any other entry replaces the previous
            // one, so at most one entry is tracked per context.
            selected = entry.equals(selected) ? null : entry;
            preferences.select(context, selected == null ? null : selected.toString());
            // Turns the panel on when something is newly tracked, so the choice is shown
            // immediately.
            if (selected != null && !preferences.visible()) {
                preferences.setVisible(true);
            }
            // Rows now belong to a different entry, so paging restarts. The snapshot is rebuilt at
            // once instead of waiting up to 10 ticks.
            hud.reset();
            refresh(mc);
            ((TrackBookmark) pressed).setTracked(entry.equals(selected));
        });
        event.addListener(button);
    }
}
