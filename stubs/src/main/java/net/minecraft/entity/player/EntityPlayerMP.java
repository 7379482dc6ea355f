// Stand-in for net.minecraft.entity.player.EntityPlayerMP: the server-side player.
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.management.PlayerInteractionManager;
import net.minecraft.world.WorldServer;

/**
 * func_71016_p stays empty here, while the real server player sends its abilities to the client.
 */
public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a;
    public final PlayerInteractionManager field_71134_c;

    public EntityPlayerMP(WorldServer world, String name) {
        super(world, name);
        this.field_71135_a = new NetHandlerPlayServer(this);
        this.field_71134_c = new PlayerInteractionManager(this);
    }

    public WorldServer func_71121_q() {
        return (WorldServer) field_70170_p;
    }

    @Override
    public void func_70634_a(double x, double y, double z) {
        field_71135_a.func_147364_a(x, y, z, field_70177_z, field_70125_A);
    }
}
