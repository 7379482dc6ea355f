// Part of the host stand-in (narutomod's entities): what the host's straight shots (wind blade, water shark,
// sand bullet, ice spear) share: fired along the shooter's look, gone after 100 ticks in flight, and on the
// first thing met other than the shooter they strike (hit) and end.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

abstract class EntityShot extends EntityScalableProjectile.Base {
    EntityShot(World world, float width, float height) {
        super(world);
        this.setOGSize(width, height);
    }

    EntityShot(EntityLivingBase shooter, float width, float height) {
        super(shooter);
        this.setOGSize(width, height);
    }

    void shootAlongLook(EntityLivingBase shooter, float speed) {
        Vec3d look = shooter.func_70040_Z();
        this.func_70186_c(look.field_72450_a, look.field_72448_b, look.field_72449_c, speed, 0.0F);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (!field_70170_p.field_72995_K && ticksInAir > 100) this.func_70106_y();
    }

    @Override
    protected void onImpact(RayTraceResult result) {
        if (field_70170_p.field_72995_K || (result.field_72308_g != null && result.field_72308_g == shootingEntity)) return;
        this.hit(result);
        this.func_70106_y();
    }

    abstract void hit(RayTraceResult result);
}
