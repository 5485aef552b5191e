/*
 * Draws up to two floating shield icons over a living entity just before it renders, reading
 * timing data that the sync packets store in the entity's persistent NBT. The adaptation shield
 * comes from the DamageCaps_Adaptation map: an exclamation mark when an entry matches the
 * looked-up player's main-hand item, otherwise a question mark. It stays while that entry's reset
 * timer runs, fading, tinting and shaking with progress. A cap shield shows for 80 units of level
 * time after DamageCaps_LastCappedTime and is stacked above the adaptation shield when both show.
 * The held item's entry is pruned here once it is hidden or expired.
 */
package com.telrivio.damagecaps.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.telrivio.damagecaps.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

/**
 * Registered on the Forge bus for the client dist only, so this static handler is not loaded on a
 * dedicated server.
 */
@Mod.EventBusSubscriber(modid = "damagecaps", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientRenderEvent {

    private static final ResourceLocation QUESTION_MARK = new ResourceLocation("damagecaps", "textures/entity/question_mark_shield.png");
    private static final ResourceLocation EXCLAMATION_MARK = new ResourceLocation("damagecaps", "textures/entity/exclamation_mark_shield.png");
    private static final ResourceLocation CAP_SHIELD = new ResourceLocation("damagecaps", "textures/entity/cap_shield.png");

    @SubscribeEvent
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity entity = event.getEntity();
        CompoundTag nbt = entity.getPersistentData();
        long currentTime = entity.m_9236_().m_46467_();

        // With no player found (64 passed as the distance), the adaptation block is skipped
        // entirely, but the cap shield can still show.
        Player nearestPlayer = entity.m_9236_().m_45930_(entity, 64);

        // Defaults keep the question-mark case drawable: currentAdapt 0 and maxAdapt 1 leave it
        // untinted and unshaken.
        boolean drawAdapt = false;
        ResourceLocation adaptTexture = QUESTION_MARK;
        float currentAdapt = 0;
        float maxAdapt = 1.0f;
        long adaptLastHit = 0;
        long adaptLastShake = 0;
        int adaptResetReq = 0;

        if (nbt.m_128441_("DamageCaps_Adaptation") && nearestPlayer != null) {
            CompoundTag adaptDict = nbt.m_128469_("DamageCaps_Adaptation");
            if (!adaptDict.m_128456_()) {
                // Adaptation entries are keyed by the nearest player's main-hand item id
                ItemStack mainHand = nearestPlayer.m_21205_();
                ResourceLocation itemLoc = ForgeRegistries.ITEMS.getKey(mainHand.m_41720_());
                // Keys look like "minecraft:iron_sword|main", matching the item's registry id plus
                // the "|main" suffix.
                String itemKey = itemLoc != null ? itemLoc.toString() + "|main" : "";
                CompoundTag sourceData;

                if (adaptDict.m_128441_(itemKey)) {
                    adaptTexture = EXCLAMATION_MARK;
                    sourceData = adaptDict.m_128469_(itemKey);

                    currentAdapt = sourceData.m_128457_("CurrentAdaptation");
                    // A missing MaxAdaptation falls back to 1.0, so CurrentAdaptation is then read
                    // directly as a 0 to 1 fraction.
                    maxAdapt = sourceData.m_128441_("MaxAdaptation") ? sourceData.m_128457_("MaxAdaptation") : 1.0f;

                    adaptLastHit = sourceData.m_128454_("LastHitTime");
                    adaptResetReq = sourceData.m_128451_("ResetTimer");
                    adaptLastShake = sourceData.m_128454_("LastShakeTime");
                } else {
                    // Without a match, only the timers of whichever key the key set yields first
                    // are used, so the question mark follows that entry's expiry while
                    // currentAdapt stays 0.
                    String firstKey = adaptDict.m_128431_().iterator().next();
                    sourceData = adaptDict.m_128469_(firstKey);

                    adaptLastHit = sourceData.m_128454_("LastHitTime");
                    adaptResetReq = sourceData.m_128451_("ResetTimer");
                }

                boolean showAdaptUI = Config.enableVisualUI.get();

                // A per-entry boolean, when present, overrides the global visual UI setting for
                // the texture chosen above.
                if (adaptTexture == EXCLAMATION_MARK && sourceData.m_128441_("OverrideExclamation")) {
                    showAdaptUI = sourceData.m_128471_("OverrideExclamation");
                } else if (adaptTexture == QUESTION_MARK && sourceData.m_128441_("OverrideQuestion")) {
                    showAdaptUI = sourceData.m_128471_("OverrideQuestion");
                }

                long elapsed = currentTime - adaptLastHit;

                // Shown while time remains, e.g. ResetTimer 200 with 150 elapsed leaves 50.
                // Otherwise a matching entry for the held item is deleted from the local copy, and
                // the whole map is removed once empty.
                if (adaptResetReq - elapsed > 0 && showAdaptUI) {
                    drawAdapt = true;
                } else {
                    if (adaptDict.m_128441_(itemKey)) {
                        adaptDict.m_128473_(itemKey);
                        if (adaptDict.m_128456_()) nbt.m_128473_("DamageCaps_Adaptation");
                    }
                }
            }
        }

        boolean drawCap = false;
        long lastCapTime = nbt.m_128454_("DamageCaps_LastCappedTime");
        long capAge = currentTime - lastCapTime;

        // getLong yields 0 for an absent key, so lastCapTime > 0 rules out entities never capped,
        // and capAge >= 0 rules out timestamps ahead of the clock.
        if (lastCapTime > 0 && capAge >= 0 && capAge <= 80 && Config.enableVisualUI.get()) {
            drawCap = true;
        }

        // Bail out before touching the pose stack or buffers when nothing is visible.
        if (!drawAdapt && !drawCap) return;

        float scale = Config.uiShieldScale.get().floatValue();
        float offsetX = Config.uiShieldOffsetX.get().floatValue();
        float baseOffsetY = Config.uiShieldOffsetY.get().floatValue();
        int fullBright = 0xF000F0;

        PoseStack poseStack = event.getPoseStack();

        if (drawAdapt) {
            long elapsed = currentTime - adaptLastHit;
            long remaining = adaptResetReq - elapsed;

            float alpha = 1.0f;
            // Fades over the last 160 units, e.g. remaining 80 gives alpha 0.5, with a floor of
            // 0.05 so it never vanishes before expiry.
            if (remaining <= 160) {
                alpha = Math.max(0.05f, (float) remaining / 160.0f);
            }

            // Tint shifts from white through yellow and orange to red as adaptation grows
            float r = 1.0f, g = 1.0f, b = 1.0f;
            // Progress 0.165 gives b 0.5 (toward yellow); 0.5 gives g about 0.74 with b 0
            // (orange); 1.0 gives g 0 (red). Progress is capped at 1 so overshoot stays red.
            if (adaptTexture == EXCLAMATION_MARK && maxAdapt > 0) {
                float progress = Math.min(1.0f, currentAdapt / maxAdapt);
                if (progress <= 0.33f) {
                    b = 1.0f - (progress / 0.33f);
                } else if (progress <= 0.66f) {
                    g = 1.0f - 0.5f * ((progress - 0.33f) / 0.33f);
                    b = 0.0f;
                } else {
                    g = 0.5f - 0.5f * ((progress - 0.66f) / 0.34f);
                    b = 0.0f;
                }
            }

            float shakeX = 0.0f;
            // At full adaptation, a damped sine jolt runs for 20 units after LastShakeTime, 0.15
            // at most and shrinking linearly to zero at 20.
            if (adaptTexture == EXCLAMATION_MARK && currentAdapt >= maxAdapt) {
                long shakeElapsed = currentTime - adaptLastShake;
                if (shakeElapsed >= 0 && shakeElapsed < 20) {
                    float shakeProgress = (float) shakeElapsed / 20.0f;
                    shakeX = (float) Math.sin(shakeElapsed * 1.5) * 0.15f * (1.0f - shakeProgress);
                }
            }

            // Push, raise to entity height plus offset, rotate with the render dispatcher's
            // orientation, shift sideways (shake included), then scale. The negative x and y scale
            // flips the quad so texture v 0 lands at the top. The pop at the end keeps this from
            // leaking into the entity's own render.
            poseStack.m_85836_();
            poseStack.m_85837_(0.0, entity.m_20206_() + baseOffsetY, 0.0);
            poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
            poseStack.m_85837_(offsetX + shakeX, 0.0, 0.0);
            poseStack.m_85841_(-scale, -scale, scale);

            Matrix4f matrix4f = poseStack.m_85850_().m_252922_();
            VertexConsumer vertexConsumer = event.getMultiBufferSource().m_6299_(RenderType.m_110473_(adaptTexture));

            // A unit quad centred on the origin, corners mapped to the full texture, with
            // full-bright light so the icon ignores world lighting, and the default overlay.
            vertexConsumer.m_252986_(matrix4f, -0.5f,  0.5f, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
            vertexConsumer.m_252986_(matrix4f,  0.5f,  0.5f, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
            vertexConsumer.m_252986_(matrix4f,  0.5f, -0.5f, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
            vertexConsumer.m_252986_(matrix4f, -0.5f, -0.5f, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();

            poseStack.m_85849_();
        }

        if (drawCap) {
            // Flash red on a fresh cap hit, then fade back to white
            float r = 1.0f, g = 1.0f, b = 1.0f;
            // Flashes to red over the first 10 units and back to white by 30, e.g. capAge 5 or 20
            // both give g = b = 0.5.
            if (capAge <= 10) {
                float progress = (float) capAge / 10.0f;
                g = 1.0f - progress;
                b = 1.0f - progress;
            } else if (capAge <= 30) {
                float progress = (float) (capAge - 10) / 20.0f;
                g = progress;
                b = progress;
            }

            float alpha = 1.0f;
            // Fades out over the last 20 units of the 80-unit window, e.g. capAge 70 gives 0.5,
            // floored at 0.05.
            if (capAge >= 60) {
                alpha = Math.max(0.05f, 1.0f - (float) (capAge - 60) / 20.0f);
            }

            float shakeX = 0.0f;
            if (capAge < 20) {
                float shakeProgress = (float) capAge / 20.0f;
                shakeX = (float) Math.sin(capAge * 1.5) * 0.15f * (1.0f - shakeProgress);
            }

            // Lifts the cap shield 0.6 above the adaptation shield so the two don't overlap.
            float stackOffset = drawAdapt ? 0.6f : 0.0f;

            poseStack.m_85836_();
            poseStack.m_85837_(0.0, entity.m_20206_() + baseOffsetY + stackOffset, 0.0);
            poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
            poseStack.m_85837_(offsetX + shakeX, 0.0, 0.0);
            poseStack.m_85841_(-scale, -scale, scale);

            Matrix4f matrix4f = poseStack.m_85850_().m_252922_();
            VertexConsumer vertexConsumer = event.getMultiBufferSource().m_6299_(RenderType.m_110473_(CAP_SHIELD));

            vertexConsumer.m_252986_(matrix4f, -0.5f,  0.5f, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
            vertexConsumer.m_252986_(matrix4f,  0.5f,  0.5f, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
            vertexConsumer.m_252986_(matrix4f,  0.5f, -0.5f, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
            vertexConsumer.m_252986_(matrix4f, -0.5f, -0.5f, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();

            poseStack.m_85849_();
        }
    }
}
