/*
 * Draws the client-side visuals for a lightning technique entity, using one of seven procedural
 * styles chosen by the entity's kind. register hooks a renderer factory into Forge. The render
 * entry point skips far-away entities, picks a level of detail from distance, sets up a shared
 * glow state, moves to the entity's position and then calls one routine for the kind. Each routine
 * builds untextured triangles in the single Tessellator buffer through the static add* helpers and
 * draws them once; the sphere and illusion styles then draw a second, textured batch. Animation is
 * driven by the entity's age plus partialTicks, so motion stays smooth between ticks.
 */
package com.dalnevo.jutsus.lightning;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * Forge strips this class from the dedicated server, so only client-side code may refer to it.
 */
@SideOnly(Side.CLIENT)
public final class RaitonReleaseClient {
    private RaitonReleaseClient() {}

    /**
     * Must run during client setup, before any RaitonTechniqueEntity is drawn. The constructor
     * reference is the factory Forge calls with the RenderManager.
     */
    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(RaitonTechniqueEntity.class, TechniqueRenderer::new);
    }

    /**
     * Holds per-instance state only in the two saved lightmap fields, so beginGlow and endGlow
     * must always be called as a pair around each draw.
     */
    private static final class TechniqueRenderer extends Render<RaitonTechniqueEntity> {
        /**
         * LIGHT_DISK is the halo texture for the sphere style and also the texture reported for
         * the entity; BEAM_WHITE is used only by the illusion pillar veil.
         */
        private static final ResourceLocation LIGHT_DISK = new ResourceLocation("narutomod", "textures/disk1.png");
        private static final ResourceLocation BEAM_WHITE = new ResourceLocation("narutomod", "textures/longcube_white.png");
        /**
         * Written by beginGlow and read back by endGlow, so the world brightness in effect before
         * this entity is put back afterwards.
         */
        private float previousLightX;
        private float previousLightY;

        private TechniqueRenderer(RenderManager manager) {
            super(manager);
            // A shadow size of zero means no ground shadow is drawn under the glowing effect.
            this.field_76989_e = 0.0F;
        }

        /**
         * x, y and z are the entity's offset from the camera, so their squared length is the
         * squared viewing distance. Squares are compared to avoid a square root, and anything
         * beyond 192 blocks is not drawn at all.
         */
        @Override
        public void func_76986_a(RaitonTechniqueEntity entity, double x, double y, double z, float entityYaw, float partialTicks) {
            double distanceSq = x * x + y * y + z * z;
            if (distanceSq > 192.0D * 192.0D) {
                return;
            }
            // Level of detail: 2 when close, 1 at medium range, 0 far away.
            int detail = distanceSq < 32.0D * 32.0D ? 2 : distanceSq < 64.0D * 64.0D ? 1 : 0;
            // Example for the detail value: at 40 blocks distanceSq is 1600, which is above 1024
            // but below 4096, so detail is 1. beginGlow runs before the matrix push and endGlow
            // after the pop in the finally block, so an exception in any routine still restores
            // the matrix, the GL attributes and the lightmap.
            this.beginGlow();
            GlStateManager.func_179094_E();
            try {
                // Every routine builds its geometry relative to the entity's feet, and this
                // translation places that origin in the world.
                GlStateManager.func_179137_b(x, y, z);
                // A kind outside 0 to 6 falls to the default case and draws nothing, but the glow
                // state is still set up and restored.
                switch (entity.getKind()) {
                    case 0:
                        renderSphere(entity, partialTicks, detail);
                        break;
                    case 1:
                        renderWave(entity, partialTicks, detail);
                        break;
                    case 2:
                        renderSnake(entity, partialTicks, detail);
                        break;
                    case 3:
                        renderWeb(entity, partialTicks, detail);
                        break;
                    case 4:
                        renderCombo(entity, partialTicks, detail);
                        break;
                    case 5:
                        renderSeal(entity, partialTicks, detail);
                        break;
                    case 6:
                        renderIllusion(entity, partialTicks, detail);
                        break;
                    default:
                        break;
                }
            } finally {
                GlStateManager.func_179121_F();
                this.endGlow();
            }
        }

        /**
         * Draws a pulsing core made of three nested octahedra with orbiting rings, then a textured
         * halo that spins.
         */
        private void renderSphere(RaitonTechniqueEntity entity, float partialTicks, int detail) {
            // Whole ticks plus the partial-tick fraction, so the animation moves smoothly between
            // ticks.
            float age = entity.field_70173_aa + partialTicks;
            // Oscillates between 0.92 and 1.08, which makes the whole sphere breathe.
            double pulse = 1.0D + Math.sin(age * 0.62D) * 0.08D;
            // Power adds at most 0.18. For example, power 10 adds 0.09, giving a base radius of
            // 0.61, and power 20 or more reaches the cap, giving 0.70.
            double radius = (0.52D + Math.min(0.18D, entity.getPower() * 0.009D)) * pulse;
            // Centered at half the entity's height, because the local origin is the entity's feet.
            Vec3d center = new Vec3d(0.0D, entity.field_70131_O * 0.5D, 0.0D);
            // At detail 0 only the halo is drawn. The whole triangle batch, from begin to draw, is
            // skipped together, so each begin stays paired with its draw.
            if (detail > 0) {
                BufferBuilder buffer = beginTriangles();
                // The octahedra go from a large, dim, bluish outer shell to a small, almost white,
                // opaque core. With additive blending their overlap brightens toward the center.
                addOctahedron(buffer, center, new Vec3d(radius, 0.0D, 0.0D), new Vec3d(0.0D, radius, 0.0D), new Vec3d(0.0D, 0.0D, radius), 0.10F, 0.38F, 1.0F, 0.34F);
                addOctahedron(buffer, center, new Vec3d(radius * 0.56D, 0.0D, 0.0D), new Vec3d(0.0D, radius * 0.56D, 0.0D), new Vec3d(0.0D, 0.0D, radius * 0.56D), 0.58F, 0.90F, 1.0F, 0.78F);
                addOctahedron(buffer, center, new Vec3d(radius * 0.23D, 0.0D, 0.0D), new Vec3d(0.0D, radius * 0.23D, 0.0D), new Vec3d(0.0D, 0.0D, radius * 0.23D), 0.94F, 1.0F, 1.0F, 1.0F);
                int ringSegments = detail == 2 ? 20 : 12;
                // The two rings turn in opposite directions because their phases have opposite
                // signs. The third ring, added only at full detail, lies on a tilted plane.
                addRing(buffer, center, X_AXIS, Z_AXIS, radius * 1.24D, 0.045D, ringSegments, age * 0.11D, 0.24F, 0.70F, 1.0F, 0.70F);
                addRing(buffer, center, normalized(1.0D, 0.0D, 1.0D), Y_AXIS, radius * 1.16D, 0.037D, ringSegments, -age * 0.14D, 0.70F, 0.94F, 1.0F, 0.82F);
                if (detail == 2) {
                    addRing(buffer, center, normalized(1.0D, 1.0D, 0.0D), normalized(-0.5D, 0.5D, 0.707D), radius * 1.34D, 0.028D, 18, age * 0.18D, 0.18F, 0.55F, 1.0F, 0.58F);
                }
                // Flushes the triangles before the halo starts a new batch with another primitive
                // and vertex format, because the Tessellator has a single buffer.
                Tessellator.func_178181_a().func_78381_a();
            }
            // beginGlow turned texturing off for the colour-only geometry, so it is switched on
            // here only for the halo.
            this.func_110776_a(LIGHT_DISK);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            drawCrossedHalo(center, radius * 1.46D, age, 0.64F);
            // Switched off again, which brings back the untextured state that beginGlow set up.
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }

        /**
         * Draws branching streaks from chest height out to the current wave front, with two rings
         * at the front.
         */
        private void renderWave(RaitonTechniqueEntity entity, float partialTicks, int detail) {
            double front = entity.getWaveFront(partialTicks);
            // A front below 0.08 draws nothing. The check comes before the batch begins, so no
            // empty batch is started.
            if (front < 0.08D) {
                return;
            }
            Vec3d direction = entity.getDirection();
            // right is perpendicular to direction, and up is their cross product, so the three
            // vectors form an orthogonal frame around the travel direction.
            Vec3d right = perpendicular(direction);
            Vec3d up = right.func_72431_c(direction).func_72432_b();
            Vec3d origin = new Vec3d(0.0D, 0.65D, 0.0D);
            // The width grows with reach. For example, a front of 10 gives a width of 2.4.
            double width = 1.4D + front * 0.14D;
            float age = entity.getVisualAge(partialTicks);
            // Branch angles are spaced evenly around the direction: five branches sit 72 degrees
            // apart.
            int branches = detail == 0 ? 3 : 5;
            int segments = detail == 2 ? 10 : detail == 1 ? 7 : 5;
            BufferBuilder buffer = beginTriangles();
            for (int branch = 0; branch < branches; branch++) {
                double angle = Math.PI * 2.0D * branch / branches;
                Vec3d previous = origin;
                for (int segment = 1; segment <= segments; segment++) {
                    // t runs from 1/segments up to 1, so the last point of each branch lies at the
                    // front distance along the direction.
                    double t = (double) segment / segments;
                    double distance = front * t;
                    // The spread grows linearly with t, so the branches fan out like a cone. The
                    // sine term changes the fan ratio by up to 0.08, separately for each branch.
                    double spread = width * t * (0.58D + 0.08D * Math.sin(branch * 2.3D + age * 0.12D));
                    // A sideways jitter of up to 7% of the width along right makes each branch
                    // jagged.
                    double jitter = Math.sin(t * 18.0D + branch * 3.17D + age * 0.24D) * width * 0.07D;
                    // The up offset is scaled by 0.62, so the fan is elliptical rather than
                    // circular, and it gets its own small cosine wobble.
                    Vec3d point = origin
                        .func_178787_e(direction.func_186678_a(distance))
                        .func_178787_e(right.func_186678_a(Math.cos(angle) * spread + jitter))
                        .func_178787_e(up.func_186678_a(Math.sin(angle) * spread * 0.62D + Math.cos(t * 13.0D + branch) * width * 0.055D));
                    // A wide, dim ribbon and a thin, bright core are drawn over the same segment,
                    // and together they read as a glowing line.
                    addCrossRibbon(buffer, previous, point, 0.105D, 0.04F, 0.22F, 0.90F, 0.34F);
                    addCrossRibbon(buffer, previous, point, 0.035D, 0.70F, 0.94F, 1.0F, 0.93F);
                    // Carrying the end point forward makes consecutive segments join without gaps.
                    previous = point;
                }
            }
            // The corona is centered on the tip of the wave, so it moves outward as the front
            // advances.
            Vec3d corona = origin.func_178787_e(direction.func_186678_a(front));
            int ringSegments = detail == 2 ? 28 : detail == 1 ? 20 : 12;
            addRing(buffer, corona, right, up, width * 0.94D, 0.15D, ringSegments, age * 0.08D, 0.08F, 0.34F, 1.0F, 0.46F);
            addRing(buffer, corona, right, up, width * 0.82D, 0.045D, ringSegments, -age * 0.13D, 0.80F, 0.96F, 1.0F, 0.96F);
            Tessellator.func_178181_a().func_78381_a();
        }

        /**
         * Draws a serpent: a tapering, swaying tube body behind a head built from prisms, a hood,
         * eyes, fangs and a forked tongue, all placed in the right, up and direction frame.
         */
        private void renderSnake(RaitonTechniqueEntity entity, float partialTicks, int detail) {
            Vec3d direction = entity.getDirection();
            Vec3d right = perpendicular(direction);
            Vec3d up = right.func_72431_c(direction).func_72432_b();
            float age = entity.field_70173_aa + partialTicks;
            // The head center sits 0.38 above the feet and 0.18 ahead along the direction.
            Vec3d headCenter = new Vec3d(0.0D, 0.38D, 0.0D).func_178787_e(direction.func_186678_a(0.18D));
            int bodySegments = detail == 2 ? 11 : detail == 1 ? 8 : 5;
            int sides = detail == 0 ? 4 : 6;
            // Both arrays have bodySegments + 1 entries, one per cross-section, and addTube reads
            // them index by index.
            Vec3d[] points = new Vec3d[bodySegments + 1];
            double[] radii = new double[bodySegments + 1];
            for (int i = 0; i <= bodySegments; i++) {
                double t = (double) i / bodySegments;
                // The body starts 4.8 long and grows by 0.045 per tick until 1.5 has been added,
                // which happens at about age 33.3.
                double distance = t * (4.8D + Math.min(1.5D, age * 0.045D));
                // The envelope is zero at both ends, so the first and last points stay on the
                // straight axis and the sway is largest at mid-body.
                double envelope = Math.sin(Math.PI * t);
                // The direction is subtracted, so the body trails behind the head, starting 0.32
                // back.
                points[i] = headCenter
                    .func_178788_d(direction.func_186678_a(0.32D + distance))
                    .func_178787_e(right.func_186678_a(Math.sin(distance * 1.72D + age * 0.34D) * envelope * 0.38D))
                    .func_178787_e(up.func_186678_a(Math.cos(distance * 1.27D + age * 0.25D) * envelope * 0.21D));
                // The radius tapers from 0.375 at the neck to about 0.096 at the tail.
                radii[i] = 0.34D * (1.0D - t * 0.82D) + 0.035D;
            }
            BufferBuilder buffer = beginTriangles();
            addTube(buffer, points, radii, right, up, sides, 0.06F, 0.28F, 0.92F, 0.62F);
            // A bolt runs along the body axis from the first to the last point. Its fixed seed of
            // 31 keeps its shape consistent between frames apart from the age-driven motion.
            addBolt(buffer, points[0], points[bodySegments], right, up, 0.043D, detail == 2 ? 9 : 5, 31, age, 0.72F, 0.95F, 1.0F, 0.86F);
            Vec3d upper = headCenter.func_178787_e(up.func_186678_a(0.11D));
            // The upper head is a prism that narrows toward the front. The jaw below it is
            // smaller, darker and shifted forward.
            addTaperedPrism(buffer, upper, direction, right, up, 0.48D, 0.46D, 0.30D, 0.24D, 0.07F, 0.34F, 1.0F, 0.78F);
            Vec3d jaw = headCenter.func_178787_e(direction.func_186678_a(0.16D)).func_178788_d(up.func_186678_a(0.18D));
            addTaperedPrism(buffer, jaw, direction, right, up, 0.30D, 0.31D, 0.18D, 0.12D, 0.04F, 0.22F, 0.76F, 0.72F);
            Vec3d hoodBack = headCenter.func_178788_d(direction.func_186678_a(0.22D));
            // The hood is two mirrored triangles that share an apex above the back of the head.
            // Each one reaches 0.78 out to one side.
            addTriangle(buffer, hoodBack.func_178787_e(up.func_186678_a(0.18D)), hoodBack.func_178787_e(right.func_186678_a(0.78D)).func_178788_d(up.func_186678_a(0.10D)), hoodBack.func_178788_d(right.func_186678_a(0.12D)).func_178788_d(up.func_186678_a(0.10D)), 0.08F, 0.30F, 0.92F, 0.58F);
            addTriangle(buffer, hoodBack.func_178787_e(up.func_186678_a(0.18D)), hoodBack.func_178787_e(right.func_186678_a(0.12D)).func_178788_d(up.func_186678_a(0.10D)), hoodBack.func_178788_d(right.func_186678_a(0.78D)).func_178788_d(up.func_186678_a(0.10D)), 0.08F, 0.30F, 0.92F, 0.58F);
            Vec3d face = headCenter.func_178787_e(direction.func_186678_a(0.47D)).func_178787_e(up.func_186678_a(0.18D));
            // The eyes are two small, almost white octahedra placed 0.20 to each side of the face
            // point.
            addSmallOctahedron(buffer, face.func_178787_e(right.func_186678_a(0.20D)), 0.075D, 0.94F, 1.0F, 1.0F, 1.0F);
            addSmallOctahedron(buffer, face.func_178788_d(right.func_186678_a(0.20D)), 0.075D, 0.94F, 1.0F, 1.0F, 1.0F);
            Vec3d mouth = headCenter.func_178787_e(direction.func_186678_a(0.48D)).func_178788_d(up.func_186678_a(0.08D));
            // The fangs point down from the mouth along negative up, 0.16 to each side.
            addFang(buffer, mouth.func_178787_e(right.func_186678_a(0.16D)), up, right, direction, 0.23D);
            addFang(buffer, mouth.func_178788_d(right.func_186678_a(0.16D)), up, right, direction, 0.23D);
            // The tongue reaches 0.58 forward and slightly down, then splits into two tips splayed
            // 0.10 to each side.
            Vec3d tongueEnd = mouth.func_178787_e(direction.func_186678_a(0.58D)).func_178788_d(up.func_186678_a(0.08D));
            addCrossRibbon(buffer, mouth, tongueEnd, 0.022D, 0.72F, 0.94F, 1.0F, 0.92F);
            addCrossRibbon(buffer, tongueEnd, tongueEnd.func_178787_e(direction.func_186678_a(0.22D)).func_178787_e(right.func_186678_a(0.10D)), 0.015D, 0.72F, 0.94F, 1.0F, 0.82F);
            addCrossRibbon(buffer, tongueEnd, tongueEnd.func_178787_e(direction.func_186678_a(0.22D)).func_178788_d(right.func_186678_a(0.10D)), 0.015D, 0.72F, 0.94F, 1.0F, 0.82F);
            Tessellator.func_178181_a().func_78381_a();
        }

        /**
         * Draws a flat spider-web pattern close to the ground: spokes from the center through
         * concentric rings, with beads at full detail.
         */
        private void renderWeb(RaitonTechniqueEntity entity, float partialTicks, int detail) {
            double radius = entity.getVisualRadius(partialTicks);
            float age = entity.getVisualAge(partialTicks);
            int spokes = detail == 2 ? 12 : detail == 1 ? 10 : 8;
            int rings = detail == 0 ? 3 : 5;
            // radialSegments equals rings, so each spoke segment ends exactly on the next ring's
            // node.
            int radialSegments = rings;
            // Indexed as nodes[ring][spoke]. Ring 0 has radius 0, so all of its nodes collapse
            // onto the center and differ only by their height wobble.
            Vec3d[][] nodes = new Vec3d[rings + 1][spokes];
            BufferBuilder buffer = beginTriangles();
            Vec3d center = new Vec3d(0.0D, 0.055D, 0.0D);
            for (int ring = 0; ring <= rings; ring++) {
                double t = (double) ring / rings;
                double ringRadius = radius * t;
                for (int spoke = 0; spoke < spokes; spoke++) {
                    double baseAngle = Math.PI * 2.0D * spoke / spokes;
                    // The angular offset is at most 0.075 radians and shrinks to 65% at the outer
                    // ring. It depends only on spoke and ring, so the irregular shape stays fixed
                    // over time.
                    double irregular = Math.sin(spoke * 4.91D + ring * 2.17D) * 0.075D * (1.0D - t * 0.35D);
                    double angle = baseAngle + irregular;
                    // Radial distance varies by up to 4.5% per node, again fixed over time.
                    double radialJitter = 1.0D + Math.sin(spoke * 2.73D + ring * 3.11D) * 0.045D;
                    // Only the height animates with age, hovering 0.055 above the ground with a
                    // swing of 0.012.
                    nodes[ring][spoke] = new Vec3d(
                        Math.cos(angle) * ringRadius * radialJitter,
                        0.055D + Math.sin(spoke + ring * 1.7D + age * 0.08D) * 0.012D,
                        Math.sin(angle) * ringRadius * radialJitter
                    );
                }
            }
            for (int spoke = 0; spoke < spokes; spoke++) {
                Vec3d previous = center;
                for (int segment = 1; segment <= radialSegments; segment++) {
                    double t = (double) segment / radialSegments;
                    // The clamp keeps the index between 1 and rings. With radialSegments equal to
                    // rings, rounding gives back the segment number: segment 3 of 5 gives t 0.6,
                    // which is index 3.
                    int ringIndex = Math.max(1, Math.min(rings, (int) Math.round(t * rings)));
                    Vec3d next = nodes[ringIndex][spoke];
                    addGroundRibbon(buffer, previous, next, 0.10D, 0.03F, 0.18F, 0.76F, 0.40F);
                    // The bright core is raised 0.008 so it lies above the wide ribbon rather than
                    // in the same plane.
                    addGroundRibbon(buffer, previous.func_72441_c(0.0D, 0.008D, 0.0D), next.func_72441_c(0.0D, 0.008D, 0.0D), 0.032D, 0.66F, 0.92F, 1.0F, 0.94F);
                    previous = next;
                }
            }
            // Ring 0 is skipped because its nodes coincide. The modulo joins the last spoke back
            // to the first, which closes each ring.
            for (int ring = 1; ring <= rings; ring++) {
                for (int spoke = 0; spoke < spokes; spoke++) {
                    Vec3d from = nodes[ring][spoke];
                    Vec3d to = nodes[ring][(spoke + 1) % spokes];
                    // Alpha rises toward the outside: ring 1 gets 0.395 and ring 5 gets 0.615.
                    addGroundRibbon(buffer, from, to, 0.085D, 0.04F, 0.22F, 0.82F, 0.34F + ring * 0.055F);
                    addGroundRibbon(buffer, from.func_72441_c(0.0D, 0.009D, 0.0D), to.func_72441_c(0.0D, 0.009D, 0.0D), 0.025D, 0.62F, 0.91F, 1.0F, 0.86F);
                }
            }
            // A larger octahedron marks the web's center, lifted 0.08.
            addSmallOctahedron(buffer, center.func_72441_c(0.0D, 0.08D, 0.0D), 0.22D, 0.84F, 0.98F, 1.0F, 0.92F);
            if (detail == 2) {
                // A bead goes on every other node of the outer ring, so 12 spokes give 6 beads.
                for (int spoke = 0; spoke < spokes; spoke += 2) {
                    addSmallOctahedron(buffer, nodes[rings][spoke].func_72441_c(0.0D, 0.07D, 0.0D), 0.12D, 0.34F, 0.78F, 1.0F, 0.74F);
                }
            }
            Tessellator.func_178181_a().func_78381_a();
        }

        /**
         * Draws a timed sequence around a target: strike bolts up to age 18, a rising double helix
         * from 17 to 20.5, and a vertical pillar with a ground ring from 19. The time windows
         * overlap, so the phases blend into each other.
         */
        private void renderCombo(RaitonTechniqueEntity entity, float partialTicks, int detail) {
            float age = entity.getVisualAge(partialTicks);
            EntityLivingBase target = entity.getTargetLiving();
            // With no living target, a height of 1.8 is used.
            double targetHeight = target == null ? 1.8D : target.field_70131_O;
            Vec3d center = new Vec3d(0.0D, targetHeight * 0.52D, 0.0D);
            BufferBuilder buffer = beginTriangles();
            if (age < 18.0F) {
                // Hit index from age. For example, age 9 gives (9 - 1) × 0.5 = 4, so hit 4 is
                // current. The result is clamped to 0 to 8.
                int current = MathHelper.func_76125_a((int) (Math.max(0.0F, age - 1.0F) * 0.5F), 0, 8);
                int residues = detail == 0 ? 1 : detail == 1 ? 2 : 4;
                // Draws the newest residues hits, ending at the current one.
                for (int hit = Math.max(0, current - residues + 1); hit <= current; hit++) {
                    // A fixed angle step spreads successive hits around the target, and odd hits
                    // are turned a further 0.31 radians.
                    double angle = hit * 2.399963D + (hit % 2) * 0.31D;
                    // Subtracting the center height makes the strike heights absolute above the
                    // feet, cycling through 1.22, 0.28 and 0.76 as hit % 3 changes.
                    double height = (hit % 3 == 0 ? 1.22D : hit % 3 == 1 ? 0.28D : 0.76D) - targetHeight * 0.52D;
                    Vec3d strike = center.func_72441_c(Math.cos(angle) * 1.85D, height, Math.sin(angle) * 1.85D);
                    // The newest hit is brightest. With current 4 and residues 4, hits 1 to 4 get
                    // 0.30, 0.48, 0.66 and 0.84. The fade uses the unclamped start, so with
                    // current 1, hits 0 and 1 get 0.66 and 0.84.
                    float fade = 0.30F + 0.18F * (hit - (current - residues + 1));
                    // The outer and inner bolts share a seed, so they follow the same path. The
                    // wide one is capped at 0.72 alpha and the core is 0.32 brighter, capped at 1.
                    addBolt(buffer, strike, center, X_AXIS, Y_AXIS, 0.11D, detail == 2 ? 5 : 3, hit * 17, age, 0.05F, 0.30F, 1.0F, Math.min(0.72F, fade));
                    addBolt(buffer, strike, center, X_AXIS, Y_AXIS, 0.035D, detail == 2 ? 5 : 3, hit * 17, age, 0.82F, 0.97F, 1.0F, Math.min(1.0F, fade + 0.32F));
                    Vec3d radial = new Vec3d(Math.cos(angle), 0.0D, Math.sin(angle));
                    // The arc lies in the vertical plane through the strike direction and runs
                    // from -0.62 to 0.78 radians at a radius of 1.15.
                    addArc(buffer, center, radial, Y_AXIS, 1.15D, 0.10D, -0.62D, 0.78D, detail == 2 ? 12 : 7, 0.26F, 0.72F, 1.0F, fade + 0.12F);
                }
            }
            if (age >= 17.0F && age < 20.5F) {
                int helixSegments = detail == 2 ? 16 : 10;
                // The two strands are offset by half a turn and given different colours.
                for (int helix = 0; helix < 2; helix++) {
                    Vec3d previous = center.func_72441_c(0.0D, -0.55D, 0.0D);
                    for (int i = 1; i <= helixSegments; i++) {
                        double t = (double) i / helixSegments;
                        // t × 4π gives two full turns over the strand, and age keeps the helix
                        // spinning.
                        double angle = t * Math.PI * 4.0D + helix * Math.PI + age * 0.22D;
                        // The strand rises 3.7 from 0.55 below the center while its radius shrinks
                        // from 0.78 to 0.50.
                        Vec3d next = center.func_72441_c(Math.cos(angle) * (0.78D - t * 0.28D), -0.55D + t * 3.7D, Math.sin(angle) * (0.78D - t * 0.28D));
                        addCrossRibbon(buffer, previous, next, 0.055D, helix == 0 ? 0.25F : 0.72F, helix == 0 ? 0.72F : 0.94F, 1.0F, 0.72F);
                        previous = next;
                    }
                }
            }
            if (age >= 19.0F) {
                // Full strength until age 20, then a linear fade to zero at 23. For example, age
                // 21.5 gives 0.5.
                float fade = MathHelper.func_76131_a(1.0F - (age - 20.0F) / 3.0F, 0.0F, 1.0F);
                Vec3d top = center.func_72441_c(0.0D, 4.2D, 0.0D);
                Vec3d bottom = center.func_72441_c(0.0D, -0.55D, 0.0D);
                addCrossRibbon(buffer, top, bottom, 0.30D, 0.08F, 0.34F, 1.0F, 0.50F * fade);
                addCrossRibbon(buffer, top, bottom, 0.085D, 0.92F, 1.0F, 1.0F, fade);
                // The ground ring is raised 0.02 above the pillar's bottom and spins slowly.
                addRing(buffer, bottom.func_72441_c(0.0D, 0.02D, 0.0D), X_AXIS, Z_AXIS, 1.85D, 0.16D, detail == 2 ? 28 : 16, age * 0.13D, 0.28F, 0.76F, 1.0F, 0.75F * fade);
            }
            Tessellator.func_178181_a().func_78381_a();
        }

        /**
         * Draws a slash, arcs and shrinking horizontal rings around a target, with a hexagon and a
         * three-spoke mark facing along the horizontal direction.
         */
        private void renderSeal(RaitonTechniqueEntity entity, float partialTicks, int detail) {
            float age = entity.getVisualAge(partialTicks);
            // Full strength until age 9, then a linear fade to zero at age 11. For example, age 10
            // gives 0.5.
            float fade = age < 9.0F ? 1.0F : MathHelper.func_76131_a((11.0F - age) / 2.0F, 0.0F, 1.0F);
            EntityLivingBase target = entity.getTargetLiving();
            double targetHeight = target == null ? 1.8D : target.field_70131_O;
            Vec3d center = new Vec3d(0.0D, targetHeight * 0.52D, 0.0D);
            Vec3d direction = entity.getDirection();
            // Keeping only the horizontal part makes the seal stand upright whatever the pitch.
            direction = new Vec3d(direction.field_72450_a, 0.0D, direction.field_72449_c);
            if (direction.func_189985_c() < 1.0E-5D) {
                // A direction that is almost vertical has no usable horizontal part, so positive Z
                // is used instead.
                direction = Z_AXIS;
            }
            // Normalised after the fallback, so both branches give a unit vector.
            direction = direction.func_72432_b();
            Vec3d right = perpendicular(direction);
            BufferBuilder buffer = beginTriangles();
            // The blade runs diagonally from behind, upper right to in front, lower left of the
            // center.
            Vec3d bladeStart = center.func_178788_d(direction.func_186678_a(1.65D)).func_178787_e(right.func_186678_a(0.32D)).func_72441_c(0.0D, 0.62D, 0.0D);
            Vec3d bladeEnd = center.func_178787_e(direction.func_186678_a(1.05D)).func_178788_d(right.func_186678_a(0.18D)).func_72441_c(0.0D, -0.22D, 0.0D);
            addCrossRibbon(buffer, bladeStart, bladeEnd, 0.22D, 0.05F, 0.28F, 1.0F, 0.52F * fade);
            addCrossRibbon(buffer, bladeStart, bladeEnd, 0.065D, 0.90F, 1.0F, 1.0F, fade);
            int arcSegments = detail == 2 ? 20 : detail == 1 ? 12 : 8;
            // The arcs lie in the plane spanned by right and vertical and span ±1.08 radians. The
            // wide, dim arc is drawn under a thin, bright one.
            addArc(buffer, center, right, Y_AXIS, 1.58D, 0.18D, -1.08D, 1.08D, arcSegments, 0.24F, 0.72F, 1.0F, 0.78F * fade);
            addArc(buffer, center, right, Y_AXIS, 1.46D, 0.055D, -1.08D, 1.08D, arcSegments, 0.92F, 1.0F, 1.0F, fade);
            // The rings close in over 11 ticks, from 1.45 down to 0.73. For example, age 5.5 gives
            // 1.45 - 0.36 = 1.09.
            double close = 1.45D - MathHelper.func_76131_a(age / 11.0F, 0.0F, 1.0F) * 0.72D;
            int sealRings = detail == 0 ? 2 : 3;
            for (int ring = 0; ring < sealRings; ring++) {
                // Two rings sit at ±0.36; three rings sit at -0.48, 0 and 0.48.
                double verticalOffset = sealRings == 2 ? (ring == 0 ? -0.36D : 0.36D) : (ring - 1) * 0.48D;
                Vec3d ringCenter = center.func_72441_c(0.0D, verticalOffset, 0.0D);
                // Each higher ring is 0.08 wider, spins a little faster and is 0.12 dimmer.
                addRing(buffer, ringCenter, X_AXIS, Z_AXIS, close + ring * 0.08D, 0.075D, detail == 2 ? 22 : detail == 1 ? 14 : 9, age * (0.09D + ring * 0.025D), 0.20F, 0.68F, 1.0F, (0.82F - ring * 0.12F) * fade);
            }
            // Six sides give a hexagon, pushed 0.03 forward so it sits in front of the spokes.
            addPolygonRing(buffer, center.func_178787_e(direction.func_186678_a(0.03D)), right, Y_AXIS, 0.68D, 0.055D, 6, 0.72F, 0.94F, 1.0F, 0.92F * fade);
            // The spokes are 120 degrees apart in the right and vertical plane, each 0.62 long.
            for (int spoke = 0; spoke < 3; spoke++) {
                double angle = Math.PI * 2.0D * spoke / 3.0D;
                Vec3d end = center.func_178787_e(right.func_186678_a(Math.cos(angle) * 0.62D)).func_178787_e(Y_AXIS.func_186678_a(Math.sin(angle) * 0.62D));
                addCrossRibbon(buffer, center, end, 0.025D, 0.72F, 0.94F, 1.0F, 0.72F * fade);
            }
            Tessellator.func_178181_a().func_78381_a();
        }

        /**
         * Draws a pillar of light: a faint cylinder, a central beam, rings and bolts, then a
         * textured veil. A resisted entity gets a shorter, thinner, darker pillar with fewer
         * bolts.
         */
        private void renderIllusion(RaitonTechniqueEntity entity, float partialTicks, int detail) {
            float age = entity.getVisualAge(partialTicks);
            boolean resisted = entity.isResistedVisual();
            // Rises from zero to full height over the first 4 ticks.
            float open = MathHelper.func_76131_a(age / 4.0F, 0.0F, 1.0F);
            // Full strength until age 18, then a fade to zero at age 24.
            float fade = MathHelper.func_76131_a((24.0F - age) / 6.0F, 0.0F, 1.0F);
            double height = (resisted ? 3.25D : 4.8D) * open;
            // The radius pulses by ±6% around 0.72, or around 0.48 when resisted.
            double radius = (resisted ? 0.48D : 0.72D) * (0.94D + Math.sin(age * 0.34D) * 0.06D);
            float red = resisted ? 0.20F : 0.34F;
            float green = resisted ? 0.28F : 0.78F;
            float blue = resisted ? 0.68F : 1.0F;
            BufferBuilder buffer = beginTriangles();
            addCylinder(buffer, new Vec3d(0.0D, 0.02D, 0.0D), Y_AXIS, height, radius, detail == 0 ? 6 : 8, red, green, blue, (resisted ? 0.20F : 0.26F) * fade);
            addCrossRibbon(buffer, new Vec3d(0.0D, 0.0D, 0.0D), new Vec3d(0.0D, height, 0.0D), resisted ? 0.12D : 0.18D, 0.90F, 0.98F, 1.0F, (resisted ? 0.54F : 0.92F) * fade);
            int ringSegments = detail == 2 ? 24 : 14;
            addRing(buffer, new Vec3d(0.0D, 0.05D, 0.0D), X_AXIS, Z_AXIS, radius * 1.48D, 0.10D, ringSegments, age * 0.10D, red, green, blue, 0.80F * fade);
            addRing(buffer, new Vec3d(0.0D, height, 0.0D), X_AXIS, Z_AXIS, radius * 1.24D, 0.075D, ringSegments, -age * 0.13D, 0.72F, 0.94F, 1.0F, 0.76F * fade);
            int movingRings = detail == 0 ? 1 : 3;
            for (int ring = 0; ring < movingRings; ring++) {
                // The rings climb and wrap every 1/0.055 ≈ 18.2 ticks, evenly staggered. For
                // example, at age 10, ring 1 of 3 has a fraction of (0.55 + 0.333) % 1 = 0.883, so
                // it sits at 88% of the height.
                double ringY = height * ((age * 0.055D + (double) ring / movingRings) % 1.0D);
                addRing(buffer, new Vec3d(0.0D, ringY, 0.0D), X_AXIS, Z_AXIS, radius * (0.82D + ring * 0.12D), 0.035D, detail == 2 ? 18 : 10, age * 0.07D, 0.68F, 0.92F, 1.0F, 0.64F * fade);
            }
            if (detail > 0) {
                // Bolts are drawn only above detail 0: six evenly spaced, or three when resisted.
                for (int bolt = 0; bolt < (resisted ? 3 : 6); bolt++) {
                    double angle = Math.PI * 2.0D * bolt / (resisted ? 3 : 6);
                    Vec3d from = new Vec3d(Math.cos(angle) * radius, 0.08D, Math.sin(angle) * radius);
                    // Each bolt's top end is turned 0.45 radians and pulled in to 65% of the
                    // radius, so the bolts twist as they rise.
                    Vec3d to = new Vec3d(Math.cos(angle + 0.45D) * radius * 0.65D, height, Math.sin(angle + 0.45D) * radius * 0.65D);
                    addBolt(buffer, from, to, X_AXIS, Z_AXIS, 0.026D, detail == 2 ? 7 : 4, bolt * 29, age, 0.66F, 0.91F, 1.0F, 0.66F * fade);
                }
            }
            // The triangles must be drawn before the veil begins its quad batch in the same
            // Tessellator buffer.
            Tessellator.func_178181_a().func_78381_a();

            this.func_110776_a(BEAM_WHITE);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            // The veil is 36% wider than the pillar and uses the same fade as the other parts.
            drawPillarVeil(height, radius * 1.36D, resisted ? 0.24F : 0.42F, fade, age);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }

        /**
         * Sets up a glow state shared by every style. The pushed attribute groups are popped in
         * endGlow.
         */
        private void beginGlow() {
            // glPopAttrib does not restore the brightness values OpenGlHelper keeps on the Java
            // side, so they are saved here.
            previousLightX = OpenGlHelper.lastBrightnessX;
            previousLightY = OpenGlHelper.lastBrightnessY;
            int mask = GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_POLYGON_BIT | GL11.GL_CURRENT_BIT;
            GL11.glPushAttrib(mask);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            // With culling off, both sides of each ribbon show whatever its winding. With the
            // alpha test off, very faint fragments are still blended instead of being discarded.
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            // Additive blending: each layer adds its colour times its alpha, so overlapping layers
            // brighten toward white.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            // Depth writes are off, so the translucent layers do not hide each other or later
            // geometry.
            GL11.glDepthMask(false);
            GL11.glShadeModel(GL11.GL_SMOOTH);
            // Fixing the lightmap at 240, 240 makes the effect equally bright in dark and lit
            // places.
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
        }

        /**
         * The attributes are popped before the saved lightmap coordinates are put back.
         */
        private void endGlow() {
            GL11.glPopAttrib();
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, previousLightX, previousLightY);
        }

        /**
         * Routines that need textures bind their own, so this value only serves the renderer
         * framework.
         */
        @Override
        protected ResourceLocation func_110775_a(RaitonTechniqueEntity entity) {
            return LIGHT_DISK;
        }
    }

    /**
     * Unit axes shared by the helpers. Vec3d is immutable, so sharing these instances is harmless.
     */
    private static final Vec3d X_AXIS = new Vec3d(1.0D, 0.0D, 0.0D);
    private static final Vec3d Y_AXIS = new Vec3d(0.0D, 1.0D, 0.0D);
    private static final Vec3d Z_AXIS = new Vec3d(0.0D, 0.0D, 1.0D);

    /**
     * Starts the shared Tessellator buffer for position and colour triangles. Each call must be
     * matched by a draw before the next begin, and each vertex must give its position, then its
     * colour.
     */
    private static BufferBuilder beginTriangles() {
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
        return buffer;
    }

    private static void addTriangle(BufferBuilder buffer, Vec3d a, Vec3d b, Vec3d c, float red, float green, float blue, float alpha) {
        vertex(buffer, a, red, green, blue, alpha);
        vertex(buffer, b, red, green, blue, alpha);
        vertex(buffer, c, red, green, blue, alpha);
    }

    /**
     * Splits the quad along the a–c diagonal, so the four points must be given in order around the
     * edge.
     */
    private static void addQuad(BufferBuilder buffer, Vec3d a, Vec3d b, Vec3d c, Vec3d d, float red, float green, float blue, float alpha) {
        addTriangle(buffer, a, b, c, red, green, blue, alpha);
        addTriangle(buffer, a, c, d, red, green, blue, alpha);
    }

    private static void vertex(BufferBuilder buffer, Vec3d point, float red, float green, float blue, float alpha) {
        // Position, then colour, then end, which matches the position-and-colour vertex format.
        buffer.func_181662_b(point.field_72450_a, point.field_72448_b, point.field_72449_c).func_181666_a(red, green, blue, alpha).func_181675_d();
    }

    /**
     * The three axes are half-extents: axisB gives the poles, and axisA and axisC span the
     * equator. For example, the same vector length r on each axis gives a regular octahedron of
     * radius r.
     */
    private static void addOctahedron(BufferBuilder buffer, Vec3d center, Vec3d axisA, Vec3d axisB, Vec3d axisC, float red, float green, float blue, float alpha) {
        Vec3d top = center.func_178787_e(axisB);
        Vec3d bottom = center.func_178788_d(axisB);
        Vec3d[] equator = {
            center.func_178787_e(axisA), center.func_178787_e(axisC),
            center.func_178788_d(axisA), center.func_178788_d(axisC)
        };
        for (int i = 0; i < 4; i++) {
            // The & 3 wraps index 3 back to 0, so the fourth face closes the equator.
            Vec3d next = equator[(i + 1) & 3];
            // Upper faces scale red and green by 0.78 to 0.945 but keep blue, so each face has a
            // slightly different tint. Lower faces are darker and 14% more transparent.
            float shade = 0.78F + i * 0.055F;
            addTriangle(buffer, top, equator[i], next, red * shade, green * shade, blue, alpha);
            addTriangle(buffer, bottom, next, equator[i], red * 0.70F, green * 0.78F, blue * 0.92F, alpha * 0.86F);
        }
    }

    /**
     * Builds an octahedron of equal half-extents along the world axes.
     */
    private static void addSmallOctahedron(BufferBuilder buffer, Vec3d center, double radius, float red, float green, float blue, float alpha) {
        addOctahedron(buffer, center, X_AXIS.func_186678_a(radius), Y_AXIS.func_186678_a(radius), Z_AXIS.func_186678_a(radius), red, green, blue, alpha);
    }

    /**
     * Draws a flat band as quads between radius - width and radius + width, so width is the
     * half-width. phase turns the band so it can spin.
     */
    private static void addRing(BufferBuilder buffer, Vec3d center, Vec3d axisU, Vec3d axisV, double radius, double width, int segments, double phase, float red, float green, float blue, float alpha) {
        Vec3d u = axisU.func_72432_b();
        // Removes from V its component along U, so the ring lies in a true plane with
        // perpendicular axes even when the given axes are not.
        Vec3d v = axisV.func_178788_d(u.func_186678_a(axisV.func_72430_b(u))).func_72432_b();
        // If V was parallel to U nothing is left after the projection, so a vector perpendicular
        // to U is used.
        if (v.func_189985_c() < 1.0E-6D) {
            v = perpendicular(u);
        }
        for (int i = 0; i < segments; i++) {
            // Angles are measured from U toward V. For example, 20 segments give 18 degrees each.
            double a0 = Math.PI * 2.0D * i / segments + phase;
            double a1 = Math.PI * 2.0D * (i + 1) / segments + phase;
            Vec3d n0 = u.func_186678_a(Math.cos(a0)).func_178787_e(v.func_186678_a(Math.sin(a0)));
            Vec3d n1 = u.func_186678_a(Math.cos(a1)).func_178787_e(v.func_186678_a(Math.sin(a1)));
            addQuad(buffer,
                center.func_178787_e(n0.func_186678_a(radius - width)),
                center.func_178787_e(n0.func_186678_a(radius + width)),
                center.func_178787_e(n1.func_186678_a(radius + width)),
                center.func_178787_e(n1.func_186678_a(radius - width)),
                red, green, blue, alpha);
        }
    }

    /**
     * Few sides turn the ring into a polygon. The phase of π/sides turns it by half a side, so
     * with 6 sides the corners sit at 30, 90, 150 degrees and so on from U.
     */
    private static void addPolygonRing(BufferBuilder buffer, Vec3d center, Vec3d axisU, Vec3d axisV, double radius, double width, int sides, float red, float green, float blue, float alpha) {
        addRing(buffer, center, axisU, axisV, radius, width, sides, Math.PI / sides, red, green, blue, alpha);
    }

    /**
     * Like addRing but sweeps only from start to end radians, measured from U toward V. Width is
     * again a half-width.
     */
    private static void addArc(BufferBuilder buffer, Vec3d center, Vec3d axisU, Vec3d axisV, double radius, double width, double start, double end, int segments, float red, float green, float blue, float alpha) {
        Vec3d u = axisU.func_72432_b();
        Vec3d v = axisV.func_178788_d(u.func_186678_a(axisV.func_72430_b(u))).func_72432_b();
        for (int i = 0; i < segments; i++) {
            double a0 = start + (end - start) * i / segments;
            double a1 = start + (end - start) * (i + 1) / segments;
            Vec3d n0 = u.func_186678_a(Math.cos(a0)).func_178787_e(v.func_186678_a(Math.sin(a0)));
            Vec3d n1 = u.func_186678_a(Math.cos(a1)).func_178787_e(v.func_186678_a(Math.sin(a1)));
            addQuad(buffer,
                center.func_178787_e(n0.func_186678_a(radius - width)),
                center.func_178787_e(n0.func_186678_a(radius + width)),
                center.func_178787_e(n1.func_186678_a(radius + width)),
                center.func_178787_e(n1.func_186678_a(radius - width)),
                red, green, blue, alpha);
        }
    }

    /**
     * Draws two crossed quads along the segment so it looks like a solid line from most viewing
     * angles. Width is the half-width of each quad.
     */
    private static void addCrossRibbon(BufferBuilder buffer, Vec3d from, Vec3d to, double width, float red, float green, float blue, float alpha) {
        Vec3d delta = to.func_178788_d(from);
        // Zero-length segments are skipped, because their direction cannot be normalised.
        if (delta.func_189985_c() < 1.0E-7D) {
            return;
        }
        Vec3d along = delta.func_72432_b();
        // side and second are perpendicular to the segment and to each other, each scaled to
        // width.
        Vec3d side = perpendicular(along).func_186678_a(width);
        Vec3d second = along.func_72431_c(side).func_72432_b().func_186678_a(width);
        addQuad(buffer, from.func_178788_d(side), from.func_178787_e(side), to.func_178787_e(side), to.func_178788_d(side), red, green, blue, alpha);
        // The second quad is 18% fainter, which keeps the two planes apart visually.
        addQuad(buffer, from.func_178788_d(second), from.func_178787_e(second), to.func_178787_e(second), to.func_178788_d(second), red, green, blue, alpha * 0.82F);
    }

    /**
     * Draws a single horizontal quad along the segment. The height change between the ends is
     * kept, but the width always lies in the ground plane.
     */
    private static void addGroundRibbon(BufferBuilder buffer, Vec3d from, Vec3d to, double width, float red, float green, float blue, float alpha) {
        Vec3d delta = to.func_178788_d(from);
        // Turning the segment's horizontal part 90 degrees in XZ gives the sideways vector. For
        // example, (1, 0, 0) gives (0, 0, 1).
        Vec3d side = new Vec3d(-delta.field_72449_c, 0.0D, delta.field_72450_a);
        // A purely vertical segment has no horizontal part, so the X axis is used.
        if (side.func_189985_c() < 1.0E-7D) {
            side = X_AXIS;
        }
        side = side.func_72432_b().func_186678_a(width);
        addQuad(buffer, from.func_178788_d(side), from.func_178787_e(side), to.func_178787_e(side), to.func_178788_d(side), red, green, blue, alpha);
    }

    /**
     * Builds a jagged line from from to to in segments. The offsets along a and b depend on the
     * segment index, seed and age, so different seeds give different bolts and age animates them.
     */
    private static void addBolt(BufferBuilder buffer, Vec3d from, Vec3d to, Vec3d axisA, Vec3d axisB, double width, int segments, int seed, float age, float red, float green, float blue, float alpha) {
        Vec3d delta = to.func_178788_d(from);
        Vec3d a = axisA.func_72432_b();
        Vec3d b = axisB.func_72432_b();
        Vec3d previous = from;
        for (int i = 1; i <= segments; i++) {
            double t = (double) i / segments;
            // sin(π t) is zero at both ends, so the bolt starts at from and finishes on to, with
            // the largest sideways offset at the middle.
            double envelope = Math.sin(Math.PI * t);
            // The sideways offset reaches up to 2.5 widths along a and 2 widths along b.
            double phase = seed * 0.731D + age * 0.19D;
            Vec3d point = from.func_178787_e(delta.func_186678_a(t))
                .func_178787_e(a.func_186678_a(Math.sin(i * 2.71D + phase) * envelope * width * 2.5D))
                .func_178787_e(b.func_186678_a(Math.cos(i * 3.17D + phase * 1.31D) * envelope * width * 2.0D));
            addCrossRibbon(buffer, previous, point, width, red, green, blue, alpha);
            previous = point;
        }
    }

    /**
     * Links consecutive cross-sections into a tube with one quad per side per segment, and caps
     * only the last point. points and radii must have the same length, and every cross-section
     * lies in the right and up plane.
     */
    private static void addTube(BufferBuilder buffer, Vec3d[] points, double[] radii, Vec3d right, Vec3d up, int sides, float red, float green, float blue, float alpha) {
        for (int segment = 0; segment < points.length - 1; segment++) {
            for (int side = 0; side < sides; side++) {
                double a0 = Math.PI * 2.0D * side / sides;
                double a1 = Math.PI * 2.0D * (side + 1) / sides;
                Vec3d n0 = right.func_186678_a(Math.cos(a0)).func_178787_e(up.func_186678_a(Math.sin(a0)));
                Vec3d n1 = right.func_186678_a(Math.cos(a1)).func_178787_e(up.func_186678_a(Math.sin(a1)));
                // Each side is shaded a little differently around the tube, from 0.72 to 1.0, so
                // the round form reads without lighting.
                float shade = 0.72F + (float) side / sides * 0.28F;
                addQuad(buffer,
                    points[segment].func_178787_e(n0.func_186678_a(radii[segment])),
                    points[segment].func_178787_e(n1.func_186678_a(radii[segment])),
                    points[segment + 1].func_178787_e(n1.func_186678_a(radii[segment + 1])),
                    points[segment + 1].func_178787_e(n0.func_186678_a(radii[segment + 1])),
                    red * shade, green * shade, blue, alpha);
            }
        }
        // The tail cap is a fan of triangles centered on the last point. The first end is left
        // open.
        int tail = points.length - 1;
        for (int side = 0; side < sides; side++) {
            double a0 = Math.PI * 2.0D * side / sides;
            double a1 = Math.PI * 2.0D * (side + 1) / sides;
            Vec3d n0 = right.func_186678_a(Math.cos(a0)).func_178787_e(up.func_186678_a(Math.sin(a0)));
            Vec3d n1 = right.func_186678_a(Math.cos(a1)).func_178787_e(up.func_186678_a(Math.sin(a1)));
            addTriangle(buffer, points[tail], points[tail].func_178787_e(n1.func_186678_a(radii[tail])), points[tail].func_178787_e(n0.func_186678_a(radii[tail])), red * 0.65F, green * 0.72F, blue * 0.90F, alpha);
        }
    }

    /**
     * Builds a six-faced block along forward. The back face spans ±backWidth and ±halfHeight; the
     * front face spans ±frontWidth and 72% of the height.
     */
    private static void addTaperedPrism(BufferBuilder buffer, Vec3d center, Vec3d forward, Vec3d right, Vec3d up, double halfLength, double backWidth, double frontWidth, double halfHeight, float red, float green, float blue, float alpha) {
        Vec3d back = center.func_178788_d(forward.func_186678_a(halfLength));
        Vec3d front = center.func_178787_e(forward.func_186678_a(halfLength));
        Vec3d[] b = {
            back.func_178787_e(right.func_186678_a(backWidth)).func_178787_e(up.func_186678_a(halfHeight)),
            back.func_178788_d(right.func_186678_a(backWidth)).func_178787_e(up.func_186678_a(halfHeight)),
            back.func_178788_d(right.func_186678_a(backWidth)).func_178788_d(up.func_186678_a(halfHeight)),
            back.func_178787_e(right.func_186678_a(backWidth)).func_178788_d(up.func_186678_a(halfHeight))
        };
        // Corners follow the same order as the back face: upper right, upper left, lower left,
        // lower right.
        Vec3d[] f = {
            front.func_178787_e(right.func_186678_a(frontWidth)).func_178787_e(up.func_186678_a(halfHeight * 0.72D)),
            front.func_178788_d(right.func_186678_a(frontWidth)).func_178787_e(up.func_186678_a(halfHeight * 0.72D)),
            front.func_178788_d(right.func_186678_a(frontWidth)).func_178788_d(up.func_186678_a(halfHeight * 0.72D)),
            front.func_178787_e(right.func_186678_a(frontWidth)).func_178788_d(up.func_186678_a(halfHeight * 0.72D))
        };
        // Faces in order: top, bottom, right side, left side, front, back. Each gets its own
        // darkening so they stay distinct without lighting.
        addQuad(buffer, b[0], b[1], f[1], f[0], red, green, blue, alpha);
        addQuad(buffer, b[3], f[3], f[2], b[2], red * 0.65F, green * 0.72F, blue * 0.90F, alpha);
        addQuad(buffer, b[0], f[0], f[3], b[3], red * 0.82F, green * 0.88F, blue, alpha);
        addQuad(buffer, b[1], b[2], f[2], f[1], red * 0.72F, green * 0.82F, blue, alpha);
        addQuad(buffer, f[0], f[1], f[2], f[3], red, green, blue, alpha);
        addQuad(buffer, b[1], b[0], b[3], b[2], red * 0.58F, green * 0.68F, blue * 0.86F, alpha);
    }

    /**
     * Draws a white four-sided spike whose square base has corners 0.045 from the base point along
     * right and forward.
     */
    private static void addFang(BufferBuilder buffer, Vec3d base, Vec3d up, Vec3d localRight, Vec3d localForward, double length) {
        Vec3d right = localRight.func_72432_b().func_186678_a(0.045D);
        Vec3d forward = localForward.func_72432_b().func_186678_a(0.045D);
        // The tip points down along negative up, length units from the base.
        Vec3d tip = base.func_178788_d(up.func_72432_b().func_186678_a(length));
        addTriangle(buffer, base.func_178787_e(right), base.func_178787_e(forward), tip, 0.92F, 1.0F, 1.0F, 0.96F);
        addTriangle(buffer, base.func_178787_e(forward), base.func_178788_d(right), tip, 0.92F, 1.0F, 1.0F, 0.96F);
        addTriangle(buffer, base.func_178788_d(right), base.func_178788_d(forward), tip, 0.92F, 1.0F, 1.0F, 0.96F);
        addTriangle(buffer, base.func_178788_d(forward), base.func_178787_e(right), tip, 0.92F, 1.0F, 1.0F, 0.96F);
    }

    /**
     * Draws an open tube of quads along axis, without caps. The top is narrowed to 92% of the base
     * radius.
     */
    private static void addCylinder(BufferBuilder buffer, Vec3d base, Vec3d axis, double height, double radius, int sides, float red, float green, float blue, float alpha) {
        Vec3d direction = axis.func_72432_b();
        Vec3d right = perpendicular(direction);
        Vec3d second = direction.func_72431_c(right).func_72432_b();
        Vec3d top = base.func_178787_e(direction.func_186678_a(height));
        for (int side = 0; side < sides; side++) {
            double a0 = Math.PI * 2.0D * side / sides;
            double a1 = Math.PI * 2.0D * (side + 1) / sides;
            Vec3d n0 = right.func_186678_a(Math.cos(a0)).func_178787_e(second.func_186678_a(Math.sin(a0)));
            Vec3d n1 = right.func_186678_a(Math.cos(a1)).func_178787_e(second.func_186678_a(Math.sin(a1)));
            float shade = 0.72F + (float) side / sides * 0.24F;
            // Shading varies from 0.72 to 0.96 around the tube, affecting red and green only.
            addQuad(buffer, base.func_178787_e(n0.func_186678_a(radius)), base.func_178787_e(n1.func_186678_a(radius)), top.func_178787_e(n1.func_186678_a(radius * 0.92D)), top.func_178787_e(n0.func_186678_a(radius * 0.92D)), red * shade, green * shade, blue, alpha);
        }
    }

    /**
     * Draws three textured squares on perpendicular planes through the center, spinning together.
     * The matrix is pushed and popped inside try/finally, so an exception cannot leave the turn
     * applied.
     */
    private static void drawCrossedHalo(Vec3d center, double radius, float age, float alpha) {
        GlStateManager.func_179094_E();
        try {
            GlStateManager.func_179137_b(center.field_72450_a, center.field_72448_b, center.field_72449_c);
            // Turns age × 5 degrees about a tilted axis, so the halo tumbles instead of spinning
            // flat.
            GlStateManager.func_179114_b(age * 5.0F, 0.35F, 1.0F, 0.18F);
            BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
            // Quads with position, texture and colour, which matches the order textureVertex
            // writes.
            buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
            addTexturedQuad(buffer, radius, alpha);
            addTexturedQuadYZ(buffer, radius, alpha * 0.88F);
            addTexturedQuadXZ(buffer, radius, alpha * 0.78F);
            Tessellator.func_178181_a().func_78381_a();
        } finally {
            GlStateManager.func_179121_F();
        }
    }

    /**
     * Uses texture coordinates 0 to 0.5 only, so just one quarter of the bound texture shows. The
     * YZ and XZ versions below use the same mapping.
     */
    private static void addTexturedQuad(BufferBuilder buffer, double radius, float alpha) {
        textureVertex(buffer, -radius, -radius, 0.0D, 0.0D, 0.5D, alpha);
        textureVertex(buffer, radius, -radius, 0.0D, 0.5D, 0.5D, alpha);
        textureVertex(buffer, radius, radius, 0.0D, 0.5D, 0.0D, alpha);
        textureVertex(buffer, -radius, radius, 0.0D, 0.0D, 0.0D, alpha);
    }

    private static void addTexturedQuadYZ(BufferBuilder buffer, double radius, float alpha) {
        textureVertex(buffer, 0.0D, -radius, -radius, 0.0D, 0.5D, alpha);
        textureVertex(buffer, 0.0D, -radius, radius, 0.5D, 0.5D, alpha);
        textureVertex(buffer, 0.0D, radius, radius, 0.5D, 0.0D, alpha);
        textureVertex(buffer, 0.0D, radius, -radius, 0.0D, 0.0D, alpha);
    }

    private static void addTexturedQuadXZ(BufferBuilder buffer, double radius, float alpha) {
        textureVertex(buffer, -radius, 0.0D, -radius, 0.0D, 0.5D, alpha);
        textureVertex(buffer, radius, 0.0D, -radius, 0.5D, 0.5D, alpha);
        textureVertex(buffer, radius, 0.0D, radius, 0.5D, 0.0D, alpha);
        textureVertex(buffer, -radius, 0.0D, radius, 0.0D, 0.0D, alpha);
    }

    /**
     * Draws two crossed vertical quads of the given height whose texture scrolls upward over time.
     */
    private static void drawPillarVeil(double height, double radius, float alpha, float fade, float age) {
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
        // The scroll repeats every 40 ticks.
        double scroll = (age * 0.025D) % 1.0D;
        pillarQuad(buffer, new Vec3d(-radius, 0.0D, 0.0D), new Vec3d(radius, 0.0D, 0.0D), new Vec3d(radius, height, 0.0D),
            new Vec3d(-radius, height, 0.0D), scroll, alpha * fade);
        // The second plane is offset by 0.25 in v, so the two planes do not show the same band at
        // once.
        pillarQuad(buffer, new Vec3d(0.0D, 0.0D, -radius), new Vec3d(0.0D, 0.0D, radius), new Vec3d(0.0D, height, radius),
            new Vec3d(0.0D, height, -radius), scroll + 0.25D, alpha * fade);
        Tessellator.func_178181_a().func_78381_a();
    }

    /**
     * Maps one full texture repeat over the quad: u runs 0 to 1 across and v runs from scroll + 1
     * at the bottom to scroll at the top.
     */
    private static void pillarQuad(BufferBuilder buffer, Vec3d a, Vec3d b, Vec3d c, Vec3d d, double scroll, float alpha) {
        textureVertex(buffer, a.field_72450_a, a.field_72448_b, a.field_72449_c, 0.0D, scroll + 1.0D, alpha);
        textureVertex(buffer, b.field_72450_a, b.field_72448_b, b.field_72449_c, 1.0D, scroll + 1.0D, alpha);
        textureVertex(buffer, c.field_72450_a, c.field_72448_b, c.field_72449_c, 1.0D, scroll, alpha);
        textureVertex(buffer, d.field_72450_a, d.field_72448_b, d.field_72449_c, 0.0D, scroll, alpha);
    }

    private static void textureVertex(BufferBuilder buffer, double x, double y, double z, double u, double v, float alpha) {
        // Every textured vertex gets the same pale blue tint; only alpha varies.
        buffer.func_181662_b(x, y, z).func_187315_a(u, v).func_181666_a(0.72F, 0.94F, 1.0F, alpha).func_181675_d();
    }

    /**
     * Returns a unit vector at right angles to direction, taken from its cross product with Y. For
     * example, (0, 0, 1) gives (-1, 0, 0).
     */
    private static Vec3d perpendicular(Vec3d direction) {
        // A zero-length input is replaced with Z, so the result is always defined.
        Vec3d normalized = direction.func_189985_c() > 1.0E-7D ? direction.func_72432_b() : Z_AXIS;
        Vec3d right = normalized.func_72431_c(Y_AXIS);
        // A vertical direction crossed with Y is almost zero, so X is used instead.
        if (right.func_189985_c() < 1.0E-6D) {
            right = normalized.func_72431_c(X_AXIS);
        }
        return right.func_72432_b();
    }

    private static Vec3d normalized(double x, double y, double z) {
        return new Vec3d(x, y, z).func_72432_b();
    }
}
