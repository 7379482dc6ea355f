/*
 * Client-only rendering for four jutsu entities; register maps each entity class to its renderer
 * once. The water shield draws two textured, translucent, counter-rotating spheres. The earth
 * prison stacks block models into a walled, lidded cage whose height scales with the entity's
 * interpolated growth. The two wind renderers share a base that sets up untextured, unlit, blended
 * line drawing, then call two shared helpers that emit spiralling ribbons and rings of line
 * vertices animated by the entity's age. Each draw pushes a matrix before transforming and pops it
 * before returning.
 */
package com.dalnevo.jutsus.nature;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Sphere;

@SideOnly(Side.CLIENT)
public final class NatureJutsuClient {
    /**
     * Guards register so repeated calls do not register the handlers again.
     */
    private static boolean registered;

    private NatureJutsuClient() {}

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        RenderingRegistry.registerEntityRenderingHandler(WaterShieldEntity.class,
                WaterShieldRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(EarthPrisonEntity.class,
                EarthPrisonRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(WindTechniqueEntity.class,
                WindTechniqueRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(RapidWindWallEntity.class,
                RapidWindWallRenderer::new);
    }

    private static final class WaterShieldRenderer extends Render<WaterShieldEntity> {
        private static final ResourceLocation WATER = new ResourceLocation("narutomod", "textures/water_ball.png");
        private final Sphere sphere;

        private WaterShieldRenderer(RenderManager manager) {
            super(manager);
            // No shadow is drawn under the shield.
            this.field_76989_e = 0.0f;
            this.sphere = createSphere();
        }

        @Override
        public void func_76986_a(WaterShieldEntity entity, double x, double y, double z, float entityYaw,
                float partialTicks) {
            // Age in ticks including the partial tick, so the spin advances smoothly between
            // ticks.
            float age = entity.field_70173_aa + partialTicks;
            this.func_180548_c(entity);
            GlStateManager.func_179094_E();
            // Centres the shield 1.45 blocks above the entity's position.
            GlStateManager.func_179137_b(x, y + 1.45, z);
            GlStateManager.func_179147_l();
            GlStateManager.func_179140_f();
            // Depth writes are off while blending, so the translucent shells do not hide each
            // other or geometry drawn after them.
            GlStateManager.func_179132_a(false);
            GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);

            // Spins about the vertical axis at 1.4 degrees per tick and tilts forward by 12
            // degrees, swinging 5 degrees either way.
            GlStateManager.func_179114_b(age * 1.4f, 0.0f, 1.0f, 0.0f);
            GlStateManager.func_179114_b(12.0f + (float) Math.sin(age * 0.05f) * 5.0f, 1.0f, 0.0f, 0.0f);
            // The sphere is drawn with radius 0.5, so this scale gives an inner shell about 4.55
            // blocks in radius.
            GlStateManager.func_179152_a(9.1f, 9.1f, 9.1f);
            GlStateManager.func_179131_c(0.48f, 0.82f, 1.0f, 0.48f);
            this.sphere.draw(0.5f, 32, 20);

            // The outer shell scales on top of the inner shell's transform to about 4.75 blocks,
            // adds a reverse spin of 2.1 degrees per tick, and is drawn fainter.
            GlStateManager.func_179152_a(1.045f, 1.045f, 1.045f);
            GlStateManager.func_179114_b(-age * 2.1f, 0.0f, 1.0f, 0.0f);
            GlStateManager.func_179131_c(0.76f, 0.94f, 1.0f, 0.22f);
            this.sphere.draw(0.5f, 32, 20);

            // Resets colour, depth writes, lighting and blending before popping the matrix.
            GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
            GlStateManager.func_179132_a(true);
            GlStateManager.func_179145_e();
            GlStateManager.func_179084_k();
            GlStateManager.func_179121_F();
        }

        @Override
        protected ResourceLocation func_110775_a(WaterShieldEntity entity) {
            return WATER;
        }

        /**
         * Builds the sphere model with texture coordinates enabled so the water texture bound
         * before drawing maps onto it.
         */
        private static Sphere createSphere() {
            Sphere model = new Sphere();
            model.setDrawStyle(100012);
            model.setNormals(100000);
            model.setTextureFlag(true);
            return model;
        }
    }

    private static final class EarthPrisonRenderer extends Render<EarthPrisonEntity> {
        private EarthPrisonRenderer(RenderManager manager) {
            super(manager);
            this.field_76989_e = 0.0f;
        }

        @Override
        public void func_76986_a(EarthPrisonEntity entity, double x, double y, double z, float entityYaw,
                float partialTicks) {
            // Draws nothing until growth exceeds 0.01.
            float growth = entity.getGrowth(partialTicks);
            if (growth <= 0.01f) {
                return;
            }
            Minecraft minecraft = Minecraft.func_71410_x();
            BlockRendererDispatcher blocks = minecraft.func_175602_ab();
            // Binds the block atlas because the block models drawn below take their textures from
            // it.
            minecraft.func_110434_K().func_110577_a(net.minecraft.client.renderer.texture.TextureMap.field_110575_b);
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x, y, z);
            // Scaling only the height by growth makes the cage rise out of the ground as growth
            // goes from 0 to 1.
            GlStateManager.func_179152_a(1.0f, growth, 1.0f);
            GlStateManager.func_179098_w();
            GlStateManager.func_179145_e();
            GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);

            // Builds three wall layers from the eight cells around the centre of a 3x3 square; the
            // centre column is skipped so the target inside stays visible. The half-block shift
            // centres the square on the entity.
            for (int layer = 0; layer < 3; ++layer) {
                for (int dx = -1; dx <= 1; ++dx) {
                    for (int dz = -1; dz <= 1; ++dz) {
                        if (Math.abs(dx) == 1 || Math.abs(dz) == 1) {
                            GlStateManager.func_179094_E();
                            GlStateManager.func_179137_b(dx - 0.5, layer, dz - 0.5);
                            // The two block states alternate by the parity of dx + dz + layer,
                            // giving a checkerboard that flips each layer; e.g. dx -1, dz -1,
                            // layer 0 sum to -2, which is even, so the first state is used.
                            blocks.func_175016_a((dx + dz + layer & 1) == 0 ? Blocks.field_150346_d.func_176223_P()
                                    : Blocks.field_150348_b.func_176223_P(), 1.0f);
                            GlStateManager.func_179121_F();
                        }
                    }
                }
            }
            // A full 3x3 lid at height 3, with the parity reversed, closes the cage above the
            // walls.
            for (int dx = -1; dx <= 1; ++dx) {
                for (int dz = -1; dz <= 1; ++dz) {
                    GlStateManager.func_179094_E();
                    GlStateManager.func_179137_b(dx - 0.5, 3.0, dz - 0.5);
                    blocks.func_175016_a((dx + dz & 1) == 0 ? Blocks.field_150348_b.func_176223_P()
                            : Blocks.field_150346_d.func_176223_P(), 1.0f);
                    GlStateManager.func_179121_F();
                }
            }
            GlStateManager.func_179121_F();
        }

        @Override
        protected ResourceLocation func_110775_a(EarthPrisonEntity entity) {
            return net.minecraft.client.renderer.texture.TextureMap.field_110575_b;
        }
    }

    /**
     * Shared base for the wind renderers: subclasses call begin before drawing and finish
     * afterwards, because finish re-enables what begin turned off.
     */
    private static abstract class WindRender<T extends Entity> extends Render<T> {
        private WindRender(RenderManager manager) {
            super(manager);
            this.field_76989_e = 0.0f;
        }

        /**
         * Disables texturing, lighting and depth writes and enables alpha blending so the coloured
         * lines draw translucent, then sets the line width.
         */
        protected void begin(float width) {
            GlStateManager.func_179090_x();
            GlStateManager.func_179147_l();
            GlStateManager.func_179140_f();
            GlStateManager.func_179132_a(false);
            GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            GL11.glLineWidth(width);
        }

        /**
         * Restores line width 1, depth writes, lighting, texturing and a white colour, and
         * disables blending.
         */
        protected void finish() {
            GL11.glLineWidth(1.0f);
            GlStateManager.func_179132_a(true);
            GlStateManager.func_179145_e();
            GlStateManager.func_179084_k();
            GlStateManager.func_179098_w();
            GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
        }

        @Override
        protected ResourceLocation func_110775_a(T entity) {
            return net.minecraft.client.renderer.texture.TextureMap.field_110575_b;
        }
    }

    private static final class WindTechniqueRenderer extends WindRender<WindTechniqueEntity> {
        private WindTechniqueRenderer(RenderManager manager) {
            super(manager);
        }

        @Override
        public void func_76986_a(WindTechniqueEntity entity, double x, double y, double z, float entityYaw,
                float partialTicks) {
            float age = entity.field_70173_aa + partialTicks;
            // Mode 1 uses thinner lines and a horizontal hurricane turned by the entity's yaw and
            // pitch; any other mode draws an upright vortex of 4 ribbons, 5.5 blocks tall, sized
            // by getRadius.
            this.begin(entity.getMode() == 1 ? 2.2f : 2.8f);
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x, y, z);
            if (entity.getMode() == 1) {
                // Rotates by the negated yaw and then by the pitch, so the hurricane's length,
                // which runs along local z, turns with the entity.
                GlStateManager.func_179114_b(-entity.field_70177_z, 0.0f, 1.0f, 0.0f);
                GlStateManager.func_179114_b(entity.field_70125_A, 1.0f, 0.0f, 0.0f);
                NatureJutsuClient.drawHorizontalHurricane(entity.getRadius(), age);
            } else {
                NatureJutsuClient.drawVerticalVortex(entity.getRadius(), 5.5f, age, 4, 0.82f);
            }
            GlStateManager.func_179121_F();
            this.finish();
        }
    }

    private static final class RapidWindWallRenderer extends WindRender<RapidWindWallEntity> {
        private RapidWindWallRenderer(RenderManager manager) {
            super(manager);
        }

        @Override
        public void func_76986_a(RapidWindWallEntity entity, double x, double y, double z, float entityYaw,
                float partialTicks) {
            float age = entity.field_70173_aa + partialTicks;
            this.begin(3.0f);
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x, y, z);
            // A fixed vortex of 6 ribbons, 6.4 blocks in radius and height, with alpha scaled by
            // 0.72.
            NatureJutsuClient.drawVerticalVortex(6.4f, 6.4f, age, 6, 0.72f);
            GlStateManager.func_179121_F();
            this.finish();
        }
    }

    /**
     * Draws four ribbons, each a line of 65 points along z from -3.4 to 3.4. Each spirals four
     * full turns (8π), sits a quarter turn from its neighbour, and has its phase advance 0.17
     * radians per tick of age.
     */
    private static void drawHorizontalHurricane(float radius, float age) {
        Tessellator tessellator = Tessellator.func_178181_a();
        net.minecraft.client.renderer.BufferBuilder buffer = tessellator.func_178180_c();
        for (int ribbon = 0; ribbon < 4; ++ribbon) {
            buffer.func_181668_a(3, net.minecraft.client.renderer.vertex.DefaultVertexFormats.field_181706_f);
            for (int segment = 0; segment <= 64; ++segment) {
                double f = segment / 64.0;
                double z = -3.4 + f * 6.8;
                // The radius narrows linearly to 52% at the far end and bulges in the middle; e.g.
                // at f = 0.5 it is radius × 0.76 × 1.0.
                double taper = 1.0 - f * 0.48;
                double a = f * Math.PI * 8.0 + age * 0.17 + ribbon * Math.PI * 0.5;
                double r = radius * taper * (0.78 + Math.sin(f * Math.PI) * 0.22);
                // Alpha runs from 0.22 at both ends to 0.80 in the middle.
                float alpha = (float) (0.22 + Math.sin(f * Math.PI) * 0.58);
                buffer.func_181662_b(Math.cos(a) * r, Math.sin(a) * r, z).func_181666_a(0.72f, 0.93f, 1.0f, alpha)
                        .func_181675_d();
            }
            tessellator.func_78381_a();
        }
    }

    /**
     * Draws the given number of rising spiral ribbons, spread evenly around the axis, then four
     * horizontal rings; alphaScale applies to the ribbons' alpha only.
     */
    private static void drawVerticalVortex(float radius, float height, float age, int ribbons, float alphaScale) {
        Tessellator tessellator = Tessellator.func_178181_a();
        net.minecraft.client.renderer.BufferBuilder buffer = tessellator.func_178180_c();
        for (int ribbon = 0; ribbon < ribbons; ++ribbon) {
            buffer.func_181668_a(3, net.minecraft.client.renderer.vertex.DefaultVertexFormats.field_181706_f);
            for (int segment = 0; segment <= 72; ++segment) {
                double f = segment / 72.0;
                // Each ribbon makes 3.5 turns over 73 points from y 0 to height, starts 2π/ribbons
                // after the previous ribbon, and drifts 0.13 radians per tick.
                double a = f * Math.PI * 7.0 + age * 0.13 + ribbon * Math.PI * 2.0 / ribbons;
                // The radius pulses at 88% ± 10% in three waves along the height, moving with age.
                double pulse = radius * (0.88 + Math.sin(f * Math.PI * 3.0 + age * 0.06) * 0.10);
                buffer.func_181662_b(Math.cos(a) * pulse, f * height, Math.sin(a) * pulse)
                        .func_181666_a(0.68f, 0.92f, 1.0f, (float) (alphaScale * (0.35 + Math.sin(f * Math.PI) * 0.65)))
                        .func_181675_d();
            }
            tessellator.func_78381_a();
        }
        // Rings sit at 1/5 to 4/5 of the height, e.g. 1.1, 2.2, 3.3 and 4.4 for height 5.5. Each
        // is closed over 48 points at the full radius and turns faster the higher it sits.
        for (int ring = 1; ring <= 4; ++ring) {
            double y = height * ring / 5.0;
            buffer.func_181668_a(2, net.minecraft.client.renderer.vertex.DefaultVertexFormats.field_181706_f);
            for (int segment = 0; segment < 48; ++segment) {
                double a = segment * Math.PI * 2.0 / 48.0 + age * 0.025 * ring;
                buffer.func_181662_b(Math.cos(a) * radius, y, Math.sin(a) * radius)
                        .func_181666_a(0.82f, 0.97f, 1.0f, 0.32f).func_181675_d();
            }
            tessellator.func_78381_a();
        }
    }
}
