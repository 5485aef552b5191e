// Stand-in for Minecraft, not the game.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Declares only seven of the game interface's many methods.
 */
public interface VertexConsumer {
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);
    VertexConsumer m_85950_(float r, float g, float b, float a);
    VertexConsumer m_7421_(float u, float v);
    VertexConsumer m_86008_(int overlay);
    VertexConsumer m_85969_(int light);
    VertexConsumer m_5601_(float x, float y, float z);
    void m_5752_();
}
