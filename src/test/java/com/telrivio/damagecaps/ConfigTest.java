package com.telrivio.damagecaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.ExampleHost;

class ConfigTest {

    // Starts the example host on a config file of these lines.
    static ExampleHost host(Path dir, String mob, float health, String... lines) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.write(dir.resolve("config/damagecaps-common.toml"), List.of(lines));
        return new ExampleHost(dir, mob, health);
    }

    @Test
    void loadingTheFileBakesEveryOverrideAndSkipsBadEntries(@TempDir Path dir) throws Exception {
        host(dir, "minecraft:zombie", 20,
            "19_customMobSettings = [\"minecraft:zombie;flat=5;speed=0.1-0.3;bypass=ONLY,minecraft:magic;playeronly=false;question_mark=false\", \"minecraft:zombie;hits=3\", \"minecraft:husk;speed=0.1-\", \"minecraft:skeleton\"]",
            "22_attackerMobSettings = [\"minecraft:player|boss;mode=fatal;minhits=2\"]");

        List<Config.MobOverride> zombie = Config.customOverridesMap.get("minecraft:zombie");
        assertEquals(2, zombie.size());
        assertEquals(5f, zombie.get(0).flat());
        assertEquals(0.1f, zombie.get(0).minSpeed());
        assertEquals(0.3f, zombie.get(0).maxSpeed());
        assertEquals(Set.of("ONLY", "minecraft:magic"), zombie.get(0).bypassTypes());
        assertEquals(false, zombie.get(0).playerOnly());
        assertEquals(false, zombie.get(0).questionMark());
        assertNull(zombie.get(0).exclamationMark());
        assertEquals(3, zombie.get(1).hits());
        // A range with nothing after the dash, and an entry with no parameters, are dropped.
        assertEquals(Set.of("minecraft:zombie"), Config.customOverridesMap.keySet());
        assertEquals("FATAL", Config.attackerMobOverridesMap.get("minecraft:player|boss").get(0).minHitsMode());
    }
}
