// Stand-in for the game's button: a left click inside it presses it; drawing records it as a widget.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Only hover counts in isHoveredOrFocused here, while the game's widget also returns true when
 * focused; the narration argument is ignored, and the builder's size stays zero without bounds
 * instead of the game's default 150 by 20.
 */
public class Button {
    protected static final CreateNarration DEFAULT_NARRATION = Supplier::get;

    private int x;
    private int y;
    private final int width;
    private final int height;
    private final OnPress onPress;
    private Component message;
    private Tooltip tooltip;
    private boolean hovered;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        Component createNarrationMessage(Supplier<Component> message);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isHoveredOrFocused() {
        return hovered;
    }

    private boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * Unlike the game's widget, this makes no active or visible check and plays no click sound
     * before pressing.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0 || !contains(event.x(), event.y())) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        hovered = contains(mouseX, mouseY);
        graphics.record("button \"" + message.getString() + "\" " + width + "x" + height
                + (tooltip == null ? "" : " tooltip \"" + tooltip.message().getString().replace("\n", " / ") + "\""), x, y);
        extractContents(graphics, mouseX, mouseY, partialTick);
    }

    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width;
        private int height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }
    }
}
