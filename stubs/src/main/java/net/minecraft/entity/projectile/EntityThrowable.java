// Stand-in for net.minecraft.entity.projectile.EntityThrowable: a thrown projectile with gravity that
// calls onImpact (after ProjectileImpactEvent) on the first block or entity it meets.
package net.minecraft.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class EntityThrowable extends Entity implements IProjectile {
    protected EntityLivingBase field_70192_c;
    private int ticksInAir;

    public EntityThrowable(World world) {
        super(world);
        this.func_70105_a(0.25F, 0.25F);
    }

    public EntityThrowable(World world, EntityLivingBase thrower) {
        this(world);
        this.field_70192_c = thrower;
        this.func_70012_b(thrower.field_70165_t, thrower.field_70163_u + thrower.func_70047_e() - 0.1D, thrower.field_70161_v,
                thrower.field_70177_z, thrower.field_70125_A);
    }

    @Override
    protected void func_70088_a() {
    }

    @Nullable
    public EntityLivingBase func_85052_h() {
        return field_70192_c;
    }

    @Override
    public void func_70186_c(double x, double y, double z, float velocity, float inaccuracy) {
        ProjectileHelper.aim(this, field_70146_Z, x, y, z, velocity, inaccuracy);
    }

    /** Throws along a thrower's look, adding the thrower's motion. */
    public void func_184538_a(Entity thrower, float pitch, float yaw, float pitchOffset, float velocity, float inaccuracy) {
        ProjectileHelper.shootFrom(this, thrower, pitch, yaw, pitchOffset, velocity, inaccuracy);
    }

    protected float func_70185_h() {
        return 0.03F;
    }

    protected abstract void func_70184_a(RayTraceResult result);

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        ++ticksInAir;
        RayTraceResult result = ProjectileHelper.func_188802_a(this, true, ticksInAir < 5, field_70192_c);
        // This posts the base ProjectileImpactEvent rather than Forge's
        // ProjectileImpactEvent.Throwable, so listeners of that subclass are not called.
        if (result != null && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, result))) {
            this.func_70184_a(result);
        }
        if (field_70128_L) return;
        this.func_70107_b(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
        float drag = func_70090_H() ? 0.8F : 0.99F;
        this.field_70159_w *= drag;
        this.field_70181_x *= drag;
        this.field_70179_y *= drag;
        if (!func_189652_ae()) this.field_70181_x -= func_70185_h();
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        if (field_70192_c != null) compound.func_186854_a("owner", field_70192_c.func_110124_au());
    }

    /**
     * Nothing is read, so the thrower is lost after loading; the game's throwable reads its owner
     * back.
     */
    @Override
    public void func_70037_a(NBTTagCompound compound) {
    }
}
