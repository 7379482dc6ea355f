/*
 * A proximity mine that works only on the server: it counts its own age, puffs smoke every 5
 * ticks, arms after 20 ticks and disappears after 600. Once armed, each tick it scans for living
 * entities near its box, skips its owner by UUID, and explodes at the first one that
 * ItemJutsu.canTarget accepts. Owner UUID and age are written to NBT, so a saved mine resumes its
 * arming and lifetime countdown.
 */
package com.dalnevo.jutsus.elemental;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

public final class AirMineEntity extends Entity implements ItemJutsu.IJutsu {
    private static final double TRIGGER_RADIUS = 2.6D;
    private static final int ARM_TIME = 20;
    private static final int LIFETIME = 20 * 30;
    private UUID ownerId;
    private int age;

    public AirMineEntity(World world) {
        super(world);
        this.func_70105_a(0.7F, 0.7F);
        // Passes through blocks and ignores fire.
        this.field_70145_X = true;
        this.field_70178_ae = true;
    }

    public AirMineEntity(EntityLivingBase owner, double x, double y, double z) {
        this(owner.field_70170_p);
        this.ownerId = owner.func_110124_au();
        this.func_70107_b(x, y, z);
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_70170_p.field_72995_K) {
            return;
        }

        ++this.age;
        if (this.age >= LIFETIME) {
            this.func_70106_y();
            return;
        }
        // The smoke count shows the state: 3 particles while arming, 7 once armed.
        if (this.age % 5 == 0) {
            Particles.spawnParticle(this.field_70170_p, Particles.Types.SMOKE, this.field_70165_t, this.field_70163_u + 0.2D,
                this.field_70161_v, this.age < ARM_TIME ? 3 : 7, 0.28D, 0.18D, 0.28D, 0.0D, 0.015D, 0.0D,
                new int[] {0x18E8FAFF, 5, 10, 240});
        }
        if (this.age < ARM_TIME) {
            return;
        }

        // The box is grown by TRIGGER_RADIUS on every side, so the 2.6-block reach is measured
        // from the mine's edges, not from its centre.
        for (EntityLivingBase target : this.field_70170_p.func_72872_a(EntityLivingBase.class,
                this.func_174813_aQ().func_186662_g(TRIGGER_RADIUS))) {
            if (this.ownerId != null && this.ownerId.equals(target.func_110124_au())) {
                continue;
            }
            if (ItemJutsu.canTarget(target)) {
                this.detonate();
                return;
            }
        }
    }

    private void detonate() {
        Particles.spawnParticle(this.field_70170_p, Particles.Types.SMOKE, this.field_70165_t, this.field_70163_u, this.field_70161_v,
            55, 1.1D, 0.8D, 1.1D, 0.0D, 0.16D, 0.0D, new int[] {0x38E8FAFF, 12, 18, 240});
        // Explosion of strength 2.35 with both fire and terrain damage turned off; the mine is
        // then removed, so it goes off only once.
        this.field_70170_p.func_72885_a(this, this.field_70165_t, this.field_70163_u, this.field_70161_v, 2.35F, false, false);
        this.func_70106_y();
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        if (compound.func_186855_b("Owner")) {
            this.ownerId = compound.func_186857_a("Owner");
        }
        // A negative saved age is clamped to zero, and a missing key reads as 0, which restarts
        // the arming delay.
        this.age = Math.max(0, compound.func_74762_e("Age"));
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        if (this.ownerId != null) {
            compound.func_186854_a("Owner", this.ownerId);
        }
        compound.func_74768_a("Age", this.age);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.FUTON;
    }
}
