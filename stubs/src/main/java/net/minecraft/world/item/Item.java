// Stand-in for Minecraft, not the game: only what this mod and the host call.
package net.minecraft.world.item;

public class Item {}
