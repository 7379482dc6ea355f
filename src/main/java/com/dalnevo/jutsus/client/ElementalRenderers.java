package com.dalnevo.jutsus.client;

import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

import com.dalnevo.jutsus.elemental.AdamantineTrapEntity;
import com.dalnevo.jutsus.elemental.AirPrisonEntity;
import com.dalnevo.jutsus.elemental.AirShurikenEntity;
import com.dalnevo.jutsus.elemental.EarthGatheringEntity;
import com.dalnevo.jutsus.elemental.EarthShotEntity;
import com.dalnevo.jutsus.elemental.ElementalDragonEntity;
import com.dalnevo.jutsus.elemental.FirePhoenixEntity;
import com.dalnevo.jutsus.elemental.FlameShurikenEntity;
import com.dalnevo.jutsus.elemental.HeavenlyPrisonEntity;
import com.dalnevo.jutsus.elemental.JudgmentPillarEntity;
import com.dalnevo.jutsus.elemental.LightningCloneEntity;
import com.dalnevo.jutsus.elemental.MultiWaterSharkEntity;
import com.dalnevo.jutsus.elemental.SandCloneEntity;
import com.dalnevo.jutsus.elemental.SandShurikenEntity;
import com.dalnevo.jutsus.elemental.ShadowArmEntity;
import com.dalnevo.jutsus.elemental.ShadowCloneExecutionEntity;
import com.dalnevo.jutsus.elemental.ShadowSpikesEntity;
import com.dalnevo.jutsus.elemental.ShadowStrangleEntity;
import com.dalnevo.jutsus.elemental.WaterArmEntity;
import com.dalnevo.jutsus.elemental.WaterCloneEntity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.narutomod.entity.EntityScalableProjectile;
import net.narutomod.item.ItemMokuton;

import org.lwjgl.opengl.GL11;

/**
 * Client-only renderers for the elemental jutsu entities of CommonProxy. The shape and tinted-model
 * renderers are public so the other client classes can build on them.
 */
@SideOnly(Side.CLIENT)
public final class ElementalRenderers {
    /** A white 64x64 texture, so the tint alone gives a model its colour. */
    private static final ResourceLocation WHITE_MODEL_TEXTURE =
            new ResourceLocation("narutomod", "textures/white_sqr_gray_lines.png");
    private static final Vec3d UP = new Vec3d(0.0D, 1.0D, 0.0D);
    private static final Vec3d X_AXIS = new Vec3d(1.0D, 0.0D, 0.0D);
    private static final Vec3d ORIGIN = Vec3d.field_186680_a;
    private static final int BLUE_FIRE = 0xFF1E61B5;
    private static final int FIRE = 0xFFFF7A1C;
    private static final int GOLD = 0xFFFFD82E;
    private static final int SHADOW = 0xF0060608;

    private ElementalRenderers() {
    }

    public static void register() {
        // Body arguments: colour, segment count, then radius, tail sway and wing span per unit of scale.
        RenderingRegistry.registerEntityRenderingHandler(ElementalDragonEntity.class,
                manager -> new BodyRenderer<>(manager, ElementalRenderers::dragonColour, 9, 0.5D, 0.8D, 0.0D));
        RenderingRegistry.registerEntityRenderingHandler(FirePhoenixEntity.class,
                manager -> new BodyRenderer<>(manager, phoenix -> phoenix.isBlueFire() ? BLUE_FIRE : FIRE,
                        3, 0.4D, 0.15D, 1.2D));
        RenderingRegistry.registerEntityRenderingHandler(MultiWaterSharkEntity.class,
                manager -> new BodyRenderer<>(manager, shark -> 0xC0307CE0, 4, 0.4D, 0.3D, 0.0D));
        // The boulder fades out over the ten ticks it lingers after exploding.
        RenderingRegistry.registerEntityRenderingHandler(EarthGatheringEntity.class,
                manager -> new BodyRenderer<>(manager,
                        boulder -> withAlpha(0xFF6E5238, 1.0F - boulder.getDeathTicks() / 10.0F),
                        1, 0.22D, 0.0D, 0.0D));
        RenderingRegistry.registerEntityRenderingHandler(EarthShotEntity.class,
                manager -> new BodyRenderer<>(manager, shot -> 0xFF8A5A32, 2, 0.25D, 0.0D, 0.0D));
        RenderingRegistry.registerEntityRenderingHandler(AirShurikenEntity.class,
                manager -> new ShurikenRenderer<>(manager, shuriken -> 0x90D8F7FF,
                        shuriken -> 0.35D + shuriken.getChargePower() * 0.12D));
        RenderingRegistry.registerEntityRenderingHandler(FlameShurikenEntity.class,
                manager -> new ShurikenRenderer<>(manager, FlameShurikenEntity::getFlameColor, shuriken -> 0.4D));
        RenderingRegistry.registerEntityRenderingHandler(SandShurikenEntity.class,
                manager -> new ShurikenRenderer<>(manager, SandShurikenEntity::getColor,
                        shuriken -> 0.3D + shuriken.getPower() * 0.1D));
        RenderingRegistry.registerEntityRenderingHandler(AirPrisonEntity.class, AirPrisonRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(HeavenlyPrisonEntity.class, HeavenlyPrisonRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(JudgmentPillarEntity.class, JudgmentPillarRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(AdamantineTrapEntity.class, AdamantineTrapRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(ShadowStrangleEntity.class, ShadowStrangleRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(ShadowSpikesEntity.class, ShadowSpikesRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(WaterArmEntity.class,
                manager -> new SegmentRenderer<>(manager, 0xB0408CFF, 0.3D));
        RenderingRegistry.registerEntityRenderingHandler(ShadowArmEntity.class,
                manager -> new SegmentRenderer<>(manager, SHADOW, 0.2D));
        RenderingRegistry.registerEntityRenderingHandler(LightningCloneEntity.class,
                manager -> new TintedLivingRenderer<>(manager,
                        clone -> clone.field_70173_aa % 10 == 0 ? 0xE0F2F8FF : 0xC89CC8FF));
        RenderingRegistry.registerEntityRenderingHandler(SandCloneEntity.class,
                manager -> new TintedLivingRenderer<>(manager, clone -> clone.getColor() | 0xFF000000));
        RenderingRegistry.registerEntityRenderingHandler(WaterCloneEntity.class,
                manager -> new TintedLivingRenderer<>(manager, clone -> 0xB45AA0F0));
        RenderingRegistry.registerEntityRenderingHandler(ShadowCloneExecutionEntity.class,
                manager -> new TintedLivingRenderer<>(manager, ElementalRenderers::executionTint));
    }

    private static int dragonColour(ElementalDragonEntity dragon) {
        if (dragon.isFireDragon()) {
            return dragon.isBlueFire() ? BLUE_FIRE : FIRE;
        }
        return dragon.isIceDragon() ? 0xE0BFE9FF : 0xFF7A5A3A;
    }

    /**
     * The execution clone darkens out of the ground while it emerges, is solid during the dash and
     * is left half faded once it has struck.
     */
    private static int executionTint(ShadowCloneExecutionEntity clone) {
        switch (clone.getPhase()) {
            case ShadowCloneExecutionEntity.PHASE_EMERGE:
                return withAlpha(SHADOW, 0.35F + 0.55F * clone.getProgress());
            case ShadowCloneExecutionEntity.PHASE_DASH:
                return withAlpha(SHADOW, 0.9F);
            default:
                return withAlpha(SHADOW, 0.5F);
        }
    }

    /** Replaces the alpha of an ARGB colour with the given fraction of full. */
    public static int withAlpha(int argb, float alpha) {
        int value = (int) (MathHelper.func_76131_a(alpha, 0.0F, 1.0F) * 255.0F);
        return value << 24 | argb & 0xFFFFFF;
    }

    private static float channel(int argb, int shift) {
        return (argb >> shift & 255) / 255.0F;
    }

    /** A value an entity shows at a partial tick. */
    public interface Visual<T> {
        float at(T entity, float partialTicks);
    }

    /**
     * Draws untextured, unlit, double-sided coloured triangles relative to the entity's render
     * position. Subclasses add geometry in shape; the GL state is set and restored around it.
     * Translucent renderers leave the depth buffer alone so they do not hide what lies behind.
     */
    public abstract static class ShapeRenderer<T extends Entity> extends Render<T> {
        private final boolean translucent;

        protected ShapeRenderer(RenderManager manager, boolean translucent) {
            super(manager);
            this.field_76989_e = 0.0F;
            this.translucent = translucent;
        }

        protected abstract void shape(T entity, BufferBuilder buffer, float partialTicks);

        @Override
        public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x, y, z);
            GlStateManager.func_179090_x();
            GlStateManager.func_179147_l();
            GlStateManager.func_179140_f();
            GlStateManager.func_179129_p();
            GlStateManager.func_179132_a(!this.translucent);
            GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            Tessellator tessellator = Tessellator.func_178181_a();
            BufferBuilder buffer = tessellator.func_178180_c();
            buffer.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
            this.shape(entity, buffer, partialTicks);
            tessellator.func_78381_a();
            GlStateManager.func_179132_a(true);
            GlStateManager.func_179089_o();
            GlStateManager.func_179145_e();
            GlStateManager.func_179084_k();
            GlStateManager.func_179098_w();
            GlStateManager.func_179121_F();
        }

        @Override
        protected ResourceLocation func_110775_a(T entity) {
            return TextureMap.field_110575_b;
        }

        /** The shade scales the colour's RGB, not its alpha. */
        protected static void vertex(BufferBuilder buffer, Vec3d point, int argb, float shade) {
            buffer.func_181662_b(point.field_72450_a, point.field_72448_b, point.field_72449_c)
                    .func_181666_a(channel(argb, 16) * shade, channel(argb, 8) * shade, channel(argb, 0) * shade,
                            channel(argb, 24))
                    .func_181675_d();
        }

        protected static void triangle(BufferBuilder buffer, Vec3d a, Vec3d b, Vec3d c, int argb, float shade) {
            vertex(buffer, a, argb, shade);
            vertex(buffer, b, argb, shade);
            vertex(buffer, c, argb, shade);
        }

        protected static void quad(BufferBuilder buffer, Vec3d a, Vec3d b, Vec3d c, Vec3d d, int argb, float shade) {
            triangle(buffer, a, b, c, argb, shade);
            triangle(buffer, a, c, d, argb, shade);
        }

        /** Faces turned up are drawn brightest and faces turned down darkest. */
        private static float shade(Vec3d normal) {
            double length = normal.func_72433_c();
            return length < 1.0E-6D ? 1.0F : (float) (0.8D + 0.2D * normal.field_72448_b / length);
        }

        /** A box around centre, spanned by three half-extent vectors that need not be axis aligned. */
        protected static void box(BufferBuilder buffer, Vec3d centre, Vec3d a, Vec3d b, Vec3d c, int argb) {
            Vec3d[] axes = {a, b, c};
            for (int i = 0; i < 3; i++) {
                Vec3d u = axes[(i + 1) % 3];
                Vec3d v = axes[(i + 2) % 3];
                for (int sign = -1; sign <= 1; sign += 2) {
                    Vec3d normal = axes[i].func_186678_a(sign);
                    Vec3d face = centre.func_178787_e(normal);
                    quad(buffer, face.func_178788_d(u).func_178788_d(v), face.func_178787_e(u).func_178788_d(v),
                            face.func_178787_e(u).func_178787_e(v), face.func_178788_d(u).func_178787_e(v),
                            argb, shade(normal));
                }
            }
        }

        protected static void cuboid(BufferBuilder buffer, Vec3d centre, double halfX, double halfY, double halfZ,
                int argb) {
            box(buffer, centre, new Vec3d(halfX, 0.0D, 0.0D), new Vec3d(0.0D, halfY, 0.0D),
                    new Vec3d(0.0D, 0.0D, halfZ), argb);
        }

        /** An ellipsoid around centre with the three half-axes, in 12 slices of 8 stacks. */
        protected static void ellipsoid(BufferBuilder buffer, Vec3d centre, Vec3d a, Vec3d b, Vec3d c, int argb) {
            for (int stack = 0; stack < 8; stack++) {
                double theta0 = Math.PI * stack / 8.0D;
                double theta1 = Math.PI * (stack + 1) / 8.0D;
                // Shaded by the height on the unit sphere, so the top of the b axis is lit.
                float shade = (float) (0.7D + 0.3D * Math.cos((theta0 + theta1) * 0.5D));
                for (int slice = 0; slice < 12; slice++) {
                    double phi0 = Math.PI * 2.0D * slice / 12.0D;
                    double phi1 = Math.PI * 2.0D * (slice + 1) / 12.0D;
                    quad(buffer, surface(centre, a, b, c, theta0, phi0), surface(centre, a, b, c, theta0, phi1),
                            surface(centre, a, b, c, theta1, phi1), surface(centre, a, b, c, theta1, phi0),
                            argb, shade);
                }
            }
        }

        private static Vec3d surface(Vec3d centre, Vec3d a, Vec3d b, Vec3d c, double theta, double phi) {
            return centre.func_178787_e(a.func_186678_a(Math.sin(theta) * Math.cos(phi)))
                    .func_178787_e(b.func_186678_a(Math.cos(theta)))
                    .func_178787_e(c.func_186678_a(Math.sin(theta) * Math.sin(phi)));
        }

        /** A four-sided spike from a square base of the given half-width to its tip. */
        protected static void spike(BufferBuilder buffer, Vec3d base, Vec3d tip, double radius, int argb) {
            Vec3d axis = tip.func_178788_d(base);
            Vec3d side = perpendicular(axis).func_186678_a(radius);
            Vec3d across = axis.func_72431_c(side).func_72432_b().func_186678_a(radius);
            Vec3d[] corners = {base.func_178787_e(side), base.func_178787_e(across), base.func_178788_d(side),
                    base.func_178788_d(across)};
            for (int i = 0; i < 4; i++) {
                Vec3d next = corners[(i + 1) % 4];
                // A side's normal leans from its outward direction toward the tip by radius over height.
                Vec3d outward = corners[i].func_178787_e(next).func_178788_d(base.func_186678_a(2.0D))
                        .func_72432_b();
                Vec3d normal = outward.func_186678_a(axis.func_72433_c())
                        .func_178787_e(axis.func_72432_b().func_186678_a(radius));
                triangle(buffer, corners[i], next, tip, argb, shade(normal));
            }
        }

        /** A flat disc at height y, blending from the centre colour to the rim colour. */
        protected static void disc(BufferBuilder buffer, double y, double radius, int centreArgb, int rimArgb) {
            Vec3d centre = new Vec3d(0.0D, y, 0.0D);
            for (int i = 0; i < 24; i++) {
                double a0 = Math.PI * 2.0D * i / 24.0D;
                double a1 = Math.PI * 2.0D * (i + 1) / 24.0D;
                vertex(buffer, centre, centreArgb, 1.0F);
                vertex(buffer, new Vec3d(Math.cos(a0) * radius, y, Math.sin(a0) * radius), rimArgb, 1.0F);
                vertex(buffer, new Vec3d(Math.cos(a1) * radius, y, Math.sin(a1) * radius), rimArgb, 1.0F);
            }
        }

        /** A unit vector at right angles to the axis; an upright axis falls back to the X axis. */
        protected static Vec3d perpendicular(Vec3d axis) {
            Vec3d side = axis.func_72431_c(UP);
            if (side.func_189985_c() < 1.0E-6D) {
                side = axis.func_72431_c(X_AXIS);
            }
            return side.func_72432_b();
        }

        /** Where the entity is heading, or where it looks when it stands still. */
        protected static Vec3d heading(Entity entity) {
            Vec3d motion = new Vec3d(entity.field_70159_w, entity.field_70181_x, entity.field_70179_y);
            return motion.func_189985_c() > 1.0E-6D ? motion.func_72432_b() : entity.func_70040_Z();
        }

        /** The entity's position between last tick and this one, as the render position is taken. */
        protected static Vec3d interpolate(Entity entity, float partialTicks) {
            return new Vec3d(entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * partialTicks,
                    entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTicks,
                    entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * partialTicks);
        }
    }

    /**
     * A living entity drawn with a model in one tint and at a scale of its own; a tint below full
     * alpha is blended.
     */
    public static class TintedLivingRenderer<T extends EntityLiving> extends RenderLiving<T> {
        private final ToIntFunction<T> tint;
        private final Visual<T> scale;

        public TintedLivingRenderer(RenderManager manager, ModelBase model, float shadowSize, ToIntFunction<T> tint,
                Visual<T> scale) {
            super(manager, model, shadowSize);
            this.tint = tint;
            this.scale = scale;
        }

        /** A clone: a plain humanoid at player size. */
        public TintedLivingRenderer(RenderManager manager, ToIntFunction<T> tint) {
            this(manager, new HumanoidModel(), 0.5F, tint, (entity, partialTicks) -> 0.9375F);
        }

        @Override
        protected void func_77041_b(T entity, float partialTickTime) {
            float size = this.scale.at(entity, partialTickTime);
            GlStateManager.func_179152_a(size, size, size);
            int argb = this.tint.applyAsInt(entity);
            GlStateManager.func_179147_l();
            GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            GlStateManager.func_179131_c(channel(argb, 16), channel(argb, 8), channel(argb, 0), channel(argb, 24));
        }

        @Override
        public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
            super.func_76986_a(entity, x, y, z, entityYaw, partialTicks);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            GlStateManager.func_179084_k();
        }

        @Override
        protected ResourceLocation func_110775_a(T entity) {
            return WHITE_MODEL_TEXTURE;
        }
    }

    /**
     * A segmented projectile: ellipsoids trailing back from its heading, shrinking toward the tail,
     * which swings side to side; wings, when it has them, flap beside the first segment. All sizes
     * are per unit of entity scale.
     */
    private static final class BodyRenderer<T extends EntityScalableProjectile.Base> extends ShapeRenderer<T> {
        private final ToIntFunction<T> colour;
        private final int segments;
        private final double radius;
        private final double sway;
        private final double wingSpan;

        private BodyRenderer(RenderManager manager, ToIntFunction<T> colour, int segments, double radius, double sway,
                double wingSpan) {
            super(manager, false);
            this.colour = colour;
            this.segments = segments;
            this.radius = radius;
            this.sway = sway;
            this.wingSpan = wingSpan;
        }

        @Override
        protected void shape(T entity, BufferBuilder buffer, float partialTicks) {
            double scale = entity.getEntityScale();
            double age = entity.field_70173_aa + partialTicks;
            int argb = this.colour.applyAsInt(entity);
            Vec3d forward = heading(entity);
            Vec3d side = perpendicular(forward);
            Vec3d up = side.func_72431_c(forward);
            Vec3d head = new Vec3d(0.0D, entity.field_70131_O * 0.5D, 0.0D);
            double size = this.radius * scale;
            for (int i = 0; i < this.segments; i++) {
                double taper = size * (1.0D - 0.6D * i / this.segments);
                // The swing grows toward the tail and travels back along the body.
                double swing = Math.sin(age * 0.3D - i * 0.8D) * this.sway * scale * i / this.segments;
                Vec3d centre = head.func_178787_e(forward.func_186678_a(-i * size * 1.1D))
                        .func_178787_e(side.func_186678_a(swing));
                ellipsoid(buffer, centre, side.func_186678_a(taper), up.func_186678_a(taper),
                        forward.func_186678_a(taper * 1.3D), argb);
            }
            if (this.wingSpan > 0.0D) {
                double span = this.wingSpan * scale;
                Vec3d lift = up.func_186678_a(Math.sin(age * 0.45D) * span * 0.45D);
                Vec3d front = head.func_178787_e(forward.func_186678_a(size * 0.6D));
                Vec3d back = head.func_178787_e(forward.func_186678_a(-size * 1.2D));
                for (int sign = -1; sign <= 1; sign += 2) {
                    Vec3d tip = back.func_178787_e(side.func_186678_a(sign * span)).func_178787_e(lift);
                    triangle(buffer, front, back, tip, argb, 1.0F);
                }
            }
        }
    }

    /** A four-bladed star spinning in the plane of its flight. */
    private static final class ShurikenRenderer<T extends Entity> extends ShapeRenderer<T> {
        private final ToIntFunction<T> colour;
        private final ToDoubleFunction<T> size;

        private ShurikenRenderer(RenderManager manager, ToIntFunction<T> colour, ToDoubleFunction<T> size) {
            super(manager, true);
            this.colour = colour;
            this.size = size;
        }

        @Override
        protected void shape(T entity, BufferBuilder buffer, float partialTicks) {
            double radius = this.size.applyAsDouble(entity);
            double spin = (entity.field_70173_aa + partialTicks) * 0.9D;
            int argb = this.colour.applyAsInt(entity);
            Vec3d forward = heading(entity);
            Vec3d side = perpendicular(forward);
            Vec3d centre = new Vec3d(0.0D, entity.field_70131_O * 0.5D, 0.0D);
            for (int blade = 0; blade < 4; blade++) {
                double angle = spin + blade * Math.PI * 0.5D;
                Vec3d out = side.func_186678_a(Math.cos(angle)).func_178787_e(forward.func_186678_a(Math.sin(angle)));
                Vec3d across = side.func_186678_a(-Math.sin(angle))
                        .func_178787_e(forward.func_186678_a(Math.cos(angle))).func_186678_a(radius * 0.22D);
                triangle(buffer, centre.func_178787_e(across), centre.func_178787_e(out.func_186678_a(radius)),
                        centre.func_178788_d(across), argb, 1.0F);
            }
        }
    }

    /** A pale cube of the prison's size around the target, with a faint inner shell. */
    private static final class AirPrisonRenderer extends ShapeRenderer<AirPrisonEntity> {
        private AirPrisonRenderer(RenderManager manager) {
            super(manager, true);
        }

        @Override
        protected void shape(AirPrisonEntity entity, BufferBuilder buffer, float partialTicks) {
            double half = entity.getHalfSize()
                    * (1.0D + 0.015D * Math.sin((entity.field_70173_aa + partialTicks) * 0.2D));
            cuboid(buffer, ORIGIN, half, half, half, 0x38CDEFFF);
            cuboid(buffer, ORIGIN, half * 0.92D, half * 0.92D, half * 0.92D, 0x24FFFFFF);
        }
    }

    /**
     * Four chakra walls with corner posts around the held target, rising with the extension. The
     * sizes follow the prison's particle walls: at least 1.45 from the centre and 2.8 tall.
     */
    private static final class HeavenlyPrisonRenderer extends ShapeRenderer<HeavenlyPrisonEntity> {
        private HeavenlyPrisonRenderer(RenderManager manager) {
            super(manager, true);
        }

        @Override
        protected void shape(HeavenlyPrisonEntity entity, BufferBuilder buffer, float partialTicks) {
            float extension = entity.getExtension(partialTicks);
            if (extension <= 0.01F) {
                return;
            }
            EntityLivingBase target = entity.getTarget();
            double width = target != null ? target.field_70130_N : 0.6D;
            double height = target != null ? target.field_70131_O : 1.8D;
            double half = Math.max(1.45D, width * 1.45D);
            double tall = Math.max(2.8D, height + 1.05D) * extension;
            double middle = tall * 0.5D - 0.32D;
            for (int side = 0; side < 4; side++) {
                double angle = side * Math.PI * 0.5D;
                double dx = Math.sin(angle);
                double dz = Math.cos(angle);
                cuboid(buffer, new Vec3d(dx * half, middle, dz * half), Math.abs(dz) * half + 0.03D, tall * 0.5D,
                        Math.abs(dx) * half + 0.03D, 0x556AD1FF);
                cuboid(buffer, new Vec3d((dx + dz) * half, middle, (dz - dx) * half), 0.07D, tall * 0.5D, 0.07D,
                        0xCC9FE6FF);
            }
        }
    }

    /** A bright column rising to the pillar's height, in a faint glow; decorative pillars are paler. */
    private static final class JudgmentPillarRenderer extends ShapeRenderer<JudgmentPillarEntity> {
        private JudgmentPillarRenderer(RenderManager manager) {
            super(manager, true);
        }

        @Override
        protected void shape(JudgmentPillarEntity entity, BufferBuilder buffer, float partialTicks) {
            float extension = entity.getExtension(partialTicks);
            if (extension <= 0.01F) {
                return;
            }
            double half = entity.field_70130_N * 0.5D;
            double tall = entity.field_70131_O * extension * 0.5D;
            Vec3d centre = new Vec3d(0.0D, tall, 0.0D);
            cuboid(buffer, centre, half, tall, half, entity.isDecorative() ? 0xA0FFF2C4 : 0xF0FFEB8A);
            cuboid(buffer, centre, half * 2.2D, tall + 0.05D, half * 2.2D, 0x30FFF6D0);
        }
    }

    /**
     * An armed trap is a small golden seal on the ground. Once triggered, a chain runs from the
     * trap to the target's body, reaching out as the extension grows.
     */
    private static final class AdamantineTrapRenderer extends ShapeRenderer<AdamantineTrapEntity> {
        private AdamantineTrapRenderer(RenderManager manager) {
            super(manager, false);
        }

        @Override
        protected void shape(AdamantineTrapEntity entity, BufferBuilder buffer, float partialTicks) {
            EntityLivingBase target = entity.getTarget();
            if (!entity.isTriggered() || target == null) {
                double pulse = 0.45D + 0.05D * Math.sin((entity.field_70173_aa + partialTicks) * 0.15D);
                disc(buffer, 0.02D, pulse, withAlpha(GOLD, 0.63F), withAlpha(GOLD, 0.19F));
                return;
            }
            // The same aim point the trap's path check uses: mid-body, at most 0.9 above the feet.
            Vec3d start = new Vec3d(0.0D, 0.1D, 0.0D);
            Vec3d end = interpolate(target, partialTicks).func_178788_d(interpolate(entity, partialTicks))
                    .func_72441_c(0.0D, Math.min(target.field_70131_O * 0.5D, 0.9D), 0.0D);
            Vec3d reach = end.func_178788_d(start).func_186678_a(entity.getExtension(partialTicks));
            double length = reach.func_72433_c();
            if (length < 0.05D) {
                return;
            }
            Vec3d direction = reach.func_186678_a(1.0D / length);
            Vec3d side = perpendicular(direction).func_186678_a(0.07D);
            Vec3d up = side.func_72431_c(direction);
            int links = MathHelper.func_76143_f(length / 0.2D);
            double step = length / links;
            for (int i = 0; i < links; i++) {
                // Links alternate between the two cross axes, as a chain's links do.
                boolean flat = (i & 1) == 0;
                box(buffer, start.func_178787_e(direction.func_186678_a((i + 0.5D) * step)),
                        direction.func_186678_a(step * 0.6D), flat ? side : up,
                        (flat ? up : side).func_186678_a(0.25D), GOLD);
            }
        }
    }

    /**
     * A dark ribbon on the ground from the user's feet to the shadow's head, ragged along its
     * edges and widening toward the head.
     */
    private static final class ShadowStrangleRenderer extends ShapeRenderer<ShadowStrangleEntity> {
        private ShadowStrangleRenderer(RenderManager manager) {
            super(manager, true);
        }

        /** The ribbon reaches far outside the marker's own tiny box, so both ends are culled together. */
        @Override
        public boolean func_177071_a(ShadowStrangleEntity entity, ICamera camera, double cameraX, double cameraY,
                double cameraZ) {
            EntityLivingBase user = entity.getUser();
            EntityLivingBase target = entity.getTarget();
            if (user == null || target == null) {
                return super.func_177071_a(entity, camera, cameraX, cameraY, cameraZ);
            }
            return camera.func_78546_a(
                    user.func_174813_aQ().func_111270_a(target.func_174813_aQ()).func_186662_g(1.0D));
        }

        @Override
        protected void shape(ShadowStrangleEntity entity, BufferBuilder buffer, float partialTicks) {
            EntityLivingBase user = entity.getUser();
            if (user == null) {
                return;
            }
            Vec3d origin = interpolate(entity, partialTicks).func_178786_a(0.0D, 0.03D, 0.0D);
            Vec3d start = interpolate(user, partialTicks).func_178788_d(origin);
            Vec3d path = entity.getShadowHead(partialTicks).func_178788_d(origin).func_178788_d(start);
            double length = Math.sqrt(path.field_72450_a * path.field_72450_a
                    + path.field_72449_c * path.field_72449_c);
            if (length < 0.05D) {
                return;
            }
            Vec3d side = new Vec3d(-path.field_72449_c / length, 0.0D, path.field_72450_a / length);
            double age = entity.field_70173_aa + partialTicks;
            int pieces = MathHelper.func_76143_f(length * 2.0D);
            for (int i = 0; i < pieces; i++) {
                double f0 = (double) i / pieces;
                double f1 = (double) (i + 1) / pieces;
                Vec3d p0 = start.func_178787_e(path.func_186678_a(f0));
                Vec3d p1 = start.func_178787_e(path.func_186678_a(f1));
                Vec3d w0 = side.func_186678_a(0.25D + 0.2D * f0 + 0.05D * Math.sin(age * 0.5D + f0 * 12.0D));
                Vec3d w1 = side.func_186678_a(0.25D + 0.2D * f1 + 0.05D * Math.sin(age * 0.5D + f1 * 12.0D));
                quad(buffer, p0.func_178788_d(w0), p0.func_178787_e(w0), p1.func_178787_e(w1), p1.func_178788_d(w1),
                        0xD8050505, 1.0F);
            }
        }
    }

    /** A black spike as tall as the spike's scale, flanked by two smaller ones leaning out along its yaw. */
    private static final class ShadowSpikesRenderer extends ShapeRenderer<ShadowSpikesEntity> {
        private ShadowSpikesRenderer(RenderManager manager) {
            super(manager, false);
        }

        @Override
        protected void shape(ShadowSpikesEntity entity, BufferBuilder buffer, float partialTicks) {
            double scale = entity.getEntityScale();
            spike(buffer, ORIGIN, new Vec3d(0.0D, scale, 0.0D), 0.14D * scale, SHADOW);
            Vec3d lean = new Vec3d(0.3D * scale, 0.75D * scale, 0.0D)
                    .func_178785_b(-entity.field_70177_z * 0.017453292F);
            spike(buffer, ORIGIN, lean, 0.08D * scale, SHADOW);
            spike(buffer, ORIGIN, new Vec3d(-lean.field_72450_a, lean.field_72448_b, -lean.field_72449_c),
                    0.08D * scale, SHADOW);
        }
    }

    /**
     * One link of an arm grown as a chain of segments: a bar from the segment's base along its
     * rotation (pitch 0 points up), as long as the segment is tall and a little more, so
     * neighbouring links overlap. Its thickness swells along the chain over time.
     */
    private static final class SegmentRenderer<T extends ItemMokuton.WoodSegment> extends ShapeRenderer<T> {
        private final int colour;
        private final double width;

        private SegmentRenderer(RenderManager manager, int colour, double width) {
            super(manager, colour >>> 24 < 255);
            this.colour = colour;
            this.width = width;
        }

        @Override
        protected void shape(T entity, BufferBuilder buffer, float partialTicks) {
            float yaw = entity.field_70126_B + MathHelper.func_76142_g(entity.field_70177_z - entity.field_70126_B)
                    * partialTicks;
            float pitch = entity.field_70127_C + (entity.field_70125_A - entity.field_70127_C) * partialTicks;
            Vec3d axis = Vec3d.func_189986_a(pitch - 90.0F, yaw);
            Vec3d side = perpendicular(axis);
            Vec3d normal = side.func_72431_c(axis);
            double thickness = this.width
                    * (1.0D + 0.1D * Math.sin((entity.field_70173_aa + partialTicks) * 0.4D + entity.getIndex()));
            box(buffer, axis.func_186678_a(entity.field_70131_O * 0.5D), side.func_186678_a(thickness),
                    axis.func_186678_a(entity.field_70131_O * 0.55D), normal.func_186678_a(thickness), this.colour);
        }
    }

    /**
     * A plain humanoid in the usual 64x64 skin layout: pixel units, pivot at the neck, feet at 24.
     * Legs swing with the walk and the arms swing against them.
     */
    private static final class HumanoidModel extends ModelBase {
        private final ModelRenderer head;
        private final ModelRenderer body;
        private final ModelRenderer rightArm;
        private final ModelRenderer leftArm;
        private final ModelRenderer rightLeg;
        private final ModelRenderer leftLeg;

        private HumanoidModel() {
            this.field_78090_t = 64;
            this.field_78089_u = 64;
            this.head = this.part(0, 0, 0.0F, 0.0F, -4.0F, -8.0F, -4.0F, 8, 8, 8);
            this.body = this.part(16, 16, 0.0F, 0.0F, -4.0F, 0.0F, -2.0F, 8, 12, 4);
            this.rightArm = this.part(40, 16, -5.0F, 2.0F, -3.0F, -2.0F, -2.0F, 4, 12, 4);
            this.leftArm = this.part(32, 48, 5.0F, 2.0F, -1.0F, -2.0F, -2.0F, 4, 12, 4);
            this.rightLeg = this.part(0, 16, -2.0F, 12.0F, -2.0F, 0.0F, -2.0F, 4, 12, 4);
            this.leftLeg = this.part(16, 48, 2.0F, 12.0F, -2.0F, 0.0F, -2.0F, 4, 12, 4);
        }

        private ModelRenderer part(int u, int v, float pivotX, float pivotY, float x, float y, float z, int width,
                int height, int depth) {
            ModelRenderer part = new ModelRenderer(this, u, v);
            part.func_78793_a(pivotX, pivotY, 0.0F);
            part.func_78790_a(x, y, z, width, height, depth, 0.0F);
            return part;
        }

        @Override
        public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                float netHeadYaw, float headPitch, float scale) {
            this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
            this.head.func_78785_a(scale);
            this.body.func_78785_a(scale);
            this.rightArm.func_78785_a(scale);
            this.leftArm.func_78785_a(scale);
            this.rightLeg.func_78785_a(scale);
            this.leftLeg.func_78785_a(scale);
        }

        @Override
        public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                float headPitch, float scaleFactor, Entity entity) {
            float walk = MathHelper.func_76134_b(limbSwing * 0.66F) * 1.2F * limbSwingAmount;
            float breath = MathHelper.func_76126_a(ageInTicks * 0.07F) * 0.05F;
            this.head.field_78796_g = netHeadYaw * 0.017453292F;
            this.head.field_78795_f = headPitch * 0.017453292F;
            this.rightArm.field_78795_f = -walk * 0.8F;
            this.leftArm.field_78795_f = walk * 0.8F;
            this.rightArm.field_78808_h = 0.05F + breath;
            this.leftArm.field_78808_h = -0.05F - breath;
            this.rightLeg.field_78795_f = walk;
            this.leftLeg.field_78795_f = -walk;
        }
    }
}
