// Stand-in for net.minecraftforge.fml.relauncher.IFMLLoadingPlugin: a coremod, naming its class transformers.
package net.minecraftforge.fml.relauncher;

import java.util.Map;

public interface IFMLLoadingPlugin {
    String[] getASMTransformerClass();

    String getModContainerClass();

    String getSetupClass();

    void injectData(Map<String, Object> data);

    String getAccessTransformerClass();
}
