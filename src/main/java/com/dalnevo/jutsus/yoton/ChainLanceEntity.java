/*
 * A thrown jutsu projectile whose effects run only on the server. Each tick it leaves a gold
 * particle trail, and it removes itself once its age passes 70. On impact with a living entity
 * that NatureJutsuContent.canAffect allows, it deals 26 jutsu damage. It then binds the target
 * through ChainBindHandler and applies two potion effects for BIND_TICKS. For player owners it
 * also spawns a chain-bind effect entity. Any impact, with or without an affected target, ends in
 * a particle burst and removal.
 */
package com.dalnevo.jutsus.yoton;

import com.dalnevo.jutsus.nature.NatureJutsuContent;
import com.dalnevo.jutsus.nature.NatureVfxEntity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.init.MobEffects;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;
import net.narutomod.potion.PotionParalysis;

public final class ChainLanceEntity extends EntityThrowable implements ItemJutsu.IJutsu {
    static final float IMPACT_DAMAGE = 26.0F;
    static final float UNRAVEL_DAMAGE = 16.0F;
    static final int BIND_TICKS = 70;

    // ARGB particle colour
    private static final int CHAIN_GOLD = -792159688;

    public ChainLanceEntity(World world) {
        super(world);
        this.func_70105_a(0.4F, 0.4F);
    }

    public ChainLanceEntity(EntityLivingBase thrower) {
        super(thrower.field_70170_p, thrower);
        this.func_70105_a(0.4F, 0.4F);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_70170_p.field_72995_K) {
            return;
        }
        // Lifetime cap, so a lance that hits nothing disappears instead of flying on.
        if (this.field_70173_aa > 70) {
            this.func_70106_y();
            return;
        }
        // Trail particles drift opposite to the motion at 0.04 of its speed, so they stream behind
        // the lance.
        Particles.spawnParticle(this.field_70170_p, Particles.Types.SUSPENDED,
                this.field_70165_t, this.field_70163_u, this.field_70161_v, 2,
                0.08D, 0.08D, 0.08D, -this.field_70159_w * 0.04D, -this.field_70181_x * 0.04D,
                -this.field_70179_y * 0.04D, new int[]{CHAIN_GOLD, 9, 4, 14});
    }

    @Override
    protected void func_70184_a(RayTraceResult result) {
        if (this.field_70170_p.field_72995_K || this.field_70128_L) {
            return;
        }
        EntityLivingBase owner = this.func_85052_h();
        // Only a living entity passing canAffect for this owner is hurt and bound; anything else
        // just triggers the burst below.
        if (result.field_72308_g instanceof EntityLivingBase
                && NatureJutsuContent.canAffect(owner, (EntityLivingBase) result.field_72308_g)) {
            EntityLivingBase target = (EntityLivingBase) result.field_72308_g;
            target.field_70172_ad = 0;
            DamageSource source = ItemJutsu.causeJutsuDamage(this, owner);
            target.func_70097_a(source, IMPACT_DAMAGE);
            ChainBindHandler.bind(owner, target, BIND_TICKS);
            // Paralysis is added only when that potion exists, so a missing registration skips it
            // instead of failing.
            if (PotionParalysis.potion != null) {
                target.func_70690_d(new PotionEffect(PotionParalysis.potion, BIND_TICKS, 0, false, false));
            }
            target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, BIND_TICKS, 4, false, false));
            if (owner instanceof EntityPlayer) {
                // The bind visual needs a player owner. Its size is 0.85 times the target's
                // field_70130_N with a floor of 0.6, so 2.0 gives 1.7 and 0.6 gives 0.6.
                this.field_70170_p.func_72838_d(NatureVfxEntity.chainBind((EntityPlayer) owner,
                        target.field_70165_t, target.field_70163_u, target.field_70161_v,
                        Math.max(0.6D, target.field_70130_N * 0.85D), BIND_TICKS));
            }
            this.play("chains", 1.1F, 0.9F);
        }
        Particles.spawnParticle(this.field_70170_p, Particles.Types.SUSPENDED,
                this.field_70165_t, this.field_70163_u, this.field_70161_v, 26,
                0.35D, 0.35D, 0.35D, 0.0D, 0.03D, 0.0D,
                new int[]{CHAIN_GOLD, 13, 5, 20});
        // Removed after every impact, whether a block, an unaffected entity or a bound target.
        this.func_70106_y();
    }

    private void play(String id, float volume, float pitch) {
        // Sounds are looked up by narutomod id, and an unregistered id is silently skipped.
        SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
        if (sound != null) {
            this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    sound, SoundCategory.PLAYERS, volume, pitch);
        }
    }

    @Override
    protected float func_70185_h() {
        return 0.012F;
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        // The lance has no instance fields of its own, so saving and loading only pass through to
        // the superclass.
        super.func_70037_a(compound);
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.YOTON;
    }
}
