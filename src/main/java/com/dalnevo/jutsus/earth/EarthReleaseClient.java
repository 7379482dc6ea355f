package com.dalnevo.jutsus.earth;

import com.dalnevo.jutsus.client.ElementalRenderers;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-only renderers for the Earth Release entities.
 */
@SideOnly(Side.CLIENT)
public final class EarthReleaseClient {
    private static final int EARTH = 0xFF6B4F35;
    private static final int MUD = 0xFF5C4630;

    private EarthReleaseClient() {
    }

    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(EarthMausoleumDumplingEntity.class,
                manager -> new ElementalRenderers.ShapeRenderer<>(manager, false, EarthReleaseClient::dumpling));
        RenderingRegistry.registerEntityRenderingHandler(BedrockCoffinEntity.class, CoffinRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(GravelRestraintEntity.class,
                manager -> new ElementalRenderers.ShapeRenderer<>(manager, false, EarthReleaseClient::gravel));
        RenderingRegistry.registerEntityRenderingHandler(MudWolfTrapEntity.class,
                manager -> new ElementalRenderers.ShapeRenderer<>(manager, true, EarthReleaseClient::mudTrap));
        // The model stands one block high; the wolf's 1.7-block height sets the scale, and a reform
        // shrinks it and grows it back.
        RenderingRegistry.registerEntityRenderingHandler(MudWolfEntity.class,
                manager -> new ElementalRenderers.TintedLivingRenderer<>(manager, new WolfModel(), 0.7F,
                        wolf -> MUD, (wolf, partialTicks) -> 1.7F * wolf.getReformScale(partialTicks)));
    }

    /**
     * A squat earth boulder filling the entity's box (1.82 radii wide, 1.22 tall), studded with
     * darker rocks around its middle; it tumbles forward once launched.
     */
    private static void dumpling(EarthMausoleumDumplingEntity entity, BufferBuilder buffer, float partialTicks) {
        double radius = entity.getRadius();
        float tumble = entity.isLaunched() ? (entity.field_70173_aa + partialTicks) * 0.12F : 0.0F;
        Vec3d centre = new Vec3d(0.0D, radius * 0.61D, 0.0D);
        Vec3d across = new Vec3d(radius * 0.91D, 0.0D, 0.0D);
        Vec3d up = new Vec3d(0.0D, radius * 0.61D, 0.0D).func_178789_a(tumble);
        Vec3d depth = new Vec3d(0.0D, 0.0D, radius * 0.91D).func_178789_a(tumble);
        ElementalRenderers.ellipsoid(buffer, centre, across, up, depth, EARTH);
        for (int rock = 0; rock < 6; rock++) {
            double angle = rock * Math.PI / 3.0D;
            Vec3d out = across.func_186678_a(Math.cos(angle) * 0.9D)
                    .func_178787_e(depth.func_186678_a(Math.sin(angle) * 0.9D));
            ElementalRenderers.box(buffer, centre.func_178787_e(out), across.func_186678_a(0.14D),
                    up.func_186678_a(0.2D), depth.func_186678_a(0.14D), 0xFF54402C);
        }
    }

    /**
     * Two bedrock slabs hinged at the coffin's radius on either side of the target. As the coffin
     * closes they rise out of the ground and then lean in until their top edges meet above the
     * target at the entity's height; on release they open the same way.
     */
    private static final class CoffinRenderer extends Render<BedrockCoffinEntity> {
        private CoffinRenderer(RenderManager manager) {
            super(manager);
            this.field_76989_e = 0.0F;
        }

        @Override
        public void func_76986_a(BedrockCoffinEntity entity, double x, double y, double z, float entityYaw,
                float partialTicks) {
            float closure = entity.getClosure(partialTicks);
            if (closure <= 0.01F) {
                return;
            }
            float radius = entity.getRadius();
            float height = entity.field_70131_O;
            float slab = MathHelper.func_76129_c(radius * radius + height * height) * Math.min(1.0F, closure * 2.0F);
            float lean = (float) Math.toDegrees(Math.atan2(radius, height)) * closure;
            float length = radius * 1.6F;
            BlockRendererDispatcher blocks = Minecraft.func_71410_x().func_175602_ab();
            this.func_180548_c(entity);
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x, y, z);
            GlStateManager.func_179114_b(-entity.field_70177_z, 0.0F, 1.0F, 0.0F);
            GlStateManager.func_179091_B();
            for (int half = 0; half < 2; half++) {
                GlStateManager.func_179094_E();
                GlStateManager.func_179114_b(half * 180.0F, 0.0F, 1.0F, 0.0F);
                GlStateManager.func_179109_b(radius, 0.0F, 0.0F);
                GlStateManager.func_179114_b(lean, 0.0F, 0.0F, 1.0F);
                // The block model spans 0..1, so the slab lies outside its hinge, 0.6 thick.
                GlStateManager.func_179109_b(0.0F, 0.0F, -length * 0.5F);
                GlStateManager.func_179152_a(0.6F, slab, length);
                blocks.func_175016_a(Blocks.field_150357_h.func_176223_P(), 1.0F);
                GlStateManager.func_179121_F();
            }
            GlStateManager.func_179101_C();
            GlStateManager.func_179121_F();
        }

        @Override
        protected ResourceLocation func_110775_a(BedrockCoffinEntity entity) {
            return TextureMap.field_110575_b;
        }
    }

    /**
     * Three rings of ten stones around the target, stacked to the entity's height and closing in
     * as they rise. Growth lifts the whole heap out of the ground and sinks it back at the end.
     */
    private static void gravel(GravelRestraintEntity entity, BufferBuilder buffer, float partialTicks) {
        float growth = entity.getGrowth(partialTicks);
        if (growth <= 0.01F) {
            return;
        }
        double radius = entity.getRadius();
        double height = entity.field_70131_O;
        for (int layer = 0; layer < 3; layer++) {
            double ring = radius * (0.9D - layer * 0.15D);
            double y = (layer + 0.5D) * height / 3.0D - (1.0D - growth) * height;
            for (int stone = 0; stone < 10; stone++) {
                // Each layer is turned half a stone from the one below, and sizes vary 0.22..0.34.
                double angle = (stone + layer * 0.5D) * Math.PI * 0.2D;
                double size = 0.22D + 0.04D * ((stone * 7 + layer * 3) % 4);
                if (y + size > 0.0D) {
                    ElementalRenderers.cuboid(buffer, new Vec3d(Math.cos(angle) * ring, y, Math.sin(angle) * ring),
                            size, size, size, (stone + layer) % 2 == 0 ? 0xFF8C8782 : 0xFF6F6A66);
                }
            }
        }
    }

    /**
     * A mud pool as wide as the trigger radius, with a ripple running out from its middle every
     * 20 ticks; the pool fades with the trap's visual alpha once it has sprung.
     */
    private static void mudTrap(MudWolfTrapEntity entity, BufferBuilder buffer, float partialTicks) {
        float alpha = entity.getVisualAlpha(partialTicks);
        if (alpha <= 0.01F) {
            return;
        }
        double radius = entity.getTriggerRadius();
        float ripple = ((entity.field_70173_aa + partialTicks) * 0.05F) % 1.0F;
        ElementalRenderers.disc(buffer, 0.0D, radius, ElementalRenderers.withAlpha(0xFF3B2A1A, alpha * 0.8F),
                ElementalRenderers.withAlpha(MUD, alpha * 0.2F));
        ElementalRenderers.disc(buffer, 0.01D, radius * ripple,
                ElementalRenderers.withAlpha(MUD, alpha * 0.5F * (1.0F - ripple)), ElementalRenderers.withAlpha(MUD, 0.0F));
    }

    /**
     * A four-legged wolf in pixel units with its feet at 24: body, head with snout and ears, legs
     * that step in diagonal pairs, and a tail that wags.
     */
    private static final class WolfModel extends ElementalRenderers.PartModel {
        private final ModelRenderer head;
        private final ModelRenderer tail;
        private final ModelRenderer[] legs = new ModelRenderer[4];

        private WolfModel() {
            this.head = this.part(0, 24, 0.0F, 11.0F, -8.0F, -3.0F, -3.0F, -6.0F, 6, 6, 6);
            this.head.func_78792_a(this.part(24, 24, 0.0F, 0.0F, 0.0F, -1.5F, 0.0F, -9.0F, 3, 3, 3));
            this.head.func_78792_a(this.part(36, 24, 0.0F, 0.0F, 0.0F, -3.0F, -5.0F, -3.0F, 2, 2, 1));
            this.head.func_78792_a(this.part(36, 24, 0.0F, 0.0F, 0.0F, 1.0F, -5.0F, -3.0F, 2, 2, 1));
            this.tail = this.part(44, 24, 0.0F, 11.0F, 8.0F, -1.0F, 0.0F, -1.0F, 2, 8, 2);
            for (int leg = 0; leg < 4; leg++) {
                this.legs[leg] = this.part(0, 36, (leg & 1) == 0 ? -2.5F : 2.5F, 16.0F, leg < 2 ? -6.0F : 6.0F,
                        -1.0F, 0.0F, -1.0F, 2, 8, 2);
            }
            this.draw(this.part(0, 0, 0.0F, 13.0F, 0.0F, -3.5F, -3.5F, -8.0F, 7, 7, 16), this.head, this.tail,
                    this.legs[0], this.legs[1], this.legs[2], this.legs[3]);
        }

        @Override
        public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                float headPitch, float scaleFactor, Entity entity) {
            float step = stride(limbSwing, limbSwingAmount);
            look(this.head, netHeadYaw, headPitch);
            // Each front leg steps with the back leg on the other side.
            for (int leg = 0; leg < 4; leg++) {
                this.legs[leg].field_78795_f = (leg == 0 || leg == 3) ? step : -step;
            }
            this.tail.field_78795_f = 1.0F;
            this.tail.field_78808_h = MathHelper.func_76126_a(ageInTicks * 0.3F) * 0.3F;
        }
    }
}
