/*
 * Holds chain binds in one static list and applies them on every server tick at END. bind keeps at
 * most one entry per target, replacing any earlier one. Each tick an entry counts down and is
 * dropped when time runs out or either entity dies. It deals 16 jutsu damage once at age 8, zeroes
 * horizontal motion and stops upward motion. Particles spawn every 6 ticks.
 */
package com.dalnevo.jutsus.yoton;

import com.dalnevo.jutsus.compat.NarutoModRuntime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

/** Server-side bound state for chain-bound targets. */
@Mod.EventBusSubscriber(modid = "naruto_jutsu_addon")
public final class ChainBindHandler {
	private static final int UNRAVEL_DELAY = 8;
	private static final int CHAIN_GOLD = 0xD0C89A38;
	private static final List<Bind> ACTIVE = new ArrayList<>();

	private ChainBindHandler() {}

	public static void bind(EntityLivingBase owner, EntityLivingBase target, int ticks) {
		if (owner == null || target == null)
			return;
		// Targets compare by identity; a rebind restarts both countdown and age, so the age-8
		// damage can land again.
		for (Iterator<Bind> iterator = ACTIVE.iterator(); iterator.hasNext();) {
			if (iterator.next().target == target)
				iterator.remove();
		}
		ACTIVE.add(new Bind(owner, target, ticks));
	}

	@SubscribeEvent
	public static void tickBinds(TickEvent.ServerTickEvent event) {
		if (!NarutoModRuntime.isFullContentEnabled())
			return;
		if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty())
			return;
		for (Iterator<Bind> iterator = ACTIVE.iterator(); iterator.hasNext();) {
			Bind bind = iterator.next();
			EntityLivingBase target = bind.target;
			// The decrement comes first: bind with 20 ticks holds for 19 ticks and is removed on
			// the 20th, so the damage at age 8 needs at least 9 ticks.
			if (--bind.remaining <= 0 || !target.func_70089_S() || !bind.owner.func_70089_S()) {
				iterator.remove();
				continue;
			}
			++bind.age;
			if (bind.age == UNRAVEL_DELAY) {
				target.field_70172_ad = 0;
				target.func_70097_a(ItemJutsu.causeJutsuDamage(bind.owner, bind.owner), 16.0F);
			}
			target.field_70159_w = 0.0;
			// Downward speed is kept so a bound target still falls; only upward motion is
			// cancelled.
			target.field_70181_x = Math.min(0.0, target.field_70181_x);
			target.field_70179_y = 0.0;
			target.field_70160_al = true;
			target.field_70143_R = 0.0F;
			if (bind.age % 6 == 0)
				Particles.spawnParticle(target.field_70170_p, Particles.Types.SUSPENDED, target.field_70165_t,
						target.field_70163_u + target.field_70131_O * 0.5, target.field_70161_v, 6,
						target.field_70130_N * 0.6, target.field_70131_O * 0.4, target.field_70130_N * 0.6, 0.0, 0.01, 0.0,
						new int[]{CHAIN_GOLD, 10, 4, 16});
		}
	}

	private static final class Bind {
		private final EntityLivingBase owner;
		private final EntityLivingBase target;
		private int remaining;
		private int age;

		private Bind(EntityLivingBase owner, EntityLivingBase target, int ticks) {
			this.owner = owner;
			this.target = target;
			this.remaining = ticks;
		}
	}
}
