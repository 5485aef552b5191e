/*
 * Declares the mod's Forge configuration and turns its free-text override lines into lookup maps.
 * A static initializer registers every global cap setting, the four override lists and the shield
 * UI options on one builder, then builds SPEC from them. Global settings are read straight from
 * the public value fields. The override lists are raw strings that bake() parses into MobOverride
 * records, stored in four static maps keyed by the text before each line's first semicolon. Those
 * maps are filled only inside bake(), so it has to run once the spec's values are available and
 * again whenever they change.
 */
package com.telrivio.damagecaps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.Builder BUILDER;

    public static ForgeConfigSpec.BooleanValue globalPlayerAttacksOnly;

    public static ForgeConfigSpec.ConfigValue<List<? extends String>> flatCappedMobs;
    public static ForgeConfigSpec.DoubleValue flatDamageLimit;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> percentCappedMobs;
    public static ForgeConfigSpec.DoubleValue maxHealthPercentage;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> minHitMobs;
    public static ForgeConfigSpec.IntValue minHitsRequired;
    public static ForgeConfigSpec.ConfigValue<String> globalMinHitsMode;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> totalHitMobsFlat;
    public static ForgeConfigSpec.DoubleValue totalHitsFlatDamageLimit;
    public static ForgeConfigSpec.IntValue totalHitsFlatRequired;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> totalHitMobsPercentage;
    public static ForgeConfigSpec.DoubleValue totalHitsPercentageLimit;
    public static ForgeConfigSpec.IntValue totalHitsPercentageRequired;
    public static ForgeConfigSpec.DoubleValue minimumDamageToCount;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> thresholdMobs;
    public static ForgeConfigSpec.DoubleValue healthThresholdPercentage;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> bypassItems;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> bypassDamageTypes;

    public static ForgeConfigSpec.ConfigValue<List<? extends String>> customMobSettings;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> tagMobSettings;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> itemMobSettings;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> attackerMobSettings;

    public static ForgeConfigSpec.BooleanValue enableVisualUI;
    public static ForgeConfigSpec.DoubleValue uiShieldScale;
    public static ForgeConfigSpec.DoubleValue uiShieldOffsetX;
    public static ForgeConfigSpec.DoubleValue uiShieldOffsetY;

    /**
     * One parsed override line. Where a key is absent from the line, parseConfigList leaves the
     * floats at -1, hits and minHits at 0, resetTime at 100, the speeds at 0.05 and 0.1, and
     * minHitsMode at ALWAYS. The three Boolean fields stay null, so a missing setting can be told
     * apart from an explicit false.
     */
    public record MobOverride(
        float flat, float percent, 
        float bonusFlat, float bonusPercent, 
        float totalFlat, float totalPercent,
        int hits, int minHits, String minHitsMode,
        float adapt, float minSpeed, float maxSpeed, 
        int resetTime, float threshold, float trigger, Set<String> bypassTypes,
        Boolean playerOnly, Boolean questionMark, Boolean exclamationMark
    ) {}

    /**
     * Each key maps to a list because several lines may share a key; records are appended in
     * config order and none replaces another.
     */
    public static final Map<String, List<MobOverride>> customOverridesMap = new HashMap<>();
    public static final Map<String, List<MobOverride>> tagOverridesMap = new HashMap<>();
    public static final Map<String, List<MobOverride>> itemMobOverridesMap = new HashMap<>();
    public static final Map<String, List<MobOverride>> attackerMobOverridesMap = new HashMap<>();

    static {
        BUILDER = new ForgeConfigSpec.Builder();

        // Each comment() call attaches to the define that follows it, so a comment and its define
        // must stay next to each other when settings are reordered.
        BUILDER.comment("If true, damage caps will ONLY apply when the attacker is a Player. Non-player attacks (like skeletons or dogs) will bypass the caps unless explicitly configured with 'playeronly=false' in advanced settings.");
        // The numeric prefix is part of the stored key name, so renaming a key leaves values saved
        // under the old name unread.
        globalPlayerAttacksOnly = BUILDER.define("00_globalPlayerAttacksOnly", true);

        BUILDER.comment("Mobs listed here won't take more damage than the value defined in Flat Damage Limit per hit.");
        // The validator accepts only String elements; whether an entry names a real mob is not
        // checked here.
        flatCappedMobs = BUILDER.defineList("01_flatCappedMobs", new ArrayList<>(), obj -> obj instanceof String);
        flatDamageLimit = BUILDER.defineInRange("02_flatDamageLimit", 10.0, 0.0, 1000.0);

        BUILDER.comment("Mobs listed here won't take more damage than the % of their health defined in Max Health Percentage.");
        percentCappedMobs = BUILDER.defineList("03_percentCappedMobs", new ArrayList<>(), obj -> obj instanceof String);
        // Stored as a fraction, not a percent: 0.1 means 10% of health, and the range stops at
        // 1.0.
        maxHealthPercentage = BUILDER.defineInRange("04_maxHealthPercentage", 0.1, 0.0, 1.0);

        BUILDER.comment("Mobs listed here will have incoming damage capped at 50% of their current health until hit the number of times defined in Min Hits Required.");
        minHitMobs = BUILDER.defineList("05_minHitMobs", new ArrayList<>(), obj -> obj instanceof String);
        // Lower bound 1, so at least one hit is always required.
        minHitsRequired = BUILDER.defineInRange("06_minHitsRequired", 2, 1, 1000);
        BUILDER.comment("Determines the behavior for the Min Hit Mobs list. 'ALWAYS' (default) caps all hits to 50% of current health. 'FATAL' only caps hits that would kill the mob.");
        globalMinHitsMode = BUILDER.define("07_globalMinHitsMode", "ALWAYS");

        BUILDER.comment("Mobs listed here won't take more damage than the value defined in Total Hits Flat Damage Limit the number of times defined in Total Hits Flat Required.");
        totalHitMobsFlat = BUILDER.defineList("08_totalHitMobsFlat", new ArrayList<>(), obj -> obj instanceof String);
        totalHitsFlatDamageLimit = BUILDER.defineInRange("09_totalHitsFlatDamageLimit", 10.0, 0.0, 1000.0);
        totalHitsFlatRequired = BUILDER.defineInRange("10_totalHitsFlatRequired", 5, 1, 1000);

        BUILDER.comment("Mobs listed here won't take more damage than the % of their health defined in Total Hits Percentage Limit the number of times defined in Total Hits Percentage Required.");
        totalHitMobsPercentage = BUILDER.defineList("11_totalHitMobsPercentage", new ArrayList<>(), obj -> obj instanceof String);
        totalHitsPercentageLimit = BUILDER.defineInRange("12_totalHitsPercentageLimit", 0.1, 0.0, 1.0);
        totalHitsPercentageRequired = BUILDER.defineInRange("13_totalHitsPercentageRequired", 5, 1, 1000);

        BUILDER.comment("The minimum damage that has to be dealt for the minimum hits to start the countdown (to avoid this feature from being cheesed by simply throwing snowballs \"x\" number of times).");
        minimumDamageToCount = BUILDER.defineInRange("14_minimumDamageToCount", 1.0, 0.0, 1000.0);

        BUILDER.comment("Mobs listed here will activate their damage caps when their health falls below the threshold defined in Health Threshold Percentage.");
        thresholdMobs = BUILDER.defineList("15_thresholdMobs", new ArrayList<>(), obj -> obj instanceof String);
        // The lower bound is 0.01 rather than 0.0, unlike the other fractions in this spec.
        healthThresholdPercentage = BUILDER.defineInRange("16_healthThresholdPercentage", 0.5, 0.01, 1.0);

        BUILDER.comment("Items listed here completely ignore all damage caps.");
        bypassItems = BUILDER.defineList("17_bypassItems", new ArrayList<>(), obj -> obj instanceof String);

        BUILDER.comment("Damage Types listed here completely ignore all damage caps.");
        // The default list holds two damage type ids; an empty list in the file replaces them
        // rather than adding to them.
        bypassDamageTypes = BUILDER.defineList("18_bypassDamageTypes", Arrays.asList("minecraft:out_of_world", "minecraft:generic_kill"), obj -> obj instanceof String);

        // The format text shown to users matches the keys parseConfigList reads, which also
        // accepts percent, bonusflat, bonuspercent and totalflat although the example omits them.
        BUILDER.comment("Mobs listed here can have their own specific settings. Format: minecraft:zombie;flat=10;totalpercent=0.1;hits=5;minhits=3;mode=FATAL;adapt=0.8;speed=0.1-0.2;reset=100;threshold=0.5;trigger=20.0;playeronly=false;bypass=ONLY,minecraft:magic;question_mark=true;exclamation_mark=true");
        customMobSettings = BUILDER.defineList("19_customMobSettings", new ArrayList<>(), obj -> obj instanceof String);

        BUILDER.comment("Tagged mobs listed here can have their own specific settings.");
        tagMobSettings = BUILDER.defineList("20_tagMobSettings", new ArrayList<>(), obj -> obj instanceof String);

        BUILDER.comment("Items listed here can have their own specific settings against specific mobs or registry/nbt tags.");
        itemMobSettings = BUILDER.defineList("21_itemMobSettings", new ArrayList<>(), obj -> obj instanceof String);

        BUILDER.comment("Attacker Entities listed here can have their own specific settings against specific mobs.");
        attackerMobSettings = BUILDER.defineList("22_attackerMobSettings", new ArrayList<>(), obj -> obj instanceof String);

        BUILDER.comment("Scale of the Adaptation Shield UI. Default 0.45 (3x larger than the original 0.15).");
        uiShieldScale = BUILDER.defineInRange("23_uiShieldScale", 0.45, 0.01, 10.0);

        BUILDER.comment("Horizontal offset of the Shield UI. Negative values move it to the LEFT of the mob. Positive moves it to the RIGHT.");
        uiShieldOffsetX = BUILDER.defineInRange("24_uiShieldOffsetX", 0.75, -10.0, 10.0);

        BUILDER.comment("Vertical offset of the Shield UI above the mob's head.");
        uiShieldOffsetY = BUILDER.defineInRange("25_uiShieldOffsetY", 0.6, -10.0, 10.0);

        BUILDER.comment("Enable or disable the visual UI shields for damage caps and adaptation.");
        enableVisualUI = BUILDER.define("26_enableVisualUI", true);

        // Built only after every define above it, so any new setting must be registered before
        // this line to appear in SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Rebuilds all four override maps from the current list values, one list per map, each through
     * the same parser.
     */
    public static void bake() {
        // Clearing first matters because parsing only appends: without it, a second bake would
        // duplicate every record and keep entries the user has deleted.
        customOverridesMap.clear();
        tagOverridesMap.clear();
        itemMobOverridesMap.clear();
        attackerMobOverridesMap.clear();

        parseConfigList(customMobSettings.get(), customOverridesMap);
        parseConfigList(tagMobSettings.get(), tagOverridesMap);
        parseConfigList(itemMobSettings.get(), itemMobOverridesMap);
        parseConfigList(attackerMobSettings.get(), attackerMobOverridesMap);
    }

    /**
     * Parses each line as "key;name=value;name=value…" into one MobOverride and appends it under
     * key. A bad line is skipped on its own, so the other lines still load.
     */
    private static void parseConfigList(List<? extends String> configList, Map<String, List<MobOverride>> targetMap) {
        for (String entry : configList) {
            try {
                // Limit 2 splits only at the first semicolon. "minecraft:zombie;flat=10;hits=5"
                // gives key "minecraft:zombie" and the rest "flat=10;hits=5".
                String[] split = entry.split(";", 2);
                // A line with no semicolon carries no settings and is dropped without a message.
                if (split.length < 2) continue;
                // The key is trimmed but keeps its case, so lookups must match it exactly.
                String key = split[0].trim();
                String[] params = split[1].split(";");
                
                // These starting values become the record's fields for any setting the line leaves
                // out.
                float flat = -1, percent = -1, bonusFlat = -1, bonusPercent = -1;
                float totalFlat = -1, totalPercent = -1, adapt = -1, threshold = -1, trigger = -1;
                int hits = 0, minHits = 0, resetTime = 100;
                float minSpeed = 0.05f, maxSpeed = 0.1f;
                String minHitsMode = "ALWAYS";
                Set<String> bypassSet = new HashSet<>();
                Boolean playerOnly = null;
                Boolean questionMark = null;
                Boolean exclamationMark = null;

                for (String p : params) {
                    String[] kv = p.split("=");
                    // A parameter without "=" or with an empty value is ignored rather than
                    // treated as an error.
                    if (kv.length < 2) continue;
                    // Parameter names are matched case-insensitively, so "FLAT=10" works like
                    // "flat=10".
                    String k = kv[0].trim().toLowerCase();
                    String v = kv[1].trim();
                    // Unknown names fall through with no effect. If a name repeats, the last value
                    // wins, except bypass, whose values accumulate.
                    switch (k) {
                        case "flat" -> flat = Float.parseFloat(v);
                        case "percent" -> percent = Float.parseFloat(v);
                        case "bonusflat" -> bonusFlat = Float.parseFloat(v);
                        case "bonuspercent" -> bonusPercent = Float.parseFloat(v);
                        case "totalflat" -> totalFlat = Float.parseFloat(v);
                        case "totalpercent" -> totalPercent = Float.parseFloat(v);
                        // Integer.parseInt rejects "5.0", and the resulting exception drops the
                        // whole line.
                        case "hits" -> hits = Integer.parseInt(v);
                        case "minhits" -> minHits = Integer.parseInt(v);
                        // Upper-cased so "fatal" and "FATAL" give the same mode string.
                        case "mode" -> minHitsMode = v.toUpperCase();
                        case "adapt" -> adapt = Float.parseFloat(v);
                        case "threshold" -> threshold = Float.parseFloat(v);
                        case "trigger" -> trigger = Float.parseFloat(v);
                        // Boolean.parseBoolean returns true only for "true" in any case; any other
                        // text becomes false, not null.
                        case "playeronly" -> playerOnly = Boolean.parseBoolean(v);
                        case "question_mark" -> questionMark = Boolean.parseBoolean(v);
                        case "exclamation_mark" -> exclamationMark = Boolean.parseBoolean(v);
                        case "speed" -> {
                            // A range such as "0.1-0.2" sets minSpeed 0.1 and maxSpeed 0.2, while
                            // a single value like "0.15" sets both to 0.15.
                            if (v.contains("-")) {
                                String[] s = v.split("-");
                                minSpeed = Float.parseFloat(s[0]);
                                maxSpeed = Float.parseFloat(s[1]);
                            } else {
                                minSpeed = maxSpeed = Float.parseFloat(v);
                            }
                        }
                        case "reset" -> resetTime = Integer.parseInt(v);
                        // Values are split on commas without trimming, so "ONLY,minecraft:magic"
                        // adds the two strings "ONLY" and "minecraft:magic" to the set as written.
                        case "bypass" -> bypassSet.addAll(Arrays.asList(v.split(",")));
                    }
                }
                // The record is added only after every parameter has parsed, so a line that throws
                // part-way leaves nothing behind in the map.
                targetMap.computeIfAbsent(key, k -> new ArrayList<>()).add(new MobOverride(flat, percent, bonusFlat, bonusPercent, totalFlat, totalPercent, hits, minHits, minHitsMode, adapt, minSpeed, maxSpeed, resetTime, threshold, trigger, bypassSet, playerOnly, questionMark, exclamationMark));
            } catch (Exception e) {
                // Catching Exception covers number-format errors and a speed range missing its
                // second number; the line is reported and skipped instead of stopping the bake.
                System.err.println("[DamageCaps] Failed to parse override entry: " + entry);
            }
        }
    }
}
