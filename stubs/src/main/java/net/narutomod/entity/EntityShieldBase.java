// Stand-in for net.narutomod.entity.EntityShieldBase (host stand-in, see README).
package net.narutomod.entity;

public abstract class EntityShieldBase extends net.minecraft.entity.EntityLivingBase {
    public EntityShieldBase(net.minecraft.world.World world) {
        super(world);
    }
}
