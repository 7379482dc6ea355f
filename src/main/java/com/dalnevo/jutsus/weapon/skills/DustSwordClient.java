/*
 * Draws the Dust Release visual-effect entity on the client as additive, unlit, glowing geometry.
 * The renderer fades by entity age, then builds one of three shapes (line, cross or burst) from
 * ribbons and rings emitted as colored triangles. The line and burst shapes then draw a textured
 * halo that spins with age. beginGlow and endGlow bracket every draw, and each triangle batch is
 * finished before the halo starts its own batch on the shared Tessellator buffer.
 */
package com.dalnevo.jutsus.weapon.skills;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * Client-only rendering helpers for Dust Release.
 *
 * <p>All world-space geometry is emitted through {@link Tessellator}.
 */
@SideOnly(Side.CLIENT)
public final class DustSwordClient {
    private static final ResourceLocation LIGHT_DISK =
            new ResourceLocation("narutomod", "textures/disk1.png");
    private static final Vec3d Y_AXIS = new Vec3d(0.0, 1.0, 0.0);

    private DustSwordClient() {
    }

    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(
                DustSwordVfxEntity.class, manager -> new VfxRenderer(manager));
    }

    /**
     * Each frame sets up the GL state, moves to the entity's render position, draws the shape
     * chosen by the entity's kind, and restores the state in finally.
     */
    private static final class VfxRenderer extends Render<DustSwordVfxEntity> {
        private VfxRenderer(RenderManager manager) {
            super(manager);
            this.field_76989_e = 0.0F;
        }

        @Override
        public void func_76986_a(DustSwordVfxEntity entity, double x, double y, double z,
                                 float entityYaw, float partialTicks) {
            // Age is in ticks plus the partial tick, so the fade changes smoothly between ticks.
            float age = entity.field_70173_aa + partialTicks;
            float life = entity.getLifetime();
            // The fade is 1 - age/life, kept between 0.05 and 1.0. For example, life 20 and age 10
            // give 0.5, and age 20 or more gives 0.05, so the effect stays faintly visible until
            // the entity is gone.
            float fade = MathHelper.func_76131_a(1.0F - age / life, 0.05F, 1.0F);
            // The shapes are built from the render origin, so the end point is passed as an offset
            // from the start.
            Vec3d relativeEnd = entity.getEnd().func_178788_d(entity.getStart());

            beginGlow();
            GlStateManager.func_179094_E();
            try {
                GlStateManager.func_179137_b(x, y, z);
                // effect kind: 0 = line, 1 = cross, 2 = burst
                switch (entity.getKind()) {
                    case 0:
                        renderLine(relativeEnd, age, fade);
                        break;
                    case 1:
                        renderCross(relativeEnd, age, fade);
                        break;
                    case 2:
                        renderBurst(age, fade);
                        break;
                    // Any other kind draws nothing, but the glow state is still pushed and popped.
                    default:
                        break;
                }
            } finally {
                // Restored in finally so that a failing shape method cannot leave the translated
                // matrix or the glow attributes behind.
                GlStateManager.func_179121_F();
                endGlow();
            }
        }

        private void renderLine(Vec3d end, float age, float fade) {
            Vec3d start = new Vec3d(0.0, 0.0, 0.0);
            // A near-zero end offset has no usable direction, so +Z is used as a fallback to keep
            // the side vector defined.
            Vec3d along = end.func_72433_c() > 1.0E-4 ? end.func_72432_b() : new Vec3d(0.0, 0.0, 1.0);
            Vec3d side = perpendicular(along);
            BufferBuilder buffer = beginTriangles();

            // The line is split into five segments so the width can taper. Here w = (0.55 -
            // 0.35t)·fade, so at full fade the width goes from 0.55 at t=0 to 0.20 at t=1. A
            // second ribbon at 35% of that width forms the brighter core.
            int slices = 5;
            for (int i = 0; i < slices; i++) {
                double t0 = i / (double) slices;
                double t1 = (i + 1) / (double) slices;
                Vec3d p0 = start.func_178787_e(end.func_186678_a(t0));
                Vec3d p1 = start.func_178787_e(end.func_186678_a(t1));
                double w0 = (0.55 - t0 * 0.35) * fade;
                double w1 = (0.55 - t1 * 0.35) * fade;
                addRibbon(buffer, p0, p1, side, w0, w1, 0.85F, 0.9F, 0.93F, 0.55F * fade);
                addRibbon(buffer, p0, p1, side, w0 * 0.35, w1 * 0.35,
                        0.96F, 0.98F, 1.0F, 0.95F * fade);
            }

            // Five rings, for i = 0 through 4, sit at quarter steps along the line. Each has
            // radius 0.18 + 0.02i, from 0.18 up to 0.26, and its phase is offset by i so the rings
            // do not spin in step.
            int rings = 4;
            for (int i = 0; i <= rings; i++) {
                Vec3d center = start.func_178787_e(end.func_186678_a(i / (double) rings));
                addRing(buffer, center, side, side.func_72431_c(along), 0.18 + i * 0.02,
                        0.03, 8, age * 0.2 + i, 0.9F, 0.94F, 0.97F, 0.5F * fade);
            }
            // The triangle batch has to be drawn here because drawHalo begins a new batch on the
            // same Tessellator buffer.
            Tessellator.func_178181_a().func_78381_a();

            func_110776_a(LIGHT_DISK);
            // beginGlow turned texturing off for the colored triangles, so it is turned on only
            // around the textured halo and off again afterward.
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            drawHalo(end.func_186678_a(0.5), 0.9, age, 0.7F * fade);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }

        private void renderCross(Vec3d end, float age, float fade) {
            Vec3d along = end.func_72433_c() > 1.0E-4 ? end.func_72432_b() : new Vec3d(0.0, 0.0, 1.0);
            Vec3d right = perpendicular(along);
            Vec3d up = right.func_72431_c(along).func_72432_b();
            BufferBuilder buffer = beginTriangles();

            double length = end.func_72433_c();
            // There are four arms along ±right and ±up. Each tip lies a full length ahead and 0.22
            // of the length to the side, so a length of 10 puts a tip 10 forward and 2.2 out. Each
            // arm gets a wide translucent ribbon and a narrow bright core, both tapering toward
            // the tip.
            Vec3d[] arms = new Vec3d[] {
                right, right.func_186678_a(-1.0),
                up, up.func_186678_a(-1.0)
            };
            for (Vec3d arm : arms) {
                Vec3d tip = along.func_186678_a(length)
                        .func_178787_e(arm.func_186678_a(length * 0.22));
                addRibbon(buffer, new Vec3d(0.0, 0.0, 0.0), tip, arm,
                        0.32 * fade, 0.05 * fade, 0.85F, 0.9F, 0.93F, 0.5F * fade);
                addRibbon(buffer, new Vec3d(0.0, 0.0, 0.0), tip, arm,
                        0.12 * fade, 0.02 * fade, 0.96F, 0.98F, 1.0F, 0.9F * fade);
            }
            // The center ribbon runs straight down the axis, so the middle of the cross has a core
            // of its own.
            addRibbon(buffer, new Vec3d(0.0, 0.0, 0.0),
                    along.func_186678_a(length), right,
                    0.1 * fade, 0.02 * fade, 0.96F, 0.98F, 1.0F, 0.9F * fade);

            // Ten rings sit at t = 0.1 through 1.0, with radius 0.12 + 0.2t. Their alpha is 0.5·(1
            // - t)·fade, so the last ring at t = 1 has zero alpha and the rings fade out toward
            // the tip.
            int segments = 10;
            for (int i = 1; i <= segments; i++) {
                double t = i / (double) segments;
                addRing(buffer, along.func_186678_a(length * t), right, up,
                        0.12 + t * 0.2, 0.025, 10, age * 0.3,
                        0.88F, 0.93F, 0.97F, 0.5F * (1.0F - (float) t) * fade);
            }
            Tessellator.func_178181_a().func_78381_a();
        }

        private void renderBurst(float age, float fade) {
            // The burst reaches full contraction at age 12, with progress held between 0 and 1.
            // The radius is 3.2·(1 - progress) + 0.3, so it is 3.5 at age 0, 1.9 at age 6, and 0.3
            // from age 12 on.
            double progress = MathHelper.func_76131_a(age / 12.0F, 0.0F, 1.0F);
            double radius = 3.2 * (1.0 - progress) + 0.3;
            BufferBuilder buffer = beginTriangles();

            // The three rings sit at heights 0.5, 1.0 and 1.5 and shrink to 100%, 78% and 56% of
            // the radius. Each ring has an inner ring at 70% of its radius whose phase is negated,
            // so the two spin in opposite directions.
            for (int ring = 0; ring < 3; ring++) {
                double ringRadius = radius * (1.0 - ring * 0.22);
                double height = (ring - 1) * 0.5;
                addRing(buffer, new Vec3d(0.0, height + 1.0, 0.0),
                        new Vec3d(1.0, 0.0, 0.0), new Vec3d(0.0, 0.0, 1.0),
                        ringRadius, 0.06, 20, age * 0.4 + ring,
                        0.88F, 0.93F, 0.97F, 0.55F * fade);
                addRing(buffer, new Vec3d(0.0, height + 1.0, 0.0),
                        new Vec3d(1.0, 0.0, 0.0), new Vec3d(0.0, 0.0, 1.0),
                        ringRadius * 0.7, 0.02, 20, -age * 0.5 - ring,
                        0.96F, 0.98F, 1.0F, 0.9F * fade);
            }

            // Fourteen spikes are spaced 2π/14 apart around a point one unit up. The sin(3·angle)
            // term makes the tips wave up and down by up to 0.15 times the spike length, and a
            // width of 0.0 at the far end makes each spike taper to a point.
            int spikes = 14;
            for (int i = 0; i < spikes; i++) {
                double angle = Math.PI * 2.0 * i / spikes;
                Vec3d dir = new Vec3d(Math.cos(angle), 0.15 * Math.sin(angle * 3.0), Math.sin(angle));
                Vec3d tip = dir.func_186678_a(radius * 1.1).func_178787_e(new Vec3d(0.0, 1.0, 0.0));
                addRibbon(buffer, new Vec3d(0.0, 1.0, 0.0), tip, Y_AXIS,
                        0.05 * fade, 0.0, 0.94F, 0.97F, 1.0F, 0.7F * fade);
            }
            Tessellator.func_178181_a().func_78381_a();

            func_110776_a(LIGHT_DISK);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            drawHalo(new Vec3d(0.0, 1.0, 0.0), radius * 0.8, age, 0.6F * fade);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }

        private void beginGlow() {
            // These attribute groups cover every setting changed below, so endGlow's single
            // glPopAttrib puts them all back.
            int mask = GL11.GL_ENABLE_BIT | GL11.GL_LIGHTING_BIT
                    | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT
                    | GL11.GL_POLYGON_BIT | GL11.GL_CURRENT_BIT;
            GL11.glPushAttrib(mask);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            // With a source factor of SRC_ALPHA and a destination factor of ONE, blending is
            // additive, so overlapping layers brighten each other instead of covering one another.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            // Depth writes are off so that the translucent layers do not hide each other depending
            // on draw order; depth testing is left as it was.
            GL11.glDepthMask(false);
            GL11.glShadeModel(GL11.GL_SMOOTH);
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
        }

        private void endGlow() {
            GL11.glPopAttrib();
        }

        @Override
        protected ResourceLocation func_110775_a(DustSwordVfxEntity entity) {
            return LIGHT_DISK;
        }
    }

    private static BufferBuilder beginTriangles() {
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        // The format must match vertex(), which writes a position and then a color for each
        // vertex.
        buffer.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
        return buffer;
    }

    private static void vertex(BufferBuilder buffer, Vec3d p, float r, float g, float b, float a) {
        buffer.func_181662_b(p.field_72450_a, p.field_72448_b, p.field_72449_c)
                .func_181666_a(r, g, b, a).func_181675_d();
    }

    private static void addTriangle(BufferBuilder buffer, Vec3d a, Vec3d b, Vec3d c,
                                    float r, float g, float bl, float al) {
        vertex(buffer, a, r, g, bl, al);
        vertex(buffer, b, r, g, bl, al);
        vertex(buffer, c, r, g, bl, al);
    }

    private static void addQuad(BufferBuilder buffer, Vec3d a, Vec3d b, Vec3d c, Vec3d d,
                                float r, float g, float bl, float al) {
        // The buffer takes separate triangles, so a quad is sent as two triangles sharing the
        // diagonal a–c. Face culling is off, so winding order does not matter.
        addTriangle(buffer, a, b, c, r, g, bl, al);
        addTriangle(buffer, a, c, d, r, g, bl, al);
    }

    private static void addRibbon(BufferBuilder buffer, Vec3d from, Vec3d to, Vec3d axis,
                                  double widthFrom, double widthTo,
                                  float r, float g, float b, float a) {
        Vec3d delta = to.func_178788_d(from);
        // A segment with almost no length has no direction to build from, so it is skipped.
        if (delta.func_189985_c() < 1.0E-7) {
            return;
        }
        Vec3d along = delta.func_72432_b();
        // The part of the axis that lies along the segment is removed so the width direction stays
        // perpendicular to it. If the axis runs parallel to the segment, nothing is left and
        // perpendicular() supplies the direction instead.
        Vec3d side = axis.func_178788_d(along.func_186678_a(axis.func_72430_b(along)));
        side = side.func_189985_c() < 1.0E-6 ? perpendicular(along) : side.func_72432_b();
        // The widths are half-widths: the quad reaches ± width from each end, so a width of 0.55
        // gives a band 1.1 across.
        Vec3d sideFrom = side.func_186678_a(widthFrom);
        Vec3d sideTo = side.func_186678_a(widthTo);
        addQuad(buffer, from.func_178788_d(sideFrom), from.func_178787_e(sideFrom),
                to.func_178787_e(sideTo), to.func_178788_d(sideTo), r, g, b, a);

        // A second quad at right angles to the first keeps the ribbon visible edge-on. It is drawn
        // at 82% alpha so the crossing looks less heavy.
        Vec3d cross = along.func_72431_c(side).func_72432_b();
        addQuad(buffer, from.func_178788_d(cross.func_186678_a(widthFrom)),
                from.func_178787_e(cross.func_186678_a(widthFrom)),
                to.func_178787_e(cross.func_186678_a(widthTo)),
                to.func_178788_d(cross.func_186678_a(widthTo)),
                r, g, b, a * 0.82F);
    }

    private static void addRing(BufferBuilder buffer, Vec3d center, Vec3d axisU, Vec3d axisV,
                                double radius, double width, int segments, double phase,
                                float r, float g, float b, float a) {
        Vec3d u = axisU.func_72432_b();
        // v is made perpendicular to u so the ring is a circle rather than an ellipse, and a
        // degenerate v falls back to perpendicular(u).
        Vec3d v = axisV.func_178788_d(u.func_186678_a(axisV.func_72430_b(u)));
        v = v.func_189985_c() < 1.0E-6 ? perpendicular(u) : v.func_72432_b();
        // Each segment is a band quad between radius - width and radius + width. With radius 0.18
        // and width 0.03 the band spans 0.15 to 0.21, and 8 segments make 45° steps starting at
        // the phase angle.
        for (int i = 0; i < segments; i++) {
            double a0 = Math.PI * 2.0 * i / segments + phase;
            double a1 = Math.PI * 2.0 * (i + 1) / segments + phase;
            Vec3d n0 = u.func_186678_a(Math.cos(a0)).func_178787_e(v.func_186678_a(Math.sin(a0)));
            Vec3d n1 = u.func_186678_a(Math.cos(a1)).func_178787_e(v.func_186678_a(Math.sin(a1)));
            addQuad(buffer, center.func_178787_e(n0.func_186678_a(radius - width)),
                    center.func_178787_e(n0.func_186678_a(radius + width)),
                    center.func_178787_e(n1.func_186678_a(radius + width)),
                    center.func_178787_e(n1.func_186678_a(radius - width)),
                    r, g, b, a);
        }
    }

    private static void drawHalo(Vec3d center, double radius, float age, float alpha) {
        GlStateManager.func_179094_E();
        try {
            GlStateManager.func_179137_b(center.field_72450_a, center.field_72448_b, center.field_72449_c);
            GlStateManager.func_179114_b(age * 6.0F, 0.2F, 1.0F, 0.15F);
            BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
            // Texture coordinates run from 0 to 0.5 on both axes, so only that part of the bound
            // texture is used.
            buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
            texVertex(buffer, -radius, -radius, 0.0, 0.0, 0.5, alpha);
            texVertex(buffer, radius, -radius, 0.0, 0.5, 0.5, alpha);
            texVertex(buffer, radius, radius, 0.0, 0.5, 0.0, alpha);
            texVertex(buffer, -radius, radius, 0.0, 0.0, 0.0, alpha);
            Tessellator.func_178181_a().func_78381_a();
        } finally {
            GlStateManager.func_179121_F();
        }
    }

    private static void texVertex(BufferBuilder buffer, double x, double y, double z,
                                  double u, double v, float alpha) {
        buffer.func_181662_b(x, y, z).func_187315_a(u, v)
                .func_181666_a(0.9F, 0.95F, 1.0F, alpha).func_181675_d();
    }

    private static Vec3d perpendicular(Vec3d direction) {
        // A near-zero direction falls back to +Z, and the result is crossed with the Y axis. When
        // the direction is vertical that product is near zero, so the X axis is used instead.
        Vec3d normalized = direction.func_189985_c() > 1.0E-7 ? direction.func_72432_b() : new Vec3d(0.0, 0.0, 1.0);
        Vec3d right = normalized.func_72431_c(Y_AXIS);
        if (right.func_189985_c() < 1.0E-6) {
            right = normalized.func_72431_c(new Vec3d(1.0, 0.0, 0.0));
        }
        return right.func_72432_b();
    }
}
