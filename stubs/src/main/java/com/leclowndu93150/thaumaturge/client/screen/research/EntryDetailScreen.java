// Stand-in for the research mod's entry screen: one entry, held in a private field, titled with its name.
package com.leclowndu93150.thaumaturge.client.screen.research;

import com.leclowndu93150.thaumaturge.client.screen.research.detail.EntryDetailModel;
import com.leclowndu93150.thaumaturge.content.research.note.ResearchNotes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

public class EntryDetailScreen extends Screen {
    private final EntryDetailModel model;

    public EntryDetailScreen(Identifier entry) {
        super(ResearchNotes.entryName(Minecraft.getInstance().player.registryAccess(), entry));
        model = new EntryDetailModel(entry);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(font, title, width / 2, 20, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
