// Stand-in for the research mod's theory notes: one id per theory of an entry, known once learned.
package com.leclowndu93150.thaumaturge.content.research.note;

import net.minecraft.resources.Identifier;

public final class ResearchNoteData {
    public static Identifier learnKey(Identifier entry, int theory) {
        return Identifier.fromNamespaceAndPath(entry.namespace(), entry.path() + "/theory_" + theory);
    }
}
