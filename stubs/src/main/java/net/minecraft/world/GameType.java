// Stand-in for net.minecraft.world.GameType: the game modes.
package net.minecraft.world;

public enum GameType {
    NOT_SET, SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
}
