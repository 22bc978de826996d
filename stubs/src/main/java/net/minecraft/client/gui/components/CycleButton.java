// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.CycleButton: a button cycling through values ("name: value").
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> { void onValueChange(CycleButton<T> button, T value); }

    private final Builder<T> kind;
    private final Component name;
    private final OnValueChange<T> onChange;
    private int index;

    private CycleButton(Builder<T> kind, int x, int y, int w, int h, Component name, OnValueChange<T> onChange) {
        super(x, y, w, h, name);
        this.kind = kind; this.name = name; this.onChange = onChange;
        index = Math.max(0, kind.values.indexOf(kind.initial));
        label();
    }

    private void label() { message = Component.literal(name.getString() + ": " + kind.toText.apply(getValue()).getString()); }

    public T getValue() { return kind.values.get(index); }

    /**
     * This always steps forward and wraps to the first value, unlike Minecraft's CycleButton,
     * which steps backward while Shift is held.
     */
    @Override public void onClick() {
        index = (index + 1) % kind.values.size();
        label();
        onChange.onValueChange(this, getValue());
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> toText) { return new Builder<>(toText); }

    public static final class Builder<T> {
        private final Function<T, Component> toText;
        private List<T> values = List.of();
        private T initial;

        Builder(Function<T, Component> toText) { this.toText = toText; }

        @SafeVarargs public final Builder<T> m_168961_(T... values) { this.values = List.of(values); return this; }
        public Builder<T> m_168948_(T value) { initial = value; return this; }
        public CycleButton<T> m_168936_(int x, int y, int w, int h, Component name, OnValueChange<T> onChange) { return new CycleButton<>(this, x, y, w, h, name, onChange); }
    }
}
