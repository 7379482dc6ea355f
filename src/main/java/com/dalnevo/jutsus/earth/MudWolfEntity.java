/*
 * Defines a temporary mud wolf summoned for an owner to hunt one target, with its size, speed and
 * damage scaled by a power value of 1 to 5. The server drops the wolf once its owner or target is
 * dead or missing, once the target can no longer be affected, or once its lifetime runs out. The
 * first lethal hit starts a 30-tick reform instead of killing it. During the reform the wolf is
 * frozen and cannot be hit, and afterwards it reappears near the target at full health. Owner and
 * target are stored as UUIDs and also as synced entity ids, and resolve() keeps the two in step.
 */
package com.dalnevo.jutsus.earth;

import com.dalnevo.jutsus.compat.NarutoModCompat;
import com.dalnevo.jutsus.nature.NatureJutsuContent;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAILeapAtTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.entity.EntityShieldBase;
import net.narutomod.item.ItemJutsu;

public final class MudWolfEntity extends EntityCreature implements ItemJutsu.IJutsu {
    /**
     * Ids are synced so the client can find the owner and target, since UUIDs are only saved, not
     * synced; -1 means unset.
     */
    private static final DataParameter<Integer> OWNER = EntityDataManager.func_187226_a(MudWolfEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> TARGET = EntityDataManager.func_187226_a(MudWolfEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Float> POWER = EntityDataManager.func_187226_a(MudWolfEntity.class, DataSerializers.field_187193_c);
    private static final DataParameter<Integer> REFORM_TICKS = EntityDataManager.func_187226_a(MudWolfEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> REFORMATIONS = EntityDataManager.func_187226_a(MudWolfEntity.class, DataSerializers.field_187192_b);

    private UUID ownerUuid;
    private UUID targetUuid;
    /**
     * Absolute world time at which the wolf is removed. Spawning and loading both compute it as
     * now + 400 + power * 20, so power 5 gives 500 ticks.
     */
    private long expiresAt;
    /**
     * Makes sure the death particles play only once, even if the removal method is called again.
     */
    private boolean deathEffectPlayed;

    public MudWolfEntity(World world) {
        super(world);
        this.func_70105_a(1.2F, 1.7F);
        this.field_70138_W = 1.0F;
        this.field_70728_aV = 0;
        this.func_110163_bv();
    }

    public MudWolfEntity(EntityLivingBase owner, EntityLivingBase target, float power, double x, double y, double z) {
        this(owner.field_70170_p);
        this.ownerUuid = owner.func_110124_au();
        this.targetUuid = target.func_110124_au();
        this.field_70180_af.func_187227_b(OWNER, owner.func_145782_y());
        this.field_70180_af.func_187227_b(TARGET, target.func_145782_y());
        // Power is clamped to 1..5 before any stat or lifetime is derived from it.
        this.field_70180_af.func_187227_b(POWER, MathHelper.func_76131_a(power, 1.0F, 5.0F));
        this.expiresAt = this.field_70170_p.func_82737_E() + 400L + (long)(this.getPower() * 20.0F);
        this.func_70107_b(x, y, z);
        this.func_70624_b(target);
        // Stats are refreshed after POWER is set, and only then is health filled to the new
        // maximum; health would stay at the base 24 if these two steps were swapped.
        this.refreshAttributes();
        this.func_70606_j(this.func_110138_aP());
    }

    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(OWNER, -1);
        this.field_70180_af.func_187214_a(TARGET, -1);
        this.field_70180_af.func_187214_a(POWER, 1.0F);
        this.field_70180_af.func_187214_a(REFORM_TICKS, 0);
        this.field_70180_af.func_187214_a(REFORMATIONS, 0);
    }

    protected void func_184651_r() {
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(2, new EntityAILeapAtTarget(this, 0.45F));
        this.field_70714_bg.func_75776_a(3, new EntityAIAttackMelee(this, 1.2D, true));
        this.field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(this, EntityLivingBase.class, 14.0F));
        this.field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));
    }

    protected void func_110147_ax() {
        super.func_110147_ax();
        // The attribute is registered only if it is missing, so the base value can then be set on
        // the next lines.
        if (this.func_110148_a(SharedMonsterAttributes.field_111264_e) == null) {
            this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
        }
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(24.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.34D);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(22.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(40.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(0.35D);
    }

    /**
     * Health becomes 24 + 4 * power and attack 20 + 0.8 * power, so power 5 gives 44 health and 24
     * damage, overriding the base values.
     */
    private void refreshAttributes() {
        if (this.func_110148_a(SharedMonsterAttributes.field_111267_a) != null) {
            this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(24.0D + (double)this.getPower() * 4.0D);
            this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(20.0D + (double)this.getPower() * 0.8D);
        }
    }

    public float getPower() {
        return this.field_70180_af.func_187225_a(POWER);
    }

    public int getReformTicks() {
        return this.field_70180_af.func_187225_a(REFORM_TICKS);
    }

    public int getReformations() {
        return this.field_70180_af.func_187225_a(REFORMATIONS);
    }

    /**
     * The scale dips and then recovers over the 30 reform ticks. At ticks = 30 the progress is 0
     * and the scale is 1.0, at ticks = 15 the progress is 0.5 and the scale is the minimum 0.32,
     * and near ticks = 0 it is back at about 1.0.
     */
    public float getReformScale(float partialTicks) {
        int ticks = this.getReformTicks();
        if (ticks <= 0) {
            return 1.0F;
        }
        float progress = MathHelper.func_76131_a((30.0F - (float)ticks + partialTicks) / 30.0F, 0.0F, 1.0F);
        return 0.32F + Math.abs(progress - 0.5F) * 1.36F;
    }

    @Nullable
    public EntityLivingBase getOwnerLiving() {
        return this.resolve(this.field_70180_af.func_187225_a(OWNER), this.ownerUuid, OWNER);
    }

    @Nullable
    public EntityLivingBase getTargetLiving() {
        return this.resolve(this.field_70180_af.func_187225_a(TARGET), this.targetUuid, TARGET);
    }

    @Nullable
    private EntityLivingBase resolve(int entityId, UUID uuid, DataParameter<Integer> key) {
        Entity byId = this.field_70170_p.func_73045_a(entityId);
        if (byId instanceof EntityLivingBase && (uuid == null || uuid.equals(byId.func_110124_au()))) {
            return (EntityLivingBase)byId;
        } else if (!this.field_70170_p.field_72995_K && this.field_70170_p instanceof WorldServer && uuid != null) {
            Entity resolved = ((WorldServer)this.field_70170_p).func_175733_a(uuid);
            if (resolved instanceof EntityLivingBase) {
                this.field_70180_af.func_187227_b(key, resolved.func_145782_y());
                return (EntityLivingBase)resolved;
            }
        }

        return null;
    }

    public void func_70071_h_() {
        super.func_70071_h_();
        if (!this.field_70170_p.field_72995_K) {
            EntityLivingBase owner = this.getOwnerLiving();
            EntityLivingBase target = this.getTargetLiving();
            // Every tick the server checks that both entities are alive, that the target is still
            // affectable and that the lifetime is left; if any check fails, the wolf is removed.
            if (owner != null && target != null && owner.func_70089_S() && target.func_70089_S() && NatureJutsuContent.canAffect(owner, target) && this.field_70170_p.func_82737_E() < this.expiresAt) {
                int reformTicks = this.getReformTicks();
                if (reformTicks > 0) {
                    this.field_70179_y = 0.0D;
                    this.field_70181_x = 0.0D;
                    this.field_70159_w = 0.0D;
                    // Motion is zeroed and marked changed so the client also holds the wolf in
                    // place while it reforms.
                    this.field_70133_I = true;
                    this.field_70180_af.func_187227_b(REFORM_TICKS, reformTicks - 1);
                    // The counter reaches zero on this same tick, so the wolf is placed and
                    // restored exactly once.
                    if (reformTicks == 1) {
                        this.finishReform(target);
                    }

                } else {
                    // Whatever the AI picks, the attack target is forced back to the summoned
                    // target.
                    if (this.func_70638_az() != target) {
                        this.func_70624_b(target);
                    }

                }
            } else {
                this.func_70106_y();
            }
        }
    }

    public boolean func_70652_k(Entity entityIn) {
        // A reforming wolf deals no melee damage, and nor does one whose owner cannot be resolved.
        if (entityIn instanceof EntityLivingBase && this.getReformTicks() <= 0) {
            EntityLivingBase owner = this.getOwnerLiving();
            EntityLivingBase target = (EntityLivingBase)entityIn;
            if (owner != null && NatureJutsuContent.canAffect(owner, target)) {
                EntityLivingBase damageTarget = target;
                Entity mount = target.func_184187_bx();
                // A player riding a living shield entity has the shield take the hit instead of
                // the player.
                if (target instanceof EntityPlayer && mount instanceof EntityShieldBase && mount instanceof EntityLivingBase && mount.func_70089_S()) {
                    damageTarget = (EntityLivingBase)mount;
                }

                // Damage is the current attack attribute, so it follows refreshAttributes(), and
                // it is credited to the owner through the jutsu damage source.
                boolean hit = damageTarget.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner), (float)this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e());
                if (hit) {
                    EarthParticleEffects.mudWolfHit(this, damageTarget);
                }

                return hit;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        // This one damage source skips the ally, reform and invulnerability checks and goes
        // straight to default handling.
        if (source == DamageSource.field_76380_i) {
            return super.func_70097_a(source, amount);
        } else {
            EntityLivingBase owner = this.getOwnerLiving();
            Entity attacker = source.func_76346_g();
            // Hits from the owner's allies are ignored, and so is any hit while the wolf is
            // reforming.
            if (owner != null && attacker != null && NatureJutsuContent.areAllies(owner, attacker)) {
                return false;
            } else if (this.getReformTicks() <= 0 && !this.func_180431_b(source)) {
                // A lethal hit makes the wolf reform once instead of dying, if enough lifetime remains
                if (amount >= this.func_110143_aJ() && this.getReformations() < 1 && this.field_70170_p.func_82737_E() + 35L < this.expiresAt) {
                    this.beginReform();
                    return true;
                } else {
                    return super.func_70097_a(source, amount);
                }
            } else {
                return false;
            }
        }
    }

    /**
     * A reform only runs once, because onLethalHit requires REFORMATIONS < 1 and this increments
     * it. Health drops to 10% of the maximum, with at least 1, so 44 becomes 4.4. The three flags
     * set below are cleared again in finishReform().
     */
    private void beginReform() {
        this.field_70180_af.func_187227_b(REFORMATIONS, this.getReformations() + 1);
        this.field_70180_af.func_187227_b(REFORM_TICKS, 30);
        this.func_70606_j(Math.max(1.0F, this.func_110138_aP() * 0.1F));
        this.func_70624_b((EntityLivingBase)null);
        this.func_70661_as().func_75499_g();
        this.func_94061_f(true);
        this.func_184224_h(true);
        this.field_70145_X = true;
        EarthParticleEffects.mudWolfReform(this);
    }

    private void finishReform(EntityLivingBase target) {
        // Picks a spot up to 1.5 blocks from the target on each horizontal axis, searches down
        // from 2 blocks above it for ground, and stands the wolf one block above that ground,
        // centred in the block.
        BlockPos ground = NarutoModCompat.getGroundBelow(this.field_70170_p, new BlockPos(target.field_70165_t + (this.field_70146_Z.nextDouble() - 0.5D) * 3.0D, target.field_70163_u + 2.0D, target.field_70161_v + (this.field_70146_Z.nextDouble() - 0.5D) * 3.0D));
        this.func_70107_b((double)ground.func_177958_n() + 0.5D, (double)(ground.func_177956_o() + 1), (double)ground.func_177952_p() + 0.5D);
        this.func_184224_h(false);
        this.func_94061_f(false);
        this.field_70145_X = false;
        this.func_70606_j(this.func_110138_aP());
        this.func_70624_b(target);
        EarthParticleEffects.mudWolfSpawn(this);
    }

    public boolean func_184191_r(Entity entityIn) {
        EntityLivingBase owner = this.getOwnerLiving();
        // The owner, its allies and the wolf itself count as teammates, so they are not treated as
        // enemies; anything else falls back to the default team check.
        return entityIn == this || owner != null && (entityIn == owner || NatureJutsuContent.areAllies(owner, entityIn)) ? true : super.func_184191_r(entityIn);
    }

    public boolean func_70067_L() {
        // The wolf cannot be collided with while reforming, which matches its refusal of damage.
        return this.getReformTicks() <= 0 && super.func_70067_L();
    }

    @Nullable
    protected ResourceLocation func_184647_J() {
        return null;
    }

    public void func_70106_y() {
        // Skipped if the wolf is already dead, so the effect and the parent call do not repeat.
        if (!this.field_70128_L) {
            if (!this.field_70170_p.field_72995_K && !this.deathEffectPlayed) {
                this.deathEffectPlayed = true;
                EarthParticleEffects.mudWolfDeath(this);
            }

            super.func_70106_y();
        }
    }

    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
        this.field_70180_af.func_187227_b(POWER, MathHelper.func_76131_a(compound.func_74760_g("Power"), 1.0F, 5.0F));
        // Saved counters are clamped, with reform ticks at 0 or more and reformations at 0 or 1,
        // so a loaded wolf never gets more than one reform.
        this.field_70180_af.func_187227_b(REFORM_TICKS, Math.max(0, compound.func_74762_e("ReformTicks")));
        this.field_70180_af.func_187227_b(REFORMATIONS, MathHelper.func_76125_a(compound.func_74762_e("Reformations"), 0, 1));
        this.expiresAt = compound.func_74763_f("ExpiresAt");
        // A missing or zero time starts a fresh lifetime. A saved time is capped at a fresh
        // lifetime from the current world time, so a wolf loaded later in the world still lasts no
        // longer than a new one.
        if (this.expiresAt <= 0L) {
            this.expiresAt = this.field_70170_p.func_82737_E() + 400L + (long)(this.getPower() * 20.0F);
        } else {
            this.expiresAt = Math.min(this.expiresAt, this.field_70170_p.func_82737_E() + 400L + (long)(this.getPower() * 20.0F));
        }

        this.refreshAttributes();
        // A wolf saved mid-reform gets the same three flags back that beginReform() sets.
        if (this.getReformTicks() > 0) {
            this.func_94061_f(true);
            this.func_184224_h(true);
            this.field_70145_X = true;
        }

    }

    /**
     * Only UUIDs are saved for owner and target; the synced ids are resolved again through
     * resolve() after loading.
     */
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        if (this.ownerUuid != null) {
            compound.func_186854_a("Owner", this.ownerUuid);
        }

        if (this.targetUuid != null) {
            compound.func_186854_a("Target", this.targetUuid);
        }

        compound.func_74776_a("Power", this.getPower());
        compound.func_74768_a("ReformTicks", this.getReformTicks());
        compound.func_74768_a("Reformations", this.getReformations());
        compound.func_74772_a("ExpiresAt", this.expiresAt);
    }

    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.DOTON;
    }
}
