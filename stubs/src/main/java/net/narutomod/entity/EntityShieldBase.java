// Stand-in for net.narutomod.entity.EntityShieldBase: a living shield that its summoner rides inside, so blows
// and projectiles meet the shield first; the summoner may steer it.
package net.narutomod.entity;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

public abstract class EntityShieldBase extends EntityLivingBase {
    private static final DataParameter<Integer> SUMMONER_ID = EntityDataManager.func_187226_a(EntityShieldBase.class, DataSerializers.field_187192_b);
    private boolean ownerCanSteer;
    private float steerSpeed;

    public EntityShieldBase(World world) {
        super(world);
    }

    public EntityShieldBase(EntityLivingBase summoner) {
        this(summoner.field_70170_p);
        this.field_70180_af.func_187227_b(SUMMONER_ID, Integer.valueOf(summoner.func_145782_y()));
        this.func_70012_b(summoner.field_70165_t, summoner.field_70163_u, summoner.field_70161_v, summoner.field_70177_z, 0.0F);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(SUMMONER_ID, Integer.valueOf(-1));
    }

    @Nullable
    public EntityLivingBase getSummoner() {
        Entity entity = field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(SUMMONER_ID).intValue());
        return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
    }

    /** Lets the riding summoner move the shield as it walks, at the given speed. */
    protected void setOwnerCanSteer(boolean canSteer, float speed) {
        this.ownerCanSteer = canSteer;
        this.steerSpeed = speed;
    }

    @Override
    public void func_70071_h_() {
        EntityLivingBase summoner = getSummoner();
        if (!field_70170_p.field_72995_K && field_70173_aa == 0 && summoner != null && summoner.func_70089_S()) {
            summoner.func_184205_a(this, true);
        }
        super.func_70071_h_();
    }

    @Override
    public void func_70636_d() {
        EntityLivingBase summoner = getSummoner();
        if (ownerCanSteer && summoner != null && summoner.func_184187_bx() == this) {
            this.field_70177_z = summoner.field_70177_z;
            float forward = summoner.field_70701_bs;
            float strafe = summoner.field_70702_br;
            if (forward != 0.0F || strafe != 0.0F) {
                double yaw = Math.toRadians(field_70177_z);
                this.field_70159_w = (strafe * Math.cos(yaw) - forward * Math.sin(yaw)) * steerSpeed;
                this.field_70179_y = (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) * steerSpeed;
            }
        }
        super.func_70636_d();
    }

    /** Riders stand at the shield's feet, inside it. */
    @Override
    public double func_70042_X() {
        return 0.0D;
    }
}
