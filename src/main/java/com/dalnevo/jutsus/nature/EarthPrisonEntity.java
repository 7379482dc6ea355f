/*
 * Holds a target in place for a fixed number of ticks, using a non-colliding entity anchored where
 * the target stood when cast, while a growth value synced to clients rises from 0 to 1 for
 * rendering. On the server each tick resolves owner and target. It kills the entity when it
 * expires or when NatureJutsuContent.canAffect rejects the pair; otherwise it zeroes the target's
 * motion and snaps it back to the anchor. A static map keyed by target UUID caches the live prison
 * per target: the tick fills it, setDead and activeFor prune it, and clearWorld drops one world's
 * entries. Owner and target are kept both as synced entity ids and as UUIDs saved to NBT.
 */
package com.dalnevo.jutsus.nature;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.item.ItemJutsu;

public final class EarthPrisonEntity extends Entity implements net.narutomod.item.ItemJutsu.IJutsu {
    /**
     * Lifetime in world-time ticks: the two-argument constructor sets expiry to now plus this, and
     * NBT loading caps any stored expiry at now plus this.
     */
    public static final int DURATION_TICKS = 160;

    /**
     * Synced entity id of the owner, -1 until set, so clients can look it up without the UUID;
     * getOwnerLiving rewrites it when the id no longer matches.
     */
    private static final DataParameter<Integer> OWNER_ID = EntityDataManager.<Integer>func_187226_a(EarthPrisonEntity.class,
            DataSerializers.field_187192_b);
    private static final DataParameter<Integer> TARGET_ID = EntityDataManager.<Integer>func_187226_a(
            EarthPrisonEntity.class, DataSerializers.field_187192_b);
    /**
     * Synced growth in 0..1; only the server raises it, and clients read it through getGrowth.
     */
    private static final DataParameter<Float> GROWTH = EntityDataManager.<Float>func_187226_a(EarthPrisonEntity.class,
            DataSerializers.field_187193_c);
    /**
     * Server-side cache of the prison holding each target, keyed by target UUID and shared by
     * every world, which is why clearWorld filters by world.
     */
    private static final Map<UUID, EarthPrisonEntity> ACTIVE_BY_TARGET = new HashMap<UUID, EarthPrisonEntity>();

    private UUID ownerUuid;
    private UUID targetUuid;
    /**
     * Absolute total world time at which isActive turns false; it is saved and reloaded as an
     * absolute value.
     */
    private long expireWorldTime;
    /**
     * Anchor point copied from the target at cast time; both the prison and the target are pinned
     * here each server tick.
     */
    private double holdX;
    private double holdY;
    private double holdZ;
    /**
     * Growth value from the start of the current tick, kept for render interpolation.
     */
    private float previousGrowth;

    public EarthPrisonEntity(World world) {
        super(world);
        // A 3.4 by 3.5 box that passes through blocks, ignores gravity and, via func_70067_L,
        // cannot be hit, so only the anchor logic positions it.
        this.func_70105_a(3.4f, 3.5f);
        this.field_70145_X = true;
        this.func_189654_d(true);
    }

    public EarthPrisonEntity(EntityLivingBase owner, EntityLivingBase target) {
        this(owner.field_70170_p);
        this.ownerUuid = owner.func_110124_au();
        this.targetUuid = target.func_110124_au();
        this.field_70180_af.func_187227_b(OWNER_ID, Integer.valueOf(owner.func_145782_y()));
        this.field_70180_af.func_187227_b(TARGET_ID, Integer.valueOf(target.func_145782_y()));
        // Expiry is measured from the owner's world time; e.g. at world time 1000 the prison stays
        // active until 1160.
        this.expireWorldTime = owner.field_70170_p.func_82737_E() + (long) DURATION_TICKS;
        this.holdX = target.field_70165_t;
        this.holdY = target.field_70163_u;
        this.holdZ = target.field_70161_v;
        this.func_70107_b(this.holdX, this.holdY, this.holdZ);
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(OWNER_ID, Integer.valueOf(-1));
        this.field_70180_af.func_187214_a(TARGET_ID, Integer.valueOf(-1));
        this.field_70180_af.func_187214_a(GROWTH, Float.valueOf(0.0f));
    }

    /**
     * Blends the previous and current growth by partialTicks and clamps to 0..1; e.g. previous
     * 0.25, current 0.375 and partialTicks 0.5 give 0.3125.
     */
    public float getGrowth(float partialTicks) {
        float growth = this.previousGrowth + (this.field_70180_af.func_187225_a(GROWTH).floatValue() - this.previousGrowth)
                * partialTicks;
        return Math.max(0.0f, Math.min(1.0f, growth));
    }

    @Nullable
    public EntityLivingBase getOwnerLiving() {
        Entity indexed = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(OWNER_ID).intValue());
        if (this.matches(indexed, this.ownerUuid)) {
            return (EntityLivingBase) indexed;
        }
        Entity resolved = this.resolve(this.ownerUuid);
        if (resolved instanceof EntityLivingBase) {
            this.field_70180_af.func_187227_b(OWNER_ID, Integer.valueOf(resolved.func_145782_y()));
            return (EntityLivingBase) resolved;
        }
        return null;
    }

    @Nullable
    public EntityLivingBase getTargetLiving() {
        Entity indexed = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(TARGET_ID).intValue());
        if (this.matches(indexed, this.targetUuid)) {
            return (EntityLivingBase) indexed;
        }
        Entity resolved = this.resolve(this.targetUuid);
        if (resolved instanceof EntityLivingBase) {
            this.field_70180_af.func_187227_b(TARGET_ID, Integer.valueOf(resolved.func_145782_y()));
            return (EntityLivingBase) resolved;
        }
        return null;
    }

    /**
     * With no expected UUID, as on a client that never received one, any living entity at the id
     * matches.
     */
    private boolean matches(Entity entity, @Nullable UUID expected) {
        return entity instanceof EntityLivingBase && (expected == null || expected.equals(entity.func_110124_au()));
    }

    @Nullable
    private Entity resolve(@Nullable UUID uuid) {
        return uuid != null && this.field_70170_p instanceof WorldServer
                ? ((WorldServer) this.field_70170_p).func_175733_a(uuid) : null;
    }

    public boolean isOwnedBy(EntityLivingBase owner) {
        return owner != null && this.ownerUuid != null && this.ownerUuid.equals(owner.func_110124_au());
    }

    public boolean isActive() {
        return !this.field_70128_L && this.expireWorldTime > this.field_70170_p.func_82737_E();
    }

    @Override
    public void func_70071_h_() {
        // Captured before growth changes, so getGrowth interpolates from last tick's value to this
        // tick's.
        this.previousGrowth = this.field_70180_af.func_187225_a(GROWTH).floatValue();
        super.func_70071_h_();
        // Clients only track previousGrowth; all holding and cleanup run on the server.
        if (this.field_70170_p.field_72995_K) {
            return;
        }
        EntityLivingBase owner = this.getOwnerLiving();
        EntityLivingBase target = this.getTargetLiving();
        if (!this.isActive() || !NatureJutsuContent.canAffect(owner, target)) {
            this.func_70106_y();
            return;
        }
        // Re-registered every tick so activeFor finds this prison even after its cache entry was
        // pruned.
        ACTIVE_BY_TARGET.put(this.targetUuid, this);
        // Growth rises by 0.125 per tick, reaching 1 after 8 ticks and staying there.
        this.field_70180_af.func_187227_b(GROWTH, Float.valueOf(
                Math.min(1.0f, this.field_70180_af.func_187225_a(GROWTH).floatValue() + 0.125f)));
        this.func_70107_b(this.holdX, this.holdY, this.holdZ);
        this.holdTarget(target);
        // Every fourth tick (age 0, 4, 8 …) this spawns 14 block-dust particles around the
        // target's middle, spread vertically by its height.
        if ((this.field_70173_aa & 3) == 0 && this.field_70170_p instanceof WorldServer) {
            ((WorldServer) this.field_70170_p).func_175739_a(EnumParticleTypes.BLOCK_DUST, this.holdX,
                    this.holdY + target.field_70131_O * 0.55, this.holdZ, 14, 1.35, target.field_70131_O * 0.50, 1.35,
                    0.025, new int[] { Block.func_176210_f(Blocks.field_150346_d.func_176223_P()) });
        }
    }

    /**
     * Reapplies the hold outside the tick without touching growth or position. Unlike the tick, it
     * simply returns when inactive and kills the prison only when canAffect rejects the pair.
     */
    public void enforceHoldAtWorldEnd() {
        if (this.field_70170_p.field_72995_K || !this.isActive()) {
            return;
        }
        EntityLivingBase owner = this.getOwnerLiving();
        EntityLivingBase target = this.getTargetLiving();
        if (!NatureJutsuContent.canAffect(owner, target)) {
            this.func_70106_y();
            return;
        }
        this.holdTarget(target);
    }

    /**
     * Zeroes the target's velocity, marks it as changed and clears fall distance. The target is
     * moved back only when it is more than 0.05 blocks from the anchor (squared distance 0.0025).
     * Players are moved through their network connection so their client takes the position; other
     * entities are moved directly.
     */
    private void holdTarget(EntityLivingBase target) {
        target.field_70159_w = 0.0;
        target.field_70181_x = 0.0;
        target.field_70179_y = 0.0;
        target.field_70133_I = true;
        target.field_70143_R = 0.0f;
        if (target.func_70092_e(this.holdX, this.holdY, this.holdZ) <= 0.0025) {
            return;
        }
        if (target instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) target;
            player.field_71135_a.func_147364_a(this.holdX, this.holdY, this.holdZ, player.field_70177_z, player.field_70125_A);
        } else {
            target.func_70634_a(this.holdX, this.holdY, this.holdZ);
        }
    }

    @Nullable
    public static EarthPrisonEntity activeFor(EntityLivingBase target) {
        if (target == null || target.field_70170_p.field_72995_K) {
            return null;
        }
        UUID targetUuid = target.func_110124_au();
        EarthPrisonEntity cached = ACTIVE_BY_TARGET.get(targetUuid);
        if (isValidProtection(cached, target)) {
            return cached;
        }
        ACTIVE_BY_TARGET.remove(targetUuid);
        for (Entity entity : target.field_70170_p.field_72996_f) {
            if (!(entity instanceof EarthPrisonEntity)) {
                continue;
            }
            EarthPrisonEntity prison = (EarthPrisonEntity) entity;
            if (isValidProtection(prison, target)) {
                ACTIVE_BY_TARGET.put(targetUuid, prison);
                return prison;
            }
        }
        return null;
    }

    /**
     * A prison protects a target only if it is in the same world, is active, resolves its target
     * to this very object, and the target is within 2 blocks of the anchor (squared distance at
     * most 4).
     */
    private static boolean isValidProtection(EarthPrisonEntity prison, EntityLivingBase target) {
        return prison != null && prison.field_70170_p == target.field_70170_p && prison.isActive()
                && prison.expireWorldTime > prison.field_70170_p.func_82737_E()
                && prison.getTargetLiving() == target
                && target.func_70092_e(prison.holdX, prison.holdY, prison.holdZ) <= 4.0;
    }

    /**
     * Scans the owner world's loaded entities on every call, without the cache, for an active
     * prison whose stored owner UUID matches.
     */
    public static boolean hasActiveForOwner(EntityLivingBase owner) {
        if (owner == null) {
            return false;
        }
        for (Entity entity : owner.field_70170_p.field_72996_f) {
            if (entity instanceof EarthPrisonEntity && ((EarthPrisonEntity) entity).isActive()
                    && ((EarthPrisonEntity) entity).isOwnedBy(owner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops cache entries whose prison lives in the given world and leaves other worlds' entries.
     */
    public static void clearWorld(World world) {
        Iterator<Map.Entry<UUID, EarthPrisonEntity>> iterator = ACTIVE_BY_TARGET.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue().field_70170_p == world) {
                iterator.remove();
            }
        }
    }

    @Override
    public void func_70106_y() {
        // Removes the cache entry only while it still points at this prison, so a newer prison
        // cached for the same target is kept.
        if (!this.field_70170_p.field_72995_K && this.targetUuid != null
                && ACTIVE_BY_TARGET.get(this.targetUuid) == this) {
            ACTIVE_BY_TARGET.remove(this.targetUuid);
        }
        super.func_70106_y();
    }

    @Override
    public boolean func_70067_L() {
        return false;
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        // A missing UUID tag leaves owner or target null, and matches then accepts any living
        // entity at the synced id.
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
        this.holdX = compound.func_74769_h("HoldX");
        this.holdY = compound.func_74769_h("HoldY");
        this.holdZ = compound.func_74769_h("HoldZ");
        // E.g. at now 1000 a stored 5000 becomes 1160, while a stored 900 stays 900 and the prison
        // is already inactive.
        long now = this.field_70170_p.func_82737_E();
        long stored = compound.func_74763_f("ExpireWorldTime");
        // a stored expiry never grants more than one full duration from now
        this.expireWorldTime = stored > now ? Math.min(stored, now + (long) DURATION_TICKS) : stored;
        // Growth is clamped to 0..1. Synced ids are not saved, so after loading they hold -1 until
        // a lookup resolves the UUIDs and rewrites them.
        this.field_70180_af.func_187227_b(GROWTH, Float.valueOf(Math.max(0.0f, Math.min(1.0f, compound.func_74760_g("Growth")))));
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        // UUIDs are written only when known; the anchor, expiry and current growth are always
        // written.
        if (this.ownerUuid != null) {
            compound.func_186854_a("Owner", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            compound.func_186854_a("Target", this.targetUuid);
        }
        compound.func_74780_a("HoldX", this.holdX);
        compound.func_74780_a("HoldY", this.holdY);
        compound.func_74780_a("HoldZ", this.holdZ);
        compound.func_74772_a("ExpireWorldTime", this.expireWorldTime);
        compound.func_74776_a("Growth", this.field_70180_af.func_187225_a(GROWTH).floatValue());
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.DOTON;
    }
}
