// Stand-in for Forge, not Forge.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class RenderLivingEvent<T extends LivingEntity, M> {
    private final T entity;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;

    protected RenderLivingEvent(T entity, PoseStack poseStack, MultiBufferSource multiBufferSource) {
        this.entity = entity;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
    }

    public T getEntity() { return entity; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }

    /**
     * Cannot be cancelled here, unlike Forge's Pre event; renderer, partial tick and light are
     * absent.
     */
    public static class Pre<T extends LivingEntity, M> extends RenderLivingEvent<T, M> {
        public Pre(T entity, PoseStack poseStack, MultiBufferSource multiBufferSource) { super(entity, poseStack, multiBufferSource); }
    }
}
