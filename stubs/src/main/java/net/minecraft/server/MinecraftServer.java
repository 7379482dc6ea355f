// Stand-in for net.minecraft.server.MinecraftServer: the integrated server holding the one world and its players.
package net.minecraft.server;

import net.minecraft.server.management.PlayerList;
import net.minecraft.world.WorldServer;

public class MinecraftServer {
    private final WorldServer[] worlds = new WorldServer[1];
    private final PlayerList playerList = new PlayerList(this);

    public MinecraftServer() {
        worlds[0] = new WorldServer(this, 0);
    }

    public WorldServer func_71218_a(int dimension) {
        return dimension == 0 ? worlds[0] : null;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }
}
