/*
 * Exposes EntryDetailScreen's model field through a generated getter, read by casting a screen
 * instance to this interface.
 */
package org.evteza.thaumictracker.mixin;

import com.leclowndu93150.thaumaturge.client.screen.research.EntryDetailScreen;
import com.leclowndu93150.thaumaturge.client.screen.research.detail.EntryDetailModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EntryDetailScreen.class)
public interface EntryDetailScreenAccessor {
    @Accessor("model")
    EntryDetailModel thaumictracker$model();
}
