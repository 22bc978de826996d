package com.selradex.immersiveenchanting.api;

/**
 * The resolved costs of a ritual and its displayed requirement.
 */
public record CostSnapshot(int xpLevels, int xpPoints, int lapis, int displayedRequirement) {}
