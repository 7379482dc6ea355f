/*
 * Client-side rendering for two clay entities: register() binds each entity class to a renderer
 * that pairs it with its own model and one shared clay texture. Before drawing, the puppet
 * renderer applies a slow pulsing scale, and the centipede renderer applies the entity's own scale
 * plus a small vertical offset. Each model's draw method first calls its posing method to set the
 * part angles for the frame, then draws its root parts, and the child parts follow their parents.
 * The puppet model builds two complete skeletons and, each frame, draws the one chosen by the
 * entity's style.
 */
package com.dalnevo.jutsus.elemental.client;

import com.dalnevo.jutsus.elemental.ClayCentipedeEntity;
import com.dalnevo.jutsus.elemental.ExplosionPuppetEntity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class BakutonJutsuRenderers {
	/**
	 * Both renderers return this same texture, so the UV offsets in both models index into one
	 * sheet.
	 */
	private static final ResourceLocation CLAY_TEXTURE = new ResourceLocation("narutomod", "textures/white_sqr_gray_lines.png");

	/**
	 * Only the static register() and the nested classes are used, so no instance is ever created.
	 */
	private BakutonJutsuRenderers() {
	}

	/**
	 * Each factory lambda receives the render manager and builds a fresh renderer around a new
	 * model instance, so the two entity types never share model state.
	 */
	public static void register() {
		RenderingRegistry.registerEntityRenderingHandler(ExplosionPuppetEntity.class,
				manager -> new ExplosionPuppetRenderer(manager));
		RenderingRegistry.registerEntityRenderingHandler(ClayCentipedeEntity.class,
				manager -> new ClayCentipedeRenderer(manager));
	}

	/**
	 * The last constructor argument (0.48) is the shadow size, twice the centipede's 0.24.
	 */
	private static final class ExplosionPuppetRenderer extends RenderLiving<ExplosionPuppetEntity> {
		private ExplosionPuppetRenderer(RenderManager manager) {
			super(manager, new DistortedPuppetModel(), 0.48F);
		}

		@Override
		protected void func_77041_b(ExplosionPuppetEntity entity, float partialTickTime) {
			// The sine term keeps the scale between 0.985 and 1.015. Adding partialTickTime to the
			// tick count smooths the motion between ticks, and at a rate of 0.08 per tick one full
			// pulse takes about 78.5 ticks.
			float visualScale = 1.0F + MathHelper.func_76126_a((entity.field_70173_aa + partialTickTime) * 0.08F) * 0.015F;
			GlStateManager.func_179152_a(visualScale, visualScale, visualScale);
		}

		@Override
		protected ResourceLocation func_110775_a(ExplosionPuppetEntity entity) {
			return CLAY_TEXTURE;
		}
	}

	private static final class ClayCentipedeRenderer extends RenderLiving<ClayCentipedeEntity> {
		private ClayCentipedeRenderer(RenderManager manager) {
			super(manager, new ClayCentipedeModel(), 0.24F);
		}

		@Override
		protected void func_77041_b(ClayCentipedeEntity entity, float partialTickTime) {
			// The scale comes from the entity itself, so any growth or shrinking is driven by
			// entity-side state, not by this renderer.
			float visualScale = entity.getVisualScale();
			GlStateManager.func_179152_a(visualScale, visualScale, visualScale);
			// The translation comes after the scale, so the 0.18 offset is in scaled units and
			// grows or shrinks with visualScale.
			GlStateManager.func_179109_b(0.0F, 0.18F, 0.0F);
		}

		@Override
		protected ResourceLocation func_110775_a(ClayCentipedeEntity entity) {
			return CLAY_TEXTURE;
		}
	}

	/**
	 * Two skeletons share this model: a tall one under tallRoot and a folded one under foldedRoot.
	 * Both are posed every frame, but only one is drawn.
	 */
	private static final class DistortedPuppetModel extends ModelBase {
		private final ModelRenderer tallRoot;
		private final ModelRenderer tallHead;
		private final ModelRenderer tallLeftArm;
		private final ModelRenderer tallLeftForearm;
		private final ModelRenderer tallRightArm;
		private final ModelRenderer tallRightForearm;
		private final ModelRenderer tallLeftLeg;
		private final ModelRenderer tallRightLeg;
		private final ModelRenderer foldedRoot;
		private final ModelRenderer foldedHead;
		private final ModelRenderer foldedLeftArm;
		private final ModelRenderer foldedLeftForearm;
		private final ModelRenderer foldedRightArm;
		private final ModelRenderer foldedRightForearm;
		private final ModelRenderer foldedLeftLeg;
		private final ModelRenderer foldedRightLeg;
		/**
		 * Set in func_78087_a and read right after in func_78088_a, so it always holds the style
		 * of the entity currently being drawn.
		 */
		private int style;

		private DistortedPuppetModel() {
			this.field_78090_t = 64;
			this.field_78089_u = 64;

			this.tallRoot = new ModelRenderer(this);
			// The root pivot sits at y 24, and the child boxes use negative y, so the body is
			// built upward from that point.
			this.tallRoot.func_78793_a(0.0F, 24.0F, 0.0F);
			ModelRenderer tallTorso = box(0, 0, -3.5F, -20.0F, -2.5F, 7, 12, 5);
			this.tallRoot.func_78792_a(tallTorso);
			ModelRenderer tallChest = box(0, 18, -4.5F, -20.5F, -3.0F, 9, 5, 6);
			this.tallRoot.func_78792_a(tallChest);
			// The head box spans y -7 to 0 around a pivot at the top of the torso (-20), so
			// turning the head rotates it about the neck.
			this.tallHead = box(26, 0, -3.0F, -7.0F, -3.0F, 6, 7, 6);
			this.tallHead.func_78793_a(0.0F, -20.0F, 0.0F);
			this.tallRoot.func_78792_a(this.tallHead);
			ModelRenderer tallMuzzle = box(28, 14, -2.0F, -3.2F, -4.0F, 4, 2, 2);
			this.tallHead.func_78792_a(tallMuzzle);
			this.tallLeftArm = limb(-4.5F, -19.0F, 0.0F, -1.5F, -1.0F, -2.0F, 3, 9, 4);
			this.tallRoot.func_78792_a(this.tallLeftArm);
			// The forearm pivot is relative to the upper arm, 7 units down it, so the forearm
			// bends at the elbow and inherits the shoulder rotation.
			this.tallLeftForearm = limb(0.0F, 7.0F, 0.0F, -1.8F, 0.0F, -2.0F, 4, 10, 4);
			this.tallLeftArm.func_78792_a(this.tallLeftForearm);
			ModelRenderer tallLeftHand = box(40, 31, -2.4F, 8.0F, -2.4F, 5, 5, 5);
			this.tallLeftForearm.func_78792_a(tallLeftHand);
			this.tallRightArm = limb(4.5F, -18.5F, 0.0F, -1.5F, -1.0F, -2.0F, 3, 9, 4);
			this.tallRoot.func_78792_a(this.tallRightArm);
			this.tallRightForearm = limb(0.0F, 7.0F, 0.0F, -1.7F, 0.0F, -1.8F, 4, 9, 4);
			this.tallRightArm.func_78792_a(this.tallRightForearm);
			ModelRenderer tallRightHand = box(40, 31, -2.3F, 7.5F, -2.3F, 5, 5, 5);
			this.tallRightForearm.func_78792_a(tallRightHand);
			this.tallLeftLeg = limb(-2.0F, -8.0F, 0.0F, -1.5F, 0.0F, -2.0F, 3, 9, 4);
			this.tallRoot.func_78792_a(this.tallLeftLeg);
			this.tallRightLeg = limb(2.0F, -8.0F, 0.0F, -1.5F, 0.0F, -2.0F, 3, 9, 4);
			this.tallRoot.func_78792_a(this.tallRightLeg);

			this.foldedRoot = new ModelRenderer(this);
			this.foldedRoot.func_78793_a(0.0F, 24.0F, 0.0F);
			// The folded pose has a wider, shorter torso with a belly below it. It reuses the head
			// texture area (26, 0) but offsets the head 2.4 to one side.
			ModelRenderer foldedTorso = box(0, 30, -5.0F, -17.0F, -3.0F, 10, 10, 6);
			this.foldedRoot.func_78792_a(foldedTorso);
			ModelRenderer foldedBelly = box(0, 46, -4.0F, -11.0F, -3.5F, 8, 7, 7);
			this.foldedRoot.func_78792_a(foldedBelly);
			this.foldedHead = box(26, 0, -3.0F, -7.0F, -3.0F, 6, 7, 6);
			this.foldedHead.func_78793_a(2.4F, -15.0F, 0.0F);
			this.foldedRoot.func_78792_a(this.foldedHead);
			this.foldedLeftArm = limb(-5.0F, -15.0F, 0.0F, -2.5F, -2.0F, -2.5F, 5, 9, 5);
			this.foldedRoot.func_78792_a(this.foldedLeftArm);
			this.foldedLeftForearm = limb(0.0F, 7.0F, 0.0F, -2.5F, 0.0F, -2.5F, 5, 10, 5);
			this.foldedLeftArm.func_78792_a(this.foldedLeftForearm);
			this.foldedRightArm = limb(5.0F, -15.0F, 0.0F, -2.5F, -2.0F, -2.5F, 5, 9, 5);
			this.foldedRoot.func_78792_a(this.foldedRightArm);
			this.foldedRightForearm = limb(0.0F, 7.0F, 0.0F, -2.5F, 0.0F, -2.5F, 5, 10, 5);
			this.foldedRightArm.func_78792_a(this.foldedRightForearm);
			this.foldedLeftLeg = limb(-2.4F, -5.0F, 0.0F, -2.0F, 0.0F, -2.5F, 4, 7, 5);
			this.foldedRoot.func_78792_a(this.foldedLeftLeg);
			this.foldedRightLeg = limb(2.4F, -5.0F, 0.0F, -2.0F, 0.0F, -2.5F, 4, 7, 5);
			this.foldedRoot.func_78792_a(this.foldedRightLeg);
		}

		/**
		 * Creates a part textured from (u, v) whose box is given relative to the part's pivot. The
		 * pivot stays at the origin unless the caller moves it.
		 */
		private ModelRenderer box(int u, int v, float x, float y, float z, int width, int height, int depth) {
			ModelRenderer renderer = new ModelRenderer(this, u, v);
			renderer.func_78790_a(x, y, z, width, height, depth, 0.0F);
			return renderer;
		}

		/**
		 * Every limb takes its texture from (32, 18), and its box coordinates are relative to the
		 * pivot set here, so a shoulder or hip lands at the pivot.
		 */
		private ModelRenderer limb(float pivotX, float pivotY, float pivotZ, float x, float y, float z, int width, int height, int depth) {
			ModelRenderer renderer = box(32, 18, x, y, z, width, height, depth);
			renderer.func_78793_a(pivotX, pivotY, pivotZ);
			return renderer;
		}

		@Override
		public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
				float headPitch, float scale) {
			// Posing runs before drawing so that the style and angles match this entity. Skipping
			// it would draw with the previous entity's style.
			this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
			// Style 0 draws the tall pose, any other style the folded pose.
			if (this.style == 0) {
				this.tallRoot.func_78785_a(scale);
			} else {
				this.foldedRoot.func_78785_a(scale);
			}
		}

		@Override
		public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
				float headPitch, float scaleFactor, Entity entity) {
			// Any entity that is not a puppet falls back to style 0, the tall pose.
			this.style = entity instanceof ExplosionPuppetEntity ? ((ExplosionPuppetEntity) entity).getStyle() : 0;
			// When limbSwingAmount is 0 (standing still), walk is 0 and the legs hang straight.
			// Otherwise the legs swing as a cosine of limbSwing, up to 0.9 radians.
			float walk = MathHelper.func_76134_b(limbSwing * 0.6662F) * 0.9F * limbSwingAmount;
			float idle = MathHelper.func_76126_a(ageInTicks * 0.08F) * 0.06F;

			// 0.017453292 is pi over 180, which converts the yaw and pitch from degrees to
			// radians.
			this.tallHead.field_78796_g = netHeadYaw * 0.017453292F;
			this.tallHead.field_78795_f = headPitch * 0.017453292F;
			// The left arm is raised to a fixed 2.25 radians while the right arm hangs at -0.62,
			// and both move by the same idle sine in mirrored directions.
			this.tallLeftArm.field_78808_h = 2.25F + idle;
			this.tallLeftArm.field_78795_f = -0.55F;
			this.tallLeftForearm.field_78808_h = -1.05F;
			this.tallRightArm.field_78808_h = -0.62F - idle;
			this.tallRightArm.field_78795_f = walk * 0.45F;
			this.tallRightForearm.field_78808_h = -0.24F;
			// The legs get opposite signs, so one swings forward while the other swings back.
			this.tallLeftLeg.field_78795_f = walk;
			this.tallRightLeg.field_78795_f = -walk;
			this.tallRoot.field_78808_h = -0.08F;

			this.foldedHead.field_78796_g = netHeadYaw * 0.017453292F;
			// The extra -0.15 tilts the folded head a bit further than the pitch alone.
			this.foldedHead.field_78795_f = headPitch * 0.017453292F - 0.15F;
			this.foldedRoot.field_78808_h = 0.14F;
			this.foldedLeftArm.field_78808_h = 1.08F + idle;
			this.foldedLeftArm.field_78795_f = -0.35F;
			this.foldedLeftForearm.field_78808_h = 1.34F;
			this.foldedRightArm.field_78808_h = -2.00F - idle;
			this.foldedRightArm.field_78795_f = 0.45F;
			this.foldedRightForearm.field_78808_h = -1.15F;
			// Folded legs swing at 80% of the tall pose's stride and are splayed by fixed, unequal
			// Z angles.
			this.foldedLeftLeg.field_78795_f = walk * 0.8F;
			this.foldedLeftLeg.field_78808_h = 0.24F;
			this.foldedRightLeg.field_78795_f = -walk * 0.8F;
			this.foldedRightLeg.field_78808_h = -0.35F;
		}
	}

	private static final class ClayCentipedeModel extends ModelBase {
		private final ModelRenderer head;
		/**
		 * The three arrays are parallel: index i in leftLegs and rightLegs holds the legs attached
		 * to segments[i].
		 */
		private final ModelRenderer[] segments = new ModelRenderer[8];
		private final ModelRenderer[] leftLegs = new ModelRenderer[8];
		private final ModelRenderer[] rightLegs = new ModelRenderer[8];

		private ClayCentipedeModel() {
			this.field_78090_t = 64;
			this.field_78089_u = 64;

			this.head = new ModelRenderer(this, 0, 0);
			// The head pivot at z -7.5 puts it ahead of the first segment (z -3.5). The box spans
			// z -3 to 2, so it reaches back toward the body.
			this.head.func_78793_a(0.0F, 20.0F, -7.5F);
			this.head.func_78790_a(-2.5F, -2.0F, -3.0F, 5, 4, 5, 0.0F);
			ModelRenderer leftJaw = new ModelRenderer(this, 20, 0);
			// The jaws are mirror images, placed at x ±1.7 and turned ±0.36 radians so they point
			// outward.
			leftJaw.func_78793_a(1.7F, 0.6F, -2.5F);
			leftJaw.func_78790_a(0.0F, -0.5F, -3.0F, 1, 1, 3, 0.0F);
			leftJaw.field_78796_g = -0.36F;
			this.head.func_78792_a(leftJaw);
			ModelRenderer rightJaw = new ModelRenderer(this, 20, 0);
			rightJaw.func_78793_a(-1.7F, 0.6F, -2.5F);
			rightJaw.func_78790_a(-1.0F, -0.5F, -3.0F, 1, 1, 3, 0.0F);
			rightJaw.field_78796_g = 0.36F;
			this.head.func_78792_a(rightJaw);

			for (int index = 0; index < this.segments.length; index++) {
				// Segments are spaced 2.25 apart: index 0 sits at z -3.5 and index 7 at z 12.25.
				float z = -3.5F + index * 2.25F;
				// (index & 1) alternates the texture row between v 10 and v 17, so neighbouring
				// segments look different.
				ModelRenderer segment = new ModelRenderer(this, 0, 10 + (index & 1) * 7);
				segment.func_78793_a(0.0F, 20.2F, z);
				// Segments 0 to 4 are 5 wide and segments 5 to 7 are 4 wide. The box starts at
				// -size/2 so each segment is centred on x 0.
				int size = index < 5 ? 5 : 4;
				segment.func_78790_a(-size * 0.5F, -1.7F, -1.3F, size, 4, 3, 0.0F);
				this.segments[index] = segment;

				ModelRenderer left = new ModelRenderer(this, 24, 8);
				// The leg pivot is at half the segment width, its outer edge, so the 4-long leg
				// sticks out beyond the side.
				left.func_78793_a(size * 0.5F, 0.8F, 0.0F);
				left.func_78790_a(0.0F, -0.5F, -0.5F, 4, 1, 1, 0.0F);
				left.field_78808_h = 0.38F;
				segment.func_78792_a(left);
				this.leftLegs[index] = left;

				ModelRenderer right = new ModelRenderer(this, 24, 8);
				right.func_78793_a(-size * 0.5F, 0.8F, 0.0F);
				right.func_78790_a(-4.0F, -0.5F, -0.5F, 4, 1, 1, 0.0F);
				right.field_78808_h = -0.38F;
				segment.func_78792_a(right);
				this.rightLegs[index] = right;
			}
		}

		@Override
		public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
				float headPitch, float scale) {
			this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
			// The legs are not drawn separately here because they are children of their segments.
			this.head.func_78785_a(scale);
			for (ModelRenderer segment : this.segments) {
				segment.func_78785_a(scale);
			}
		}

		@Override
		public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
				float headPitch, float scaleFactor, Entity entity) {
			// All motion depends only on ageInTicks, so the centipede wiggles at the same speed
			// whether it is moving or standing still.
			this.head.field_78796_g = MathHelper.func_76126_a(ageInTicks * 0.28F) * 0.09F;
			for (int index = 0; index < this.segments.length; index++) {
				// Each segment lags 0.7 radians behind the one before it, so the sway runs down
				// the body as a wave, up to 0.19 radians.
				float wave = MathHelper.func_76126_a(ageInTicks * 0.32F - index * 0.7F);
				this.segments[index].field_78796_g = wave * 0.19F;
				// The left and right legs of a segment get opposite angles, and each segment is
				// 0.9 radians ahead of the previous one, up to 0.25 radians.
				float step = MathHelper.func_76126_a(ageInTicks * 0.72F + index * 0.9F) * 0.25F;
				this.leftLegs[index].field_78796_g = step;
				this.rightLegs[index].field_78796_g = -step;
			}
		}
	}
}
