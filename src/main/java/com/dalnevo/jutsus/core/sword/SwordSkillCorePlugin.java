package com.dalnevo.jutsus.core.sword;

import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * The mod's coremod, named by FMLCorePlugin in the jar manifest. It only registers the
 * sword-selection class transformer; the jar also holds the regular mod
 * (FMLCorePluginContainsFMLMod).
 */
@IFMLLoadingPlugin.Name("NarutoJutsuAddonCore")
@IFMLLoadingPlugin.MCVersion("1.12.2")
public final class SwordSkillCorePlugin implements IFMLLoadingPlugin {
    @Override
    public String[] getASMTransformerClass() {
        return new String[] {SwordSkillTransformer.class.getName()};
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
