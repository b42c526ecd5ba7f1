// Stand-in for the loader's GUI layer registration event: layers are drawn in their order here.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class RegisterGuiLayersEvent extends Event {
    public final List<Identifier> ids = new ArrayList<>(List.of(VanillaGuiLayers.EXPERIENCE_LEVEL));
    /**
     * The game's experience level layer is a no-op here, so it draws nothing.
     */
    public final List<Layer> layers = new ArrayList<>(List.of((graphics, delta) -> { }));

    public interface Layer {
        void render(GuiGraphicsExtractor graphics, float partialTick);
    }

    public void registerAbove(Identifier other, Identifier id, Layer layer) {
        int index = ids.indexOf(other) + 1;
        ids.add(index, id);
        layers.add(index, layer);
    }
}
