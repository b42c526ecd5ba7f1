// Stand-in for the game's text component: literal or translatable text with appended parts, equal by value.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The game's Component is an interface whose texts carry a style; here it is one mutable class
 * with no style, so equality ignores style.
 */
public final class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final Object[] args;
    private final boolean translatable;
    private final List<Object> siblings = new ArrayList<>();

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true);
    }

    /** Adds the English text of assets/NAMESPACE/lang/en_us.json on the class path, if there is one. */
    public static void loadLanguage(String namespace) throws IOException {
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                LANGUAGE.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType()));
            }
        }
    }

    public Component copy() {
        Component copy = new Component(text, args, translatable);
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** Appends a String or a Component. */
    public Component append(Object part) {
        // Any object is accepted and shown with String.valueOf, while the game's append takes only
        // a component or a string.
        siblings.add(part);
        return this;
    }

    /** An unknown key shows as itself; arguments take %s or %1$s. */
    public String getString() {
        StringBuilder out = new StringBuilder(translatable
                ? String.format(LANGUAGE.getOrDefault(text, text), Arrays.stream(args).map(Component::string).toArray())
                : text);
        siblings.forEach(part -> out.append(string(part)));
        return out.toString();
    }

    private static String string(Object part) {
        return part instanceof Component component ? component.getString() : String.valueOf(part);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Component that && translatable == that.translatable && text.equals(that.text)
                && Arrays.equals(args, that.args) && siblings.equals(that.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, Arrays.hashCode(args), siblings);
    }
}
