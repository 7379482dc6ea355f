/*
 * A pillar entity with two uses. Aimed at a target, it rises from the ground under that target,
 * hits it once, and pins it at its starting position for HOLD_TICKS. In its decorative form it has
 * no target and only rises, then expires after DECORATIVE_TICKS. Owner and target reach clients as
 * entity IDs through synced data parameters. The server also keeps their UUIDs, so it can find
 * them again after the IDs change or the entity is reloaded. The server tick raises a synced
 * extension value by 0.16 per tick up to 1, and clients blend it between ticks through
 * getExtension. Expiry is an absolute world time, clamped when loaded.
 */
package com.dalnevo.jutsus.elemental;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.item.ItemJutsu;

public final class JudgmentPillarEntity extends Entity implements ItemJutsu.IJutsu {
    /**
     * Lifetime, in ticks, of a pillar that holds a target; the decorative lifetime is the next
     * constant.
     */
    public static final int HOLD_TICKS = 120;
    public static final int DECORATIVE_TICKS = 50;
    private static final DataParameter<Integer> OWNER_ID = EntityDataManager.func_187226_a(JudgmentPillarEntity.class,
            DataSerializers.field_187192_b);
    private static final DataParameter<Integer> TARGET_ID = EntityDataManager.func_187226_a(JudgmentPillarEntity.class,
            DataSerializers.field_187192_b);
    private static final DataParameter<Float> EXTENSION = EntityDataManager.func_187226_a(JudgmentPillarEntity.class,
            DataSerializers.field_187193_c);
    private static final DataParameter<Boolean> DECORATIVE = EntityDataManager.func_187226_a(JudgmentPillarEntity.class,
            DataSerializers.field_187198_h);
    /**
     * UUIDs are saved to NBT and survive reloads. The synced entity IDs are not saved, and are
     * rebuilt from these UUIDs.
     */
    private UUID ownerUuid;
    private UUID targetUuid;
    private long expireWorldTime;
    private double holdX;
    private double holdY;
    private double holdZ;
    /**
     * The extension value at the start of the last tick, kept as the starting point for
     * interpolation.
     */
    private float previousExtension;
    /**
     * Once-only damage guard, saved to NBT so a reloaded pillar does not hit its target again.
     */
    private boolean impactApplied;

    public JudgmentPillarEntity(World world) {
        super(world);
        this.func_70105_a(0.4F, 4.0F);
        this.field_70145_X = true;
        this.field_70178_ae = true;
    }

    public JudgmentPillarEntity(EntityLivingBase owner, EntityLivingBase target) {
        this(owner.field_70170_p);
        this.ownerUuid = owner.func_110124_au();
        this.targetUuid = target.func_110124_au();
        this.field_70180_af.func_187227_b(OWNER_ID, owner.func_145782_y());
        this.field_70180_af.func_187227_b(TARGET_ID, target.func_145782_y());
        this.field_70180_af.func_187227_b(DECORATIVE, false);
        // An absolute world time, so expiry does not depend on how many ticks this entity has
        // actually run.
        this.expireWorldTime = owner.field_70170_p.func_82737_E() + HOLD_TICKS;
        // The pin point is the target's exact position, while the pillar itself is placed on the
        // ground found below it.
        this.holdX = target.field_70165_t;
        this.holdY = target.field_70163_u;
        this.holdZ = target.field_70161_v;
        double groundY = findGroundY(owner.field_70170_p, target.field_70165_t, target.field_70163_u, target.field_70161_v);
        this.func_70107_b(target.field_70165_t, groundY, target.field_70161_v);
    }

    public JudgmentPillarEntity(EntityLivingBase owner, Vec3d position) {
        this(owner.field_70170_p);
        this.ownerUuid = owner.func_110124_au();
        this.field_70180_af.func_187227_b(OWNER_ID, owner.func_145782_y());
        this.field_70180_af.func_187227_b(DECORATIVE, true);
        this.expireWorldTime = owner.field_70170_p.func_82737_E() + DECORATIVE_TICKS;
        this.func_70107_b(position.field_72450_a, position.field_72448_b, position.field_72449_c);
    }

    protected void func_70088_a() {
        // -1 is the ID used before owner and target are set; looking it up returns nothing, so the
        // getters fall back to the UUID or return null.
        this.field_70180_af.func_187214_a(OWNER_ID, -1);
        this.field_70180_af.func_187214_a(TARGET_ID, -1);
        this.field_70180_af.func_187214_a(EXTENSION, 0.0F);
        this.field_70180_af.func_187214_a(DECORATIVE, false);
    }

    @Nullable
    public EntityLivingBase getTarget() {
        if (this.isDecorative()) {
            return null;
        }
        // The synced ID is tried first, which works on both sides. Only the server can fall back
        // to the UUID, and it writes the found entity's new ID back so clients and later calls
        // resolve it directly.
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

    @Nullable
    public EntityLivingBase getOwner() {
        Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(OWNER_ID));
        if (entity instanceof EntityLivingBase) {
            return (EntityLivingBase) entity;
        }
        if (!this.field_70170_p.field_72995_K && this.ownerUuid != null && this.field_70170_p instanceof WorldServer) {
            entity = ((WorldServer) this.field_70170_p).func_175733_a(this.ownerUuid);
            if (entity instanceof EntityLivingBase) {
                this.field_70180_af.func_187227_b(OWNER_ID, entity.func_145782_y());
                return (EntityLivingBase) entity;
            }
        }
        return null;
    }

    /**
     * Blends linearly from the last tick's value to the current one, then clamps to 0–1. For
     * example, with previous 0.32, current 0.48 and partialTicks 0.5, the result is 0.40.
     */
    public float getExtension(float partialTicks) {
        return MathHelper.func_76131_a(this.previousExtension
                + (this.field_70180_af.func_187225_a(EXTENSION) - this.previousExtension) * partialTicks, 0.0F, 1.0F);
    }

    public boolean isDecorative() {
        return this.field_70180_af.func_187225_a(DECORATIVE);
    }

    public void func_70071_h_() {
        // The snapshot is taken before the server raises the value, which gives getExtension its
        // starting point for this tick.
        this.previousExtension = this.field_70180_af.func_187225_a(EXTENSION);
        super.func_70071_h_();
        if (this.field_70170_p.field_72995_K) {
            return;
        }

        long now = this.field_70170_p.func_82737_E();
        EntityLivingBase owner = this.getOwner();
        // An expiry of 0 means the entity was built from the world alone and never loaded from
        // NBT, so it is removed on its first server tick.
        if (this.expireWorldTime <= 0L || now >= this.expireWorldTime || owner == null || !owner.func_70089_S()) {
            this.func_70106_y();
            return;
        }

        // Rises 0.16 per tick: after six ticks it is 0.96, and on the seventh it is capped at 1.
        // Decorative pillars rise too, but do nothing further.
        this.field_70180_af.func_187227_b(EXTENSION, Math.min(1.0F, this.field_70180_af.func_187225_a(EXTENSION) + 0.16F));
        if (this.isDecorative()) {
            return;
        }

        EntityLivingBase target = this.getTarget();
        // A missing or dead target ends the pillar early. So does a pair that
        // YangExpansionJutsus.canAffect rejects.
        if (target == null || !target.func_70089_S() || !YangExpansionJutsus.canAffect(owner, target)) {
            this.func_70106_y();
            return;
        }

        // The damage is applied once. Every tick after that only pins the target.
        if (!this.impactApplied) {
            this.impactApplied = true;
            target.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner),
                    AddonJutsuDamage.scale(15.0F));
        }
        this.holdTarget(target);
    }

    /** Keeps the target pinned from outside this entity's own tick while the hold lasts. */
    public void enforceHoldAtWorldEnd() {
        // Unlike the tick, this only returns when the pillar has expired; removing it is left to
        // the tick. It also does not check whether the target is alive.
        if (this.field_70170_p.field_72995_K || this.field_70128_L || this.isDecorative()
                || this.field_70170_p.func_82737_E() >= this.expireWorldTime) {
            return;
        }

        EntityLivingBase owner = this.getOwner();
        EntityLivingBase target = this.getTarget();
        if (owner == null || target == null || !YangExpansionJutsus.canAffect(owner, target)) {
            this.func_70106_y();
            return;
        }

        this.holdTarget(target);
    }

    private void holdTarget(EntityLivingBase target) {
        target.field_70159_w = 0.0D;
        target.field_70181_x = 0.0D;
        target.field_70179_y = 0.0D;
        target.field_70133_I = true;
        target.field_70143_R = 0.0F;

        // 0.0025 is a squared distance, so the target is moved only when it is more than 0.05
        // blocks from the pin point. Velocity and fall distance are cleared before this check, on
        // every call.
        if (target.func_70092_e(this.holdX, this.holdY, this.holdZ) <= 0.0025D) {
            return;
        }

        // Players are moved through their connection so their client agrees with the server; other
        // entities are moved directly.
        if (target instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) target;
            player.field_71135_a.func_147364_a(this.holdX, this.holdY, this.holdZ, player.field_70177_z, player.field_70125_A);
        } else {
            target.func_70634_a(this.holdX, this.holdY, this.holdZ);
        }
    }

    /**
     * Returns the reference height unchanged when that column is not loaded, or when no match is
     * found.
     */
    private static double findGroundY(World world, double x, double referenceY, double z) {
        BlockPos loaded = new BlockPos(MathHelper.func_76128_c(x), MathHelper.func_76128_c(referenceY),
                MathHelper.func_76128_c(z));
        if (!world.func_175667_e(loaded)) {
            return referenceY;
        }
        // Scans down from six blocks above the reference, capped at 254, to 1. It returns the top
        // of the first block that passes the first state test and whose block above fails the
        // second. For example, with a reference of 70.4 the scan starts at 76, and a first match
        // at 69 gives 70.0.
        int top = Math.min(254, MathHelper.func_76128_c(referenceY) + 6);
        for (int y = top; y >= 1; y--) {
            BlockPos ground = new BlockPos(loaded.func_177958_n(), y, loaded.func_177952_p());
            if (world.func_180495_p(ground).func_185896_q()
                    && !world.func_180495_p(ground.func_177984_a()).func_185917_h()) {
                return y + 1.0D;
            }
        }
        return referenceY;
    }

    public boolean func_70067_L() {
        return false;
    }

    protected void func_70037_a(NBTTagCompound compound) {
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
        this.field_70180_af.func_187227_b(DECORATIVE, compound.func_74767_n("Decorative"));
        // The extension is clamped on load, so a bad stored value cannot go outside 0–1.
        this.field_70180_af.func_187227_b(EXTENSION, MathHelper.func_76131_a(compound.func_74760_g("Extension"), 0.0F, 1.0F));
        this.holdX = compound.func_74769_h("HoldX");
        this.holdY = compound.func_74769_h("HoldY");
        this.holdZ = compound.func_74769_h("HoldZ");
        this.impactApplied = compound.func_74767_n("ImpactApplied");
        long now = this.field_70170_p.func_82737_E();
        // The lifetime cap depends on the decorative flag, which is read just above.
        int maximum = this.isDecorative() ? DECORATIVE_TICKS : HOLD_TICKS;
        long stored = compound.func_74763_f("ExpireWorldTime");
        // A stored time already at or before now is kept, so the pillar is removed on its next
        // tick; a missing key reads as 0 and behaves the same way. A later time is capped at now
        // plus the lifetime: with now 1000, a stored 5000 and a holding pillar, the result is
        // 1120.
        this.expireWorldTime = stored <= now ? stored : Math.min(stored, now + maximum);
    }

    protected void func_70014_b(NBTTagCompound compound) {
        // UUIDs are written only when set. A decorative pillar never has a target UUID.
        if (this.ownerUuid != null) {
            compound.func_186854_a("Owner", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            compound.func_186854_a("Target", this.targetUuid);
        }
        compound.func_74757_a("Decorative", this.isDecorative());
        compound.func_74776_a("Extension", this.field_70180_af.func_187225_a(EXTENSION));
        compound.func_74780_a("HoldX", this.holdX);
        compound.func_74780_a("HoldY", this.holdY);
        compound.func_74780_a("HoldZ", this.holdZ);
        compound.func_74757_a("ImpactApplied", this.impactApplied);
        // Saved as the absolute time, which the load method compares against the world time when
        // the entity is reloaded.
        compound.func_74772_a("ExpireWorldTime", this.expireWorldTime);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.YOTON;
    }
}
