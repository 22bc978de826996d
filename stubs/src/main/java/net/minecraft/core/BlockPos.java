// Stand-in for Minecraft 1.20.1's net.minecraft.core.BlockPos: an immutable block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public BlockPos m_7949_() { return this; }
}
