// Stand-in for net.narutomod.Chakra (host stand-in, see README).
package net.narutomod;

public class Chakra {
    public static class Pathway<T extends net.minecraft.entity.EntityLivingBase> {
    }
    public static class PathwayPlayer extends Pathway<net.minecraft.entity.player.EntityPlayer> {
    }
}
