/*
 * Renders the needle-sword's thread effects, chosen per entity. A marker entity draws a web disc
 * that spreads over the ground, with the sword planted upright in its middle. Other entities draw
 * a sword that reaches a point on their target's body and trails a sagging, vibrating line to it,
 * in either a rising "trap" animation or a "massacre" animation where the sword arcs out of the
 * owner's hand along a Bezier curve. Each animation depends only on the entity's age in ticks plus
 * partialTicks, eased through clamp01 and smoothStep, so the renderer keeps no per-frame state.
 * Sword and thread helpers take world coordinates and subtract the viewer position themselves,
 * while the web is drawn at the camera-relative offsets passed in.
 */
package com.dalnevo.jutsus.weapon.skills.client;

import com.dalnevo.jutsus.weapon.skills.NuibariThreadEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.narutomod.item.ItemNuibariSword;

import org.lwjgl.opengl.GL11;

public final class NuibariThreadRenderer extends Render<NuibariThreadEntity> {
	/**
	 * Final web radius in blocks; the marker reaches it at age 16.
	 */
	private static final double TRAP_RADIUS = 10.0;
	/**
	 * Straight pieces per thread, so each strip has 15 vertices.
	 */
	private static final int THREAD_SEGMENTS = 14;
	/**
	 * A single sword stack built here and reused for every model draw.
	 */
	private final ItemStack nuibariStack;

	public NuibariThreadRenderer(RenderManager manager) {
		super(manager);
		// A zero shadow size means no ground shadow under either effect.
		this.field_76989_e = 0f;
		this.nuibariStack = new ItemStack(ItemNuibariSword.block);
	}

	@Override
	public void func_76986_a(NuibariThreadEntity entity, double viewX, double viewY, double viewZ,
			float yaw, float partialTicks) {
		if (entity.isTrapMarker()) {
			this.renderTrapMarker(entity, viewX, viewY, viewZ, partialTicks);
			return;
		}
		EntityLivingBase target = entity.getTarget();
		// A thread without a target has nothing to reach, so the frame draws nothing.
		if (target == null) {
			return;
		}
		// The anchor is the interpolated position lifted 0.18 in world coordinates, which is why
		// viewX/Y/Z go unused on this path.
		Vec3d anchor = interpolated(entity, partialTicks).func_72441_c(0.0, 0.18, 0.0);
		Vec3d attachment = attachmentPoint(target, anchor, entity.getThreadIndex(), partialTicks);
		float age = entity.field_70173_aa + partialTicks;
		// Style 1 selects the massacre animation; any other value falls back to the trap
		// animation.
		if (entity.getVisualStyle() == 1) {
			this.renderMassacreThread(entity, anchor, attachment, age, partialTicks);
		} else {
			this.renderTrapThread(entity, anchor, attachment, age);
		}
	}

	private void renderTrapThread(NuibariThreadEntity entity, Vec3d anchor, Vec3d attachment, float age) {
		// rise reaches 1 at age 7, and grow starts at age 1 and completes at age 9. At age 3.5,
		// rise is smoothStep(0.5) = 0.5, so the needle sits 0.525 below the anchor, the scale is
		// 0.51 and the spin is 0.5 × 3.5 × 28 = 49°.
		float rise = smoothStep(clamp01(age / 7f));
		float grow = smoothStep(clamp01((age - 1f) / 8f));
		Vec3d needle = anchor.func_72441_c(0.0, -1.05 * (1f - rise), 0.0);
		Vec3d threadEnd = lerp(needle, attachment, grow);
		// While grow is under 0.15 the thread end sits almost on the needle, so the sword aims at
		// the attachment point instead of along a near-zero direction.
		this.renderSword(needle, grow < 0.15f ? attachment : threadEnd,
				0.4f + rise * 0.22f, (1f - rise) * age * 28f);
		this.renderThread(needle, threadEnd, age, entity.getThreadIndex(), 0.94f);
	}

	private void renderMassacreThread(NuibariThreadEntity entity, Vec3d anchor, Vec3d attachment,
			float age, float partialTicks) {
		EntityLivingBase owner = entity.getOwner();
		// With no owner there is no hand to fly from, and from age 12 the flight is over, so both
		// cases draw the settled pose.
		if (owner == null || age >= 12f) {
			this.renderSword(anchor, attachment, 0.62f, 0f);
			this.renderThread(anchor, attachment, age, entity.getThreadIndex(), 0.96f);
			return;
		}
		Vec3d hand = ownerHand(owner, partialTicks);
		Vec3d radial = horizontalUnit(attachment.func_178788_d(anchor));
		Vec3d tangent = new Vec3d(-radial.field_72449_c, 0.0, radial.field_72450_a);
		// Spreads threads symmetrically: index 0 gives -0.72 and index 3 gives +0.72. Each index
		// also lifts the control point 0.12 higher, so the arcs separate.
		double side = (entity.getThreadIndex() - 1.5) * 0.48;
		Vec3d control = attachment.func_178787_e(tangent.func_186678_a(side))
				.func_72441_c(0.0, 1.1 + entity.getThreadIndex() * 0.12, 0.0);
		float flight = smoothStep(clamp01(age / 12f));
		// The needle runs the curve from the hand (flight 0) to the anchor (flight 1); next
		// samples a little further along so the sword faces its direction of travel.
		Vec3d needle = quadratic(hand, control, anchor, flight);
		Vec3d next = quadratic(hand, control, anchor, Math.min(1f, flight + 0.025f));
		// Stitching begins once flight passes 0.22 and spans the remaining 0.78; at flight 0.61
		// the input is 0.5, so the thread is halfway to the target.
		float stitch = smoothStep(clamp01((flight - 0.22f) / 0.78f));
		Vec3d threadEnd = lerp(needle, attachment, stitch);
		// Spin dies out as flight completes, and the hand thread's alpha (1 - flight) × 0.78 drops
		// below renderThread's 0.01 cutoff near the end.
		this.renderSword(needle, next, 0.55f, age * 52f * (1f - flight));
		this.renderThread(hand, needle, age, entity.getThreadIndex(), (1f - flight) * 0.78f);
		this.renderThread(needle, threadEnd, age, entity.getThreadIndex(), 0.96f);
	}

	private void renderSword(Vec3d position, Vec3d aim, float scale, float spin) {
		Vec3d delta = aim.func_178788_d(position);
		// A zero-length aim gives no usable angles, so the sword points straight up instead.
		if (delta.func_189985_c() < 1.0E-6) {
			delta = new Vec3d(0.0, 1.0, 0.0);
		}
		// Yaw comes from the horizontal components and pitch from the height over the horizontal
		// length, both in degrees; the optional spin then turns the model about its own Y axis
		// after these turns.
		float yaw = (float) (MathHelper.func_181159_b(delta.field_72450_a, delta.field_72449_c)
				* 180.0 / Math.PI);
		float pitch = (float) (-MathHelper.func_181159_b(delta.field_72448_b,
				MathHelper.func_76133_a(delta.field_72450_a * delta.field_72450_a
						+ delta.field_72449_c * delta.field_72449_c)) * 180.0 / Math.PI);
		GlStateManager.func_179094_E();
		// Subtracting the viewer position turns the world point into the camera-relative frame
		// used for drawing.
		GlStateManager.func_179137_b(position.field_72450_a - this.field_76990_c.field_78730_l,
				position.field_72448_b - this.field_76990_c.field_78731_m,
				position.field_72449_c - this.field_76990_c.field_78728_n);
		GlStateManager.func_179114_b(yaw, 0f, 1f, 0f);
		GlStateManager.func_179114_b(pitch - 90f, 1f, 0f, 0f);
		if (spin != 0f) {
			GlStateManager.func_179114_b(spin, 0f, 1f, 0f);
		}
		GlStateManager.func_179152_a(scale, scale, scale);
		GlStateManager.func_179091_B();
		this.func_110776_a(TextureMap.field_110575_b);
		Minecraft.func_71410_x().func_175599_af()
				.func_181564_a(this.nuibariStack, ItemCameraTransforms.TransformType.GROUND);
		GlStateManager.func_179101_C();
		GlStateManager.func_179121_F();
	}

	private void renderThread(Vec3d from, Vec3d to, float age, int threadIndex, float alpha) {
		// Faint or zero-length threads are skipped; the 1.0E-5 test is on squared distance, about
		// 0.003 blocks.
		if (alpha <= 0.01f || from.func_72436_e(to) < 1.0E-5) {
			return;
		}
		GlStateManager.func_179094_E();
		// Shifting the whole matrix by the negative viewer position lets both passes emit world
		// coordinates directly.
		GlStateManager.func_179137_b(-this.field_76990_c.field_78730_l, -this.field_76990_c.field_78731_m,
				-this.field_76990_c.field_78728_n);
		GlStateManager.func_179090_x();
		GlStateManager.func_179140_f();
		GlStateManager.func_179147_l();
		GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA,
				GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
		// A wide dark pass at 48% alpha goes down first as a halo, then a thin bright core on top.
		drawThreadPass(from, to, age, threadIndex, 3.4f, alpha * 0.48f, false);
		drawThreadPass(from, to, age, threadIndex, 1.25f, alpha, true);
		// Line width, blending, lighting, texturing and colour are reset because later rendering
		// shares this GL state.
		GL11.glLineWidth(1f);
		GlStateManager.func_179084_k();
		GlStateManager.func_179145_e();
		GlStateManager.func_179098_w();
		GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
		GlStateManager.func_179121_F();
	}

	private static void drawThreadPass(Vec3d from, Vec3d to, float age, int threadIndex,
			float width, float alpha, boolean core) {
		Vec3d delta = to.func_178788_d(from);
		Vec3d side = horizontalUnit(delta);
		side = new Vec3d(-side.field_72449_c, 0.0, side.field_72450_a);
		Tessellator tessellator = Tessellator.func_178181_a();
		BufferBuilder buffer = tessellator.func_178180_c();
		GL11.glLineWidth(width);
		// Mode 3 is a line strip, joining consecutive vertices into one polyline.
		buffer.func_181668_a(3, DefaultVertexFormats.field_181706_f);
		// Position of a moving highlight along the thread. It advances 0.075 per tick, so it
		// sweeps the thread about every 13.3 ticks, and the 0.23 offset per index keeps the
		// threads from flashing together.
		double glint = (age * 0.075 + threadIndex * 0.23) % 1.0;
		for (int segment = 0; segment <= THREAD_SEGMENTS; segment++) {
			double t = segment / (double) THREAD_SEGMENTS;
			// The envelope is 0 at both ends and 1 in the middle, so the endpoints stay pinned
			// while the centre sags up to 0.018 and wobbles up to 0.012 blocks.
			double envelope = Math.sin(Math.PI * t);
			double vibration = Math.sin(age * 0.58 + t * 11.0 + threadIndex * 1.7)
					* 0.012 * envelope;
			Vec3d point = from.func_178787_e(delta.func_186678_a(t))
					.func_178787_e(side.func_186678_a(vibration))
					.func_72441_c(0.0, -0.018 * envelope, 0.0);
			// Only the core pass brightens vertices within 0.13 of the glint; the halo keeps fixed
			// dark colours.
			float highlight = core && Math.abs(t - glint) < 0.13 ? 1f : 0f;
			float red = core ? 0.7f + highlight * 0.25f : 0.1f;
			float green = core ? 0.76f + highlight * 0.2f : 0.14f;
			float blue = core ? 0.81f + highlight * 0.17f : 0.18f;
			buffer.func_181662_b(point.field_72450_a, point.field_72448_b, point.field_72449_c)
					.func_181666_a(red, green, blue, alpha).func_181675_d();
		}
		tessellator.func_78381_a();
	}

	private void renderTrapMarker(NuibariThreadEntity entity, double x, double y, double z, float partialTicks) {
		float age = entity.field_70173_aa + partialTicks;
		// The web is at half radius at age 8 and full at 16, and pulse swings its alpha between
		// 0.62 and 0.82 of the pass values.
		float reveal = smoothStep(clamp01(age / 16f));
		double radius = TRAP_RADIUS * reveal;
		float pulse = 0.72f + MathHelper.func_76126_a(age * 0.11f) * 0.10f;
		GlStateManager.func_179094_E();
		// This frame uses the camera-relative offsets passed in, lifted 0.025 off the ground.
		GlStateManager.func_179137_b(x, y + 0.025, z);
		GlStateManager.func_179090_x();
		GlStateManager.func_179140_f();
		GlStateManager.func_179147_l();
		GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA,
				GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
		drawWeb(radius, age, 3.5f, 0.07f, 0.10f, 0.13f, 0.34f * pulse);
		drawWeb(radius, age, 1.15f, 0.55f, 0.65f, 0.72f, 0.60f * pulse);
		// State is restored before renderSword, which draws a textured, lit model.
		GL11.glLineWidth(1f);
		GlStateManager.func_179084_k();
		GlStateManager.func_179145_e();
		GlStateManager.func_179098_w();
		GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
		GlStateManager.func_179121_F();
		// World coordinates again, since renderSword subtracts the viewer position itself; aiming
		// one block up stands the sword upright.
		Vec3d center = interpolated(entity, partialTicks).func_72441_c(0.0, 0.11, 0.0);
		this.renderSword(center, center.func_72441_c(0.0, 1.0, 0.0), 0.4f + reveal * 0.10f, 0f);
	}

	private static void drawWeb(double radius, float age, float width,
			float red, float green, float blue, float alpha) {
		// Early frames with a radius under 0.05 draw nothing.
		if (radius < 0.05) {
			return;
		}
		Tessellator tessellator = Tessellator.func_178181_a();
		BufferBuilder buffer = tessellator.func_178180_c();
		GL11.glLineWidth(width);
		// Mode 1 draws separate segments, so each spoke is a vertex pair from a 0.28 hub to the
		// rim, with the outer end at 72% alpha.
		buffer.func_181668_a(1, DefaultVertexFormats.field_181706_f);
		for (int spoke = 0; spoke < 12; spoke++) {
			double angle = spoke * Math.PI * 2.0 / 12.0;
			buffer.func_181662_b(Math.cos(angle) * 0.28, 0.006, Math.sin(angle) * 0.28)
					.func_181666_a(red, green, blue, alpha).func_181675_d();
			buffer.func_181662_b(Math.cos(angle) * radius, 0.006, Math.sin(angle) * radius)
					.func_181666_a(red, green, blue, alpha * 0.72f).func_181675_d();
		}
		tessellator.func_78381_a();
		for (int ring = 1; ring <= 4; ring++) {
			// Rings sit at quarter steps of the radius. The extra 49th point lands on 2π and
			// closes each loop. Six lobes of ±2.2% drift slowly with age, and each ring is
			// slightly higher and 5.5% fainter than the one before, so ring 4 keeps 78% of the
			// alpha.
			double ringRadius = radius * ring / 4.0;
			buffer.func_181668_a(3 /*GL_LINE_STRIP*/, DefaultVertexFormats.field_181706_f);
			for (int point = 0; point <= 48; point++) {
				double angle = point * Math.PI * 2.0 / 48.0;
				double irregularity = 1.0 + Math.sin(angle * 6.0 + ring * 1.35 + age * 0.015) * 0.022;
				double actualRadius = ringRadius * irregularity;
				buffer.func_181662_b(Math.cos(angle) * actualRadius, 0.008 + ring * 0.0005,
						Math.sin(angle) * actualRadius)
						.func_181666_a(red, green, blue, alpha * (1f - ring * 0.055f)).func_181675_d();
			}
			tessellator.func_78381_a();
		}
	}

	private static Vec3d attachmentPoint(EntityLivingBase target, Vec3d anchor,
			int threadIndex, float partialTicks) {
		Vec3d base = interpolated(target, partialTicks);
		Vec3d outward = horizontalUnit(anchor.func_178788_d(base));
		Vec3d tangent = new Vec3d(-outward.field_72449_c, 0.0, outward.field_72450_a);
		double[] heights = {0.28, 0.74, 0.48, 0.88};
		// Even indices attach on one side of the target and odd indices on the other.
		double lateral = (threadIndex % 2 == 0 ? -1.0 : 1.0) * target.field_70130_N * 0.16;
		// From the target's feet the point moves 0.34 widths toward the anchor, 0.16 widths
		// sideways and up by a height fraction. For width 0.6, height 1.8 and index 1 that is
		// 0.204, 0.096 and 1.332. Indices above 3 reuse 0.88.
		return base.func_178787_e(outward.func_186678_a(target.field_70130_N * 0.34))
				.func_178787_e(tangent.func_186678_a(lateral))
				.func_72441_c(0.0, target.field_70131_O * heights[Math.min(3, threadIndex)], 0.0);
	}

	private static Vec3d ownerHand(EntityLivingBase owner, float partialTicks) {
		// The hand is 0.38 below eye level, 0.28 along the look vector and 0.24 along its
		// horizontal perpendicular.
		Vec3d base = interpolated(owner, partialTicks).func_72441_c(0.0, owner.func_70047_e() - 0.38, 0.0);
		Vec3d look = owner.func_70040_Z();
		Vec3d right = horizontalUnit(new Vec3d(-look.field_72449_c, 0.0, look.field_72450_a));
		return base.func_178787_e(look.func_186678_a(0.28)).func_178787_e(right.func_186678_a(0.24));
	}

	private static Vec3d horizontalUnit(Vec3d vector) {
		Vec3d flat = new Vec3d(vector.field_72450_a, 0.0, vector.field_72449_c);
		// Keeps only the horizontal part and normalises it; a vertical or zero vector falls back
		// to +X, so callers always get a unit direction.
		return flat.func_189985_c() < 1.0E-8 ? new Vec3d(1.0, 0.0, 0.0) : flat.func_72432_b();
	}

	// Point on a quadratic Bezier curve at parameter t.
	private static Vec3d quadratic(Vec3d start, Vec3d control, Vec3d end, double t) {
		// At t = 0.5 the start, control and end points weigh 0.25, 0.5 and 0.25.
		double inverse = 1.0 - t;
		return start.func_186678_a(inverse * inverse)
				.func_178787_e(control.func_186678_a(2.0 * inverse * t))
				.func_178787_e(end.func_186678_a(t * t));
	}

	private static Vec3d lerp(Vec3d from, Vec3d to, double amount) {
		return from.func_178787_e(to.func_178788_d(from).func_186678_a(amount));
	}

	private static float clamp01(float value) {
		return MathHelper.func_76131_a(value, 0f, 1f);
	}

	private static float smoothStep(float value) {
		// Cubic ease with zero slope at 0 and 1; 0.25 maps to 0.15625 and 0.5 stays 0.5.
		return value * value * (3f - 2f * value);
	}

	private static Vec3d interpolated(Entity entity, float partialTicks) {
		// Blends last tick's position toward the current one by partialTicks.
		return new Vec3d(entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * partialTicks,
				entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTicks,
				entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * partialTicks);
	}

	@Override
	protected ResourceLocation func_110775_a(NuibariThreadEntity entity) {
		return TextureMap.field_110575_b;
	}
}
