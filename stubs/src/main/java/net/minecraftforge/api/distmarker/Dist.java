// Stand-in for Forge, not Forge: only what this mod and the host call.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
