/*
 * Defines a homing sand shuriken, launched beside the caster at an offset to one side. For the
 * first 10 ticks it climbs; after that, each server tick blends its velocity toward the center of
 * the target's box or, with no usable target, along the caster's look. Every other tick the
 * caster's line of sight can switch the target. The caster and target are held both as synced
 * entity ids and as UUIDs, and resolve reconciles the two after reloads. Power, clamped to 0.5–3,
 * scales damage, climb and homing speed, and the server removes the shuriken after 100 ticks.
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
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemShuriken;
import net.narutomod.procedure.ProcedureUtils;

public final class SandShurikenEntity extends ItemShuriken.EntityArrowCustom implements ItemJutsu.IJutsu {
    /**
     * Number of ticks spent climbing before steering starts.
     */
    private static final int ASCENT_TICKS = 10;
    /**
     * The entity ids are synced so clients can resolve them; -1 means none.
     */
    private static final DataParameter<Integer> CASTER_ID = EntityDataManager.func_187226_a(SandShurikenEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> TARGET_ID = EntityDataManager.func_187226_a(SandShurikenEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> COLOR = EntityDataManager.func_187226_a(SandShurikenEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Float> POWER = EntityDataManager.func_187226_a(SandShurikenEntity.class, DataSerializers.field_187193_c);
    /**
     * UUIDs are kept only on this side and in NBT; they are the stable identity when entity ids
     * change.
     */
    private UUID targetUuid;
    private UUID casterUuid;

    public SandShurikenEntity(World world) {
        super(world);
    }

    public SandShurikenEntity(EntityLivingBase caster, EntityLivingBase target, Vec3d direction, double sideOffset, int color, float power) {
        super(caster.field_70170_p, caster);
        // Power is clamped to 0.5–3, e.g. 5 becomes 3 and 0.1 becomes 0.5.
        float safePower = Math.max(0.5F, Math.min(power, 3.0F));
        // A near-zero direction falls back to the caster's look vector.
        Vec3d forward = direction.func_189985_c() < 1.0E-5D ? caster.func_70040_Z() : direction.func_72432_b();
        // This is a horizontal perpendicular of forward: forward (0,0,1) gives right (-1,0,0). A
        // straight up or down forward gives a zero vector, so sideOffset then has no effect.
        Vec3d right = new Vec3d(-forward.field_72449_c, 0.0D, forward.field_72450_a);
        if (right.func_189985_c() > 1.0E-5D) {
            right = right.func_72432_b();
        }
        // Spawns 0.9 ahead of the caster, sideOffset to the side, and 0.16 below eye height.
        this.func_70107_b(caster.field_70165_t + forward.field_72450_a * 0.9D + right.field_72450_a * sideOffset,
                caster.field_70163_u + (double)caster.func_70047_e() - 0.16D + forward.field_72448_b * 0.25D,
                caster.field_70161_v + forward.field_72449_c * 0.9D + right.field_72449_c * sideOffset);
        this.casterUuid = caster.func_110124_au();
        this.field_70180_af.func_187227_b(CASTER_ID, Integer.valueOf(caster.func_145782_y()));
        if (target != null) {
            this.targetUuid = target.func_110124_au();
            this.field_70180_af.func_187227_b(TARGET_ID, Integer.valueOf(target.func_145782_y()));
        }
        this.field_70180_af.func_187227_b(COLOR, Integer.valueOf(color));
        this.field_70180_af.func_187227_b(POWER, Float.valueOf(safePower));
        this.func_174810_b(true);
        this.func_70243_d(false);
        // Base damage is 4 plus power before scaling, e.g. power 2 gives 6.
        this.func_70239_b(AddonJutsuDamage.scale(4.0D + (double)safePower));
        this.func_70240_a(1);
        this.field_70251_a = EntityArrow.PickupStatus.DISALLOWED;
        // With gravity off, the shuriken's path comes only from the motion set here and in
        // onUpdate.
        this.func_189654_d(true);
        this.field_70159_w = forward.field_72450_a * 0.07D + right.field_72450_a * sideOffset * 0.015D;
        // Launches mostly upward at 0.78 + 0.055 × power, e.g. 0.8075 at power 0.5 and 0.945 at
        // power 3, with only a small horizontal drift.
        this.field_70181_x = 0.78D + safePower * 0.055D;
        this.field_70179_y = forward.field_72449_c * 0.07D + right.field_72449_c * sideOffset * 0.015D;
        this.field_70133_I = true;
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(CASTER_ID, Integer.valueOf(-1));
        this.field_70180_af.func_187214_a(TARGET_ID, Integer.valueOf(-1));
        this.field_70180_af.func_187214_a(COLOR, Integer.valueOf(-2568035));
        this.field_70180_af.func_187214_a(POWER, Float.valueOf(0.5F));
    }

    public int getColor() {
        return this.field_70180_af.func_187225_a(COLOR).intValue();
    }

    public float getPower() {
        return this.field_70180_af.func_187225_a(POWER).floatValue();
    }

    private float speed() {
        // Homing speed in blocks per tick: 1.61 at power 0.5 and 1.91 at power 3.
        return 1.55F + this.getPower() * 0.12F;
    }

    private EntityLivingBase caster() {
        return this.resolve(CASTER_ID, this.casterUuid);
    }

    private EntityLivingBase target() {
        return this.resolve(TARGET_ID, this.targetUuid);
    }

    /**
     * Uses the synced id when it finds a living entity whose UUID matches, or when no UUID is
     * known. Otherwise the server looks the entity up by UUID. On the client a stale id yields
     * null.
     */
    private EntityLivingBase resolve(DataParameter<Integer> key, UUID uuid) {
        Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(key).intValue());
        if (entity instanceof EntityLivingBase && (uuid == null || uuid.equals(entity.func_110124_au()))) {
            return (EntityLivingBase)entity;
        } else if (uuid != null && this.field_70170_p instanceof WorldServer) {
            // Entity id may be stale (e.g. after reload); fall back to the saved UUID.
            Entity byUuid = ((WorldServer)this.field_70170_p).func_175733_a(uuid);
            if (byUuid instanceof EntityLivingBase) {
                // Rewrites the synced id so later calls, and clients, take the fast path.
                this.field_70180_af.func_187227_b(key, Integer.valueOf(byUuid.func_145782_y()));
                return (EntityLivingBase)byUuid;
            }
        }
        return null;
    }

    @Override
    public void func_70071_h_() {
        // Steering runs only on the server and only while the shuriken is still flying.
        if (!this.field_70170_p.field_72995_K && !this.field_70254_i) {
            EntityLivingBase caster = this.caster();
            // Re-aims on even ticks, using whatever targetable living entity the caster looks at
            // within 50 blocks; if the caster looks away, the old target is kept.
            if (caster != null && caster.func_70089_S() && this.field_70173_aa % 2 == 0) {
                RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, 50.0D, 4.0D, true);
                if (trace != null && trace.field_72308_g instanceof EntityLivingBase && trace.field_72308_g != caster && ItemJutsu.canTarget(trace.field_72308_g)) {
                    this.targetUuid = trace.field_72308_g.func_110124_au();
                    this.field_70180_af.func_187227_b(TARGET_ID, Integer.valueOf(trace.field_72308_g.func_145782_y()));
                }
            }

            // Rise first, then steer toward the target or along the caster's look direction.
            if (this.field_70173_aa < ASCENT_TICKS) {
                // Keeps upward motion at least at the launch climb speed during the ascent.
                this.field_70181_x = Math.max(this.field_70181_x, 0.78D + this.getPower() * 0.055D);
                this.field_70133_I = true;
            } else {
                Vec3d desired = null;
                EntityLivingBase target = this.target();
                if (target != null && target.func_70089_S() && ItemJutsu.canTarget(target)) {
                    AxisAlignedBB box = target.func_174813_aQ();
                    // Aims at the center of the target's bounding box, not at its feet.
                    Vec3d targetPoint = new Vec3d((box.field_72340_a + box.field_72336_d) * 0.5D, (box.field_72338_b + box.field_72337_e) * 0.5D, (box.field_72339_c + box.field_72334_f) * 0.5D);
                    Vec3d delta = targetPoint.func_178788_d(this.func_174791_d());
                    // Skips normalizing when the shuriken is already at the center point, where
                    // the direction is undefined.
                    if (delta.func_189985_c() > 1.0E-6D) {
                        desired = delta.func_72432_b().func_186678_a((double)this.speed());
                    }
                } else if (caster != null && caster.func_70089_S()) {
                    desired = caster.func_70040_Z().func_72432_b().func_186678_a((double)this.speed());
                }

                if (desired != null) {
                    Vec3d current = new Vec3d(this.field_70159_w, this.field_70181_x, this.field_70179_y);
                    // Keeps 18% of the current velocity and adds 82% of the desired one, e.g.
                    // current (0,0.8,0) and desired (1.61,0,0) give (1.32,0.144,0), so the turn is
                    // smoothed over a few ticks.
                    Vec3d steered = current.func_186678_a(0.18D).func_178787_e(desired.func_186678_a(0.82D));
                    this.field_70159_w = steered.field_72450_a;
                    this.field_70181_x = steered.field_72448_b;
                    this.field_70179_y = steered.field_72449_c;
                    this.field_70133_I = true;
                }
            }
        }

        // Super then moves the shuriken with the velocity set above and handles hits.
        super.func_70071_h_();
        // Limits lifetime to 100 ticks, five seconds at 20 ticks per second.
        if (!this.field_70170_p.field_72995_K && this.field_70173_aa > 100) {
            this.func_70106_y();
        }
    }

    @Override
    protected void func_184548_a(EntityLivingBase target) {
        // Clear hurt cooldown so consecutive shuriken all land.
        target.field_70172_ad = 0;
        super.func_184548_a(target);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // The UUIDs let target() and caster() find their entities again after a reload.
        if (compound.func_186855_b("Target")) {
            this.targetUuid = compound.func_186857_a("Target");
        }
        if (compound.func_186855_b("Caster")) {
            this.casterUuid = compound.func_186857_a("Caster");
        }
        // Stored ids may point at other entities after a reload; resolve checks them against the
        // restored UUIDs.
        this.field_70180_af.func_187227_b(CASTER_ID, Integer.valueOf(compound.func_74762_e("CasterId")));
        this.field_70180_af.func_187227_b(TARGET_ID, Integer.valueOf(compound.func_74762_e("TargetId")));
        this.field_70180_af.func_187227_b(COLOR, Integer.valueOf(compound.func_74762_e("Color")));
        // Power is clamped again on load, so edited or missing data stays within 0.5–3.
        this.field_70180_af.func_187227_b(POWER, Float.valueOf(Math.max(0.5F, Math.min(compound.func_74760_g("Power"), 3.0F))));
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        if (this.targetUuid != null) {
            compound.func_186854_a("Target", this.targetUuid);
        }
        if (this.casterUuid != null) {
            compound.func_186854_a("Caster", this.casterUuid);
        }
        compound.func_74768_a("CasterId", this.field_70180_af.func_187225_a(CASTER_ID).intValue());
        compound.func_74768_a("TargetId", this.field_70180_af.func_187225_a(TARGET_ID).intValue());
        compound.func_74768_a("Color", this.getColor());
        compound.func_74776_a("Power", this.getPower());
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.JITON;
    }
}
