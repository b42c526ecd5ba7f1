// Stand-in for the game's registry access: the registries a world holds, by key.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public record RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> lookup(ResourceKey<Registry<T>> key) {
        return Optional.ofNullable((Registry<T>) registries.get(key));
    }
}
