/*
 * A ground trap entity that waits on the server until a valid living target comes within its
 * radius, then pins that target at its trigger position until a stun deadline. While armed it
 * checks every fourth tick for the nearest visible candidate and expires after a fixed lifetime.
 * Once triggered it zeroes the target's motion and teleports it back each tick;
 * enforceHoldAtWorldEnd lets outside code apply the same hold again. Owner and target are kept
 * twice: as UUIDs, which are saved, and as synced entity ids, which clients use. The resolve
 * methods fall back from the id to the UUID, and the synced STATE and EXTENSION values drive
 * client-side rendering.
 */
package com.dalnevo.jutsus.elemental;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

public final class AdamantineTrapEntity extends Entity implements ItemJutsu.IJutsu {
    /**
     * The values held in the synced STATE parameter; reading NBT clamps the loaded state into this
     * 0 to 1 range.
     */
    private static final int STATE_ARMED = 0;
    private static final int STATE_TRIGGERED = 1;

    /**
     * Durations are in world ticks, so an armed trap lasts 600 ticks (30 s at 20 ticks/s) and a
     * hold lasts 240 ticks. The radius is compared against the squared straight-line distance from
     * the trap.
     */
    private static final int ARMED_TICKS = 600;
    private static final int STUN_TICKS = 240;
    private static final double TRIGGER_RADIUS = 2.8D;

    /**
     * Owner and target are synced as entity ids with -1 meaning unset. EXTENSION is a 0 to 1
     * progress value that clients read through getExtension.
     */
    private static final DataParameter<Integer> OWNER_ID = EntityDataManager.<Integer>func_187226_a(
            AdamantineTrapEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> TARGET_ID = EntityDataManager.<Integer>func_187226_a(
            AdamantineTrapEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> STATE = EntityDataManager.<Integer>func_187226_a(
            AdamantineTrapEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Float> EXTENSION = EntityDataManager.<Float>func_187226_a(
            AdamantineTrapEntity.class, DataSerializers.field_187193_c);

    /**
     * The UUIDs survive saving, but entity ids do not, so resolveOwner and getTarget use the UUIDs
     * to find the entity again and then refresh the synced id.
     */
    private UUID ownerUuid;
    private UUID targetUuid;
    /**
     * Absolute world-time deadlines. A loaded value of 0 is replaced on the first armed tick by a
     * fresh lifetime.
     */
    private long expireWorldTime;
    private long stunEndWorldTime;
    /**
     * The target's position at trigger time. holdInitialized marks these as valid, both in memory
     * and in NBT.
     */
    private double holdX;
    private double holdY;
    private double holdZ;
    private boolean holdInitialized;
    /**
     * Counts consecutive failed owner checks while armed (one every 4 ticks, so more than 40 is
     * about 164 ticks). After the target check has passed, it counts ticks in which the target is
     * not alive, with a limit of more than 20.
     */
    private int unresolvedTicks;
    /**
     * The EXTENSION value from the start of the current tick, used as the "from" end of the
     * interpolation.
     */
    private float previousExtension;

    /**
     * Sets a small 0.25 by 0.12 box and non-colliding flags. Used when the world loads the entity;
     * the placement constructor calls it first.
     */
    public AdamantineTrapEntity(World world) {
        super(world);
        func_70105_a(0.25F, 0.12F);
        this.field_70145_X = true;
        this.field_70178_ae = true;
        this.field_70158_ak = true;
    }

    /**
     * Records the owner by UUID and by synced id, then sets expiry from the owner's world time.
     * For example, placement at time 1000 expires at 1600.
     */
    public AdamantineTrapEntity(EntityLivingBase owner, double x, double y, double z) {
        this(owner.field_70170_p);
        this.ownerUuid = owner.func_110124_au();
        this.field_70180_af.func_187227_b(OWNER_ID, owner.func_145782_y());
        this.expireWorldTime = owner.field_70170_p.func_82737_E() + ARMED_TICKS;
        func_70107_b(x, y, z);
    }

    @Override
    protected void func_70088_a() {
        // Registers every synced parameter with its default. OWNER_ID must exist before the
        // placement constructor sets it.
        this.field_70180_af.func_187214_a(OWNER_ID, -1);
        this.field_70180_af.func_187214_a(TARGET_ID, -1);
        this.field_70180_af.func_187214_a(STATE, STATE_ARMED);
        this.field_70180_af.func_187214_a(EXTENSION, 0.0F);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.YOTON;
    }

    /**
     * Compares UUIDs, so ownership survives the owner reloading. Returns false for a null entity
     * or for a trap without an owner.
     */
    public boolean isOwner(@Nullable EntityLivingBase entity) {
        return entity != null && this.ownerUuid != null && this.ownerUuid.equals(entity.func_110124_au());
    }

    public boolean isTriggered() {
        return this.field_70180_af.func_187225_a(STATE).intValue() == STATE_TRIGGERED;
    }

    @Nullable
    public EntityLivingBase getTarget() {
        // The synced id works on both sides. Only the server can fall back to a UUID lookup, and
        // then it re-syncs the id so clients can find the target.
        Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(TARGET_ID));
        if (entity instanceof EntityLivingBase) {
            return (EntityLivingBase) entity;
        }
        if (!this.field_70170_p.field_72995_K && this.targetUuid != null && this.field_70170_p instanceof WorldServer) {
            entity = ((WorldServer) this.field_70170_p).func_175733_a(this.targetUuid);
            if (entity instanceof EntityLivingBase) {
                this.field_70180_af.func_187227_b(TARGET_ID, entity.func_145782_y());
                return (EntityLivingBase) entity;
            }
        }
        return null;
    }

    public float getExtension(float partialTicks) {
        // Linear blend from last tick's value toward the current one. For example, 0.5 to 0.667 at
        // partialTicks 0.5 gives about 0.583, clamped to 0 to 1.
        float extension = this.previousExtension
                + (this.field_70180_af.func_187225_a(EXTENSION).floatValue() - this.previousExtension) * partialTicks;
        return MathHelper.func_76131_a(extension, 0.0F, 1.0F);
    }

    @Override
    public void func_70071_h_() {
        // Captured before anything changes EXTENSION this tick, so the client keeps the prior
        // value for interpolation.
        this.previousExtension = this.field_70180_af.func_187225_a(EXTENSION).floatValue();
        super.func_70071_h_();
        // Everything below runs only on the server; clients just read the synced values.
        if (this.field_70170_p.field_72995_K)
            return;

        long now = this.field_70170_p.func_82737_E();
        if (!isTriggered()) {
            if (this.expireWorldTime <= 0L) {
                // No deadline was set or restored: fall back to the normal armed lifetime.
                this.expireWorldTime = now + ARMED_TICKS;
            }
            // An armed trap that reaches its deadline removes itself without triggering.
            if (now >= this.expireWorldTime) {
                func_70106_y();
                return;
            }
            // Scans only when the tick count is a multiple of 4, to limit entity searches.
            if ((this.field_70173_aa & 3) != 0)
                return;
            EntityLivingBase owner = resolveOwner();
            // A missing or dead owner is tolerated for 40 scans, then the trap is removed.
            if (owner == null || !owner.func_70089_S()) {
                if (++this.unresolvedTicks > 40)
                    func_70106_y();
                return;
            }
            this.unresolvedTicks = 0;
            EntityLivingBase target = findTarget(owner);
            if (target != null)
                trigger(target, now);
            return;
        }

        EntityLivingBase target = getTarget();
        EntityLivingBase owner = resolveOwner();
        // Removes the trap at once if either party is gone, if the target became ineligible (for
        // example a teammate), or if no hold point was restored.
        if (target == null || owner == null || !isValidTarget(owner, target) || !this.holdInitialized) {
            func_70106_y();
            return;
        }
        if (!target.func_70089_S()) {
            if (++this.unresolvedTicks > 20)
                func_70106_y();
            return;
        }
        this.unresolvedTicks = 0;
        // The hold ends when the stun deadline passes.
        if (now >= this.stunEndWorldTime) {
            func_70106_y();
            return;
        }
        // Grows by 1/6 per tick, so it reaches 1.0 six ticks after triggering and stays capped
        // there.
        this.field_70180_af.func_187227_b(EXTENSION,
                Math.min(1.0F, this.field_70180_af.func_187225_a(EXTENSION).floatValue() + (1.0F / 6.0F)));
        holdTarget(target);
    }

    @Nullable
    private EntityLivingBase findTarget(EntityLivingBase owner) {
        // The box is widened by the radius horizontally and 2.5 vertically. Candidates are sorted
        // by squared distance from the trap, and box corners are cut by the 2.8² = 7.84 check, so
        // the nearest valid, visible entity wins.
        AxisAlignedBB area = func_174813_aQ().func_72314_b(TRIGGER_RADIUS, 2.5D, TRIGGER_RADIUS);
        List<EntityLivingBase> candidates = this.field_70170_p.func_72872_a(EntityLivingBase.class, area);
        candidates.sort(Comparator.comparingDouble(this::func_70068_e));
        for (EntityLivingBase candidate : candidates) {
            if (!isValidTarget(owner, candidate) || func_70068_e(candidate) > TRIGGER_RADIUS * TRIGGER_RADIUS)
                continue;
            if (!hasClearPath(candidate))
                continue;
            return candidate;
        }
        return null;
    }

    private void trigger(EntityLivingBase target, long now) {
        // Stores the target, switches to the triggered state, restarts EXTENSION from 0 and
        // captures the hold point. For example, triggering at time 1200 ends the stun at 1440.
        this.targetUuid = target.func_110124_au();
        this.field_70180_af.func_187227_b(TARGET_ID, target.func_145782_y());
        this.field_70180_af.func_187227_b(STATE, STATE_TRIGGERED);
        this.field_70180_af.func_187227_b(EXTENSION, 0.0F);
        this.holdX = target.field_70165_t;
        this.holdY = target.field_70163_u;
        this.holdZ = target.field_70161_v;
        this.holdInitialized = true;
        this.stunEndWorldTime = now + STUN_TICKS;

        // The sound is looked up by registry name and skipped if it is not registered.
        SoundEvent sound = SoundEvent.field_187505_a
                .func_82594_a(new ResourceLocation("narutomod", "chains"));
        if (sound != null) {
            this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    sound, SoundCategory.PLAYERS, 1.0F, 0.72F);
        }
        Particles.spawnParticle(this.field_70170_p, Particles.Types.SMOKE, target.field_70165_t,
                target.field_70163_u + target.field_70131_O * 0.45D, target.field_70161_v, 18,
                target.field_70130_N * 0.3D, target.field_70131_O * 0.3D, target.field_70130_N * 0.3D, 0.0D, 0.04D,
                0.0D, new int[]{-655047094, 12, 4, 240});
        // Pins the target on the same tick it is caught.
        holdTarget(target);
    }

    private boolean isValidTarget(EntityLivingBase owner, EntityLivingBase candidate) {
        // Rejects the owner itself, dead entities, anything ItemJutsu.canTarget refuses, teammates
        // in either direction, and players in spectator mode.
        return candidate != owner
                && candidate.func_70089_S()
                && ItemJutsu.canTarget(candidate)
                && !owner.func_184191_r(candidate)
                && !candidate.func_184191_r(owner)
                && !(candidate instanceof EntityPlayer && ((EntityPlayer) candidate).func_175149_v());
    }

    private boolean hasClearPath(EntityLivingBase target) {
        // The ray starts just above the trap's top (at least 0.08 up) and ends at the target's
        // mid-height, capped at 0.9. Any block hit counts as an obstruction, while blocks without
        // a collision box are ignored.
        Vec3d start = new Vec3d(this.field_70165_t,
                this.field_70163_u + Math.max(0.08D, this.field_70131_O), this.field_70161_v);
        Vec3d end = new Vec3d(target.field_70165_t,
                target.field_70163_u + Math.min(target.field_70131_O * 0.5D, 0.9D), target.field_70161_v);
        RayTraceResult obstruction = this.field_70170_p.func_147447_a(start, end, false, true, false);
        return obstruction == null;
    }

    /**
     * Re-applies the hold on the target while the stun is active; ends the trap if owner or target is gone.
     */
    public void enforceHoldAtWorldEnd() {
        // Does nothing on the client, after removal, while armed, or once the stun is over. Unlike
        // the tick, it neither grows EXTENSION nor allows any grace ticks.
        if (this.field_70170_p.field_72995_K || this.field_70128_L || !isTriggered() || !this.holdInitialized
                || this.field_70170_p.func_82737_E() >= this.stunEndWorldTime)
            return;
        EntityLivingBase owner = resolveOwner();
        EntityLivingBase target = getTarget();
        if (owner == null || target == null || !isValidTarget(owner, target)) {
            func_70106_y();
            return;
        }
        holdTarget(target);
    }

    private void holdTarget(EntityLivingBase target) {
        // Zeroes motion and fall distance, and flags the velocity change so the stopped motion
        // reaches the client.
        target.field_70159_w = 0.0D;
        target.field_70181_x = 0.0D;
        target.field_70179_y = 0.0D;
        target.field_70143_R = 0.0F;
        target.field_70133_I = true;
        // Within 0.05 blocks (squared 0.0025) no teleport is sent.
        if (target.func_70092_e(this.holdX, this.holdY, this.holdZ) <= 0.0025D)
            return;
        // Players are moved through their network handler so the client position is corrected;
        // other entities are repositioned directly.
        if (target instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) target;
            player.field_71135_a.func_147364_a(this.holdX, this.holdY, this.holdZ, player.field_70177_z,
                    player.field_70125_A);
        } else {
            target.func_70634_a(this.holdX, this.holdY, this.holdZ);
        }
    }

    @Nullable
    private EntityLivingBase resolveOwner() {
        // Same lookup as getTarget. On a client the world is not a WorldServer, so only the synced
        // id is tried there.
        Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(OWNER_ID));
        if (entity instanceof EntityLivingBase) {
            return (EntityLivingBase) entity;
        }
        if (this.ownerUuid != null && this.field_70170_p instanceof WorldServer) {
            entity = ((WorldServer) this.field_70170_p).func_175733_a(this.ownerUuid);
            if (entity instanceof EntityLivingBase) {
                this.field_70180_af.func_187227_b(OWNER_ID, entity.func_145782_y());
                return (EntityLivingBase) entity;
            }
        }
        return null;
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        if (compound.func_186855_b("Owner"))
            this.ownerUuid = compound.func_186857_a("Owner");
        if (compound.func_186855_b("Target"))
            this.targetUuid = compound.func_186857_a("Target");
        // Clamps state and extension so corrupt NBT cannot produce values outside their ranges.
        int state = MathHelper.func_76125_a(compound.func_74762_e("State"), STATE_ARMED, STATE_TRIGGERED);
        this.field_70180_af.func_187227_b(STATE, state);
        this.field_70180_af.func_187227_b(EXTENSION,
                MathHelper.func_76131_a(compound.func_74760_g("Extension"), 0.0F, 1.0F));
        long now = this.field_70170_p.func_82737_E();
        // For example, a stored expiry of 5000 loaded at time 1000 becomes 1600. A missing key
        // reads as 0 and passes through unchanged.
        this.expireWorldTime = clampDeadline(compound.func_74763_f("ExpireWorldTime"), now, ARMED_TICKS);
        this.stunEndWorldTime = clampDeadline(compound.func_74763_f("StunEndWorldTime"), now, STUN_TICKS);
        this.holdInitialized = compound.func_74767_n("HoldInitialized");
        if (this.holdInitialized) {
            this.holdX = compound.func_74769_h("HoldX");
            this.holdY = compound.func_74769_h("HoldY");
            this.holdZ = compound.func_74769_h("HoldZ");
        }
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        // The UUIDs are written only when set; hold coordinates are written only when valid,
        // matching the read side.
        if (this.ownerUuid != null)
            compound.func_186854_a("Owner", this.ownerUuid);
        if (this.targetUuid != null)
            compound.func_186854_a("Target", this.targetUuid);
        compound.func_74768_a("State", this.field_70180_af.func_187225_a(STATE).intValue());
        compound.func_74776_a("Extension", this.field_70180_af.func_187225_a(EXTENSION).floatValue());
        compound.func_74772_a("ExpireWorldTime", this.expireWorldTime);
        compound.func_74772_a("StunEndWorldTime", this.stunEndWorldTime);
        compound.func_74757_a("HoldInitialized", this.holdInitialized);
        if (this.holdInitialized) {
            compound.func_74780_a("HoldX", this.holdX);
            compound.func_74780_a("HoldY", this.holdY);
            compound.func_74780_a("HoldZ", this.holdZ);
        }
    }

    /**
     * Deadlines already at or before now are kept, so they fire on the next tick. Future deadlines
     * are capped at now + maxRemaining; for example, stored 5000, now 1000 and max 600 give 1600.
     */
    private static long clampDeadline(long stored, long now, int maxRemaining) {
        if (stored <= now)
            return stored;
        return Math.min(stored, now + maxRemaining);
    }
}
