/*
 * Defines a sand clone that the summoner spawns in a chosen color, which is synced to clients and
 * mapped back to a sand type. It targets the nearest enemy that passes isValidRushTarget and
 * follows its summoner. On its first server-side death it puts a sand bind owned by the summoner
 * around the nearest such enemy within 10 blocks, then plays a sound, bursts sand particles and
 * poofs into smoke. The color and the once-only death flag are saved to NBT so a reloaded clone
 * keeps both.
 */
package com.dalnevo.jutsus.elemental;

import com.google.common.base.Predicate;
import com.dalnevo.jutsus.core.ocular.SandCloneOriginHooks;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.Particles;
import net.narutomod.entity.EntityClone;
import net.narutomod.entity.EntitySandBind;
import net.narutomod.item.ItemJiton;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class SandCloneEntity extends EntityClone.Base implements ItemJutsu.IJutsu {
    /**
     * Synced color; getSandTypeId turns it back into an ItemJiton type for the death bind.
     */
    private static final DataParameter<Integer> COLOR = EntityDataManager.func_187226_a(SandCloneEntity.class, DataSerializers.field_187192_b);

    /**
     * Marks that the death effects already ran, so they happen at most once per clone; it is saved
     * to NBT so this holds across a reload.
     */
    private boolean boundOnDeath;

    public SandCloneEntity(World world) {
        super(world);
    }

    public SandCloneEntity(EntityLivingBase summoner, int color) {
        super(summoner);
        this.field_70180_af.func_187227_b(COLOR, Integer.valueOf(color));
        // Fills health to the maximum after construction, which the attribute setup below sets to
        // 28.
        this.func_70606_j(this.func_110138_aP());
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Registration default; the world-only constructor used for loading keeps this until NBT
        // or a caller sets the real color.
        this.field_70180_af.func_187214_a(COLOR, Integer.valueOf(ItemJiton.Type.SAND.getColor()));
    }

    public int getColor() {
        return this.field_70180_af.func_187225_a(COLOR).intValue();
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(28.0D);
        this.func_110148_a(SharedMonsterAttributes.field_188791_g).func_111128_a(3.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.52D);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(AddonJutsuDamage.scale(5.0D));
        // The follow range of 36 also caps how far the nearest-attackable-target task searches.
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(36.0D);
    }

    @Override
    protected void func_184651_r() {
        super.func_184651_r();
        // The target task runs at priority 2 with a chance of 10 and requires line of sight; the
        // predicate adds the same filter that death targeting uses.
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget<EntityLivingBase>(this, EntityLivingBase.class, 10, true, false, new Predicate<EntityLivingBase>() {
            @Override
            public boolean apply(@Nullable EntityLivingBase target) {
                return SandCloneEntity.this.isValidRushTarget(target);
            }
        }));
        this.field_70714_bg.func_75776_a(2, new EntityClone.AIFollowSummoner(this, 1.0D, 6.0F));
    }

    /**
     * Shared rule for AI targeting and the death bind: not null, not this clone, alive, not on the
     * clone's team, and allowed by ItemJutsu.canTarget.
     */
    private boolean isValidRushTarget(@Nullable EntityLivingBase target) {
        return target != null
                && target != this
                && target.func_70089_S()
                && !this.func_184191_r(target)
                && ItemJutsu.canTarget(target);
    }

    @Override
    public void func_70645_a(DamageSource cause) {
        // On death, the clone turns into a sand bind around the nearest valid enemy.
        if (!this.field_70170_p.field_72995_K && !this.boundOnDeath) {
            // The flag is set before anything spawns, so a repeated death call skips the whole
            // block.
            this.boundOnDeath = true;
            EntityLivingBase caster = this.getSummoner();
            EntityLivingBase target = this.findNearestBindingTarget();
            // The bind is created for the caster, so it needs a living summoner; without one, or
            // with no target nearby, only the burst and smoke happen.
            if (caster != null && caster.func_70089_S() && target != null) {
                EntitySandBind.EC bind = new EntitySandBind.EC(caster, target, ItemJiton.Type.getTypeFromId(this.getSandTypeId()));
                // The origin sits at 52% of the clone's height, e.g. a clone 2.0 tall gives posY +
                // 1.04.
                Vec3d cloneOrigin = new Vec3d(this.field_70165_t, this.field_70163_u + (double)this.field_70131_O * 0.52D, this.field_70161_v);
                // The origin is registered with the hook before the bind is positioned and spawned
                // at that same point.
                SandCloneOriginHooks.registerCloneOrigin(bind, cloneOrigin);
                bind.func_70107_b(cloneOrigin.field_72450_a, cloneOrigin.field_72448_b, cloneOrigin.field_72449_c);
                this.field_70170_p.func_72838_d(bind);
                this.playSandBindSound();
            }
            this.spawnSandBurst();
            ProcedureUtils.poofWithSmoke(this);
        }
        // Super still runs on both sides and on repeat deaths, so normal death handling is never
        // skipped.
        super.func_70645_a(cause);
    }

    /**
     * Scans living entities in the clone's box grown by 10 on every side and keeps the closest
     * valid one; squared distance keeps the same order, so no square root is needed. Returns null
     * if none qualify.
     */
    private EntityLivingBase findNearestBindingTarget() {
        EntityLivingBase best = null;
        double bestDistance = Double.MAX_VALUE;
        for (EntityLivingBase target : this.field_70170_p.func_72872_a(EntityLivingBase.class, this.func_174813_aQ().func_186662_g(10.0D))) {
            if (!this.isValidRushTarget(target)) {
                continue;
            }
            double distance = this.func_70068_e(target);
            if (distance < bestDistance) {
                best = target;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Returns the first type whose color equals the clone's color; a color that matches no type
     * falls back to SAND.
     */
    private int getSandTypeId() {
        int color = this.getColor();
        for (ItemJiton.Type type : ItemJiton.Type.values()) {
            if (type.getColor() == color) {
                return type.getID();
            }
        }
        return ItemJiton.Type.SAND.getID();
    }

    private void playSandBindSound() {
        // Tries the mod's sand sound first, then the vanilla sand place sound; if neither is
        // registered, nothing plays.
        SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", "sand"));
        if (sound == null) {
            sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("minecraft", "block.sand.place"));
        }
        if (sound != null) {
            this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v, sound, SoundCategory.PLAYERS, 1.0F, 0.8F);
        }
    }

    private void spawnSandBurst() {
        // 36 particles at mid-height with spread 0.45, 0.9, 0.45 and an upward speed of 0.05; the
        // trailing array passes the clone's color to Particles.
        Particles.spawnParticle(this.field_70170_p, Particles.Types.SAND, this.field_70165_t, this.field_70163_u + (double)this.field_70131_O * 0.5D, this.field_70161_v, 36, 0.45D, 0.9D, 0.45D, 0.0D, 0.05D, 0.0D, new int[]{this.getColor(), 12, 3});
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // A save without "Color" reads as 0, which getSandTypeId maps to SAND unless some type
        // uses that color.
        this.field_70180_af.func_187227_b(COLOR, Integer.valueOf(compound.func_74762_e("Color")));
        this.boundOnDeath = compound.func_74767_n("BoundOnDeath");
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("Color", this.getColor());
        compound.func_74757_a("BoundOnDeath", this.boundOnDeath);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.JITON;
    }
}
