/*
 * Holds one living target in place. The constructor records the target's position, and each server
 * tick the entity puts the target back there with zero motion and no fall distance. It removes
 * itself once the owner is gone, dead or more than 15 blocks away, once the target is gone, dead
 * or no longer targetable, or once ticksExisted reaches duration. The target's network id and the
 * cube edge are synced through the data manager, while the UUIDs, hold point, duration and age are
 * saved to NBT so a reloaded prison resumes.
 */
package com.dalnevo.jutsus.elemental;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.item.ItemJutsu;

public final class AirPrisonEntity extends Entity implements ItemJutsu.IJutsu {
    /**
     * Network id of the target, -1 until set. It is not saved, so after a reload target() restores
     * it from targetUuid.
     */
    private static final DataParameter<Integer> TARGET_ID = EntityDataManager.<Integer>func_187226_a(AirPrisonEntity.class, DataSerializers.field_187192_b);
    /**
     * Edge length of the cube, kept between 2 and 3 by setPrisonSize.
     */
    private static final DataParameter<Float> CUBE_SIZE = EntityDataManager.<Float>func_187226_a(AirPrisonEntity.class, DataSerializers.field_187193_c);

    private UUID ownerUuid;
    private UUID targetUuid;
    private double holdX;
    private double holdY;
    private double holdZ;
    private int duration;

    public AirPrisonEntity(World world) {
        super(world);
        this.func_70105_a(3.0F, 3.0F);
        this.field_70145_X = true;
    }

    public AirPrisonEntity(EntityLivingBase caster, EntityLivingBase target, int duration, float power) {
        this(caster.field_70170_p);
        this.ownerUuid = caster.func_110124_au();
        this.targetUuid = target.func_110124_au();
        this.field_70180_af.func_187227_b(TARGET_ID, target.func_145782_y());
        this.holdX = target.field_70165_t;
        this.holdY = target.field_70163_u;
        this.holdZ = target.field_70161_v;
        this.duration = duration;
        // Power is clamped to 0.5..2, so the edge is 2.25 to 3: power 1 gives 2.5.
        this.setPrisonSize(2.0F + Math.max(0.5F, Math.min(power, 2.0F)) * 0.5F);
        // Centred on the target at half its height, while the hold point stays at the target's
        // feet.
        this.func_70107_b(target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.5D, target.field_70161_v);
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(TARGET_ID, Integer.valueOf(-1));
        this.field_70180_af.func_187214_a(CUBE_SIZE, Float.valueOf(3.0F));
    }

    /**
     * Half the synced edge, for example 1.25 for a 2.5 cube; it reads the data manager, so it also
     * works on the client.
     */
    public float getHalfSize() {
        return this.field_70180_af.func_187225_a(CUBE_SIZE).floatValue() * 0.5F;
    }

    private void setPrisonSize(float size) {
        // Clamps every size, including loaded ones, to 2..3 and resizes the bounding box to match.
        float safeSize = Math.max(2.0F, Math.min(size, 3.0F));
        this.field_70180_af.func_187227_b(CUBE_SIZE, Float.valueOf(safeSize));
        this.func_70105_a(safeSize, safeSize);
    }

    private EntityLivingBase owner() {
        // UUID lookup exists only on a server world, so this returns null on the client.
        if (this.ownerUuid == null || !(this.field_70170_p instanceof WorldServer)) {
            return null;
        }
        Entity entity = ((WorldServer) this.field_70170_p).func_175733_a(this.ownerUuid);
        return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
    }

    private EntityLivingBase target() {
        // Tries the network id first, then falls back to the UUID search on the server and stores
        // the new id. This covers reloads, where the id is lost or has changed.
        Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(TARGET_ID).intValue());
        if (entity instanceof EntityLivingBase) {
            return (EntityLivingBase) entity;
        }
        if (this.targetUuid == null || !(this.field_70170_p instanceof WorldServer)) {
            return null;
        }
        Entity byUuid = ((WorldServer) this.field_70170_p).func_175733_a(this.targetUuid);
        if (byUuid instanceof EntityLivingBase) {
            this.field_70180_af.func_187227_b(TARGET_ID, Integer.valueOf(byUuid.func_145782_y()));
            return (EntityLivingBase) byUuid;
        }
        return null;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_70170_p.field_72995_K) {
            return;
        }

        EntityLivingBase owner = this.owner();
        EntityLivingBase target = this.target();
        // 225 is 15 squared, so the owner must stay within 15 blocks of the prison.
        if (owner == null || !owner.func_70089_S() || owner.func_70068_e(this) > 225.0D
                || target == null || !target.func_70089_S() || !ItemJutsu.canTarget(target)
                || this.field_70173_aa >= this.duration) {
            this.func_70106_y();
            return;
        }

        // Teleports the target back each tick and clears its motion. Setting velocityChanged
        // pushes the zeroed motion to clients, and resetting fallDistance keeps a held target from
        // building up fall damage.
        target.func_70634_a(this.holdX, this.holdY, this.holdZ);
        target.field_70159_w = 0.0D;
        target.field_70181_x = 0.0D;
        target.field_70179_y = 0.0D;
        target.field_70133_I = true;
        target.field_70143_R = 0.0F;
    }

    @Override
    public boolean func_70067_L() {
        // Reports itself as not collidable, so ray traces and clicks skip it.
        return false;
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
        this.holdX = compound.func_74769_h("HoldX");
        this.holdY = compound.func_74769_h("HoldY");
        this.holdZ = compound.func_74769_h("HoldZ");
        this.duration = compound.func_74762_e("Duration");
        // Restoring ticksExisted keeps the duration counting across a reload. A missing Duration
        // reads as 0, which ends the prison on its first tick.
        this.field_70173_aa = compound.func_74762_e("Age");
        // A save without CubeSize falls back to the full 3-block cube.
        this.setPrisonSize(compound.func_74764_b("CubeSize") ? compound.func_74760_g("CubeSize") : 3.0F);
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        if (this.ownerUuid != null) {
            compound.func_186854_a("Owner", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            compound.func_186854_a("Target", this.targetUuid);
        }
        compound.func_74780_a("HoldX", this.holdX);
        compound.func_74780_a("HoldY", this.holdY);
        compound.func_74780_a("HoldZ", this.holdZ);
        compound.func_74768_a("Duration", this.duration);
        compound.func_74768_a("Age", this.field_70173_aa);
        compound.func_74776_a("CubeSize", this.field_70180_af.func_187225_a(CUBE_SIZE).floatValue());
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.FUTON;
    }
}
