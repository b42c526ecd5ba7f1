// Stand-in for the research mod's aspect amount.
package com.leclowndu93150.thaumaturge.api.aspect;

public record AspectInstance(String aspect, int amount) {
}
