// Stand-in for Forge's ForgeConfigSpec: typed values with defaults, loaded by the host as from a config file.
package net.minecraftforge.common;

import java.util.*;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Host: values by dotted path; a missing or invalid one gets its default. */
    public void load(Map<String, Object> file) {
        for (ConfigValue<?> v : values) v.load(file.get(v.path));
        loaded = true;
    }

    public void unload() { loaded = false; }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Comment lines are dropped, where Forge writes them into the config file.
         */
        public Builder comment(String... lines) { return this; }
        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        private <V extends ConfigValue<?>> V add(V v) { values.add(v); return v; }
        private String path(String name) { return String.join(".", path) + (path.isEmpty() ? "" : ".") + name; }
        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), def)); }
        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(path(name), def, min, max)); }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public abstract static class ConfigValue<T> {
        final String path;
        private final T def;
        ForgeConfigSpec spec;
        private T value;

        ConfigValue(String path, T def) { this.path = path; this.def = def; }
        abstract T correct(Object raw);
        void load(Object raw) { value = correct(raw); }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public T getDefault() { return def; }
        /**
         * Throws before load and turns an invalid value into the default; Forge's set stores the
         * value as given.
         */
        public void set(T v) { get(); value = correct(v); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) { super(path, def); }
        Boolean correct(Object raw) { return raw instanceof Boolean b ? b : getDefault(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(String path, double def, double min, double max) { super(path, def); this.min = min; this.max = max; }
        Double correct(Object raw) { return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : getDefault(); }
    }
}
