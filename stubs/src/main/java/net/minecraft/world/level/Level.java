// Stand-in for Minecraft, not the game.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class Level {
    public final Map<Integer, Entity> entities = new HashMap<>();
    public long gameTime = 100;

    public long m_46467_() { return gameTime; }
    public Entity m_6815_(int id) { return entities.get(id); }

    /**
     * A negative maxDistance acts as its absolute value, not as unlimited like the game.
     */
    public Player m_45930_(Entity from, double maxDistance) {
        Player nearest = null;
        double best = maxDistance * maxDistance;
        for (Entity e : entities.values()) {
            if (!(e instanceof Player p)) continue;
            double dx = e.x - from.x, dy = e.y - from.y, dz = e.z - from.z;
            double d = dx * dx + dy * dy + dz * dz;
            if (d <= best) { best = d; nearest = p; }
        }
        return nearest;
    }
}
