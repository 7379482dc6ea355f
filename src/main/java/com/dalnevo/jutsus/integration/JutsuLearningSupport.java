/*
 * Drives jutsu learning on the jutsu item a player holds. It finds or creates the player's stack,
 * prepares its layout through JutsuLayoutSupport before any jutsu is enabled, then enables the
 * jutsu. It tops up XP and pushes the inventory change to the player. Ownership is read from the
 * OWNER_ID entry and compared with the player's id, and XP lives in an int array under JUTSU_XP
 * indexed by jutsu.index.
 */
package com.dalnevo.jutsus.integration;

import com.dalnevo.jutsus.NarutoJutsuAddon;

import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.narutomod.item.ItemJutsu;

/**
 * Helpers for the ownership and XP NBT keys used by {@code ItemJutsu.Base}.
 */
public final class JutsuLearningSupport {
	private static final String JUTSU_XP = "JutsuExperienceMapKey";
	private static final String OWNER_ID = "OwnerIdKey";

	private JutsuLearningSupport() {}

	/**
	 * The steps run in a fixed order: layout preparation must pass before enableJutsu writes
	 * anything, markCurrent records the layout afterwards, and only then are XP and the enabled
	 * state verified. Any failing step returns null, and the player is synced only on success.
	 */
	public static ItemStack finishLearning(EntityPlayer player, ItemJutsu.Base item,
			ItemJutsu.JutsuEnum jutsu, ItemStack candidate) {
		ItemStack stack = findOwnedStack(player, item);
		if (stack == null || stack.func_190926_b()) return null;
		if (!JutsuLayoutSupport.prepareForLearning(stack)) {
			NarutoJutsuAddon.logger.warn(
					"Learning deferred for {} on {} because the saved jutsu layout is ambiguous",
					jutsu.getName(), player.func_70005_c_());
			return null;
		}
		item.enableJutsu(stack, jutsu, true);
		JutsuLayoutSupport.markCurrent(stack);
		if (!grantMinimumXp(item, stack, jutsu) || !item.isJutsuEnabled(stack, jutsu)) {
			NarutoJutsuAddon.logger.error("Learning verification failed for {} on {}",
					jutsu.getName(), player.func_70005_c_());
			return null;
		}
		syncPlayer(player);
		return stack;
	}

	/**
	 * Prefers a stack the player owns, then the first unowned one. With neither, a new stack is
	 * created, given the owner and prepared before it is added, then looked up again so the
	 * returned reference is the one held in the inventory. Unlike finishLearning, this grants no
	 * XP and does not sync.
	 */
	public static ItemStack enableForOwner(EntityPlayer player, ItemJutsu.Base item,
			ItemJutsu.JutsuEnum jutsu) {
		ItemStack stack = findOwnedOrClaimableStack(player, item);
		if (stack == null) {
			if (player.field_71071_by.func_70447_i() < 0) return null;
			ItemStack created = new ItemStack(item, 1);
			item.setOwner(created, player);
			if (!JutsuLayoutSupport.prepareForLearning(created) || !player.field_71071_by.func_70441_a(created)) return null;
			stack = findOwnedStack(player, item);
			if (stack == null || stack.func_190926_b()) return null;
		} else {
			if (!JutsuLayoutSupport.prepareForLearning(stack)) return null;
			if (!isOwnedBy(stack, player)) {
				item.setOwner(stack, player);
			}
		}
		item.enableJutsu(stack, jutsu, true);
		return stack;
	}

	/**
	 * Scans the three inventory lists in a fixed order and returns the first stack of this item
	 * owned by the player, or null.
	 */
	public static ItemStack findOwnedStack(EntityPlayer player, Item item) {
		for (ItemStack stack : player.field_71071_by.field_70462_a) {
			if (stack.func_77973_b() == item && isOwnedBy(stack, player)) return stack;
		}
		for (ItemStack stack : player.field_71071_by.field_70460_b) {
			if (stack.func_77973_b() == item && isOwnedBy(stack, player)) return stack;
		}
		for (ItemStack stack : player.field_71071_by.field_184439_c) {
			if (stack.func_77973_b() == item && isOwnedBy(stack, player)) return stack;
		}
		return null;
	}

	/**
	 * Differs from isOwnedBy only in the final negation, so an unowned stack gives false here as
	 * well.
	 */
	public static boolean hasDifferentOwner(ItemStack stack, EntityPlayer player) {
		return stack != null && !stack.func_190926_b() && stack.func_77942_o()
				&& stack.func_77978_p().func_186855_b(OWNER_ID)
				&& !stack.func_77978_p().func_186857_a(OWNER_ID).equals(player.func_110124_au());
	}

	private static boolean isOwnedBy(ItemStack stack, EntityPlayer player) {
		return stack != null && !stack.func_190926_b() && stack.func_77942_o()
				&& stack.func_77978_p().func_186855_b(OWNER_ID)
				&& stack.func_77978_p().func_186857_a(OWNER_ID).equals(player.func_110124_au());
	}

	/**
	 * An owned stack wins wherever it sits, even after a claimable one was seen. Only the first
	 * stack with no owner entry is kept as a fallback, and stacks owned by another player are
	 * never returned.
	 */
	private static ItemStack findOwnedOrClaimableStack(EntityPlayer player, Item item) {
		ItemStack claimable = null;
		for (ItemStack stack : player.field_71071_by.field_70462_a) {
			if (stack.func_77973_b() == item) {
				if (isOwnedBy(stack, player)) return stack;
				if (!hasOwner(stack) && claimable == null) claimable = stack;
			}
		}
		for (ItemStack stack : player.field_71071_by.field_70460_b) {
			if (stack.func_77973_b() == item) {
				if (isOwnedBy(stack, player)) return stack;
				if (!hasOwner(stack) && claimable == null) claimable = stack;
			}
		}
		for (ItemStack stack : player.field_71071_by.field_184439_c) {
			if (stack.func_77973_b() == item) {
				if (isOwnedBy(stack, player)) return stack;
				if (!hasOwner(stack) && claimable == null) claimable = stack;
			}
		}
		return claimable;
	}

	private static boolean hasOwner(ItemStack stack) {
		return stack.func_77942_o() && stack.func_77978_p().func_186855_b(OWNER_ID);
	}

	public static void syncPlayer(EntityPlayer player) {
		player.field_71071_by.func_70296_d();
		// The container step runs only for EntityPlayerMP instances.
		if (player instanceof EntityPlayerMP) ((EntityPlayerMP) player).field_71069_bz.func_75142_b();
	}

	/**
	 * Returns false for a null or empty stack, a different item or a negative requirement.
	 * Otherwise it first tops up through addJutsuXp; if reading back still falls short, it writes
	 * the requirement straight into the JUTSU_XP array.
	 */
	public static boolean grantMinimumXp(ItemJutsu.Base item, ItemStack stack,
			ItemJutsu.JutsuEnum jutsu) {
		if (stack == null || stack.func_190926_b() || stack.func_77973_b() != item) return false;
		int required = item.getRequiredXp(stack, jutsu);
		if (required < 0) return false;
		int current = item.getJutsuXp(stack, jutsu);
		if (current < required) item.addJutsuXp(stack, jutsu, required - current);
		if (item.getJutsuXp(stack, jutsu) < required) {
			if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
			int[] xp = stack.func_77978_p().func_74759_k(JUTSU_XP);
			// Example: with an array of length 3 and jutsu.index 5, the array grows to length 6,
			// and slot 5 becomes max(0, required).
			if (xp.length <= jutsu.index) xp = Arrays.copyOf(xp, jutsu.index + 1);
			xp[jutsu.index] = Math.max(xp[jutsu.index], required);
			stack.func_77978_p().func_74783_a(JUTSU_XP, xp);
		}
		// Read back once more, so success depends on what getJutsuXp reports after either write
		// path.
		return item.getJutsuXp(stack, jutsu) >= required;
	}
}
