/*
 * Spawns a clone that rises out of the ground in front of its owner, dashes at a target and sets
 * off a spike cluster on reaching it, then lingers briefly and despawns. Phase and progress are
 * synced values that clients read through getPhase and getProgress, while the server advances them
 * through emerge, dash and executed, resetting a per-phase tick counter at each change. The clone
 * has no AI, gravity, collision or equipment and reports itself invulnerable, and these flags are
 * set again on load. It despawns as soon as owner or target is gone, its lifetime lapses, or the
 * owner can no longer affect the target.
 */
package com.dalnevo.jutsus.elemental;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.entity.EntityClone;
import net.narutomod.item.ItemJutsu;

public final class ShadowCloneExecutionEntity extends EntityClone.Base implements ItemJutsu.IJutsu {
    /**
     * Phase values stored in PHASE; a loaded phase is clamped to 0–2.
     */
    public static final int PHASE_EMERGE = 0;
    public static final int PHASE_DASH = 1;
    public static final int PHASE_EXECUTED = 2;

    /**
     * Lifetime in ticks; it is also the cap for a loaded phaseTicks and for a loaded expiry. The
     * longest phase sequence, 10 + 40 + 14 = 64 ticks, fits inside it.
     */
    private static final int MAX_LIFETIME = 80;
    /**
     * The clone rises 1.7 blocks over these 10 ticks, 0.17 per tick.
     */
    private static final int EMERGE_TICKS = 10;
    /**
     * After 40 dash ticks the clone executes even if it never got close.
     */
    private static final int MAX_DASH_TICKS = 40;
    private static final int FADE_TICKS = 14;

    /**
     * Synced entity id so clients can find the target; -1 until set.
     */
    private static final DataParameter<Integer> TARGET_ID = EntityDataManager.func_187226_a(ShadowCloneExecutionEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> PHASE = EntityDataManager.func_187226_a(ShadowCloneExecutionEntity.class, DataSerializers.field_187192_b);
    /**
     * Fraction of the current phase from 0 to 1, synced for clients.
     */
    private static final DataParameter<Float> PROGRESS = EntityDataManager.func_187226_a(ShadowCloneExecutionEntity.class, DataSerializers.field_187193_c);

    private UUID ownerUuid;
    private UUID targetUuid;
    private long expireWorldTime;
    private double surfaceY;
    /**
     * Server ticks spent in the current phase; reset to 0 on each phase change.
     */
    private int phaseTicks;
    /**
     * Keeps the repositioning, spikes and sound to one run even if execute is called again.
     */
    private boolean executed;

    public ShadowCloneExecutionEntity(World worldIn) {
        super(worldIn);
        this.func_94061_f(true);
        this.field_70145_X = true;
        this.func_189654_d(true);
        this.func_184224_h(true);
        this.clearVisibleEquipment();
    }

    /**
     * Starts 1.7 blocks under the ground surface found 1.4 blocks ahead of the owner, facing the
     * owner's way.
     */
    public ShadowCloneExecutionEntity(EntityLivingBase owner, EntityLivingBase target) {
        super(owner);
        this.func_94061_f(true);
        this.field_70145_X = true;
        this.func_189654_d(true);
        this.func_184224_h(true);
        this.clearVisibleEquipment();
        this.ownerUuid = owner.func_110124_au();
        this.targetUuid = target.func_110124_au();
        this.field_70180_af.func_187227_b(TARGET_ID, target.func_145782_y());
        this.expireWorldTime = owner.field_70170_p.func_82737_E() + MAX_LIFETIME;

        // Emerge from the ground a short distance in front of the owner
        Vec3d horizontalLook = owner.func_70040_Z();
        // The look vector is flattened and normalised so pitch doesn't shorten the step; e.g. (0,
        // 0.8, 0.6) becomes (0, 0, 1). A near-vertical look keeps its tiny length, so the clone
        // spawns almost at the owner.
        horizontalLook = new Vec3d(horizontalLook.field_72450_a, 0.0D, horizontalLook.field_72449_c);
        double length = horizontalLook.func_72433_c();
        if (length > 0.001D) {
            horizontalLook = horizontalLook.func_186678_a(1.0D / length);
        }
        Vec3d spawn = owner.func_174791_d().func_178787_e(horizontalLook.func_186678_a(1.4D));
        this.surfaceY = findSurfaceY(owner.field_70170_p, spawn, owner.field_70163_u);
        this.func_70107_b(spawn.field_72450_a, this.surfaceY - 1.7D, spawn.field_72449_c);
        this.field_70177_z = owner.field_70177_z;
        this.field_70761_aq = owner.field_70177_z;
        this.field_70759_as = owner.field_70759_as;
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(TARGET_ID, -1);
        this.field_70180_af.func_187214_a(PHASE, PHASE_EMERGE);
        this.field_70180_af.func_187214_a(PROGRESS, 0.0f);
    }

    @Override
    protected void func_184651_r() {}

    /**
     * Prefers the stored summoner; otherwise the server looks the owner up by UUID and caches it
     * as summoner.
     */
    @Nullable
    public EntityLivingBase getOwner() {
        EntityLivingBase summoner = this.getSummoner();
        if (summoner != null) {
            return summoner;
        }
        if (!this.field_70170_p.field_72995_K && this.ownerUuid != null && this.field_70170_p instanceof WorldServer) {
            Entity owner = ((WorldServer) this.field_70170_p).func_175733_a(this.ownerUuid);
            if (owner instanceof EntityLivingBase) {
                this.setSummoner((EntityLivingBase) owner);
                return (EntityLivingBase) owner;
            }
        }
        return null;
    }

    /**
     * Looks up by synced id first, which also works on clients; failing that, the server finds the
     * target by UUID and rewrites the id so later lookups succeed.
     */
    @Nullable
    public EntityLivingBase getTarget() {
        Entity target = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(TARGET_ID));
        if (target instanceof EntityLivingBase) {
            return (EntityLivingBase) target;
        }
        if (!this.field_70170_p.field_72995_K && this.targetUuid != null && this.field_70170_p instanceof WorldServer) {
            Entity byUuid = ((WorldServer) this.field_70170_p).func_175733_a(this.targetUuid);
            if (byUuid instanceof EntityLivingBase) {
                this.field_70180_af.func_187227_b(TARGET_ID, byUuid.func_145782_y());
                return (EntityLivingBase) byUuid;
            }
        }
        return null;
    }

    public int getPhase() {
        return this.field_70180_af.func_187225_a(PHASE);
    }

    public float getProgress() {
        return this.field_70180_af.func_187225_a(PROGRESS);
    }

    @Override
    public void func_70071_h_() {
        EntityLivingBase owner = this.getOwner();
        // An ownerless clone is removed on the server before any base update.
        if (!this.field_70170_p.field_72995_K && owner == null) {
            this.func_70106_y();
            return;
        }
        // Motion is zeroed before and after the base update, so position changes only through the
        // explicit setPosition calls below.
        this.field_70159_w = 0.0D;
        this.field_70181_x = 0.0D;
        this.field_70179_y = 0.0D;
        super.func_70071_h_();
        this.field_70159_w = 0.0D;
        this.field_70181_x = 0.0D;
        this.field_70179_y = 0.0D;
        if (this.field_70170_p.field_72995_K) {
            return;
        }

        EntityLivingBase target = this.getTarget();
        long time = this.field_70170_p.func_82737_E();
        if (this.expireWorldTime <= 0L || time >= this.expireWorldTime || owner == null || !owner.func_70089_S() || target == null || !target.func_70089_S() || !YangExpansionJutsus.canAffect(owner, target)) {
            this.func_70106_y();
            return;
        }

        int phase = this.getPhase();
        // Incremented before the phase logic, so the first emerge tick already has progress 0.1.
        this.phaseTicks++;
        if (phase == PHASE_EMERGE) {
            // Height is surfaceY minus (1 − progress) × 1.7; at tick 5, progress 0.5 puts it 0.85
            // below the surface.
            float progress = MathHelper.func_76131_a(this.phaseTicks / (float) EMERGE_TICKS, 0.0f, 1.0f);
            this.field_70180_af.func_187227_b(PROGRESS, progress);
            this.func_70107_b(this.field_70165_t, this.surfaceY - (1.0f - progress) * 1.7D, this.field_70161_v);
            if (this.phaseTicks >= EMERGE_TICKS) {
                this.field_70180_af.func_187227_b(PHASE, PHASE_DASH);
                this.field_70180_af.func_187227_b(PROGRESS, 0.0f);
                this.phaseTicks = 0;
            }
            return;
        }

        if (phase == PHASE_DASH) {
            // Distance is measured between points at 45% of each body's height.
            Vec3d targetPos = target.func_174791_d().func_72441_c(0.0D, target.field_70131_O * 0.45D, 0.0D);
            Vec3d selfPos = this.func_174791_d().func_72441_c(0.0D, this.field_70131_O * 0.45D, 0.0D);
            Vec3d diff = targetPos.func_178788_d(selfPos);
            double distance = diff.func_72433_c();
            this.field_70180_af.func_187227_b(PROGRESS, MathHelper.func_76131_a(this.phaseTicks / (float) MAX_DASH_TICKS, 0.0f, 1.0f));
            // Reach is max(1.15, target width + 0.6), e.g. 1.2 for width 0.6.
            if (distance <= Math.max(1.15D, target.field_70130_N + 0.6D) || this.phaseTicks >= MAX_DASH_TICKS) {
                this.execute(owner, target, diff);
                return;
            }
            // Steps at most 1.65 blocks along diff; here distance exceeds the reach of at least
            // 1.15, so the division is never by zero.
            Vec3d move = diff.func_186678_a(Math.min(1.65D, distance) / distance);
            // Yaw from the step direction as −atan2(x, z) in degrees, copied to body and head so
            // the clone faces where it moves.
            this.field_70177_z = (float) (-MathHelper.func_181159_b(move.field_72450_a, move.field_72449_c) * 180.0D / Math.PI);
            this.field_70761_aq = this.field_70177_z;
            this.field_70759_as = this.field_70177_z;
            this.func_70107_b(this.field_70165_t + move.field_72450_a, this.field_70163_u + move.field_72448_b, this.field_70161_v + move.field_72449_c);
            return;
        }

        // After execution, it lingers 14 ticks before despawning.
        if (phase == PHASE_EXECUTED && this.phaseTicks >= FADE_TICKS) {
            this.func_70106_y();
        }
    }

    /**
     * On the first call, moves the clone 2 blocks past the target along the horizontal approach
     * direction, or along the owner's flattened look if the approach is vertical. If both are
     * vertical, it stays put. It then spawns the spike cluster and a sound heard from the target's
     * position; every call sets the executed phase with full progress.
     */
    private void execute(EntityLivingBase owner, EntityLivingBase target, Vec3d diff) {
        if (!this.executed) {
            this.executed = true;
            // Reposition behind the target along the approach direction
            Vec3d horizontal = new Vec3d(diff.field_72450_a, 0.0D, diff.field_72449_c);
            double horizontalLength = horizontal.func_72433_c();
            if (horizontalLength < 0.001D) {
                horizontal = owner.func_70040_Z();
                horizontal = new Vec3d(horizontal.field_72450_a, 0.0D, horizontal.field_72449_c);
                horizontalLength = horizontal.func_72433_c();
            }
            if (horizontalLength > 0.001D) {
                horizontal = horizontal.func_186678_a(1.0D / horizontalLength);
                this.func_70107_b(target.field_70165_t + horizontal.field_72450_a * 2.0D, target.field_70163_u, target.field_70161_v + horizontal.field_72449_c * 2.0D);
            }
            ShadowSpikesEntity.spawnExecutionCluster(owner, target, 9, AddonJutsuDamage.scale(5.8333335F));
            SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", "shadow_sfx"));
            if (sound != null) {
                this.field_70170_p.func_184148_a(null, target.field_70165_t, target.field_70163_u, target.field_70161_v, sound, SoundCategory.PLAYERS, 1.2F, 0.52F);
            }
        }
        this.field_70180_af.func_187227_b(PHASE, PHASE_EXECUTED);
        this.field_70180_af.func_187227_b(PROGRESS, 1.0f);
        this.phaseTicks = 0;
    }

    // Searches a few blocks around the reference height for solid ground with free space above
    private static double findSurfaceY(World world, Vec3d spawn, double fallbackY) {
        int x = MathHelper.func_76128_c(spawn.field_72450_a);
        int z = MathHelper.func_76128_c(spawn.field_72449_c);
        BlockPos fallbackPos = new BlockPos(x, MathHelper.func_76128_c(fallbackY), z);
        // If the block at the reference height isn't loaded, returns the reference height without
        // reading any blocks.
        if (!world.func_175667_e(fallbackPos)) {
            return fallbackY;
        }
        // Scans from 3 above to 6 below the reference block, kept within 1–254; top-down, so the
        // highest match wins. For example, fallbackY 64.0 scans 67 down to 58 and returns the top
        // face, y + 1.
        int startY = Math.min(254, MathHelper.func_76128_c(fallbackY) + 3);
        int endY = Math.max(1, MathHelper.func_76128_c(fallbackY) - 6);
        for (int y = startY; y >= endY; y--) {
            BlockPos below = new BlockPos(x, y, z);
            if (world.func_180495_p(below).func_185896_q()
                    && !world.func_180495_p(below.func_177984_a()).func_185917_h()) {
                return y + 1.0D;
            }
        }
        return fallbackY;
    }

    @Override
    public boolean func_70067_L() {
        return false;
    }

    @Override
    public boolean func_180431_b(DamageSource source) {
        return true;
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
        this.surfaceY = compound.func_74769_h("SurfaceY");
        // Loaded values are clamped: phaseTicks to 0–80, phase to 0–2 and progress to 0–1. Expiry
        // is capped the same way as at spawn, e.g. now 1000 and saved 1500 give 1080.
        this.phaseTicks = Math.max(0, Math.min(MAX_LIFETIME, compound.func_74762_e("PhaseTicks")));
        this.executed = compound.func_74767_n("Executed");
        this.field_70180_af.func_187227_b(PHASE, MathHelper.func_76125_a(compound.func_74762_e("Phase"), PHASE_EMERGE, PHASE_EXECUTED));
        this.field_70180_af.func_187227_b(PROGRESS, MathHelper.func_76131_a(compound.func_74760_g("Progress"), 0.0f, 1.0f));
        long now = this.field_70170_p.func_82737_E();
        long saved = compound.func_74763_f("ExpireWorldTime");
        this.expireWorldTime = saved <= now ? saved : Math.min(saved, now + MAX_LIFETIME);
        // The flags are applied again after the base read so a loaded clone behaves like a newly
        // built one.
        this.func_94061_f(true);
        this.field_70145_X = true;
        this.func_189654_d(true);
        this.func_184224_h(true);
        this.clearVisibleEquipment();
    }

    private void clearVisibleEquipment() {
        // Puts an empty stack in every equipment slot.
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
            this.func_184201_a(slot, ItemStack.field_190927_a);
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        if (this.ownerUuid != null) {
            compound.func_186854_a("Owner", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            compound.func_186854_a("Target", this.targetUuid);
        }
        compound.func_74780_a("SurfaceY", this.surfaceY);
        compound.func_74768_a("PhaseTicks", this.phaseTicks);
        compound.func_74757_a("Executed", this.executed);
        compound.func_74768_a("Phase", this.getPhase());
        compound.func_74776_a("Progress", this.getProgress());
        compound.func_74772_a("ExpireWorldTime", this.expireWorldTime);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.INTON;
    }
}
