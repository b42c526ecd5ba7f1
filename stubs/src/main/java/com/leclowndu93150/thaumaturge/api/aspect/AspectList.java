// Stand-in for the research mod's list of aspect amounts.
package com.leclowndu93150.thaumaturge.api.aspect;

import java.util.List;

public record AspectList(List<AspectInstance> entries) {
}
