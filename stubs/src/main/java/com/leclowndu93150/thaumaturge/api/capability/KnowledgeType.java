// Stand-in for the research mod's kinds of knowledge.
package com.leclowndu93150.thaumaturge.api.capability;

public enum KnowledgeType { OBSERVATION, THEORY }
