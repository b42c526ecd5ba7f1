// Stand-in for the research mod's model of the entry an entry screen shows.
package com.leclowndu93150.thaumaturge.client.screen.research.detail;

import net.minecraft.resources.Identifier;

public record EntryDetailModel(Identifier entryId) {
}
