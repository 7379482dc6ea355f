/*
 * Draws client-side procedural effects for SageTechniqueEntity, building every shape from colored,
 * untextured triangles each frame instead of using a model or texture. The renderer's draw method
 * saves the GL and lightmap state, sets up translucent, unlit drawing with depth writes off, and
 * starts one triangle batch. It then hands that batch to one per-kind routine, chosen by the
 * entity's kind. Each routine combines the shared geometry helpers (ring, ringVertical, sphere,
 * spike, tubeSegment, ribbon), all of which go through quad, tri and vertex. The state is restored
 * in a finally block.
 */
package com.dalnevo.jutsus.sage;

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
public final class SageTechniqueClient
{
    /**
     * Guard that makes register idempotent: the first call sets it, and any later call returns
     * before registering the renderer a second time.
     */
    private static boolean registered;

    private SageTechniqueClient() {}

    /**
     * Binds SageRenderer to SageTechniqueEntity through a constructor reference, so Forge builds
     * the renderer with its RenderManager. Repeat calls do nothing.
     */
    public static void register()
    {
        if (registered) return;
        registered = true;
        RenderingRegistry.registerEntityRenderingHandler(SageTechniqueEntity.class, SageRenderer::new);
    }

    /**
     * Stateless renderer: every draw routine is static and works only from the entity's kind,
     * radius, age and life progress, so one instance can serve every effect entity.
     */
    private static final class SageRenderer extends Render<SageTechniqueEntity>
    {
        private SageRenderer(RenderManager manager)
        {
            super(manager);
            this.field_76989_e = 0.0F;
        }

        @Override
        public void func_76986_a(SageTechniqueEntity entity, double x, double y, double z, float entityYaw, float partialTicks)
        {
            // Adding the partial tick to the tick counter gives a fractional age, so the
            // sine-driven motion below advances smoothly between game ticks.
            float age = entity.field_70173_aa + partialTicks;
            float progress = entity.getLifeProgress(partialTicks);
            // The lightmap coordinates are not part of the GL attribute stack, so they are
            // captured here and written back by hand in the finally block.
            float previousLightX = OpenGlHelper.lastBrightnessX;
            float previousLightY = OpenGlHelper.lastBrightnessY;

            GlStateManager.func_179094_E();
            // Saves blend, enable flags, depth mask, lighting, polygon mode and current color, so
            // the glDisable, glEnable and glDepthMask changes below cannot leak into later
            // rendering.
            GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT
                    | GL11.GL_LIGHTING_BIT | GL11.GL_POLYGON_BIT | GL11.GL_CURRENT_BIT);
            try
            {
                // The x, y, z arguments are used as the translation, so every routine builds its
                // geometry around a local origin at the entity's position.
                GlStateManager.func_179137_b(x, y, z);
                // Texturing is turned off because the shapes carry only vertex colors. Culling is
                // turned off so that each triangle shows from both sides, whatever its winding.
                GL11.glDisable(GL11.GL_TEXTURE_2D);
                GL11.glDisable(GL11.GL_LIGHTING);
                GL11.glDisable(GL11.GL_CULL_FACE);
                GL11.glEnable(GL11.GL_BLEND);
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                // With depth writes off, the overlapping translucent layers of one effect blend
                // through each other instead of hiding what lies behind them, while depth testing
                // against the world still applies.
                GL11.glDepthMask(false);
                // Fixes the lightmap at 220 on both axes, so the effect keeps the same brightness
                // wherever it stands.
                OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 220.0F, 220.0F);

                BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
                // This format must match vertex(), which writes a position and then a color. Every
                // helper emits whole triangles, so GL_TRIANGLES fits every shape.
                buffer.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
                // Kinds 6 and 7 share one splash routine and differ only in color. Any other kind
                // draws nothing, but the batch is still started and drawn, so begin and draw stay
                // paired.
                switch (entity.getKind())
                {
                    case 0: renderSwamp(buffer, entity.getRadius(), age, progress); break;
                    case 1: renderAcid(buffer, age, progress); break;
                    case 2: renderInorganic(buffer, entity.getRadius(), age, progress); break;
                    case 3: renderOilBullet(buffer, entity.getRadius(), age, progress); break;
                    case 4: renderPredator(buffer, age, progress); break;
                    case 5: renderShedding(buffer, entity.getRadius(), age, progress); break;
                    case 6: renderViscousSplash(buffer, entity.getRadius(), age, progress, 0.72F, 0.54F, 0.10F); break;
                    case 7: renderViscousSplash(buffer, entity.getRadius(), age, progress, 0.50F, 0.94F, 0.20F); break;
                    default: break;
                }
                // Submits the whole batch in one draw, before the finally block restores state.
                Tessellator.func_178181_a().func_78381_a();
            }
            finally
            {
                // Restores in reverse order of setup: GL attributes, then the lightmap, then the
                // matrix pushed before the try block.
                GL11.glPopAttrib();
                OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, previousLightX, previousLightY);
                GlStateManager.func_179121_F();
            }
        }

        /**
         * Swamp: five overlapping wavy annuli, a rotating highlight ring and twelve pulsing
         * bubbles. Everything is scaled by one alpha that reaches full over the first 7 ticks and
         * drops to zero in the last tenth of progress. At age 3.5 the first factor is 0.5, and at
         * progress 0.95 the second is (0.05 × 10) = 0.5.
         */
        private static void renderSwamp(BufferBuilder b, float radius, float age, float progress)
        {
            float alpha = Math.min(1.0F, age / 7.0F) * Math.min(1.0F, (1.0F - progress) * 10.0F);
            for (int ring = 0; ring < 5; ring++)
            {
                // Each band is 0.24 of the radius wide, while outer edges step by 0.2 of the
                // radius, so neighboring bands overlap. For ring 0 the inner edge clamps to 0 and
                // the band becomes a full disc.
                double outer = radius * (ring + 1) / 5.0;
                double inner = Math.max(0.0, outer - radius * 0.24);
                int segments = 36;
                for (int i = 0; i < segments; i++)
                {
                    double a0 = Math.PI * 2.0 * i / segments;
                    double a1 = Math.PI * 2.0 * (i + 1) / segments;
                    // sin(a × 5) gives five crests around each band. Adding the ring index shifts
                    // each band's phase, and the outer edge sits 0.018 higher than the inner one.
                    double wave0 = Math.sin(a0 * 5.0 + age * 0.11 + ring) * 0.045;
                    double wave1 = Math.sin(a1 * 5.0 + age * 0.11 + ring) * 0.045;
                    Vec3d innerA = new Vec3d(Math.cos(a0) * inner, wave0, Math.sin(a0) * inner);
                    Vec3d innerB = new Vec3d(Math.cos(a1) * inner, wave1, Math.sin(a1) * inner);
                    Vec3d outerB = new Vec3d(Math.cos(a1) * outer, wave1 + 0.018, Math.sin(a1) * outer);
                    Vec3d outerA = new Vec3d(Math.cos(a0) * outer, wave0 + 0.018, Math.sin(a0) * outer);
                    quad(b, innerA, innerB, outerB, outerA, 0.47F + ring * 0.025F, 0.39F + ring * 0.015F, 0.12F, 0.50F * alpha);
                }
            }

            ring(b, new Vec3d(0.0, 0.06, 0.0), radius * 0.72, 0.07, 32, age * 0.035, 0.88F, 0.72F, 0.20F, 0.62F * alpha);
            for (int i = 0; i < 12; i++)
            {
                // Stepping the angle by 2.399963 radians per index keeps neighboring bubbles far
                // apart around the center. The (i % 3) term gives three different orbit speeds.
                double a = i * 2.399963 + age * (0.012 + (i % 3) * 0.004);
                double r = radius * (0.18 + (i % 5) * 0.13);
                // Pulse swings between 0.065 and 0.175. The sphere size is clamped to at least
                // 0.055, and the bubble rises with the pulse.
                double pulse = 0.12 + 0.055 * Math.sin(age * 0.18 + i * 1.7);
                sphere(b, new Vec3d(Math.cos(a) * r, 0.035 + pulse * 0.45, Math.sin(a) * r),
                        Math.max(0.055, pulse), 8, 5, 0.82F, 0.65F, 0.16F, 0.50F * alpha);
            }
        }

        /**
         * Acid: a chain of seven wobbling blobs arcing along x, joined by tapered tubes and ending
         * in a larger head sphere, plus eight drip lobes on the ground. The fade reaches full
         * after 4 ticks and falls over the last eighth of progress.
         */
        private static void renderAcid(BufferBuilder b, float age, float progress)
        {
            float fade = Math.min(1.0F, age / 4.0F) * Math.min(1.0F, (1.0F - progress) * 8.0F);
            Vec3d previous = new Vec3d(-0.82, 0.09, 0.0);
            for (int i = 0; i < 7; i++)
            {
                // t runs from 0 to 1 across the seven blobs, so x goes from -0.82 to 0.66. Height
                // and size peak at the middle (i = 3), where the center y is 0.36 and the size is
                // 0.35, against 0.17 at the ends.
                double t = i / 6.0;
                double wobble = Math.sin(age * 0.18 + i * 0.92) * 0.11;
                Vec3d center = new Vec3d(-0.82 + t * 1.48, 0.12 + Math.sin(t * Math.PI) * 0.24, wobble);
                double size = 0.17 + Math.sin(t * Math.PI) * 0.18;
                sphere(b, center, size, 9, 5, 0.53F, 0.96F, 0.20F, (0.64F + (i & 1) * 0.08F) * fade);
                // Each tube joins the previous blob to the current one. Blob 0 has no predecessor,
                // so it is skipped, and previous is updated only after the tube is drawn.
                if (i > 0) tubeSegment(b, previous, center, size * 0.84, size, 7, 0.38F, 0.78F, 0.13F, 0.54F * fade);
                previous = center;
            }

            sphere(b, new Vec3d(0.70, 0.31, 0.0), 0.29, 10, 6, 0.78F, 1.0F, 0.34F, 0.82F * fade);
            for (int i = 0; i < 8; i++)
            {
                double a = i * 2.399963 + age * 0.035;
                double r = 0.30 + (i % 3) * 0.13;
                Vec3d lobe = new Vec3d(Math.cos(a) * r, 0.02 + (i % 2) * 0.08, Math.sin(a) * r);
                sphere(b, lobe, 0.07 + (i % 3) * 0.025, 7, 4, 0.69F, 1.0F, 0.26F, 0.58F * fade);
                // Each drip is a ribbon from y 0.16 straight down to its lobe.
                ribbon(b, new Vec3d(lobe.field_72450_a, 0.16, lobe.field_72449_c), lobe, 0.025, 0.055, 0.42F, 0.84F, 0.12F, 0.48F * fade);
            }
        }

        /**
         * Inorganic: fifteen jointed spikes fanning out from the center, with three
         * counter-rotating ground rings. Only spike height grows, reaching full size after 8
         * ticks, and the opacity stays constant.
         */
        private static void renderInorganic(BufferBuilder b, float radius, float age, float progress)
        {
            float growth = Math.min(1.0F, age / 8.0F);
            int count = 15;
            for (int i = 0; i < count; i++)
            {
                double a = Math.PI * 2.0 * i / count + Math.sin(i * 1.7) * 0.23;
                // Because 7 and 15 share no factor, (i × 7) % 15 visits every value from 0 to 14
                // exactly once, so each spike gets its own distance, from 0.22 to about 0.87 of
                // the radius. For example, i = 1 gives 0.22 + 0.70 × 7/15.
                double r = radius * (0.22 + 0.70 * ((i * 7) % count) / count);
                Vec3d root = new Vec3d(Math.cos(a) * r * 0.30, 0.01, Math.sin(a) * r * 0.30);
                Vec3d elbow = new Vec3d(Math.cos(a) * r, 0.12 + (i % 3) * 0.08, Math.sin(a) * r);
                // The tip leans 0.48 outward, rotated 0.35 rad from the spike's own angle. Its
                // rise ranges from 1.35 to 2.91 times growth, depending on i % 5.
                Vec3d tip = elbow.func_72441_c(Math.cos(a + 0.35) * 0.48, (1.35 + (i % 5) * 0.39) * growth, Math.sin(a + 0.35) * 0.48);
                tubeSegment(b, root, elbow, 0.15, 0.25, 6, 0.31F, 0.27F, 0.19F, 0.86F);
                spike(b, elbow, tip, 0.25 + (i % 3) * 0.035, 6, 0.57F, 0.50F, 0.35F, 0.92F);
                ribbon(b, elbow.func_72441_c(0.0, 0.03, 0.0), tip, 0.042, 0.010, 0.64F, 0.92F, 0.38F, 0.52F);
            }

            for (int ring = 0; ring < 3; ring++)
            {
                // The negative age makes these rings turn the other way. Adding ring to the phase
                // offsets each ring's start angle by one radian.
                ring(b, new Vec3d(0.0, 0.025 + ring * 0.008, 0.0), radius * (0.34 + ring * 0.27),
                        0.055, 30, -age * 0.018 + ring, 0.55F, 0.72F, 0.33F, 0.45F);
            }
        }

        /**
         * Oil bullet: an outer and an inner core sphere, three crossing vertical rings and seven
         * orbiting lobes, all scaled by the radius. There is no fade-in; alpha only drops over the
         * last eighth of progress.
         */
        private static void renderOilBullet(BufferBuilder b, float radius, float age, float progress)
        {
            float fade = Math.min(1.0F, (1.0F - progress) * 8.0F);
            sphere(b, new Vec3d(0, 0, 0), radius, 14, 8, 0.75F, 0.57F, 0.12F, 0.78F * fade);
            sphere(b, new Vec3d(0, 0, 0), radius * 0.62, 12, 7, 0.98F, 0.84F, 0.34F, 0.72F * fade);
            for (int i = 0; i < 3; i++)
            {
                double phase = age * (0.08 + i * 0.02) + i;
                // Tilts of 0, π/3 and 2π/3 spread the three vertical rings 60 degrees apart around
                // the vertical axis. Each ring is slightly larger and spins faster than the one
                // before.
                ringVertical(b, radius * (1.05 + i * 0.12), 0.035, 16, phase, i * Math.PI / 3.0,
                        1.0F, 0.88F, 0.42F, 0.58F * fade);
            }
            for (int i = 0; i < 7; i++)
            {
                double angle = age * 0.07 + i * 2.399963;
                double lobeRadius = radius * (0.24 + 0.05 * Math.sin(age * 0.19 + i));
                Vec3d center = new Vec3d(Math.cos(angle) * radius * 0.62, Math.sin(age * 0.16 + i) * radius * 0.18,
                        Math.sin(angle) * radius * 0.62);
                sphere(b, center, lobeRadius, 8, 5, 0.92F, 0.72F, 0.16F, 0.52F * fade);
            }
        }

        /**
         * Predator: a swaying spine of thirteen points along z from -1.5 to 1.5, with a fin spike
         * on each point, a head with two mirrored horns beyond the front end, and three ripple
         * rings under the body.
         */
        private static void renderPredator(BufferBuilder b, float age, float progress)
        {
            float fade = Math.min(1.0F, age / 3.0F) * Math.min(1.0F, (1.0F - progress) * 8.0F);
            Vec3d previous = null;
            for (int i = -6; i <= 6; i++)
            {
                double z = i * 0.25;
                double sway = Math.sin(age * 0.24 + i * 0.73) * 0.20;
                // Height rises toward the middle: i = 0 gives 0.25 and i = ±6 gives 0.10. Fin
                // height follows the same pattern, from 0.48 at the ends to 0.84 at the center.
                Vec3d spine = new Vec3d(sway, 0.10 + (6 - Math.abs(i)) * 0.025, z);
                // previous is null only for the first point, so twelve tubes link the thirteen
                // spine points.
                if (previous != null) tubeSegment(b, previous, spine, 0.19, 0.21, 6, 0.25F, 0.31F, 0.16F, 0.72F * fade);
                previous = spine;
                Vec3d fin = spine.func_72441_c(Math.sin(i * 0.6) * 0.08, 0.48 + (6 - Math.abs(i)) * 0.060, 0.05);
                spike(b, spine, fin, 0.14, 5, 0.45F, 0.52F, 0.26F, 0.78F * fade);
            }

            // The head sits at z 1.72, past the last spine point at 1.5. The two horns below
            // mirror each other by flipping the sign of x.
            Vec3d head = new Vec3d(Math.sin(age * 0.19) * 0.20, 0.20, 1.72);
            sphere(b, head, 0.34, 8, 5, 0.30F, 0.39F, 0.19F, 0.80F * fade);
            spike(b, head.func_72441_c(-0.18, 0.08, 0.08), head.func_72441_c(-0.34, 0.25, 0.38), 0.08, 4, 0.72F, 0.86F, 0.48F, 0.80F * fade);
            spike(b, head.func_72441_c(0.18, 0.08, 0.08), head.func_72441_c(0.34, 0.25, 0.38), 0.08, 4, 0.72F, 0.86F, 0.48F, 0.80F * fade);
            for (int wave = 0; wave < 3; wave++)
            {
                ring(b, new Vec3d(0, 0.025 + wave * 0.006, -0.25), 0.62 + wave * 0.42,
                        0.055, 24, age * (0.025 + wave * 0.006), 0.42F, 0.36F, 0.22F, (0.46F - wave * 0.08F) * fade);
            }
        }

        /**
         * Shedding: two mirrored halves of ribs and membranes peel apart as progress rises, with
         * scraps drifting outward. Alpha fades linearly over the whole life and also reaches full
         * after 3 ticks.
         */
        private static void renderShedding(BufferBuilder b, float radius, float age, float progress)
        {
            float fade = Math.min(1.0F, age / 3.0F) * (1.0F - progress);
            // The gap grows from 0.25 at progress 0 to 1.5 at progress 1.
            double opening = 0.25 + progress * 1.25;
            for (int side = -1; side <= 1; side += 2)
            {
                for (int rib = 0; rib < 9; rib++)
                {
                    double t = rib / 8.0;
                    double yy = 0.10 + t * 1.72;
                    // The body is widest at t = 0.48, at 0.78 of the radius, and narrower toward
                    // the ends; t = 0 gives about 0.578 of the radius. The peel grows with t, so
                    // upper ribs swing farther out.
                    double body = radius * (0.78 - Math.abs(t - 0.48) * 0.42);
                    double peel = side * opening * (0.32 + t * 0.68);
                    Vec3d inner = new Vec3d(peel, yy, -body * 0.48);
                    Vec3d outer = new Vec3d(peel + side * body, yy + 0.08, body * 0.30);
                    tubeSegment(b, inner, outer, 0.045, 0.075, 5, 0.70F, 0.89F, 0.62F, 0.72F * fade);
                    // Membranes start from the second rib, nine ribs giving eight membranes per
                    // side.
                    if (rib > 0)
                    {
                        Vec3d membrane = new Vec3d(peel + side * body * 0.68, yy - 0.12, -body * 0.20);
                        ribbon(b, inner, membrane, 0.095, 0.028, 0.77F, 0.98F, 0.69F, 0.42F * fade);
                    }
                }
            }
            for (int i = 0; i < 10; i++)
            {
                double a = i * 2.399963 + age * 0.045;
                // Scrap orbit widens from 0.72 to 1.62 of the radius as progress goes from 0 to 1,
                // and the scraps also rise by up to 0.55.
                double r = radius * (0.72 + progress * 0.90);
                Vec3d scrap = new Vec3d(Math.cos(a) * r, 0.22 + (i % 5) * 0.31 + progress * 0.55, Math.sin(a) * r);
                sphere(b, scrap, 0.055 + (i % 3) * 0.018, 6, 4, 0.84F, 1.0F, 0.77F, 0.50F * fade);
            }
        }

        /**
         * Viscous splash: fourteen droplets thrown outward, each tied to the ground by a ribbon,
         * plus a ring marking the spread. The caller supplies the color, so one shape serves two
         * kinds.
         */
        private static void renderViscousSplash(BufferBuilder b, float radius, float age, float progress,
                float red, float green, float blue)
        {
            float fade = Math.min(1.0F, age / 2.0F) * (1.0F - progress);
            // Spread grows from 0.28 of the radius to 1.14 of it. Each droplet sits at 0.28 to
            // 0.93 of that spread, depending on i % 6.
            double spread = radius * (0.28 + progress * 0.86);
            for (int i = 0; i < 14; i++)
            {
                double angle = i * 2.399963 + age * 0.025;
                double distance = spread * (0.28 + (i % 6) * 0.13);
                double size = Math.max(0.06, radius * (0.13 - (i % 4) * 0.014));
                // sin(progress × π) is zero at the start and end of life and peaks halfway, so
                // droplets rise and fall back once.
                double lift = Math.sin(progress * Math.PI) * (0.25 + (i % 3) * 0.13);
                Vec3d center = new Vec3d(Math.cos(angle) * distance, lift, Math.sin(angle) * distance);
                sphere(b, center, size, 8, 5, red, green, blue, 0.68F * fade);
                ribbon(b, new Vec3d(Math.cos(angle) * distance * 0.35, 0.015, Math.sin(angle) * distance * 0.35), center,
                        size * 0.5, size * 0.18, red, green, blue, 0.46F * fade);
            }
            ring(b, new Vec3d(0, 0.025, 0), spread, radius * 0.045, 28, age * 0.025, red, green, blue, 0.58F * fade);
        }

        /**
         * Nothing is bound here, since drawing has texturing disabled and uses vertex colors only.
         */
        @Override
        protected ResourceLocation func_110775_a(SageTechniqueEntity entity)
        {
            return null;
        }
    }

    /**
     * Writes one vertex in the position-then-color order that the batch format expects, then ends
     * it.
     */
    private static void vertex(BufferBuilder b, Vec3d p, float r, float g, float blue, float a)
    {
        b.func_181662_b(p.field_72450_a, p.field_72448_b, p.field_72449_c).func_181666_a(r, g, blue, a).func_181675_d();
    }

    private static void tri(BufferBuilder b, Vec3d a, Vec3d c, Vec3d d, float r, float g, float blue, float alpha)
    {
        vertex(b, a, r, g, blue, alpha); vertex(b, c, r, g, blue, alpha); vertex(b, d, r, g, blue, alpha);
    }

    /**
     * Splits the quad along the a–d diagonal, so the corners must be given in order around the
     * edge. Crossed corners would give overlapping triangles.
     */
    private static void quad(BufferBuilder b, Vec3d a, Vec3d c, Vec3d d, Vec3d e, float r, float g, float blue, float alpha)
    {
        tri(b, a, c, d, r, g, blue, alpha);
        tri(b, a, d, e, r, g, blue, alpha);
    }

    /**
     * Flat horizontal annulus at the center's height. width is a half-width, so the band spans
     * radius - width to radius + width. phase rotates where the segments start.
     */
    private static void ring(BufferBuilder b, Vec3d center, double radius, double width, int segments, double phase,
            float r, float g, float blue, float alpha)
    {
        for (int i = 0; i < segments; i++)
        {
            double a0 = Math.PI * 2.0 * i / segments + phase;
            double a1 = Math.PI * 2.0 * (i + 1) / segments + phase;
            quad(b,
                    center.func_72441_c(Math.cos(a0) * (radius - width), 0, Math.sin(a0) * (radius - width)),
                    center.func_72441_c(Math.cos(a1) * (radius - width), 0, Math.sin(a1) * (radius - width)),
                    center.func_72441_c(Math.cos(a1) * (radius + width), 0, Math.sin(a1) * (radius + width)),
                    center.func_72441_c(Math.cos(a0) * (radius + width), 0, Math.sin(a0) * (radius + width)),
                    r, g, blue, alpha);
        }
    }

    /**
     * Annulus in a vertical plane through the local origin, spanned by the horizontal direction at
     * angle tilt and the world up axis. It takes no center, so it is always centered on the
     * entity.
     */
    private static void ringVertical(BufferBuilder b, double radius, double width, int segments, double phase,
            double tilt, float r, float g, float blue, float alpha)
    {
        Vec3d u = new Vec3d(Math.cos(tilt), 0, Math.sin(tilt));
        Vec3d v = new Vec3d(0, 1, 0);
        for (int i = 0; i < segments; i++)
        {
            double a0 = Math.PI * 2.0 * i / segments + phase;
            double a1 = Math.PI * 2.0 * (i + 1) / segments + phase;
            Vec3d n0 = u.func_186678_a(Math.cos(a0)).func_178787_e(v.func_186678_a(Math.sin(a0)));
            Vec3d n1 = u.func_186678_a(Math.cos(a1)).func_178787_e(v.func_186678_a(Math.sin(a1)));
            quad(b, n0.func_186678_a(radius - width), n1.func_186678_a(radius - width), n1.func_186678_a(radius + width), n0.func_186678_a(radius + width),
                    r, g, blue, alpha);
        }
    }

    /**
     * UV sphere: latitude bands from the south pole (-π/2) to the north pole, each cut into
     * longitude slices. The triangle count is longitude × latitude × 2.
     */
    private static void sphere(BufferBuilder b, Vec3d center, double radius, int longitude, int latitude,
            float r, float g, float blue, float alpha)
    {
        for (int y = 0; y < latitude; y++)
        {
            double p0 = -Math.PI / 2.0 + Math.PI * y / latitude;
            double p1 = -Math.PI / 2.0 + Math.PI * (y + 1) / latitude;
            for (int x = 0; x < longitude; x++)
            {
                double a0 = Math.PI * 2.0 * x / longitude;
                double a1 = Math.PI * 2.0 * (x + 1) / longitude;
                Vec3d q0 = spherePoint(center, radius, p0, a0);
                Vec3d q1 = spherePoint(center, radius, p0, a1);
                Vec3d q2 = spherePoint(center, radius, p1, a1);
                Vec3d q3 = spherePoint(center, radius, p1, a0);
                quad(b, q0, q1, q2, q3, r, g, blue, alpha);
            }
        }
    }

    /**
     * Pitch is measured from the horizontal plane and yaw around the vertical axis, so pitch ±π/2
     * gives the poles whatever the yaw.
     */
    private static Vec3d spherePoint(Vec3d center, double radius, double pitch, double yaw)
    {
        double cp = Math.cos(pitch);
        return center.func_72441_c(Math.cos(yaw) * cp * radius, Math.sin(pitch) * radius, Math.sin(yaw) * cp * radius);
    }

    /**
     * Open cone with no base cap, made of sides triangles fanning from a base circle to the tip.
     */
    private static void spike(BufferBuilder b, Vec3d base, Vec3d tip, double radius, int sides,
            float r, float g, float blue, float alpha)
    {
        Vec3d axis = tip.func_178788_d(base);
        // Base and tip less than 0.001 apart (squared length under 1e-6) have no usable axis, so
        // nothing is drawn.
        if (axis.func_189985_c() < 1.0e-6) return;
        Vec3d direction = axis.func_72432_b();
        // Crossing with world up gives a vector perpendicular to the axis. A vertical axis makes
        // that cross product zero, so the x axis is used instead. A second cross product then
        // completes the frame for the base circle.
        Vec3d u = direction.func_72431_c(new Vec3d(0, 1, 0));
        if (u.func_189985_c() < 1.0e-6) u = new Vec3d(1, 0, 0);
        u = u.func_72432_b();
        Vec3d v = direction.func_72431_c(u).func_72432_b();
        for (int i = 0; i < sides; i++)
        {
            double a0 = Math.PI * 2.0 * i / sides;
            double a1 = Math.PI * 2.0 * (i + 1) / sides;
            Vec3d p0 = base.func_178787_e(u.func_186678_a(Math.cos(a0) * radius)).func_178787_e(v.func_186678_a(Math.sin(a0) * radius));
            Vec3d p1 = base.func_178787_e(u.func_186678_a(Math.cos(a1) * radius)).func_178787_e(v.func_186678_a(Math.sin(a1) * radius));
            tri(b, p0, p1, tip, r, g, blue, alpha);
        }
    }

    /**
     * Open-ended frustum between two points with separate end radii, built on the same
     * perpendicular frame as spike. Equal radii give a cylinder.
     */
    private static void tubeSegment(BufferBuilder b, Vec3d from, Vec3d to, double fromRadius, double toRadius, int sides,
            float r, float g, float blue, float alpha)
    {
        Vec3d axis = to.func_178788_d(from);
        if (axis.func_189985_c() < 1.0e-6) return;
        Vec3d direction = axis.func_72432_b();
        Vec3d u = direction.func_72431_c(new Vec3d(0, 1, 0));
        if (u.func_189985_c() < 1.0e-6) u = new Vec3d(1, 0, 0);
        u = u.func_72432_b();
        Vec3d v = direction.func_72431_c(u).func_72432_b();
        for (int i = 0; i < sides; i++)
        {
            double a0 = Math.PI * 2.0 * i / sides;
            double a1 = Math.PI * 2.0 * (i + 1) / sides;
            Vec3d f0 = from.func_178787_e(u.func_186678_a(Math.cos(a0) * fromRadius)).func_178787_e(v.func_186678_a(Math.sin(a0) * fromRadius));
            Vec3d f1 = from.func_178787_e(u.func_186678_a(Math.cos(a1) * fromRadius)).func_178787_e(v.func_186678_a(Math.sin(a1) * fromRadius));
            Vec3d t1 = to.func_178787_e(u.func_186678_a(Math.cos(a1) * toRadius)).func_178787_e(v.func_186678_a(Math.sin(a1) * toRadius));
            Vec3d t0 = to.func_178787_e(u.func_186678_a(Math.cos(a0) * toRadius)).func_178787_e(v.func_186678_a(Math.sin(a0) * toRadius));
            quad(b, f0, f1, t1, t0, r, g, blue, alpha);
        }
    }

    /**
     * Single flat quad tapering from fromWidth to toWidth, both half-widths. It spreads sideways
     * along a horizontal direction perpendicular to its length, or along x when it runs
     * vertically, and it is skipped when both ends nearly coincide.
     */
    private static void ribbon(BufferBuilder b, Vec3d from, Vec3d to, double fromWidth, double toWidth,
            float r, float g, float blue, float alpha)
    {
        Vec3d direction = to.func_178788_d(from);
        if (direction.func_189985_c() < 1.0e-6) return;
        Vec3d side = direction.func_72432_b().func_72431_c(new Vec3d(0, 1, 0));
        if (side.func_189985_c() < 1.0e-6) side = new Vec3d(1, 0, 0);
        side = side.func_72432_b();
        quad(b, from.func_178788_d(side.func_186678_a(fromWidth)), from.func_178787_e(side.func_186678_a(fromWidth)),
                to.func_178787_e(side.func_186678_a(toWidth)), to.func_178788_d(side.func_186678_a(toWidth)), r, g, blue, alpha);
    }
}
