/*
 * Draws the client-side look of each NatureVfxEntity as untextured, translucent, full-bright
 * triangles built on the fly from simple geometry rather than models or textures. The render entry
 * works out the effect's age and a closing fade. It sets up and later restores GL state with begin
 * and end, opens one triangle buffer, and hands it to the shape routine chosen by the entity's
 * kind. Each shape routine builds its look from a few primitives: tube, crystal, crystalBall,
 * ring, coneShell, chainLink and castShard. Every primitive goes down through quad, tri and v, so
 * the buffer always receives whole triangles. Kinds 20 and 21 also read style, motif, strength and
 * variant, and colour themselves from the shared CAST_COLORS palette.
 */
package com.dalnevo.jutsus.nature;

import java.util.Arrays;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * Not meant to be created; its only public entry point is register, and all drawing lives in the
 * nested renderer.
 */
@SideOnly(Side.CLIENT)
public final class NatureVfxClient {
    /**
     * World up axis, used to build frames that stay level and as the fallback direction for tubes
     * and crystals.
     */
    private static final Vec3d UP = new Vec3d(0.0D, 1.0D, 0.0D);
    /**
     * Unit X axis, used as the first axis of floor rings and as the fallback when a vector
     * collapses to zero length.
     */
    private static final Vec3d X = new Vec3d(1.0D, 0.0D, 0.0D);
    /**
     * Unit Z axis, used as the second axis of floor rings and as the fallback forward direction
     * when an end point matches the entity position.
     */
    private static final Vec3d Z = new Vec3d(0.0D, 0.0D, 1.0D);
    /**
     * Palette of 21 RGB triples indexed by style. Every reader clamps the style to 0..20 first, so
     * a style outside that range reuses the first or last row.
     */
    private static final int[][] CAST_COLORS = {
            {255, 103, 24}, {42, 158, 244}, {154, 111, 58}, {219, 247, 238},
            {54, 130, 255}, {166, 229, 255}, {255, 102, 196}, {221, 246, 244},
            {242, 239, 226}, {119, 210, 82}, {74, 66, 96}, {255, 211, 47},
            {74, 46, 106}, {93, 190, 255}, {242, 107, 127}, {255, 172, 39},
            {236, 224, 193}, {34, 28, 49}, {231, 197, 78}, {226, 236, 221},
            {255, 211, 103}
    };

    /**
     * Private so the class stays a static holder.
     */
    private NatureVfxClient() {
    }

    /**
     * Binds a VfxRenderer factory to the entity class in Forge's registry, so every
     * NatureVfxEntity is drawn by the renderer below.
     */
    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(NatureVfxEntity.class,
                VfxRenderer::new);
    }

    /**
     * Single renderer instance shared by all effect entities. Its two fields carry state from
     * begin to end, so the two calls must stay paired within one render call.
     */
    private static final class VfxRenderer extends Render<NatureVfxEntity> {
        /**
         * Lightmap coordinates in effect before begin forced full brightness; end writes them
         * back.
         */
        private float previousLightX;
        private float previousLightY;

        /**
         * Called through the method reference in register with the game's render manager.
         */
        VfxRenderer(RenderManager manager) {
            super(manager);
            // A shadow size of zero stops the base renderer from drawing a ground shadow under the
            // effect.
            this.field_76989_e = 0.0F;
        }

        /**
         * Works out timing, positions the drawing at the entity's interpolated offset (x, y, z),
         * and routes to one shape routine per kind. All shape coordinates are relative to that
         * offset. Unknown kinds draw an empty buffer.
         */
        @Override
        public void func_76986_a(NatureVfxEntity entity, double x, double y, double z,
                float yaw,
                float partialTicks) {
            // Adds the partial tick to the whole ticks lived, so motion stays smooth between game
            // ticks; for example, 10 ticks lived plus 0.25 gives an age of 10.25.
            float age = entity.field_70173_aa + partialTicks;
            int kind = entity.getKind();
            // Kinds 4, 7, 12 and 21 get no closing fade, and their routines mostly ignore it
            // (addonCharge and the aura kinds take no fade parameter at all).
            boolean continuous = kind == 4 || kind == 7 || kind == 12 || kind == 21;
            // Fades out over the last eight ticks of the lifetime. With a lifetime of 40 at age
            // 36, (40 − 36) / 8 = 0.5, so an alpha of 185 becomes 92. Values stay at 1 before that
            // window and at 0 past the end.
            float fade = continuous
                    ? 1.0F
                    : MathHelper.func_76131_a((entity.getLifetime() - age) / 8.0F, 0.0F,
                    1.0F);
            // begin pushes state before the try, so end in the finally block always pops it, even
            // if a shape routine throws.
            begin(x, y, z);
            try {
                // Kind 12 is turned to follow its owner's body. If the owner id does not resolve
                // to a living entity, the geometry keeps the world orientation.
                if (kind == 12) {
                    Entity owner = entity.field_70170_p.func_73045_a(entity.getOwnerId());
                    if (owner instanceof EntityLivingBase) {
                        EntityLivingBase living = (EntityLivingBase) owner;
                        // Interpolates between last tick's and this tick's body yaw using the same
                        // partial tick as age, so the rotation does not step once per tick.
                        float body = living.field_70760_ar
                                + (living.field_70761_aq - living.field_70760_ar)
                                * partialTicks;
                        // Rotates about the vertical axis by the negative yaw in degrees. It
                        // happens inside the matrix that begin pushed, so end undoes it along with
                        // the translation.
                        GlStateManager.func_179114_b(-body, 0.0F, 1.0F, 0.0F);
                    }
                }
                // All shapes share this one buffer. It is opened in triangle mode with position
                // and colour only, which matches v writing exactly a position and a colour per
                // vertex.
                BufferBuilder b = Tessellator.func_178181_a().func_178180_c();
                b.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
                // Each case passes age, and most pass fade. The continuous kinds take only what
                // they use.
                switch (kind) {
                    case 0:
                        boilBurst(b, entity, age, fade);
                        break;
                    case 1:
                        corrosiveField(b, entity, age, fade);
                        break;
                    case 2:
                        frostCage(b, entity, age, fade);
                        break;
                    case 3:
                        absoluteSlash(b, entity, age, fade);
                        break;
                    case 4:
                        iceAura(b, age);
                        break;
                    case 5:
                        steamJet(b, entity, age, fade);
                        break;
                    case 6:
                        boilingPrison(b, entity, age, fade);
                        break;
                    case 7:
                        iceSnowflakes(b, age);
                        break;
                    case 8:
                        inkBind(b, entity, age, fade);
                        break;
                    case 9:
                        inkOcean(b, entity, age, fade);
                        break;
                    case 10:
                        inkTentacles(b, entity, age, fade);
                        break;
                    case 11:
                        chainBind(b, entity, age, fade);
                        break;
                    case 12:
                        chainArmor(b, age);
                        break;
                    case 13:
                        monkeySeal(b, entity, age, fade);
                        break;
                    case 14:
                        staffRide(b, age, fade);
                        break;
                    case 15:
                        nyoiSweep(b, entity, age, fade);
                        break;
                    case 16:
                        nyoiPole(b, entity, age, fade);
                        break;
                    case 17:
                        fourNatures(b, entity, age, fade);
                        break;
                    case 18:
                        hairCloneBurst(b, entity, age, fade);
                        break;
                    case 19:
                        adamantineGuard(b, entity, age, fade);
                        break;
                    case 20:
                        addonCast(b, entity, age, fade);
                        break;
                    case 21:
                        addonCharge(b, entity, age);
                        break;
                    default:
                        break;
                }
                // Sends the whole buffer to the GPU in one draw, after every routine has added its
                // triangles and while begin's state is still active.
                Tessellator.func_178181_a().func_78381_a();
            } finally {
                // Restores the lightmap, matrix and GL attributes pushed in begin.
                end();
            }
        }

        /**
         * Shoots a hollow cone of boiling spray from the entity toward its end point, with a
         * bright core and six spiralling streams.
         */
        private void boilBurst(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            // Gives the end point relative to the entity, which matches the translated frame that
            // begin set up.
            Vec3d delta = e.getEnd().func_178786_a(e.field_70165_t, e.field_70163_u, e.field_70161_v);
            // The unit direction of travel, falling back to +Z when the end point matches the
            // entity position.
            Vec3d forward = safe(delta, Z);
            Vec3d right = perpendicular(forward);
            // Completes an orthonormal frame (forward, right, up), so the cone and spirals can be
            // laid out with cosine and sine around the forward axis.
            Vec3d up = right.func_72431_c(forward).func_72432_b();
            // The cone grows to its full length over four ticks; at age 2 it reaches half the
            // distance to the end point.
            double reach = delta.func_72433_c() * MathHelper.func_76131_a(age / 4.0F, 0.0F,
                    1.0F);
            double maxRadius = e.getRadius();

            // Two shells are drawn with twists of opposite sign, so they turn against each other.
            // The inner one is slightly shorter and narrower and has a higher alpha.
            coneShell(b, forward, right, up, reach, maxRadius, age * 0.05, 18,
                    236, 210, 178, (int) (70.0F * fade));
            coneShell(b, forward, right, up, reach * 0.92, maxRadius * 0.55,
                    -age * 0.07, 14,
                    255, 244, 226, (int) (120.0F * fade));

            // The core ball sits a little way along forward, at 22% of the radius, and is half the
            // radius across.
            crystalBall(b, forward.func_186678_a(maxRadius * 0.22), maxRadius * 0.50,
                    255, 249, 232, (int) (215.0F * fade));

            // Six spirals are spaced evenly around the axis and turn with age. Each sweeps 2.1
            // radians of twist from the apex to the cone mouth while opening out to 85% of the
            // radius.
            for (int i = 0; i < 6; i++) {
                double a0 = Math.PI * 2.0D * i / 6.0D + age * 0.09D;
                Vec3d[] path = new Vec3d[6];
                double[] radii = new double[6];
                for (int s = 0; s < 6; s++) {
                    double t = s / 5.0D;
                    double spin = a0 + t * 2.1D;
                    double ring = maxRadius * t * 0.85D;
                    path[s] = forward.func_186678_a(reach * t)
                            .func_178787_e(right.func_186678_a(Math.cos(spin) * ring))
                            .func_178787_e(up.func_186678_a(Math.sin(spin) * ring));
                    // The tube tapers from 0.15 at the apex to 0.0525 at the mouth.
                    radii[s] = 0.15D * (1.0D - t * 0.65D);
                }
                tube(b, path, radii, 5, 255, 206, 140, (int) (170.0F * fade));
            }
        }

        /**
         * Spreads a wobbling disc of ground acid that grows over seven ticks, with a rim ring,
         * rising bubbles and faint rising wisps.
         */
        private void corrosiveField(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            double radius = e.getRadius()
                    * MathHelper.func_76131_a(age / 7.0F, 0.0F, 1.0F);
            // The number of rim points shared by the fan triangles and the rim ring.
            int edge = 30;
            for (int i = 0; i < edge; i++) {
                double a0 = 2.0D * Math.PI * i / edge;
                double a1 = 2.0D * Math.PI * (i + 1) / edge;
                // The rim radius swings between 0.86 and 1.0 of the current radius. Neighbouring
                // segments compute the shared edge with the same formula, so the fan stays closed.
                double r0 = radius * (0.93D + Math.sin(i * 1.7D + age * 0.04D) * 0.07D);
                double r1 = radius * (0.93D + Math.sin((i + 1) * 1.7D + age * 0.04D) * 0.07D);
                double h0 = 0.05D + Math.sin(i * 2.3D + age * 0.08D) * 0.04D;
                double h1 = 0.05D + Math.sin((i + 1) * 2.3D + age * 0.08D) * 0.04D;
                // Fan triangle from a centre point slightly raised above the floor out to two rim
                // points.
                tri(b, new Vec3d(0.0D, 0.06D, 0.0D),
                        new Vec3d(Math.cos(a0) * r0, h0, Math.sin(a0) * r0),
                        new Vec3d(Math.cos(a1) * r1, h1, Math.sin(a1) * r1),
                        104, 132, 48, (int) (185.0F * fade));
            }
            ring(b, new Vec3d(0.0D, 0.10D, 0.0D), X, Z, radius, 0.14D, edge,
                    186, 214, 92, (int) (215.0F * fade));

            // Nine bubbles each rise and swell then shrink, on their own phase offset.
            for (int i = 0; i < 9; i++) {
                // The phase loops from 0 to 1 about every 28.6 ticks (1 / 0.035), and each bubble
                // is offset by 0.31 per index.
                double phase = (age * 0.035D + i * 0.31D) % 1.0D;
                double angle = i * 2.399963D;
                // The integer remainder scatters starting distances. For i = 1, 37 % 79 = 37 gives
                // 0.52 of the radius; for i = 2, 74 gives 0.89; for i = 3, 111 % 79 = 32 gives
                // 0.47.
                double dist = radius * (0.15D + (i * 37 % 79) / 100.0D);
                Vec3d c = new Vec3d(Math.cos(angle) * dist, 0.1D + phase * 0.5D,
                        Math.sin(angle) * dist);
                // The size is zero at phase 0 and 1 and peaks at 0.30 halfway, so crystalBall
                // skips each bubble as it wraps around.
                double size = 0.30D * Math.sin(Math.PI * phase);
                crystalBall(b, c, size, 198, 226, 116, (int) (200.0F * fade));
            }
            // Five vertical tubes 2.4 tall, widening from 0.14 to 0.48, swaying with age. Their
            // low alpha keeps them faint.
            for (int i = 0; i < 5; i++) {
                double angle = i * 2.0D * Math.PI / 5.0D + age * 0.02D;
                double dist = radius * 0.62D;
                Vec3d[] path = new Vec3d[5];
                double[] radii = new double[5];
                for (int s = 0; s < 5; s++) {
                    double t = s / 4.0D;
                    double sway = Math.sin(age * 0.10D + i + t * 3.0D) * 0.30D;
                    path[s] = new Vec3d(Math.cos(angle) * dist + sway, 0.1D + t * 2.4D,
                            Math.sin(angle) * dist + sway);
                    radii[s] = 0.14D + t * 0.34D;
                }
                tube(b, path, radii, 6, 208, 226, 150, (int) (50.0F * fade));
            }
        }

        /**
         * Draws a jet pointing straight down from the entity: a core ball, a widening plume tube
         * and two counter-rotating spirals. It has no growth phase, so it is full size from the
         * first frame.
         */
        private void steamJet(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            double r = e.getRadius();
            crystalBall(b, new Vec3d(0.0D, -0.15D, 0.0D), r * 0.55D,
                    255, 250, 236, (int) (225.0F * fade));
            Vec3d[] plume = new Vec3d[6];
            double[] plumeR = new double[6];
            for (int s = 0; s < 6; s++) {
                double t = s / 5.0D;
                // The plume runs from y = −0.2 down to −3.5, and its radius widens from 0.34 to
                // 1.49 of the effect radius.
                plume[s] = new Vec3d(0.0D, -0.2D - t * 3.3D, 0.0D);
                plumeR[s] = r * (0.34D + t * 1.15D);
            }
            tube(b, plume, plumeR, 10, 252, 232, 200, (int) (95.0F * fade));
            // Two spirals where i = 0 turns one way and i = 1 the other, started half a turn apart
            // by adding i × π.
            for (int i = 0; i < 2; i++) {
                double dir = i == 0 ? 1.0D : -1.0D;
                Vec3d[] path = new Vec3d[8];
                double[] radii = new double[8];
                for (int s = 0; s < 8; s++) {
                    double t = s / 7.0D;
                    // Each spiral makes 6 radians of turn along its length, and age spins the
                    // whole shape.
                    double spin = dir * (age * 0.16D + t * 6.0D) + i * Math.PI;
                    double ring = r * (0.35D + t * 0.95D);
                    path[s] = new Vec3d(Math.cos(spin) * ring, -0.15D - t * 3.1D,
                            Math.sin(spin) * ring);
                    radii[s] = 0.16D * (1.0D - t * 0.55D);
                }
                tube(b, path, radii, 5, 255, 214, 158, (int) (190.0F * fade));
            }
        }

        /**
         * Builds a glowing sphere that rests on the ground, with latitude bands and six turning
         * meridian rings.
         */
        private void boilingPrison(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            // Clamping to at least 0.2 means the sphere starts at a fifth of its full size instead
            // of from nothing, reaching full size at age 5.
            double radius = e.getRadius()
                    * MathHelper.func_76131_a(age / 5.0F, 0.2F, 1.0F);
            // The centre is raised by one radius, so the bottom of the sphere touches y = 0 as it
            // grows.
            Vec3d centre = new Vec3d(0.0D, radius, 0.0D);
            crystalBall(b, centre, radius * 0.95D, 250, 226, 190,
                    (int) (85.0F * fade));
            crystalBall(b, centre, radius * 0.50D, 255, 240, 214,
                    (int) (120.0F * fade));
            // Bands 1 to 4 sit at latitudes −π/2 + π·band/5, skipping the poles. The green channel
            // drops by 8 per band.
            for (int band = 1; band < 5; band++) {
                double lat = -Math.PI / 2.0D
                        + Math.PI * band / 5.0D;
                ring(b, new Vec3d(0.0D, radius + Math.sin(lat) * radius, 0.0D),
                        X, Z, Math.cos(lat) * radius, 0.06D, 22,
                        255, 206 - band * 8, 140, (int) (200.0F * fade));
            }
            // Six vertical rings whose axis turns around the up direction, 60° apart and slowly
            // spinning with age.
            for (int i = 0; i < 6; i++) {
                double a = i * Math.PI / 3.0D + age * 0.02D;
                Vec3d axis = new Vec3d(Math.cos(a), 0.0D, Math.sin(a));
                ring(b, centre, axis, UP, radius, 0.05D, 20,
                        255, 176, 96, (int) (185.0F * fade));
            }
        }

        /**
         * Raises eight ice spikes from a ring on the floor that lean in toward a point above the
         * centre, with inner highlights, side barbs, arcs joining the tips and a floor ring.
         */
        private void frostCage(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            double radius = e.getRadius();
            // Eased growth over seven ticks, so spikes start slow, speed up, then settle.
            double grow = ease(MathHelper.func_76131_a(age / 7.0F, 0.0F, 1.0F));
            int spikes = 8;
            Vec3d[] tips = new Vec3d[spikes];
            for (int i = 0; i < spikes; i++) {
                double angle = i * Math.PI * 2.0D / spikes;
                Vec3d base = new Vec3d(Math.cos(angle) * radius * grow, 0.0D,
                        Math.sin(angle) * radius * grow);
                // Tips sit close to the axis (16% of the radius), with every other tip 0.45
                // higher, and all scale with growth.
                Vec3d tip = new Vec3d(Math.cos(angle) * radius * 0.16D,
                        (3.2D + (i % 2) * 0.45D) * grow,
                        Math.sin(angle) * radius * 0.16D);
                // Tips are kept so the second loop can join neighbours once all are known.
                tips[i] = tip;
                crystal(b, base, tip, 0.30D * grow, 6, 74, 156, 232,
                        (int) (225.0F * fade));
                // The highlight crystal starts 8% of the way up the main spike and shares its tip,
                // so it shows as a lighter core.
                crystal(b, base.func_178787_e(tip.func_178788_d(base).func_186678_a(0.08D)), tip,
                        0.12D * grow, 5, 214, 246, 255,
                        (int) (245.0F * fade));
                // The barb grows from the spike's midpoint, outward and upward along the spike's
                // own angle.
                Vec3d mid = base.func_178787_e(tip.func_178788_d(base).func_186678_a(0.45D));
                Vec3d barb = mid.func_178787_e(new Vec3d(Math.cos(angle), 0.40D,
                        Math.sin(angle)).func_186678_a(0.85D * grow));
                crystal(b, mid, barb, 0.11D * grow, 5, 128, 200, 248,
                        (int) (215.0F * fade));
            }
            // Joins each tip to the next, wrapping the last back to the first with the modulo, to
            // close the crown.
            for (int i = 0; i < spikes; i++) {
                Vec3d from = tips[i];
                Vec3d to = tips[(i + 1) % spikes];
                Vec3d[] arc = new Vec3d[4];
                double[] radii = new double[4];
                for (int s = 0; s < 4; s++) {
                    double t = s / 3.0D;
                    // Each four-point arc follows the straight line between tips and is lifted by
                    // sin(π·t) × 0.28, about 0.24 at the two inner points.
                    arc[s] = from.func_178787_e(to.func_178788_d(from).func_186678_a(t))
                            .func_72441_c(0.0D,
                                    Math.sin(Math.PI * t) * 0.28D, 0.0D);
                    radii[s] = 0.055D;
                }
                tube(b, arc, radii, 4, 206, 240, 255, (int) (200.0F * fade));
            }
            ring(b, new Vec3d(0.0D, 0.04D, 0.0D), X, Z, radius * grow, 0.12D,
                    26, 136, 204, 246, (int) (185.0F * fade));
        }

        /**
         * Sweeps a crescent blade toward the end point over three ticks, adds a bright rim, a
         * piercing spike from age 1 and small shards along the drawn part.
         */
        private void absoluteSlash(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            Vec3d delta = e.getEnd().func_178786_a(e.field_70165_t, e.field_70163_u, e.field_70161_v);
            Vec3d forward = safe(delta, Z);
            Vec3d right = perpendicular(forward);
            Vec3d up = right.func_72431_c(forward).func_72432_b();
            double reach = delta.func_72433_c();
            double sweep = MathHelper.func_76131_a(age / 3.0F, 0.0F, 1.0F);
            // Angular width of the crescent in radians, split evenly either side of the up axis.
            double arcSpan = 1.9477874452256718D;
            double arcRadius = reach * 0.62D;
            // The arc pivots from a point 42% of the way to the end and has a radius of 62% of
            // that distance, so it bulges well past the pivot.
            Vec3d pivot = forward.func_186678_a(reach * 0.42D);
            int segments = 22;
            // How many of the 22 segments the sweep has reached; it may be fractional.
            double drawn = sweep * segments;

            Vec3d prevInner = null;
            Vec3d prevOuter = null;
            // Stops at the reached segment. At sweep 0.5, drawn = 11, so points 0..11 are made and
            // 11 segment pairs are drawn.
            for (int i = 0; i <= segments && i <= drawn; i++) {
                double t = (double) i / segments;
                double a = -arcSpan * 0.5D + arcSpan * t;
                // At a = 0 the direction equals up, so the middle of the crescent points along up,
                // with the ends swinging toward ±right.
                Vec3d dir = up.func_186678_a(Math.cos(a)).func_178787_e(right.func_186678_a(Math.sin(a)));
                double taper = Math.sin(Math.PI * t);
                Vec3d outer = pivot.func_178787_e(dir.func_186678_a(arcRadius));
                // The blade is thinnest at the ends and widest mid-arc. The inner edge pulls in by
                // 0.12 plus up to 0.55 where sin(π·t) peaks.
                Vec3d inner = pivot.func_178787_e(dir.func_186678_a(
                        arcRadius - 0.12D - taper * 0.55D));
                // The first point only seeds the previous edge. After that, each pair of points
                // becomes two quads in opposite vertex order and shade, so each face gets its own
                // tint.
                if (prevInner != null) {
                    quad(b, prevInner, prevOuter, outer, inner,
                            74, 172, 244, (int) (205.0F * fade));
                    quad(b, inner, outer, prevOuter, prevInner,
                            54, 138, 216, (int) (170.0F * fade));
                }
                prevInner = inner;
                prevOuter = outer;
            }

            // The arrays are sized for the full rim of 12 points, but only the slots reached so
            // far are filled.
            Vec3d[] rim = new Vec3d[12];
            double[] rimR = new double[12];
            // The number of rim segments reached. Math.round(0.5 × 11) = 6 gives 7 points at half
            // sweep.
            int rimCount = (int) Math.round(MathHelper.func_151237_a(sweep, 0.0D, 1.0D) * 11.0D);
            for (int s = 0; s <= rimCount; s++) {
                double t = s / 11.0D;
                double a = -arcSpan * 0.5D + arcSpan * t;
                Vec3d dir = up.func_186678_a(Math.cos(a)).func_178787_e(right.func_186678_a(Math.sin(a)));
                rim[s] = pivot.func_178787_e(dir.func_186678_a(arcRadius));
                rimR[s] = 0.055D + Math.sin(Math.PI * t) * 0.05D;
            }
            if (rimCount > 0) {
                // Trimming to the filled slots keeps the unset null entries out of tube, which
                // reads every element. With no segments reached the rim is skipped.
                tube(b, Arrays.copyOf(rim, rimCount + 1),
                        Arrays.copyOf(rimR, rimCount + 1),
                        5, 238, 253, 255, (int) (250.0F * fade));
            }

            // The spike starts at age 1 and reaches the full distance at age 3; at age 2 it is
            // half length.
            double pierce = reach * MathHelper.func_76131_a((age - 1.0F) / 2.0F, 0.0F,
                    1.0F);
            // Skips the spike while it is too short to show.
            if (pierce > 0.05D) {
                Vec3d[] spike = new Vec3d[6];
                double[] spikeR = new double[6];
                for (int s = 0; s < 6; s++) {
                    double t = s / 5.0D;
                    spike[s] = forward.func_186678_a(pierce * t);
                    // The spike radius tapers from 0.25 at the base to 0.03 at the tip, so it
                    // never collapses to zero.
                    spikeR[s] = 0.22D * (1.0D - t) + 0.03D;
                }
                tube(b, spike, spikeR, 6, 200, 236, 255, (int) (230.0F * fade));
                crystal(b, forward.func_186678_a(pierce * 0.7D), forward.func_186678_a(pierce),
                        0.05D, 5, 255, 255, 255, (int) (245.0F * fade));
            }

            // Nine shards at the centres of nine equal slices of the arc. A slice is skipped until
            // the sweep passes its centre, so shards appear in step with the blade.
            for (int i = 0; i < 9; i++) {
                double t = (i + 0.5D) / 9.0D;
                if (t > sweep) {
                    continue;
                }
                double a = -arcSpan * 0.5D + arcSpan * t;
                Vec3d dir = up.func_186678_a(Math.cos(a)).func_178787_e(right.func_186678_a(Math.sin(a)));
                Vec3d root = pivot.func_178787_e(dir.func_186678_a(arcRadius * 0.94D));
                // Shard length varies by i % 3 and its forward lean by i % 2, giving a repeating
                // irregular pattern.
                Vec3d tip = root.func_178787_e(dir.func_186678_a(0.5D + (i % 3) * 0.25D))
                        .func_178787_e(forward.func_186678_a(0.25D + (i % 2) * 0.20D));
                crystal(b, root, tip, 0.07D, 4, 196, 238, 255,
                        (int) (210.0F * fade));
            }
        }

        /**
         * Floats ten small crystals around the entity, with no fade and a fixed alpha of 200.
         */
        private void iceAura(BufferBuilder b, float age) {
            for (int i = 0; i < 10; i++) {
                double angle = i * 2.399963D
                        + age * ((i & 1) == 0 ? 0.01D : -0.008D);
                double radius = 0.68D + (i % 3) * 0.14D;
                // Five height levels, 0.42 apart, chosen by i % 5, each bobbing by up to 0.08.
                double y = 0.18D + (i % 5) * 0.42D
                        + Math.sin(age * 0.06D + i) * 0.08D;
                Vec3d base = new Vec3d(Math.cos(angle) * radius, y,
                        Math.sin(angle) * radius);
                Vec3d tip = base.func_72441_c(Math.cos(angle) * 0.16D, 0.42D + (i % 2) * 0.16D,
                        Math.sin(angle) * 0.16D);
                crystal(b, base, tip, 0.100D + (i % 3) * 0.025D, 5,
                        105, 199, 249, 200);
            }
        }

        /**
         * Lets seven snowflakes drift upward in a loop, swaying in and out on a varying orbit and
         * spinning.
         */
        private void iceSnowflakes(BufferBuilder b, float age) {
            int count = 7;
            for (int i = 0; i < count; i++) {
                // The phase loops about every 55.6 ticks (1 / 0.018). Adding i / count spreads the
                // seven flakes evenly through the cycle.
                double phase = (age * 0.018D + (double) i / count) % 1.0D;
                double angle = i * 2.399963D + age * 0.025D;
                // The orbit radius swings between −0.15 and 0.85. A negative value puts the flake
                // on the opposite side.
                double orbit = 0.35D + 0.50D * Math.sin(age * 0.04D + i * 1.7D);
                Vec3d centre = new Vec3d(Math.cos(angle) * orbit, 0.25D + phase * 2.1D,
                        Math.sin(angle) * orbit);
                // Grows over the first quarter of the cycle, then shrinks. At phase 0.25 the value
                // is 1 × 0.75 = 0.75; it is 0 at both ends.
                double envelope = Math.min(1.0D, phase * 4.0D) * (1.0D - phase);
                double size = (0.22D + 0.05D * Math.sin(age * 0.2D + i)) * envelope;
                // The spin is in degrees. Even flakes turn at +2.5 deg/tick and odd flakes at −4.0
                // deg/tick.
                snowflake(b, centre, size, (float) (age
                        * (2.5D + (i % 2) * 1.5D) * (i % 2 == 0 ? 1.0D : -1.0D)));
            }
        }

        /**
         * Draws one six-armed flake from crystals, each arm with two side barbs.
         */
        private void snowflake(BufferBuilder b, Vec3d centre, double size,
                float spinDeg) {
            // Flakes at the ends of their cycle would be invisible, so nothing is drawn.
            if (size <= 0.001D) {
                return;
            }
            double spin = Math.toRadians(spinDeg);
            // Alpha follows size. A size of 0.22 gives 209, and it is capped at 240.
            int alpha = (int) MathHelper.func_151237_a(size * 950.0D, 0.0D, 240.0D);
            for (int arm = 0; arm < 6; arm++) {
                double angle = spin + arm * (Math.PI / 3.0D);
                // Each arm tilts slightly upward (y = 0.16 before normalising), so the flake is a
                // shallow cone, not a flat disc.
                Vec3d dir = safe(new Vec3d(Math.cos(angle), 0.16D, Math.sin(angle)), Z);
                crystal(b, centre, centre.func_178787_e(dir.func_186678_a(size)), size * 0.11D, 4,
                        214, 242, 255, alpha);
                // Two barbs branch at ±60° from 58% along each arm, each 36% of the size long.
                Vec3d barbBase = centre.func_178787_e(dir.func_186678_a(size * 0.58D));
                for (int side = -1; side <= 1; side += 2) {
                    double barbAngle = angle + side * Math.PI / 3.0D;
                    Vec3d barbDir = safe(new Vec3d(Math.cos(barbAngle), 0.12D,
                            Math.sin(barbAngle)), Z);
                    crystal(b, barbBase, barbBase.func_178787_e(barbDir.func_186678_a(size * 0.36D)),
                            size * 0.055D, 4, 232, 250, 255, alpha);
                }
            }
        }

        /**
         * Wraps five dark coils around and up the target, each with a lighter inner strand, over a
         * dark ground ring.
         */
        private void inkBind(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            // The radius is held to at least 0.5, so a small or zero entity radius still gives
            // visible coils.
            double radius = Math.max(0.5D, e.getRadius());
            double grow = ease(MathHelper.func_76131_a(age / 6.0F, 0.0F, 1.0F));
            int coils = 5;
            for (int i = 0; i < coils; i++) {
                double startAngle = i * 2.0D * Math.PI / coils;
                Vec3d[] path = new Vec3d[8];
                double[] radii = new double[8];
                for (int s = 0; s < 8; s++) {
                    double t = s / 7.0D;
                    double spin = startAngle + t * 3.4D + age * 0.03D;
                    // Each coil tightens from 1.05 to 0.80 of the radius as it climbs to a height
                    // of 2 × grow.
                    double wrap = radius * (1.05D - t * 0.25D);
                    path[s] = new Vec3d(Math.cos(spin) * wrap, t * 2.0D * grow,
                            Math.sin(spin) * wrap);
                    radii[s] = (0.17D - t * 0.09D) * grow;
                }
                tube(b, path, radii, 6, 20, 17, 28, (int) (235.0F * fade));
                // The first tube has already used the full radii, so scaling the same array in
                // place to 45% then gives the thinner inner strand.
                for (int s = 0; s < 8; s++) {
                    radii[s] *= 0.45D;
                }
                tube(b, path, radii, 5, 96, 84, 148, (int) (150.0F * fade));
            }
            // A broad ground ring 0.28 wide at 1.1 × the radius, scaled by growth.
            ring(b, new Vec3d(0.0D, 0.03D, 0.0D), X, Z, radius * 1.1D * grow,
                    0.28D, 24, 16, 14, 24, (int) (215.0F * fade));
        }

        /**
         * Spreads a wide dark pool that grows over ten ticks, with a rim ring and tendrils that
         * rise and fall.
         */
        private void inkOcean(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            double radius = e.getRadius()
                    * MathHelper.func_76131_a(age / 10.0F, 0.0F, 1.0F);
            int edge = 34;
            for (int i = 0; i < edge; i++) {
                double a0 = 2.0D * Math.PI * i / edge;
                double a1 = 2.0D * Math.PI * (i + 1) / edge;
                // The rim radius wobbles between 0.84 and 1.0 of the current radius, with 34
                // segments.
                double r0 = radius * (0.92D + Math.sin(i * 1.3D + age * 0.03D) * 0.08D);
                double r1 = radius * (0.92D + Math.sin((i + 1) * 1.3D + age * 0.03D) * 0.08D);
                double h0 = 0.05D + Math.sin(i * 0.9D + age * 0.07D) * 0.09D;
                double h1 = 0.05D + Math.sin((i + 1) * 0.9D + age * 0.07D) * 0.09D;
                tri(b, new Vec3d(0.0D, 0.08D, 0.0D),
                        new Vec3d(Math.cos(a0) * r0, h0, Math.sin(a0) * r0),
                        new Vec3d(Math.cos(a1) * r1, h1, Math.sin(a1) * r1),
                        14, 12, 22, (int) (230.0F * fade));
            }
            ring(b, new Vec3d(0.0D, 0.12D, 0.0D), X, Z, radius, 0.20D, 32,
                    74, 64, 116, (int) (185.0F * fade));

            // Seven tendrils, each on its own rise-and-fall cycle.
            int risers = 7;
            for (int i = 0; i < risers; i++) {
                // The cycle is about 50 ticks (1 / 0.02), offset by 0.37 per index.
                double phase = (age * 0.02D + i * 0.37D) % 1.0D;
                double reach = Math.sin(Math.PI * phase);
                // Tendrils that have nearly sunk back are skipped, since both their height and
                // width scale by reach.
                if (reach < 0.05D) {
                    continue;
                }
                double angle = i * 2.399963D;
                // Scatters root distances. For i = 1, 41 % 71 = 41 gives 0.61 of the radius; for i
                // = 2, 82 % 71 = 11 gives 0.31.
                double dist = radius * (0.2D + (i * 41 % 71) / 100.0D);
                Vec3d root = new Vec3d(Math.cos(angle) * dist, 0.05D,
                        Math.sin(angle) * dist);
                Vec3d[] path = new Vec3d[6];
                double[] radii = new double[6];
                for (int s = 0; s < 6; s++) {
                    double t = s / 5.0D;
                    // The lean grows toward the tip (× t) and goes mostly along x, with 0.6 of it
                    // along z.
                    double lean = Math.sin(age * 0.08D + i + t * 2.2D) * 0.55D * t;
                    path[s] = root.func_72441_c(lean, t * 2.6D * reach, lean * 0.6D);
                    radii[s] = (0.20D - t * 0.14D) * reach;
                }
                tube(b, path, radii, 6, 18, 15, 26, (int) (235.0F * fade));
            }
        }

        /**
         * Raises fourteen arching tentacles that reach outward from the centre and curl sideways,
         * each with a lighter inner strand, over a dark ring.
         */
        private void inkTentacles(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            double radius = e.getRadius();
            double grow = ease(MathHelper.func_76131_a(age / 5.0F, 0.0F, 1.0F));
            int arms = 14;
            for (int i = 0; i < arms; i++) {
                // Even spacing with odd arms shifted by 0.22 rad, so the arms are not perfectly
                // regular.
                double angle = i * Math.PI * 2.0D / arms + (i % 2) * 0.22D;
                // Lengths vary by index. For i = 1, 29 % 53 = 29 gives 0.94 of the radius; for i =
                // 2, 58 % 53 = 5 gives 0.70.
                double length = radius * (0.65D + (i * 29 % 53) / 100.0D) * grow;
                Vec3d[] path = new Vec3d[8];
                double[] radii = new double[8];
                for (int s = 0; s < 8; s++) {
                    double t = s / 7.0D;
                    double out = length * t;
                    // Arch height is zero at both ends, peaks mid-arm, and is 1.7, 2.1 or 2.5 by i
                    // % 3.
                    double lift = Math.sin(Math.PI * t) * (1.7D + (i % 3) * 0.4D) * grow;
                    // The curl is applied at right angles to the arm's direction and grows toward
                    // the tip.
                    double curl = Math.sin(age * 0.12D + i + t * 3.0D) * 0.4D * t;
                    path[s] = new Vec3d(Math.cos(angle) * out - Math.sin(angle) * curl,
                            0.15D + lift,
                            Math.sin(angle) * out + Math.cos(angle) * curl);
                    radii[s] = (0.21D - t * 0.16D) * grow;
                }
                tube(b, path, radii, 6, 19, 16, 27, (int) (235.0F * fade));
                // As in inkBind, the radii are scaled in place after the outer tube so the inner
                // tube reuses the path.
                for (int s = 0; s < 8; s++) {
                    radii[s] *= 0.4D;
                }
                tube(b, path, radii, 5, 104, 90, 158, (int) (140.0F * fade));
            }
            // The ring's half-width of 0.35 is larger than 0.4 × radius while growth is small, so
            // its inner edge can cross to the far side of the centre.
            ring(b, new Vec3d(0.0D, 0.03D, 0.0D), X, Z, radius * 0.4D * grow,
                    0.35D, 24, 14, 12, 22, (int) (225.0F * fade));
        }

        /**
         * Builds one chain link as a torus of 10 × 5 quads, lying in the plane of axisU and axisV.
         * It ignores caller colours and uses its own shading.
         */
        private void chainLink(BufferBuilder b, Vec3d centre, Vec3d axisU,
                Vec3d axisV, double size, int alpha) {
            Vec3d u = safe(axisU, X);
            // Removes from axisV its part along u and normalises, so u and v are perpendicular. If
            // they were parallel, Z is used instead.
            Vec3d v = safe(axisV.func_178788_d(u.func_186678_a(axisV.func_72430_b(u))), Z);
            // The torus tube's cross-section turns around this normal and the outward direction at
            // each step.
            Vec3d normal = u.func_72431_c(v).func_72432_b();
            int major = 10;
            int minor = 5;
            // The tube thickness is 30% of the link size.
            double thickness = size * 0.30D;
            for (int i = 0; i < major; i++) {
                double a0 = 2.0D * Math.PI * i / major;
                double a1 = 2.0D * Math.PI * (i + 1) / major;
                Vec3d d0 = u.func_186678_a(Math.cos(a0)).func_178787_e(v.func_186678_a(Math.sin(a0)));
                Vec3d d1 = u.func_186678_a(Math.cos(a1)).func_178787_e(v.func_186678_a(Math.sin(a1)));
                Vec3d c0 = centre.func_178787_e(d0.func_186678_a(size));
                Vec3d c1 = centre.func_178787_e(d1.func_186678_a(size));
                for (int j = 0; j < minor; j++) {
                    double t0 = 2.0D * Math.PI * j / minor;
                    double t1 = 2.0D * Math.PI * (j + 1) / minor;
                    // Brightens the side whose cosine is positive. At j = 0 the factor is 1.0, so
                    // the channels are the full 255/216/46; at j = 2 (144°) it is about 0.31, so
                    // red is 79.
                    double lit = 0.62D + 0.38D * Math.cos(t0);
                    int r = (int) (255.0D * lit);
                    int g = (int) (216.0D * lit);
                    int blue = (int) (46.0D * lit);
                    quad(b, torusPoint(c0, d0, normal, thickness, t0),
                            torusPoint(c1, d1, normal, thickness, t0),
                            torusPoint(c1, d1, normal, thickness, t1),
                            torusPoint(c0, d0, normal, thickness, t1),
                            r, g, blue, alpha);
                }
            }
        }

        /**
         * Returns a point on the torus tube's cross-section circle, given its centre on the main
         * ring and the outward direction there.
         */
        private Vec3d torusPoint(Vec3d ringCentre, Vec3d outward, Vec3d normal,
                double thickness, double angle) {
            return ringCentre.func_178787_e(outward.func_186678_a(Math.cos(angle) * thickness))
                    .func_178787_e(normal.func_186678_a(Math.sin(angle) * thickness));
        }

        /**
         * Coils four spiralling chains of 22 links up around the target, with a downward crystal
         * at the centre and a floor ring.
         */
        private void chainBind(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            // The radius is at least 0.55, so the chains clear the target even with a tiny radius.
            double radius = Math.max(0.55D, e.getRadius());
            double grow = ease(MathHelper.func_76131_a(age / 5.0F, 0.0F, 1.0F));
            double size = 0.13D;
            int coils = 4;
            for (int c = 0; c < coils; c++) {
                double startAngle = c * Math.PI * 2.0D / coils;
                int links = 22;
                for (int i = 0; i < links; i++) {
                    // Dividing by links − 1 puts the first link at t = 0 and the last at t = 1,
                    // the top of the coil at 1.9 × grow.
                    double t = (double) i / (links - 1);
                    double spin = startAngle + t * 3.0D + age * 0.02D;
                    double wrap = radius * (1.0D - t * 0.15D);
                    Vec3d centre = new Vec3d(Math.cos(spin) * wrap, t * 1.9D * grow,
                            Math.sin(spin) * wrap);
                    // The tangent of the horizontal circle, tilted upward by 0.42 and normalised,
                    // roughly following the coil's climb.
                    Vec3d along = new Vec3d(-Math.sin(spin), 0.42D,
                            Math.cos(spin)).func_72432_b();
                    Vec3d side = safe(along.func_72431_c(UP), X);
                    // Alternate links are turned a quarter turn about the chain direction, so
                    // neighbours stand crossed like a real chain.
                    Vec3d axisU = (i % 2 == 0) ? side : along.func_72431_c(side).func_72432_b();
                    Vec3d axisV = along;
                    chainLink(b, centre, axisU, axisV, size * grow,
                            (int) (245.0F * fade));
                }
            }
            // The crystal's base is above its tip, so it points downward from 1.6 to 0.5 in
            // height.
            crystal(b, new Vec3d(0.0D, 1.6D * grow, 0.0D),
                    new Vec3d(0.0D, 0.5D * grow, 0.0D), 0.11D * grow, 5,
                    255, 216, 46, (int) (250.0F * fade));
            ring(b, new Vec3d(0.0D, 0.04D, 0.0D), X, Z, radius * grow, 0.10D,
                    22, 196, 158, 24, (int) (205.0F * fade));
        }

        /**
         * Hangs chain bands, two diagonal straps and eight spikes around the owner's upper body.
         * It gets no fade, and the render entry has already turned it to the owner's body yaw.
         */
        private void chainArmor(BufferBuilder b, float age) {
            // A small sideways sway shared by the bands, with half of it on the straps.
            double sway = Math.sin(age * 0.06D) * 0.03D;
            for (int band = 0; band < 3; band++) {
                double y = 1.45D - band * 0.32D;
                double radius = 0.36D + band * 0.03D;
                double size = 0.09D;
                // Link count fits the circumference at 1.25 × size spacing. Band 0 (r = 0.36)
                // gives round(2.26 / 0.1125) = 20, band 1 gives 22 and band 2 gives 23, and never
                // fewer than 10.
                int links = (int) Math.max(10.0D, Math.round(
                        2.0D * Math.PI * radius / (size * 1.25D)));
                for (int i = 0; i < links; i++) {
                    // Adding the band number (in radians) offsets each band's link positions.
                    double angle = i * Math.PI * 2.0D / links + age * 0.012D + band;
                    Vec3d centre = new Vec3d(
                            Math.cos(angle) * radius + sway, y, Math.sin(angle) * radius);
                    Vec3d tangent = new Vec3d(-Math.sin(angle), 0.0D, Math.cos(angle));
                    Vec3d outward = new Vec3d(Math.cos(angle), 0.0D, Math.sin(angle));
                    // Even links stand upright and odd links face outward, so neighbours cross.
                    Vec3d axisU = (i % 2 == 0) ? UP : outward;
                    chainLink(b, centre, axisU, tangent, size, 240);
                }
            }
            // side = −1 then +1 gives two mirrored straps running down and out from near the
            // shoulders.
            for (int side = -1; side <= 1; side += 2) {
                int links = 16;
                double size = 0.08D;
                for (int i = 0; i < links; i++) {
                    double t = (double) i / (links - 1);
                    Vec3d centre = new Vec3d(side * (0.32D + t * 0.12D),
                            1.55D - t * 0.75D, sway * 0.5D);
                    // The strap direction. side2 is its horizontal cross with Z, used to turn
                    // alternate links like the bands.
                    Vec3d along = new Vec3d(side * 0.12D, -0.75D, 0.0D).func_72432_b();
                    Vec3d side2 = safe(along.func_72431_c(Z), X);
                    Vec3d axisU = (i % 2 == 0) ? side2 : along.func_72431_c(side2).func_72432_b();
                    chainLink(b, centre, axisU, along, size, 235);
                }
            }
            // Eight short crystals point outward and slightly up at height 1.2, slowly turning.
            for (int i = 0; i < 8; i++) {
                double angle = i * Math.PI * 2.0D / 8.0D + age * 0.02D;
                Vec3d base = new Vec3d(Math.cos(angle) * 0.38D, 1.2D,
                        Math.sin(angle) * 0.38D);
                Vec3d tip = base.func_178787_e(new Vec3d(Math.cos(angle), 0.18D,
                        Math.sin(angle)).func_186678_a(0.26D));
                crystal(b, base, tip, 0.05D, 4, 255, 226, 78, 235);
            }
        }

        /**
         * Draws a ground seal with octagonal rings, eight radial strokes that appear one at a
         * time, three hooked marks, then rising poles and a pulsing ball from age 6.
         */
        private void monkeySeal(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            // The radius is at least 1.5.
            double radius = Math.max(1.5D, e.getRadius());
            double draw = ease(MathHelper.func_76131_a(age / 9.0F, 0.0F, 1.0F));
            Vec3d floor = new Vec3d(0.0D, 0.045D, 0.0D);
            // Eight segments make the rings octagons. The three rings stack slightly apart in
            // height, so their translucent faces do not sit on the same plane.
            ring(b, floor, X, Z, radius * draw, 0.13D * draw, 8,
                    38, 30, 16, (int) (220.0F * fade));
            ring(b, floor.func_72441_c(0.0D, 0.012D, 0.0D), X, Z, radius * 0.91D * draw,
                    0.048D * draw, 8, 255, 202, 64, (int) (250.0F * fade));
            ring(b, floor.func_72441_c(0.0D, 0.020D, 0.0D), X, Z, radius * 0.47D * draw,
                    0.052D * draw, 12, 226, 154, 35, (int) (235.0F * fade));

            // Rounds up, so strokes appear one by one as the drawing grows. At draw = 0.3,
            // ceil(2.4) = 3; at 0 none are drawn.
            int written = (int) Math.ceil(8.0D * draw);
            for (int i = 0; i < written; i++) {
                // The strokes sit at multiples of π/4, which covers the eight directions.
                double a = i * Math.PI * 0.25D;
                Vec3d dir = new Vec3d(Math.cos(a), 0.0D, Math.sin(a));
                Vec3d[] path = {
                        dir.func_186678_a(radius * 0.46D).func_72441_c(0.0D, 0.065D, 0.0D),
                        dir.func_186678_a(radius * 0.67D).func_72441_c(0.0D, 0.070D, 0.0D),
                        dir.func_186678_a(radius * 0.83D).func_72441_c(0.0D, 0.065D, 0.0D)
                };
                tube(b, path, new double[]{0.055D, 0.075D, 0.025D}, 5,
                        255, 220, 112, (int) (240.0F * fade));
            }
            // claw = −1, 0, 1 gives three side-by-side hooks that curve across the seal. Their
            // widths taper along their length and scale with draw.
            for (int claw = -1; claw <= 1; claw++) {
                Vec3d[] hook = new Vec3d[7];
                double[] width = new double[7];
                for (int s = 0; s < hook.length; s++) {
                    double t = s / 6.0D;
                    double curve = (t - 0.5D) * radius * 0.72D;
                    hook[s] = new Vec3d(claw * radius * 0.18D + curve * 0.42D,
                            0.085D, -radius * 0.28D + t * radius * 0.74D
                            + Math.sin(t * Math.PI) * radius * 0.12D);
                    width[s] = 0.060D * (1.0D - t * 0.72D) * draw;
                }
                tube(b, hook, width, 5, 255, 226, 122, (int) (245.0F * fade));
            }

            // A second phase that starts at age 6 and completes at age 13. Before it, rise is zero
            // and the block is skipped.
            double rise = ease(MathHelper.func_76131_a((age - 6.0F) / 7.0F, 0.0F, 1.0F));
            if (rise > 0.0D) {
                for (int i = 0; i < 4; i++) {
                    // A quarter of π plus half-turn steps puts the four poles on the diagonals, at
                    // 58% of the radius.
                    double a = 0.7853981633974483D + i * Math.PI * 0.5D;
                    Vec3d at = new Vec3d(Math.cos(a) * radius * 0.58D, 0.05D,
                            Math.sin(a) * radius * 0.58D);
                    staffPole(b, at, at.func_72441_c(0.0D, 2.8D * rise, 0.0D), 0.075D,
                            (int) (230.0F * fade));
                }
                // The ball rises with the poles and pulses between 0.26 and 0.38 of the radius.
                crystalBall(b, new Vec3d(0.0D, 1.2D * rise, 0.0D),
                        radius * (0.32D + 0.06D * Math.sin(age * 0.7D)),
                        255, 220, 132, (int) (145.0F * fade));
            }
        }

        /**
         * Spins six short streamers that spread downward from just around the entity, fast enough
         * (0.28 rad/tick) to blur into a swirl.
         */
        private void staffRide(BufferBuilder b, float age, float fade) {
            for (int i = 0; i < 6; i++) {
                double a = i * Math.PI * 2.0D / 6.0D + age * 0.28D;
                Vec3d[] path = new Vec3d[4];
                double[] width = new double[4];
                for (int s = 0; s < 4; s++) {
                    double t = s / 3.0D;
                    path[s] = new Vec3d(Math.cos(a) * (0.30D + t * 0.50D),
                            -t * 0.70D, Math.sin(a) * (0.30D + t * 0.50D));
                    width[s] = 0.075D * (1.0D - t * 0.80D);
                }
                tube(b, path, width, 4, 255, 214, 104, (int) (215.0F * fade));
            }
        }

        /**
         * Draws a staff as an 8-sided tube from one point to another, with dark bands wrapped
         * around it at regular spacing.
         */
        private void staffPole(BufferBuilder b, Vec3d from, Vec3d to,
                double radius, int alpha) {
            // A three-point path (start, midpoint, end) so tube can taper the last point to 92% of
            // the radius.
            Vec3d[] path = {from, from.func_178787_e(to.func_178788_d(from).func_186678_a(0.5D)), to};
            tube(b, path, new double[]{radius, radius, radius * 0.92D}, 8,
                    214, 176, 42, alpha);
            // A zero-length pole uses +Z for the band frame, and all bands then sit at the start
            // point.
            Vec3d along = safe(to.func_178788_d(from), Z);
            double length = to.func_178788_d(from).func_72433_c();
            Vec3d u = perpendicular(along);
            Vec3d v = along.func_72431_c(u).func_72432_b();
            // Roughly one band per 1.1 units, at least 2 gaps. Length 2.8 gives (int) 2.54 = 2, so
            // bands sit at 0, 1.4 and 2.8; length 5 gives 4 gaps and 5 bands.
            int bands = Math.max(2, (int) (length / 1.1D));
            for (int i = 0; i <= bands; i++) {
                Vec3d at = from.func_178787_e(along.func_186678_a(length * i / bands));
                ring(b, at, u, v, radius * 1.18D, radius * 0.34D, 10,
                        52, 42, 16, alpha);
            }
        }

        /**
         * Whirls a long staff around the entity at waist height, with three trailing wake ribbons
         * and two expanding pressure rings.
         */
        private void nyoiSweep(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            // The radius is at least 2.
            double radius = Math.max(2.0D, e.getRadius());
            // 0.9 rad/tick, one full turn about every 7 ticks.
            double turn = age * 0.90D;
            Vec3d dir = new Vec3d(Math.cos(turn), 0.0D, Math.sin(turn));
            // The staff runs from 35% of the radius behind the centre to the full radius ahead, at
            // height 1.
            staffPole(b, dir.func_186678_a(-radius * 0.35D).func_72441_c(0.0D, 1.0D, 0.0D),
                    dir.func_186678_a(radius).func_72441_c(0.0D, 1.0D, 0.0D), 0.14D,
                    (int) (255.0F * fade));

            for (int layer = 0; layer < 3; layer++) {
                Vec3d[] wake = new Vec3d[13];
                double[] width = new double[wake.length];
                for (int i = 0; i < wake.length; i++) {
                    double t = i / 12.0D;
                    // Each wake point's angle lags the staff's angle, so the ribbon trails behind
                    // the sweep. Outer layers lag more and sit wider and higher.
                    double a = turn - (0.20D + layer * 0.13D) - t * (1.75D + layer * 0.18D);
                    double r = radius * (0.54D + layer * 0.14D);
                    wake[i] = new Vec3d(Math.cos(a) * r,
                            0.82D + layer * 0.19D + Math.sin(t * Math.PI) * 0.24D,
                            Math.sin(a) * r);
                    // Each ribbon widens toward its trailing end, from 25% to 100% of the layer's
                    // width.
                    width[i] = (0.16D - layer * 0.025D) * (0.25D + t * 0.75D);
                }
                tube(b, wake, width, 4, 242, 224, 170,
                        (int) ((175 - layer * 34) * fade));
            }

            // Both rings grow to the full radius over five ticks, the upper one at 78%.
            double pressure = radius * MathHelper.func_76131_a(age / 5.0F, 0.0F, 1.0F);
            ring(b, new Vec3d(0.0D, 0.18D, 0.0D), X, Z, pressure, 0.075D,
                    36, 255, 218, 112, (int) (150.0F * fade));
            ring(b, new Vec3d(0.0D, 1.05D, 0.0D), X, Z, pressure * 0.78D, 0.045D,
                    32, 238, 229, 196, (int) (105.0F * fade));
        }

        /**
         * Extends a staff from the entity to the end point over 2.5 ticks, with pulsing rings
         * along it and, near full length, a tip crystal with growing rings.
         */
        private void nyoiPole(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            Vec3d delta = e.getEnd().func_178786_a(e.field_70165_t, e.field_70163_u, e.field_70161_v);
            // Reaches full length at age 2.5; at age 1 the staff is 40% extended.
            double extend = MathHelper.func_76131_a(age / 2.5F, 0.0F, 1.0F);
            Vec3d end = delta.func_186678_a(extend);
            // Starts at the zero vector, which is the entity position in this translated frame.
            staffPole(b, Vec3d.field_186680_a, end, 0.15D, (int) (255.0F * fade));
            Vec3d along = safe(delta, Z);
            Vec3d side = perpendicular(along);
            Vec3d up = along.func_72431_c(side).func_72432_b();
            double length = end.func_72433_c();
            // Four rings at 1/5 to 4/5 of the current length, their radii pulsing at different
            // phases.
            for (int i = 1; i <= 4; i++) {
                double t = i / 5.0D;
                ring(b, along.func_186678_a(length * t), side, up,
                        0.24D + 0.08D * Math.sin(age * 0.55D + i), 0.028D, 12,
                        255, 218, 100, (int) (165.0F * fade));
            }
            // Extend passes 0.82 at about age 2.05, so the tip parts appear just before the staff
            // is fully out.
            if (extend > 0.82D) {
                Vec3d tip = end.func_178787_e(along.func_186678_a(0.62D));
                crystal(b, end.func_178788_d(along.func_186678_a(0.18D)), tip, 0.31D,
                        8, 255, 224, 118, (int) (235.0F * fade));
                for (int i = 0; i < 3; i++) {
                    // These rings grow with age without limit (0.025 per tick), so they keep
                    // widening until the effect ends.
                    ring(b, tip.func_178787_e(along.func_186678_a(i * 0.16D)), side, up,
                            0.55D + i * 0.18D + age * 0.025D, 0.055D, 18,
                            242, 232, 194, (int) ((155 - i * 32) * fade));
                }
            }
        }

        /**
         * Draws four effects in four quadrants, one per horizontal direction (+X, +Z, −X, −Z),
         * each growing over eight ticks, with four coloured balls circling above.
         */
        private void fourNatures(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            // The radius is at least 3.
            double radius = Math.max(3.0D, e.getRadius());
            double grow = ease(MathHelper.func_76131_a(age / 8.0F, 0.0F, 1.0F));
            Vec3d[] dirs = {X, Z, X.func_186678_a(-1.0D), Z.func_186678_a(-1.0D)};
            for (int q = 0; q < 4; q++) {
                Vec3d dir = dirs[q];
                // A horizontal direction at right angles to dir (dir turned a quarter turn about
                // the vertical), used to spread the shapes across each quadrant.
                Vec3d side = new Vec3d(-dir.field_72449_c, 0.0D, dir.field_72450_a);
                // Quadrant 0 holds seven tapering flame tubes, quadrant 1 five sideways-waving
                // tubes, quadrant 2 seven pairs of slanted crystals, and quadrant 3 five curling
                // blade tubes.
                if (q == 0) {
                    for (int i = -3; i <= 3; i++) {
                        Vec3d[] flame = new Vec3d[6];
                        double[] width = new double[6];
                        for (int s = 0; s < flame.length; s++) {
                            double t = s / 5.0D;
                            flame[s] = dir.func_186678_a(radius * grow * t)
                                    .func_178787_e(side.func_186678_a(i * 0.38D * (0.35D + t)))
                                    .func_72441_c(0.0D, 0.2D + t * 1.45D + Math.sin(age * 0.24D + i + s) * 0.18D, 0.0D);
                            // Outer flames are thinner (0.025 less per step from the centre) and
                            // all taper to 28% at the tip. Green rises by 12 per step outward.
                            width[s] = (0.28D - Math.abs(i) * 0.025D) * (1.0D - t * 0.72D);
                        }
                        tube(b, flame, width, 6, 255, 106 + Math.abs(i) * 12, 24,
                                (int) (225.0F * fade));
                    }
                } else if (q == 1) {
                    for (int i = -2; i <= 2; i++) {
                        Vec3d[] wave = new Vec3d[8];
                        double[] width = new double[8];
                        for (int s = 0; s < wave.length; s++) {
                            double t = s / 7.0D;
                            wave[s] = dir.func_186678_a(radius * grow * t)
                                    .func_178787_e(side.func_186678_a(i * 0.55D
                                            + Math.sin(t * Math.PI * 2.0D + age * 0.12D + i) * 0.34D))
                                    .func_72441_c(0.0D, 0.3D + Math.sin(t * Math.PI) * 1.25D, 0.0D);
                            width[s] = 0.24D * (0.45D + Math.sin(t * Math.PI) * 0.55D);
                        }
                        tube(b, wave, width, 6, 42, 148 + i * 6, 244,
                                (int) (205.0F * fade));
                    }
                } else if (q == 2) {
                    for (int i = -3; i <= 3; i++) {
                        // The centre crystal sits furthest out (0.89 of the reach) and the edge
                        // ones nearest (0.62), forming a wedge.
                        double stagger = 0.62D + (3 - Math.abs(i)) * 0.09D;
                        Vec3d at = dir.func_186678_a(radius * grow * stagger)
                                .func_178787_e(side.func_186678_a(i * 0.58D));
                        // Heights step down from 2.21 at the centre to 1.25 at the edges, scaled
                        // by growth.
                        double height = (1.25D + (3 - Math.abs(i)) * 0.32D) * grow;
                        crystal(b, at.func_72441_c(0.0D, 0.02D, 0.0D),
                                at.func_178787_e(dir.func_186678_a(0.32D)).func_72441_c(0.0D, height, 0.0D),
                                0.38D, 6, 124, 91, 48, (int) (240.0F * fade));
                        crystal(b, at.func_178787_e(side.func_186678_a(0.22D)).func_72441_c(0.0D, 0.0D, 0.0D),
                                at.func_178787_e(side.func_186678_a(0.30D)).func_72441_c(0.0D, height * 0.58D, 0.0D),
                                0.20D, 5, 174, 132, 67, (int) (220.0F * fade));
                    }
                } else {
                    for (int i = -2; i <= 2; i++) {
                        Vec3d[] blade = new Vec3d[9];
                        double[] width = new double[9];
                        for (int s = 0; s < blade.length; s++) {
                            double t = s / 8.0D;
                            blade[s] = dir.func_186678_a(radius * grow * t)
                                    .func_178787_e(side.func_186678_a(i * 0.48D
                                            + Math.sin(t * Math.PI * 1.5D + i) * (0.28D + t * 0.42D)))
                                    .func_72441_c(0.0D,
                                            0.45D + t * 1.55D + Math.cos(t * Math.PI * 2.0D + age * 0.08D) * 0.17D,
                                            0.0D);
                            width[s] = 0.13D * (0.4D + Math.sin(t * Math.PI) * 0.6D);
                        }
                        tube(b, blade, width, 4, 218, 246, 237, (int) (195.0F * fade));
                    }
                }
            }
            // A local colour table for the four orbiting balls, one per quadrant.
            int[][] colors = {{255, 112, 28}, {45, 155, 246}, {151, 109, 58}, {222, 248, 239}};
            for (int i = 0; i < 4; i++) {
                double a = i * Math.PI * 0.5D + age * 0.055D;
                Vec3d at = new Vec3d(Math.cos(a) * 1.45D, 1.0D, Math.sin(a) * 1.45D);
                crystalBall(b, at, 0.22D + 0.04D * Math.sin(age * 0.45D + i),
                        colors[i][0], colors[i][1], colors[i][2], (int) (235.0F * fade));
            }
        }

        /**
         * Opens four coloured circles outward from the centre over seven ticks, each with a rising
         * tube and a ball above it, around a central ring.
         */
        private void hairCloneBurst(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            // The radius is at least 1.4.
            double radius = Math.max(1.4D, e.getRadius());
            double open = ease(MathHelper.func_76131_a(age / 7.0F, 0.0F, 1.0F));
            int[][] colors = {{255, 110, 30}, {45, 156, 244}, {153, 111, 61}, {219, 246, 235}};
            for (int i = 0; i < 4; i++) {
                // The circles are spaced a quarter turn apart and slowly turn together.
                double a = i * Math.PI * 0.5D + age * 0.035D;
                Vec3d dir = new Vec3d(Math.cos(a), 0.0D, Math.sin(a));
                Vec3d centre = dir.func_186678_a(radius * open).func_72441_c(0.0D, 0.08D, 0.0D);
                ring(b, centre, X, Z, 0.72D * open, 0.055D * open, 18,
                        colors[i][0], colors[i][1], colors[i][2], (int) (230.0F * fade));
                Vec3d[] rise = new Vec3d[6];
                double[] widths = new double[6];
                for (int s = 0; s < rise.length; s++) {
                    double t = s / 5.0D;
                    // Each rising tube bows outward by up to 0.28 mid-height and wobbles along z
                    // with age, reaching 2.15 high.
                    rise[s] = centre.func_178787_e(dir.func_186678_a(Math.sin(t * Math.PI) * 0.28D))
                            .func_72441_c(0.0D, t * 2.15D, Math.cos(age * 0.16D + s + i) * 0.07D);
                    widths[s] = 0.18D * (1.0D - t * 0.72D);
                }
                tube(b, rise, widths, 6, colors[i][0], colors[i][1], colors[i][2],
                        (int) (190.0F * fade));
                crystalBall(b, centre.func_72441_c(0.0D, 1.15D, 0.0D),
                        0.20D + 0.04D * Math.sin(age * 0.60D + i),
                        colors[i][0], colors[i][1], colors[i][2],
                        (int) (245.0F * fade));
            }
            ring(b, new Vec3d(0.0D, 0.055D, 0.0D), X, Z, radius * 0.72D * open,
                    0.065D * open, 16, 255, 212, 96, (int) (210.0F * fade));
        }

        /**
         * Raises eight poles in a circle, joins neighbours with faint panels, adds three rings and
         * grows a ball at the centre from age 5.
         */
        private void adamantineGuard(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            // The radius is at least 1.8.
            double radius = Math.max(1.8D, e.getRadius());
            double rise = ease(MathHelper.func_76131_a(age / 7.0F, 0.0F, 1.0F));
            double height = 3.15D * rise;
            // The bases are kept so the panel loop can pair each pole with the next, wrapping from
            // the last to the first.
            Vec3d[] bases = new Vec3d[8];
            for (int i = 0; i < bases.length; i++) {
                double a = i * Math.PI * 0.25D;
                bases[i] = new Vec3d(Math.cos(a) * radius, 0.03D, Math.sin(a) * radius);
                staffPole(b, bases[i], bases[i].func_72441_c(0.0D, height, 0.0D), 0.09D,
                        (int) (235.0F * fade));
            }
            for (int i = 0; i < bases.length; i++) {
                Vec3d a = bases[i];
                Vec3d c = bases[(i + 1) % bases.length];
                // The panels run from 0.18 up to 88% of the current height, at a low alpha (42 ×
                // fade), so they show as a faint wall.
                quad(b, a.func_72441_c(0.0D, 0.18D, 0.0D), c.func_72441_c(0.0D, 0.18D, 0.0D),
                        c.func_72441_c(0.0D, height * 0.88D, 0.0D), a.func_72441_c(0.0D, height * 0.88D, 0.0D),
                        210, 176, 74, (int) (42.0F * fade));
            }
            for (int i = 0; i < 3; i++) {
                // Three rings at 0.18, 0.18 + 0.38h and 0.18 + 0.76h, each slightly narrower and
                // dimmer than the one below.
                ring(b, new Vec3d(0.0D, 0.18D + i * height * 0.38D, 0.0D), X, Z,
                        radius * (1.03D - i * 0.06D), 0.065D, 24,
                        255, 211, 82, (int) ((220 - i * 30) * fade));
            }
            // Grows from age 5 to age 10; at age 7.5 the ball is half its full radius.
            double lock = MathHelper.func_76131_a((age - 5.0F) / 5.0F, 0.0F, 1.0F);
            crystalBall(b, new Vec3d(0.0D, 1.35D, 0.0D), 0.34D * lock,
                    255, 229, 148, (int) (175.0F * fade));
        }

        /**
         * Draws a steady charging glow at a point near the entity, with a motif-specific small
         * shape and a style-specific accent. It has no fade.
         */
        private void addonCharge(BufferBuilder b, NatureVfxEntity e, float age) {
            // The style is clamped into the palette's range, as every style read in this class
            // does.
            int style = Math.max(0, Math.min(CAST_COLORS.length - 1, e.getStyle()));
            int[] color = CAST_COLORS[style];
            // The motif is clamped to 0..10, so cases 1..10 and the default (0) cover every value.
            int motif = Math.max(0, Math.min(10, e.getMotif()));
            int strength = e.getStrength();
            // Here the entity radius is read as charge progress and clamped to 0..1. It drives
            // size, length and alpha.
            double progress = MathHelper.func_76131_a(e.getRadius(), 0.0F, 1.0F);
            // The variant, taken modulo 997 and treated as degrees, becomes a fixed angle offset.
            // Variant 1000 gives 3° ≈ 0.052 rad. Java keeps the sign of the remainder, so negative
            // variants give negative offsets.
            double seed = (e.getVariant() % 997) * (Math.PI / 180.0D);
            // The charge point relative to the entity.
            Vec3d focus = e.getEnd().func_178786_a(e.field_70165_t, e.field_70163_u, e.field_70161_v);
            // The direction to the charge point after lowering it by one block. If that lands
            // exactly on the origin, +Z is used.
            Vec3d aim = safe(focus.func_72441_c(0.0D, -1.0D, 0.0D), Z);
            Vec3d side = perpendicular(aim);
            Vec3d up = aim.func_72431_c(side).func_72432_b();
            // Breathes ±5.5% with age, offset per variant.
            double pulse = 1.0D + Math.sin(age * 0.30D + seed) * 0.055D;
            double core = (0.055D + progress * 0.085D) * pulse;
            // Alpha rises from 150 at no progress to 230 when full.
            int alpha = (int) (150.0D + progress * 80.0D);
            // For motifs 1, 2, 3, 5, 9 and 10, two smaller balls at ±0.24 along side replace the
            // single brighter ball.
            boolean twoHands = motif == 1 || motif == 2 || motif == 3
                    || motif == 5 || motif == 9 || motif == 10;
            Vec3d left = focus.func_178787_e(side.func_186678_a(-0.24D));
            Vec3d right = focus.func_178787_e(side.func_186678_a(0.24D));
            if (twoHands) {
                crystalBall(b, left, core * 0.72D, color[0], color[1], color[2], alpha);
                crystalBall(b, right, core * 0.72D, color[0], color[1], color[2], alpha);
            } else {
                // The single ball is lifted by 28 per channel and capped at 255, so it reads
                // brighter than the palette colour.
                crystalBall(b, focus, core,
                        Math.min(255, color[0] + 28), Math.min(255, color[1] + 28),
                        Math.min(255, color[2] + 28), alpha);
            }
            // Length grows with progress and strength. At progress 1 and strength 5: 0.24 + 0.28 +
            // 0.09 = 0.61.
            double length = 0.24D + progress * (0.28D + strength * 0.018D);
            // Motif 1 fans three tubes forward, 2 draws two side arcs, 3 a forward double helix, 4
            // and 7 streaks trailing backward, 5 and 10 a hexagonal ring, 6 and 9 two rising
            // wisps, and 8 and the default a forward crystal.
            switch (motif) {
                case 1:
                    for (int i = -1; i <= 1; i++) {
                        Vec3d start = focus.func_178787_e(side.func_186678_a(i * 0.18D));
                        Vec3d[] path = {
                                start,
                                start.func_178787_e(aim.func_186678_a(length * 0.48D))
                                        .func_178787_e(side.func_186678_a(i * 0.10D)),
                                start.func_178787_e(aim.func_186678_a(length))
                                        .func_178787_e(side.func_186678_a(i * 0.22D))
                        };
                        tube(b, path, new double[]{0.025D, 0.035D, 0.008D}, 4,
                                color[0], color[1], color[2], alpha);
                    }
                    break;
                case 2:
                    for (int sign = -1; sign <= 1; sign += 2) {
                        Vec3d[] arc = new Vec3d[5];
                        double[] widths = new double[5];
                        for (int s = 0; s < 5; s++) {
                            double t = s / 4.0D;
                            arc[s] = focus.func_178787_e(side.func_186678_a(sign * Math.sin(t * Math.PI)
                                    * (0.22D + progress * 0.16D)))
                                    .func_178787_e(up.func_186678_a((t - 0.5D) * length));
                            widths[s] = 0.025D * Math.sin((0.08D + t * 0.84D) * Math.PI);
                        }
                        tube(b, arc, widths, 4, color[0], color[1], color[2], alpha);
                    }
                    break;
                case 3:
                    for (int strand = 0; strand < 2; strand++) {
                        Vec3d[] coil = new Vec3d[6];
                        double[] widths = new double[6];
                        for (int s = 0; s < 6; s++) {
                            double t = s / 5.0D;
                            double a = seed + strand * Math.PI + t * Math.PI * 1.6D + age * 0.05D;
                            coil[s] = focus.func_178787_e(aim.func_186678_a(t * length))
                                    .func_178787_e(side.func_186678_a(Math.cos(a) * 0.09D))
                                    .func_178787_e(up.func_186678_a(Math.sin(a) * 0.09D));
                            widths[s] = 0.018D + progress * 0.012D;
                        }
                        tube(b, coil, widths, 4, color[0], color[1], color[2], alpha);
                    }
                    break;
                case 4:
                case 7:
                    for (int i = -1; i <= 1; i++) {
                        // These streaks run from the focus backward against aim and spread apart
                        // toward their thin far ends.
                        Vec3d[] streak = {
                                focus.func_178787_e(side.func_186678_a(i * 0.07D)),
                                focus.func_178788_d(aim.func_186678_a(length))
                                        .func_178787_e(side.func_186678_a(i * 0.16D))
                        };
                        tube(b, streak, new double[]{0.030D, 0.004D}, 4,
                                color[0], color[1], color[2], alpha);
                    }
                    break;
                case 5:
                case 10:
                    ring(b, focus, side, up, 0.11D + progress * 0.13D, 0.018D, 6,
                            color[0], color[1], color[2], alpha);
                    break;
                case 6:
                case 9:
                    for (int i = 0; i < 2; i++) {
                        double a = seed + i * Math.PI + age * 0.08D;
                        Vec3d[] rise = {
                                focus.func_178787_e(side.func_186678_a(Math.cos(a) * 0.12D)),
                                focus.func_178787_e(up.func_186678_a(length * 0.5D))
                                        .func_178787_e(side.func_186678_a(Math.sin(a) * 0.15D)),
                                focus.func_178787_e(up.func_186678_a(length))
                        };
                        tube(b, rise, new double[]{0.012D, 0.028D, 0.004D}, 4,
                                color[0], color[1], color[2], alpha);
                    }
                    break;
                case 8:
                    crystal(b, focus.func_178788_d(aim.func_186678_a(0.08D)),
                            focus.func_178787_e(aim.func_186678_a(length)),
                            0.035D + progress * 0.025D, 6, color[0], color[1], color[2], alpha);
                    break;
                default:
                    crystal(b, focus.func_178788_d(aim.func_186678_a(0.06D)),
                            focus.func_178787_e(aim.func_186678_a(length)),
                            0.045D + progress * 0.020D, 6, color[0], color[1], color[2], alpha);
                    break;
            }
            // The accent sits 28% of the way along the motif length and is scaled to 70% of
            // progress. Fade is fixed at 1, so its alpha is always 200.
            cleanAccent(b, style, focus.func_178787_e(aim.func_186678_a(length * 0.28D)), aim, side, up,
                    age, progress * 0.70D, 1.0F, strength, seed, color);
        }

        /**
         * Draws a burst at the cast point. Entities with a motif of 0 or more go through
         * cleanCast. Otherwise it draws a floor circle, radial marks, three flows to the focus,
         * then a style-specific shape.
         */
        private void addonCast(BufferBuilder b, NatureVfxEntity e, float age,
                float fade) {
            // Only a negative motif reaches the code below.
            if (e.getMotif() >= 0) {
                cleanCast(b, e, age, fade);
                return;
            }
            int style = Math.max(0, Math.min(CAST_COLORS.length - 1, e.getStyle()));
            int[] color = CAST_COLORS[style];
            int strength = e.getStrength();
            int variant = e.getVariant();
            double seed = (variant % 997) * (Math.PI / 180.0D);
            // The circle is drawn in over 4.5 ticks. The release starts at age 2 and completes at
            // age 9, so the style shapes lag behind the circle.
            double write = ease(MathHelper.func_76131_a(age / 4.5F, 0.0F, 1.0F));
            double release = ease(MathHelper.func_76131_a((age - 2.0F) / 7.0F, 0.0F, 1.0F));
            // The circle radius is at least 1.55 and scales with write.
            double radius = Math.max(1.55D, e.getRadius()) * write;
            Vec3d focus = e.getEnd().func_178786_a(e.field_70165_t, e.field_70163_u, e.field_70161_v);
            // The horizontal direction toward the focus. If the focus is straight above or below,
            // +Z is used.
            Vec3d flatForward = safe(new Vec3d(focus.field_72450_a, 0.0D, focus.field_72449_c), Z);
            // The horizontal right-angle to flatForward, used for floor-level layouts.
            Vec3d side = safe(flatForward.func_72431_c(UP), X);
            // The full 3D direction to the focus. If the focus is at the origin, it uses
            // flatForward.
            Vec3d aim = safe(focus, flatForward);
            Vec3d aimSide = perpendicular(aim);
            Vec3d aimUp = aim.func_72431_c(aimSide).func_72432_b();
            // floorMod keeps this 6, 7 or 8 even for negative variants; variant −1 gives 8.
            int sides = 6 + Math.floorMod(variant, 3);
            int alpha = (int) (235.0F * fade);

            // The outer floor ring uses a third of each palette channel, so it is darker than the
            // inner ring, which has twice as many sides.
            ring(b, new Vec3d(0.0D, 0.035D, 0.0D), X, Z, radius, 0.075D * write,
                    sides, color[0] / 3, color[1] / 3, color[2] / 3,
                    (int) (205.0F * fade));
            ring(b, new Vec3d(0.0D, 0.052D, 0.0D), X, Z, radius * 0.76D,
                    0.038D * write, sides * 2, color[0], color[1], color[2], alpha);
            // Marks are spread evenly around the circle starting at the seed angle. Strength 3
            // gives 7 marks.
            int marks = 4 + strength;
            for (int i = 0; i < marks; i++) {
                double a = seed + i * Math.PI * 2.0D / marks;
                Vec3d dir = new Vec3d(Math.cos(a), 0.0D, Math.sin(a));
                Vec3d[] mark = {
                        dir.func_186678_a(radius * 0.28D).func_72441_c(0.0D, 0.070D, 0.0D),
                        dir.func_186678_a(radius * 0.55D).func_72441_c(0.0D, 0.075D, 0.0D),
                        dir.func_186678_a(radius * 0.82D).func_72441_c(0.0D, 0.070D, 0.0D)
                };
                tube(b, mark, new double[]{0.035D * write, 0.055D * write, 0.018D * write},
                        4, color[0], color[1], color[2], (int) (195.0F * fade));
            }

            // Three strands, for i = −1, 0 and 1, flow from in front of the entity into the focus.
            for (int i = -1; i <= 1; i++) {
                Vec3d[] flow = new Vec3d[5];
                double[] width = new double[5];
                for (int s = 0; s < flow.length; s++) {
                    double t = s / 4.0D;
                    double wobble = Math.sin(seed + i * 1.7D + t * Math.PI * 2.0D + age * 0.15D)
                            * 0.10D * (1.0D - t);
                    // At t = 0 each strand starts 0.42 along flatForward, offset by i × 0.22
                    // sideways plus a wobble. At t = 1 every term but focus drops out, so all
                    // three meet exactly at the focus.
                    flow[s] = flatForward.func_186678_a(0.42D * (1.0D - t))
                            .func_178787_e(side.func_186678_a(i * 0.22D * (1.0D - t) + wobble))
                            .func_178787_e(focus.func_186678_a(t));
                    width[s] = (0.045D + strength * 0.007D) * (0.45D + t * 0.55D);
                }
                // Alpha is scaled by release, so the flows are invisible until age 2.
                tube(b, flow, width, 4, color[0], color[1], color[2],
                        (int) (150.0F * fade * release));
            }

            // Style 20 falls to the default, since the clamp caps style at 20.
            switch (style) {
                case 0:
                    castFire(b, focus, aim, aimSide, aimUp, age, release, fade,
                            strength, seed, color);
                    break;
                case 1:
                    castWater(b, focus, aimSide, aimUp, age, release, fade,
                            strength, seed, color);
                    break;
                case 2:
                    castEarth(b, flatForward, side, radius, release, fade,
                            strength, seed, color);
                    break;
                case 3:
                    castWind(b, focus, aim, aimSide, aimUp, age, release, fade,
                            strength, seed, color);
                    break;
                case 4:
                    castLightning(b, focus, flatForward, side, age, release, fade,
                            strength, seed, color);
                    break;
                case 5:
                    castIce(b, focus, aim, aimSide, aimUp, release, fade,
                            strength, color);
                    break;
                case 6:
                    castCrystal(b, focus, aim, aimSide, aimUp, age, release,
                            fade, strength, seed, color);
                    break;
                case 7:
                    castDust(b, focus, aim, aimSide, aimUp, age, release, fade,
                            strength, color);
                    break;
                case 8:
                    castPaper(b, focus, aimSide, aimUp, age, release, fade,
                            strength, seed, color);
                    break;
                case 9:
                    castSage(b, focus, aim, aimSide, aimUp, age, release, fade,
                            strength, seed, color);
                    break;
                case 10:
                    castInsect(b, focus, age, release, fade, strength, seed, color);
                    break;
                case 11:
                    castChain(b, focus, aim, aimSide, aimUp, release, fade, strength);
                    break;
                case 12:
                    castShadow(b, focus, flatForward, side, release, fade,
                            strength, seed, color);
                    break;
                case 13:
                    castTeleport(b, focus, aim, aimSide, aimUp, age, release,
                            fade, strength, color);
                    break;
                case 14:
                    castCoral(b, focus, aim, aimSide, aimUp, release, fade,
                            strength, seed, color);
                    break;
                case 15:
                    castExplosion(b, focus, aim, aimSide, aimUp, release, fade,
                            strength, seed, color);
                    break;
                case 16:
                    castBone(b, focus, aim, aimSide, aimUp, release, fade,
                            strength, seed, color);
                    break;
                case 17:
                    castInk(b, focus, flatForward, side, age, release, fade,
                            strength, seed, color);
                    break;
                case 18:
                    castPowder(b, focus, aimSide, aimUp, age, release, fade,
                            strength, seed, color);
                    break;
                case 19:
                    castBoil(b, focus, aim, aimSide, aimUp, age, release, fade,
                            strength, seed, color);
                    break;
                default:
                    crystalBall(b, focus, 0.22D + strength * 0.035D,
                            color[0], color[1], color[2], (int) (220.0F * fade * release));
                    ring(b, focus, aimSide, aimUp, 0.46D + release * 0.25D, 0.045D, 18,
                            color[0], color[1], color[2], (int) (180.0F * fade));
                    break;
            }
        }

        /**
         * Draws a cast effect chosen by motif. Most motifs finish with a style accent, while 4, 6,
         * 8, 9 and 10 do not. Release is eased over four ticks.
         */
        private void cleanCast(BufferBuilder b, NatureVfxEntity e, float age, float fade) {
            int style = Math.max(0, Math.min(CAST_COLORS.length - 1, e.getStyle()));
            int motif = Math.max(0, Math.min(10, e.getMotif()));
            int[] color = CAST_COLORS[style];
            int strength = e.getStrength();
            double seed = (e.getVariant() % 997) * (Math.PI / 180.0D);
            double release = ease(MathHelper.func_76131_a(age / 4.0F, 0.0F, 1.0F));
            Vec3d focus = e.getEnd().func_178786_a(e.field_70165_t, e.field_70163_u, e.field_70161_v);
            // The same horizontal and 3D directions as in addonCast, with the same fallbacks.
            Vec3d flat = safe(new Vec3d(focus.field_72450_a, 0.0D, focus.field_72449_c), Z);
            Vec3d aim = safe(focus, flat);
            Vec3d side = perpendicular(aim);
            Vec3d up = aim.func_72431_c(side).func_72432_b();
            int alpha = (int) (225.0F * fade);
            // Reach grows with strength and release. At strength 2 and full release it is 0.81.
            double reach = (0.65D + strength * 0.08D) * release;
            // Motif 0 goes to the default case, since nothing else matches it.
            switch (motif) {
                case 1: {
                    Vec3d centre = flat.func_186678_a(0.72D).func_72441_c(0.0D, 0.08D, 0.0D);
                    for (int i = 0; i < 3; i++) {
                        // Three nested floor rings whose radii grow with age and release. Their
                        // segment count rises by 2 per strength, and each is dimmer than the last.
                        ring(b, centre.func_72441_c(0.0D, i * 0.035D, 0.0D), X, Z,
                                (0.34D + i * 0.28D + age * 0.025D) * release, 0.035D,
                                14 + strength * 2, color[0], color[1], color[2],
                                (int) ((210 - i * 45) * fade));
                    }
                    cleanAccent(b, style, centre, flat, side, UP, age, release, fade,
                            strength, seed, color);
                    break;
                }
                case 2:
                    for (int layer = 0; layer < 2; layer++) {
                        Vec3d[] arc = new Vec3d[9];
                        double[] widths = new double[9];
                        for (int i = 0; i < 9; i++) {
                            double t = i / 8.0D;
                            // Half a turn of angle: sin gives the sideways offset and cos the
                            // height, so each arc curves around in front of the focus.
                            double a = -Math.PI / 2.0D + t * Math.PI;
                            arc[i] = focus.func_178787_e(side.func_186678_a(Math.sin(a) * (0.52D + layer * 0.16D)
                                    * release))
                                    .func_178787_e(up.func_186678_a(Math.cos(a) * (0.68D + layer * 0.12D) * release));
                            widths[i] = 0.035D * Math.sin((0.05D + t * 0.90D) * Math.PI);
                        }
                        tube(b, arc, widths, 5, color[0], color[1], color[2],
                                (int) ((220 - layer * 55) * fade));
                    }
                    cleanAccent(b, style, focus, aim, side, up, age, release, fade,
                            strength, seed, color);
                    break;
                case 3:
                    // Integer division gives 2 strands at strength 0 or 1 and 3 at strength 2 or
                    // 3.
                    for (int strand = 0; strand < 2 + strength / 2; strand++) {
                        Vec3d[] coil = new Vec3d[10];
                        double[] widths = new double[10];
                        for (int i = 0; i < 10; i++) {
                            double t = i / 9.0D;
                            double a = seed + strand * Math.PI + t * 7.0D;
                            coil[i] = focus.func_178787_e(aim.func_186678_a(t * reach))
                                    .func_178787_e(side.func_186678_a(Math.cos(a) * 0.13D * (1.0D - t * 0.30D)))
                                    .func_178787_e(up.func_186678_a(Math.sin(a) * 0.13D * (1.0D - t * 0.30D)));
                            widths[i] = 0.026D * (1.0D - t * 0.72D) * release;
                        }
                        tube(b, coil, widths, 5, color[0], color[1], color[2], alpha);
                    }
                    cleanAccent(b, style, focus.func_178787_e(aim.func_186678_a(reach)), aim, side, up,
                            age, release, fade, strength, seed, color);
                    break;
                case 4:
                    for (int i = -2; i <= 2; i++) {
                        Vec3d start = focus.func_178787_e(side.func_186678_a(i * 0.11D));
                        Vec3d[] streak = {
                                start.func_178787_e(aim.func_186678_a(reach * 0.55D)),
                                start.func_178788_d(aim.func_186678_a(0.42D + Math.abs(i) * 0.08D))
                        };
                        // Each streak goes from ahead of the focus to behind it, thinning to 0.003
                        // at the back; the outer ones reach further back.
                        tube(b, streak, new double[]{0.045D, 0.003D}, 4,
                                color[0], color[1], color[2], (int) (205.0F * fade));
                    }
                    break;
                case 5:
                    // A floor ring placed 0.55 along the flat direction, with 6 + 2 × strength
                    // segments, so strength changes its polygon shape.
                    ring(b, new Vec3d(flat.field_72450_a * 0.55D, 0.045D, flat.field_72449_c * 0.55D), X, Z,
                            (0.48D + strength * 0.045D) * release, 0.045D,
                            6 + strength * 2, color[0], color[1], color[2], alpha);
                    cleanAccent(b, style, focus, aim, side, up, age, release, fade,
                            strength, seed, color);
                    break;
                case 6:
                case 9:
                    for (int strand = 0; strand < 3; strand++) {
                        Vec3d[] rise = new Vec3d[8];
                        double[] widths = new double[8];
                        for (int i = 0; i < 8; i++) {
                            double t = i / 7.0D;
                            double a = seed + strand * Math.PI * 2.0D / 3.0D + t * 3.5D + age * 0.05D;
                            rise[i] = new Vec3d(Math.cos(a) * (0.28D - t * 0.08D), 0.12D + t * (1.1D + strength * 0.08D),
                                    Math.sin(a) * (0.28D - t * 0.08D));
                            widths[i] = 0.025D * Math.sin((0.05D + t * 0.90D) * Math.PI);
                        }
                        // Motif 9 draws the same rising strands as 6, only fainter.
                        tube(b, rise, widths, 4, color[0], color[1], color[2],
                                (int) ((motif == 9 ? 180 : 215) * fade));
                    }
                    break;
                case 7: {
                    Vec3d[] slash = new Vec3d[9];
                    double[] widths = new double[9];
                    for (int i = 0; i < 9; i++) {
                        double t = i / 8.0D;
                        // The slash angle runs from −1.15 to 1.15 rad, and its reach along aim
                        // bulges mid-stroke by sin(π·t).
                        double a = -1.15D + t * 2.3D;
                        slash[i] = focus.func_178787_e(aim.func_186678_a(0.18D + Math.sin(t * Math.PI) * reach))
                                .func_178787_e(side.func_186678_a(Math.sin(a) * 0.54D * release))
                                .func_178787_e(up.func_186678_a(Math.cos(a) * 0.34D * release));
                        widths[i] = 0.065D * Math.sin((0.04D + t * 0.92D) * Math.PI);
                    }
                    tube(b, slash, widths, 5, color[0], color[1], color[2], alpha);
                    cleanAccent(b, style, focus.func_178787_e(aim.func_186678_a(reach * 0.7D)), aim,
                            side, up, age, release, fade, strength, seed, color);
                    break;
                }
                case 8:
                    crystal(b, focus.func_178788_d(aim.func_186678_a(0.12D)),
                            focus.func_178787_e(aim.func_186678_a(reach * 1.25D)),
                            0.070D + strength * 0.008D, 7, color[0], color[1], color[2], alpha);
                    crystal(b, focus, focus.func_178787_e(aim.func_186678_a(reach)), 0.032D,
                            6, 245, 252, 255, (int) (235.0F * fade));
                    break;
                case 10:
                    // 6 + strength shards, spaced by a fixed angle step and pushed out 0.04
                    // further per index.
                    for (int i = 0; i < 6 + strength; i++) {
                        double a = seed + i * 2.3999632297D;
                        Vec3d dir = side.func_186678_a(Math.cos(a)).func_178787_e(up.func_186678_a(Math.sin(a)));
                        castShard(b, focus.func_178787_e(dir.func_186678_a((0.25D + i * 0.04D) * release)), dir,
                                aim, 0.12D, 0.055D, color[0], color[1], color[2], alpha);
                    }
                    break;
                // A forward crystal from just behind the focus to the reach, with the accent at
                // its tip.
                default:
                    crystal(b, focus.func_178788_d(aim.func_186678_a(0.12D)),
                            focus.func_178787_e(aim.func_186678_a(reach)),
                            0.075D + strength * 0.008D, 6, color[0], color[1], color[2], alpha);
                    cleanAccent(b, style, focus.func_178787_e(aim.func_186678_a(reach)), aim, side, up,
                            age, release, fade, strength, seed, color);
                    break;
            }
        }

        /**
         * Adds a small style-specific decoration around a point, in the frame of aim, side and up.
         * Its size follows strength and scale, and its alpha is 200 × fade.
         */
        private void cleanAccent(BufferBuilder b, int style, Vec3d centre, Vec3d aim,
                                 Vec3d side, Vec3d up, float age, double scale, float fade,
                                 int strength, double seed, int[] color) {
            // Strength 5 at full scale gives 0.19.
            double radius = (0.12D + strength * 0.014D) * scale;
            int alpha = (int) (200.0F * fade);
            // Styles 2, 5, 6, 14, 15 and 16 get three outward, forward-leaning crystals; 8, 10 and
            // 18 four turning shards; 11 two chain links; 7 two crossed octagons. Every other
            // style gets two swept wisps.
            if (style == 2 || style == 5 || style == 6 || style == 14
                    || style == 16 || style == 15) {
                for (int i = 0; i < 3; i++) {
                    double a = seed + i * Math.PI * 2.0D / 3.0D;
                    Vec3d radial = side.func_186678_a(Math.cos(a)).func_178787_e(up.func_186678_a(Math.sin(a)));
                    crystal(b, centre.func_178787_e(radial.func_186678_a(radius * 0.35D)),
                            centre.func_178787_e(radial.func_186678_a(radius * 2.0D))
                                    .func_178787_e(aim.func_186678_a(radius)),
                            radius * 0.42D, 5, color[0], color[1], color[2], alpha);
                }
            } else if (style == 8 || style == 10 || style == 18) {
                for (int i = 0; i < 4; i++) {
                    double a = seed + i * 1.57079632679D + age * 0.04D;
                    Vec3d radial = side.func_186678_a(Math.cos(a)).func_178787_e(up.func_186678_a(Math.sin(a)));
                    castShard(b, centre.func_178787_e(radial.func_186678_a(radius * 1.8D)), radial, aim,
                            radius * 0.75D, radius * 0.32D, color[0], color[1], color[2], alpha);
                }
            } else if (style == 11) {
                // Two links either side of the centre with different first axes, so they face
                // different ways. They use chainLink's own shading, not the palette.
                chainLink(b, centre.func_178787_e(side.func_186678_a(radius)), side, aim, radius * 0.7D, alpha);
                chainLink(b, centre.func_178787_e(side.func_186678_a(-radius)), up, aim, radius * 0.7D, alpha);
            } else if (style == 7) {
                ring(b, centre, side, up, radius * 1.5D, radius * 0.16D, 8,
                        color[0], color[1], color[2], alpha);
                ring(b, centre, side, aim, radius * 1.15D, radius * 0.13D,
                        8, 238, 252, 255, alpha);
            } else {
                // Two wisps from the sides, for i = −1 and 1, that bow outward and meet at a
                // single thin point 2.5 × radius ahead.
                for (int i = -1; i <= 1; i += 2) {
                    Vec3d[] wisp = {
                            centre.func_178787_e(side.func_186678_a(i * radius * 0.45D)),
                            centre.func_178787_e(aim.func_186678_a(radius * 1.6D))
                                    .func_178787_e(side.func_186678_a(i * radius * 1.15D)),
                            centre.func_178787_e(aim.func_186678_a(radius * 2.5D))
                    };
                    tube(b, wisp, new double[]{radius * 0.16D, radius * 0.24D, 0.002D},
                            4, color[0], color[1], color[2], alpha);
                }
            }
        }

        /**
         * Coils fiery tongues forward from the focus around aim, drifting upward, around a
         * fixed-colour core ball.
         */
        private void castFire(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                              Vec3d up, float age, double release, float fade,
                              int strength, double seed, int[] color) {
            // Strength adds tongues, length and width. Strength 2 gives 7 tongues reaching 0.96.
            int tongues = 5 + strength;
            for (int i = 0; i < tongues; i++) {
                Vec3d[] path = new Vec3d[6];
                double[] width = new double[6];
                double around = i * Math.PI * 2.0D / tongues + seed;
                for (int s = 0; s < path.length; s++) {
                    double t = s / 5.0D;
                    path[s] = focus.func_178787_e(aim.func_186678_a(t * (0.72D + strength * 0.12D)))
                            .func_178787_e(side.func_186678_a(Math.cos(around + t * 2.4D) * (0.18D + t * 0.20D)))
                            .func_178787_e(up.func_186678_a(Math.sin(around + t * 2.4D) * 0.18D + t * 0.48D));
                    width[s] = (0.12D + strength * 0.012D) * (1.0D - t * 0.78D) * release;
                }
                // Odd tongues get +36 green. v clamps any channel that goes past 255.
                tube(b, path, width, 5, color[0], color[1] + (i & 1) * 36, color[2],
                        (int) (225.0F * fade));
            }
            // The core is scaled only in alpha by release, not in size.
            crystalBall(b, focus, 0.19D + strength * 0.025D, 255, 224, 112,
                    (int) (235.0F * fade * release));
        }

        /**
         * Winds expanding spirals in the plane of side and up around the focus, with a
         * fixed-colour ring.
         */
        private void castWater(BufferBuilder b, Vec3d focus, Vec3d side, Vec3d up,
                               float age, double release, float fade, int strength,
                               double seed, int[] color) {
            // 3 + strength / 2 streams, so strength 1 still gives 3 and strength 2 gives 4.
            int streams = 3 + strength / 2;
            for (int i = 0; i < streams; i++) {
                Vec3d[] path = new Vec3d[9];
                double[] width = new double[9];
                for (int s = 0; s < path.length; s++) {
                    double t = s / 8.0D;
                    double a = seed + i * Math.PI * 2.0D / streams + t * 4.6D + age * 0.09D;
                    // The spiral radius opens from 0.18 to 0.64 and drifts up by 0.22 over the
                    // length.
                    path[s] = focus.func_178787_e(side.func_186678_a(Math.cos(a) * (0.18D + t * 0.46D)))
                            .func_178787_e(up.func_186678_a(Math.sin(a) * (0.18D + t * 0.46D) + t * 0.22D));
                    width[s] = 0.085D * (0.45D + Math.sin(t * Math.PI) * 0.55D) * release;
                }
                tube(b, path, width, 6, color[0], color[1], color[2],
                        (int) (205.0F * fade));
            }
            ring(b, focus, side, up, 0.34D + strength * 0.035D, 0.04D, 20,
                    174, 229, 255, (int) (190.0F * fade * release));
        }

        /**
         * Raises a row of earth spikes across the floor in front of the entity. The row is centred
         * on the forward line and tallest in the middle.
         */
        private void castEarth(BufferBuilder b, Vec3d forward, Vec3d side,
                               double radius, double release, float fade,
                               int strength, double seed, int[] color) {
            int spikes = 5 + strength;
            for (int i = 0; i < spikes; i++) {
                // Offsets are centred on zero. For 5 spikes: −0.68, −0.34, 0, 0.34, 0.68.
                double x = (i - (spikes - 1) * 0.5D) * 0.34D;
                // Odd spikes sit slightly further out (0.42 vs 0.35 of the radius), so the row
                // zigzags.
                Vec3d at = forward.func_186678_a(radius * (0.35D + 0.07D * (i & 1)))
                        .func_178787_e(side.func_186678_a(x));
                // With 5 spikes, the middle one gets 5 − 0 = 5 steps, so h = 0.9; the ends get 1
                // step, so h = 0.62; all scale by release.
                double h = (0.55D + (spikes - Math.abs(i * 2 - spikes + 1)) * 0.07D) * release;
                crystal(b, at.func_72441_c(0.0D, 0.03D, 0.0D),
                        at.func_178787_e(forward.func_186678_a(0.20D)).func_72441_c(0.0D, h, 0.0D),
                        0.17D + strength * 0.012D, 6, color[0], color[1], color[2],
                        (int) (230.0F * fade));
            }
        }

        /**
         * Sweeps short curved blades around aim just in front of the focus, turning with age.
         */
        private void castWind(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                              Vec3d up, float age, double release, float fade,
                              int strength, double seed, int[] color) {
            int blades = 4 + strength;
            for (int i = 0; i < blades; i++) {
                Vec3d[] path = new Vec3d[8];
                double[] width = new double[8];
                double base = seed + i * Math.PI * 2.0D / blades + age * 0.12D;
                for (int s = 0; s < path.length; s++) {
                    double t = s / 7.0D;
                    double a = base + t * 1.8D;
                    path[s] = focus.func_178787_e(aim.func_186678_a(t * 0.52D))
                            .func_178787_e(side.func_186678_a(Math.cos(a) * (0.28D + t * 0.32D)))
                            .func_178787_e(up.func_186678_a(Math.sin(a) * (0.28D + t * 0.32D)));
                    // sin(π·t) gives zero width at both ends, so each blade is a tapered sliver.
                    width[s] = 0.075D * Math.sin(t * Math.PI) * release;
                }
                tube(b, path, width, 4, color[0], color[1], color[2],
                        (int) (190.0F * fade));
            }
        }

        /**
         * Sends jagged bolts from a ring of points ahead of the entity into the focus, around a
         * fixed-colour core.
         */
        private void castLightning(BufferBuilder b, Vec3d focus, Vec3d forward,
                                   Vec3d side, float age, double release, float fade,
                                   int strength, double seed, int[] color) {
            int bolts = 4 + strength;
            for (int i = 0; i < bolts; i++) {
                double a = seed + i * Math.PI * 2.0D / bolts;
                Vec3d start = forward.func_186678_a(0.52D)
                        .func_178787_e(side.func_186678_a(Math.cos(a) * (0.55D + strength * 0.05D)))
                        .func_72441_c(0.0D, 0.06D, Math.sin(a) * 0.18D);
                Vec3d[] bolt = new Vec3d[7];
                double[] width = new double[7];
                for (int s = 0; s < bolt.length; s++) {
                    double t = s / 6.0D;
                    // The jitter comes only from seed, index and step, not age, so each bolt keeps
                    // the same shape for the whole effect. sin(π·t) pins both ends.
                    double noise = Math.sin(seed * 3.1D + i * 2.7D + s * 4.31D)
                            * 0.13D * Math.sin(t * Math.PI);
                    // Interpolates from the start to the focus, then offsets sideways and
                    // vertically.
                    bolt[s] = start.func_178787_e(focus.func_178788_d(start).func_186678_a(t))
                            .func_178787_e(side.func_186678_a(noise))
                            .func_72441_c(0.0D, Math.cos(seed + s * 2.2D) * 0.07D * Math.sin(t * Math.PI), 0.0D);
                    width[s] = (0.035D + strength * 0.004D) * release;
                }
                // Even bolts use fixed pale channels. Odd bolts take the palette's red and green.
                // Blue is 255 for every bolt.
                tube(b, bolt, width, 4, i % 2 == 0 ? 226 : color[0],
                        i % 2 == 0 ? 247 : color[1], 255, (int) (235.0F * fade));
            }
            crystalBall(b, focus, 0.15D + strength * 0.020D, 236, 252, 255,
                    (int) (245.0F * fade * release));
        }

        /**
         * Spreads six ice rays at 60° steps in the plane of side and up, each with a
         * backward-angled barb.
         */
        private void castIce(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                             Vec3d up, double release, float fade, int strength,
                             int[] color) {
            for (int i = 0; i < 6; i++) {
                double a = i * Math.PI / 3.0D;
                Vec3d ray = side.func_186678_a(Math.cos(a)).func_178787_e(up.func_186678_a(Math.sin(a)));
                // The barb's root sits about halfway along the ray. Both grow with strength and
                // release.
                Vec3d middle = focus.func_178787_e(ray.func_186678_a((0.35D + strength * 0.035D) * release));
                Vec3d tip = focus.func_178787_e(ray.func_186678_a((0.72D + strength * 0.06D) * release));
                crystal(b, focus, tip, 0.075D, 5, color[0], color[1], color[2],
                        (int) (225.0F * fade));
                // The barb leans back toward the focus (−0.17 along the ray) and forward along aim
                // by 0.20.
                crystal(b, middle, middle.func_178787_e(ray.func_186678_a(-0.17D))
                                .func_178787_e(aim.func_186678_a(0.20D)), 0.045D,
                        5, 232, 251, 255, (int) (210.0F * fade));
            }
        }

        /**
         * Draws a large central crystal along aim, with smaller crystals circling it in fixed
         * colours.
         */
        private void castCrystal(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                                 Vec3d up, float age, double release, float fade,
                                 int strength, double seed, int[] color) {
            // The main crystal runs from behind the focus to ahead of it, and both ends scale with
            // release.
            crystal(b, focus.func_178788_d(aim.func_186678_a(0.42D * release)),
                    focus.func_178787_e(aim.func_186678_a((0.72D + strength * 0.09D) * release)),
                    0.25D + strength * 0.025D, 8, color[0], color[1], color[2],
                    (int) (235.0F * fade));
            // 4 + strength satellites, evenly spaced from the seed angle and turning with age.
            int satellites = 4 + strength;
            for (int i = 0; i < satellites; i++) {
                double a = seed + i * Math.PI * 2.0D / satellites + age * 0.08D;
                Vec3d radial = side.func_186678_a(Math.cos(a)).func_178787_e(up.func_186678_a(Math.sin(a)));
                Vec3d at = focus.func_178787_e(radial.func_186678_a(0.48D + strength * 0.025D));
                crystal(b, at.func_178788_d(aim.func_186678_a(0.13D)), at.func_178787_e(aim.func_186678_a(0.20D)),
                        0.075D, 6, 255, 188, 232, (int) (210.0F * fade * release));
            }
        }

        /**
         * Draws a pulsing ball inside three octagonal rings, one in each plane of the orthogonal
         * frame (side and up, side and aim, up and aim).
         */
        private void castDust(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                              Vec3d up, float age, double release, float fade,
                              int strength, int[] color) {
            // The base size grows with strength and pulses ±0.025 with age. Only the ball, not the
            // rings, is scaled by release.
            double pulse = (0.28D + strength * 0.035D + Math.sin(age * 0.42D) * 0.025D);
            crystalBall(b, focus, pulse * release, 240, 254, 255,
                    (int) (185.0F * fade));
            ring(b, focus, side, up, pulse * 1.75D, 0.035D, 8,
                    color[0], color[1], color[2], (int) (225.0F * fade));
            ring(b, focus, side, aim, pulse * 1.48D, 0.030D, 8,
                    177, 225, 230, (int) (190.0F * fade));
            ring(b, focus, up, aim, pulse * 1.32D, 0.030D, 8,
                    255, 255, 255, (int) (205.0F * fade));
        }

        /**
         * Scatters spinning paper shards in a disc around the focus in the plane of side and up.
         */
        private void castPaper(BufferBuilder b, Vec3d focus, Vec3d side, Vec3d up,
                               float age, double release, float fade, int strength,
                               double seed, int[] color) {
            // 10 + 2 × strength shards. A fixed angle step per index plus age turns the cloud.
            int sheets = 10 + strength * 2;
            for (int i = 0; i < sheets; i++) {
                double a = seed + i * 2.399963229728653D + age * 0.075D;
                // Four radius layers by i % 4 and three height offsets by i % 3 break up the disc.
                double r = (0.32D + (i % 4) * 0.12D) * release;
                Vec3d at = focus.func_178787_e(side.func_186678_a(Math.cos(a) * r))
                        .func_178787_e(up.func_186678_a(Math.sin(a) * r + ((i % 3) - 1) * 0.08D));
                castShard(b, at, side.func_186678_a(Math.cos(a + 0.7D))
                                .func_178787_e(up.func_186678_a(Math.sin(a + 0.7D))),
                        up, 0.18D, 0.09D, color[0], color[1], color[2],
                        (int) (225.0F * fade));
            }
        }

        /**
         * Winds widening coils forward along aim from the focus, over a ring set below the focus
         * in the plane of side and aim.
         */
        private void castSage(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                              Vec3d up, float age, double release, float fade,
                              int strength, double seed, int[] color) {
            // 3 + strength / 2 coils, evenly spaced.
            int coils = 3 + strength / 2;
            for (int i = 0; i < coils; i++) {
                Vec3d[] path = new Vec3d[10];
                double[] width = new double[10];
                for (int s = 0; s < path.length; s++) {
                    double t = s / 9.0D;
                    double a = seed + i * Math.PI * 2.0D / coils + t * 5.0D + age * 0.06D;
                    path[s] = focus.func_178787_e(aim.func_186678_a(t * 0.42D))
                            .func_178787_e(side.func_186678_a(Math.cos(a) * (0.22D + t * 0.25D)))
                            .func_178787_e(up.func_186678_a(Math.sin(a) * (0.22D + t * 0.25D)));
                    width[s] = 0.065D * (0.55D + Math.sin(t * Math.PI) * 0.45D) * release;
                }
                tube(b, path, width, 5, color[0], color[1], color[2],
                        (int) (205.0F * fade));
            }
            ring(b, focus.func_178788_d(up.func_186678_a(0.22D)), side, aim,
                    0.40D + strength * 0.035D, 0.045D, 12,
                    232, 208, 82, (int) (190.0F * fade * release));
        }

        /**
         * Swirls a cloud of tiny shards around the focus in world axes, not the aim frame, spread
         * from below to above it.
         */
        private void castInsect(BufferBuilder b, Vec3d focus, float age, double release,
                                float fade, int strength, double seed, int[] color) {
            int swarm = 14 + strength * 3;
            for (int i = 0; i < swarm; i++) {
                // The divisor is held at 1 or more, so t runs cleanly from 0 to 1 across the
                // swarm. For 14 insects, the last has t = 13/13 = 1.
                double t = (double) i / Math.max(1, swarm - 1);
                double a = seed + i * 2.3999632297D + age * (0.07D + (i % 3) * 0.01D);
                // Inner insects orbit at 0.20 and outer ones at 0.82, scaled by release.
                double r = (0.20D + t * 0.62D) * release;
                // Height runs from −0.45 to +0.45 across the swarm, plus a small bob.
                Vec3d at = focus.func_72441_c(Math.cos(a) * r,
                        (t - 0.5D) * 0.9D + Math.sin(a * 1.7D) * 0.09D,
                        Math.sin(a) * r);
                Vec3d wing = new Vec3d(Math.cos(a + 1.2D), 0.15D, Math.sin(a + 1.2D));
                castShard(b, at, wing, UP, 0.065D, 0.035D, color[0], color[1],
                        color[2], (int) (220.0F * fade));
            }
        }

        /**
         * Lines up interlocking chain links along aim through the focus, using chainLink's own
         * shading.
         */
        private void castChain(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                               Vec3d up, double release, float fade, int strength) {
            int links = 4 + strength;
            for (int i = 0; i < links; i++) {
                // Spreads links over the open interval (0, 1). With 5 links, t runs 1/6..5/6,
                // placing them from −0.32 to +0.48 along aim.
                double t = (i + 1.0D) / (links + 1.0D);
                Vec3d at = focus.func_178788_d(aim.func_186678_a(0.52D)).func_178787_e(aim.func_186678_a(t * 1.2D));
                // Even links face side and odd ones up, so neighbours interlock.
                Vec3d u = (i & 1) == 0 ? side : up;
                chainLink(b, at, u, aim, (0.105D + strength * 0.006D) * release,
                        (int) (240.0F * fade));
            }
        }

        /**
         * Draws a fan of claw crystals rising from just ahead of the entity toward points around
         * the focus.
         */
        private void castShadow(BufferBuilder b, Vec3d focus, Vec3d forward, Vec3d side,
                                double release, float fade, int strength, double seed,
                                int[] color) {
            int claws = 5 + strength;
            for (int i = 0; i < claws; i++) {
                // Claws are centred sideways. Their tips keep 35% of that spread, so the fan
                // converges.
                double offset = (i - (claws - 1) * 0.5D) * 0.24D;
                Vec3d base = forward.func_186678_a(0.42D).func_178787_e(side.func_186678_a(offset));
                // Odd claws rise 0.20 higher at the tip, scaled by release.
                Vec3d tip = focus.func_178787_e(side.func_186678_a(offset * 0.35D))
                        .func_72441_c(0.0D, (0.20D + (i & 1) * 0.20D) * release, 0.0D);
                crystal(b, base, tip, 0.09D + strength * 0.006D, 5,
                        color[0], color[1], color[2], (int) (220.0F * fade));
            }
        }

        /**
         * Draws three rings spaced along aim that widen with age, and four turning slashes thrown
         * forward.
         */
        private void castTeleport(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                                  Vec3d up, float age, double release, float fade,
                                  int strength, int[] color) {
            for (int i = 0; i < 3; i++) {
                // The rings sit at −0.2, 0 and +0.2 along aim. Their radii keep growing with age
                // (0.018 per tick) as well as release.
                ring(b, focus.func_178787_e(aim.func_186678_a((i - 1) * 0.20D)), side, up,
                        (0.25D + i * 0.14D + age * 0.018D) * release, 0.035D,
                        12 + strength * 2, color[0], color[1], color[2],
                        (int) ((220 - i * 40) * fade));
            }
            for (int i = 0; i < 4; i++) {
                double a = i * Math.PI * 0.5D + age * 0.11D;
                Vec3d radial = side.func_186678_a(Math.cos(a)).func_178787_e(up.func_186678_a(Math.sin(a)));
                Vec3d[] slash = {
                        focus.func_178787_e(radial.func_186678_a(0.18D)),
                        focus.func_178787_e(radial.func_186678_a(0.72D * release))
                                .func_178787_e(aim.func_186678_a(0.45D))
                };
                tube(b, slash, new double[]{0.045D, 0.012D}, 4,
                        220, 247, 255, (int) (210.0F * fade));
            }
        }

        /**
         * Grows a stem crystal along aim with branch crystals spaced up it in fixed colours.
         */
        private void castCoral(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                               Vec3d up, double release, float fade, int strength,
                               double seed, int[] color) {
            Vec3d stemTip = focus.func_178787_e(aim.func_186678_a((0.65D + strength * 0.07D) * release));
            crystal(b, focus.func_178788_d(aim.func_186678_a(0.20D)), stemTip, 0.13D,
                    7, color[0], color[1], color[2], (int) (235.0F * fade));
            int branches = 5 + strength;
            for (int i = 0; i < branches; i++) {
                // Branch roots run from 18% to just under 80% of the stem length, evenly by index.
                double t = 0.18D + (double) i / branches * 0.62D;
                double a = seed + i * 2.3999632297D;
                Vec3d radial = side.func_186678_a(Math.cos(a)).func_178787_e(up.func_186678_a(Math.sin(a)));
                Vec3d base = focus.func_178787_e(aim.func_186678_a(t * (0.65D + strength * 0.07D) * release));
                // Odd branches are longer by 0.10 and carry +28 green.
                crystal(b, base, base.func_178787_e(radial.func_186678_a((0.24D + (i & 1) * 0.10D) * release))
                                .func_178787_e(aim.func_186678_a(0.12D)),
                        0.070D, 6, 255, 138 + (i & 1) * 28, 166,
                        (int) (220.0F * fade));
            }
        }

        /**
         * Bursts crystal rays out in the plane of side and up, around a fixed-colour core that
         * scales with release.
         */
        private void castExplosion(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                                   Vec3d up, double release, float fade, int strength,
                                   double seed, int[] color) {
            // 8 + 2 × strength rays, evenly spaced from the seed angle.
            int rays = 8 + strength * 2;
            for (int i = 0; i < rays; i++) {
                double a = seed + i * Math.PI * 2.0D / rays;
                Vec3d radial = side.func_186678_a(Math.cos(a)).func_178787_e(up.func_186678_a(Math.sin(a)));
                // Lengths cycle by i % 3. Odd rays also lean forward along aim by 0.16.
                double length = (0.48D + (i % 3) * 0.15D + strength * 0.035D) * release;
                crystal(b, focus.func_178787_e(radial.func_186678_a(0.16D)),
                        focus.func_178787_e(radial.func_186678_a(length))
                                .func_178787_e(aim.func_186678_a((i & 1) * 0.16D)),
                        0.065D, 5, color[0], color[1], color[2], (int) (230.0F * fade));
            }
            crystalBall(b, focus, 0.20D * release, 255, 231, 148, (int) (245.0F * fade));
        }

        /**
         * Fans bone spikes out and forward from the focus, each with a small collar ring at its
         * root.
         */
        private void castBone(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                              Vec3d up, double release, float fade, int strength,
                              double seed, int[] color) {
            int bones = 6 + strength;
            for (int i = 0; i < bones; i++) {
                double a = seed + i * Math.PI * 2.0D / bones;
                Vec3d radial = side.func_186678_a(Math.cos(a)).func_178787_e(up.func_186678_a(Math.sin(a)));
                Vec3d base = focus.func_178787_e(radial.func_186678_a(0.12D));
                Vec3d tip = focus.func_178787_e(radial.func_186678_a((0.50D + strength * 0.045D) * release))
                        .func_178787_e(aim.func_186678_a(0.28D * release));
                crystal(b, base, tip, 0.105D, 7, color[0], color[1], color[2],
                        (int) (240.0F * fade));
                // The collar's plane is spanned by the radial direction and aim, so it stands
                // around the base of its spike.
                ring(b, base, radial, aim, 0.11D, 0.025D, 8,
                        154, 139, 112, (int) (190.0F * fade));
            }
        }

        /**
         * Draws wavy ink tendrils from just in front of the entity to beside the focus, arching
         * upward mid-way.
         */
        private void castInk(BufferBuilder b, Vec3d focus, Vec3d forward, Vec3d side,
                             float age, double release, float fade, int strength,
                             double seed, int[] color) {
            int tendrils = 4 + strength;
            for (int i = 0; i < tendrils; i++) {
                Vec3d[] path = new Vec3d[8];
                double[] width = new double[8];
                // Tendrils are spread sideways around the centre line, 0.18 apart.
                double offset = (i - (tendrils - 1) * 0.5D) * 0.18D;
                for (int s = 0; s < path.length; s++) {
                    double t = s / 7.0D;
                    // At t = 0 each starts 0.32 along the flat forward direction. At t = 1 it
                    // reaches the focus plus its sideways offset and wave.
                    path[s] = forward.func_186678_a(0.32D * (1.0D - t))
                            .func_178787_e(focus.func_186678_a(t))
                            .func_178787_e(side.func_186678_a(offset
                                    + Math.sin(seed + i + t * 5.2D + age * 0.08D) * 0.13D))
                            .func_72441_c(0.0D, Math.sin(t * Math.PI) * 0.18D, 0.0D);
                    width[s] = (0.085D - t * 0.045D) * release;
                }
                tube(b, path, width, 6, color[0], color[1], color[2],
                        (int) (225.0F * fade));
            }
        }

        /**
         * Swirls small shards around the focus in the plane of side and up, each lying along its
         * circle.
         */
        private void castPowder(BufferBuilder b, Vec3d focus, Vec3d side, Vec3d up,
                                float age, double release, float fade, int strength,
                                double seed, int[] color) {
            // 12 + 3 × strength scales, spread by a fixed angle step and turning with age.
            int scales = 12 + strength * 3;
            for (int i = 0; i < scales; i++) {
                double a = seed + i * 2.3999632297D + age * 0.095D;
                double r = (0.22D + (i % 5) * 0.10D) * release;
                Vec3d at = focus.func_178787_e(side.func_186678_a(Math.cos(a) * r))
                        .func_178787_e(up.func_186678_a(Math.sin(a) * r));
                // The circle's tangent at angle a, so each shard lies along its orbit.
                Vec3d tangent = side.func_186678_a(-Math.sin(a)).func_178787_e(up.func_186678_a(Math.cos(a)));
                castShard(b, at, tangent, up, 0.12D + (i % 3) * 0.025D, 0.055D,
                        color[0], color[1], color[2], (int) (230.0F * fade));
            }
        }

        /**
         * Sends wide, faint spiralling jets forward and upward from the focus, around a
         * fixed-colour core ball.
         */
        private void castBoil(BufferBuilder b, Vec3d focus, Vec3d aim, Vec3d side,
                              Vec3d up, float age, double release, float fade,
                              int strength, double seed, int[] color) {
            // 4 + strength / 2 jets, evenly spaced.
            int jets = 4 + strength / 2;
            for (int i = 0; i < jets; i++) {
                Vec3d[] path = new Vec3d[8];
                double[] width = new double[8];
                for (int s = 0; s < path.length; s++) {
                    double t = s / 7.0D;
                    double a = seed + i * Math.PI * 2.0D / jets + t * 3.7D + age * 0.07D;
                    path[s] = focus.func_178787_e(aim.func_186678_a(t * 0.48D))
                            .func_178787_e(side.func_186678_a(Math.cos(a) * (0.10D + t * 0.24D)))
                            .func_178787_e(up.func_186678_a(Math.sin(a) * (0.10D + t * 0.24D) + t * 0.30D));
                    // Widths swell along the jet and then taper. At t = 1: 0.21 × 0.58 ≈ 0.12,
                    // times release.
                    width[s] = (0.12D + t * 0.09D) * (1.0D - t * 0.42D) * release;
                }
                tube(b, path, width, 7, color[0], color[1], color[2],
                        (int) (125.0F * fade));
            }
            crystalBall(b, focus, 0.16D * release, 255, 248, 226, (int) (210.0F * fade));
        }

        /**
         * Draws one flat diamond: its long points along axisU at ±length, its short points at
         * ±width on axisV made square to axisU.
         */
        private void castShard(BufferBuilder b, Vec3d centre, Vec3d axisU, Vec3d axisV,
                               double length, double width, int r, int g, int blue,
                               int alpha) {
            Vec3d u = safe(axisU, X).func_186678_a(length);
            // The part of axisV along axisU is removed. If nothing remains, UP is used, and the
            // diamond's two halves may then no longer be at right angles.
            Vec3d v = safe(axisV.func_178788_d(safe(axisU, X)
                    .func_186678_a(axisV.func_72430_b(safe(axisU, X)))), UP)
                    .func_186678_a(width);
            quad(b, centre.func_178787_e(u), centre.func_178787_e(v), centre.func_178788_d(u),
                    centre.func_178788_d(v), r, g, blue, alpha);
        }

        /**
         * Sets the GL state every shape relies on. The attribute groups and the matrix are pushed
         * first, so end can undo each change in reverse.
         */
        private void begin(double x, double y, double z) {
            // These groups cover the texture, lighting and cull enables, blend settings and the
            // depth write mask changed below. glPopAttrib in end restores them.
            GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT
                    | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT);
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x, y, z);
            // The lightmap coordinates are not in the pushed attribute groups, so they are saved
            // by hand.
            previousLightX = OpenGlHelper.lastBrightnessX;
            previousLightY = OpenGlHelper.lastBrightnessY;
            // Forces full brightness on the lightmap unit, so the effect glows the same in dark
            // and light places.
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b,
                    240.0F, 240.0F);
            // Texturing and lighting are off, so v's vertex colours are the only colour source.
            // Culling is off, so both sides of every triangle show.
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            // Standard alpha blending, so each vertex alpha sets its transparency.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            // Depth writes are off so overlapping translucent faces do not hide each other, while
            // depth testing against the world is left as it was.
            GL11.glDepthMask(false);
        }

        /**
         * Undoes begin in reverse order: the lightmap first, then the matrix (which also drops
         * kind 12's rotation), then the GL attributes.
         */
        private void end() {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b,
                    previousLightX, previousLightY);
            GlStateManager.func_179121_F();
            GL11.glPopAttrib();
        }

        /**
         * Sweeps a faceted tube along a path, with one radius per point. Needs at least two
         * points; the radii array must be at least as long as the path.
         */
        private void tube(BufferBuilder b, Vec3d[] path, double[] radii, int sides,
                          int r, int g, int blue, int alpha) {
            if (path.length < 2) {
                return;
            }
            Vec3d[][] rings = new Vec3d[path.length][];
            for (int i = 0; i < path.length; i++) {
                // Uses a one-sided difference at each end and the central difference inside, so
                // each ring faces along the local direction of the path.
                Vec3d dir = i == 0 ? path[1].func_178788_d(path[0])
                        : i == path.length - 1 ? path[i].func_178788_d(path[i - 1])
                        : path[i + 1].func_178788_d(path[i - 1]);
                // Repeated points give zero direction, so UP is used for that ring.
                Vec3d along = safe(dir, UP);
                Vec3d u = perpendicular(along).func_186678_a(radii[i]);
                // safe(u, X) matters because u is zero when a radius is zero. Then X is used to
                // build the second axis, though the ring still collapses to a point.
                Vec3d v = along.func_72431_c(safe(u, X)).func_72432_b().func_186678_a(radii[i]);
                rings[i] = new Vec3d[sides];
                for (int s = 0; s < sides; s++) {
                    double a = s * Math.PI * 2.0D / sides;
                    rings[i][s] = path[i].func_178787_e(u.func_186678_a(Math.cos(a)))
                            .func_178787_e(v.func_186678_a(Math.sin(a)));
                }
            }
            for (int i = 0; i < path.length - 1; i++) {
                for (int s = 0; s < sides; s++) {
                    int next = (s + 1) % sides;
                    // Alternating ±16 per side gives a striped, faceted look. v clamps the
                    // channels to 0..255.
                    int shade = (s & 1) == 0 ? 16 : -16;
                    quad(b, rings[i][s], rings[i][next], rings[i + 1][next],
                            rings[i + 1][s], r + shade, g + shade, blue + shade, alpha);
                }
            }
        }

        /**
         * Draws a sphere of 5 latitude bands × 8 slices, each band a ring of quads. Radii at or
         * below 0.001 draw nothing.
         */
        private void crystalBall(BufferBuilder b, Vec3d centre, double radius,
                                 int r, int g, int blue, int alpha) {
            if (radius <= 0.001D) {
                return;
            }
            int bands = 5;
            int slices = 8;
            for (int band = 0; band < bands; band++) {
                double lat0 = -Math.PI / 2.0D + Math.PI * band / bands;
                double lat1 = -Math.PI / 2.0D + Math.PI * (band + 1) / bands;
                // Band 0 starts at the south pole, where r0 = 0, so its quads narrow to points.
                double y0 = Math.sin(lat0) * radius;
                double y1 = Math.sin(lat1) * radius;
                double r0 = Math.cos(lat0) * radius;
                double r1 = Math.cos(lat1) * radius;
                for (int s = 0; s < slices; s++) {
                    double a0 = s * Math.PI * 2.0D / slices;
                    double a1 = (s + 1) * Math.PI * 2.0D / slices;
                    // Checkerboard shading by band plus slice gives the crystalline look.
                    int shade = ((band + s) & 1) == 0 ? 12 : -12;
                    quad(b,
                            centre.func_72441_c(Math.cos(a0) * r0, y0, Math.sin(a0) * r0),
                            centre.func_72441_c(Math.cos(a1) * r0, y0, Math.sin(a1) * r0),
                            centre.func_72441_c(Math.cos(a1) * r1, y1, Math.sin(a1) * r1),
                            centre.func_72441_c(Math.cos(a0) * r1, y1, Math.sin(a0) * r1),
                            r + shade, g + shade, blue + shade, alpha);
                }
            }
        }

        /**
         * Draws the side of a cone whose tip is at the origin, opening along forward over five
         * rings to maxRadius at distance reach. Twist turns the slices around the axis.
         */
        private void coneShell(BufferBuilder b, Vec3d forward, Vec3d right, Vec3d up,
                               double reach, double maxRadius, double twist, int slices,
                               int r, int g, int blue, int alpha) {
            int rings = 5;
            for (int i = 0; i < rings; i++) {
                // Radius and distance grow together linearly, so the ring at t has radius
                // maxRadius × t at distance reach × t.
                double t0 = (double) i / rings;
                double t1 = (double) (i + 1) / rings;
                double r0 = maxRadius * t0;
                double r1 = maxRadius * t1;
                for (int s = 0; s < slices; s++) {
                    double a0 = s * Math.PI * 2.0D / slices + twist;
                    double a1 = (s + 1) * Math.PI * 2.0D / slices + twist;
                    int shade = ((i + s) & 1) == 0 ? 10 : -10;
                    quad(b,
                            conePoint(forward, right, up, reach * t0, r0, a0),
                            conePoint(forward, right, up, reach * t0, r0, a1),
                            conePoint(forward, right, up, reach * t1, r1, a1),
                            conePoint(forward, right, up, reach * t1, r1, a0),
                            r + shade, g + shade, blue + shade, alpha);
                }
            }
        }

        /**
         * Returns the point at a given distance along forward, offset by radius in the right/up
         * plane at the given angle.
         */
        private Vec3d conePoint(Vec3d forward, Vec3d right, Vec3d up, double distance,
                                double radius, double angle) {
            return forward.func_186678_a(distance).func_178787_e(right.func_186678_a(Math.cos(angle) * radius))
                    .func_178787_e(up.func_186678_a(Math.sin(angle) * radius));
        }

        /**
         * Draws a pyramid from a polygon of sides points around base up to tip, plus a cap closing
         * the base.
         */
        private void crystal(BufferBuilder b, Vec3d base, Vec3d tip, double radius,
                             int sides, int r, int g, int blue, int alpha) {
            // Base equal to tip makes the direction UP, so the crystal still has a frame.
            Vec3d dir = safe(tip.func_178788_d(base), UP);
            Vec3d axis = perpendicular(dir).func_186678_a(radius);
            // safe(axis, X) keeps the second axis defined when the radius is zero and axis
            // collapses.
            Vec3d axis2 = dir.func_72431_c(safe(axis, X)).func_72432_b().func_186678_a(radius);
            for (int i = 0; i < sides; i++) {
                double a0 = i * Math.PI * 2.0D / sides;
                double a1 = (i + 1) * Math.PI * 2.0D / sides;
                Vec3d p0 = base.func_178787_e(axis.func_186678_a(Math.cos(a0)))
                        .func_178787_e(axis2.func_186678_a(Math.sin(a0)));
                Vec3d p1 = base.func_178787_e(axis.func_186678_a(Math.cos(a1)))
                        .func_178787_e(axis2.func_186678_a(Math.sin(a1)));
                int shade = (i & 1) == 0 ? 18 : -18;
                tri(b, tip, p0, p1, r + shade, g + shade, blue + shade, alpha);
                // The cap triangles list p1 before p0, the reverse of the sides, and use
                // half-bright colour.
                tri(b, base, p1, p0, r / 2, g / 2, blue / 2, alpha);
            }
        }

        /**
         * Draws a flat band (annulus) of segments quads around centre in the plane of the two
         * axes. Its half-width extends inward and outward from radius.
         */
        private void ring(BufferBuilder b, Vec3d centre, Vec3d axisU, Vec3d axisV,
                          double radius,
                          double width, int segments, int r, int g, int blue, int alpha) {
            Vec3d u = safe(axisU, X);
            // Makes the second axis square to the first, as in chainLink. Parallel axes fall back
            // to Z.
            Vec3d v = safe(axisV.func_178788_d(u.func_186678_a(axisV.func_72430_b(u))), Z);
            for (int i = 0; i < segments; i++) {
                double a0 = Math.PI * 2.0D * i / segments;
                double a1 = Math.PI * 2.0D * (i + 1) / segments;
                Vec3d n0 = u.func_186678_a(Math.cos(a0)).func_178787_e(v.func_186678_a(Math.sin(a0)));
                Vec3d n1 = u.func_186678_a(Math.cos(a1)).func_178787_e(v.func_186678_a(Math.sin(a1)));
                // Each segment spans radius − width to radius + width. For radius 0.5 and width
                // 0.28 that is 0.22 to 0.78. If width exceeds radius, the inner edge crosses the
                // centre.
                quad(b, centre.func_178787_e(n0.func_186678_a(radius + width)),
                        centre.func_178787_e(n1.func_186678_a(radius + width)),
                        centre.func_178787_e(n1.func_186678_a(radius - width)),
                        centre.func_178787_e(n0.func_186678_a(radius - width)), r, g, blue, alpha);
            }
        }

        /**
         * Splits a four-corner face into two triangles sharing corner a, so corners must be given
         * in order around the face.
         */
        private void quad(BufferBuilder b, Vec3d a, Vec3d c, Vec3d d, Vec3d e, int r,
                          int g, int blue, int alpha) {
            tri(b, a, c, d, r, g, blue, alpha);
            tri(b, a, d, e, r, g, blue, alpha);
        }

        /**
         * Writes one triangle as three vertices, all in the same colour. It is the only caller of
         * v, so the buffer receives only whole triangles.
         */
        private void tri(BufferBuilder b, Vec3d a, Vec3d c, Vec3d d, int r, int g,
                         int blue, int alpha) {
            v(b, a, r, g, blue, alpha);
            v(b, c, r, g, blue, alpha);
            v(b, d, r, g, blue, alpha);
        }

        /**
         * Writes one position-and-colour vertex, matching the buffer's format. Each channel is
         * clamped here, so shading offsets above 255 or below 0 are capped.
         */
        private void v(BufferBuilder b, Vec3d p, int r, int g, int blue, int alpha) {
            b.func_181662_b(p.field_72450_a, p.field_72448_b, p.field_72449_c)
                    .func_181669_b(clamp(r), clamp(g), clamp(blue), clamp(alpha)).func_181675_d();
        }

        /**
         * Returns a unit vector at right angles to direction, crossed with UP. For a vertical
         * direction that cross is nearly zero, so X is used: (0, 1, 0) × X = (0, 0, −1).
         */
        private Vec3d perpendicular(Vec3d direction) {
            Vec3d side = direction.func_72431_c(UP);
            if (side.func_189985_c() < 0.000001D) {
                side = direction.func_72431_c(X);
            }
            return safe(side, X);
        }

        /**
         * Normalises a vector, or returns the fallback as given when its squared length is at most
         * 1e-8. The fallback is not normalised here.
         */
        private Vec3d safe(Vec3d vector, Vec3d fallback) {
            return vector.func_189985_c() > 0.00000001D ? vector.func_72432_b() : fallback;
        }

        /**
         * Smoothstep on an input already clamped to 0..1: 0.25 gives 0.0625 × 2.5 = 0.156, 0.5
         * gives 0.5, and both ends stay fixed.
         */
        private double ease(double value) {
            return value * value * (3.0D - 2.0D * value);
        }

        /**
         * Limits a colour channel to 0..255, so shaded or brightened channels stay valid.
         */
        private int clamp(int value) {
            return Math.max(0, Math.min(255, value));
        }

        @Override
        protected ResourceLocation func_110775_a(NatureVfxEntity entity) {
            return null;
        }
    }
}
