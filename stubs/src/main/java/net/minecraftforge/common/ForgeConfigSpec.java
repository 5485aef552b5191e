// Stand-in for Forge, not Forge.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {
    private final List<ConfigValue<Object>> values;

    private ForgeConfigSpec(List<ConfigValue<Object>> values) { this.values = values; }

    // Reads the TOML file through night-config. A setting the file lacks (all of them when there
    // is no file) is written with its default and comment; one that fails its check reads as its
    // default, and a whole number reads as a double where a double is defined.
    public void load(Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build()) {
            config.load();
            boolean missing = false;
            for (ConfigValue<Object> v : values) {
                if (!config.contains(v.path)) {
                    config.set(v.path, v.defaultValue);
                    if (v.comment != null) config.setComment(v.path, " " + v.comment);
                    missing = true;
                }
                Object raw = config.get(v.path);
                // A value that fails its check stays wrong in the file, since only missing
                // settings trigger the save below, whereas Forge corrects and saves it too.
                v.value = !v.valid.test(raw) ? v.defaultValue : v.defaultValue instanceof Double ? ((Number) raw).doubleValue() : raw;
            }
            if (missing) config.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<Object>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(), path, defaultValue, Boolean.class::isInstance); }

        public <T> ConfigValue<T> define(String path, T defaultValue) { return add(new ConfigValue<>(), path, defaultValue, defaultValue.getClass()::isInstance); }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(), path, defaultValue, raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(), path, defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(), path, defaultValue, raw -> raw instanceof Integer i && i >= min && i <= max);
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }

        // A comment belongs to the one define that follows it.
        private <V extends ConfigValue<?>> V add(V value, String path, Object defaultValue, Predicate<Object> valid) {
            ConfigValue<Object> v = (ConfigValue<Object>) value;
            v.path = path;
            v.value = v.defaultValue = defaultValue;
            v.valid = valid;
            v.comment = comment;
            comment = null;
            values.add(v);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private String path, comment;
        private T defaultValue, value;
        private Predicate<Object> valid;

        /**
         * Before load this gives the default, where Forge throws IllegalStateException because no
         * config is loaded yet.
         */
        public T get() { return value; }
        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {}
    public static class IntValue extends ConfigValue<Integer> {}
    public static class DoubleValue extends ConfigValue<Double> {}
}
