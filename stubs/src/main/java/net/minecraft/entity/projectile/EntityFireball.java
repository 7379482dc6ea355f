// Stand-in for net.minecraft.entity.projectile.EntityFireball: a fireball that flies straight, speeding up
// along its acceleration, and calls onImpact on what it meets.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class EntityFireball extends Entity {
    public EntityLivingBase field_70235_a;
    public double field_70232_b;
    public double field_70233_c;
    public double field_70230_d;

    public EntityFireball(World world) {
        super(world);
        this.func_70105_a(1.0F, 1.0F);
    }

    @Override
    protected void func_70088_a() {
    }

    protected abstract void func_70227_a(RayTraceResult result);

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        RayTraceResult result = ProjectileHelper.func_188802_a(this, true, field_70173_aa < 25, field_70235_a);
        if (result != null && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, result))) this.func_70227_a(result);
        if (field_70128_L) return;
        this.func_70107_b(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
        // In water, the game's fireball slows by 0.8 rather than 0.95; here 0.95 always applies.
        this.field_70159_w = (field_70159_w + field_70232_b) * 0.95D;
        this.field_70181_x = (field_70181_x + field_70233_c) * 0.95D;
        this.field_70179_y = (field_70179_y + field_70230_d) * 0.95D;
    }

    /**
     * Nothing is saved here; the game's fireball stores its direction and power.
     */
    @Override
    public void func_70014_b(NBTTagCompound compound) {
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
    }

}
