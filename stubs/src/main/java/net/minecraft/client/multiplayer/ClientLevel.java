// Stand-in for Minecraft, not the game: only what this mod and the host call.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {}
