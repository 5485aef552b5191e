/*
 * On every LivingDamageEvent the handler works out which caps apply to the hurt mob. It starts
 * from Config's global lists, then lays over the override entries that match the mob's id, its
 * type or scoreboard tags, the attacker|mob pair and the item|mob pair. After the player-only and
 * bypass checks, adaptation shrinks the hit. Then the health threshold is applied, the lowest
 * active cap is taken and the hit is counted. Both the hit count and the per-weapon adaptation
 * live in the mob's persistent data, so they carry over from hit to hit. Clients tracking the mob
 * get a CapHitSyncPacket when a cap lowered the hit, and an AdaptationSyncPacket on each adapted
 * hit.
 */
package com.telrivio.damagecaps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.telrivio.damagecaps.Config.MobOverride;
import com.telrivio.damagecaps.network.AdaptationSyncPacket;
import com.telrivio.damagecaps.network.CapHitSyncPacket;
import com.telrivio.damagecaps.network.PacketHandler;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side caps: the global lists and the override entries of Config decide how much of each
 * hit a listed mob takes.
 */
@Mod.EventBusSubscriber(modid = "damagecaps", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DamageCapEvent {

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity mob = event.getEntity();
        // String.valueOf means a null key yields the id text "null" here instead of an exception.
        String mobId = String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()));
        Entity attacker = event.getSource().m_7639_();
        // A player's type id is minecraft:player, the key attackerMobSettings uses for players.
        String attackerId = attacker == null ? null : String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(attacker.m_6095_()));
        // Only a LivingEntity attacker gives a weapon id; otherwise it stays null, and a null
        // never equals the left part of an item|mob key in addPairOverrides.
        String weaponId = attacker instanceof LivingEntity living ? String.valueOf(ForgeRegistries.ITEMS.getKey(living.m_21205_().m_41720_())) : null;

        // The global lists give the starting settings; -1 and 0 mean no such cap.
        float flat = Config.flatCappedMobs.get().contains(mobId) ? Config.flatDamageLimit.get().floatValue() : -1;
        float percent = Config.percentCappedMobs.get().contains(mobId) ? Config.maxHealthPercentage.get().floatValue() : -1;
        int minHits = Config.minHitMobs.get().contains(mobId) ? Config.minHitsRequired.get() : 0;
        String minHitsMode = Config.globalMinHitsMode.get();
        float totalFlat = Config.totalHitMobsFlat.get().contains(mobId) ? Config.totalHitsFlatDamageLimit.get().floatValue() : -1;
        // The hit counts for the two total caps come from the global settings even for mobs not on
        // those lists; they only matter once totalFlat or totalPercent is set.
        int totalFlatHits = Config.totalHitsFlatRequired.get();
        float totalPercent = Config.totalHitMobsPercentage.get().contains(mobId) ? Config.totalHitsPercentageLimit.get().floatValue() : -1;
        int totalPercentHits = Config.totalHitsPercentageRequired.get();
        float threshold = Config.thresholdMobs.get().contains(mobId) ? Config.healthThresholdPercentage.get().floatValue() : -1;
        // trigger is the least raw damage that counts as a hit for the min-hit and total caps.
        float trigger = Config.minimumDamageToCount.get().floatValue();
        boolean playerOnly = Config.globalPlayerAttacksOnly.get();
        Set<String> bypassTypes = new HashSet<>(Config.bypassDamageTypes.get());
        float bonusFlat = 0, bonusPercent = 0;
        // Holds the last matching override with adapt >= 0; that whole entry, not single fields
        // merged from several, drives adapt().
        MobOverride adaptation = null;

        // The matching overrides, general to specific, so that each later one wins.
        List<MobOverride> overrides = new ArrayList<>();
        Config.tagOverridesMap.forEach((key, list) -> {
            if (hasTag(mob, key)) overrides.addAll(list);
        });
        // Id-keyed entries come after all tag entries, so a custom flat=4 beats a
        // #minecraft:undead flat=2.
        overrides.addAll(Config.customOverridesMap.getOrDefault(mobId, List.of()));
        addPairOverrides(overrides, Config.attackerMobOverridesMap, attackerId, mob, mobId);
        addPairOverrides(overrides, Config.itemMobOverridesMap, weaponId, mob, mobId);
        // A negative float, a hit count of 0 or less and a null playerOnly all mean the entry
        // leaves that setting alone.
        for (MobOverride o : overrides) {
            if (o.flat() >= 0) flat = o.flat();
            if (o.percent() >= 0) percent = o.percent();
            if (o.totalFlat() >= 0) totalFlat = o.totalFlat();
            if (o.totalPercent() >= 0) totalPercent = o.totalPercent();
            if (o.threshold() >= 0) threshold = o.threshold();
            if (o.trigger() >= 0) trigger = o.trigger();
            if (o.bonusFlat() >= 0) bonusFlat = o.bonusFlat();
            if (o.bonusPercent() >= 0) bonusPercent = o.bonusPercent();
            // One hits value sets the required count for both total caps together.
            if (o.hits() > 0) totalFlatHits = totalPercentHits = o.hits();
            if (o.minHits() > 0) {
                minHits = o.minHits();
                // The mode only travels with minHits, so an entry that sets a mode without minHits
                // changes nothing.
                minHitsMode = o.minHitsMode();
            }
            if (o.playerOnly() != null) playerOnly = o.playerOnly();
            if (o.adapt() >= 0) adaptation = o;
            // ONLY names no damage type: it makes the entry's types replace the global ones.
            if (o.bypassTypes().contains("ONLY")) bypassTypes = new HashSet<>(o.bypassTypes());
            else bypassTypes.addAll(o.bypassTypes());
        }

        String damageType = event.getSource().m_269150_().m_203543_().map(k -> k.m_135782_().toString()).orElse("");
        // These returns leave the amount as the game passed it: no adaptation, no cap, no hit
        // counted and no packet.
        if ((playerOnly && !(attacker instanceof Player)) || Config.bypassItems.get().contains(weaponId) || bypassTypes.contains(damageType)) return;

        float incoming = event.getAmount();
        CompoundTag data = mob.getPersistentData();
        // The cut is the adaptation met before this hit: with adapt=0.5 and speed=0.25, four
        // 100-point hits take 100, 75, 50 and 50.
        if (adaptation != null && attacker instanceof LivingEntity) {
            // The key is the item id plus |main, with no attacker in it, so different attackers
            // using the same item share one adaptation.
            event.setAmount(incoming * (1 - adapt(mob, data, weaponId + "|main", adaptation)));
        }

        // amount is the adapted damage the caps work on, while incoming stays the raw amount
        // checked against the trigger.
        float amount = event.getAmount();
        float health = mob.m_21223_();
        float maxHealth = mob.m_21233_();
        // With a threshold the caps only start once health is below it.
        if (threshold >= 0 && health >= threshold * maxHealth) return;

        // Reads 0 when the key is absent; the current hit is compared with the earlier counted
        // hits before it is counted itself.
        int hitCount = data.m_128451_("DamageCaps_HitCount");
        float capped = amount;
        // Each cap can only lower the amount, and bonuses raise the limits: flat 8 with bonusflat
        // 1 caps at 9, while percent 0.5 with bonuspercent 0.1 caps at 60 of 100 max health.
        if (flat >= 0) capped = Math.min(capped, flat + bonusFlat);
        if (percent >= 0) capped = Math.min(capped, (percent + bonusPercent) * maxHealth);
        // Total caps hold only while fewer than the required hits are counted: limit 5, two hits
        // and trigger 3 turn hits of 2, 20, 20, 20 into 2, 5, 5, 20, since the 2 is not counted.
        if (totalFlat >= 0 && hitCount < totalFlatHits) capped = Math.min(capped, totalFlat + bonusFlat);
        if (totalPercent >= 0 && hitCount < totalPercentHits) capped = Math.min(capped, (totalPercent + bonusPercent) * maxHealth);
        // Half the current health: with two hits needed, 30-point hits on 40 health take 20, then
        // 10, then 30; in FATAL mode only a killing hit is halved, giving 30, 5, 30.
        if (hitCount < minHits && (!minHitsMode.equals("FATAL") || amount >= health)) capped = Math.min(capped, health / 2);
        // Weak hits do not count, so that the hit caps cannot be worn down with snowballs.
        if ((minHits > 0 || totalFlat >= 0 || totalPercent >= 0) && incoming >= trigger) data.m_128405_("DamageCaps_HitCount", hitCount + 1);

        // Sent only when a cap lowered the hit, not when adaptation alone did; it carries the
        // mob's id and the current game time.
        if (capped < amount) {
            event.setAmount(capped);
            PacketHandler.sendToTracking(mob, new CapHitSyncPacket(mob.m_19879_(), mob.m_9236_().m_46467_()));
        }
    }

    /**
     * Grows the mob's adaptation to the weapon and sends it to the clients; returns the adaptation
     * the hit met, which starts over once the reset time has passed since the last hit.
     */
    private static float adapt(LivingEntity mob, CompoundTag data, String key, MobOverride o) {
        // A missing compound or entry comes back as a new empty tag that is not yet stored, which
        // is why both are put back below.
        CompoundTag all = data.m_128469_("DamageCaps_Adaptation");
        CompoundTag entry = all.m_128469_(key);
        long now = mob.m_9236_().m_46467_();
        // A fresh entry reads all zeros, so met is 0; otherwise the value lapses once more than
        // ResetTimer ticks have passed, e.g. reset=30 with the last hit 40 ticks ago gives 0,
        // while exactly 30 keeps it.
        float met = now - entry.m_128454_("LastHitTime") > entry.m_128451_("ResetTimer") ? 0 : entry.m_128457_("CurrentAdaptation");
        // Growth is minSpeed plus the random factor times the speed gap, never past adapt; with
        // both speeds 0.25 and adapt 0.5 it goes 0.25, 0.5, 0.5.
        float current = Math.min(o.adapt(), met + o.minSpeed() + mob.m_217043_().m_188501_() * (o.maxSpeed() - o.minSpeed()));
        entry.m_128350_("CurrentAdaptation", current);
        entry.m_128350_("MaxAdaptation", o.adapt());
        // Stamped only on hits that leave the adaptation at its maximum.
        if (current >= o.adapt()) entry.m_128356_("LastShakeTime", now);
        entry.m_128356_("LastHitTime", now);
        entry.m_128405_("ResetTimer", o.resetTime());
        // The marker flags are written only when the entry sets them, so otherwise a value stored
        // by an earlier entry stays.
        if (o.questionMark() != null) entry.m_128379_("OverrideQuestion", o.questionMark());
        if (o.exclamationMark() != null) entry.m_128379_("OverrideExclamation", o.exclamationMark());
        all.m_128365_(key, entry);
        data.m_128365_("DamageCaps_Adaptation", all);
        // Clients get a copy of the whole compound, every weapon's entry, not just this key.
        PacketHandler.sendToTracking(mob, new AdaptationSyncPacket(mob.m_19879_(), all.m_6426_()));
        return met;
    }

    /**
     * Adds the overrides keyed "who|mob", where mob is the mob's id, a #type tag or a scoreboard
     * tag.
     */
    private static void addPairOverrides(List<MobOverride> overrides, Map<String, List<MobOverride>> map, String who, LivingEntity mob, String mobId) {
        map.forEach((key, list) -> {
            // A key with no bar, or nothing before it, has bar <= 0 and never matches.
            int bar = key.indexOf('|');
            String target = key.substring(bar + 1);
            // The right part may be the exact mob id or anything hasTag accepts, so
            // minecraft:player|#minecraft:undead matches a zombie with that type tag.
            if (bar > 0 && key.substring(0, bar).equals(who) && (target.equals(mobId) || hasTag(mob, target))) overrides.addAll(list);
        });
    }

    private static boolean hasTag(LivingEntity mob, String tag) {
        // A leading # looks the rest up as an entity type tag; any other text must be in the mob's
        // own tag set.
        if (tag.startsWith("#")) return mob.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation(tag.substring(1))));
        return mob.m_19880_().contains(tag);
    }
}
