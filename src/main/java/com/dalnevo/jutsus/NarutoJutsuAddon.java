/*
 * Registers the addon with Forge and wires up its features across two loading phases.
 * Pre-initialisation captures the logger, runs NarutoModRuntime detection, loads the config and
 * runs the sided proxy. Language setup and the GUI handler are added only when full content is
 * enabled. Initialisation then installs the jutsu extensions and handlers in full-content mode
 * only, while the NPC AI, weapon and squad handlers are registered in either mode. The logger is
 * set first because later steps and the closing summary log through it.
 */
package com.dalnevo.jutsus;

import com.dalnevo.jutsus.ai.NarutoNpcAiHandler;
import com.dalnevo.jutsus.compat.NarutoModRuntime;
import com.dalnevo.jutsus.config.NarutoJutsuAddonConfig;
import com.dalnevo.jutsus.coral.NewJutsuTeachingIntegration;
import com.dalnevo.jutsus.elemental.InsectJutsuHandler;
import com.dalnevo.jutsus.elemental.JutsuSealManager;
import com.dalnevo.jutsus.elemental.ShadowPossessionHandler;
import com.dalnevo.jutsus.gui.AddonGuiHandler;
import com.dalnevo.jutsus.integration.ElementalJutsuExtension;
import com.dalnevo.jutsus.integration.LegacyLanguageBootstrap;
import com.dalnevo.jutsus.integration.LearnedJutsuLoginHandler;
import com.dalnevo.jutsus.integration.NinjutsuExtension;
import com.dalnevo.jutsus.integration.SenjutsuExtension;
import com.dalnevo.jutsus.proxy.CommonProxy;
import com.dalnevo.jutsus.squad.SquadManager;
import com.dalnevo.jutsus.weapon.WeaponFeatureBootstrap;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;

import org.apache.logging.log4j.Logger;

@Mod(modid = NarutoJutsuAddon.MOD_ID,
     name = NarutoJutsuAddon.NAME,
     version = NarutoJutsuAddon.VERSION,
     acceptedMinecraftVersions = "[1.12.2]",
     dependencies = "required-after:narutomod",
     useMetadata = true)
public final class NarutoJutsuAddon {

    public static final String MOD_ID = "naruto_jutsu_addon";
    public static final String NAME = "Naruto Jutsu Addon";
    public static final String VERSION = "0.1";

    @Mod.Instance(MOD_ID)
    public static NarutoJutsuAddon instance;

    /**
     * Stays null until preInit assigns it, so nothing may log through it before that phase begins.
     */
    public static Logger logger;

    @SidedProxy(
            clientSide = "com.dalnevo.jutsus.proxy.ClientProxy",
            serverSide = "com.dalnevo.jutsus.proxy.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        logger = event.getModLog();
        // Detection runs ahead of config loading and ahead of every isFullContentEnabled check in
        // both phases.
        NarutoModRuntime.detect();
        NarutoModRuntime.logMode();
        NarutoJutsuAddonConfig.load(event.getModConfigurationDirectory());
        if (NarutoModRuntime.isFullContentEnabled()) {
            LegacyLanguageBootstrap.install();
        }
        // The proxy runs between language installation and GUI registration; with @SidedProxy,
        // Forge injects the client or server implementation here.
        proxy.preInit(event);
        if (NarutoModRuntime.isFullContentEnabled()) {
            NetworkRegistry.INSTANCE.registerGuiHandler(this, new AddonGuiHandler());
        }
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        if (NarutoModRuntime.isFullContentEnabled()) {
            NinjutsuExtension.install();
            boolean chakra = ElementalJutsuExtension.install();
            boolean sage = SenjutsuExtension.install();
            // The teaching integration is installed only when both the elemental and senjutsu
            // installs return true; if either returns false, it is skipped.
            if (chakra && sage) {
                NewJutsuTeachingIntegration.install();
            }
            ShadowPossessionHandler.register();
            JutsuSealManager.register();
            InsectJutsuHandler.register();
            LearnedJutsuLoginHandler.register();
        }
        // These three registrations run whether or not full content is enabled.
        NarutoNpcAiHandler.register();
        WeaponFeatureBootstrap.registerCommonHandlers();
        SquadManager.register();
        // Reports the addon version, the detected NarutoMod version and which mode was applied.
        logger.info("Naruto Jutsu Addon {} loaded for NarutoMod {} ({})", VERSION, NarutoModRuntime.getVersion(),
                NarutoModRuntime.isFullContentEnabled() ? "full content" : "universal core");
    }
}
