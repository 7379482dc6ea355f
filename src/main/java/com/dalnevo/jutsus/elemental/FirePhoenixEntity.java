/*
 * Defines a fire-style jutsu projectile shaped as a phoenix, launched from just in front of the
 * caster along their look direction, with an optional blue-fire variant. Its scale follows the
 * cast power within fixed bounds, and that scale drives its size, trail, damage and explosion. It
 * removes itself on impact after burning and damaging nearby living entities, or once it has spent
 * more than 100 ticks in the air.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.Particles;
import net.narutomod.entity.EntityScalableProjectile;
import net.narutomod.item.ItemJutsu;

public final class FirePhoenixEntity extends EntityScalableProjectile.Base implements ItemJutsu.IJutsu {
    private static final DataParameter<Boolean> BLUE_FIRE =
            EntityDataManager.func_187226_a(FirePhoenixEntity.class, DataSerializers.field_187198_h);

    public FirePhoenixEntity(World world) {
        super(world);
        // Base size before scaling is 1.8 wide by 1.0 tall.
        this.setOGSize(1.8F, 1.0F);
    }

    public FirePhoenixEntity(EntityLivingBase caster, float power, boolean blueFire) {
        super(caster);
        this.setOGSize(1.8F, 1.0F);
        // Power is clamped to 0.25..2.5, so power 3 gives scale 2.5 and power 0.1 gives 0.25.
        this.setEntityScale(Math.max(0.25F, Math.min(power, 2.5F)));
        this.field_70180_af.func_187227_b(BLUE_FIRE, blueFire);
        Vec3d look = caster.func_70040_Z();
        // Spawns 1.5 look-lengths ahead horizontally, at eye height minus 0.5 plus the look's
        // vertical component, so the projectile clears the caster's body.
        this.func_70107_b(caster.field_70165_t + look.field_72450_a * 1.5D, caster.field_70163_u + caster.func_70047_e() - 0.5D + look.field_72448_b,
                caster.field_70161_v + look.field_72449_c * 1.5D);
        // Launch speed is 1.05 with zero inaccuracy.
        this.func_70186_c(look.field_72450_a, look.field_72448_b, look.field_72449_c, 1.05F, 0.0F);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(BLUE_FIRE, false);
    }

    public boolean isBlueFire() {
        return this.field_70180_af.func_187225_a(BLUE_FIRE);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.KATON;
    }

    protected void checkOnGround() {
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Server-side lifetime cap: after more than 100 ticks in the air, the phoenix disappears
        // without exploding.
        if (!this.field_70170_p.field_72995_K && this.ticksInAir > 100) {
            this.func_70106_y();
        }
    }

    public void renderParticles() {
        if (this.field_70170_p instanceof WorldServer) {
            // Emits 25 flame particles per call; blue flames drift upward three times faster (0.03
            // against 0.01).
            Particles.spawnParticle(this.field_70170_p, Particles.Types.FLAME, this.field_70165_t, this.field_70163_u + this.field_70131_O * 0.5D, this.field_70161_v, 25,
                    this.field_70130_N * 0.4D, this.field_70131_O * 0.35D, this.field_70130_N * 0.4D, 0.0D, this.isBlueFire() ? 0.03D : 0.01D, 0.0D,
                    new int[]{this.isBlueFire() ? 0xFF1E61B5 : 0xFFFFCF00,
                            Math.max(6, (int) (this.getEntityScale() * 7.0F))});
        }
    }

    protected void onImpact(RayTraceResult result) {
        // Skips hits on the caster and does all damage work on the server only.
        if (result.field_72308_g == this.shootingEntity || this.field_70170_p.field_72995_K) {
            return;
        }
        float scale = this.getEntityScale();
        // Every target inside the grown box takes the full amount, with no distance falloff. At
        // scale 1 the radius is 2 and the base damage is 12 + 8 = 20 before
        // AddonJutsuDamage.scale.
        float radius = 1.0F + scale;
        DamageSource source = ItemJutsu.causeJutsuDamage(this, this.shootingEntity).func_76361_j();
        for (EntityLivingBase target : this.field_70170_p.func_72872_a(EntityLivingBase.class, this.func_174813_aQ().func_186662_g(radius))) {
            if (target != this.shootingEntity && ItemJutsu.canTarget(target)) {
                target.func_70097_a(source, AddonJutsuDamage.scale(12.0F + scale * 8.0F));
                // Blue fire sets targets burning for 18 seconds and normal fire for 10.
                target.func_70015_d(this.isBlueFire() ? 18 : 10);
            }
        }
        // Explosion strength is 0.5 + 0.45*scale (0.95 at scale 1), with no fire and no block
        // damage.
        this.field_70170_p.func_72885_a(this, this.field_70165_t, this.field_70163_u + this.field_70131_O * 0.5D, this.field_70161_v, 0.5F + scale * 0.45F, false, false);
        this.func_184185_a(SoundEvents.field_187539_bB, 1.25F, 0.85F + this.field_70146_Z.nextFloat() * 0.2F);
        this.func_70106_y();
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.field_70180_af.func_187227_b(BLUE_FIRE, compound.func_74767_n("AddonBlueFire"));
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("AddonBlueFire", this.isBlueFire());
    }
}
