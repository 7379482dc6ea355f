/*
 * Injects the addon's English lang resource from the classpath into the legacy LanguageMap, then
 * checks the PROBE key through I18n. A missing resource, a failed probe or any runtime exception
 * is logged instead of thrown. installed stays false in those cases, so a later call tries again.
 */
package com.dalnevo.jutsus.integration;

import com.dalnevo.jutsus.NarutoJutsuAddon;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.util.text.translation.I18n;
import net.minecraft.util.text.translation.LanguageMap;

public final class LegacyLanguageBootstrap {
	private static final String RESOURCE = "assets/naruto_jutsu_addon/lang/en_us.lang";
	private static final String PROBE = "jutsu.naruto_jutsu_addon.lightning_step";
	/**
	 * Read and written only inside the synchronized install, and set only after the probe passes.
	 */
	private static boolean installed;

	private LegacyLanguageBootstrap() {}

	public static synchronized void install() {
		if (installed) {
			return;
		}
		try (InputStream input = LegacyLanguageBootstrap.class.getClassLoader().getResourceAsStream(RESOURCE)) {
			if (input == null) {
				throw new IOException("Missing required language resource " + RESOURCE);
			}
			LanguageMap.inject(input);
			if (!I18n.func_94522_b(PROBE)) {
				throw new IOException("Legacy language probe was not installed");
			}
			installed = true;
			NarutoJutsuAddon.logger.info("Installed NarutoMod legacy jutsu translations");
		} catch (IOException | RuntimeException exception) {
			NarutoJutsuAddon.logger.error("Could not install NarutoMod legacy jutsu translations", exception);
		}
	}
}
