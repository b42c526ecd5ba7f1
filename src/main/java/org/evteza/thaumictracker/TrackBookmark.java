/*
 * Draws an 18 by 24 pixel bookmark-shaped toggle button whose label, tooltip and colours reflect a
 * tracked flag. The constructor places it from the screen size, and setTracked keeps the flag,
 * message and tooltip in step. extractContents paints everything with filled rectangles rather
 * than a texture.
 */
package org.evteza.thaumictracker;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;

public final class TrackBookmark extends Button {
    private boolean tracked;

    public TrackBookmark(int screenWidth, int screenHeight, boolean tracked, OnPress onPress) {
        // Each position is clamped into the screen; Math.max(4, ...) keeps the upper bound at or
        // above 4 so Math.clamp gets a valid range, e.g. height 240 gives round(237.65) - 13 =
        // 225, clamped to 212.
        super(
                Math.clamp(Math.round(screenWidth / 2f - 88), 4, Math.max(4, screenWidth - 22)),
                Math.clamp(Math.round((screenHeight + 235.3f) / 2f) - 13, 4, Math.max(4, screenHeight - 28)),
                18,
                24,
                TrackerSnapshot.tr("track"),
                onPress,
                DEFAULT_NARRATION
        );
        // Applies the initial state, replacing the "track" label passed to super when tracked is
        // true.
        setTracked(tracked);
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
        setMessage(TrackerSnapshot.tr(tracked ? "untrack" : "track"));
        // Built after setMessage and on a copy, so the tooltip shows the new label while the label
        // stays unappended.
        setTooltip(Tooltip.create(getMessage().copy().append("\n").append(TrackerSnapshot.tr("track_tooltip"))));
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        var left = getX();
        var top = getY();
        var highlight = isHoveredOrFocused();
        var frame = highlight ? 0xffe0caa0 : 0xff8b7763;
        var fabric = tracked
                ? highlight ? 0xff80658f : 0xff655075
                : highlight ? 0xff625665 : 0xff493f4d;
        var face = tracked || highlight ? 0xfff0dec0 : 0xffb7a68d;
        graphics.fill(left + 2, top + 2, left + 19, top + 20, 0x48000000);
        // Two overlapping frame rectangles leave the four corner pixels empty, giving rounded
        // corners.
        graphics.fill(left + 1, top, left + 17, top + 19, frame);
        graphics.fill(left, top + 1, left + 18, top + 18, frame);
        graphics.fill(left + 1, top + 1, left + 17, top + 18, fabric);
        for (var row = 0; row < 5; row++) {
            // Each tail row narrows the frame halves by one pixel, widening the notch from 2
            // pixels at row 0 to 10 at row 4.
            graphics.fill(left, top + 18 + row, left + 8 - row, top + 19 + row, frame);
            graphics.fill(left + 10 + row, top + 18 + row, left + 18, top + 19 + row, frame);
            graphics.fill(left + 1, top + 18 + row, left + 7 - row, top + 19 + row, fabric);
            graphics.fill(left + 11 + row, top + 18 + row, left + 17, top + 19 + row, fabric);
        }
        graphics.fill(left + 3, top + 2, left + 15, top + 3, 0x30ffffff);
        graphics.fill(left + 6, top + 6, left + 12, top + 7, face);
        graphics.fill(left + 7, top + 7, left + 11, top + 10, face);
        graphics.fill(left + 5, top + 10, left + 13, top + 11, face);
        graphics.fill(left + 8, top + 11, left + 10, top + 15, face);
        // Only the tracked state gets the extra vertical stripe.
        if (tracked) {
            graphics.fill(left + 3, top + 4, left + 4, top + 16, 0xffd5b786);
        }
    }
}
