/*
 * Holds a rasenshuriken in front of its caster's eyes instead of letting it fly, and sets it off
 * on the first valid living target nearby once the caster swings after a short warm-up. Each tick
 * it zeroes its motion and moves it to a point ahead of the caster, further forward while a swing
 * is in progress. On the server it removes itself when the caster is missing or dead, or after 400
 * ticks. On impact it costs the caster a one-time recoil scaled from the charged power. That power
 * and a once-only flag are saved to NBT, so a reloaded entity cannot recoil twice.
 */
package com.dalnevo.jutsus.elemental;

import java.util.Iterator;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.entity.EntityRasenshuriken;
import net.narutomod.item.ItemJutsu;

public final class HeldRasenshurikenEntity extends EntityRasenshuriken.EC {
    /**
     * Set only by the caster constructor or by NBT load. An entity built from the world alone
     * keeps 0 here, which gives zero recoil.
     */
    private float chargedPower;
    /**
     * Once-only guard, so the recoil is applied at most once even if doImpactDamage runs again.
     */
    private boolean recoilApplied;

    public HeldRasenshurikenEntity(World world) {
        super(world);
    }

    public HeldRasenshurikenEntity(EntityLivingBase caster, float chargedPower) {
        super(caster, chargedPower);
        this.chargedPower = chargedPower;
        this.func_189654_d(true);
    }

    public void func_70071_h_() {
        super.func_70071_h_();
        // When the entity is dead or its impact has started, the parent tick takes over and the
        // hold logic stops moving it.
        if (this.field_70128_L || this.getImpactTicks() > 0) {
            return;
        }

        EntityLivingBase caster = this.shootingEntity;
        // Only the server removes the entity, so client copies wait for the server's update
        // instead of disappearing on their own.
        if (caster == null || !caster.func_70089_S() || this.field_70173_aa > 400) {
            if (!this.field_70170_p.field_72995_K) {
                this.func_70106_y();
            }
            return;
        }

        // Motion is cleared every tick, so the parent's movement cannot carry the entity away
        // between repositions.
        this.field_70159_w = 0.0D;
        this.field_70181_x = 0.0D;
        this.field_70179_y = 0.0D;

        Vec3d look = caster.func_70040_Z();
        // The offset is 0.72 when the caster is not swinging. While the swing flag is set, it is 1
        // + 1.6·sin(p·π), with p the caster's swing value: at p = 0.5 that is 2.6 blocks, and at p
        // = 0 or 1 it is 1, so the ball thrusts out and back.
        double forward = caster.field_82175_bq ? 1.0D + 1.6D * Math.sin(caster.field_70733_aJ * Math.PI) : 0.72D;
        // The position is the eye point plus the look vector scaled by the offset, then lowered
        // 0.22 so the ball sits near the hand.
        Vec3d hand = caster.func_174824_e(1.0F).func_178787_e(look.func_186678_a(forward)).func_72441_c(0.0D, -0.22D, 0.0D);
        this.func_70107_b(hand.field_72450_a, hand.field_72448_b, hand.field_72449_c);

        // Contact is tested only on the server, only after a 20-tick warm-up and only mid-swing,
        // so holding the ball next to an entity does not set it off.
        if (!this.field_70170_p.field_72995_K && this.field_70173_aa > 20 && caster.field_82175_bq) {
            for (EntityLivingBase target : this.field_70170_p.func_72872_a(EntityLivingBase.class,
                    this.func_174813_aQ().func_186662_g(0.8D))) {
                // The first entity in the 0.8-grown box that is not the caster, not on the
                // caster's team and targetable triggers the impact, and the return ends this tick.
                if (target != caster && !caster.func_184191_r(target) && ItemJutsu.canTarget(target)) {
                    this.onImpact(new RayTraceResult(target));
                    return;
                }
            }
        }
    }

    protected void doImpactDamage() {
        super.doImpactDamage();
        if (!this.field_70170_p.field_72995_K && !this.recoilApplied && this.shootingEntity != null) {
            this.recoilApplied = true;
            // Recoil: min(6, power·2·1.25)·20·0.25. At power 1 that is 2.5·20·0.25 = 12.5 damage.
            // At power 3 the 7.5 is capped to 6, giving 30, which is the most recoil possible.
            float releasedAttackPower = Math.min(6.0F, this.chargedPower * 2.0F * 1.25F);
            float balancedImpactHearts = releasedAttackPower * 20.0F;
            this.shootingEntity.func_70097_a(new DamageSource("rasenshuriken.recoil").func_76348_h(),
                    balancedImpactHearts * 0.25F);
        }
    }

    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // These keys must match the ones written in the save method below.
        this.chargedPower = compound.func_74760_g("chargedPower");
        this.recoilApplied = compound.func_74767_n("recoilApplied");
    }

    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74776_a("chargedPower", this.chargedPower);
        compound.func_74757_a("recoilApplied", this.recoilApplied);
    }
}
