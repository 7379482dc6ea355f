/*
 * A small, motionless, non-colliding entity that links a thread effect to a target and an optional
 * owner, or stands alone as a trap marker, and removes itself when its lifetime ends or its target
 * is gone. The constructors and createTrapMarker fill synced values whose defaults are registered
 * first. getTarget and getOwner resolve synced entity ids, and on the server they fall back to
 * stored UUIDs and re-sync the id they find. The tick only decides removal on the server. Saving
 * keeps the UUIDs, style, index and remaining lifetime, but not the entity ids.
 */
package com.dalnevo.jutsus.weapon.skills;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public final class NuibariThreadEntity extends Entity {
    public static final byte STYLE_TRAP_BIND = 0;
    public static final byte STYLE_MASSACRE_BIND = 1;
    public static final byte STYLE_TRAP_MARKER = 2;

    /**
     * Synced to clients as entity ids, because the client side resolves only by id, as getTarget
     * shows; -1 means no entity.
     */
    private static final DataParameter<Integer> TARGET_ID = EntityDataManager.func_187226_a(NuibariThreadEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> OWNER_ID = EntityDataManager.func_187226_a(NuibariThreadEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> MAX_AGE = EntityDataManager.func_187226_a(NuibariThreadEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Byte> STYLE = EntityDataManager.func_187226_a(NuibariThreadEntity.class, DataSerializers.field_187191_a);
    private static final DataParameter<Byte> THREAD_INDEX = EntityDataManager.func_187226_a(NuibariThreadEntity.class, DataSerializers.field_187191_a);

    /**
     * Held only in this object and written to NBT, so the target and owner can be found again
     * after a reload, when the synced ids have reset to -1.
     */
    private UUID targetUuid;
    private UUID ownerUuid;

    public NuibariThreadEntity(World world) {
        super(world);
        // Tiny 0.2 box, no block clipping, and always rendered even when outside the view frustum.
        this.func_70105_a(0.2F, 0.2F);
        this.field_70145_X = true;
        this.field_70158_ak = true;
    }

    /**
     * The target must be non-null, since it is dereferenced. A null owner gives id -1 and no UUID.
     * maxAge is floored at 1, and threadIndex is clamped to 0..3, so 7 becomes 3 and -2 becomes 0.
     */
    public NuibariThreadEntity(World world, double x, double y, double z, EntityLivingBase target, EntityLivingBase owner, int maxAge, byte style, int threadIndex) {
        this(world);
        this.func_70107_b(x, y, z);
        this.targetUuid = target.func_110124_au();
        this.ownerUuid = owner == null ? null : owner.func_110124_au();
        this.field_70180_af.func_187227_b(TARGET_ID, target.func_145782_y());
        this.field_70180_af.func_187227_b(OWNER_ID, owner == null ? -1 : owner.func_145782_y());
        this.field_70180_af.func_187227_b(MAX_AGE, Math.max(1, maxAge));
        this.field_70180_af.func_187227_b(STYLE, style);
        this.field_70180_af.func_187227_b(THREAD_INDEX, (byte) Math.max(0, Math.min(3, threadIndex)));
    }

    /**
     * Target and owner stay at their -1 defaults. The marker style makes the tick skip the target
     * check, so only age removes it.
     */
    public static NuibariThreadEntity createTrapMarker(World world, double x, double y, double z, int maxAge) {
        NuibariThreadEntity marker = new NuibariThreadEntity(world);
        marker.func_70107_b(x, y, z);
        marker.field_70180_af.func_187227_b(MAX_AGE, Math.max(1, maxAge));
        marker.field_70180_af.func_187227_b(STYLE, STYLE_TRAP_MARKER);
        return marker;
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(TARGET_ID, -1);
        this.field_70180_af.func_187214_a(OWNER_ID, -1);
        this.field_70180_af.func_187214_a(MAX_AGE, 100);
        this.field_70180_af.func_187214_a(STYLE, STYLE_TRAP_BIND);
        this.field_70180_af.func_187214_a(THREAD_INDEX, (byte) 0);
    }

    @Nullable
    public EntityLivingBase getTarget() {
        // The id lookup works on both client and server, and it is the only path on the client.
        Entity byId = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(TARGET_ID));
        if (byId instanceof EntityLivingBase) {
            return (EntityLivingBase) byId;
        }
        // Server-only fallback. It writes the found id back so clients receive it and later calls
        // take the id branch; after a reload this is what reconnects the target.
        if (!this.field_70170_p.field_72995_K && this.targetUuid != null && this.field_70170_p instanceof WorldServer) {
            Entity byUuid = ((WorldServer) this.field_70170_p).func_175733_a(this.targetUuid);
            if (byUuid instanceof EntityLivingBase) {
                this.field_70180_af.func_187227_b(TARGET_ID, byUuid.func_145782_y());
                return (EntityLivingBase) byUuid;
            }
        }
        return null;
    }

    @Nullable
    public EntityLivingBase getOwner() {
        // Same two-step lookup as getTarget; with no owner both lookups fail and null is returned.
        Entity byId = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(OWNER_ID));
        if (byId instanceof EntityLivingBase) {
            return (EntityLivingBase) byId;
        }
        if (!this.field_70170_p.field_72995_K && this.ownerUuid != null && this.field_70170_p instanceof WorldServer) {
            Entity byUuid = ((WorldServer) this.field_70170_p).func_175733_a(this.ownerUuid);
            if (byUuid instanceof EntityLivingBase) {
                this.field_70180_af.func_187227_b(OWNER_ID, byUuid.func_145782_y());
                return (EntityLivingBase) byUuid;
            }
        }
        return null;
    }

    public byte getVisualStyle() {
        return this.field_70180_af.func_187225_a(STYLE);
    }

    public int getThreadIndex() {
        // The mask reads the byte as unsigned 0..255. The constructor keeps it within 0..3, but
        // loading stores the saved byte unchanged.
        return this.field_70180_af.func_187225_a(THREAD_INDEX) & 0xFF;
    }

    public boolean isTrapMarker() {
        return this.getVisualStyle() == STYLE_TRAP_MARKER;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Motion is zeroed every tick so the entity stays where it was placed.
        this.field_70159_w = 0.0D;
        this.field_70181_x = 0.0D;
        this.field_70179_y = 0.0D;
        // Removal is decided on the server only; the client copy goes away when the server removes
        // the entity.
        if (this.field_70170_p.field_72995_K) {
            return;
        }
        EntityLivingBase target = this.isTrapMarker() ? null : this.getTarget();
        // Removed once age reaches the limit, for example at tick 100 with the default 100. A
        // non-marker is also removed as soon as its target can't be found or is dead.
        if (this.field_70173_aa >= this.field_70180_af.func_187225_a(MAX_AGE) || (!this.isTrapMarker() && (target == null || !target.func_70089_S()))) {
            this.func_70106_y();
        }
    }

    @Override
    public boolean func_70067_L() {
        return false;
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        // Only the UUIDs are restored; the synced ids stay -1 until getTarget or getOwner look the
        // entities up by UUID.
        this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        // A missing key reads as 0, which the floor turns into 1 tick.
        this.field_70180_af.func_187227_b(MAX_AGE, Math.max(1, compound.func_74762_e("MaxAge")));
        this.field_70180_af.func_187227_b(STYLE, compound.func_74771_c("Style"));
        this.field_70180_af.func_187227_b(THREAD_INDEX, compound.func_74771_c("ThreadIndex"));
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        if (this.targetUuid != null) {
            compound.func_186854_a("Target", this.targetUuid);
        }
        if (this.ownerUuid != null) {
            compound.func_186854_a("Owner", this.ownerUuid);
        }
        // Stores the remaining lifetime, so a reloaded entity continues from where it stopped
        compound.func_74768_a("MaxAge", Math.max(1, this.field_70180_af.func_187225_a(MAX_AGE) - this.field_70173_aa));
        compound.func_74774_a("Style", this.field_70180_af.func_187225_a(STYLE));
        compound.func_74774_a("ThreadIndex", this.field_70180_af.func_187225_a(THREAD_INDEX));
    }
}
