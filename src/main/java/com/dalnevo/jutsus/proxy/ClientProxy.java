/*
 * Client-side pre-initialization that runs the shared entity registration first. When
 * NarutoModRuntime reports full content enabled, it then registers the jutsu renderer and client
 * groups. Weapon renderers and addon language data are registered in every case.
 */
package com.dalnevo.jutsus.proxy;

import com.dalnevo.jutsus.client.AddonLanguageBootstrap;
import com.dalnevo.jutsus.client.ElementalRenderers;
import com.dalnevo.jutsus.client.NewJutsuClient;
import com.dalnevo.jutsus.compat.NarutoModRuntime;
import com.dalnevo.jutsus.earth.EarthReleaseClient;
import com.dalnevo.jutsus.elemental.client.BakutonJutsuRenderers;
import com.dalnevo.jutsus.elemental.client.ShadowPossessionCloneRenderer;
import com.dalnevo.jutsus.lightning.RaitonReleaseClient;
import com.dalnevo.jutsus.nature.NatureJutsuClient;
import com.dalnevo.jutsus.nature.NatureVfxClient;
import com.dalnevo.jutsus.sage.SageTechniqueClient;
import com.dalnevo.jutsus.weapon.client.WeaponClientBootstrap;
import com.dalnevo.jutsus.weapon.skills.DustSwordClient;
import com.dalnevo.jutsus.yoton.ChainClient;

import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public final class ClientProxy extends CommonProxy {

    @Override
    public void preInit(FMLPreInitializationEvent event) {
        // The common registration runs before any client registration in this method.
        super.preInit(event);
        if (NarutoModRuntime.isFullContentEnabled()) {
            ElementalRenderers.register();
            ShadowPossessionCloneRenderer.register();
            BakutonJutsuRenderers.register();
            NewJutsuClient.register();
            NatureJutsuClient.register();
            EarthReleaseClient.register();
            RaitonReleaseClient.register();
            DustSwordClient.register();
            NatureVfxClient.register();
            ChainClient.register();
            SageTechniqueClient.register();
        }
        // These two calls sit outside the content check, so weapon renderers and language data are
        // registered even when full content is disabled.
        WeaponClientBootstrap.registerRenderers();
        AddonLanguageBootstrap.register();
    }
}
