/*
 * Saves tracker settings as pretty-printed JSON: visibility, an optional HUD position, and one
 * selected entry per context key. The constructor loads the file once and tolerates a missing
 * file, a null document and malformed fields. Each setter updates memory and rewrites the whole
 * file through a temporary file and a move. The coordinates are held as raw JSON elements, so
 * values that are not numbers are ignored.
 */
package org.evteza.thaumictracker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TrackerPreferences {
    private static final Logger LOGGER = LoggerFactory.getLogger(TrackerPreferences.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path path;
    /**
     * Maps contextKey hashes to entry id strings.
     */
    private final Map<String, String> selections = new HashMap<>();
    /**
     * Defaults to a visible panel with no saved position when no file exists.
     */
    private boolean visible = true;
    private Position position;

    public TrackerPreferences(Path path) {
        this.path = path;
        if (!Files.isRegularFile(path)) {
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            // Because Data has a no-argument constructor, Gson keeps its field default of true
            // when the JSON lacks visible.
            Data data = GSON.fromJson(reader, Data.class);
            if (data == null) {
                return;
            }
            visible = data.visible;
            double x = coordinate(data.hudX);
            double y = coordinate(data.hudY);
            // A position is kept only when both coordinates are finite numbers, clamped into 0 to
            // 1; otherwise the default placement applies.
            if (Double.isFinite(x) && Double.isFinite(y)) {
                position = new Position(Math.clamp(x, 0.0, 1.0), Math.clamp(y, 0.0, 1.0));
            }
            if (data.selections != null) {
                data.selections.forEach((key, value) -> {
                    // Null keys and values are dropped, so lookups never return a stored null.
                    if (key != null && value != null) {
                        selections.put(key, value);
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Cannot read Thaumic Tracker settings at {}", path, e);
        }
    }

    private static double coordinate(JsonElement value) {
        // A missing, non-primitive or non-numeric value becomes NaN, which fails the finiteness
        // check.
        return value instanceof JsonPrimitive number && number.isNumber() ? number.getAsDouble() : Double.NaN;
    }

    /** Hashes world and player into the key that selections are stored under. */
    public static String contextKey(String world, String player) {
        try {
            // SHA-256 of the world and player joined by a newline, written as 64 hex characters.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest((world + '\n' + player).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public String selected(String context) {
        return selections.get(context);
    }

    public boolean visible() {
        return visible;
    }

    Position position() {
        return position;
    }

    void setPosition(Position value) {
        // Records compare by value, so an unchanged position causes no write.
        if (Objects.equals(position, value)) {
            return;
        }
        position = value;
        save();
    }

    public void setVisible(boolean value) {
        visible = value;
        save();
    }

    public void select(String context, String entry) {
        // Clearing a selection removes its key, so untracked contexts leave nothing in the file.
        if (entry == null) {
            selections.remove(context);
        } else {
            selections.put(context, entry);
        }
        save();
    }

    private void save() {
        try {
            // Writes a .tmp sibling and then moves it over the target, so the file is never left
            // half-written. It falls back to a plain replace when the filesystem cannot move
            // atomically. A failure is logged, and the in-memory values stay.
            Files.createDirectories(path.toAbsolutePath().getParent());
            Path temp = path.resolveSibling(path.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(new Data(visible, selections, position)));
            try {
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            LOGGER.warn("Cannot save Thaumic Tracker settings at {}", path, e);
        }
    }

    /**
     * Fractions from 0 to 1 of the free room on each axis, as used by TrackerHud.Panel.bounds.
     */
    record Position(double x, double y) {
    }

    /**
     * Mirrors the JSON layout. hudX and hudY stay null when there is no position, and Gson leaves
     * null fields out by default.
     */
    private static final class Data {
        boolean visible = true;
        Map<String, String> selections;
        JsonElement hudX;
        JsonElement hudY;

        private Data() {
        }

        Data(boolean visible, Map<String, String> selections, Position position) {
            this.visible = visible;
            this.selections = selections;
            if (position != null) {
                hudX = new JsonPrimitive(position.x());
                hudY = new JsonPrimitive(position.y());
            }
        }
    }
}
