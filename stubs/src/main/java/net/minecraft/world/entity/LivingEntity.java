// Stand-in for Minecraft, not the game.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final float maxHealth;
    /**
     * Written directly and unclamped, unlike the game's setHealth.
     */
    public float health;
    public ItemStack mainHand = ItemStack.EMPTY;

    public LivingEntity(EntityType<?> type, Level level, int id, float maxHealth) {
        super(type, level, id);
        this.maxHealth = health = maxHealth;
    }

    public float m_21223_() { return health; }
    public float m_21233_() { return maxHealth; }
    public ItemStack m_21205_() { return mainHand; }
}
