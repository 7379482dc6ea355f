/*
 * Ties a target to its caster with a burning tether. While both live and stay in range, each
 * server tick keeps the entity at the owner's chest height and pulls the target back once it
 * drifts beyond the starting gap. Every 20 ticks the tether also slows, burns and damages the
 * target. Owner and target are held twice: as UUIDs saved to NBT, and as entity ids in synced
 * data. The lookup helper reconciles the two, so clients can find both and a reloaded whip can
 * rebind them; the whip removes itself when any condition breaks or after 200 ticks.
 */
package com.dalnevo.jutsus.fire;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.item.ItemJutsu;

public final class FlameWhipEntity extends Entity implements ItemJutsu.IJutsu {
    /**
     * Synced entity ids of owner and target, -1 until set; clients have only these, because the
     * UUIDs are never sent to them.
     */
    private static final DataParameter<Integer> OWNER = EntityDataManager.<Integer>func_187226_a(FlameWhipEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> TARGET = EntityDataManager.<Integer>func_187226_a(FlameWhipEntity.class, DataSerializers.field_187192_b);
    /**
     * Synced so the client-side tick tests the same break distance as the server.
     */
    private static final DataParameter<Float> INITIAL_DISTANCE = EntityDataManager.<Float>func_187226_a(FlameWhipEntity.class, DataSerializers.field_187193_c);

    private UUID ownerUuid;
    private UUID targetUuid;
    /**
     * Gap at which pulling starts; kept at 1 or more, which also keeps the pull divisor above
     * zero.
     */
    private double initialDistance = 1.0D;

    /**
     * World-only constructor for an entity created from a save or a spawn packet, so owner, target
     * and distance arrive later from NBT or synced data.
     */
    public FlameWhipEntity(World world) {
        super(world);
        this.func_70105_a(0.1F, 0.1F);
        this.field_70145_X = true;
        this.func_189654_d(true);
    }

    public FlameWhipEntity(EntityLivingBase owner, EntityLivingBase target) {
        this(owner.field_70170_p);
        this.ownerUuid = owner.func_110124_au();
        this.targetUuid = target.func_110124_au();
        this.field_70180_af.func_187227_b(OWNER, Integer.valueOf(owner.func_145782_y()));
        this.field_70180_af.func_187227_b(TARGET, Integer.valueOf(target.func_145782_y()));
        // One block less than the current gap, floored at 1: a target 6 blocks away gives 5, so
        // pulling starts past 5 and the whip breaks past 5*2+4 = 14.
        this.initialDistance = Math.max(1.0D, (double)owner.func_70032_d(target) - 1.0D);
        this.field_70180_af.func_187227_b(INITIAL_DISTANCE, Float.valueOf((float)this.initialDistance));

        this.func_70107_b(owner.field_70165_t, owner.field_70163_u + owner.field_70131_O * 0.55D, owner.field_70161_v);
        target.func_70015_d(4);
        FireParticleEffects.whipStart(owner, target);
    }

    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(OWNER, Integer.valueOf(-1));
        this.field_70180_af.func_187214_a(TARGET, Integer.valueOf(-1));
        this.field_70180_af.func_187214_a(INITIAL_DISTANCE, Float.valueOf(1.0F));
    }

    @Nullable
    private EntityLivingBase living(DataParameter<Integer> key, @Nullable UUID uuid) {
        // Tries the cheap synced-id lookup first, and accepts the hit only if its UUID matches, or
        // without a check when no UUID is known, as on the client.
        Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(key).intValue());
        if (entity instanceof EntityLivingBase && (uuid == null || uuid.equals(entity.func_110124_au()))) {
            return (EntityLivingBase)entity;
        }

        // Server-only fallback for a stale id, as after a reload: find the entity by UUID and
        // rewrite the synced id, so later lookups and clients hit directly.
        if (!this.field_70170_p.field_72995_K && this.field_70170_p instanceof WorldServer && uuid != null) {
            entity = ((WorldServer)this.field_70170_p).func_175733_a(uuid);
            if (entity instanceof EntityLivingBase) {
                this.field_70180_af.func_187227_b(key, Integer.valueOf(entity.func_145782_y()));
                return (EntityLivingBase)entity;
            }
        }

        return null;
    }

    @Nullable
    public EntityLivingBase getOwnerLiving() {
        return this.living(OWNER, this.ownerUuid);
    }

    @Nullable
    public EntityLivingBase getTargetLiving() {
        return this.living(TARGET, this.targetUuid);
    }

    public boolean isOwner(EntityLivingBase entity) {
        // Prefers the UUID; without one, as on the client, it compares the synced id instead.
        return entity != null && (this.ownerUuid != null ? this.ownerUuid.equals(entity.func_110124_au()) :
         this.field_70180_af.func_187225_a(OWNER).intValue() == entity.func_145782_y());
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Velocity is zeroed every tick because the position is set directly from the owner below.
        this.field_70179_y = 0.0D;
        this.field_70181_x = 0.0D;
        this.field_70159_w = 0.0D;

        EntityLivingBase owner = this.getOwnerLiving();
        EntityLivingBase target = this.getTargetLiving();
        // Reread from synced data each tick so a client copy, which never reads NBT, still uses
        // the server's value.
        this.initialDistance = this.field_70180_af.func_187225_a(INITIAL_DISTANCE).floatValue();
        // Breaks on a missing or dead party, after 200 ticks, or when the gap exceeds twice the
        // start plus 4; only the server removes the entity, and the client just stops.
        if (owner == null || target == null || !owner.func_70089_S() || !target.func_70089_S()
         || this.field_70173_aa > 200 || owner.func_70032_d(target) > this.initialDistance * 2.0D + 4.0D) {
            if (!this.field_70170_p.field_72995_K) {
                this.func_70106_y();
            }
            return;
        }

        // Placed before the client return so both sides draw the whip at the owner.
        this.func_70107_b(owner.field_70165_t, owner.field_70163_u + owner.field_70131_O * 0.55D, owner.field_70161_v);
        if (this.field_70170_p.field_72995_K) {
            return;
        }

        double distance = owner.func_70032_d(target);
        // Pull grows with stretch: with start 5 and gap 8 the target gains 0.2*8/5 = 0.32 velocity
        // per tick toward the owner, with at least 0.02 upward; skipped when the two ride
        // together.
        if (distance > this.initialDistance && !target.func_184215_y(owner)) {
            Vec3d pull = owner.func_174791_d().func_178788_d(target.func_174791_d())
             .func_72432_b().func_186678_a(0.2D * distance / this.initialDistance);
            target.func_70024_g(pull.field_72450_a, Math.max(0.02D, pull.field_72448_b), pull.field_72449_c);
            // Flags the velocity change so it is sent to the target's client.
            target.field_70133_I = true;
        }
        // Fires at ticks 19, 39 and so on; clearing hurt resistance first lets the 2 damage land
        // even if the target was hit moments ago.
        if (this.field_70173_aa % 20 == 19) {
            // Slowness at amplifier 4 for 22 ticks, two more than the pulse interval, so it does
            // not lapse between pulses.
            target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 22, 4, false, false));
            target.field_70172_ad = 0;
            boolean damaged = target.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner), 2.0F);
            target.func_70015_d(3);
            if (damaged) {
                FireParticleEffects.whipImpact(target);
            }
        }
    }

    protected void func_70037_a(NBTTagCompound compound) {
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
        // Clamped to at least 1 as in the constructor, and pushed into synced data so clients get
        // it after a reload.
        this.initialDistance = compound.func_74764_b("InitialDistance") ? Math.max(1.0D, compound.func_74769_h("InitialDistance")) : 1.0D;
        this.field_70180_af.func_187227_b(INITIAL_DISTANCE, Float.valueOf((float)this.initialDistance));
    }

    protected void func_70014_b(NBTTagCompound compound) {
        if (this.ownerUuid != null) {
            compound.func_186854_a("Owner", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            compound.func_186854_a("Target", this.targetUuid);
        }
        compound.func_74780_a("InitialDistance", this.initialDistance);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.KATON;
    }
}
