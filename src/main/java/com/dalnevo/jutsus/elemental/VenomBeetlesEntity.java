/*
 * Steers a small entity that flies through blocks toward a target. On contact it deals jutsu
 * damage and poison, then removes itself. The owner and target are stored as UUIDs and found again
 * on every server tick by scanning the world's loaded entities. Each tick, the velocity is blended
 * toward a fixed-speed vector aimed at the target. Wing phase advances on both sides for
 * animation. The ids, power and age are saved to NBT.
 */
package com.dalnevo.jutsus.elemental;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.init.MobEffects;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.item.ItemJutsu;

/**
 * Insects that the server flies toward the entity they were summoned at. On impact they deal jutsu damage and
 * apply poison.
 */
public final class VenomBeetlesEntity extends Entity implements ItemJutsu.IJutsu {
	/**
	 * Compared with the age field, which is saved, so reloading does not reset the lifetime.
	 */
	private static final int MAX_LIFETIME = 100;
	private static final double FLIGHT_SPEED = 0.58D;
	private UUID ownerId;
	private UUID targetId;
	/**
	 * Clamped to 1–5 both in the constructor and on load.
	 */
	private float power = 1.0F;
	private int age;
	/**
	 * The previous value is kept so the renderer can interpolate; the phase grows by 0.9 each
	 * tick.
	 */
	public float prevWingPhase;
	public float wingPhase;

	public VenomBeetlesEntity(World world) {
		super(world);
		this.func_70105_a(0.18F, 0.12F);
		this.field_70145_X = true;
	}

	public VenomBeetlesEntity(EntityLivingBase owner, EntityLivingBase target, float power) {
		this(owner.field_70170_p);
		this.ownerId = owner.func_110124_au();
		this.targetId = target.func_110124_au();
		this.power = MathHelper.func_76131_a(power, 1.0F, 5.0F);
		// Spawns 0.6 blocks ahead of the owner, just below eye level, already moving along the
		// look direction at flight speed.
		Vec3d look = owner.func_70040_Z().func_72432_b();
		this.func_70107_b(owner.field_70165_t + look.field_72450_a * 0.6D,
				owner.field_70163_u + owner.func_70047_e() - 0.12D, owner.field_70161_v + look.field_72449_c * 0.6D);
		this.field_70159_w = look.field_72450_a * FLIGHT_SPEED;
		this.field_70181_x = look.field_72448_b * FLIGHT_SPEED;
		this.field_70179_y = look.field_72449_c * FLIGHT_SPEED;
	}

	@Override protected void func_70088_a() {
	}

	@Override public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.NINJUTSU;
	}

	@Override public void func_70071_h_() {
		super.func_70071_h_();
		// Wing phase and age advance before the client return, so both sides animate and age
		// alike.
		this.prevWingPhase = this.wingPhase;
		this.wingPhase += 0.90F;
		++this.age;
		if (this.field_70170_p.field_72995_K) {
			return;
		}
		EntityLivingBase target = this.getTarget();
		EntityLivingBase owner = this.getOwner();
		// Leaves if either entity can't be found, the target is no longer a valid target, or age
		// passes 100.
		if (target == null || owner == null || !ItemJutsu.canTarget(target) || this.age > MAX_LIFETIME) {
			this.func_70106_y();
			return;
		}
		// Aims at 62% of the target's height rather than its feet.
		Vec3d destination = target.func_174791_d().func_72441_c(0.0D, target.field_70131_O * 0.62D, 0.0D);
		Vec3d delta = destination.func_178788_d(this.func_174791_d());
		// This compares squared length: 0.42 is a contact radius of about 0.65 blocks.
		if (delta.func_189985_c() <= 0.42D) {
			DamageSource source = ItemJutsu.causeJutsuDamage(this, owner).func_76349_b();
			// Before scaling, power 1 gives 5.2 damage and power 5 gives 10.
			float damage = AddonJutsuDamage.scale(4.0F + this.power * 1.2F);
			// Poison is applied only if the hit was accepted. The beetles are removed either way.
			if (target.func_70097_a(source, damage)) {
				target.func_70690_d(new PotionEffect(MobEffects.field_76436_u, 160, 1, false, true));
			}
			this.func_70106_y();
			return;
		}
		Vec3d desired = delta.func_72432_b().func_186678_a(FLIGHT_SPEED);
		// Closes 32% of the gap to the desired velocity each tick, which gives a curving turn.
		// From rest on one axis with a desired 0.58, the first tick gives about 0.186.
		this.field_70159_w += (desired.field_72450_a - this.field_70159_w) * 0.32D;
		this.field_70181_x += (desired.field_72448_b - this.field_70181_x) * 0.32D;
		this.field_70179_y += (desired.field_72449_c - this.field_70179_y) * 0.32D;
		double horizontal = Math.sqrt(this.field_70159_w * this.field_70159_w + this.field_70179_y * this.field_70179_y);
		// Yaw and pitch are taken from the new velocity, so the model faces the way it flies.
		this.field_70177_z = (float) (-MathHelper.func_181159_b(this.field_70159_w, this.field_70179_y) * 180.0D / Math.PI);
		this.field_70125_A = (float) (-MathHelper.func_181159_b(this.field_70181_x, horizontal) * 180.0D / Math.PI);
		this.func_70091_d(MoverType.SELF, this.field_70159_w, this.field_70181_x, this.field_70179_y);
	}

	@Nullable private EntityLivingBase getOwner() {
		return this.findLiving(this.ownerId);
	}

	@Nullable private EntityLivingBase getTarget() {
		return this.findLiving(this.targetId);
	}

	/**
	 * A linear scan of every loaded entity. It runs twice per server tick.
	 */
	@Nullable private EntityLivingBase findLiving(UUID id) {
		if (id != null) {
			for (Entity entity : this.field_70170_p.field_72996_f) {
				if (entity instanceof EntityLivingBase && id.equals(entity.func_110124_au())) {
					return (EntityLivingBase) entity;
				}
			}
		}
		return null;
	}

	@Override protected void func_70037_a(NBTTagCompound compound) {
		if (compound.func_186855_b("Owner")) {
			this.ownerId = compound.func_186857_a("Owner");
		}
		if (compound.func_186855_b("VenomTarget")) {
			this.targetId = compound.func_186857_a("VenomTarget");
		}
		this.power = MathHelper.func_76131_a(compound.func_74760_g("Power"), 1.0F, 5.0F);
		// A negative stored age is raised to 0.
		this.age = Math.max(0, compound.func_74762_e("Age"));
	}

	@Override protected void func_70014_b(NBTTagCompound compound) {
		if (this.ownerId != null) {
			compound.func_186854_a("Owner", this.ownerId);
		}
		if (this.targetId != null) {
			compound.func_186854_a("VenomTarget", this.targetId);
		}
		compound.func_74776_a("Power", this.power);
		compound.func_74768_a("Age", this.age);
	}
}
