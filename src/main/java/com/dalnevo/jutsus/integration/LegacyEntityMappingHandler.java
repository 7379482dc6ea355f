/*
 * Listens for missing entity registry mappings and marks only the one keyed
 * naruto_jutsu_addon:aimed_water_dragon as ignored. Every other missing mapping is left for the
 * normal handling.
 */
package com.dalnevo.jutsus.integration;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.EntityEntry;

@Mod.EventBusSubscriber(modid = "naruto_jutsu_addon")
public final class LegacyEntityMappingHandler {
	private static final ResourceLocation TEMP_AIMED_DRAGON = new ResourceLocation(
			"naruto_jutsu_addon", "aimed_water_dragon");

	private LegacyEntityMappingHandler() {}

	@SubscribeEvent
	public static void onMissingEntityMappings(
			RegistryEvent.MissingMappings<EntityEntry> event) {
		for (RegistryEvent.MissingMappings.Mapping<EntityEntry> mapping : event.getMappings()) {
			if (TEMP_AIMED_DRAGON.equals(mapping.key)) {
				mapping.ignore();
			}
		}
	}
}
