/*
 * Creates a stationary ring of fire centred where its caster stood. The ring holds entities inside
 * it and burns those standing on its edge. The owner constructor fixes the centre and a clamped
 * radius. Each server tick then looks up the owner again, emits a particle pulse through
 * FireParticleEffects and walks every living entity in a box around the ring. Entities seen inside
 * are remembered and teleported back when they reach the edge, and the edge band is damaged every
 * 10 ticks; the wall removes itself after 400 ticks or once its owner is gone.
 */
package com.dalnevo.jutsus.fire;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.item.ItemJutsu;

public final class CircularFlameWallEntity extends Entity implements ItemJutsu.IJutsu {
    /**
     * The radius lives in the synced data manager, so client copies read the same value through
     * getRadius; it is registered with a default of 1 in entity init.
     */
    private static final DataParameter<Float> RADIUS = EntityDataManager.func_187226_a(
            CircularFlameWallEntity.class, DataSerializers.field_187193_c);
    private UUID ownerUuid;
    /**
     * UUIDs of entities caught inside the ring. The set only grows and is not written to NBT, so
     * after a reload it refills from entities found inside.
     */
    private final Set<UUID> trapped = new HashSet<>();

    public CircularFlameWallEntity(World world) {
        super(world);
        // A tiny box, no collision and no gravity keep this marker entity exactly where it was
        // placed.
        this.func_70105_a(0.1F, 0.1F);
        this.field_70145_X = true;
        this.func_189654_d(true);
    }

    public CircularFlameWallEntity(EntityLivingBase owner, float power) {
        this(owner.field_70170_p);
        this.ownerUuid = owner.func_110124_au();
        // Power is clamped to 1..20 before it becomes the radius, so a power of 30 gives a ring of
        // radius 20.
        this.field_70180_af.func_187227_b(RADIUS, MathHelper.func_76131_a(power, 1F, 20F));
        this.func_70107_b(owner.field_70165_t, owner.field_70163_u, owner.field_70161_v);
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(RADIUS, 1F);
    }

    public float getRadius() {
        return this.field_70180_af.func_187225_a(RADIUS);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Motion is zeroed on both sides before the client returns, so the wall never drifts.
        this.field_70159_w = 0D;
        this.field_70181_x = 0D;
        this.field_70179_y = 0D;
        float radius = getRadius();
        if (this.field_70170_p.field_72995_K) return;

        // The lifetime is 400 ticks, and this check runs before any owner lookup or damage.
        if (this.field_70173_aa > 400) {
            this.func_70106_y();
            return;
        }

        // The search box reaches 2 blocks past the ring horizontally and runs from 3 below to 5
        // above; for radius 5 centred at x=0 it spans x -7 to 7.
        AxisAlignedBB area = new AxisAlignedBB(field_70165_t - radius - 2D, field_70163_u - 3D,
                field_70161_v - radius - 2D, field_70165_t + radius + 2D, field_70163_u + 5D, field_70161_v + radius + 2D);
        // The owner is looked up by UUID every tick. If it is not found as a living entity, the
        // wall is removed; this also happens after loading from NBT without an Owner tag.
        Entity ownerEntity = ownerUuid != null && field_70170_p instanceof WorldServer
                ? ((WorldServer) field_70170_p).func_175733_a(ownerUuid) : null;
        if (!(ownerEntity instanceof EntityLivingBase) || !ownerEntity.func_70089_S()) {
            this.func_70106_y();
            return;
        }

        EntityLivingBase owner = (EntityLivingBase) ownerEntity;
        FireParticleEffects.wallPulse(this);
        for (EntityLivingBase target : field_70170_p.func_72872_a(EntityLivingBase.class, area)) {
            if (!target.func_70089_S()) continue;
            double dx = target.field_70165_t - field_70165_t;
            double dz = target.field_70161_v - field_70161_v;
            double distance = Math.sqrt(dx * dx + dz * dz);
            // Last tick's position is checked too, so an entity that crossed the edge within one
            // tick still counts as having been inside.
            double previousDx = target.field_70169_q - field_70165_t;
            double previousDz = target.field_70166_s - field_70161_v;
            double previousDistance = Math.sqrt(previousDx * previousDx + previousDz * previousDz);
            // Entities that were inside the ring are kept from crossing it.
            if (distance < radius - 0.25D || previousDistance < radius - 0.25D) {
                // The owner is not excluded here, so a caster standing inside is held in as well;
                // only the damage step skips the owner.
                this.trapped.add(target.func_110124_au());
            }

            // Trapped entities at or beyond radius-0.45 are moved back onto radius-0.65 along
            // their own direction from the centre. For radius 5, an entity at 4.6 goes to 4.35;
            // the 0.2 floor keeps very small radii positive.
            if (this.trapped.contains(target.func_110124_au()) && distance >= radius - 0.45D) {
                // This avoids dividing by a near-zero distance when the target sits on the centre.
                double divisor = distance < 0.001D ? 1D : distance;
                double safeRadius = Math.max(0.2D, radius - 0.65D);
                target.func_70634_a(field_70165_t + (dx / divisor) * safeRadius,
                        target.field_70163_u, field_70161_v + (dz / divisor) * safeRadius);
                // Horizontal motion is cut to a tenth so the target does not keep pressing outward
                // after the teleport.
                target.field_70159_w *= 0.1D;
                target.field_70179_y *= 0.1D;
            }

            // Every 10 ticks, entities within 0.7 of the edge are damaged, except the owner; for
            // radius 5 that is the band from 4.3 to 5.7.
            if (Math.abs(distance - radius) < 0.7D && this.field_70173_aa % 10 == 0
                    && (ownerUuid == null || !ownerUuid.equals(target.func_110124_au()))) {
                // Clearing the hurt-resistance timer lets this hit land even if the target was
                // just damaged. Each hit deals 20 to 25 and sets 15 seconds of fire.
                target.field_70172_ad = 0;
                target.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner),
                        20F + field_70146_Z.nextFloat() * 5F);
                target.func_70015_d(15);
                FireParticleEffects.wallImpact(target);
            }
        }
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
        // The stored radius is applied as read, without the 1..20 clamp of the owner constructor.
        this.field_70180_af.func_187227_b(RADIUS, compound.func_74760_g("Radius"));
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        // The owner is written only when known, and the trapped set is not saved.
        if (this.ownerUuid != null) compound.func_186854_a("Owner", this.ownerUuid);
        compound.func_74776_a("Radius", getRadius());
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.KATON;
    }
}
