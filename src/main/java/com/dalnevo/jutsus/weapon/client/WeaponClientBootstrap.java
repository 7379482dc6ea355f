package com.dalnevo.jutsus.weapon.client;

import com.dalnevo.jutsus.weapon.skills.FlyingKubikiribochoEntity;
import com.dalnevo.jutsus.weapon.skills.NuibariThreadEntity;
import com.dalnevo.jutsus.weapon.skills.client.FlyingKubikiribochoRenderer;
import com.dalnevo.jutsus.weapon.skills.client.NuibariThreadRenderer;
import com.dalnevo.jutsus.weapon.skills.client.SwordSkillClientHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-only bootstrap for the weapon system.
 *
 * <p>This class is isolated from the common bootstrap so that events,
 * entity renderers and tooltips are loaded only on the physical client.
 */
@SideOnly(Side.CLIENT)
public final class WeaponClientBootstrap {
    /**
     * Guards against registering renderers and a second tooltip or skill handler on the event bus,
     * which would add duplicate tooltip lines.
     */
    private static boolean registered;

    private WeaponClientBootstrap() {}

    /**
     * Registers renderers, tooltips and the client skill handler once.
     */
    public static synchronized void registerRenderers() {
        if (registered) {
            return;
        }

        RenderingRegistry.registerEntityRenderingHandler(
                NuibariThreadEntity.class, NuibariThreadRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(
                FlyingKubikiribochoEntity.class, FlyingKubikiribochoRenderer::new);
        // A fresh instance is registered here, so this line must stay behind the guard or each
        // extra call adds another listener.
        MinecraftForge.EVENT_BUS.register(new WeaponTooltips());
        SwordSkillClientHandler.register();

        registered = true;
    }
}
