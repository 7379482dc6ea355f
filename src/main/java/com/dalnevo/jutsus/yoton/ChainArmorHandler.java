/*
 * Keeps a per-entity armor state stored as a boolean in entity data under ACTIVE_KEY. Each server
 * player tick at END, maintain drains CHAKRA_PER_TICK from players unless func_184812_l_ is true.
 * While the state holds, it adds the armor and knockback-resistance modifiers and refreshes the
 * chain visual every 12 ticks. Once the flag is off or the entity is dead, it removes them
 * instead. punishMelee, at lowest priority, hurts and drains direct melee attackers of an active
 * entity. Both handlers do nothing unless full content is enabled.
 */
package com.dalnevo.jutsus.yoton;

import com.dalnevo.jutsus.compat.NarutoModCompat;
import com.dalnevo.jutsus.compat.NarutoModRuntime;
import com.dalnevo.jutsus.nature.NatureVfxEntity;

import java.util.Iterator;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Chakra;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

/** Server-side Chain Armor: melee attackers take damage and lose chakra; non-creative wearers pay chakra each tick. */
@Mod.EventBusSubscriber(modid = "naruto_jutsu_addon")
public final class ChainArmorHandler {
	public static final String ACTIVE_KEY = "naruto_jutsu_addon:chain_armor_active";
	private static final double ARMOR_BONUS = 3.0;
	private static final double KNOCKBACK_RESISTANCE = 0.15;
	private static final float THORN_DAMAGE = 9.0F;
	private static final double CHAKRA_TORN_PER_HIT = 250.0;
	private static final double CHAKRA_PER_TICK = 0.5;
	private static final int VFX_REFRESH = 12;
	private static final int CHAIN_GOLD = 0xD0C89A38;
	/**
	 * Fixed ids let setModifier detect an existing modifier and removeModifier find the same one
	 * later; apply and clear must use matching ids.
	 */
	private static final UUID ARMOR_ID = UUID.fromString("5c2f4a83-6e1b-4f0a-9d77-2a63b1f0c4e8");
	private static final UUID KNOCKBACK_ID = UUID.fromString("b81d7e46-0c3a-4a2f-8f55-71d9e2c05a13");

	private ChainArmorHandler() {}

	public static boolean isActive(EntityLivingBase entity) {
		// A dead entity reads as inactive even with the flag set, so maintain strips its
		// modifiers.
		return entity != null && entity.func_70089_S() && entity.getEntityData().func_74767_n(ACTIVE_KEY);
	}

	public static void setActive(EntityLivingBase entity, boolean active) {
		entity.getEntityData().func_74757_a(ACTIVE_KEY, active);
		// Turning on only sets the flag; modifiers are added by maintain, which runs for players
		// only.
		if (!active)
			clearModifiers(entity);
	}

	@SubscribeEvent
	public static void maintain(TickEvent.PlayerTickEvent event) {
		if (!NarutoModRuntime.isFullContentEnabled())
			return;
		if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K)
			return;
		EntityPlayer player = event.player;
		if (!isActive(player)) {
			// Runs on every tick for every inactive player; removal does nothing when the
			// modifiers are absent.
			clearModifiers(player);
			return;
		}
		// A failed 0.5 chakra consume ends the armor at once and shows the message; players for
		// whom func_184812_l_ is true pay nothing.
		if (!player.func_184812_l_() && !Chakra.pathway(player).consume(CHAKRA_PER_TICK)) {
			setActive(player, false);
			player.func_146105_b(new TextComponentString(
					TextFormatting.RED + "Armadura de Correntes: chakra insuficiente"), true);
			return;
		}
		applyModifiers(player);
		// Every 12 ticks, while each refresh extends the visual by 36, three refresh periods of
		// margin.
		if (player.field_70173_aa % VFX_REFRESH == 0)
			refreshArmorVfx(player);
	}

	/**
	 * Lowest priority lets other handlers cancel first, and canceled hits are skipped below.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void punishMelee(LivingHurtEvent event) {
		if (!NarutoModRuntime.isFullContentEnabled())
			return;
		if (event.isCanceled() || event.getEntityLiving().field_70170_p.field_72995_K || !isActive(event.getEntityLiving()))
			return;
		Entity source = event.getSource().func_76346_g();
		// Only direct hits count: the attacker must be living and be the immediate source, and
		// three source flags plus jutsu damage are excluded.
		if (source instanceof EntityLivingBase && event.getSource().func_76364_f() == source
				&& !event.getSource().func_76352_a() && !event.getSource().func_94541_c()
				&& !event.getSource().func_82725_o()
				&& !NarutoModCompat.isJutsuDamageSource(event.getSource())) {
			EntityLivingBase defender = event.getEntityLiving();
			EntityLivingBase attacker = (EntityLivingBase) source;
			attacker.field_70172_ad = 0;
			attacker.func_70097_a(ItemJutsu.causeJutsuDamage(defender, defender), THORN_DAMAGE);
			if (attacker instanceof EntityPlayer && !((EntityPlayer) attacker).func_184812_l_()) {
				Chakra.Pathway stats = Chakra.pathway(attacker);
				// Takes at most 250 chakra, e.g. an attacker with 100 left loses 100; nothing is
				// consumed at zero.
				double drain = Math.min(CHAKRA_TORN_PER_HIT, stats.getAmount());
				if (drain > 0.0)
					stats.consume(drain);
			}
			Particles.spawnParticle(attacker.field_70170_p, Particles.Types.SUSPENDED, attacker.field_70165_t,
					attacker.field_70163_u + attacker.field_70131_O * 0.6, attacker.field_70161_v, 12, 0.3, 0.3, 0.3, 0.0, 0.02, 0.0,
					new int[]{CHAIN_GOLD, 11, 4, 16});
		}
	}

	private static void refreshArmorVfx(EntityPlayer player) {
		try {
			// Looks for this player's own live visual of kind 12 within 3 blocks around the
			// bounding box; the first match is extended and no new one spawns.
			for (NatureVfxEntity vfx : player.field_70170_p.func_72872_a(NatureVfxEntity.class,
					player.func_174813_aQ().func_186662_g(3.0))) {
				if (vfx.func_70089_S() && vfx.getKind() == 12 && vfx.getOwnerId() == player.func_145782_y()) {
					vfx.extendLifetime(36);
					return;
				}
			}
			player.field_70170_p.func_72838_d(NatureVfxEntity.chainArmor(player));
		} catch (RuntimeException | LinkageError ignored) {
		}
	}

	private static void applyModifiers(EntityLivingBase entity) {
		setModifier(entity.func_110148_a(SharedMonsterAttributes.field_188791_g), ARMOR_ID, "dalnevo.chain_armor.armor",
				ARMOR_BONUS);
		setModifier(entity.func_110148_a(SharedMonsterAttributes.field_111266_c), KNOCKBACK_ID,
				"dalnevo.chain_armor.knockback", KNOCKBACK_RESISTANCE);
	}

	private static void clearModifiers(EntityLivingBase entity) {
		removeModifier(entity.func_110148_a(SharedMonsterAttributes.field_188791_g), ARMOR_ID);
		removeModifier(entity.func_110148_a(SharedMonsterAttributes.field_111266_c), KNOCKBACK_ID);
	}

	private static void setModifier(IAttributeInstance attribute, UUID id, String name, double amount) {
		// Skips when the modifier is already present, so the per-tick call adds it just once;
		// operation 0 adds the amount to the attribute.
		if (attribute == null || attribute.func_111127_a(id) != null)
			return;
		attribute.func_111121_a(new AttributeModifier(id, name, amount, 0).func_111168_a(false));
	}

	private static void removeModifier(IAttributeInstance attribute, UUID id) {
		if (attribute == null)
			return;
		AttributeModifier modifier = attribute.func_111127_a(id);
		if (modifier != null)
			attribute.func_111124_b(modifier);
	}
}
