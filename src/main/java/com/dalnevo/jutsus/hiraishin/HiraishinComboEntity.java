/*
 * Runs a short melee combo as a tiny entity with no gravity and no collision, which stays on the
 * target while the owner blinks around it. On the server it resolves the owner and target each
 * tick, strikes six times from points on a ring, then puts the owner 1.6 blocks behind the target
 * and removes itself. Owner and target are tracked by synced entity ids, with UUIDs as a fallback
 * on the server. Only the UUIDs and the hit count are saved to NBT.
 */
package com.dalnevo.jutsus.hiraishin;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.item.ItemJutsu;

public final class HiraishinComboEntity extends Entity implements ItemJutsu.IJutsu {
    /**
     * Synced ids default to -1 in entityInit, so the constructor that takes an owner and a target
     * must set them for clients to resolve either one.
     */
    private static final DataParameter<Integer> OWNER = EntityDataManager.func_187226_a(HiraishinComboEntity.class,
            DataSerializers.field_187192_b);
    private static final DataParameter<Integer> TARGET = EntityDataManager.func_187226_a(HiraishinComboEntity.class,
            DataSerializers.field_187192_b);

    /**
     * The UUIDs are the only reference saved to NBT, and they are the one way to find the entities
     * again after a reload.
     */
    private UUID ownerUuid;
    private UUID targetUuid;
    private int hits;

    public HiraishinComboEntity(World world) {
        super(world);
        func_70105_a(0.1F, 0.1F);
        field_70145_X = true;
        func_189654_d(true);
    }

    public HiraishinComboEntity(EntityLivingBase owner, EntityLivingBase target) {
        this(owner.field_70170_p);
        this.ownerUuid = owner.func_110124_au();
        this.targetUuid = target.func_110124_au();
        this.field_70180_af.func_187227_b(OWNER, owner.func_145782_y());
        this.field_70180_af.func_187227_b(TARGET, target.func_145782_y());
        this.func_70107_b(target.field_70165_t, target.field_70163_u, target.field_70161_v);
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(OWNER, -1);
        this.field_70180_af.func_187214_a(TARGET, -1);
    }

    /**
     * The id lookup works on both sides. The UUID fallback is server-only and covers a reload,
     * when the synced ids are back at -1.
     */
    @Nullable
    private EntityLivingBase resolve(int id, UUID uuid) {
        Entity entity = this.field_70170_p.func_73045_a(id);
        if (entity instanceof EntityLivingBase) {
            return (EntityLivingBase) entity;
        }
        if (!this.field_70170_p.field_72995_K && this.field_70170_p instanceof WorldServer && uuid != null) {
            entity = ((WorldServer) this.field_70170_p).func_175733_a(uuid);
            return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
        }
        return null;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Motion is zeroed every tick so the entity never drifts from the position set below.
        this.field_70179_y = 0.0D;
        this.field_70181_x = 0.0D;
        this.field_70159_w = 0.0D;
        if (this.field_70170_p.field_72995_K) {
            return;
        }

        EntityLivingBase owner = resolve(this.field_70180_af.func_187225_a(OWNER), this.ownerUuid);
        EntityLivingBase target = resolve(this.field_70180_af.func_187225_a(TARGET), this.targetUuid);
        // Any missing or dead party, a distance above 40 blocks or an age over 22 ticks ends the
        // combo, even if fewer than six hits landed.
        if (owner == null || target == null || !owner.func_70089_S() || !target.func_70089_S()
                || owner.func_70032_d(target) > 40.0F || this.field_70173_aa > 22) {
            this.func_70106_y();
            return;
        }

        this.func_70107_b(target.field_70165_t, target.field_70163_u, target.field_70161_v);
        // Every third tick, blink the owner to the next of six points circling the target and strike
        if (this.hits < 6 && this.field_70173_aa % 3 == 1) {
            // The ring is split into sixths. For example, hits 0 gives angle 0, a point 1.45
            // blocks along +x, and hits 3 gives angle π, 1.45 blocks along −x; strikes fall on
            // ticks 1, 4, 7, 10, 13 and 16.
            double angle = Math.PI * 2.0D * this.hits / 6.0D;
            Vec3d side = target.func_174791_d().func_72441_c(Math.cos(angle) * 1.45D, 0.08D, Math.sin(angle) * 1.45D);
            owner.func_70634_a(side.field_72450_a, side.field_72448_b, side.field_72449_c);
            // The yaw is set from atan2 of the offsets to the target, in degrees minus 90, so the
            // owner faces the target after each blink.
            owner.field_70177_z = (float) (Math.atan2(target.field_70161_v - owner.field_70161_v,
                    target.field_70165_t - owner.field_70165_t) * 180.0D / Math.PI) - 90.0F;
            // Fall distance is cleared so that the blinks never build up fall damage. The target's
            // hurt-resistance timer is zeroed so that each 8-point hit is not swallowed by the one
            // before.
            owner.field_70143_R = 0.0F;
            target.field_70172_ad = 0;
            target.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner), 8.0F);
            if (this.field_70170_p instanceof WorldServer) {
                ((WorldServer) this.field_70170_p).func_175739_a(EnumParticleTypes.PORTAL, owner.field_70165_t,
                        owner.field_70163_u + owner.field_70131_O * 0.5D, owner.field_70161_v, 32, 0.35D, 0.7D, 0.35D, 0.18D);
            }
            SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new net.minecraft.util.ResourceLocation("narutomod", "swoosh"));
            if (sound != null) {
                this.field_70170_p.func_184148_a(null, owner.field_70165_t, owner.field_70163_u, owner.field_70161_v,
                        sound, SoundCategory.PLAYERS, 0.75F, 1.0F + this.hits * 0.04F);
            }
            this.hits++;
        }

        // After the sixth strike on tick 16, the finish waits until tick 20.
        if (this.hits >= 6 && this.field_70173_aa >= 20) {
            // The look vector includes pitch, so the spot behind the target can also shift up or
            // down.
            Vec3d safe = target.func_174791_d().func_178788_d(target.func_70040_Z().func_186678_a(1.6D));
            owner.func_70634_a(safe.field_72450_a, safe.field_72448_b, safe.field_72449_c);
            owner.field_70143_R = 0.0F;
            this.func_70106_y();
        }
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        // A missing key leaves the UUID null, and resolve then cannot find that entity, so the
        // next tick removes the combo.
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
        this.hits = compound.func_74762_e("Hits");
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        if (this.ownerUuid != null) {
            compound.func_186854_a("Owner", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            compound.func_186854_a("Target", this.targetUuid);
        }
        compound.func_74768_a("Hits", this.hits);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.NINJUTSU;
    }
}
