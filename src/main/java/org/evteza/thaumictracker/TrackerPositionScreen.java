/*
 * Screen for dragging the HUD panel into place. It lays out the current snapshot, or a built-in
 * two-row example, through the shared TrackerHud, and lets the left mouse button drag it. The
 * placement is stored as fractions of the free room and is passed to TrackerPreferences only when
 * the screen is removed. Reset returns to the default placement, and the title, hint and buttons
 * move to the side away from the panel.
 */
package org.evteza.thaumictracker;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class TrackerPositionScreen extends Screen {
    private final TrackerPreferences preferences;
    private final TrackerHud hud;
    private final TrackerSnapshot preview;
    /**
     * A working copy of the placement; null means the default placement.
     */
    private TrackerPreferences.Position position;
    private TrackerHud.Panel panel;
    private TrackerHud.Bounds bounds;
    private List<FormattedCharSequence> hint;
    private Button reset;
    private Button done;
    private int titleY;
    private boolean draggingPanel;
    private double grabX;
    private double grabY;

    TrackerPositionScreen(TrackerPreferences preferences, TrackerHud hud, TrackerSnapshot snapshot) {
        super(TrackerSnapshot.tr("position.title"));
        this.preferences = preferences;
        this.hud = hud;
        this.position = preferences.position();
        this.preview = snapshot == null ? example() : snapshot;
    }

    private static TrackerSnapshot example() {
        ItemStack iron = Items.IRON_INGOT.getDefaultInstance();
        ItemStack planks = Items.OAK_PLANKS.getDefaultInstance();
        // One met and one unmet row, so both the check mark style and the plain style show in the
        // preview.
        return new TrackerSnapshot(TrackerSnapshot.tr("position.example"),
                TrackerSnapshot.tr("stage", 1, 2), List.of(
                new TrackerSnapshot.Row(iron.getHoverName(), iron, true, "4 / 4"),
                new TrackerSnapshot.Row(planks.getHoverName(), planks, false, "2 / 4")), false);
    }

    @Override
    protected void init() {
        draggingPanel = false;
        // Runs on every init, including resizes. A null panel (too small a GUI) leaves nothing to
        // draw or drag.
        panel = hud.layout(font, preview, width, height);
        hint = font.split(TrackerSnapshot.tr("position.hint"), Math.max(1, width - 16));
        // Half the width minus margins, kept between 1 and 110.
        int buttonWidth = Math.clamp((width - 16) / 2, 1, 110);
        reset = addRenderableWidget(Button.builder(TrackerSnapshot.tr("position.reset"), button -> {
            position = null;
            updateBounds();
        }).bounds(width / 2 - buttonWidth - 3, 0, buttonWidth, 20).build());
        done = addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(width / 2 + 3, 0, buttonWidth, 20).build());
        // Must run after both buttons exist, since it sets their y.
        updateBounds();
    }

    private void updateBounds() {
        bounds = panel == null ? null : panel.bounds(width, height, position);
        // Place title and buttons on the side away from the panel
        boolean atTop = bounds != null && bounds.y() > height - bounds.y() - bounds.height();
        int buttonsY = atTop ? 22 + 10 * hint.size() : Math.max(0, height - 26);
        // The title sits 16 units plus the hint lines above the buttons.
        titleY = Math.max(0, buttonsY - 16 - 10 * hint.size());
        reset.setY(buttonsY);
        done.setY(buttonsY);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (panel != null) {
            TrackerHud.draw(graphics, font, panel, bounds);
        }
        // Starts a new layer so the title, hint and buttons draw over the panel.
        graphics.nextStratum();
        graphics.centeredText(font, title, width / 2, titleY, 0xFFFFFFFF);
        int y = titleY + 13;
        for (FormattedCharSequence line : hint) {
            graphics.centeredText(font, line, width / 2, y, 0xFFE0E0E0);
            y += 10;
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Buttons get the click first, so pressing them never starts a drag.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        double x = event.x();
        double y = event.y();
        if (event.button() == 0 && bounds != null && bounds.contains(x, y)) {
            draggingPanel = true;
            // Keeps the point under the cursor fixed, so the panel does not jump to the cursor.
            grabX = x - bounds.x();
            grabY = y - bounds.y();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (event.button() == 0 && draggingPanel) {
            int travelX = width - bounds.width();
            int travelY = height - bounds.height();
            // Turns the panel's top-left into a fraction of the free room, clamped to 0 to 1; this
            // is the inverse of Panel.bounds. With travel 227, a left edge at 113.5 gives 0.5.
            position = new TrackerPreferences.Position(
                    Math.clamp((event.x() - grabX) / travelX, 0.0, 1.0),
                    Math.clamp((event.y() - grabY) / travelY, 0.0, 1.0));
            updateBounds();
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && draggingPanel) {
            draggingPanel = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void removed() {
        // Saving here covers every way of closing the screen; setPosition skips the write when
        // nothing changed.
        preferences.setPosition(position);
    }
}
