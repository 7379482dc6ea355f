/*
 * Installs the addon's translations into the client whenever resources reload. register() adds one
 * shared listener to the resource manager, or runs it once directly if the manager cannot take
 * listeners. Each run reaches the active Locale's private properties map by reflection. It loads
 * en_us and then the active language through parse(), which fills both that map and LanguageMap.
 * It then checks two probe keys before logging. Reflective, I/O and runtime failures are logged
 * rather than thrown, so a bad catalogue does not abort the reload.
 */
package com.dalnevo.jutsus.client;

import com.dalnevo.jutsus.NarutoJutsuAddon;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.client.resources.Locale;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.translation.LanguageMap;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.commons.io.IOUtils;

/**
 * Installs this mod's language catalogue directly into the client locale and the
 * legacy language map, and reinstalls it on every resource reload.
 */
@SideOnly(Side.CLIENT)
public final class AddonLanguageBootstrap implements IResourceManagerReloadListener {
    private static final AddonLanguageBootstrap INSTANCE = new AddonLanguageBootstrap();
    private static final String DOMAIN = "naruto_jutsu_addon";
    /**
     * Checked after loading: if the locale map lacks this key, the install counts as failed.
     */
    private static final String PROBE_KEY = "itemGroup." + DOMAIN + ".jutsus";
    /**
     * Checked through the legacy I18n call; a false result counts as a failed install.
     */
    private static final String LEGACY_PROBE_KEY = "jutsu." + DOMAIN + ".lightning_step";
    /**
     * Matches numeric specifiers with an optional positional index and width or precision, such as
     * %d, %1$d, %.2f or %1$.2f. parse() rewrites them to %s or %1$s, because an unmatched group
     * adds nothing to the replacement. Values then format with any argument type instead of
     * throwing on a mismatched one.
     */
    private static final Pattern NUMERIC_FORMAT =
            Pattern.compile("%(\\d+\\$)?[\\d\\.]*[df]");

    private static final Field I18N_LOCALE =
            ReflectionHelper.findField(I18n.class, "i18nLocale", "field_135054_a");
    private static final Field LOCALE_PROPERTIES =
            ReflectionHelper.findField(Locale.class, "properties", "field_135032_a");

    private static boolean registered;

    private AddonLanguageBootstrap() {
    }

    /**
     * The synchronized flag check means repeated or concurrent calls add the listener at most
     * once.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        IResourceManager manager = Minecraft.func_71410_x().func_110442_L();
        if (manager instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) manager).func_110542_a(INSTANCE);
        } else {
            INSTANCE.func_110549_a(manager);
        }
    }

    @Override
    public void func_110549_a(IResourceManager resourceManager) {
        try {
            Locale locale = (Locale) I18N_LOCALE.get(null);
            @SuppressWarnings("unchecked")
            Map<String, String> properties =
                    (Map<String, String>) LOCALE_PROPERTIES.get(locale);
            int before = properties.size();

            // English loads first and the active language second, so the active file overwrites
            // the keys it defines and any key it lacks keeps its English text.
            loadLanguage(resourceManager, properties, "en_us");
            String active = Minecraft.func_71410_x().func_135016_M()
                    .func_135041_c().func_135034_a();
            if (!"en_us".equals(active)) {
                loadLanguage(resourceManager, properties, active);
            }

            // A throw here is caught below, so a failed probe is only logged.
            if (!properties.containsKey(PROBE_KEY)) {
                throw new IllegalStateException("language probe was not installed");
            }
            if (!net.minecraft.util.text.translation.I18n.func_94522_b(LEGACY_PROBE_KEY)) {
                throw new IllegalStateException("legacy language probe was not installed");
            }
            NarutoJutsuAddon.logger.info("Loaded addon language catalog '{}' ({} entries added/updated)",
                    active, properties.size() - before);
        } catch (ReflectiveOperationException | IOException | RuntimeException exception) {
            NarutoJutsuAddon.logger.error("Could not install addon language catalog", exception);
        }
    }

    private static void loadLanguage(IResourceManager resourceManager,
                                     Map<String, String> properties,
                                     String languageCode) throws IOException {
        ResourceLocation location = new ResourceLocation(DOMAIN, "lang/" + languageCode + ".lang");
        boolean found = false;
        try {
            // Resources are parsed in list order, so a later one overwrites keys from an earlier
            // one. An IOException anywhere in this block is swallowed, and found stays true if any
            // resource was parsed first.
            List<IResource> resources = resourceManager.func_135056_b(location);
            for (IResource resource : resources) {
                try (InputStream input = resource.func_110527_b()) {
                    parse(input, properties);
                    found = true;
                }
            }
        } catch (IOException ignored) {
            // Missing from the resource manager; fall back to the class path below.
        }
        // The class-path fallback runs only when nothing was parsed. A missing en_us is an error;
        // a missing other language is skipped and English stays in place. try-with-resources
        // allows the null stream.
        if (!found) {
            String resourcePath = "assets/" + DOMAIN + "/lang/" + languageCode + ".lang";
            ClassLoader classLoader = AddonLanguageBootstrap.class.getClassLoader();
            try (InputStream input = classLoader.getResourceAsStream(resourcePath)) {
                if (input != null) {
                    parse(input, properties);
                } else if ("en_us".equals(languageCode)) {
                    throw new IOException("Missing required language resource " + resourcePath);
                }
            }
        }
    }

    private static void parse(InputStream input, Map<String, String> output) throws IOException {
        // The stream is buffered because it is read twice: raw by LanguageMap and decoded below
        // for the locale map.
        byte[] data = IOUtils.toByteArray(input);
        LanguageMap.inject(new ByteArrayInputStream(data));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(data), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.charAt(0) == '#') {
                    continue;
                }
                int separator = line.indexOf('=');
                // Skips lines with no '=' and lines whose key would be empty.
                if (separator <= 0) {
                    continue;
                }
                // Only the first '=' splits, so 'a=b=c' gives key 'a' and value 'b=c'; nothing is
                // trimmed.
                String key = line.substring(0, separator);
                String value = line.substring(separator + 1);
                output.put(key, NUMERIC_FORMAT.matcher(value).replaceAll("%$1s"));
            }
        }
    }
}
