// Stand-in for the research mod's aspect texts: an aspect's name is its id, capitalised.
package com.leclowndu93150.thaumaturge.api.aspect;

import net.minecraft.network.chat.Component;

public final class AspectComponents {
    public static Component name(String aspect) {
        return Component.literal(aspect.isEmpty() ? aspect : Character.toUpperCase(aspect.charAt(0)) + aspect.substring(1));
    }
}
