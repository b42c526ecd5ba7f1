// Stand-in for the game's GUI drawing: no renderer, it records each text, item and widget drawn
// with its position after pose(), so that a frame can be printed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public final class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void nextStratum() {
    }

    /**
     * Draws and records nothing, so fills never appear in a printed frame; the game's fill paints
     * the rectangle.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text \"" + text + "\" #" + Integer.toHexString(color).toUpperCase(), x, y);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, new FormattedCharSequence(text.getString()), x, y, color);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.text(), x - font.width(text.text()) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        record("item " + stack.getHoverName().getString() + " x" + stack.count(), x, y);
    }

    public void record(String what, int x, int y) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add(what + " at " + Math.round(at.x) + "," + Math.round(at.y));
    }
}
