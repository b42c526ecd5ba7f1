/*
 * Lays out and draws the tracking panel at 0.8 scale. layout wraps the title, status, optional
 * ready message and requirement rows to the panel width, splits the rows into pages by a height
 * budget, and keeps the current page across frames. draw paints a Panel inside a scaled pose at
 * the Bounds computed by Panel.bounds. The in-game layer (through render) and the position screen
 * both call layout and draw, so they share this object's page state. nextPage and reset change
 * that state between frames.
 */
package org.evteza.thaumictracker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public final class TrackerHud {
    /**
     * Layout sizes are in unscaled units; multiplying by SCALE gives screen pixels, as
     * Panel.bounds does.
     */
    private static final float SCALE = 0.8f;
    private static final int WIDTH = 216;
    private static final int TEXT = 0xFFE2DBE9;
    private static final int MUTED = 0xFFA99EB2;
    private static final int MET = 0xFF8CC8A1;

    private int page;
    private int pages = 1;
    /**
     * Remembers the status last laid out; when the status component changes, paging jumps back to
     * the first page.
     */
    private Component lastStatus;

    public void nextPage() {
        // pages is never below 1, because reset sets 1 and paginate always returns at least one
        // section. With 3 pages, page 2 wraps to 0.
        page = (page + 1) % pages;
    }

    public void reset() {
        page = 0;
        pages = 1;
        lastStatus = null;
    }

    public void render(GuiGraphicsExtractor graphics, TrackerSnapshot snapshot, TrackerPreferences.Position position) {
        Minecraft mc = Minecraft.getInstance();
        // Hidden while any screen is open, the GUI is hidden or the debug overlay is shown.
        if (mc.player == null || mc.screen != null || mc.options.hideGui || mc.getDebugOverlay().showDebugScreen()) {
            return;
        }
        Panel panel = layout(mc.font, snapshot, graphics.guiWidth(), graphics.guiHeight());
        if (panel != null) {
            draw(graphics, mc.font, panel, panel.bounds(graphics.guiWidth(), graphics.guiHeight(), position));
        }
    }

    Panel layout(Font font, TrackerSnapshot snapshot, int guiWidth, int guiHeight) {
        // Leaves a 16-pixel margin and converts to unscaled units, capped at 216. For example,
        // guiWidth 150 gives (134 / 0.8) = 167, and guiWidth 300 gives 216.
        int width = Math.min(WIDTH, (int) ((guiWidth - 16) / SCALE));
        // Below these sizes layout returns null and nothing is drawn.
        if (width < 120 || guiHeight < 130) {
            return null;
        }

        // The 14 subtracted covers 7 units of padding on each side. Title, status and ready text
        // are each limited to two lines.
        List<FormattedCharSequence> title = lines(font, snapshot.title(), width - 14, 2);
        List<FormattedCharSequence> status = lines(font, snapshot.status(), width - 14, 2);
        List<FormattedCharSequence> ready = snapshot.ready()
                ? lines(font, TrackerSnapshot.tr("ready"), width - 14, 2) : List.of();
        // 7 top padding, 10 per title line, a 3 gap, 9 per status line and 7 before the rows. One
        // line each gives 36.
        int header = 7 + title.size() * 10 + 3 + status.size() * 9 + 7;
        int readyHeight = ready.isEmpty() ? 0 : ready.size() * 9 + 5;
        // Subtracts 54 and 48 pixels from the GUI height, converts to unscaled units, then removes
        // the header, ready block and 16 more, with a floor of 24. For example, height 240 and
        // header 36 give (138 / 0.8) = 172, then 172 - 36 - 16 = 120.
        int rowBudget = Math.max(24, (int) ((guiHeight - 54 - 48) / SCALE) - header - readyHeight - 16);
        List<List<RowLayout>> sections = paginate(font, snapshot.rows(), width, rowBudget);
        // The page count is recomputed every frame, so nextPage wraps on the current count.
        pages = sections.size();
        if (!snapshot.status().equals(lastStatus)) {
            page = 0;
            lastStatus = snapshot.status();
        }
        // floorMod pulls page back into range when the row count has shrunk since the last frame.
        page = Math.floorMod(page, pages);
        List<RowLayout> visible = sections.get(page);
        int rowsHeight = visible.stream().mapToInt(RowLayout::height).sum();
        // The footer shows the page number, the page count and the bound key name, and only when
        // there is more than one page.
        List<FormattedCharSequence> footer = pages > 1
                ? lines(font, TrackerSnapshot.tr("page", page + 1, pages, ThaumicTracker.NEXT_PAGE.getTranslatedKeyMessage()), width - 14, 1)
                : List.of();
        // 13 units for the footer line, plus 4 bottom padding.
        int height = header + rowsHeight + readyHeight + (footer.isEmpty() ? 0 : 13) + 4;
        return new Panel(width, height, header, title, status, ready, visible, footer);
    }

    /**
     * All coordinates below are unscaled. The finally block pops the pose even if drawing throws,
     * so later GUI drawing is not left scaled.
     */
    static void draw(GuiGraphicsExtractor graphics, Font font, Panel panel, Bounds bounds) {
        int width = panel.width();
        graphics.pose().pushMatrix();
        graphics.pose().translate(bounds.x(), bounds.y());
        graphics.pose().scale(SCALE, SCALE);
        try {
            graphics.fill(0, 0, width, panel.height(), 0xA0181520);
            graphics.fill(0, 0, width, 1, 0x605F4E70);
            graphics.fill(0, 0, 26, 1, 0xC0B69ACB);

            int lineY = 7;
            for (FormattedCharSequence line : panel.title()) {
                graphics.text(font, line, 7, lineY, TEXT, false);
                lineY += 10;
            }
            lineY += 3;
            for (FormattedCharSequence line : panel.status()) {
                graphics.text(font, line, 7, lineY, MUTED, false);
                lineY += 9;
            }

            // Rows start where the header height ends; the thin separator line sits 4 units above
            // them.
            int rowY = panel.header();
            graphics.fill(7, rowY - 4, width - 7, rowY - 3, 0x205F4E70);
            for (RowLayout layout : panel.rows()) {
                TrackerSnapshot.Row row = layout.row();
                int color = row.met() ? MET : TEXT;
                if (row.met()) {
                    // Small check mark
                    graphics.fill(6, rowY + 5, 7, rowY + 7, MET);
                    graphics.fill(7, rowY + 7, 8, rowY + 8, MET);
                    graphics.fill(8, rowY + 5, 9, rowY + 7, MET);
                    graphics.fill(9, rowY + 3, 10, rowY + 5, MET);
                } else {
                    graphics.fill(7, rowY + 6, 9, rowY + 8, 0x907D708C);
                }
                if (!row.icon().isEmpty()) {
                    graphics.pose().pushMatrix();
                    graphics.pose().translate(14, rowY + 1);
                    graphics.pose().scale(0.75f, 0.75f);
                    graphics.item(row.icon(), 0, 0);
                    graphics.pose().popMatrix();
                }
                // A one-line row is moved down 3 to sit roughly centered in the minimum 14-unit
                // row height.
                int textY = rowY + (layout.lines().size() == 1 ? 3 : 0);
                for (FormattedCharSequence line : layout.lines()) {
                    graphics.text(font, line, layout.textOffset(), textY, color, false);
                    textY += 9;
                }
                // The count is right-aligned 7 units from the panel's right edge, which is the
                // space paginate reserved.
                if (!row.count().isEmpty()) {
                    graphics.text(font, row.count(), width - 7 - font.width(row.count()), rowY + 3,
                            row.met() ? MET : MUTED, false);
                }
                rowY += layout.height();
            }

            // A 3 gap, 9 per line and 2 after: together these match readyHeight, which is lines *
            // 9 + 5.
            if (!panel.ready().isEmpty()) {
                rowY += 3;
                for (FormattedCharSequence line : panel.ready()) {
                    graphics.text(font, line, 7, rowY, MET, false);
                    rowY += 9;
                }
                rowY += 2;
            }
            // The footer is limited to one line in layout, so every line drawn here shares one y.
            for (FormattedCharSequence line : panel.footer()) {
                graphics.text(font, line, 7, rowY + 2, MUTED, false);
            }
        } finally {
            graphics.pose().popMatrix();
        }
    }

    /**
     * Text starts at offset 15, or 31 when an icon is present. Its width also loses 7 right
     * padding and the count width plus 7, with a floor of 24. A page closes at 5 rows or when the
     * next row would exceed the budget. A row taller than the budget still goes alone on a page,
     * because an empty page always takes the row. For budget 40 and 17-unit rows, a third row
     * gives 51 > 40 and starts a new page.
     */
    private static List<List<RowLayout>> paginate(Font font, List<TrackerSnapshot.Row> rows, int width, int budget) {
        List<List<RowLayout>> sections = new ArrayList<>();
        List<RowLayout> current = new ArrayList<>();
        int height = 0;
        for (TrackerSnapshot.Row row : rows) {
            int offset = row.icon().isEmpty() ? 15 : 31;
            int countWidth = row.count().isEmpty() ? 0 : font.width(row.count()) + 7;
            List<FormattedCharSequence> text = lines(font, row.text(), Math.max(24, width - offset - 7 - countWidth), 2);
            // One or two text lines give a height of 17 or 21.
            int rowHeight = Math.max(14, text.size() * 9) + 3;
            if (!current.isEmpty() && (current.size() >= 5 || height + rowHeight > budget)) {
                sections.add(current);
                current = new ArrayList<>();
                height = 0;
            }
            current.add(new RowLayout(row, text, offset, rowHeight));
            height += rowHeight;
        }
        // The last section is always added, even when there are no rows, so the caller always gets
        // at least one page.
        sections.add(current);
        return sections;
    }

    /**
     * Wraps text to width. If it needs more than limit lines, it rewraps narrower to leave room
     * for an ellipsis, keeps the first limit lines and appends the ellipsis to the last one kept.
     */
    private static List<FormattedCharSequence> lines(Font font, Component text, int width, int limit) {
        List<FormattedCharSequence> wrapped = font.split(text, width);
        if (wrapped.size() <= limit) {
            return wrapped;
        }
        // Too long: rewrap leaving room for an ellipsis and cut after the limit
        wrapped = font.split(text, Math.max(12, width - font.width("…")));
        List<FormattedCharSequence> clipped = new ArrayList<>(wrapped.subList(0, limit));
        clipped.set(limit - 1, FormattedCharSequence.composite(clipped.getLast(),
                FormattedCharSequence.forward("…", Style.EMPTY)));
        return clipped;
    }

    private record RowLayout(TrackerSnapshot.Row row, List<FormattedCharSequence> lines, int textOffset, int height) {
    }

    record Panel(int width, int height, int header, List<FormattedCharSequence> title,
            List<FormattedCharSequence> status, List<FormattedCharSequence> ready,
            List<RowLayout> rows, List<FormattedCharSequence> footer) {
        /**
         * Converts the unscaled size to pixels, rounding up; travel is the free room on each axis.
         * A null position places the panel 8 pixels from the right edge and 54 down (less if there
         * is no room); otherwise it uses fractions of travel. Width 216 gives 173 pixels, so on a
         * 400-pixel GUI travelX is 227 and x 0.5 becomes 114.
         */
        Bounds bounds(int guiWidth, int guiHeight, TrackerPreferences.Position position) {
            int pixelWidth = (int) Math.ceil(width * SCALE);
            int pixelHeight = (int) Math.ceil(height * SCALE);
            int travelX = Math.max(0, guiWidth - pixelWidth);
            int travelY = Math.max(0, guiHeight - pixelHeight);
            int x = position == null ? Math.max(0, travelX - 8) : (int) Math.round(travelX * position.x());
            int y = position == null ? Math.min(54, travelY) : (int) Math.round(travelY * position.y());
            return new Bounds(x, y, pixelWidth, pixelHeight);
        }
    }

    record Bounds(int x, int y, int width, int height) {
        /**
         * A half-open rectangle: the right and bottom edges are outside the panel.
         */
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }
}
