/*
 * Implements short-lived, motionless spike entities that rise from the ground, hit nearby living
 * entities once each, and then shrink away. spawnLine and spawnExecutionCluster choose sample
 * points along the owner's horizontal look or around a target. Each point is snapped to ground by
 * findGround, at most 12 spikes are spawned, and both methods return how many spawns the world
 * accepted. Each spike dies MAX_LIFETIME world ticks after creation, tracked as an absolute
 * expireWorldTime, or earlier once its owner cannot be resolved or is dead. Damage, owner, expiry
 * and up to 16 hit UUIDs are saved and reloaded, so a loaded spike keeps its schedule and skips
 * entities it already hit.
 */
package com.dalnevo.jutsus.elemental;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.entity.EntitySpike;
import net.narutomod.item.ItemJutsu;

public final class ShadowSpikesEntity extends EntitySpike.Base implements ItemJutsu.IJutsu {
    private static final int MAX_LIFETIME = 30;
    private static final int GROW_TICKS = 6;
    private static final int SHRINK_TICKS = 6;
    private static final float MAX_SCALE = 1.75F;
    /**
     * Kept beside shootingEntity so the owner can be looked up again by UUID whenever
     * shootingEntity is null.
     */
    private UUID ownerUuid;
    /**
     * Absolute world time at which the spike dies. Zero, as left by the world-only constructor,
     * makes the tick handler remove the spike at once.
     */
    private long expireWorldTime;
    private float damage = AddonJutsuDamage.scale(18.0F);
    /**
     * UUIDs of entities already hit, so each takes damage at most once per spike.
     */
    private final Set<UUID> damaged = new HashSet<>();

    public ShadowSpikesEntity(World world) {
        super(world);
        this.setColor(0xFF050508);
        this.func_189654_d(true);
        this.field_70145_X = true;
        this.maxInGroundTime = MAX_LIFETIME;
    }

    public ShadowSpikesEntity(EntityLivingBase owner, Vec3d position, float damage) {
        this(owner.field_70170_p);
        this.ownerUuid = owner.func_110124_au();
        this.shootingEntity = owner;
        // Damage is clamped into 0 to 1000, so a request of -5 gives 0 and 5000 gives 1000.
        this.damage = Math.max(0.0F, Math.min(damage, 1000.0F));
        this.expireWorldTime = owner.field_70170_p.func_82737_E() + MAX_LIFETIME;
        this.func_70012_b(position.field_72450_a, position.field_72448_b + 0.05D, position.field_72449_c, owner.func_70681_au().nextFloat() * 360.0F, 0.0F);
        this.field_70159_w = 0.0D;
        this.field_70181_x = 0.0D;
        this.field_70179_y = 0.0D;
    }

    public static int spawnLine(EntityLivingBase owner, double length, float damage) {
        if (owner == null || owner.field_70170_p.field_72995_K) {
            return 0;
        }
        Vec3d look = owner.func_70040_Z();
        Vec3d horizontal = new Vec3d(look.field_72450_a, 0.0D, look.field_72449_c);
        double magnitude = horizontal.func_72433_c();
        // A look straight up or down has no horizontal part to aim along, so nothing spawns.
        if (magnitude < 0.001D) {
            return 0;
        }
        horizontal = horizontal.func_186678_a(1.0D / magnitude);
        int spawned = 0;
        // One spike per 1.25 of length, rounded up and kept between 1 and 12. Length 5 gives
        // spikes at 1.25, 2.5, 3.75 and 5. Length 3 gives 3 spikes, the last capped at 3 by the
        // min below.
        int count = Math.max(1, Math.min(12, MathHelper.func_76143_f(length / 1.25D)));
        for (int index = 0; index < count; index++) {
            double distance = Math.min(length, 1.25D + index * 1.25D);
            Vec3d sample = owner.func_174791_d().func_178787_e(horizontal.func_186678_a(distance));
            Vec3d ground = findGround(owner.field_70170_p, sample, owner.field_70163_u);
            if (ground != null) {
                ShadowSpikesEntity spike = new ShadowSpikesEntity(owner, ground, damage);
                if (owner.field_70170_p.func_72838_d(spike)) {
                    spawned++;
                }
            }
        }
        return spawned;
    }

    public static int spawnExecutionCluster(EntityLivingBase owner, EntityLivingBase target, int count, float damage) {
        if (owner == null || target == null || owner.field_70170_p.field_72995_K) {
            return 0;
        }
        int safeCount = Math.max(1, Math.min(12, count));
        int spawned = 0;
        for (int index = 0; index < safeCount; index++) {
            // Index 0 sits on the target itself. The others cycle through radii 1.03, 1.41 and
            // 0.65 as index mod 3 runs 1, 2, 0.
            double radius = index == 0 ? 0.0D : 0.65D + (index % 3) * 0.38D;
            // Golden angle steps spread the spikes evenly around the target
            double angle = index * 2.399963229728653D;
            Vec3d sample = target.func_174791_d().func_72441_c(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
            Vec3d ground = findGround(owner.field_70170_p, sample, target.field_70163_u);
            if (ground != null) {
                ShadowSpikesEntity spike = new ShadowSpikesEntity(owner, ground, damage);
                if (owner.field_70170_p.func_72838_d(spike)) {
                    spawned++;
                }
            }
        }
        return spawned;
    }

    private static Vec3d findGround(World world, Vec3d sample, double referenceY) {
        int x = MathHelper.func_76128_c(sample.field_72450_a);
        int z = MathHelper.func_76128_c(sample.field_72449_c);
        // The search spans 4 above to 6 below the reference height, kept within 1 to 254, so a
        // reference y of 64 scans from 68 down to 58.
        int top = Math.min(254, MathHelper.func_76128_c(referenceY) + 4);
        int bottom = Math.max(1, MathHelper.func_76128_c(referenceY) - 6);
        BlockPos column = new BlockPos(x, MathHelper.func_76128_c(referenceY), z);
        // A column that fails func_175667_e at the reference height returns null before any block
        // is read.
        if (!world.func_175667_e(column)) {
            return null;
        }
        // Scanning downward returns the highest y whose block passes func_185896_q while the block
        // above fails func_185917_h. The spike is placed at y + 1 with the sample's x and z, and
        // null means no such y exists in range.
        for (int y = top; y >= bottom; y--) {
            BlockPos ground = new BlockPos(x, y, z);
            if (world.func_180495_p(ground).func_185896_q()
                    && !world.func_180495_p(ground.func_177984_a()).func_185917_h()) {
                return new Vec3d(sample.field_72450_a, y + 1.0D, sample.field_72449_c);
            }
        }
        return null;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Motion is cleared after super on both sides, so the spike stays in place whatever the
        // base update did.
        this.field_70159_w = 0.0D;
        this.field_70181_x = 0.0D;
        this.field_70179_y = 0.0D;
        if (this.field_70170_p.field_72995_K) {
            return;
        }
        EntityLivingBase owner = this.resolveOwner();
        long now = this.field_70170_p.func_82737_E();
        // Expiry compares world time, not ticksAlive. A missing or dead owner also removes the
        // spike.
        if (owner == null || !owner.func_70089_S() || this.expireWorldTime <= 0L || now >= this.expireWorldTime) {
            this.func_70106_y();
            return;
        }
        this.shootingEntity = owner;
        int remaining = (int) Math.max(0L, this.expireWorldTime - now);
        float scale;
        // Scale ramps up over the first 6 ticksAlive and down over the last 6 ticks before expiry;
        // otherwise it stays at 1.75. At ticksAlive 3, or with 3 ticks left, it is 0.875. The
        // clamp keeps it at least 0.05.
        if (this.ticksAlive <= GROW_TICKS) {
            scale = MAX_SCALE * this.ticksAlive / (float) GROW_TICKS;
        } else if (remaining <= SHRINK_TICKS) {
            scale = MAX_SCALE * remaining / (float) SHRINK_TICKS;
        } else {
            scale = MAX_SCALE;
        }
        this.setEntityScale(MathHelper.func_76131_a(scale, 0.05F, MAX_SCALE));
        // Damage is only dealt while ticksAlive is between 3 and 8 inclusive.
        if (this.ticksAlive < 3 || this.ticksAlive > 8) {
            return;
        }
        // The search box grows by 0.7 on each horizontal side and 0.2 above and below.
        AxisAlignedBB hitbox = this.func_174813_aQ().func_72314_b(0.7D, 0.2D, 0.7D);
        for (EntityLivingBase target : this.field_70170_p.func_72872_a(EntityLivingBase.class, hitbox)) {
            UUID targetId = target.func_110124_au();
            // Targets must pass YangExpansionJutsus.canAffect. The UUID is recorded before the
            // hit, so an entity standing in the box across several ticks of the window is hit only
            // once.
            if (!damaged.contains(targetId) && YangExpansionJutsus.canAffect(owner, target)) {
                damaged.add(targetId);
                target.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner), damage);
            }
        }
    }

    private EntityLivingBase resolveOwner() {
        // The cached reference is used first. Otherwise, on a server world, the owner is found by
        // UUID and cached. Null leads the tick handler to remove the spike.
        if (this.shootingEntity != null) {
            return this.shootingEntity;
        }
        if (this.ownerUuid != null && this.field_70170_p instanceof WorldServer) {
            Entity entity = ((WorldServer) this.field_70170_p).func_175733_a(this.ownerUuid);
            if (entity instanceof EntityLivingBase) {
                this.shootingEntity = (EntityLivingBase) entity;
                return this.shootingEntity;
            }
        }
        return null;
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        this.damage = MathHelper.func_76131_a(compound.func_74760_g("Damage"), 0.0F, 1000.0F);
        long now = this.field_70170_p.func_82737_E();
        long stored = compound.func_74763_f("ExpireWorldTime");
        // A stored expiry at or before the current time is kept, so the spike dies on its next
        // tick. A future one is capped at now plus 30, so a loaded spike lives at most one full
        // lifetime from loading.
        this.expireWorldTime = stored <= now ? stored : Math.min(stored, now + MAX_LIFETIME);
        this.damaged.clear();
        // At most 16 UUIDs are restored, matching the write limit below, and missing keys are
        // skipped.
        int count = Math.min(16, compound.func_74762_e("DamagedCount"));
        for (int index = 0; index < count; index++) {
            String key = "Damaged" + index;
            if (compound.func_186855_b(key)) {
                this.damaged.add(compound.func_186857_a(key));
            }
        }
        // Reapplied after reading so a loaded spike keeps the settings the constructor gives.
        this.func_189654_d(true);
        this.field_70145_X = true;
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        if (this.ownerUuid != null) {
            compound.func_186854_a("Owner", this.ownerUuid);
        }
        compound.func_74776_a("Damage", this.damage);
        compound.func_74772_a("ExpireWorldTime", this.expireWorldTime);
        int index = 0;
        for (UUID uuid : this.damaged) {
            // Only the first 16 UUIDs in set iteration order are written, and DamagedCount records
            // how many. An entity beyond that limit can be hit again after a reload.
            if (index >= 16) {
                break;
            }
            compound.func_186854_a("Damaged" + index, uuid);
            index++;
        }
        compound.func_74768_a("DamagedCount", index);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.INTON;
    }
}
