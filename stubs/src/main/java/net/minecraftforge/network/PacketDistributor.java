// Stand-in for Forge, not Forge.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>();

    // The host has one client, and it sees every entity.
    public PacketTarget with(Supplier<T> input) { return new PacketTarget(); }

    public static class PacketTarget {}
}
