/*
 * Renders the chain lance projectile on the client as untextured, vertex-coloured triangles
 * rebuilt every frame. register() binds the renderer to ChainLanceEntity. The renderer takes an
 * orthonormal frame (forward, side, normal) from the entity's motion and saves GL state. It then
 * emits a five-sided spike head, four barbs and seven alternating torus links into one triangle
 * batch, draws it, and restores state in a finally block. spike and link hand their geometry down
 * through torus, quad and tri to vertex, which writes each point into the shared BufferBuilder.
 */
package com.dalnevo.jutsus.yoton;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class ChainClient {
    private static final Vec3d UP = new Vec3d(0, 1, 0);
    private static final Vec3d X = new Vec3d(1, 0, 0);

    /**
     * Set by the first register() call, so later calls return early and the renderer is bound to
     * ChainLanceEntity only once.
     */
    private static boolean registered;

    private ChainClient() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        RenderingRegistry.registerEntityRenderingHandler(ChainLanceEntity.class, LanceRenderer::new);
    }

    private static final class LanceRenderer extends Render<ChainLanceEntity> {
        LanceRenderer(RenderManager manager) {
            super(manager);
            this.field_76989_e = 0.0F;
        }

        @Override
        public void func_76986_a(ChainLanceEntity entity, double x, double y, double z, float yaw, float partialTicks) {
            float age = entity.field_70173_aa + partialTicks;
            Vec3d motion = new Vec3d(entity.field_70159_w, entity.field_70181_x, entity.field_70179_y);
            // Heading is the unit motion vector. Below a squared speed of 1.0E-6, for example for
            // a stationary lance, it falls back to +Z so normalising never divides by nearly zero.
            Vec3d forward = motion.func_189985_c() > 1.0E-6 ? motion.func_72432_b() : new Vec3d(0, 0, 1);
            Vec3d side = forward.func_72431_c(UP);
            // Crossing with UP gives almost zero when the lance flies straight up or down, so X is
            // used instead to keep side from collapsing.
            if (side.func_189985_c() < 1.0E-6) {
                side = forward.func_72431_c(X);
            }
            side = side.func_72432_b();
            // forward, side and normal now form a right-angled unit frame, and every later offset
            // is written in it, so the model turns with the flight path.
            Vec3d normal = forward.func_72431_c(side).func_72432_b();

            // The pushed attribute groups cover the texture, lighting, cull and blend toggles
            // below, so glPopAttrib in finally gives them back their earlier values.
            GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_LIGHTING_BIT);
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x, y, z);
            // The current lightmap coordinates are saved so the finally block can restore them
            // after the fixed 240 values are used for this draw.
            float lightX = OpenGlHelper.lastBrightnessX;
            float lightY = OpenGlHelper.lastBrightnessY;
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

            try {
                BufferBuilder b = Tessellator.func_178181_a().func_178180_c();
                // One triangle batch holds the whole model. Its format must match vertex(), which
                // writes a position and a colour per vertex and no texture coordinates.
                b.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
                // Lance head, four barbs around its base, then a drooping chain trailing behind.
                spike(b, forward.func_186678_a(-0.10), forward.func_186678_a(0.55), side, normal, 0.09);
                // Barbs sit at 90-degree steps offset by 0.4 rad. Each starts on the axis 0.16
                // ahead and ends 0.06 behind and 0.17 outward, so they point back and out.
                for (int i = 0; i < 4; i++) {
                    double angle = i * Math.PI * 0.5 + 0.4;
                    Vec3d out = side.func_186678_a(Math.cos(angle)).func_178787_e(normal.func_186678_a(Math.sin(angle)));
                    spike(b, forward.func_186678_a(0.16),
                            forward.func_186678_a(-0.06).func_178787_e(out.func_186678_a(0.17)),
                            side, normal, 0.035);
                }
                // Each link sits 0.16 further back, from -0.16 to -1.12, and sags by 0.008*i*i in
                // world Y, so link 6 hangs 0.288 lower. Alternating side and normal turns each
                // link 90 degrees to its neighbour, and alpha falls from 240 to 168.
                for (int i = 0; i < 7; i++) {
                    double back = -0.16 - i * 0.16;
                    double droop = -i * i * 0.008;
                    Vec3d centre = forward.func_186678_a(back).func_72441_c(0, droop, 0);
                    Vec3d axisU = (i % 2 == 0) ? side : normal;
                    link(b, centre, axisU, forward, 0.085, 240 - i * 12);
                }
                // Drawing inside try lets finally restore the lightmap, matrix and attributes even
                // if drawing throws.
                Tessellator.func_178181_a().func_78381_a();
            } finally {
                OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lightX, lightY);
                GlStateManager.func_179121_F();
                GL11.glPopAttrib();
            }
        }

        /**
         * Builds a five-sided pyramid. Each sector adds a side triangle to the tip, shaded by
         * cos(a0), so sector 0 gets full gold (255, 216, 46) and sector 2 about 0.39 of it. Each
         * sector also adds a darker base triangle wound the other way.
         */
        private void spike(BufferBuilder b, Vec3d base, Vec3d tip, Vec3d side, Vec3d normal, double radius) {
            for (int i = 0; i < 5; i++) {
                double a0 = i * Math.PI * 2.0 / 5.0;
                double a1 = (i + 1) * Math.PI * 2.0 / 5.0;
                Vec3d p0 = base.func_178787_e(side.func_186678_a(Math.cos(a0) * radius))
                        .func_178787_e(normal.func_186678_a(Math.sin(a0) * radius));
                Vec3d p1 = base.func_178787_e(side.func_186678_a(Math.cos(a1) * radius))
                        .func_178787_e(normal.func_186678_a(Math.sin(a1) * radius));
                double lit = 0.66 + 0.34 * Math.cos(a0);
                tri(b, tip, p0, p1, (int) (255 * lit), (int) (216 * lit), (int) (46 * lit), 250);
                tri(b, base, p1, p0, 150, 122, 20, 250);
            }
        }

        /**
         * Builds a ring of radius size in the u-v plane, swept by a four-sided tube of thickness
         * 0.3*size; 8 ring steps times 4 sides gives 32 quads.
         */
        private void link(BufferBuilder b, Vec3d centre, Vec3d axisU, Vec3d axisV,
                double size, int alpha) {
            Vec3d u = axisU.func_72432_b();
            // axisV minus its component along u, normalised, so u and v stay perpendicular even if
            // the caller passes skewed axes.
            Vec3d v = axisV.func_178788_d(u.func_186678_a(axisV.func_72430_b(u))).func_72432_b();
            Vec3d n = u.func_72431_c(v).func_72432_b();
            double thickness = size * 0.30;
            for (int i = 0; i < 8; i++) {
                double a0 = 2.0 * Math.PI * i / 8.0;
                double a1 = 2.0 * Math.PI * (i + 1) / 8.0;
                Vec3d d0 = u.func_186678_a(Math.cos(a0)).func_178787_e(v.func_186678_a(Math.sin(a0)));
                Vec3d d1 = u.func_186678_a(Math.cos(a1)).func_178787_e(v.func_186678_a(Math.sin(a1)));
                Vec3d c0 = centre.func_178787_e(d0.func_186678_a(size));
                Vec3d c1 = centre.func_178787_e(d1.func_186678_a(size));
                for (int j = 0; j < 4; j++) {
                    double t0 = 2.0 * Math.PI * j / 4.0;
                    double t1 = 2.0 * Math.PI * (j + 1) / 4.0;
                    // Tube faces are shaded by their angle around the tube, from 1.0 at t0 = 0
                    // down to 0.24 at t0 = pi.
                    double lit = 0.62 + 0.38 * Math.cos(t0);
                    quad(b, torus(c0, d0, n, thickness, t0), torus(c1, d1, n, thickness, t0),
                            torus(c1, d1, n, thickness, t1), torus(c0, d0, n, thickness, t1),
                            (int) (255 * lit), (int) (216 * lit), (int) (46 * lit), alpha);
                }
            }
        }

        private Vec3d torus(Vec3d ringCentre, Vec3d outward, Vec3d normal, double thickness, double angle) {
            return ringCentre.func_178787_e(outward.func_186678_a(Math.cos(angle) * thickness))
                    .func_178787_e(normal.func_186678_a(Math.sin(angle) * thickness));
        }

        private void quad(BufferBuilder b, Vec3d a, Vec3d c, Vec3d d, Vec3d e, int r, int g, int blue, int alpha) {
            tri(b, a, c, d, r, g, blue, alpha);
            tri(b, a, d, e, r, g, blue, alpha);
        }

        private void tri(BufferBuilder b, Vec3d a, Vec3d c, Vec3d d, int r, int g, int blue, int alpha) {
            vertex(b, a, r, g, blue, alpha);
            vertex(b, c, r, g, blue, alpha);
            vertex(b, d, r, g, blue, alpha);
        }

        /**
         * Each channel is clamped to 0..255 before it is written.
         */
        private void vertex(BufferBuilder b, Vec3d p, int r, int g, int blue, int alpha) {
            b.func_181662_b(p.field_72450_a, p.field_72448_b, p.field_72449_c)
                    .func_181669_b(Math.max(0, Math.min(255, r)), Math.max(0, Math.min(255, g)), Math.max(0, Math.min(255, blue)), Math.max(0, Math.min(255, alpha)))
                    .func_181675_d();
        }

        /**
         * No texture is supplied; the model is drawn with texturing disabled from colour-only
         * vertices.
         */
        @Override
        protected ResourceLocation func_110775_a(ChainLanceEntity entity) {
            return null;
        }
    }
}
