/*
 * A homing wind shuriken projectile. The constructor clamps the charge power, stores the target's
 * UUID and synced entity id, and fires the shuriken at the target's eyes. Each server tick, before
 * the parent arrow movement runs, it steers motion toward the target; clients draw a particle
 * trail. Charge power and target id live in the synced entity data. Only the target UUID and
 * charge power are written to NBT, so after a reload the target is found again by UUID.
 */
package com.dalnevo.jutsus.elemental;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemShuriken;

public final class AirShurikenEntity extends ItemShuriken.EntityArrowCustom implements ItemJutsu.IJutsu {
    /**
     * Synced target entity id, registered as -1, which finds no entity, until the constructor or a
     * UUID lookup sets it.
     */
    private static final DataParameter<Integer> TARGET_ID =
            EntityDataManager.func_187226_a(AirShurikenEntity.class, DataSerializers.field_187192_b);
    /**
     * Synced charge power, registered as 0.5, which is the lower bound of the clamp.
     */
    private static final DataParameter<Float> CHARGE_POWER =
            EntityDataManager.func_187226_a(AirShurikenEntity.class, DataSerializers.field_187193_c);

    private UUID targetUuid;

    public AirShurikenEntity(World world) {
        super(world);
    }

    public AirShurikenEntity(EntityLivingBase caster, EntityLivingBase target, float chargePower) {
        super(caster.field_70170_p, caster);
        // Clamped to 0.5..4; for example 6 becomes 4, giving base damage 3 + 4 * 2 = 11 before
        // scaling, and speed 1.4 + 4 * 0.15 = 2.0.
        float power = Math.max(0.5F, Math.min(chargePower, 4.0F));
        this.targetUuid = target.func_110124_au();
        this.field_70180_af.func_187227_b(TARGET_ID, target.func_145782_y());
        this.field_70180_af.func_187227_b(CHARGE_POWER, power);
        this.func_174810_b(true);
        this.func_70243_d(false);
        this.func_70239_b(AddonJutsuDamage.scale(3.0D + power * 2.0D));
        this.func_70240_a(1);
        this.field_70251_a = EntityArrow.PickupStatus.DISALLOWED;
        this.func_189654_d(true);
        // The direction runs from the shuriken to the target's eyes; inaccuracy is 0, so the first
        // flight is exact.
        Vec3d vector = target.func_174824_e(1.0F).func_178788_d(this.func_174791_d());
        this.func_70186_c(vector.field_72450_a, vector.field_72448_b, vector.field_72449_c, this.speed(), 0.0F);
    }

    @Override
    protected void func_70088_a() {
        // The parent constructor runs this before the constructors here, so both keys exist before
        // they are set.
        super.func_70088_a();
        this.field_70180_af.func_187214_a(TARGET_ID, Integer.valueOf(-1));
        this.field_70180_af.func_187214_a(CHARGE_POWER, Float.valueOf(0.5F));
    }

    public float getChargePower() {
        return this.field_70180_af.func_187225_a(CHARGE_POWER).floatValue();
    }

    private float speed() {
        // Ranges from 1.475 at power 0.5 to 2.0 at power 4.
        return 1.4F + this.getChargePower() * 0.15F;
    }

    /**
     * The fast path uses the synced id. The UUID fallback only works on the server and writes the
     * found id back, so later ticks and clients use the id again.
     */
    private EntityLivingBase target() {
        Entity current = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(TARGET_ID).intValue());
        if (current instanceof EntityLivingBase) {
            return (EntityLivingBase) current;
        }
        // Fall back to the saved UUID when the synced entity id is stale (e.g. after a reload)
        if (this.targetUuid != null && this.field_70170_p instanceof WorldServer) {
            Entity byUuid = ((WorldServer) this.field_70170_p).func_175733_a(this.targetUuid);
            if (byUuid instanceof EntityLivingBase) {
                this.field_70180_af.func_187227_b(TARGET_ID, Integer.valueOf(byUuid.func_145782_y()));
                return (EntityLivingBase) byUuid;
            }
        }
        return null;
    }

    @Override
    public void func_70071_h_() {
        // Homing runs only on the server and stops once the shuriken is stuck in a block; it must
        // come before the parent update so the move uses the steered motion.
        if (!this.field_70170_p.field_72995_K && !this.field_70254_i) {
            EntityLivingBase target = this.target();
            if (target != null && target.func_70089_S() && ItemJutsu.canTarget(target)) {
                // Blend current motion toward the target for homing
                Vec3d desired = target.func_174824_e(1.0F).func_178788_d(this.func_174791_d()).func_72432_b()
                        .func_186678_a(this.speed());
                // The weights 0.72 and 0.28 add up to 1, so the speed eases toward speed() instead
                // of growing; a shuriken already flying straight at the target at that speed keeps
                // its motion.
                Vec3d steered = new Vec3d(this.field_70159_w, this.field_70181_x, this.field_70179_y).func_186678_a(0.72D)
                        .func_178787_e(desired.func_186678_a(0.28D));
                this.field_70159_w = steered.field_72450_a;
                this.field_70181_x = steered.field_72448_b;
                this.field_70179_y = steered.field_72449_c;
                // Marks the changed motion so it is sent to clients.
                this.field_70133_I = true;
            }
        }
        super.func_70071_h_();
        if (this.field_70170_p.field_72995_K && !this.field_70254_i) {
            for (int i = 0; i < 5; ++i) {
                // Five trail particles, each offset backwards along the motion by 0, 0.08, 0.16,
                // 0.24 and 0.32 times the velocity.
                Particles.spawnParticle(this.field_70170_p, Particles.Types.WHIRLPOOL,
                        this.field_70165_t - this.field_70159_w * i * 0.08D,
                        this.field_70163_u - this.field_70181_x * i * 0.08D,
                        this.field_70161_v - this.field_70179_y * i * 0.08D,
                        1, 0.02D, 0.02D, 0.02D,
                        -this.field_70159_w * 0.05D, -this.field_70181_x * 0.05D, -this.field_70179_y * 0.05D,
                        new int[] {-1864828929, 10, 2, 240});
            }
        }
        // Server-side lifetime limit: the shuriken is removed on the first tick where its age
        // passes 100, whether it hit or not.
        if (!this.field_70170_p.field_72995_K && this.field_70173_aa > 100) {
            this.func_70106_y();
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound nbt) {
        super.func_70037_a(nbt);
        if (nbt.func_186855_b("AddonTarget")) {
            this.targetUuid = nbt.func_186857_a("AddonTarget");
        }
        // A missing tag reads as 0, which the clamp raises to 0.5. The target id is not restored
        // here; target() finds it by UUID.
        this.field_70180_af.func_187227_b(CHARGE_POWER, Float.valueOf(Math.max(0.5F,
                Math.min(nbt.func_74760_g("ChargePower"), 4.0F))));
    }

    @Override
    public void func_70014_b(NBTTagCompound nbt) {
        super.func_70014_b(nbt);
        if (this.targetUuid != null) {
            nbt.func_186854_a("AddonTarget", this.targetUuid);
        }
        nbt.func_74776_a("ChargePower", this.getChargePower());
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.FUTON;
    }
}
