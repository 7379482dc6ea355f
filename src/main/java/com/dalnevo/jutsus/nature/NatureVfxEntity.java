/*
 * Defines a short-lived entity that can't collide and ignores gravity. It carries a jutsu visual's
 * parameters in synced data so clients can draw it. Static factories pick a kind constant, a
 * position, a radius, an end point and an age limit, and pass them through the private constructor
 * into the data manager. The addon factories also store a clamped style, motif, variant and
 * strength. Each tick, the owner-attached kinds move to their owner's position, and the server
 * removes the entity when its age reaches the stored limit or an attached owner is gone. The limit
 * can be raised with extendLifetime, and a charge visual is refreshed with updateAddonCharge.
 */
package com.dalnevo.jutsus.nature;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

/**
 * Generic short-lived visual/area entity for nature jutsus.
 * Kind, style, motif and shape parameters are synced through the data manager.
 */
public final class NatureVfxEntity extends Entity {
    /**
     * Kind values stored in KIND and compared by the tick logic. ICE_AURA, ICE_CHAKRA_SNOWFLAKES,
     * CHAIN_ARMOR and ADDON_CHARGE are the kinds that follow their owner every tick.
     */
    public static final int BOIL_CONE = 0;
    public static final int BOIL_FIELD = 1;
    public static final int ICE_SPIKES = 2;
    public static final int ICE_BEAM = 3;
    public static final int ICE_AURA = 4;
    public static final int BOIL_JET = 5;
    public static final int BOIL_PRISON = 6;
    public static final int ICE_CHAKRA_SNOWFLAKES = 7;
    public static final int INK_BIND = 8;
    public static final int INK_OCEAN = 9;
    public static final int INK_TENTACLES = 10;
    public static final int CHAIN_BIND = 11;
    public static final int CHAIN_ARMOR = 12;
    public static final int MONKEY_SEAL = 13;
    public static final int STAFF_RIDE = 14;
    public static final int NYOI_SWEEP = 15;
    public static final int NYOI_POLE = 16;
    public static final int FOUR_NATURES = 17;
    public static final int HAIR_CLONE_BURST = 18;
    public static final int ADAMANTINE_GUARD = 19;
    public static final int ADDON_CAST = 20;
    public static final int ADDON_CHARGE = 21;

    /**
     * Style values for STYLE form the contiguous range 0 to 20, which the addon methods clamp
     * into. STYLE_NEUTRAL is the registered default.
     */
    public static final int STYLE_FIRE = 0;
    public static final int STYLE_WATER = 1;
    public static final int STYLE_EARTH = 2;
    public static final int STYLE_WIND = 3;
    public static final int STYLE_LIGHTNING = 4;
    public static final int STYLE_ICE = 5;
    public static final int STYLE_CRYSTAL = 6;
    public static final int STYLE_DUST = 7;
    public static final int STYLE_PAPER = 8;
    public static final int STYLE_SAGE = 9;
    public static final int STYLE_INSECT = 10;
    public static final int STYLE_CHAIN = 11;
    public static final int STYLE_SHADOW = 12;
    public static final int STYLE_TELEPORT = 13;
    public static final int STYLE_CORAL = 14;
    public static final int STYLE_EXPLOSION = 15;
    public static final int STYLE_BONE = 16;
    public static final int STYLE_INK = 17;
    public static final int STYLE_POWDER = 18;
    public static final int STYLE_BOIL = 19;
    public static final int STYLE_NEUTRAL = 20;

    /**
     * Motif values for MOTIF form the range 0 to 10, as clamped by the addon methods.
     * MOTIF_PROJECTILE is the registered default.
     */
    public static final int MOTIF_PROJECTILE = 0;
    public static final int MOTIF_AREA = 1;
    public static final int MOTIF_BARRIER = 2;
    public static final int MOTIF_BIND = 3;
    public static final int MOTIF_MOVEMENT = 4;
    public static final int MOTIF_SUMMON = 5;
    public static final int MOTIF_MODE = 6;
    public static final int MOTIF_MELEE = 7;
    public static final int MOTIF_BEAM = 8;
    public static final int MOTIF_HEAL = 9;
    public static final int MOTIF_CLONE = 10;

    /**
     * Integer keys use the variable-length int serializer and float keys the float serializer.
     * Each key is registered with a default in the data-init override, so a client copy always has
     * a value before the server sends one.
     */
    private static final DataParameter<Integer> KIND =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Float> RADIUS =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187193_c);
    private static final DataParameter<Float> END_X =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187193_c);
    private static final DataParameter<Float> END_Y =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187193_c);
    private static final DataParameter<Float> END_Z =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187193_c);
    /**
     * Holds an age in ticks, not a duration. The tick method removes the entity once its
     * ticks-existed count reaches this number.
     */
    private static final DataParameter<Integer> LIFETIME =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187192_b);
    /**
     * Entity id of the caster, looked up in the world for attached kinds and by updateAddonCharge.
     * It is -1 until a factory sets it.
     */
    private static final DataParameter<Integer> OWNER =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> STYLE =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187192_b);
    /**
     * Non-negative whenever it is set by the addon methods, because they mask off the sign bit.
     */
    private static final DataParameter<Integer> VARIANT =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> STRENGTH =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> MOTIF =
            EntityDataManager.func_187226_a(NatureVfxEntity.class, DataSerializers.field_187192_b);

    /**
     * Used when the world spawns the entity on the client, and by the private constructor. It sets
     * a 0.2 by 0.2 box, turns off gravity, enables no-clip movement and fire immunity, so the
     * visual does not fall, is not stopped by blocks and does not burn.
     */
    public NatureVfxEntity(World world) {
        super(world);
        func_70105_a(0.2F, 0.2F);
        func_189654_d(true);
        this.field_70145_X = true;
        this.field_70178_ae = true;
    }

    /**
     * Calls the world constructor first so the synced keys are already registered before they are
     * overwritten. Radius and end coordinates are narrowed to float, and the position is set last.
     * STYLE, MOTIF, VARIANT and STRENGTH keep their defaults unless the caller sets them
     * afterwards.
     */
    private NatureVfxEntity(EntityPlayer caster, int kind, double x, double y, double z,
                            double radius, double endX, double endY, double endZ, int lifetime) {
        this(caster.field_70170_p);
        func_184212_Q().func_187227_b(KIND, kind);
        func_184212_Q().func_187227_b(RADIUS, (float) radius);
        func_184212_Q().func_187227_b(END_X, (float) endX);
        func_184212_Q().func_187227_b(END_Y, (float) endY);
        func_184212_Q().func_187227_b(END_Z, (float) endZ);
        func_184212_Q().func_187227_b(LIFETIME, lifetime);
        func_184212_Q().func_187227_b(OWNER, caster.func_145782_y());
        func_70107_b(x, y, z);
    }

    /**
     * Runs from the given point toward the end point, with a fixed age limit of 16 ticks.
     */
    public static NatureVfxEntity boilCone(EntityPlayer caster, double x, double y, double z,
                                           double endX, double endY, double endZ, double radius) {
        return new NatureVfxEntity(caster, BOIL_CONE, x, y, z, radius, endX, endY, endZ, 16);
    }

    /**
     * Area kinds like this one pass their own position as the end point, and the caller chooses
     * the age limit.
     */
    public static NatureVfxEntity boilField(EntityPlayer caster, double x, double y, double z,
                                            double radius, int lifetime) {
        return new NatureVfxEntity(caster, BOIL_FIELD, x, y, z, radius, x, y, z, lifetime);
    }

    /**
     * End point equals the start point; fixed 18-tick limit.
     */
    public static NatureVfxEntity boilJet(EntityPlayer caster, double x, double y, double z, double radius) {
        return new NatureVfxEntity(caster, BOIL_JET, x, y, z, radius, x, y, z, 18);
    }

    public static NatureVfxEntity boilPrison(EntityPlayer caster, double x, double y, double z,
                                             double radius, int lifetime) {
        return new NatureVfxEntity(caster, BOIL_PRISON, x, y, z, radius, x, y, z, lifetime);
    }

    /**
     * End point equals the start point; fixed 26-tick limit.
     */
    public static NatureVfxEntity iceSpikes(EntityPlayer caster, double x, double y, double z, double radius) {
        return new NatureVfxEntity(caster, ICE_SPIKES, x, y, z, radius, x, y, z, 26);
    }

    /**
     * Passes radius 0 and uses the end point as the second point; removed at age 12.
     */
    public static NatureVfxEntity iceBeam(EntityPlayer caster, double x, double y, double z,
                                          double endX, double endY, double endZ) {
        return new NatureVfxEntity(caster, ICE_BEAM, x, y, z, 0.0, endX, endY, endZ, 12);
    }

    /**
     * Starts at the caster's position with zero radius and a zero end point. Because ICE_AURA is
     * an attached kind, the tick method keeps moving it to the caster. Age limit 16.
     */
    public static NatureVfxEntity iceAura(EntityPlayer caster) {
        return new NatureVfxEntity(caster, ICE_AURA, caster.field_70165_t, caster.field_70163_u,
                caster.field_70161_v, 0.0, 0.0, 0.0, 0.0, 16);
    }

    /**
     * Same placement and limit as iceAura; only the kind differs.
     */
    public static NatureVfxEntity iceSnowflakes(EntityPlayer caster) {
        return new NatureVfxEntity(caster, ICE_CHAKRA_SNOWFLAKES, caster.field_70165_t, caster.field_70163_u,
                caster.field_70161_v, 0.0, 0.0, 0.0, 0.0, 16);
    }

    public static NatureVfxEntity inkBind(EntityPlayer caster, double x, double y, double z,
                                          double radius, int lifetime) {
        return new NatureVfxEntity(caster, INK_BIND, x, y, z, radius, x, y, z, lifetime);
    }

    public static NatureVfxEntity inkOcean(EntityPlayer caster, double x, double y, double z,
                                           double radius, int lifetime) {
        return new NatureVfxEntity(caster, INK_OCEAN, x, y, z, radius, x, y, z, lifetime);
    }

    /**
     * End point equals the start point; fixed 26-tick limit.
     */
    public static NatureVfxEntity inkTentacles(EntityPlayer caster, double x, double y, double z, double radius) {
        return new NatureVfxEntity(caster, INK_TENTACLES, x, y, z, radius, x, y, z, 26);
    }

    /**
     * End point equals the start point; fixed 34-tick limit, the longest fixed value here.
     */
    public static NatureVfxEntity monkeySeal(EntityPlayer caster, double x, double y, double z, double radius) {
        return new NatureVfxEntity(caster, MONKEY_SEAL, x, y, z, radius, x, y, z, 34);
    }

    /**
     * Fixed radius 1.0 and a 14-tick limit.
     */
    public static NatureVfxEntity staffRide(EntityPlayer caster, double x, double y, double z) {
        return new NatureVfxEntity(caster, STAFF_RIDE, x, y, z, 1.0, x, y, z, 14);
    }

    /**
     * Centred on the caster's current position, which is also the end point. NYOI_SWEEP is not an
     * attached kind, so the entity stays there even if the caster moves.
     */
    public static NatureVfxEntity nyoiSweep(EntityPlayer caster, double radius) {
        return new NatureVfxEntity(caster, NYOI_SWEEP, caster.field_70165_t, caster.field_70163_u,
                caster.field_70161_v, radius, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, 14);
    }

    /**
     * Fixes the radius at 0.16 between the two given points, with a 12-tick limit.
     */
    public static NatureVfxEntity nyoiPole(EntityPlayer caster, double x, double y, double z,
                                           double endX, double endY, double endZ) {
        return new NatureVfxEntity(caster, NYOI_POLE, x, y, z, 0.16, endX, endY, endZ, 12);
    }

    /**
     * Caster-centred and not attached, like nyoiSweep, with a 28-tick limit.
     */
    public static NatureVfxEntity fourNatures(EntityPlayer caster, double radius) {
        return new NatureVfxEntity(caster, FOUR_NATURES, caster.field_70165_t, caster.field_70163_u,
                caster.field_70161_v, radius, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, 28);
    }

    /**
     * Caster-centred and not attached, with a 24-tick limit.
     */
    public static NatureVfxEntity hairCloneBurst(EntityPlayer caster, double radius) {
        return new NatureVfxEntity(caster, HAIR_CLONE_BURST, caster.field_70165_t, caster.field_70163_u,
                caster.field_70161_v, radius, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, 24);
    }

    /**
     * Caster-centred and not attached, with a 24-tick limit.
     */
    public static NatureVfxEntity adamantineGuard(EntityPlayer caster, double radius) {
        return new NatureVfxEntity(caster, ADAMANTINE_GUARD, caster.field_70165_t, caster.field_70163_u,
                caster.field_70161_v, radius, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, 24);
    }

    public static NatureVfxEntity addonCast(EntityPlayer caster, int style, int motif,
                                            int variant, int strength) {
        // Yaw is in degrees. The horizontal unit vector built from it is (0,0,1) at yaw 0 and
        // (-1,0,0) at yaw 90.
        double yaw = Math.toRadians(caster.field_70177_z);
        Vec3d side = new Vec3d(-Math.sin(yaw), 0.0, Math.cos(yaw));
        // Offset point from the eye position: 0.62 along that horizontal vector, 0.28 along the
        // look direction, and 0.43 down. It is stored as the end point, while the entity itself
        // sits at the caster's feet.
        Vec3d hand = caster.func_174824_e(1.0F)
                .func_178787_e(side.func_186678_a(0.62))
                .func_178787_e(caster.func_70040_Z().func_186678_a(0.28))
                .func_72441_c(0.0, -0.43, 0.0);
        // Radius and age limit grow with the strength argument as given. For example, strength 2
        // gives a radius of 1.45 + 0.24 = 1.69 and an age limit of 18 ticks.
        NatureVfxEntity visual = new NatureVfxEntity(caster, ADDON_CAST,
                caster.field_70165_t, caster.field_70163_u, caster.field_70161_v,
                1.45 + (strength * 0.12), hand.field_72450_a, hand.field_72448_b, hand.field_72449_c,
                16 + strength);
        // Clamps keep style in 0..20, motif in 0..10 and strength in 0..4. Masking variant with
        // Integer.MAX_VALUE clears the sign bit, so -1 becomes 2147483647.
        visual.func_184212_Q().func_187227_b(STYLE, Math.max(0, Math.min(20, style)));
        visual.func_184212_Q().func_187227_b(MOTIF, Math.max(0, Math.min(10, motif)));
        visual.func_184212_Q().func_187227_b(VARIANT, variant & Integer.MAX_VALUE);
        visual.func_184212_Q().func_187227_b(STRENGTH, Math.max(0, Math.min(4, strength)));
        return visual;
    }

    /**
     * Like addonCast, but with smaller offsets (0.58, 0.24 and 0.40 down) and a fixed 10-tick
     * limit. The progress value, clamped to 0..1, is stored in the radius slot, so a progress of
     * 1.3 is read back by getRadius as 1.0.
     */
    public static NatureVfxEntity addonCharge(EntityPlayer caster, int style, int motif,
                                              int variant, int strength, float progress) {
        double yaw = Math.toRadians(caster.field_70177_z);
        Vec3d side = new Vec3d(-Math.sin(yaw), 0.0, Math.cos(yaw));
        Vec3d hand = caster.func_174824_e(1.0F)
                .func_178787_e(side.func_186678_a(0.58))
                .func_178787_e(caster.func_70040_Z().func_186678_a(0.24))
                .func_72441_c(0.0, -0.40, 0.0);
        NatureVfxEntity visual = new NatureVfxEntity(caster, ADDON_CHARGE,
                caster.field_70165_t, caster.field_70163_u, caster.field_70161_v,
                Math.max(0.0F, Math.min(1.0F, progress)), hand.field_72450_a,
                hand.field_72448_b, hand.field_72449_c, 10);
        visual.func_184212_Q().func_187227_b(STYLE, Math.max(0, Math.min(20, style)));
        visual.func_184212_Q().func_187227_b(MOTIF, Math.max(0, Math.min(10, motif)));
        visual.func_184212_Q().func_187227_b(VARIANT, variant & Integer.MAX_VALUE);
        visual.func_184212_Q().func_187227_b(STRENGTH, Math.max(0, Math.min(4, strength)));
        return visual;
    }

    /**
     * Refreshes an existing ADDON_CHARGE entity on the server; on the client, or for any other
     * kind, it returns without changes. It applies the same clamps as addonCharge, so the radius
     * slot again carries progress.
     */
    public void updateAddonCharge(int style, int motif, int variant,
                                  int strength, float progress) {
        if (this.field_70170_p.field_72995_K || getKind() != ADDON_CHARGE) return;
        func_184212_Q().func_187227_b(STYLE, Math.max(0, Math.min(20, style)));
        func_184212_Q().func_187227_b(MOTIF, Math.max(0, Math.min(10, motif)));
        func_184212_Q().func_187227_b(VARIANT, variant & Integer.MAX_VALUE);
        func_184212_Q().func_187227_b(STRENGTH, Math.max(0, Math.min(4, strength)));
        func_184212_Q().func_187227_b(RADIUS, Math.max(0.0F, Math.min(1.0F, progress)));
        // Replaces the age limit with 8 ticks past the current age rather than taking a maximum.
        // The visual is therefore removed 8 ticks after the last refresh: refreshed at age 40, it
        // goes at age 48.
        func_184212_Q().func_187227_b(LIFETIME, this.field_70173_aa + 8);
        // The end point is recomputed only while the owner id still resolves to a player;
        // otherwise the previous end point stays.
        Entity owner = this.field_70170_p.func_73045_a(func_184212_Q().func_187225_a(OWNER));
        if (owner instanceof EntityPlayer) {
            EntityPlayer caster = (EntityPlayer) owner;
            double yaw = Math.toRadians(caster.field_70177_z);
            Vec3d side = new Vec3d(-Math.sin(yaw), 0.0, Math.cos(yaw));
            Vec3d hand = caster.func_174824_e(1.0F)
                    .func_178787_e(side.func_186678_a(0.58))
                    .func_178787_e(caster.func_70040_Z().func_186678_a(0.24))
                    .func_72441_c(0.0, -0.40, 0.0);
            func_184212_Q().func_187227_b(END_X, (float) hand.field_72450_a);
            func_184212_Q().func_187227_b(END_Y, (float) hand.field_72448_b);
            func_184212_Q().func_187227_b(END_Z, (float) hand.field_72449_c);
        }
    }

    public static NatureVfxEntity chainBind(EntityPlayer caster, double x, double y, double z,
                                            double radius, int lifetime) {
        return new NatureVfxEntity(caster, CHAIN_BIND, x, y, z, radius, x, y, z, lifetime);
    }

    public static NatureVfxEntity chainArmor(EntityPlayer caster) {
        return new NatureVfxEntity(caster, CHAIN_ARMOR, caster.field_70165_t,
                caster.field_70163_u, caster.field_70161_v, 0.0, 0.0, 0.0, 0.0, 16);
    }

    public int getOwnerId() {
        return func_184212_Q().func_187225_a(OWNER);
    }

    /**
     * Registers every synced key with its default. The base entity constructor runs this, which is
     * why the world constructor can be followed directly by set calls.
     */
    @Override
    protected void func_70088_a() {
        func_184212_Q().func_187214_a(KIND, 0);
        func_184212_Q().func_187214_a(RADIUS, 1.0F);
        func_184212_Q().func_187214_a(END_X, 0.0F);
        func_184212_Q().func_187214_a(END_Y, 0.0F);
        func_184212_Q().func_187214_a(END_Z, 0.0F);
        func_184212_Q().func_187214_a(LIFETIME, 20);
        func_184212_Q().func_187214_a(OWNER, -1);
        func_184212_Q().func_187214_a(STYLE, STYLE_NEUTRAL);
        func_184212_Q().func_187214_a(VARIANT, 0);
        func_184212_Q().func_187214_a(STRENGTH, 1);
        func_184212_Q().func_187214_a(MOTIF, MOTIF_PROJECTILE);
    }

    /**
     * Nothing is read from or written to NBT, so none of the synced values are saved with the
     * entity.
     */
    @Override
    protected void func_70037_a(NBTTagCompound compound) {
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
    }

    public int getKind() {
        return func_184212_Q().func_187225_a(KIND);
    }

    public float getRadius() {
        return func_184212_Q().func_187225_a(RADIUS);
    }

    /**
     * Builds a new vector from the three float keys on each call.
     */
    public Vec3d getEnd() {
        return new Vec3d(func_184212_Q().func_187225_a(END_X), func_184212_Q().func_187225_a(END_Y),
                func_184212_Q().func_187225_a(END_Z));
    }

    public int getLifetime() {
        return func_184212_Q().func_187225_a(LIFETIME);
    }

    public int getStyle() {
        return func_184212_Q().func_187225_a(STYLE);
    }

    public int getVariant() {
        return func_184212_Q().func_187225_a(VARIANT);
    }

    public int getStrength() {
        return func_184212_Q().func_187225_a(STRENGTH);
    }

    public int getMotif() {
        return func_184212_Q().func_187225_a(MOTIF);
    }

    /**
     * Runs on the server only and never lowers the limit. At age 30 with a limit of 16,
     * extendLifetime(10) gives max(16, 40) = 40, while extendLifetime(-20) leaves it at 16.
     */
    public void extendLifetime(int ticksFromNow) {
        if (this.field_70170_p.field_72995_K) return;
        func_184212_Q().func_187227_b(LIFETIME,
                Math.max(func_184212_Q().func_187225_a(LIFETIME), this.field_70173_aa + ticksFromNow));
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Attached effects follow their owner and vanish once it is gone.
        if (getKind() == ICE_AURA
                || getKind() == ICE_CHAKRA_SNOWFLAKES
                || getKind() == CHAIN_ARMOR
                || getKind() == ADDON_CHARGE) {
            // Resolves the owner by id every tick. While the owner is alive, the effect moves to
            // its position. If the owner is missing or dead, the server removes the entity and
            // returns early, while a client copy stays where it is until the removal arrives.
            Entity owner = this.field_70170_p.func_73045_a(func_184212_Q().func_187225_a(OWNER));
            if (owner != null && owner.func_70089_S()) {
                func_70107_b(owner.field_70165_t, owner.field_70163_u, owner.field_70161_v);
            } else if (!this.field_70170_p.field_72995_K) {
                func_70106_y();
                return;
            }
        }
        // The age check runs on the server only, so the client never removes the entity on its own
        // from a stale lifetime value.
        if (!this.field_70170_p.field_72995_K && this.field_70173_aa >= getLifetime()) {
            func_70106_y();
        }
    }

    @Override
    public AxisAlignedBB func_184177_bl() {
        // Grows the small hitbox on every side by the radius (at least 1) plus 4, so a wide effect
        // is not culled while its centre is off screen. Radius 3 gives a growth of 7; radius 0.16
        // gives 5.
        double reach = Math.max(getRadius(), 1.0) + 4.0;
        return func_174813_aQ().func_186662_g(reach);
    }

    @Override
    public boolean func_70112_a(double distanceSq) {
        // Draws the entity only while the squared distance to the viewer is below 96 squared, that
        // is within 96 blocks.
        return distanceSq < 96.0 * 96.0;
    }

    /**
     * Not collidable and not pushable, so the entity neither blocks other entities nor gets shoved
     * off its position.
     */
    @Override
    public boolean func_70067_L() {
        return false;
    }

    @Override
    public boolean func_70104_M() {
        return false;
    }
}
