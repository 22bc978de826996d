// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.ContainerLevelAccess: the level and position a menu belongs to, if any.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    ContainerLevelAccess NULL = new ContainerLevelAccess() {
        public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> f) { return Optional.empty(); }
    };

    static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            // A function that returns null gives an empty Optional here; vanilla wraps the result
            // with Optional.of, which throws on null.
            public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> f) { return Optional.ofNullable(f.apply(level, pos)); }
        };
    }

    <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> f);

    default void execute(BiConsumer<Level, BlockPos> action) { m_6721_((l, p) -> { action.accept(l, p); return null; }); }
}
