// Stand-in for Minecraft, not the game.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

/**
 * No direct entity or position, unlike the game's.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }

    public Entity m_7639_() { return causingEntity; }
    public Holder<DamageType> m_269150_() { return type; }
}
