/*
 * Maintains a water shield that follows its owner, costs chakra while it has health and pushes
 * back whatever hits it. spawnFor and activeFor index the shield through the owner's entity data
 * and fall back to a nearby search. On the server each tick drains chakra and draws a spiral of
 * splashes around the summoner. Incoming damage first pushes or deflects the immediate source,
 * then is applied as normal. Only death by damage sets the Suiton cooldown; removal by setDead
 * just clears the owner's stored id.
 */
package com.dalnevo.jutsus.nature;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;
import net.narutomod.Chakra;
import net.narutomod.Particles;
import net.narutomod.entity.EntityShieldBase;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemSuiton;
import net.narutomod.procedure.ProcedureUtils;

public final class WaterShieldEntity extends EntityShieldBase implements ItemJutsu.IJutsu {
	/**
	 * Key in the owner's entity data that holds this shield's entity id.
	 */
	private static final String ENTITY_ID_KEY = "NarutoJutsuAddonWaterShieldEntity";
	/**
	 * Drained every tick while the shield has health: 0.5 per tick is 10 chakra over 20 ticks.
	 */
	private static final double CHAKRA_PER_TICK = 0.5D;
	/**
	 * Saved to NBT so that breaking the shield gives the cooldown once even across a reload.
	 */
	private boolean cooldownApplied;

	public WaterShieldEntity(World world) {
		super(world);
		this.func_70105_a(3.0f, 3.0f);
		this.setOwnerCanSteer(true, 0.4f);
		this.field_70178_ae = true;
	}

	public WaterShieldEntity(EntityLivingBase owner) {
		super(owner);
		this.func_70105_a(3.0f, 3.0f);
		this.setOwnerCanSteer(true, 0.4f);
		this.field_70178_ae = true;
		// Max health copies the owner's max health, but never below 1; an owner with 20 gives a
		// 20-health shield, which starts full.
		this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(Math.max(1.0D, owner.func_110138_aP()));
		this.func_70606_j(func_110138_aP());
	}

	public static boolean spawnFor(EntityLivingBase owner) {
		if (activeFor(owner) != null) {
			return false;
		}
		WaterShieldEntity shield = new WaterShieldEntity(owner);
		if (!owner.field_70170_p.func_72838_d(shield)) {
			return false;
		}
		owner.getEntityData().func_74768_a(ENTITY_ID_KEY, shield.func_145782_y());
		return true;
	}

	/**
	 * Same lookup as the index: a direct id hit first, then the first live shield of this owner
	 * within 8 blocks, re-indexed; otherwise the key is removed and null is returned.
	 */
	public static WaterShieldEntity activeFor(EntityLivingBase owner) {
		if (owner == null) {
			return null;
		}
		Entity indexed = owner.field_70170_p.func_73045_a(owner.getEntityData().func_74762_e(ENTITY_ID_KEY));
		if (indexed instanceof WaterShieldEntity && !indexed.field_70128_L
				&& ((WaterShieldEntity) indexed).getSummoner() == owner) {
			return (WaterShieldEntity) indexed;
		}
		// stored id is stale: search nearby for a shield of this owner and re-index it
		List<WaterShieldEntity> nearby = owner.field_70170_p.func_72872_a(WaterShieldEntity.class,
				owner.func_174813_aQ().func_186662_g(8.0D));
		for (WaterShieldEntity shield : nearby) {
			if (!shield.field_70128_L && shield.getSummoner() == owner) {
				owner.getEntityData().func_74768_a(ENTITY_ID_KEY, shield.func_145782_y());
				return shield;
			}
		}
		owner.getEntityData().func_82580_o(ENTITY_ID_KEY);
		return null;
	}

	@Override
	protected void func_110147_ax() {
		super.func_110147_ax();
		// No armor and full knockback resistance, so damage lands unreduced and hits never move
		// the shield.
		this.func_110148_a(SharedMonsterAttributes.field_188791_g).func_111128_a(0);
		this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(1);
	}

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();
		if (field_70170_p.field_72995_K) {
			return;
		}
		if (getSummoner() != null && getSummoner().func_70089_S()) {
			// A shield already at zero health is not charged; an unpaid tick removes it through
			// setDead, so no cooldown is set.
			if (func_110143_aJ() > 0.0f && !Chakra.pathway(getSummoner()).consume(CHAKRA_PER_TICK)) {
				func_70106_y();
				return;
			}
			// On even ticks a splash circles the summoner at radius 1.38, turning 0.31 radians per
			// tick. It rises from 0.25 up to 0.25 + 23 × 0.095 ≈ 2.44 over 24 ticks.
			if ((field_70173_aa & 1) == 0) {
				double angle = field_70173_aa * 0.31D;
				Particles.spawnParticle(field_70170_p, Particles.Types.WATER_SPLASH,
						getSummoner().field_70165_t + Math.cos(angle) * 1.38D,
						getSummoner().field_70163_u + 0.25D + field_70173_aa % 24 * 0.095D,
						getSummoner().field_70161_v + Math.sin(angle) * 1.38D, 3, 0.08D, 0.12D, 0.08D, 0.0D, 0.012D, 0.0D,
						new int[] { 0x68B8E8EE, 8, 4, 220 });
			}
		} else {
			func_70106_y();
		}
	}

	@Override
	public boolean func_70097_a(DamageSource source, float amount) {
		// The reaction needs a projectile or direct attacker and a shield that still has health;
		// super then applies the damage whatever happened here.
		if (!field_70170_p.field_72995_K && func_110143_aJ() > 0.0f && source.func_76364_f() != null) {
			Entity impact = source.func_76364_f();
			Vec3dMotion.reflectOrPush(getSummoner(), impact);
			Particles.spawnParticle(field_70170_p, Particles.Types.WATER_SPLASH, impact.field_70165_t, impact.field_70163_u + impact.field_70131_O * 0.5D,
					impact.field_70161_v, 18, 0.4D, 0.55D, 0.4D, 0.0D, 0.045D, 0.0D, new int[] { 0x78C8F2F4, 10, 5, 240 });
		}
		return super.func_70097_a(source, amount);
	}

	@Override
	public void func_70645_a(DamageSource cause) {
		// Breaking through damage is the only path to the cooldown and sound; the flag stops a
		// repeat.
		if (!field_70170_p.field_72995_K && !cooldownApplied) {
			cooldownApplied = true;
			applyBrokenCooldown();
			play("waterblast", 0.9f, 0.72f);
		}
		super.func_70645_a(cause);
	}

	@Override
	public void func_70106_y() {
		if (!field_70170_p.field_72995_K) {
			EntityLivingBase owner = getSummoner();
			// Clears the key only when it still names this shield, so a replacement's index
			// survives.
			if (owner != null && owner.getEntityData().func_74762_e(ENTITY_ID_KEY) == func_145782_y()) {
				owner.getEntityData().func_82580_o(ENTITY_ID_KEY);
			}
		}
		super.func_70106_y();
	}

	/**
	 * Only a player owner with the Suiton item gets the cooldown. It is 2400 ticks times the item
	 * modifier, floored at 0; for example, a modifier of 0.5 gives 1200.
	 */
	private void applyBrokenCooldown() {
		EntityLivingBase owner = getSummoner();
		if (!(owner instanceof EntityPlayer) || ItemSuiton.block == null) {
			return;
		}
		ItemStack stack = ProcedureUtils.getMatchingItemStack((EntityPlayer) owner, ItemSuiton.block);
		if (stack != null && stack.func_77973_b() instanceof ItemJutsu.Base) {
			ItemJutsu.Base item = (ItemJutsu.Base) stack.func_77973_b();
			item.setJutsuCooldown(stack, NatureJutsuContent.WATER_SHIELD,
					Math.max(0L, (long) (2400.0F * item.getModifier(stack, owner))));
		}
	}

	private void play(String id, float volume, float pitch) {
		// Unknown sound ids give null and play nothing.
		SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
		if (sound != null) {
			field_70170_p.func_184148_a((EntityPlayer) null, field_70165_t, field_70163_u, field_70161_v, sound, SoundCategory.PLAYERS, volume, pitch);
		}
	}

	@Override
	public EnumHandSide func_184591_cq() {
		return EnumHandSide.RIGHT;
	}

	@Override
	public Iterable<ItemStack> func_184193_aE() {
		// No equipment: one empty armor slot, empty stacks for every slot, and writes discarded.
		return NonNullList.func_191197_a(1, ItemStack.field_190927_a);
	}

	@Override
	public ItemStack func_184582_a(EntityEquipmentSlot slotIn) {
		return ItemStack.field_190927_a;
	}

	@Override
	public void func_184201_a(EntityEquipmentSlot slotIn, ItemStack stack) {
	}

	@Override
	public void func_70037_a(NBTTagCompound compound) {
		super.func_70037_a(compound);
		// Restores the flag so a reloaded shield that has already applied its cooldown cannot
		// apply it again.
		cooldownApplied = compound.func_74767_n("CooldownApplied");
	}

	@Override
	public void func_70014_b(NBTTagCompound compound) {
		super.func_70014_b(compound);
		compound.func_74757_a("CooldownApplied", cooldownApplied);
	}

	@Override
	public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.SUITON;
	}

	private static final class Vec3dMotion {
		/**
		 * Living hitters are pushed away from the owner. Anything else has its horizontal motion
		 * reversed at a tenth of its speed, so motionX 2.0 becomes -0.2. The velocity-changed flag
		 * is set so the new motion is sent to clients.
		 */
		private static void reflectOrPush(EntityLivingBase owner, Entity impact) {
			if (owner == null || impact == null) {
				return;
			}
			if (impact instanceof EntityLivingBase) {
				ProcedureUtils.pushEntity(owner, impact, 5.0D, 1.5f);
			} else {
				impact.field_70159_w *= -0.1D;
				impact.field_70179_y *= -0.1D;
				impact.field_70133_I = true;
			}
		}
	}
}
