// Stand-in for Minecraft, not the game.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

public class Minecraft {
    /**
     * Built when the class loads; the game's instance is made at client startup.
     */
    private static final Minecraft INSTANCE = new Minecraft();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public ClientLevel f_91073_;

    public static Minecraft m_91087_() { return INSTANCE; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
}
