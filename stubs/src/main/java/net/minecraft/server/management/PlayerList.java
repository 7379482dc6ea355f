// Stand-in for net.minecraft.server.management.PlayerList: the logged-in players.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<EntityPlayerMP> func_181057_v() {
        // A fresh list of dimension 0's players on each call, unlike Minecraft, which returns its
        // own live list.
        List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();
        for (EntityPlayer p : server.func_71218_a(0).field_73010_i) if (p instanceof EntityPlayerMP) players.add((EntityPlayerMP) p);
        return players;
    }

    @Nullable
    public EntityPlayerMP func_177451_a(UUID id) {
        for (EntityPlayerMP p : func_181057_v()) if (p.func_110124_au().equals(id)) return p;
        return null;
    }
}
