/*
 * Spawns and drives a power-scaled boulder for its owner. It grows out of the ground in front of
 * the owner, eases up to a lift height over LIFT_TICKS, then flies in a straight line toward the
 * stored target and hits an area once. The spawning constructor fixes the rise path, target and
 * expiry. The server tick then runs the lift phase, launch, flight and impact in that order,
 * stopping at the first of collision, an affected entity, expiry or loss of the owner. Power and
 * the launched flag are synced to clients, and the timing state is saved to NBT.
 */
package com.dalnevo.jutsus.earth;

import com.dalnevo.jutsus.compat.NarutoModCompat;
import com.dalnevo.jutsus.nature.NatureJutsuContent;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.entity.EntityShieldBase;
import net.narutomod.item.ItemJutsu;

/**
 * Ahz'NB boulder. It rises as one solid mass, travels toward the target
 * point and smashes on the first collision or on reaching an affected entity.
 */
public final class EarthMausoleumDumplingEntity extends Entity implements ItemJutsu.IJutsu {
    /**
     * Holds the owner's entity id for quick lookup on both sides; -1 until a spawning constructor
     * sets it.
     */
    private static final DataParameter<Integer> OWNER =
            EntityDataManager.func_187226_a(EarthMausoleumDumplingEntity.class, DataSerializers.field_187192_b);
    /**
     * Synced so clients can size the boulder's box from the same power the server uses.
     */
    private static final DataParameter<Float> POWER =
            EntityDataManager.func_187226_a(EarthMausoleumDumplingEntity.class, DataSerializers.field_187193_c);
    private static final DataParameter<Boolean> LAUNCHED =
            EntityDataManager.func_187226_a(EarthMausoleumDumplingEntity.class, DataSerializers.field_187198_h);
    private static final int LIFT_TICKS = 20;

    /**
     * Persistent owner identity; used to confirm or re-resolve the owner when the synced id is
     * stale.
     */
    private UUID ownerUuid;
    private double targetX;
    private double targetY;
    private double targetZ;
    /**
     * Height where the rise starts and height it eases to; both are fixed at spawn and saved so a
     * reload resumes the same path.
     */
    private double riseStartY;
    private double liftY;
    /**
     * Absolute world time, not a countdown, so the 120-tick limit keeps running across reloads.
     */
    private long expiresAt;
    private int techniqueAge;
    /**
     * Set once by impact so the boulder can never hit twice, even if removal is delayed.
     */
    private boolean impacted;

    /**
     * Placeholder size, no gravity, fire immunity and no-clip, so the rising boulder passes
     * through terrain until launch turns collision on.
     */
    public EarthMausoleumDumplingEntity(World world) {
        super(world);
        func_70105_a(4.0F, 3.0F);
        func_189654_d(true);
        field_70178_ae = true;
        field_70145_X = true;
    }

    public EarthMausoleumDumplingEntity(EntityLivingBase owner, Vec3d target, float power) {
        this(owner.field_70170_p);
        float clampedPower = MathHelper.func_76131_a(power, 0.5F, 4.0F);
        field_70180_af.func_187227_b(OWNER, owner.func_145782_y());
        field_70180_af.func_187227_b(POWER, clampedPower);
        ownerUuid = owner.func_110124_au();
        targetX = target.field_72450_a;
        targetY = target.field_72448_b;
        targetZ = target.field_72449_c;
        expiresAt = field_70170_p.func_82737_E() + 120L;

        Vec3d look = owner.func_70040_Z();
        Vec3d forward = new Vec3d(look.field_72450_a, 0.0D, look.field_72449_c);
        // Flattens the look vector to the horizontal plane; when the owner looks straight up or
        // down it falls back to +Z.
        forward = forward.func_189985_c() > 1.0E-5D ? forward.func_72432_b() : new Vec3d(0.0D, 0.0D, 1.0D);
        // Spawns three blocks ahead of the owner's feet along that flat direction.
        Vec3d origin = owner.func_174791_d().func_178787_e(forward.func_186678_a(3.0D));
        BlockPos below = NarutoModCompat.getGroundBelow(field_70170_p,
                new BlockPos(origin.field_72450_a, owner.field_70163_u + 2.0D, origin.field_72449_c));
        float radius = radiusFor(clampedPower);
        // Begin below the ground so the boulder visibly grows out of the
        // earth before lifting above the owner.
        riseStartY = below.func_177956_o() + 1.0D - radius * 0.22D;
        // Lifts to at least 0.72 radius above the owner's head and never less than 0.95 radius
        // above the start.
        liftY = Math.max(owner.field_70163_u + owner.field_70131_O + radius * 0.72D,
                riseStartY + radius * 0.95D);
        func_70107_b(origin.field_72450_a, riseStartY, origin.field_72449_c);
        resizeForPower();
    }

    @Override
    protected void func_70088_a() {
        // Defaults: OWNER -1 resolves to no entity, and POWER 0.5 is the clamp floor.
        field_70180_af.func_187214_a(OWNER, -1);
        field_70180_af.func_187214_a(POWER, 0.5F);
        field_70180_af.func_187214_a(LAUNCHED, false);
    }

    public float getPower() { return field_70180_af.func_187225_a(POWER); }
    public float getRadius() { return radiusFor(getPower()); }
    public boolean isLaunched() { return field_70180_af.func_187225_a(LAUNCHED); }

    /**
     * Clamps again so any stored power maps into the valid range, e.g. power 1 gives 2.71 and
     * power 4 gives 3.79.
     */
    private static float radiusFor(float power) {
        return 2.35F + MathHelper.func_76131_a(power, 0.5F, 4.0F) * 0.36F;
    }

    private void resizeForPower() {
        float radius = getRadius();
        // Power 1 gives a box about 4.93 wide and 3.31 tall.
        func_70105_a(radius * 1.82F, radius * 1.22F);
    }

    /**
     * Tries the synced id first and accepts it only if the UUID matches or is unknown. On the
     * server it then falls back to a UUID search and re-syncs the id, returning null if neither
     * finds a living entity.
     */
    @Nullable
    public EntityLivingBase getOwnerLiving() {
        Entity byId = field_70170_p.func_73045_a(field_70180_af.func_187225_a(OWNER));
        if (byId instanceof EntityLivingBase && (ownerUuid == null || ownerUuid.equals(byId.func_110124_au()))) {
            return (EntityLivingBase) byId;
        }
        if (!field_70170_p.field_72995_K && field_70170_p instanceof WorldServer && ownerUuid != null) {
            Entity resolved = ((WorldServer) field_70170_p).func_175733_a(ownerUuid);
            if (resolved instanceof EntityLivingBase) {
                field_70180_af.func_187227_b(OWNER, resolved.func_145782_y());
                return (EntityLivingBase) resolved;
            }
        }
        return null;
    }

    @Override
    public void func_184206_a(DataParameter<?> key) {
        super.func_184206_a(key);
        if (POWER.equals(key) && field_70170_p != null && field_70170_p.field_72995_K) {
            resizeForPower();
        }
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // All movement, damage and removal run only on the server.
        if (field_70170_p.field_72995_K || impacted) return;
        EntityLivingBase owner = getOwnerLiving();
        // Removes the boulder without impact when the owner is gone, dead or in another world,
        // when time has run out, or when it leaves Y -32 to 320.
        if (owner == null || !owner.func_70089_S() || owner.field_70170_p != field_70170_p
                || field_70170_p.func_82737_E() >= expiresAt
                || field_70163_u < -32.0D || field_70163_u > 320.0D) {
            func_70106_y();
            return;
        }
        techniqueAge++;
        if (!isLaunched()) {
            double phase = Math.min(1.0D, techniqueAge / (double) LIFT_TICKS);
            // Sine easing: at age 10 the phase is 0.5 and eased is about 0.707, so the boulder has
            // covered most of its rise and slows near the top.
            double eased = Math.sin(phase * Math.PI * 0.5D);
            func_70107_b(field_70165_t, riseStartY + (liftY - riseStartY) * eased, field_70161_v);
            if (techniqueAge == 1) {
                EarthParticleEffects.boulderLift(this, getRadius());
                play("rocks", 2.4F, 0.64F);
            }
            // At age 20 the boulder sits exactly at liftY and launches on that same tick, so
            // flight starts on the next tick.
            if (techniqueAge >= LIFT_TICKS) launch(owner);
            return;
        }

        EarthParticleEffects.boulderTrail(this, getRadius());
        func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        // Any collision after the move ends the flight, which works only because launch turned
        // no-clip off.
        if (field_70123_F || field_70124_G) {
            impact(owner);
            return;
        }
        // Sweep slightly past the boulder's box for affected entities.
        AxisAlignedBB collision = func_174813_aQ().func_186662_g(0.45D);
        for (EntityLivingBase candidate : field_70170_p.func_72872_a(EntityLivingBase.class, collision)) {
            if (NatureJutsuContent.canAffect(owner, candidate)) {
                impact(owner);
                return;
            }
        }
    }

    /**
     * Fixes velocity once toward the target point from the boulder's current position; nothing
     * steers it afterwards.
     */
    private void launch(EntityLivingBase owner) {
        Vec3d direction = new Vec3d(targetX - field_70165_t, targetY - field_70163_u, targetZ - field_70161_v);
        // If the boulder already sits on the target, it uses the owner's look direction instead.
        if (direction.func_189985_c() < 1.0E-5D) direction = owner.func_70040_Z();
        // Speed grows slowly with power, e.g. power 1 gives 0.955 per tick.
        double speed = 0.92D + getPower() * 0.035D;
        direction = direction.func_72432_b().func_186678_a(speed);
        field_70159_w = direction.field_72450_a;
        field_70181_x = direction.field_72448_b;
        field_70179_y = direction.field_72449_c;
        // Marks velocity as changed so clients receive the new motion.
        field_70133_I = true;
        field_70145_X = false;
        field_70180_af.func_187227_b(LAUNCHED, true);
        play("sando_no_jutsu", 1.5F, 0.72F);
    }

    private void impact(EntityLivingBase owner) {
        if (impacted) return;
        impacted = true;
        field_70159_w = field_70181_x = field_70179_y = 0.0D;
        float radius = getRadius();
        // Power 1 gives 21.5 before falloff.
        float peakDamage = 18.0F + getPower() * 3.5F;
        AxisAlignedBB area = func_174813_aQ().func_186662_g(radius * 0.70D);
        for (EntityLivingBase candidate : field_70170_p.func_72872_a(EntityLivingBase.class, area)) {
            if (!NatureJutsuContent.canAffect(owner, candidate)) continue;
            // Players riding a live shield entity with health above zero are skipped entirely.
            if (candidate instanceof EntityPlayer) {
                Entity mount = candidate.func_184187_bx();
                if (mount instanceof EntityShieldBase && mount.func_70089_S()
                        && ((EntityLivingBase) mount).func_110143_aJ() > 0.0F) {
                    continue;
                }
            }
            double distance = Math.sqrt(candidate.func_70068_e(this));
            // Falloff drops linearly over twice the radius with a floor of 0.35. With radius 2.71
            // an entity 2.71 away takes 0.5 of the peak (10.75 at power 1), and anything past
            // about 3.52 takes 0.35.
            float falloff = (float) MathHelper.func_151237_a(
                    1.0D - distance / (radius * 2.0D), 0.35D, 1.0D);
            // Clears hurt resistance so recent damage from other sources cannot absorb this hit.
            candidate.field_70172_ad = 0;
            // Entities that refused the damage get no knockback either.
            if (!candidate.func_70097_a(
                    ItemJutsu.causeJutsuDamage(this, owner), peakDamage * falloff)) {
                continue;
            }
            if (candidate instanceof EntityShieldBase) continue;
            Vec3d push = candidate.func_174791_d().func_178788_d(func_174791_d());
            // Entities exactly at the boulder's centre get no push, since there is no direction to
            // normalize.
            if (push.func_189985_c() > 1.0E-5D) {
                push = push.func_72432_b().func_186678_a(1.10D + getPower() * 0.035D);
                // Vertical push is at least 0.35, so targets are always thrown upward.
                candidate.func_70024_g(push.field_72450_a, Math.max(0.35D, push.field_72448_b + 0.32D),
                        push.field_72449_c);
                candidate.field_70133_I = true;
            }
        }
        EarthParticleEffects.boulderImpact(this, radius);
        play("groundshock", 2.4F, 0.62F);
        play("rocks", 2.0F, 0.54F);
        func_70106_y();
    }

    /**
     * Looks the sound up in the registry under the narutomod domain and plays it only if it is
     * registered.
     */
    private void play(String name, float volume, float pitch) {
        SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", name));
        if (sound != null) {
            field_70170_p.func_184148_a(null, field_70165_t, field_70163_u, field_70161_v, sound,
                    func_184176_by(), volume, pitch);
        }
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        field_70180_af.func_187227_b(POWER, MathHelper.func_76131_a(compound.func_74760_g("Power"), 0.5F, 4.0F));
        field_70180_af.func_187227_b(LAUNCHED, compound.func_74767_n("Launched"));
        targetX = compound.func_74769_h("TargetX");
        targetY = compound.func_74769_h("TargetY");
        targetZ = compound.func_74769_h("TargetZ");
        riseStartY = compound.func_74769_h("RiseStartY");
        liftY = compound.func_74769_h("LiftY");
        long savedExpiry = compound.func_74763_f("ExpiresAt");
        // A missing or non-positive expiry starts a fresh 120 ticks, and a saved one can never
        // extend past 120 ticks from now.
        expiresAt = savedExpiry <= 0L
                ? field_70170_p.func_82737_E() + 120L
                : Math.min(savedExpiry, field_70170_p.func_82737_E() + 120L);
        techniqueAge = Math.max(0, compound.func_74762_e("TechniqueAge"));
        impacted = compound.func_74767_n("Impacted");
        resizeForPower();
        field_70145_X = !isLaunched();
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        if (ownerUuid != null) compound.func_186854_a("Owner", ownerUuid);
        compound.func_74776_a("Power", getPower());
        compound.func_74757_a("Launched", isLaunched());
        compound.func_74780_a("TargetX", targetX);
        compound.func_74780_a("TargetY", targetY);
        compound.func_74780_a("TargetZ", targetZ);
        compound.func_74780_a("RiseStartY", riseStartY);
        compound.func_74780_a("LiftY", liftY);
        compound.func_74772_a("ExpiresAt", expiresAt);
        compound.func_74768_a("TechniqueAge", techniqueAge);
        compound.func_74757_a("Impacted", impacted);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.DOTON;
    }
}
