// Stand-in for the game's registry keys: a registry's id and an entry's id.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "root"), id);
    }

    public static <T> ResourceKey<T> create(ResourceKey<Registry<T>> registry, Identifier id) {
        return new ResourceKey<>(registry.location(), id);
    }
}
