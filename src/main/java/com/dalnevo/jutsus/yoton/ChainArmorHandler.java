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
	 * Fixed ids let the apply and remove steps find the same modifier on any tick.
	 */
	private static final UUID ARMOR_ID = UUID.fromString("5c2f4a83-6e1b-4f0a-9d77-2a63b1f0c4e8");
	private static final UUID KNOCKBACK_ID = UUID.fromString("b81d7e46-0c3a-4a2f-8f55-71d9e2c05a13");

	private ChainArmorHandler() {}

	public static boolean isActive(EntityLivingBase entity) {
		// A dead entity reads as inactive even with the flag set.
		return entity != null && entity.isEntityAlive() && entity.getEntityData().getBoolean(ACTIVE_KEY);
	}

	public static void setActive(EntityLivingBase entity, boolean active) {
		entity.getEntityData().setBoolean(ACTIVE_KEY, active);
		// Deactivating removes the bonuses at once instead of waiting for the next tick.
		if (!active)
			clearModifiers(entity);
	}

	@SubscribeEvent
	public static void maintain(TickEvent.PlayerTickEvent event) {
		if (!NarutoModRuntime.isFullContentEnabled())
			return;
		if (event.phase != TickEvent.Phase.END || event.player.world.isRemote)
			return;
		EntityPlayer player = event.player;
		// Cleared every inactive tick, so the bonuses also go when the flag is changed directly in
		// entity data.
		if (!isActive(player)) {
			clearModifiers(player);
			return;
		}
		// Creative wearers pay nothing. A failed 0.5 payment ends the armor before the bonuses are
		// re-applied.
		if (!player.isCreative() && !Chakra.pathway(player).consume(CHAKRA_PER_TICK)) {
			setActive(player, false);
			player.sendStatusMessage(new TextComponentString(
					TextFormatting.RED + "Armadura de Correntes: chakra insuficiente"), true);
			return;
		}
		applyModifiers(player);
		// The VFX gets 36 ticks per refresh, three 12-tick intervals, so one missed refresh
		// doesn't drop it.
		if (player.ticksExisted % VFX_REFRESH == 0)
			refreshArmorVfx(player);
	}

	/**
	 * LOWEST priority lets cancellations from other handlers be seen before retaliating.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void punishMelee(LivingHurtEvent event) {
		if (!NarutoModRuntime.isFullContentEnabled())
			return;
		if (event.isCanceled() || event.getEntityLiving().world.isRemote || !isActive(event.getEntityLiving()))
			return;
		Entity source = event.getSource().getTrueSource();
		// Only direct melee counts: the attacker must be the immediate source, and projectiles,
		// explosions, magic and jutsu damage are excluded.
		if (source instanceof EntityLivingBase && event.getSource().getImmediateSource() == source
				&& !event.getSource().isProjectile() && !event.getSource().isExplosion()
				&& !event.getSource().isMagicDamage()
				&& !NarutoModCompat.isJutsuDamageSource(event.getSource())) {
			EntityLivingBase defender = event.getEntityLiving();
			EntityLivingBase attacker = (EntityLivingBase) source;
			// Clears invulnerability frames so the thorn damage isn't absorbed.
			attacker.hurtResistantTime = 0;
			attacker.attackEntityFrom(ItemJutsu.causeJutsuDamage(defender, defender), THORN_DAMAGE);
			if (attacker instanceof EntityPlayer && !((EntityPlayer) attacker).isCreative()) {
				Chakra.Pathway stats = Chakra.pathway(attacker);
				// Capped at what the attacker holds. For example, 100 chakra left drains 100, not
				// 250.
				double drain = Math.min(CHAKRA_TORN_PER_HIT, stats.getAmount());
				if (drain > 0.0)
					stats.consume(drain);
			}
			Particles.spawnParticle(attacker.world, Particles.Types.SUSPENDED, attacker.posX,
					attacker.posY + attacker.height * 0.6, attacker.posZ, 12, 0.3, 0.3, 0.3, 0.0, 0.02, 0.0,
					new int[]{CHAIN_GOLD, 11, 4, 16});
		}
	}

	private static void refreshArmorVfx(EntityPlayer player) {
		// Reuses this player's existing armor VFX instead of spawning a second. Any failure here
		// is swallowed so the armor tick still completes.
		try {
			for (NatureVfxEntity vfx : player.world.getEntitiesWithinAABB(NatureVfxEntity.class,
					player.getEntityBoundingBox().grow(3.0))) {
				if (vfx.isEntityAlive() && vfx.getKind() == 12 && vfx.getOwnerId() == player.getEntityId()) {
					vfx.extendLifetime(36);
					return;
				}
			}
			player.world.spawnEntity(NatureVfxEntity.chainArmor(player));
		} catch (RuntimeException | LinkageError ignored) {
		}
	}

	private static void applyModifiers(EntityLivingBase entity) {
		setModifier(entity.getEntityAttribute(SharedMonsterAttributes.ARMOR), ARMOR_ID, "dalnevo.chain_armor.armor",
				ARMOR_BONUS);
		setModifier(entity.getEntityAttribute(SharedMonsterAttributes.KNOCKBACK_RESISTANCE), KNOCKBACK_ID,
				"dalnevo.chain_armor.knockback", KNOCKBACK_RESISTANCE);
	}

	private static void clearModifiers(EntityLivingBase entity) {
		removeModifier(entity.getEntityAttribute(SharedMonsterAttributes.ARMOR), ARMOR_ID);
		removeModifier(entity.getEntityAttribute(SharedMonsterAttributes.KNOCKBACK_RESISTANCE), KNOCKBACK_ID);
	}

	private static void setModifier(IAttributeInstance attribute, UUID id, String name, double amount) {
		// Skipping when present keeps the per-tick call from adding a duplicate.
		if (attribute == null || attribute.getModifier(id) != null)
			return;
		// Operation 0 adds the amount. The modifier is not saved, so after a reload it comes back
		// only through maintain.
		attribute.applyModifier(new AttributeModifier(id, name, amount, 0).setSaved(false));
	}

	private static void removeModifier(IAttributeInstance attribute, UUID id) {
		if (attribute == null)
			return;
		AttributeModifier modifier = attribute.getModifier(id);
		if (modifier != null)
			attribute.removeModifier(modifier);
	}
}
