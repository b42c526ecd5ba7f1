// Stand-in for the game's formatted line of text: its plain characters.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text) {
    public static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence(text);
    }

    public static FormattedCharSequence composite(FormattedCharSequence first, FormattedCharSequence second) {
        return new FormattedCharSequence(first.text() + second.text());
    }
}
