/*
 * Lazily finds out whether NarutoMod is loaded and which version it reports, and from that picks
 * between full content and core-only mode. Each public query calls detect first, so callers need
 * no setup. Once the mod is found, detect caches the result and returns early on later calls. If
 * the mod is absent, detected stays false, the lookup is retried on every query, and the addon
 * stays in core-only mode.
 */
package com.dalnevo.jutsus.compat;

import com.dalnevo.jutsus.NarutoJutsuAddon;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public final class NarutoModRuntime
{
    private static String version = "unknown";
    private static boolean detected;
    private static boolean fullContent;

    private NarutoModRuntime()
    {
    }

    public static synchronized void detect()
    {
        if (detected)
        {
            return;
        }

        ModContainer container = Loader.instance().getIndexedModList().get("narutomod");

        if (container == null)
        {
            return;
        }

        version = container.getVersion() == null ? "unknown" : container.getVersion().trim();
        fullContent = is032Family(version)
                && !Boolean.getBoolean("naruto_jutsu_addon.forceCoreOnly");
        detected = true;
    }

    public static boolean isFullContentEnabled()
    {
        detect();
        return detected && fullContent;
    }

    public static boolean isCoreOnly()
    {
        return !isFullContentEnabled();
    }

    public static String getVersion()
    {
        detect();
        return version;
    }

    public static void logMode()
    {
        if (NarutoJutsuAddon.logger == null)
        {
            return;
        }

        if (isFullContentEnabled())
        {
            NarutoJutsuAddon.logger.info(
                    "NarutoMod {} detected: full jutsu, sword and NPC AI mode",
                    getVersion());
        }
        else
        {
            NarutoJutsuAddon.logger.warn(
                    "NarutoMod {} detected: universal core mode (NPC AI and compatible sword skills; addon jutsus disabled)",
                    getVersion());
        }
    }

    private static boolean is032Family(String value)
    {
        // Only the 0.3.2 release family enables full content.
        return value != null
                && (value.equals("0.3.2")
                || value.startsWith("0.3.2-")
                || value.startsWith("0.3.2."));
    }
}
