// Stand-in for net.minecraft.server.management.PlayerInteractionManager: holds a player's game mode.
package net.minecraft.server.management;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.GameType;

public class PlayerInteractionManager {
    private final EntityPlayerMP player;

    public PlayerInteractionManager(EntityPlayerMP player) {
        this.player = player;
    }

    public GameType func_73081_b() {
        // Only CREATIVE or SURVIVAL, read from the creative flag; Minecraft returns the game type
        // it stores.
        return player.field_71075_bZ.field_75098_d ? GameType.CREATIVE : GameType.SURVIVAL;
    }
}
