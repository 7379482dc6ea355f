package com.dalnevo.jutsus.elemental.client;

import com.dalnevo.jutsus.client.ElementalRenderers;
import com.dalnevo.jutsus.elemental.ShadowPossessionCloneEntity;

import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Draws the shadow possession clone as a shadow-dark humanoid that thins out as it loses health.
 */
@SideOnly(Side.CLIENT)
public final class ShadowPossessionCloneRenderer
        extends ElementalRenderers.TintedLivingRenderer<ShadowPossessionCloneEntity> {
    private static final int SHADOW_GREY = 0x2B2B36;

    private ShadowPossessionCloneRenderer(RenderManager manager) {
        super(manager, ShadowPossessionCloneRenderer::tint);
    }

    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(ShadowPossessionCloneEntity.class,
                ShadowPossessionCloneRenderer::new);
    }

    /** Opaque at full health, down to 55% alpha near death. */
    private static int tint(ShadowPossessionCloneEntity clone) {
        float health = clone.func_110143_aJ() / Math.max(1.0F, clone.func_110138_aP());
        return ElementalRenderers.withAlpha(SHADOW_GREY, 0.55F + 0.45F * health);
    }
}
