/*
 * Defines a flat trap that lies still on the ground around its owner's chosen position, with its
 * width scaled by a power value of 1 to 5. The server checks every other tick for an affectable
 * living entity within the trigger radius. On the first hit it marks itself triggered, summons
 * three MudWolfEntity around the nearest such entity, fades out over 20 ticks and then removes
 * itself. The trap also disappears if its owner dies or can't be resolved, or after 600 ticks.
 * Owner lookup matches MudWolfEntity's: a synced id is checked against a saved UUID.
 */
package com.dalnevo.jutsus.earth;

import com.dalnevo.jutsus.compat.NarutoModCompat;
import com.dalnevo.jutsus.nature.NatureJutsuContent;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.item.ItemJutsu;

public final class MudWolfTrapEntity extends Entity implements ItemJutsu.IJutsu {
    private static final DataParameter<Integer> OWNER = EntityDataManager.func_187226_a(MudWolfTrapEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Float> POWER = EntityDataManager.func_187226_a(MudWolfTrapEntity.class, DataSerializers.field_187193_c);
    private static final DataParameter<Boolean> TRIGGERED = EntityDataManager.func_187226_a(MudWolfTrapEntity.class, DataSerializers.field_187198_h);
    /**
     * Counts ticks since the trap was triggered; it drives both the fade and the removal at 20.
     */
    private static final DataParameter<Integer> TRIGGER_TICKS = EntityDataManager.func_187226_a(MudWolfTrapEntity.class, DataSerializers.field_187192_b);

    private UUID ownerUuid;
    /**
     * Absolute world time at which the trap is removed, set 600 ticks after placement.
     */
    private long expiresAt;

    public MudWolfTrapEntity(World world) {
        super(world);
        this.func_70105_a(6.0F, 0.25F);
        this.func_189654_d(true);
        // The box set here is only a placeholder, because resizeForPower() replaces it once power
        // is known.
        this.field_70145_X = true;
    }

    public MudWolfTrapEntity(EntityLivingBase owner, BlockPos position, float power) {
        this(owner.field_70170_p);
        this.ownerUuid = owner.func_110124_au();
        this.field_70180_af.func_187227_b(OWNER, owner.func_145782_y());
        this.field_70180_af.func_187227_b(POWER, MathHelper.func_76131_a(power, 1.0F, 5.0F));
        this.expiresAt = this.field_70170_p.func_82737_E() + 600L;
        this.func_70107_b((double)position.func_177958_n() + 0.5D, (double)position.func_177956_o() + 0.04D, (double)position.func_177952_p() + 0.5D);
        this.resizeForPower();
    }

    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(OWNER, -1);
        this.field_70180_af.func_187214_a(POWER, 1.0F);
        this.field_70180_af.func_187214_a(TRIGGERED, false);
        this.field_70180_af.func_187214_a(TRIGGER_TICKS, 0);
    }

    public float getPower() {
        return this.field_70180_af.func_187225_a(POWER);
    }

    public float getTriggerRadius() {
        // Radius is 3.2 + 0.28 * power, from 3.48 at power 1 to 4.6 at power 5.
        return 3.2F + this.getPower() * 0.28F;
    }

    public boolean isTriggered() {
        return this.field_70180_af.func_187225_a(TRIGGERED);
    }

    public int getTriggerTicks() {
        return this.field_70180_af.func_187225_a(TRIGGER_TICKS);
    }

    /**
     * Opacity falls linearly over the 20 ticks after triggering, reaching 0 when the server
     * removes the trap.
     */
    public float getVisualAlpha(float partialTicks) {
        if (!this.isTriggered()) {
            return 1.0F;
        } else {
            return 1.0F - MathHelper.func_76131_a(((float)this.getTriggerTicks() + partialTicks) / 20.0F, 0.0F, 1.0F);
        }
    }

    private void resizeForPower() {
        float radius = this.getTriggerRadius();
        // Width is twice the trigger radius, so power 5 gives a box 9.2 blocks wide, and the
        // candidate search below starts from this box.
        this.func_70105_a(radius * 2.0F, 0.25F);
    }

    @Nullable
    public EntityLivingBase getOwnerLiving() {
        Entity byId = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(OWNER));
        if (byId instanceof EntityLivingBase && (this.ownerUuid == null || this.ownerUuid.equals(byId.func_110124_au()))) {
            return (EntityLivingBase)byId;
        } else if (!this.field_70170_p.field_72995_K && this.field_70170_p instanceof WorldServer && this.ownerUuid != null) {
            Entity resolved = ((WorldServer)this.field_70170_p).func_175733_a(this.ownerUuid);
            if (resolved instanceof EntityLivingBase) {
                this.field_70180_af.func_187227_b(OWNER, resolved.func_145782_y());
                return (EntityLivingBase)resolved;
            }
        }

        return null;
    }

    /**
     * Scans every loaded entity in the owner's world, so the cost grows with the entity count. A
     * trap matches by the same instance or by the same UUID.
     */
    public static boolean hasActiveFor(EntityLivingBase owner) {
        if (owner == null) {
            return false;
        } else {
            UUID ownerId = owner.func_110124_au();
            for (Entity entity : owner.field_70170_p.field_72996_f) {
                if (entity instanceof MudWolfTrapEntity && entity.func_70089_S()) {
                    EntityLivingBase currentOwner = ((MudWolfTrapEntity)entity).getOwnerLiving();
                    if (currentOwner == owner || currentOwner != null && ownerId.equals(currentOwner.func_110124_au())) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public void func_184206_a(DataParameter<?> key) {
        super.func_184206_a(key);
        // The client builds the entity before POWER arrives, so the box is resized when the synced
        // power changes there.
        if (POWER.equals(key) && this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            this.resizeForPower();
        }

    }

    public void func_70071_h_() {
        super.func_70071_h_();
        // Motion is cleared every tick on both sides so the trap never drifts.
        this.field_70179_y = 0.0D;
        this.field_70181_x = 0.0D;
        this.field_70159_w = 0.0D;
        if (!this.field_70170_p.field_72995_K) {
            EntityLivingBase owner = this.getOwnerLiving();
            if (owner != null && owner.func_70089_S() && this.field_70170_p.func_82737_E() < this.expiresAt) {
                // On the server the tick count is 1 on the first update, so the placement effect
                // and sound play once.
                if (this.field_70173_aa == 1) {
                    EarthParticleEffects.mudTrapPlaced(this, this.getTriggerRadius());
                    this.play("rocks", 1.15F, 0.74F);
                }

                if (this.isTriggered()) {
                    int triggerTicks = this.getTriggerTicks() + 1;
                    this.field_70180_af.func_187227_b(TRIGGER_TICKS, triggerTicks);
                    if (triggerTicks >= 20) {
                        this.func_70106_y();
                    }

                } else {
                    EarthParticleEffects.mudTrapIdle(this, this.getTriggerRadius());
                    // The search runs only on even ticks, which halves its cost.
                    if ((this.field_70173_aa & 1) == 0) {
                        float radius = this.getTriggerRadius();
                        // The box is grown 2.2 blocks up and down so entities standing above the
                        // flat trap are found. They are then filtered by true distance against the
                        // radius, so box corners outside the circle do not count.
                        AxisAlignedBB area = this.func_174813_aQ().func_72314_b(0.0D, 2.2D, 0.0D);
                        List<EntityLivingBase> candidates = this.field_70170_p.func_175647_a(EntityLivingBase.class, area, (candidate) -> {
                            return NatureJutsuContent.canAffect(owner, candidate) && candidate.func_70068_e(this) <= (double)(radius * radius);
                        });
                        if (!candidates.isEmpty()) {
                            // The nearest candidate becomes the target; candidates further away
                            // are ignored.
                            candidates.sort(Comparator.comparingDouble((target) -> {
                                return target.func_70068_e(this);
                            }));
                            this.trigger(owner, candidates.get(0));
                        }

                    }
                }
            } else {
                this.func_70106_y();
            }
        }
    }

    private void trigger(EntityLivingBase owner, EntityLivingBase target) {
        this.field_70180_af.func_187227_b(TRIGGERED, true);
        this.field_70180_af.func_187227_b(TRIGGER_TICKS, 0);
        EarthParticleEffects.mudTrapTriggered(this, this.getTriggerRadius());
        this.play("rocks", 1.8F, 0.58F);
        if (owner instanceof EntityPlayer) {
            ((EntityPlayer)owner).func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.mud_wolves_triggered", new Object[]{target.func_70005_c_()}), true);
        }

        for(int index = 0; index < 3; ++index) {
            // The three wolves sit 120 degrees apart on a circle of radius 2.2 around the target,
            // and the whole ring is rotated by the trap's yaw. With yaw 0 the angles are 0, 120
            // and 240 degrees.
            double angle = (double)index * 3.141592653589793D * 2.0D / 3.0D + (double)this.field_70177_z * 3.141592653589793D / 180.0D;
            double x = target.field_70165_t + Math.cos(angle) * 2.2D;
            double z = target.field_70161_v + Math.sin(angle) * 2.2D;
            // Searching down from 3 blocks above the target keeps each wolf on the ground even on
            // uneven terrain.
            BlockPos ground = NarutoModCompat.getGroundBelow(this.field_70170_p, new BlockPos(x, target.field_70163_u + 3.0D, z));
            MudWolfEntity wolf = new MudWolfEntity(owner, target, this.getPower(), (double)ground.func_177958_n() + 0.5D, (double)(ground.func_177956_o() + 1), (double)ground.func_177952_p() + 0.5D);
            if (this.field_70170_p.func_72838_d(wolf)) {
                // Yaw is set only for wolves the world actually accepted, turning each one to face
                // the centre of the ring.
                wolf.field_70177_z = (float)(-angle * 180.0D / 3.141592653589793D + 90.0D);
                EarthParticleEffects.mudWolfSpawn(wolf);
            }
        }

    }

    private void play(String id, float volume, float pitch) {
        // The sound is looked up in the registry by name; if it is not registered, nothing plays.
        SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
        if (sound != null) {
            this.field_70170_p.func_184148_a((EntityPlayer)null, this.field_70165_t, this.field_70163_u, this.field_70161_v, sound, SoundCategory.NEUTRAL, volume, pitch);
        }

    }

    /**
     * The trap cannot be collided with, so it never blocks movement or attacks.
     */
    public boolean func_70067_L() {
        return false;
    }

    protected void func_70037_a(NBTTagCompound compound) {
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        this.field_70180_af.func_187227_b(POWER, MathHelper.func_76131_a(compound.func_74760_g("Power"), 1.0F, 5.0F));
        this.field_70180_af.func_187227_b(TRIGGERED, compound.func_74767_n("Triggered"));
        this.field_70180_af.func_187227_b(TRIGGER_TICKS, Math.max(0, compound.func_74762_e("TriggerTicks")));
        this.expiresAt = compound.func_74763_f("ExpiresAt");
        // A missing time gives a fresh 600 ticks; a saved time is capped at now + 600.
        if (this.expiresAt <= 0L) {
            this.expiresAt = this.field_70170_p.func_82737_E() + 600L;
        } else {
            this.expiresAt = Math.min(this.expiresAt, this.field_70170_p.func_82737_E() + 600L);
        }

        // The box is resized from the loaded power, because it is not saved separately.
        this.resizeForPower();
    }

    protected void func_70014_b(NBTTagCompound compound) {
        if (this.ownerUuid != null) {
            compound.func_186854_a("Owner", this.ownerUuid);
        }

        compound.func_74776_a("Power", this.getPower());
        compound.func_74757_a("Triggered", this.isTriggered());
        compound.func_74768_a("TriggerTicks", this.getTriggerTicks());
        compound.func_74772_a("ExpiresAt", this.expiresAt);
    }

    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.DOTON;
    }
}
