/*
 * Grows a shadow arm segment by segment from the caster toward a target, grabs it, then pins and
 * drains it until the arm expires. The root segment is built with a caster and a target, and it
 * alone spawns new tip segments during its early ticks, each one steered more firmly toward the
 * target's centre as the arm nears it. Every child segment copies the caster, target and expiry of
 * the segment it grew from. Once the tip has been close enough for enough growth ticks, the root
 * stores the target's offset in the caster's frame and teleports the target back there each tick,
 * adding heaviness, chakra drain and periodic damage. All logic runs on the server, and caster and
 * target are kept by UUID so they can be found again after loading.
 */
package com.dalnevo.jutsus.elemental;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.Chakra;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemMokuton;
import net.narutomod.potion.PotionHeaviness;
import net.narutomod.procedure.ProcedureUtils;

public final class ShadowArmEntity extends ItemMokuton.WoodSegment implements ItemJutsu.IJutsu {
    /**
     * Lifetime in world-time ticks: expiry is creation time plus 300, and a loaded expiry is
     * capped to the current time plus 300.
     */
    private static final int MAX_LIFETIME = 300;
    /**
     * The root grows on ticks 2 through 50, so the arm gets at most 49 segments beyond the root.
     */
    private static final int GROW_TICKS = 50;

    /**
     * Newest segment of the arm, and the one each growth step extends from. The root points at
     * itself until its first child spawns, and this reference is not saved.
     */
    private ShadowArmEntity tip;

    private EntityLivingBase caster;
    private EntityLivingBase target;
    private UUID casterUuid;
    private UUID targetUuid;
    /**
     * Absolute world time; a value of 0 or less makes any segment despawn on its next server tick.
     */
    private long expireWorldTime;
    /**
     * Held position in the caster's frame: horizontal distance, height offset and yaw relative to
     * the caster's yaw.
     */
    private double targetDistance;
    private double targetYOffset;
    private float targetYawOffset;
    /**
     * Counts growth ticks on which the tip was within reach of the target; it only increases, and
     * from the first reach on, every growth tick either captures or adds heaviness.
     */
    private int reachedCount;
    private boolean captured;
    private boolean root;

    public ShadowArmEntity(World worldIn) {
        super(worldIn);
    }

    /**
     * Builds the root segment, attached to the caster at a fixed offset; tip starts as this
     * segment so the first growth step extends from it.
     */
    public ShadowArmEntity(EntityLivingBase caster, EntityLivingBase target) {
        this(caster.field_70170_p);
        this.caster = caster;
        this.target = target;
        this.casterUuid = caster.func_110124_au();
        this.targetUuid = target.func_110124_au();
        this.expireWorldTime = caster.field_70170_p.func_82737_E() + MAX_LIFETIME;
        this.root = true;
        this.func_70105_a(0.5f, 1f);
        this.setParent(caster);
        this.setOffset(-0.4D, 1.2D, 0.0D, 0.0F, 90.0F);
        this.setPositionAndRotationFromParent(1.0f);
        this.tip = this;
    }

    /**
     * Child segment rotated by the given angles relative to the previous one; root stays false, so
     * it never grows the arm or captures.
     */
    private ShadowArmEntity(ShadowArmEntity previous, float offsetRotY, float offsetRotX) {
        super(previous, offsetRotY, offsetRotX);
        this.caster = previous.caster;
        this.target = previous.target;
        this.casterUuid = previous.casterUuid;
        this.targetUuid = previous.targetUuid;
        this.expireWorldTime = previous.expireWorldTime;
        this.func_70105_a(0.5f, 1f);
    }

    public boolean isRoot() {
        return this.root;
    }

    /**
     * Compares by UUID, so it still matches when the cached caster reference is stale; it is false
     * for a null owner or a missing UUID.
     */
    public boolean isOwnedBy(EntityLivingBase owner) {
        return owner != null && this.casterUuid != null && this.casterUuid.equals(owner.func_110124_au());
    }

    /**
     * Can trigger a UUID lookup on the server; on a client, a segment built from the world alone
     * has no target reference, so this returns null.
     */
    @Nullable
    public EntityLivingBase getTarget() {
        return this.resolveTarget();
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        this.func_70030_z();
        // Clients stop after the base update; growth, capture and damage happen only on the
        // server.
        if (this.field_70170_p.field_72995_K) {
            return;
        }
        // Re-resolved each tick so a dead or missing reference is replaced by a UUID lookup.
        this.caster = this.resolveCaster();
        this.target = this.resolveTarget();
        Entity parent = this.getParent();
        // A root that has lost its parent reattaches to its caster, so the liveness check below
        // has a parent to test.
        if (this.root && parent == null && this.caster != null) {
            this.setParent(this.caster);
            parent = this.caster;
        }
        long time = this.field_70170_p.func_82737_E();
        // Despawns on a missing or dead parent, an unset or passed expiry, or a caster and target
        // that are absent or not affectable. Code below therefore uses target without null checks.
        if (parent == null || !parent.func_70089_S() || this.expireWorldTime <= 0L || time >= this.expireWorldTime || !this.targetTargetable()) {
            this.func_70106_y();
            return;
        }

        // Half the time, plays a sound on the first tick with pitch in 0.65 to 1.0.
        if (this.field_70173_aa == 1 && this.field_70146_Z.nextFloat() < 0.5F) {
            SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", "shadow_sfx"));
            if (sound != null) {
                this.func_184185_a(sound, 1.0F, 0.65F + this.field_70146_Z.nextFloat() * 0.35F);
            }
        }

        // The root segment grows a new tip segment each tick, steering it toward the target once long enough
        if (this.root && this.field_70173_aa > 1 && this.field_70173_aa <= GROW_TICKS && this.tip != null) {
            // Default bend is random within ±15 degrees on each axis, so the first segments
            // wander.
            ProcedureUtils.Vec2f rot = new ProcedureUtils.Vec2f((this.field_70146_Z.nextFloat() - 0.5F) * 30.0F, (this.field_70146_Z.nextFloat() - 0.5F) * 30.0F);
            // Past index 10, the bend aims at the target instead.
            if (this.tip.getIndex() > 10) {
                // Reach ticks needed to capture: ceil(width × 4 / segment height), at least 1;
                // e.g. width 0.6 and height 1 give ceil(2.4) = 3.
                int captureCount = Math.max(1, MathHelper.func_76123_f(this.target.field_70130_N * 4.0F / this.field_70131_O));
                Vec3d center = this.target.func_174791_d().func_72441_c(0.0D, this.target.field_70131_O * 0.5D, 0.0D);
                double dist = this.tip.func_70011_f(center.field_72450_a, center.field_72448_b, center.field_72449_c);
                // Fraction of the full turn to apply: (height + 0.5) / (target width + distance
                // clamped to 1.5–4.4). With height 1 and width 0.6, a tip 10 away turns 1.5/5.0 =
                // 0.3 of the way, and one 1 away turns 1.5/2.1 ≈ 0.71.
                float factor = (this.field_70131_O + 0.5f) / (this.target.field_70130_N + MathHelper.func_76131_a((float)dist, this.field_70131_O + 0.5f, 4.4f));
                // Aim minus the tip's current yaw and pitch, with pitch measured against 90 to
                // match the segment's own frame and yaw wrapped to ±180, then scaled by factor.
                ProcedureUtils.Vec2f aim = ProcedureUtils.getYawPitchFromVec(center.func_178788_d(this.tip.func_174791_d())).add(-this.tip.field_70177_z, 90.0f - this.tip.field_70125_A);
                rot = new ProcedureUtils.Vec2f(MathHelper.func_76142_g(aim.x), aim.y).scale(factor);
                // Reach radius is target width plus segment height, e.g. 0.6 + 1 = 1.6.
                if ((float)dist < this.target.field_70130_N + this.field_70131_O) {
                    this.reachedCount++;
                }
                if (!this.captured && this.reachedCount > 0) {
                    if (this.reachedCount >= captureCount) {
                        // Remember the target's position relative to the caster so it can be held there
                        Vec3d local = this.target.func_174791_d().func_178788_d(parent.func_174791_d());
                        // Horizontal distance only; height is stored separately.
                        this.targetDistance = MathHelper.func_76133_a(local.field_72450_a * local.field_72450_a + local.field_72449_c * local.field_72449_c);
                        this.targetYOffset = local.field_72448_b;
                        this.targetYawOffset = MathHelper.func_76142_g(ProcedureUtils.getYawFromVec(local.field_72450_a, local.field_72449_c) - parent.field_70177_z);
                        this.captured = true;
                    } else {
                        // Heaviness amplifier rises with progress, reachedCount × 6 / captureCount
                        // (integer); with captureCount 3, reach 1 gives 2 and reach 2 gives 4,
                        // lasting 4 ticks.
                        this.target.func_70690_d(new PotionEffect(PotionHeaviness.potion, 4, Math.max(1, this.reachedCount * 6 / captureCount), false, false));
                    }
                }
            }
            // tip moves only when the spawn succeeds, so a failed spawn retries from the same tip
            // next tick.
            ShadowArmEntity newTip = new ShadowArmEntity(this.tip, rot.x, rot.y);
            if (this.field_70170_p.func_72838_d(newTip)) {
                this.tip = newTip;
            }
        }

        // Each child segment hits at most once, on its first tick and only if its box overlaps the
        // target; clearing hurt resistance lets this hit land right after another.
        if (!this.root && this.field_70173_aa == 1 && this.func_174813_aQ().func_72326_a(this.target.func_174813_aQ())) {
            this.target.field_70172_ad = 0;
            this.target.func_70097_a(ItemJutsu.causeJutsuDamage(this, this.caster), AddonJutsuDamage.scale(10.5F));
        }
        // Holding stops 40 ticks before expiry, so the target is released for the arm's last 40
        // ticks.
        if (this.root && this.captured && time < this.expireWorldTime - 40L) {
            // A vector of length targetDistance is rotated by the caster's yaw plus the stored
            // offset, then placed at the caster's position raised by targetYOffset; the target
            // therefore swings around as the caster turns.
            Vec3d anchor = new Vec3d(0.0D, 0.0D, this.targetDistance)
                    .func_178785_b(-(parent.field_70177_z + this.targetYawOffset) * ((float)Math.PI / 180.0F))
                    .func_72441_c(parent.field_70165_t, parent.field_70163_u + this.targetYOffset, parent.field_70161_v);
            this.target.func_70634_a(anchor.field_72450_a, anchor.field_72448_b, anchor.field_72449_c);
            // Motion is zeroed and marked changed so the pinned target does not drift, and fall
            // distance is cleared so no fall damage builds while it is held.
            this.target.field_70159_w = 0.0D;
            this.target.field_70181_x = 0.0D;
            this.target.field_70179_y = 0.0D;
            this.target.field_70133_I = true;
            this.target.field_70143_R = 0.0F;
            this.target.func_70690_d(new PotionEffect(PotionHeaviness.potion, 4, 6, false, false));
            // Every 10 ticks of the root's age, drains 20 chakra and deals damage with hurt
            // resistance cleared.
            if (this.field_70173_aa % 10 == 0) {
                Chakra.pathway(this.target).consume(20.0D);
                this.target.field_70172_ad = 0;
                this.target.func_70097_a(ItemJutsu.causeJutsuDamage(this, this.caster), AddonJutsuDamage.scale(6.0F));
            }
        }
    }

    /**
     * Returns the cached caster while alive, otherwise a server-side UUID lookup; null on the
     * client or for a non-living match.
     */
    @Nullable
    private EntityLivingBase resolveCaster() {
        if (this.caster != null && this.caster.func_70089_S()) {
            return this.caster;
        }
        if (this.casterUuid != null && this.field_70170_p instanceof WorldServer) {
            Entity entity = ((WorldServer)this.field_70170_p).func_175733_a(this.casterUuid);
            return entity instanceof EntityLivingBase ? (EntityLivingBase)entity : null;
        }
        return null;
    }

    /**
     * Same lookup as resolveCaster, applied to the target.
     */
    @Nullable
    private EntityLivingBase resolveTarget() {
        if (this.target != null && this.target.func_70089_S()) {
            return this.target;
        }
        if (this.targetUuid != null && this.field_70170_p instanceof WorldServer) {
            Entity entity = ((WorldServer)this.field_70170_p).func_175733_a(this.targetUuid);
            return entity instanceof EntityLivingBase ? (EntityLivingBase)entity : null;
        }
        return null;
    }

    private boolean targetTargetable() {
        return this.caster != null && this.target != null && YangExpansionJutsus.canAffect(this.caster, this.target);
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.casterUuid = compound.func_186855_b("Caster") ? compound.func_186857_a("Caster") : null;
        this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
        long now = this.field_70170_p.func_82737_E();
        long saved = compound.func_74763_f("ExpireWorldTime");
        // A past expiry is kept so the segment dies at once, while a future one is capped; e.g.
        // now 1000 and saved 1500 give 1300.
        this.expireWorldTime = saved <= now ? saved : Math.min(saved, now + MAX_LIFETIME);
        this.root = compound.func_74767_n("Root");
        this.captured = compound.func_74767_n("Captured");
        this.targetDistance = compound.func_74769_h("TargetDistance");
        this.targetYOffset = compound.func_74769_h("TargetYOffset");
        this.targetYawOffset = compound.func_74760_g("TargetYawOffset");
        this.reachedCount = Math.max(0, compound.func_74762_e("ReachedCount"));
        // The root's tip link is not saved, so a loaded root grows from itself again.
        if (this.root) {
            this.tip = this;
        }
    }

    /**
     * Only UUIDs are written for caster and target; live references and the tip are rebuilt at run
     * time.
     */
    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        if (this.casterUuid != null) {
            compound.func_186854_a("Caster", this.casterUuid);
        }
        if (this.targetUuid != null) {
            compound.func_186854_a("Target", this.targetUuid);
        }
        compound.func_74772_a("ExpireWorldTime", this.expireWorldTime);
        compound.func_74757_a("Root", this.root);
        compound.func_74757_a("Captured", this.captured);
        compound.func_74780_a("TargetDistance", this.targetDistance);
        compound.func_74780_a("TargetYOffset", this.targetYOffset);
        compound.func_74776_a("TargetYawOffset", this.targetYawOffset);
        compound.func_74768_a("ReachedCount", this.reachedCount);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.INTON;
    }
}
