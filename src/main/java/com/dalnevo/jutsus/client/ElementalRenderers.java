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
 * renderers, the part model and the solids that shapes are built of are public so the other client
 * classes can build on them.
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
        // Body arguments: colour, segment count, then radius and tail sway per unit of scale.
        RenderingRegistry.registerEntityRenderingHandler(ElementalDragonEntity.class,
                manager -> body(manager, ElementalRenderers::dragonColour, 9, 0.5D, 0.8D));
        RenderingRegistry.registerEntityRenderingHandler(FirePhoenixEntity.class, PhoenixRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(MultiWaterSharkEntity.class,
                manager -> body(manager, shark -> 0xC0307CE0, 4, 0.4D, 0.3D));
        // The boulder fades out over the ten ticks it lingers after exploding.
        RenderingRegistry.registerEntityRenderingHandler(EarthGatheringEntity.class,
                manager -> body(manager,
                        boulder -> withAlpha(0xFF6E5238, 1.0F - boulder.getDeathTicks() / 10.0F),
                        1, 0.22D, 0.0D));
        RenderingRegistry.registerEntityRenderingHandler(EarthShotEntity.class,
                manager -> body(manager, shot -> 0xFF8A5A32, 2, 0.25D, 0.0D));
        RenderingRegistry.registerEntityRenderingHandler(AirShurikenEntity.class,
                manager -> shuriken(manager, shuriken -> 0x90D8F7FF,
                        shuriken -> 0.35D + shuriken.getChargePower() * 0.12D));
        RenderingRegistry.registerEntityRenderingHandler(FlameShurikenEntity.class,
                manager -> shuriken(manager, FlameShurikenEntity::getFlameColor, shuriken -> 0.4D));
        RenderingRegistry.registerEntityRenderingHandler(SandShurikenEntity.class,
                manager -> shuriken(manager, SandShurikenEntity::getColor,
                        shuriken -> 0.3D + shuriken.getPower() * 0.1D));
        RenderingRegistry.registerEntityRenderingHandler(AirPrisonEntity.class,
                manager -> new ShapeRenderer<>(manager, true, ElementalRenderers::airPrison));
        RenderingRegistry.registerEntityRenderingHandler(HeavenlyPrisonEntity.class,
                manager -> new ShapeRenderer<>(manager, true, ElementalRenderers::heavenlyPrison));
        RenderingRegistry.registerEntityRenderingHandler(JudgmentPillarEntity.class,
                manager -> new ShapeRenderer<>(manager, true, ElementalRenderers::judgmentPillar));
        RenderingRegistry.registerEntityRenderingHandler(AdamantineTrapEntity.class,
                manager -> new ShapeRenderer<>(manager, false, ElementalRenderers::adamantineTrap));
        RenderingRegistry.registerEntityRenderingHandler(ShadowStrangleEntity.class, ShadowStrangleRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(ShadowSpikesEntity.class,
                manager -> new ShapeRenderer<>(manager, false, ElementalRenderers::shadowSpikes));
        RenderingRegistry.registerEntityRenderingHandler(WaterArmEntity.class,
                manager -> segment(manager, 0xB0408CFF, 0.3D));
        RenderingRegistry.registerEntityRenderingHandler(ShadowArmEntity.class,
                manager -> segment(manager, SHADOW, 0.2D));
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

    /** Sets the GL colour to an ARGB colour; what is drawn next is tinted with it. */
    private static void tint(int argb) {
        GlStateManager.func_179131_c(channel(argb, 16), channel(argb, 8), channel(argb, 0), channel(argb, 24));
    }

    /** A value an entity shows at a partial tick. */
    public interface Visual<T> {
        float at(T entity, float partialTicks);
    }

    /** The geometry of a shape renderer: triangles relative to the entity's render position. */
    public interface Shape<T> {
        void draw(T entity, BufferBuilder buffer, float partialTicks);
    }

    /**
     * Draws untextured, unlit, double-sided coloured triangles relative to the entity's render
     * position: its shape adds the geometry; the GL state is set and restored around it.
     * Translucent renderers leave the depth buffer alone so they do not hide what lies behind.
     */
    public static class ShapeRenderer<T extends Entity> extends Render<T> {
        private final boolean translucent;
        private final Shape<T> shape;

        public ShapeRenderer(RenderManager manager, boolean translucent, Shape<T> shape) {
            super(manager);
            this.field_76989_e = 0.0F;
            this.translucent = translucent;
            this.shape = shape;
        }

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
            this.shape.draw(entity, buffer, partialTicks);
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
    }

    /** The shade scales the colour's RGB, not its alpha. */
    private static void vertex(BufferBuilder buffer, Vec3d point, int argb, float shade) {
        buffer.func_181662_b(point.field_72450_a, point.field_72448_b, point.field_72449_c)
                .func_181666_a(channel(argb, 16) * shade, channel(argb, 8) * shade, channel(argb, 0) * shade,
                        channel(argb, 24))
                .func_181675_d();
    }

    private static void triangle(BufferBuilder buffer, Vec3d a, Vec3d b, Vec3d c, int argb, float shade) {
        vertex(buffer, a, argb, shade);
        vertex(buffer, b, argb, shade);
        vertex(buffer, c, argb, shade);
    }

    private static void quad(BufferBuilder buffer, Vec3d a, Vec3d b, Vec3d c, Vec3d d, int argb, float shade) {
        triangle(buffer, a, b, c, argb, shade);
        triangle(buffer, a, c, d, argb, shade);
    }

    /** Faces turned up are drawn brightest and faces turned down darkest. */
    private static float shade(Vec3d normal) {
        double length = normal.func_72433_c();
        return length < 1.0E-6D ? 1.0F : (float) (0.8D + 0.2D * normal.field_72448_b / length);
    }

    /** A box around centre, spanned by three half-extent vectors that need not be axis aligned. */
    public static void box(BufferBuilder buffer, Vec3d centre, Vec3d a, Vec3d b, Vec3d c, int argb) {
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

    public static void cuboid(BufferBuilder buffer, Vec3d centre, double halfX, double halfY, double halfZ,
            int argb) {
        box(buffer, centre, new Vec3d(halfX, 0.0D, 0.0D), new Vec3d(0.0D, halfY, 0.0D),
                new Vec3d(0.0D, 0.0D, halfZ), argb);
    }

    /** An ellipsoid around centre with the three half-axes, in 12 slices of 8 stacks. */
    public static void ellipsoid(BufferBuilder buffer, Vec3d centre, Vec3d a, Vec3d b, Vec3d c, int argb) {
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
    private static void spike(BufferBuilder buffer, Vec3d base, Vec3d tip, double radius, int argb) {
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
    public static void disc(BufferBuilder buffer, double y, double radius, int centreArgb, int rimArgb) {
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
    private static Vec3d perpendicular(Vec3d axis) {
        Vec3d side = axis.func_72431_c(UP);
        if (side.func_189985_c() < 1.0E-6D) {
            side = axis.func_72431_c(X_AXIS);
        }
        return side.func_72432_b();
    }

    /** Where the entity is heading, or where it looks when it stands still. */
    private static Vec3d heading(Entity entity) {
        Vec3d motion = new Vec3d(entity.field_70159_w, entity.field_70181_x, entity.field_70179_y);
        return motion.func_189985_c() > 1.0E-6D ? motion.func_72432_b() : entity.func_70040_Z();
    }

    /** The entity's position between last tick and this one, as the render position is taken. */
    private static Vec3d interpolate(Entity entity, float partialTicks) {
        return new Vec3d(entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * partialTicks,
                entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTicks,
                entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * partialTicks);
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
            tint(argb);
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
     * which swings side to side. All sizes are per unit of entity scale.
     */
    private static <T extends EntityScalableProjectile.Base> ShapeRenderer<T> body(RenderManager manager,
            ToIntFunction<T> colour, int segments, double radius, double sway) {
        return new ShapeRenderer<>(manager, false, (entity, buffer, partialTicks) -> {
            double scale = entity.getEntityScale();
            double age = entity.field_70173_aa + partialTicks;
            int argb = colour.applyAsInt(entity);
            Vec3d forward = heading(entity);
            Vec3d side = perpendicular(forward);
            Vec3d up = side.func_72431_c(forward);
            Vec3d head = new Vec3d(0.0D, entity.field_70131_O * 0.5D, 0.0D);
            double size = radius * scale;
            for (int i = 0; i < segments; i++) {
                double taper = size * (1.0D - 0.6D * i / segments);
                // The swing grows toward the tail and travels back along the body.
                double swing = Math.sin(age * 0.3D - i * 0.8D) * sway * scale * i / segments;
                Vec3d centre = head.func_178787_e(forward.func_186678_a(-i * size * 1.1D))
                        .func_178787_e(side.func_186678_a(swing));
                ellipsoid(buffer, centre, side.func_186678_a(taper), up.func_186678_a(taper),
                        forward.func_186678_a(taper * 1.3D), argb);
            }
        });
    }

    /**
     * The phoenix model, tinted blue fire or fire, flying along its heading at the entity's scale
     * and flapping its wings.
     */
    private static final class PhoenixRenderer extends Render<FirePhoenixEntity> {
        private final PhoenixModelPublic model = new PhoenixModelPublic();

        private PhoenixRenderer(RenderManager manager) {
            super(manager);
            this.field_76989_e = 0.0F;
        }

        @Override
        public void func_76986_a(FirePhoenixEntity entity, double x, double y, double z, float entityYaw,
                float partialTicks) {
            Vec3d forward = heading(entity);
            float scale = entity.getEntityScale();
            float age = entity.field_70173_aa + partialTicks;
            // The model's head points to -z: it is turned to the heading, then tilted to its climb.
            double flat = Math.sqrt(forward.field_72450_a * forward.field_72450_a
                    + forward.field_72449_c * forward.field_72449_c);
            float yaw = (float) Math.toDegrees(Math.atan2(-forward.field_72450_a, -forward.field_72449_c));
            float pitch = (float) Math.toDegrees(Math.atan2(forward.field_72448_b, flat));
            this.func_180548_c(entity);
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x, y + entity.field_70131_O * 0.5D, z);
            GlStateManager.func_179114_b(yaw, 0.0F, 1.0F, 0.0F);
            GlStateManager.func_179114_b(pitch, 1.0F, 0.0F, 0.0F);
            // Model space points y down, as for living models.
            GlStateManager.func_179152_a(-scale, -scale, scale);
            GlStateManager.func_179140_f();
            tint(entity.isBlueFire() ? BLUE_FIRE : FIRE);
            this.model.func_78087_a(0.0F, 0.0F, age, 0.0F, 0.0F, 0.0625F, entity);
            this.model.func_78088_a(entity, 0.0F, 0.0F, age, 0.0F, 0.0F, 0.0625F);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            GlStateManager.func_179145_e();
            GlStateManager.func_179121_F();
        }

        @Override
        protected ResourceLocation func_110775_a(FirePhoenixEntity entity) {
            return WHITE_MODEL_TEXTURE;
        }
    }

    /** A four-bladed star spinning in the plane of its flight. */
    private static <T extends Entity> ShapeRenderer<T> shuriken(RenderManager manager, ToIntFunction<T> colour,
            ToDoubleFunction<T> size) {
        return new ShapeRenderer<>(manager, true, (entity, buffer, partialTicks) -> {
            double radius = size.applyAsDouble(entity);
            double spin = (entity.field_70173_aa + partialTicks) * 0.9D;
            int argb = colour.applyAsInt(entity);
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
        });
    }

    /** A pale cube of the prison's size around the target, with a faint inner shell. */
    private static void airPrison(AirPrisonEntity entity, BufferBuilder buffer, float partialTicks) {
        double half = entity.getHalfSize()
                * (1.0D + 0.015D * Math.sin((entity.field_70173_aa + partialTicks) * 0.2D));
        cuboid(buffer, ORIGIN, half, half, half, 0x38CDEFFF);
        cuboid(buffer, ORIGIN, half * 0.92D, half * 0.92D, half * 0.92D, 0x24FFFFFF);
    }

    /**
     * Four chakra walls with corner posts around the held target, rising with the extension. The
     * sizes follow the prison's particle walls: at least 1.45 from the centre and 2.8 tall.
     */
    private static void heavenlyPrison(HeavenlyPrisonEntity entity, BufferBuilder buffer, float partialTicks) {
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

    /** A bright column rising to the pillar's height, in a faint glow; decorative pillars are paler. */
    private static void judgmentPillar(JudgmentPillarEntity entity, BufferBuilder buffer, float partialTicks) {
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

    /**
     * An armed trap is a small golden seal on the ground. Once triggered, a chain runs from the
     * trap to the target's body, reaching out as the extension grows.
     */
    private static void adamantineTrap(AdamantineTrapEntity entity, BufferBuilder buffer, float partialTicks) {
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

    /**
     * A dark ribbon on the ground from the user's feet to the shadow's head, ragged along its
     * edges and widening toward the head.
     */
    private static final class ShadowStrangleRenderer extends ShapeRenderer<ShadowStrangleEntity> {
        private ShadowStrangleRenderer(RenderManager manager) {
            super(manager, true, ElementalRenderers::shadowStrangle);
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
    }

    private static void shadowStrangle(ShadowStrangleEntity entity, BufferBuilder buffer, float partialTicks) {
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

    /** A black spike as tall as the spike's scale, flanked by two smaller ones leaning out along its yaw. */
    private static void shadowSpikes(ShadowSpikesEntity entity, BufferBuilder buffer, float partialTicks) {
        double scale = entity.getEntityScale();
        spike(buffer, ORIGIN, new Vec3d(0.0D, scale, 0.0D), 0.14D * scale, SHADOW);
        Vec3d lean = new Vec3d(0.3D * scale, 0.75D * scale, 0.0D)
                .func_178785_b(-entity.field_70177_z * 0.017453292F);
        spike(buffer, ORIGIN, lean, 0.08D * scale, SHADOW);
        spike(buffer, ORIGIN, new Vec3d(-lean.field_72450_a, lean.field_72448_b, -lean.field_72449_c),
                0.08D * scale, SHADOW);
    }

    /**
     * One link of an arm grown as a chain of segments: a bar from the segment's base along its
     * rotation (pitch 0 points up), as long as the segment is tall and a little more, so
     * neighbouring links overlap. Its thickness swells along the chain over time.
     */
    private static <T extends ItemMokuton.WoodSegment> ShapeRenderer<T> segment(RenderManager manager, int colour,
            double width) {
        return new ShapeRenderer<>(manager, colour >>> 24 < 255, (entity, buffer, partialTicks) -> {
            float yaw = entity.field_70126_B + MathHelper.func_76142_g(entity.field_70177_z - entity.field_70126_B)
                    * partialTicks;
            float pitch = entity.field_70127_C + (entity.field_70125_A - entity.field_70127_C) * partialTicks;
            Vec3d axis = Vec3d.func_189986_a(pitch - 90.0F, yaw);
            Vec3d side = perpendicular(axis);
            Vec3d normal = side.func_72431_c(axis);
            double thickness = width
                    * (1.0D + 0.1D * Math.sin((entity.field_70173_aa + partialTicks) * 0.4D + entity.getIndex()));
            box(buffer, axis.func_186678_a(entity.field_70131_O * 0.5D), side.func_186678_a(thickness),
                    axis.func_186678_a(entity.field_70131_O * 0.55D), normal.func_186678_a(thickness), colour);
        });
    }

    /**
     * A model in pixel units on a 64x64 texture: its top-level parts are posed, then drawn in
     * order. Limbs swing with the walk and the head turns to look.
     */
    public abstract static class PartModel extends ModelBase {
        private ModelRenderer[] drawn = new ModelRenderer[0];

        protected PartModel() {
            this.field_78090_t = 64;
            this.field_78089_u = 64;
        }

        /** The top-level parts in drawing order; a child is drawn with its parent. */
        protected final void draw(ModelRenderer... parts) {
            this.drawn = parts;
        }

        protected final ModelRenderer part(int u, int v, float pivotX, float pivotY, float pivotZ, float x, float y,
                float z, int width, int height, int depth) {
            ModelRenderer part = new ModelRenderer(this, u, v);
            part.func_78793_a(pivotX, pivotY, pivotZ);
            part.func_78790_a(x, y, z, width, height, depth, 0.0F);
            return part;
        }

        /** The swing of a limb in a walk, 1.2 radians at full stride. */
        protected static float stride(float limbSwing, float limbSwingAmount) {
            return MathHelper.func_76134_b(limbSwing * 0.66F) * 1.2F * limbSwingAmount;
        }

        protected static void look(ModelRenderer head, float netHeadYaw, float headPitch) {
            head.field_78796_g = netHeadYaw * 0.017453292F;
            head.field_78795_f = headPitch * 0.017453292F;
        }

        @Override
        public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                float netHeadYaw, float headPitch, float scale) {
            this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
            for (ModelRenderer part : this.drawn) {
                part.func_78785_a(scale);
            }
        }
    }

    /**
     * A plain humanoid in the usual 64x64 skin layout: pivot at the neck, feet at 24. Legs swing
     * with the walk and the arms swing against them.
     */
    private static final class HumanoidModel extends PartModel {
        private final ModelRenderer head;
        private final ModelRenderer rightArm;
        private final ModelRenderer leftArm;
        private final ModelRenderer rightLeg;
        private final ModelRenderer leftLeg;

        private HumanoidModel() {
            this.head = this.part(0, 0, 0.0F, 0.0F, 0.0F, -4.0F, -8.0F, -4.0F, 8, 8, 8);
            this.rightArm = this.part(40, 16, -5.0F, 2.0F, 0.0F, -3.0F, -2.0F, -2.0F, 4, 12, 4);
            this.leftArm = this.part(32, 48, 5.0F, 2.0F, 0.0F, -1.0F, -2.0F, -2.0F, 4, 12, 4);
            this.rightLeg = this.part(0, 16, -2.0F, 12.0F, 0.0F, -2.0F, 0.0F, -2.0F, 4, 12, 4);
            this.leftLeg = this.part(16, 48, 2.0F, 12.0F, 0.0F, -2.0F, 0.0F, -2.0F, 4, 12, 4);
            this.draw(this.head, this.part(16, 16, 0.0F, 0.0F, 0.0F, -4.0F, 0.0F, -2.0F, 8, 12, 4), this.rightArm,
                    this.leftArm, this.rightLeg, this.leftLeg);
        }

        @Override
        public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                float headPitch, float scaleFactor, Entity entity) {
            float walk = stride(limbSwing, limbSwingAmount);
            float breath = MathHelper.func_76126_a(ageInTicks * 0.07F) * 0.05F;
            look(this.head, netHeadYaw, headPitch);
            this.rightArm.field_78795_f = -walk * 0.8F;
            this.leftArm.field_78795_f = walk * 0.8F;
            this.rightArm.field_78808_h = 0.05F + breath;
            this.leftArm.field_78808_h = -0.05F - breath;
            this.rightLeg.field_78795_f = walk;
            this.leftLeg.field_78795_f = -walk;
        }
    }
}
