/*
 * Decides whether a jutsu stack's saved layout may be used for learning. It reads the version
 * stored under LAYOUT_VERSION_KEY and hands it to DynamicJutsuLayoutMigration to migrate. It
 * writes PUBLIC_LAYOUT_VERSION only when the migration reports that it can finalize. markCurrent
 * runs that same preparation first and only then lets the migration mark the stack.
 */
package com.dalnevo.jutsus.integration;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Version-owning entrypoint for dynamic jutsu storage changes.
 */
public final class JutsuLayoutSupport {
	private static final String LAYOUT_VERSION_KEY = "NarutoJutsuAddonJutsuLayoutVersion";
	private static final int PUBLIC_LAYOUT_VERSION = 19;

	private JutsuLayoutSupport() {}

	public static boolean prepareForLearning(ItemStack stack) {
		if (stack == null || stack.func_190926_b()) {
			return false;
		}
		if (!stack.func_77942_o()) {
			stack.func_77982_d(new NBTTagCompound());
		}
		NBTTagCompound nbt = stack.func_77978_p();
		int oldVersion = nbt.func_74762_e(LAYOUT_VERSION_KEY);
		DynamicJutsuLayoutMigration.migrate(stack, oldVersion);
		// Returning here leaves the old version stored, so a later call migrates and checks again.
		if (!DynamicJutsuLayoutMigration.canFinalizeMigration(stack, oldVersion)) {
			return false;
		}
		nbt.func_74768_a(LAYOUT_VERSION_KEY, PUBLIC_LAYOUT_VERSION);
		return true;
	}

	public static void markCurrent(ItemStack stack) {
		if (prepareForLearning(stack)) {
			DynamicJutsuLayoutMigration.markCurrent(stack);
		}
	}
}
