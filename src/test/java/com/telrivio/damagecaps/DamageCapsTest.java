/*
 * Each test writes a damagecaps-common.toml into a temporary folder and starts an ExampleHost on a
 * zombie carrying the #minecraft:undead type tag and the boss scoreboard tag. It then runs hits
 * and compares the damage taken or the whole result line. Config is static and every host() call
 * reloads it, so a test sees only the lines of its latest host. Settings left out of the file keep
 * their defaults, and several expected values rely on those.
 */
package com.telrivio.damagecaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.ExampleHost;

class DamageCapsTest {
    /**
     * Ends with a comma so taken() can append the amount.
     */
    private static final String SWORD = "player,minecraft:diamond_sword,minecraft:player_attack,";
    /**
     * A skeleton's shot is only capped where playeronly=false.
     */
    private static final String BOW_SHOT = "minecraft:skeleton,minecraft:bow,minecraft:arrow,10";
    @TempDir
    Path dir;

    // Starts the example host on a zombie, with a config file of these lines.
    ExampleHost host(float health, String... lines) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.write(dir.resolve("config/damagecaps-common.toml"), List.of(lines));
        return new ExampleHost(dir, "minecraft:zombie", health, "#minecraft:undead", "boss");
    }

    // The amount each hit took; a hit given as a bare amount is a player's sword hit.
    private static List<String> taken(ExampleHost host, String... hits) {
        // split(", ")[1] is the "taken 10.00" part, and substring(6) drops the word, leaving the
        // amount text.
        return Stream.of(hits).map(hit -> host.hit(hit.contains(",") ? hit : SWORD + hit).split(", ")[1].substring(6)).toList();
    }

    @Test
    void loadingTheFileBakesEveryOverrideAndSkipsBadEntries() throws Exception {
        host(20,
            "19_customMobSettings = [\"minecraft:zombie;flat=5;speed=0.1-0.3;bypass=ONLY,minecraft:magic;playeronly=false;question_mark=false\", \"minecraft:zombie;hits=3\", \"minecraft:husk;speed=0.1-\", \"minecraft:skeleton\"]",
            "22_attackerMobSettings = [\"minecraft:player|boss;mode=fatal;minhits=2\"]");

        List<Config.MobOverride> zombie = Config.customOverridesMap.get("minecraft:zombie");
        // Two entries under one id are both kept, in file order.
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
        // The lower-case mode=fatal is stored as FATAL.
        assertEquals("FATAL", Config.attackerMobOverridesMap.get("minecraft:player|boss").get(0).minHitsMode());
    }

    @Test
    void flatCapLowersTheHitAndFlashesTheCapShieldOnTheClient() throws Exception {
        ExampleHost host = host(40, "01_flatCappedMobs = [\"minecraft:zombie\"]", "02_flatDamageLimit = 10");
        // 40 health minus the capped 10 leaves 30, and the shield is drawn red at full alpha right
        // after the cap.
        assertEquals("asked 25.00, taken 10.00, health 30.00, shields: cap_shield.png rgb(1.00, 0.00, 0.00) alpha 1.00", host.hit(SWORD + 25));
    }

    @Test
    void percentCapIsAFractionOfMaxHealth() throws Exception {
        ExampleHost host = host(40, "03_percentCappedMobs = [\"minecraft:zombie\"]", "04_maxHealthPercentage = 0.25");
        // 0.25 of 40 max health is 10.
        assertEquals(List.of("10.00"), taken(host, "25"));
    }

    @Test
    void minHitsHalveTheHealthAlwaysOrOnlyAgainstAFatalHit() throws Exception {
        ExampleHost always = host(40, "05_minHitMobs = [\"minecraft:zombie\"]");
        // Two hits are needed by default: each of the first two takes half the current health, 40
        // to 20 to 10, and the third goes through whole.
        assertEquals(List.of("20.00", "10.00", "30.00"), taken(always, "30", "30", "30"));
        ExampleHost fatal = host(40, "05_minHitMobs = [\"minecraft:zombie\"]", "07_globalMinHitsMode = \"FATAL\"");
        // In FATAL mode the first 30 is not fatal at 40 health; the second would kill at 10 health
        // and is halved to 5; the third finds the count used up.
        assertEquals(List.of("30.00", "5.00", "30.00"), taken(fatal, "30", "30", "30"));
    }

    @Test
    void totalCapsHoldForTheFirstHitsThatReachTheTrigger() throws Exception {
        ExampleHost flat = host(100, "08_totalHitMobsFlat = [\"minecraft:zombie\"]", "09_totalHitsFlatDamageLimit = 5", "10_totalHitsFlatRequired = 2", "14_minimumDamageToCount = 3");
        // The 2 is below trigger 3, so it is not counted, and the cap holds for the two 20s after
        // it.
        assertEquals(List.of("2.00", "5.00", "5.00", "20.00"), taken(flat, "2", "20", "20", "20"));
        ExampleHost percent = host(100, "11_totalHitMobsPercentage = [\"minecraft:zombie\"]", "13_totalHitsPercentageRequired = 1",
            "19_customMobSettings = [\"minecraft:zombie;trigger=30\"]");
        // With trigger=30, the first 20 is capped but not counted, the 30 is capped and counted,
        // and the last 20 goes through.
        assertEquals(List.of("10.00", "10.00", "20.00"), taken(percent, "20", "30", "20"));
    }

    @Test
    void thresholdStartsTheCapsBelowItsShareOfMaxHealth() throws Exception {
        ExampleHost host = host(40, "01_flatCappedMobs = [\"minecraft:zombie\"]", "15_thresholdMobs = [\"minecraft:zombie\"]");
        // The first hit lands at full health, above the threshold; at 15 health the second is
        // capped.
        assertEquals(List.of("25.00", "10.00"), taken(host, "25", "25"));
    }

    @Test
    void onlyPlayersAreCappedUnlessAnOverrideSaysOtherwise() throws Exception {
        ExampleHost host = host(40, "01_flatCappedMobs = [\"minecraft:zombie\"]",
            "22_attackerMobSettings = [\"minecraft:skeleton|minecraft:zombie;playeronly=false\"]");
        // Only the skeleton|zombie pair lifts the player-only rule, so the stray's arrow passes
        // whole and the player's sword is capped.
        assertEquals(List.of("10.00", "25.00", "10.00"), taken(host, "minecraft:skeleton,minecraft:bow,minecraft:arrow,25",
            "minecraft:stray,minecraft:bow,minecraft:arrow,25", "25"));
    }

    @Test
    void bypassItemsAndTypesGoThroughAndOnlyReplacesTheGlobalTypes() throws Exception {
        ExampleHost host = host(100, "01_flatCappedMobs = [\"minecraft:zombie\"]", "17_bypassItems = [\"minecraft:stick\"]",
            "21_itemMobSettings = [\"minecraft:bow|minecraft:zombie;bypass=ONLY,minecraft:arrow\"]");
        // The stick is a bypass item and out_of_world a global bypass type; the bow's ONLY entry
        // leaves arrow as its only bypass type, so out_of_world with a bow is capped again.
        assertEquals(List.of("25.00", "25.00", "25.00", "10.00"), taken(host, "player,minecraft:stick,minecraft:player_attack,25",
            "player,minecraft:diamond_sword,minecraft:out_of_world,25", "player,minecraft:bow,minecraft:arrow,25", "player,minecraft:bow,minecraft:out_of_world,25"));
    }

    @Test
    void laterOverridesWinFromTagToCustomToAttackerToItem() throws Exception {
        ExampleHost host = host(100, "00_globalPlayerAttacksOnly = false",
            "20_tagMobSettings = [\"#minecraft:undead;flat=2;bonusflat=1\", \"boss;percent=0.5\"]",
            "19_customMobSettings = [\"minecraft:zombie;flat=4\"]",
            "22_attackerMobSettings = [\"minecraft:player|#minecraft:undead;flat=6\"]",
            "21_itemMobSettings = [\"minecraft:diamond_sword|boss;flat=8;bonuspercent=0.1\"]");
        // The diamond sword gets item flat 8 plus bonusflat 1, which is 9 and under (0.5+0.1)*100
        // = 60. The stick gets the attacker entry's flat 6 plus 1 = 7. The skeleton matches only
        // the tag and custom entries, giving 4 plus 1 = 5.
        assertEquals(List.of("9.00", "7.00", "5.00"), taken(host, "80", "player,minecraft:stick,minecraft:player_attack,80",
            "minecraft:skeleton,minecraft:stick,minecraft:arrow,80"));
    }

    @Test
    void adaptationCutsTheSameWeaponMoreUntilItsResetTime() throws Exception {
        ExampleHost host = host(1000, "19_customMobSettings = [\"minecraft:zombie;adapt=0.5;speed=0.25;reset=30\"]");
        // Each hit meets the adaptation built before it: 0, 0.25, 0.5, then 0.5 again at the
        // limit.
        assertEquals(List.of("100.00", "75.00", "50.00", "50.00"), taken(host, "100", "100", "100", "100"));
        // The last hit was already 10 ticks back, so 30 more makes 40, past reset=30, and the
        // adaptation starts over.
        host.serverLevel.gameTime += 30;
        assertEquals(List.of("100.00"), taken(host, "100"));
    }

    @Test
    void clientsSeeTheBangForTheHeldAdaptedWeaponAndElseTheQuestionMark() throws Exception {
        ExampleHost host = host(1000, "19_customMobSettings = [\"minecraft:zombie;adapt=1;speed=0.5;reset=400;playeronly=false\"]");
        // The skeleton's first bow shot meets no adaptation and shows the question mark.
        assertTrue(host.hit(BOW_SHOT).endsWith("shields: question_mark_shield.png rgb(1.00, 1.00, 1.00) alpha 1.00"));
        // The key has no attacker in it, so the player's bow meets the 0.5 the skeleton built,
        // lifts it to the full 1 and shows the red exclamation mark.
        assertTrue(host.hit("player,minecraft:bow,minecraft:player_attack,10").endsWith("shields: exclamation_mark_shield.png rgb(1.00, 0.00, 0.00) alpha 1.00"));
        ExampleHost hidden = host(1000, "19_customMobSettings = [\"minecraft:zombie;adapt=1;playeronly=false;question_mark=false\"]");
        // question_mark=false leaves nothing drawn after the first shot.
        assertTrue(hidden.hit(BOW_SHOT).endsWith("shields:"));
    }
}
