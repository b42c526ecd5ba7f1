// Stand-in for the game's font: every character is 6 wide, and split wraps at spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    /** Wraps to lines no wider than width; a word wider than that is broken. */
    public List<FormattedCharSequence> split(Component text, int width) {
        int max = Math.max(1, width / 6);
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (joined.length() <= max) {
                line = joined;
                continue;
            }
            if (!line.isEmpty()) {
                lines.add(new FormattedCharSequence(line));
            }
            for (line = word; line.length() > max; line = line.substring(max)) {
                lines.add(new FormattedCharSequence(line.substring(0, max)));
            }
        }
        lines.add(new FormattedCharSequence(line));
        return lines;
    }
}
