/*
 * Defines a jutsu projectile that takes one of three elements (earth, fire or ice), with an
 * optional blue-fire flag, and flies as a dragon that strikes where the caster is looking. The
 * caster's aim point is resolved once at construction and then refreshed every server tick for the
 * first 60 ticks. On tick 61 the dragon is relaunched straight at the latest aim point. The
 * element and flag are synced through the data manager and choose the trail particles, the damage
 * type and the on-hit effect. On impact it damages living entities in a radius that grows with
 * scale, makes a non-destructive explosion and removes itself.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.init.MobEffects;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.Particles;
import net.narutomod.entity.EntityWaterDragon;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class ElementalDragonEntity extends EntityWaterDragon.EC {
    /**
     * Values stored in the ELEMENT parameter; anything other than FIRE or ICE is treated as earth
     * by the checks below.
     */
    public static final int EARTH = 0;
    public static final int FIRE = 1;
    public static final int ICE = 2;

    private static final DataParameter<Integer> ELEMENT =
            EntityDataManager.func_187226_a(ElementalDragonEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Boolean> BLUE_FIRE =
            EntityDataManager.func_187226_a(ElementalDragonEntity.class, DataSerializers.field_187198_h);

    /**
     * World point the dragon is finally launched toward; it is null only until a constructor or
     * the NBT reader fills it.
     */
    private Vec3d aimDestination;

    public ElementalDragonEntity(World world) {
        super(world);
    }

    public ElementalDragonEntity(EntityLivingBase caster, float power, int element, boolean blueFire) {
        // The aim vector must be computed in a static helper because no instance call may run
        // before the superclass constructor; the private constructor then receives that single
        // vector for both the launch and the stored destination.
        this(caster, captureAim(caster, power), power, element, blueFire);
    }

    private ElementalDragonEntity(EntityLivingBase caster, Vec3d shootVector, float power, int element, boolean blueFire) {
        super(caster, shootVector.field_72450_a, shootVector.field_72448_b, shootVector.field_72449_c, power);
        // The formation point here matches the one in captureAim, so adding the vector gives back
        // the traced destination. If the fallback look vector was used, this point is one look
        // length ahead of the formation point instead.
        this.aimDestination = new Vec3d(caster.field_70165_t, caster.field_70163_u + 3.0D * power, caster.field_70161_v).func_178787_e(shootVector);
        this.field_70180_af.func_187227_b(ELEMENT, element);
        this.field_70180_af.func_187227_b(BLUE_FIRE, blueFire);
    }

    /**
     * Returns the vector from the formation point above the caster to the aimed point. For
     * example, with the caster at y=64 and power 2, the formation point is at y=70.
     */
    private static Vec3d captureAim(EntityLivingBase caster, float power) {
        Vec3d destination = captureAimDestination(caster);
        Vec3d formationPosition = new Vec3d(caster.field_70165_t, caster.field_70163_u + 3.0D * power, caster.field_70161_v);
        Vec3d direction = destination.func_178788_d(formationPosition);
        // A near-zero vector (squared length up to 1e-6) would give no launch direction, so the
        // caster's look vector is used instead.
        return direction.func_189985_c() > 1.0E-6D ? direction : caster.func_70040_Z();
    }

    private static Vec3d captureAimDestination(EntityLivingBase caster) {
        Vec3d eyes = caster.func_174824_e(1.0F);
        // Fallback destination 50 blocks along the look vector from the eyes, used when the ray
        // trace finds nothing.
        Vec3d fallbackTarget = eyes.func_178787_e(caster.func_70040_Z().func_186678_a(50.0D));
        RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, 50.0D, EntityWaterDragon.EC.class);
        return trace != null && trace.field_72307_f != null ? trace.field_72307_f : fallbackTarget;
    }

    @Override
    public void func_70071_h_() {
        // Server side only: for the first 60 ticks of life, the aim keeps following where the
        // living caster looks.
        if (!this.field_70170_p.field_72995_K && this.getTicksAlive() <= 60 && this.shootingEntity != null && this.shootingEntity.func_70089_S()) {
            this.aimDestination = captureAimDestination(this.shootingEntity);
        }
        super.func_70071_h_();
        // Runs once, on exactly tick 61, and only if the dragon is not already dead.
        if (!this.field_70170_p.field_72995_K && !this.field_70128_L && this.getTicksAlive() == 61 && this.aimDestination != null) {
            Vec3d delta = this.aimDestination.func_178788_d(this.func_174791_d());
            if (delta.func_189985_c() > 1.0E-6D) {
                // Relaunches toward the aim point at speed 0.95 with zero inaccuracy; a
                // zero-length delta is skipped, so the dragon keeps its current motion.
                this.func_70186_c(delta.field_72450_a, delta.field_72448_b, delta.field_72449_c, 0.95F, 0.0F);
            }
        }
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // A default of EARTH means a dragon built from the world-only constructor acts as earth
        // until its NBT or sync says otherwise.
        this.field_70180_af.func_187214_a(ELEMENT, EARTH);
        this.field_70180_af.func_187214_a(BLUE_FIRE, false);
    }

    public boolean isFireDragon() {
        return this.field_70180_af.func_187225_a(ELEMENT) == FIRE;
    }

    public boolean isBlueFire() {
        return this.field_70180_af.func_187225_a(BLUE_FIRE);
    }

    public boolean isIceDragon() {
        return this.field_70180_af.func_187225_a(ELEMENT) == ICE;
    }

    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        // Fire maps to KATON and ice to HYOTON; every other element value falls through to DOTON.
        return this.isFireDragon() ? ItemJutsu.JutsuEnum.Type.KATON
                : (this.isIceDragon() ? ItemJutsu.JutsuEnum.Type.HYOTON : ItemJutsu.JutsuEnum.Type.DOTON);
    }

    public void renderParticles() {
        // Runs only on the server, once every third tick.
        if (this.field_70170_p instanceof WorldServer && this.field_70173_aa % 3 == 0) {
            // Particle count is scale times 8, clamped to 8..24. Scale 2 gives 16, scale 0.5 gives
            // 8, and scale 4 gives 24.
            int count = Math.min(24, Math.max(8, (int) (this.getEntityScale() * 8.0F)));
            if (this.isFireDragon()) {
                Particles.spawnParticle(this.field_70170_p, Particles.Types.FLAME, this.field_70165_t, this.field_70163_u + this.field_70131_O * 0.5D, this.field_70161_v, count,
                        this.field_70130_N * 0.35D, this.field_70131_O * 0.35D, this.field_70130_N * 0.35D, 0.0D, 0.025D, 0.0D,
                        new int[]{this.isBlueFire() ? 0xFF1E61B5 : 0xFFFFCF00,
                                Math.max(5, (int) (this.getEntityScale() * 6.0F))});
            } else {
                // Non-fire dragons emit block-dust particles, picking one block's default-state id
                // for ice and another for earth.
                Particles.spawnParticle(this.field_70170_p, Particles.Types.BLOCK_DUST, this.field_70165_t, this.field_70163_u + this.field_70131_O * 0.5D, this.field_70161_v, count,
                        this.field_70130_N * 0.35D, this.field_70131_O * 0.25D, this.field_70130_N * 0.35D, 0.0D, 0.02D, 0.0D,
                        new int[]{Block.func_176210_f((this.isIceDragon() ? Blocks.field_150403_cj : Blocks.field_150346_d).func_176223_P()), 12, 100, 50});
            }
        }
    }

    protected void onImpact(RayTraceResult result) {
        // Hits on the caster are ignored, so the dragon passes through its own shooter.
        if (result.field_72308_g != null && result.field_72308_g == this.shootingEntity) {
            return;
        }
        if (this.field_70170_p.field_72995_K) {
            return;
        }
        // Scale is floored at 0.5. At scale 2 the hit radius is 2.9.
        float scale = Math.max(0.5F, this.getEntityScale());
        float radius = 0.9F + scale;
        DamageSource source = ItemJutsu.causeJutsuDamage(this, this.shootingEntity);
        if (this.isFireDragon()) {
            source.func_76361_j();
        }
        for (EntityLivingBase target : this.field_70170_p.func_72872_a(EntityLivingBase.class, this.func_174813_aQ().func_186662_g(radius))) {
            if (target != this.shootingEntity && ItemJutsu.canTarget(target)) {
                // Damage falls off linearly with distance to a floor of 0.25. At radius 2.9, a
                // target 1.95 away gets 1 - 1.95/3.9 = 0.5, so a scale-2 fire dragon deals
                // 16*2*0.5 = 16 before AddonJutsuDamage.scale.
                float distanceFactor = Math.max(0.25F, 1.0F - (target.func_70032_d(this) / (radius + 1.0F)));
                target.func_70097_a(source, AddonJutsuDamage.scale((this.isFireDragon() ? 16.0F : 14.0F) * scale * distanceFactor));
                if (this.isFireDragon()) {
                    // Blue fire burns for 20 seconds and normal fire for 12.
                    target.func_70015_d(this.isBlueFire() ? 20 : 12);
                } else if (this.isIceDragon()) {
                    // Ice applies slowness at amplifier 2 (level III) for 160 ticks, with no
                    // ambient flag and hidden effect particles.
                    target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 160, 2, false, false));
                }
            }
        }
        // Explosion strength is 0.6 + 0.35*scale (1.3 at scale 2); both false flags mean it
        // neither starts fires nor breaks blocks.
        this.field_70170_p.func_72885_a(this, this.field_70165_t, this.field_70163_u + this.field_70131_O * 0.5D, this.field_70161_v, 0.6F + scale * 0.35F, false, false);
        this.func_184185_a(SoundEvents.field_187539_bB, 1.4F, 0.78F + this.field_70146_Z.nextFloat() * 0.2F);
        if (this.field_70170_p instanceof WorldServer) {
            if (this.isFireDragon()) {
                // Burst particle count is scale times 18, clamped to 24..60; scale 2 gives 36.
                Particles.spawnParticle(this.field_70170_p, Particles.Types.FLAME, this.field_70165_t, this.field_70163_u + this.field_70131_O * 0.5D, this.field_70161_v,
                        Math.min(60, Math.max(24, (int) (scale * 18.0F))), radius * 0.35D, radius * 0.25D, radius * 0.35D,
                        0.0D, 0.05D, 0.0D,
                        new int[]{this.isBlueFire() ? 0xFF1E61B5 : 0xFFFFCF00,
                                Math.max(8, (int) (scale * 8.0F))});
            } else {
                Particles.spawnParticle(this.field_70170_p, Particles.Types.BLOCK_DUST, this.field_70165_t, this.field_70163_u + this.field_70131_O * 0.5D, this.field_70161_v,
                        Math.min(60, Math.max(24, (int) (scale * 18.0F))), radius * 0.35D, radius * 0.25D, radius * 0.35D,
                        0.0D, 0.05D, 0.0D,
                        new int[]{Block.func_176210_f((this.isIceDragon() ? Blocks.field_150403_cj : Blocks.field_150346_d).func_176223_P()), 16, 100, 60});
            }
        }
        this.func_70106_y();
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // A missing key reads as 0, so dragons saved without an element load as EARTH.
        this.field_70180_af.func_187227_b(ELEMENT, compound.func_74762_e("AddonElement"));
        this.field_70180_af.func_187227_b(BLUE_FIRE, compound.func_74767_n("AddonBlueFire"));
        // Aim coordinates are read only when the flag says they were written, which keeps a
        // missing aim from loading as the origin.
        if (compound.func_74767_n("AddonHasAim")) {
            this.aimDestination = new Vec3d(compound.func_74769_h("AddonAimX"), compound.func_74769_h("AddonAimY"), compound.func_74769_h("AddonAimZ"));
        }
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("AddonElement", this.field_70180_af.func_187225_a(ELEMENT));
        compound.func_74757_a("AddonBlueFire", this.field_70180_af.func_187225_a(BLUE_FIRE));
        if (this.aimDestination != null) {
            compound.func_74757_a("AddonHasAim", true);
            compound.func_74780_a("AddonAimX", this.aimDestination.field_72450_a);
            compound.func_74780_a("AddonAimY", this.aimDestination.field_72448_b);
            compound.func_74780_a("AddonAimZ", this.aimDestination.field_72449_c);
        }
    }
}
