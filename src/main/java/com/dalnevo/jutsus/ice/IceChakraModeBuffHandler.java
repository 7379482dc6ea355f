/*
 * Gives a player in ice chakra mode a per-tick buff and extra damage both ways in combat, driven
 * by two Forge event handlers that share the mode flag stored in entity data under
 * IceReleaseContent.CHAKRA_MODE_KEY. On the server at the end of each player tick, the mode costs
 * chakra, adds or removes two attribute modifiers, refreshes short potion effects and, on fixed
 * tick intervals, emits frost, refreshes the aura and chills nearby targets. Running out of chakra
 * turns the flag off through IceReleaseContent.setChakraMode, which also clears the aura. The hurt
 * handler adds bonus damage to hits by an active player and hits back at attackers of an active
 * player.
 */
package com.dalnevo.jutsus.ice;

import com.dalnevo.jutsus.compat.NarutoModRuntime;
import com.dalnevo.jutsus.nature.NatureJutsuContent;

import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Chakra;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

@Mod.EventBusSubscriber(modid = "naruto_jutsu_addon")
public final class IceChakraModeBuffHandler {
	private static final UUID ARMOR_ID = UUID.fromString("8fb05d3d-7d5f-45f0-91ac-2e3c4d5e6f70");
	private static final UUID KNOCKBACK_ID = UUID.fromString("9ac16e4e-8e60-46a1-a2bd-3f4d5e6f7081");
	private static final double CHAKRA_PER_TICK = 0.6D;
	private static final double AURA_RADIUS = 6.0D;
	private static final int AURA_INTERVAL = 20;
	private static final int VFX_REFRESH = 10;
	private static final float MELEE_BONUS_DAMAGE = 14.0F;
	private static final float RETALIATION_DAMAGE = 9.0F;
	private static final int FROST_PALE = 0xD9DCF0FF;
	/**
	 * Set only while the retaliation hit is being applied, so the nested hurt event that hit
	 * raises skips the attacker bonus and the 9 points are not raised by 14.
	 */
	private static boolean retaliating;

	private IceChakraModeBuffHandler() {
	}

	public static boolean isActive(EntityLivingBase entity) {
		return entity != null && entity.func_70089_S() && entity.getEntityData().func_74767_n(IceReleaseContent.CHAKRA_MODE_KEY);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (!NarutoModRuntime.isFullContentEnabled()) {
			return;
		}
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		EntityPlayer player = event.player;
		boolean active = isActive(player);
		if (player.field_70170_p.field_72995_K) {
			return;
		}
		// The mode costs 0.6 chakra per tick unless func_184812_l_() is true; a failed consume
		// switches the mode off in this same tick, so modifiers are removed just below.
		if (active && !player.func_184812_l_() && !Chakra.pathway(player).consume(CHAKRA_PER_TICK)) {
			active = false;
			IceReleaseContent.setChakraMode(player, false);
		}
		// Runs even when inactive so the modifiers come off after the mode ends; setModifier acts
		// only when the current state differs, so repeated calls do nothing.
		applyModifiers(player, active);
		if (!active) {
			return;
		}
		// Each effect lasts 40 ticks and is reapplied every active tick, so it stays on while the
		// mode holds and runs out within 40 ticks after it ends.
		player.func_70690_d(new PotionEffect(MobEffects.field_76424_c, 40, 1, true, false));
		player.func_70690_d(new PotionEffect(MobEffects.field_76429_m, 40, 1, true, false));
		player.func_70690_d(new PotionEffect(MobEffects.field_76420_g, 40, 1, true, false));
		player.func_184589_d(MobEffects.field_76421_d);
		// The intervals overlap: at tick 40, 40 % 8, 40 % 10 and 40 % 20 are all 0, so frost, the
		// aura refresh and the chill all run in that tick.
		if (player.field_70173_aa % 8 == 0) {
			emitFrost(player);
		}
		if (player.field_70173_aa % VFX_REFRESH == 0) {
			IceReleaseContent.refreshChakraModeAura(player);
		}
		if (player.field_70173_aa % AURA_INTERVAL == 0) {
			chillNearby(player);
		}
	}

	private static void chillNearby(EntityPlayer player) {
		AxisAlignedBB area = player.func_174813_aQ().func_186662_g(AURA_RADIUS);
		for (EntityLivingBase target : player.field_70170_p.func_72872_a(EntityLivingBase.class, area)) {
			// The box reaches 6 blocks along each axis; the second test against 6 × 6 = 36 further
			// limits which targets in it are hit.
			if (target == player || !target.func_70089_S() || !NatureJutsuContent.canAffect(player, target) || target.func_70068_e(player) > AURA_RADIUS * AURA_RADIUS) {
				continue;
			}
			target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 60, 1, false, true));
			target.func_70690_d(new PotionEffect(MobEffects.field_76419_f, 60, 0, false, true));
		}
	}

	private static void applyModifiers(EntityPlayer player, boolean active) {
		setModifier(player.func_110148_a(SharedMonsterAttributes.field_188791_g), ARMOR_ID,
				"dalnevo.ice_chakra_mode.armor", 6.0D, 0, active);
		setModifier(player.func_110148_a(SharedMonsterAttributes.field_111266_c), KNOCKBACK_ID,
				"dalnevo.ice_chakra_mode.knockback", 0.5D, 0, active);
	}

	/**
	 * Adds a modifier only if none with this UUID exists and removes it only if one does, so the
	 * fixed UUID keeps at most one copy per attribute. Operation 0 adds the amount directly, e.g.
	 * +6 armour.
	 */
	private static void setModifier(IAttributeInstance attribute, UUID id, String name, double amount, int operation, boolean active) {
		if (attribute == null) {
			return;
		}
		AttributeModifier existing = attribute.func_111127_a(id);
		if (active && existing == null) {
			attribute.func_111121_a(new AttributeModifier(id, name, amount, operation).func_111168_a(false));
		} else if (!active && existing != null) {
			attribute.func_111124_b(existing);
		}
	}

	@SuppressWarnings("deprecation")
	private static void emitFrost(EntityPlayer player) {
		Particles.Renderer particles = new Particles.Renderer(player.field_70170_p, 64.0D);
		particles.spawnParticles(Particles.Types.SMOKE, player.field_70165_t, player.field_70163_u + 0.12D, player.field_70161_v,
				2, player.field_70130_N * 0.85D, 0.08D, player.field_70130_N * 0.85D, 0.0D, 0.018D, 0.0D,
				new int[] { FROST_PALE, 6, 12, 240, player.func_145782_y(), 8, 0 });
		particles.send();
	}

	/**
	 * LOWEST priority runs this after other handlers, so the bonus is added to the amount they
	 * have already set.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onHurt(LivingHurtEvent event) {
		if (!NarutoModRuntime.isFullContentEnabled()) {
			return;
		}
		if (event.isCanceled() || event.getEntityLiving().field_70170_p.field_72995_K) {
			return;
		}
		DamageSource source = event.getSource();
		// An active attacker adds 14, e.g. 6 becomes 20, then returns, so an active player hitting
		// another active player gets the bonus but triggers no retaliation.
		if (!retaliating && source.func_76346_g() instanceof EntityPlayer && isActive((EntityLivingBase) source.func_76346_g())) {
			event.setAmount(event.getAmount() + MELEE_BONUS_DAMAGE);
			event.getEntityLiving().func_70690_d(new PotionEffect(MobEffects.field_76421_d, 60, 2, false, true));
			return;
		}
		EntityLivingBase victim = event.getEntityLiving();
		// Hits whose source has func_76352_a() or func_82725_o() set cause no retaliation.
		if (!(victim instanceof EntityPlayer) || !isActive(victim) || source.func_76352_a() || source.func_82725_o()) {
			return;
		}
		if (source.func_76346_g() instanceof EntityLivingBase) {
			EntityLivingBase attacker = (EntityLivingBase) source.func_76346_g();
			if (attacker != victim && ItemJutsu.canTarget(attacker)) {
				retaliating = true;
				// The finally block resets the flag even if the damage call throws, so later hits
				// are still boosted.
				try {
					attacker.func_70097_a(ItemJutsu.causeJutsuDamage(victim, victim), RETALIATION_DAMAGE);
				} finally {
					retaliating = false;
				}
				attacker.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 60, 2, false, true));
			}
		}
	}
}
