/*
 * A stationary ice-lotus entity tied to its caster by UUID, with a power clamped to 1..3 that
 * scales its size and its attack. Its tick removes any server-side instance at once. Its helpers
 * draw eight rotating petals of ice dust and fire a ring of ice spears at the nearest targetable
 * living entity within 18 blocks of its box. The owner is resolved by scanning the world's loaded
 * entities. Age and power round-trip through saved data with the same clamping.
 */
package com.dalnevo.jutsus.elemental;

import java.util.Comparator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;
import net.narutomod.Particles;
import net.narutomod.entity.EntityIceSpear;
import net.narutomod.item.ItemJutsu;

public final class FrozenLotusEntity extends Entity implements ItemJutsu.IJutsu {
	private static final int LIFETIME = 220;
	private static final double TARGET_RANGE = 18.0D;
	private UUID ownerId;
	private float power = 1.0F;
	private int age;

	public FrozenLotusEntity(World world) {
		super(world);
		this.func_70105_a(3.0F, 2.2F);
		// Passes through blocks; fire immunity is left off.
		this.field_70145_X = true;
		this.field_70178_ae = false;
	}

	public FrozenLotusEntity(EntityLivingBase owner, double x, double y, double z, float powerIn) {
		this(owner.field_70170_p);
		this.ownerId = owner.func_110124_au();
		// Clamps the power, so 0.5 becomes 1 and 4.2 becomes 3.
		this.power = Math.max(1.0F, Math.min(3.0F, powerIn));
		this.func_70107_b(x, y, z);
	}

	@Override
	protected void func_70088_a() {
	}

	@Override
	public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.HYOTON;
	}

	@Override
	public void func_70071_h_() {
		// Server-side instances are discarded immediately.
		if (!this.field_70170_p.field_72995_K) {
			this.func_70106_y();
			return;
		}
		super.func_70071_h_();
		if (this.field_70170_p.field_72995_K) {
			return;
		}
		this.age++;
		if (this.age > LIFETIME || this.getOwner() == null) {
			this.func_70106_y();
			return;
		}
		if ((this.age & 1) == 0) {
			this.spawnLotusParticles();
		}
		if (this.age >= 20 && this.age % 24 == 0) {
			this.fireAtNearestTarget();
		}
	}

	private void spawnLotusParticles() {
		Particles.Renderer particles = new Particles.Renderer(this.field_70170_p, 96.0D);
		// This numeric block state id is passed as the dust particle's first argument.
		int state = Block.func_176210_f(Blocks.field_150403_cj.func_176223_P());
		double phase = this.age * 0.055D;
		// Eight rotating petals, each an arc of four dust points.
		for (int petal = 0; petal < 8; petal++) {
			double angle = phase + petal * Math.PI / 4.0D;
			for (int segment = 1; segment <= 4; segment++) {
				double ratio = segment / 4.0D;
				// Each petal's points run outward from the centre to a tip radius of 1.25 + 0.18 *
				// power, which is 1.61 at power 2. The sin(ratio * PI) term lifts the middle
				// points, and the tip, at ratio 1, drops back to base height.
				double radius = ratio * (1.25D + this.power * 0.18D);
				double y = this.field_70163_u + Math.sin(ratio * Math.PI) * (0.65D + this.power * 0.08D);
				particles.spawnParticles(Particles.Types.BLOCK_DUST,
				 this.field_70165_t + Math.cos(angle) * radius,
				 y,
				 this.field_70161_v + Math.sin(angle) * radius,
				 2, 0.035D, 0.035D, 0.035D,
				 0.0D, 0.018D, 0.0D,
				 new int[]{state, 10, 80, 50});
			}
		}
		particles.send();
	}

	private void fireAtNearestTarget() {
		EntityLivingBase owner = this.getOwner();
		if (owner == null) {
			return;
		}
		EntityLivingBase target = this.field_70170_p
		 .func_175647_a(EntityLivingBase.class, this.func_174813_aQ().func_186662_g(TARGET_RANGE),
		  entity -> entity != owner && ItemJutsu.canTarget(entity))
		 .stream().min(Comparator.comparingDouble(this::func_70068_e)).orElse(null);
		if (target == null) {
			return;
		}
		EntityIceSpear.EC.Jutsu spears = new EntityIceSpear.EC.Jutsu();
		// Volley size is 2 plus the whole part of the power, so powers 1, 2.5 and 3 give 3, 4 and
		// 5 spears. The outer clamp keeps the count within 2..5.
		int count = Math.max(2, Math.min(5, 2 + (int) this.power));
		for (int i = 0; i < count; i++) {
			// Spreads the launch points evenly around a 0.9-block circle, rotated by age so that
			// successive volleys start from different angles. Odd-indexed spears start 0.35
			// higher.
			double angle = i * Math.PI * 2.0D / count + this.age * 0.12D;
			double fromX = this.field_70165_t + Math.cos(angle) * 0.9D;
			double fromY = this.field_70163_u + 0.75D + (i & 1) * 0.35D;
			double fromZ = this.field_70161_v + Math.sin(angle) * 0.9D;
			// Each spear aims at 55% of the target's height.
			spears.createJutsu(this.field_70170_p, owner, fromX, fromY, fromZ,
			 target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 1.35F, 0.025F);
		}
		// Looked up from the sound registry. If the sound is not registered, the volley stays
		// silent.
		SoundEvent sound = SoundEvent.field_187505_a
		 .func_82594_a(new ResourceLocation("narutomod", "ice_shoot_small"));
		if (sound != null) {
			this.func_184185_a(sound, 0.8F, 0.85F + this.field_70146_Z.nextFloat() * 0.25F);
		}
	}

	@Nullable
	private EntityLivingBase getOwner() {
		if (this.ownerId != null) {
			// Linear scan of every loaded entity in the world on each call.
			for (Entity entity : this.field_70170_p.field_72996_f) {
				if (entity instanceof EntityLivingBase && this.ownerId.equals(entity.func_110124_au())) {
					return (EntityLivingBase) entity;
				}
			}
		}
		return null;
	}

	@Override
	protected void func_70037_a(NBTTagCompound compound) {
		if (compound.func_186855_b("Owner")) {
			this.ownerId = compound.func_186857_a("Owner");
		}
		// Missing keys read as 0, which the clamps turn into power 1 and age 0.
		this.power = Math.max(1.0F, Math.min(3.0F, compound.func_74760_g("Power")));
		this.age = Math.max(0, compound.func_74762_e("Age"));
	}

	@Override
	protected void func_70014_b(NBTTagCompound compound) {
		if (this.ownerId != null) {
			compound.func_186854_a("Owner", this.ownerId);
		}
		compound.func_74776_a("Power", this.power);
		compound.func_74768_a("Age", this.age);
	}
}
