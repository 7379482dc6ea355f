/*
 * Registers client renderers for four entity classes and does the drawing for two of them. The
 * Hiraishin kunai reuses RenderSnowball with the kunai item, and the combo entity gets a renderer
 * that draws nothing. The flame whip and flame wall are built from textured quads pushed through
 * the shared Tessellator. Both flame renderers wrap their drawing in beginFire() and endFire() and
 * emit every vertex through vertex(). Moving entities are placed with interpolate() using the
 * frame's partialTicks.
 */
package com.dalnevo.jutsus.client;

import com.dalnevo.jutsus.fire.CircularFlameWallEntity;
import com.dalnevo.jutsus.fire.FlameWhipEntity;
import com.dalnevo.jutsus.hiraishin.FastHiraishinKunaiEntity;
import com.dalnevo.jutsus.hiraishin.HiraishinComboEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderSnowball;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.narutomod.item.ItemKunaiHiraishin;

/** Client-only entity renderers. */
public final class NewJutsuClient {
    /** The Naruto mod's red flame texture used by the Fire Release renderers. */
    private static final ResourceLocation NARUTO_FLAME =
            new ResourceLocation("narutomod", "textures/red_flames_128.png");

    private NewJutsuClient() {
    }

    /**
     * Each handler is a factory that receives the render manager.
     */
    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(FastHiraishinKunaiEntity.class,
                manager -> new RenderSnowball<>(manager, ItemKunaiHiraishin.block,
                        Minecraft.func_71410_x().func_175599_af()));
        RenderingRegistry.registerEntityRenderingHandler(FlameWhipEntity.class,
                manager -> new FlameWhipRenderer(manager));
        RenderingRegistry.registerEntityRenderingHandler(CircularFlameWallEntity.class,
                manager -> new CircularFlameWallRenderer(manager));
        // The combo entity has no visual of its own.
        RenderingRegistry.registerEntityRenderingHandler(HiraishinComboEntity.class,
                manager -> new InvisibleRenderer<>(manager));
    }

    /**
     * Both overrides are empty or null, so no geometry is emitted and no texture is supplied.
     */
    private static final class InvisibleRenderer<T extends Entity> extends Render<T> {
        private InvisibleRenderer(RenderManager manager) {
            super(manager);
        }

        @Override public void func_76986_a(T entity, double x, double y, double z,
                float entityYaw, float partialTicks) {
        }

        @Override protected ResourceLocation func_110775_a(T entity) {
            return null;
        }
    }

    /**
     * Renders the flame whip as a swaying textured ribbon from the owner's hand
     * to the target's body.
     */
    private static final class FlameWhipRenderer extends Render<FlameWhipEntity> {
        /**
         * Reference axes for the cross products that build the whip's cross-section frame.
         */
        private static final Vec3d UP = new Vec3d(0.0D, 1.0D, 0.0D);
        private static final Vec3d X_AXIS = new Vec3d(1.0D, 0.0D, 0.0D);

        private FlameWhipRenderer(RenderManager manager) {
            super(manager);
            this.field_76989_e = 0.0F;
        }

        /**
         * Culls against a box from bounds() over the hand point and the target's centre, passed
         * through the 1.25 call, because the whip reaches outside the entity's own box. With a
         * missing owner or target it falls back to the default test.
         */
        @Override public boolean func_177071_a(FlameWhipEntity entity, ICamera camera,
                double cameraX, double cameraY, double cameraZ) {
            EntityLivingBase owner = entity.getOwnerLiving();
            EntityLivingBase target = entity.getTargetLiving();
            if (owner == null || target == null) {
                return super.func_177071_a(entity, camera, cameraX, cameraY, cameraZ);
            }
            // partialTicks 1.0 makes interpolate() return the second field of each pair.
            Vec3d start = whipStart(owner, 1.0F);
            Vec3d end = bodyCenter(target, 1.0F);
            AxisAlignedBB bounds = bounds(start, end).func_186662_g(1.25D);
            return camera.func_78546_a(bounds);
        }

        @Override
        public void func_76986_a(FlameWhipEntity entity, double dx, double dy, double dz,
                float entityYaw, float partialTicks) {
            EntityLivingBase owner = entity.getOwnerLiving();
            EntityLivingBase target = entity.getTargetLiving();
            if (owner == null || target == null) {
                return;
            }

            // Points are made relative to the whip entity's interpolated position, and the matrix
            // is then moved by dx, dy, dz. The ribbon therefore lands between hand and target
            // wherever the whip entity itself sits.
            Vec3d anchor = interpolate(entity, partialTicks);
            Vec3d start = whipStart(owner, partialTicks).func_178788_d(anchor);
            Vec3d end = bodyCenter(target, partialTicks).func_178788_d(anchor);
            double length = start.func_72438_d(end);
            if (length < 0.05D) {
                return;
            }

            // Longer whips get more segments: the count comes from length times 1.45, with 12 and
            // 28 passed as the limits.
            int segments = MathHelper.func_76125_a(MathHelper.func_76143_f(length * 1.45D), 12, 28);
            // Continuous time in ticks that drives the sway, the scroll and the phase.
            float tick = entity.field_70173_aa + partialTicks;
            this.func_180548_c(entity);
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(dx, dy, dz);
            beginFire();
            // A wide outer pass, then a thinner bright core.
            renderWhipLayer(start, end, segments, tick, 0.19D, 1.0F, 0.22F, 0.035F, 0.72F);
            // The core runs 3 ticks ahead, so its sway is out of phase with the outer layer.
            renderWhipLayer(start, end, segments, tick + 3.0F, 0.075D, 1.0F, 0.83F, 0.28F, 0.90F);
            endFire();
            GlStateManager.func_179121_F();
        }

        private void renderWhipLayer(Vec3d start, Vec3d end, int segments, float tick,
                double baseRadius, float red, float green, float blue, float alpha) {
            Vec3d delta = end.func_178788_d(start);

            // The cross product vanishes when the whip is vertical; fall back to the X axis.
            Vec3d side0 = delta.func_72431_c(UP);
            if (side0.func_189985_c() < 0.000001D) {
                side0 = X_AXIS;
            } else {
                side0 = side0.func_72432_b();
            }

            Vec3d[] points = new Vec3d[segments + 1];
            Vec3d[] side = new Vec3d[segments + 1];
            Vec3d[] up = new Vec3d[segments + 1];
            for (int i = 0; i <= segments; ++i) {
                double f = (double) i / (double) segments;
                // arc = sin(pi*f) is 0 at both ends and 1 at the midpoint. The 0.16 sag and the
                // 0.085 wave therefore vanish at the hand and target and peak mid-whip. The f*4pi
                // term places two sine periods along the whip; at tick 0, f = 0.125 sits on a
                // crest with offset 0.085*sin(pi/8), about 0.033.
                double arc = Math.sin(Math.PI * f);
                double wave = Math.sin(tick * 0.34D + f * Math.PI * 4.0D) * 0.085D * arc;
                points[i] = start.func_178787_e(delta.func_186678_a(f))
                        .func_72441_c(0.0D, -0.16D * arc, 0.0D)
                        .func_178787_e(side0.func_186678_a(wave));
            }

            // Build a frame per point from the neighbouring points; the ends use one-sided differences.
            for (int i = 0; i <= segments; ++i) {
                Vec3d before = points[Math.max(0, i - 1)];
                Vec3d after = points[Math.min(segments, i + 1)];
                Vec3d tangent = after.func_178788_d(before);
                // If the neighbours coincide, the whole whip direction stands in for the tangent.
                if (tangent.func_189985_c() < 0.0000001D) {
                    tangent = delta;
                }
                tangent = tangent.func_72432_b();
                Vec3d binormal = tangent.func_72431_c(UP);
                // A tangent parallel to UP gives a zero cross product, so the X axis is used
                // instead.
                if (binormal.func_189985_c() < 0.000001D) {
                    binormal = tangent.func_72431_c(X_AXIS);
                }
                binormal = binormal.func_72432_b();
                side[i] = binormal;
                // up comes from tangent and binormal, giving a second axis across the whip for the
                // crossed ribbon.
                up[i] = tangent.func_72431_c(binormal).func_72432_b();
            }

            Tessellator tessellator = Tessellator.func_178181_a();
            BufferBuilder buffer = tessellator.func_178180_c();
            buffer.func_181668_a(7, DefaultVertexFormats.field_181709_i);

            // Texture v advances 0.42 per segment and shifts by -0.035 per tick, so the flame
            // pattern creeps along the whip.
            double scroll = -tick * 0.035D;
            for (int i = 0; i < segments; ++i) {
                double f0 = (double) i / (double) segments;
                double f1 = (double) (i + 1) / (double) segments;
                // Width is 0.62 of baseRadius at the ends and the full radius mid-whip. For
                // example, the 0.19 outer layer is about 0.118 at the hand and 0.19 at the middle.
                double width0 = baseRadius * (0.62D + 0.38D * Math.sin(Math.PI * f0));
                double width1 = baseRadius * (0.62D + 0.38D * Math.sin(Math.PI * f1));
                double v0 = i * 0.42D + scroll;
                double v1 = (i + 1) * 0.42D + scroll;
                // Each segment emits two quads, one spread along side and one along up at 0.82 of
                // the width and 0.78 of the alpha, forming two crossed ribbons.
                quad(buffer, points[i], points[i + 1], side[i].func_186678_a(width0),
                        side[i + 1].func_186678_a(width1), v0, v1, red, green, blue, alpha);
                quad(buffer, points[i], points[i + 1], up[i].func_186678_a(width0 * 0.82D),
                        up[i + 1].func_186678_a(width1 * 0.82D), v0, v1, red, green, blue, alpha * 0.78F);
            }
            tessellator.func_78381_a();
        }

        private void quad(BufferBuilder buffer, Vec3d p0, Vec3d p1, Vec3d a0, Vec3d a1,
                double v0, double v1, float red, float green, float blue, float alpha) {
            // Corners run p0+a0, p0-a0, p1-a1, p1+a1: a strip of width 2a about the centre line,
            // with u from 0 on the plus edge to 1 on the minus edge.
            vertex(buffer, p0.func_178787_e(a0), 0.0D, v0, red, green, blue, alpha);
            vertex(buffer, p0.func_178788_d(a0), 1.0D, v0, red, green, blue, alpha);
            vertex(buffer, p1.func_178788_d(a1), 1.0D, v1, red, green, blue, alpha);
            vertex(buffer, p1.func_178787_e(a1), 0.0D, v1, red, green, blue, alpha);
        }

        @Override protected ResourceLocation func_110775_a(FlameWhipEntity entity) {
            return NARUTO_FLAME;
        }
    }

    /**
     * Renders the flame wall as two scrolling rings of quads with uneven,
     * flickering tops.
     */
    private static final class CircularFlameWallRenderer extends Render<CircularFlameWallEntity> {
        private CircularFlameWallRenderer(RenderManager manager) {
            super(manager);
            this.field_76989_e = 0.0F;
        }

        @Override public boolean func_177071_a(CircularFlameWallEntity entity, ICamera camera,
                double cameraX, double cameraY, double cameraZ) {
            // The box extends 0.8 beyond the radius sideways, and from 0.3 below to 3.8 above,
            // which covers the taller 3.15 layer.
            float radius = entity.getRadius();
            AxisAlignedBB bounds = new AxisAlignedBB(
                    entity.field_70165_t - radius - 0.8D, entity.field_70163_u - 0.3D,
                    entity.field_70161_v - radius - 0.8D,
                    entity.field_70165_t + radius + 0.8D, entity.field_70163_u + 3.8D,
                    entity.field_70161_v + radius + 0.8D);
            return camera.func_78546_a(bounds);
        }

        @Override
        public void func_76986_a(CircularFlameWallEntity entity, double dx, double dy, double dz,
                float entityYaw, float partialTicks) {
            float radius = entity.getRadius();
            if (radius <= 0.05F) {
                return;
            }
            float tick = entity.field_70173_aa + partialTicks;
            // growth rises linearly to 1 over the first 8 ticks (tick 4 gives 0.5). It scales the
            // opacity and is also passed as the middle factor to the call below.
            float growth = Math.min(tick / 8.0F, 1.0F);
            // Fades out over the 12 ticks before tick 401.
            float dissipation = Math.min(Math.max(401.0F - tick, 0.0F) / 12.0F, 1.0F);
            // For example, tick 395 at full growth gives dissipation (401-395)/12 = 0.5 and
            // opacity 0.5; from tick 401 on, opacity is 0.
            float opacity = growth * dissipation;
            // The post count follows radius*3, with 24 and 64 passed as the limits, so larger
            // rings get more quads.
            int postCount = MathHelper.func_76125_a(MathHelper.func_76123_f(radius * 3.0F), 24, 64);

            this.func_180548_c(entity);
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(dx, dy, dz);
            GlStateManager.func_179152_a(1.0F, growth, 1.0F);
            beginFire();
            renderWallLayer(radius, 2.75F, postCount, tick, 0.0D, 1.0F, 0.25F, 0.035F, 0.66F * opacity);
            // The second layer sits 0.075 further out, is taller, leads by 4 ticks, and is rotated
            // by pi/postCount. That is half a post's angle, so its seams fall between those of the
            // first layer.
            renderWallLayer(radius + 0.075F, 3.15F, postCount, tick + 4.0F,
                    Math.PI / postCount, 1.0F, 0.72F, 0.16F, 0.46F * opacity);
            endFire();
            GlStateManager.func_179121_F();
        }

        private void renderWallLayer(float radius, float height, int postCount, float tick,
                double angularOffset, float red, float green, float blue, float alpha) {
            Tessellator tessellator = Tessellator.func_178181_a();
            BufferBuilder buffer = tessellator.func_178180_c();
            buffer.func_181668_a(7, DefaultVertexFormats.field_181709_i);
            double scroll = -tick * 0.025D;
            for (int i = 0; i < postCount; ++i) {
                // Angles step by 2pi/postCount around the full circle, starting from the layer's
                // offset.
                double a0 = angularOffset + Math.PI * 2.0D * i / postCount;
                double a1 = angularOffset + Math.PI * 2.0D * (i + 1) / postCount;
                // Crest heights vary between 0.72 and 1.0 of height. h1 uses (i+1)%postCount, so
                // the last post's end height equals the first post's start height and the ring has
                // no step at its seam.
                double h0 = height * (0.86D + 0.14D * Math.sin(tick * 0.31D + i * 1.71D));
                double h1 = height * (0.86D + 0.14D * Math.sin(tick * 0.31D + ((i + 1) % postCount) * 1.71D));
                // Bases sit 0.04 above the entity origin.
                Vec3d base0 = new Vec3d(Math.cos(a0) * radius, 0.04D, Math.sin(a0) * radius);
                Vec3d base1 = new Vec3d(Math.cos(a1) * radius, 0.04D, Math.sin(a1) * radius);
                Vec3d crest0 = base0.func_72441_c(0.0D, h0, 0.0D);
                Vec3d crest1 = base1.func_72441_c(0.0D, h1, 0.0D);
                // Bottom corners use 0.72 of the alpha and v = 1+scroll; crests use full alpha and
                // v = scroll. The texture spans the wall's height once and scrolls with time.
                vertex(buffer, base0, 0.0D, 1.0D + scroll, red, green, blue, alpha * 0.72F);
                vertex(buffer, base1, 1.0D, 1.0D + scroll, red, green, blue, alpha * 0.72F);
                vertex(buffer, crest1, 1.0D, scroll, red, green, blue, alpha);
                vertex(buffer, crest0, 0.0D, scroll, red, green, blue, alpha);
            }
            tessellator.func_78381_a();
        }

        @Override protected ResourceLocation func_110775_a(CircularFlameWallEntity entity) {
            return NARUTO_FLAME;
        }
    }

    /**
     * Start point is 0.62 of owner.field_70131_O above the interpolated position, 0.14 ahead, and
     * 0.31 toward the side named by the hand check.
     */
    private static Vec3d whipStart(EntityLivingBase owner, float partialTicks) {
        Vec3d ownerPosition = interpolate(owner, partialTicks);
        float yaw = owner.field_70126_B + MathHelper.func_76142_g(owner.field_70177_z - owner.field_70126_B)
                * partialTicks;
        double radians = Math.toRadians(yaw);
        // forward is (-sin, 0, cos) of the yaw, and right is forward turned a quarter turn in the
        // horizontal plane. For example, yaw 0 gives forward (0,0,1) and right (-1,0,0).
        Vec3d forward = new Vec3d(-Math.sin(radians), 0.0D, Math.cos(radians));
        Vec3d right = new Vec3d(-forward.field_72449_c, 0.0D, forward.field_72450_a);

        // Offset toward the owner's main hand.
        double shoulder = owner.func_184591_cq() == EnumHandSide.LEFT ? -0.31D : 0.31D;
        return ownerPosition.func_72441_c(0.0D, owner.field_70131_O * 0.62D, 0.0D)
                .func_178787_e(forward.func_186678_a(0.14D))
                .func_178787_e(right.func_186678_a(shoulder));
    }

    /**
     * End point is 0.55 of entity.field_70131_O above the interpolated position.
     */
    private static Vec3d bodyCenter(EntityLivingBase entity, float partialTicks) {
        return interpolate(entity, partialTicks).func_72441_c(0.0D, entity.field_70131_O * 0.55D, 0.0D);
    }

    /**
     * Blends each axis linearly by partialTicks: 0 returns the first field of each pair and 1 the
     * second. For example, 10 and 12 blended at 0.25 give 10.5.
     */
    private static Vec3d interpolate(Entity entity, float partialTicks) {
        return new Vec3d(
                entity.field_70169_q + (entity.field_70165_t - entity.field_70169_q) * partialTicks,
                entity.field_70167_r + (entity.field_70163_u - entity.field_70167_r) * partialTicks,
                entity.field_70166_s + (entity.field_70161_v - entity.field_70166_s) * partialTicks);
    }

    /**
     * Per-axis minima and maxima keep the box valid whichever end is larger.
     */
    private static AxisAlignedBB bounds(Vec3d start, Vec3d end) {
        return new AxisAlignedBB(
                Math.min(start.field_72450_a, end.field_72450_a), Math.min(start.field_72448_b, end.field_72448_b),
                Math.min(start.field_72449_c, end.field_72449_c),
                Math.max(start.field_72450_a, end.field_72450_a), Math.max(start.field_72448_b, end.field_72448_b),
                Math.max(start.field_72449_c, end.field_72449_c));
    }

    /**
     * Each use is followed by endFire(), which passes true where this passes false and resets the
     * colour to 1,1,1,1 so later draws are not left tinted.
     */
    private static void beginFire() {
        GlStateManager.func_179098_w();
        GlStateManager.func_179147_l();
        GlStateManager.func_179129_p();
        GlStateManager.func_179140_f();
        GlStateManager.func_179132_a(false);
        GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    private static void endFire() {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179145_e();
        GlStateManager.func_179089_o();
        GlStateManager.func_179084_k();
    }

    private static void vertex(BufferBuilder buffer, Vec3d point, double u, double v,
                               float red, float green, float blue, float alpha) {
        buffer.func_181662_b(point.field_72450_a, point.field_72448_b, point.field_72449_c).func_187315_a(u, v)
                .func_181666_a(red, green, blue, alpha).func_181675_d();
    }
}
