/*
 * Summons a clone that follows its summoner, attacks nearby living entities that pass
 * isValidTarget, and is removed after MAX_LIFETIME ticks. Every TECHNIQUE_INTERVAL ticks it tries
 * to cast the summoner's Water Bullet at its attack target, paying the chakra from the summoner's
 * pool. It drips water particles every 8 ticks. Any incoming damage is raised to at least its
 * health plus one, and on death it bursts into water, plays a sound and poofs into smoke.
 */
package com.dalnevo.jutsus.elemental;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;
import net.narutomod.Chakra;
import net.narutomod.Particles;
import net.narutomod.entity.EntityClone;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemSuiton;
import net.narutomod.procedure.ProcedureUtils;

public final class WaterCloneEntity extends EntityClone.Base implements ItemJutsu.IJutsu {
	private static final int MAX_LIFETIME = 1200;
	private static final int TECHNIQUE_INTERVAL = 80;

	public WaterCloneEntity(World world) {
		super(world);
	}

	public WaterCloneEntity(EntityLivingBase summoner) {
		super(summoner);
		// The clone starts at full health under the attribute values set in func_110147_ax.
		this.func_70606_j(this.func_110138_aP());
	}

	protected void func_110147_ax() {
		super.func_110147_ax();
		this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(1.0D);
		this.func_110148_a(SharedMonsterAttributes.field_188791_g).func_111128_a(0.0D);
		this.func_110148_a(SharedMonsterAttributes.field_189429_h).func_111128_a(0.0D);
		this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.5D);
		// Attack damage follows the addon's jutsu damage scaling, based on 4.
		this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(AddonJutsuDamage.scale(4.0D));
		this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(32.0D);
	}

	protected void func_184651_r() {
		super.func_184651_r();
		// The targeting task and tryNativeWaterBullet share isValidTarget, so the AI never picks a
		// target the clone then refuses to shoot.
		this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget<EntityLivingBase>(this,
				EntityLivingBase.class, 10, true, false, new Predicate<EntityLivingBase>() {
					public boolean apply(@Nullable EntityLivingBase target) {
						return WaterCloneEntity.this.isValidTarget(target);
					}
				}));
		this.field_70714_bg.func_75776_a(2, new EntityClone.AIFollowSummoner(this, 1.0D, 5.0F));
	}

	public void func_70636_d() {
		super.func_70636_d();
		// Runs on the server only, and only while the clone is alive.
		if (this.field_70170_p.field_72995_K || !this.func_70089_S()) {
			return;
		}
		if (this.field_70173_aa >= MAX_LIFETIME) {
			this.func_70106_y();
			return;
		}
		if (this.field_70173_aa % 8 == 0) {
			Particles.spawnParticle(this.field_70170_p, Particles.Types.WATER_SPLASH, this.field_70165_t,
					this.field_70163_u + this.field_70131_O * 0.5D, this.field_70161_v, 6, this.field_70130_N * 0.35D,
					this.field_70131_O * 0.4D, this.field_70130_N * 0.35D, 0.0D, 0.015D, 0.0D,
					new int[] { 0x703080FF, 4 });
		}
		// At most 15 attempts fit in the 1200-tick lifetime, one every 80 ticks.
		if (this.field_70173_aa % TECHNIQUE_INTERVAL == 0) {
			this.tryNativeWaterBullet();
		}
	}

	private void tryNativeWaterBullet() {
		EntityLivingBase summoner = this.getSummoner();
		EntityLivingBase target = this.func_70638_az();
		if (summoner == null || target == null || !this.isValidTarget(target)
				|| this.func_70068_e(target) > 576.0D) {
			return;
		}
		// Casting needs the summoner to carry a Suiton item of type ItemJutsu.Base with
		// WATERBULLET enabled and enough chakra for it.
		ItemStack jutsuStack = ProcedureUtils.getMatchingItemStack(summoner, ItemSuiton.block);
		if (jutsuStack == null || jutsuStack.func_190926_b()
				|| !(jutsuStack.func_77973_b() instanceof ItemJutsu.Base)) {
			return;
		}
		ItemJutsu.Base item = (ItemJutsu.Base) jutsuStack.func_77973_b();
		if (!item.isJutsuEnabled(jutsuStack, ItemSuiton.WATERBULLET)) {
			return;
		}
		if (Chakra.pathway(summoner).getAmount() < ItemSuiton.WATERBULLET.chakraUsage) {
			return;
		}
		// Turns to face the target before casting so the bullet is launched toward it.
		this.func_70625_a(target, 360.0F, 360.0F);
		if (ItemSuiton.WATERBULLET.jutsu.createJutsu(jutsuStack, this, 1.0F)) {
			// Chakra is taken from the summoner only if the clone's cast succeeded.
			Chakra.pathway(summoner).consume(ItemSuiton.WATERBULLET.chakraUsage);
		}
	}

	private boolean isValidTarget(@Nullable EntityLivingBase target) {
		EntityLivingBase summoner = this.getSummoner();
		// Rejects null, the clone itself, its summoner, dead entities, anything func_184191_r
		// reports for this clone, and anything ItemJutsu.canTarget refuses.
		return target != null && target != this && target != summoner && target.func_70089_S() && !this
				.func_184191_r(target) && ItemJutsu.canTarget(target);
	}

	public boolean func_70097_a(DamageSource source, float amount) {
		// For example, a 0.5 hit on a clone with 1 health becomes 2, so any hit that gets through
		// kills it.
		return super.func_70097_a(source, Math.max(amount, this.func_110143_aJ() + 1.0F));
	}

	public void func_70645_a(DamageSource cause) {
		if (!this.field_70170_p.field_72995_K) {
			Particles.spawnParticle(this.field_70170_p, Particles.Types.WATER_SPLASH, this.field_70165_t,
					this.field_70163_u + this.field_70131_O * 0.5D, this.field_70161_v, 80, 0.45D, 0.8D, 0.45D, 0.0D,
					0.06D, 0.0D, new int[] { 0xB060BFFF, 8 });
			SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod",
					"waterstream"));
			if (sound != null) {
				this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v,
						sound, SoundCategory.PLAYERS, 0.9F, 1.15F);
			}
			ProcedureUtils.poofWithSmoke(this);
		}
		super.func_70645_a(cause);
	}

	public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.SUITON;
	}
}
