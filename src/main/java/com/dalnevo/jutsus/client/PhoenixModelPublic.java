/*
 * Defines a five-part entity model: the constructor builds body, head, two wings and tail boxes on
 * a 64x64 texture, the animation method sets wing and tail angles from the age in ticks, and the
 * render method then draws every part at the given scale.
 */
package com.dalnevo.jutsus.client;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;

public final class PhoenixModelPublic extends ModelBase {
	private final ModelRenderer body, head, leftWing, rightWing, tail;

	public PhoenixModelPublic() {
		this.field_78090_t = 64;
		this.field_78089_u = 64;
		this.body = new ModelRenderer(this, 0, 0);
		this.body.func_78789_a(-4.0F, -5.0F, -7.0F, 8, 10, 14);
		this.head = new ModelRenderer(this, 0, 25);
		this.head.func_78789_a(-3.0F, -4.0F, -5.0F, 6, 7, 7);
		this.head.func_78793_a(0.0F, -2F, -7F);
		this.leftWing = new ModelRenderer(this, 0, 39);
		this.leftWing.func_78789_a(0.0F, -1.0F, -2.0F, 17, 2, 8);
		this.leftWing.func_78793_a(3.5F, -2F, -2F);
		this.rightWing = new ModelRenderer(this, 0, 39);
		// The right wing shares the left wing's texture offset, is mirrored and extends toward
		// negative x so it reflects the left wing.
		this.rightWing.field_78809_i = true;
		this.rightWing.func_78789_a(-17.0F, -1.0F, -2.0F, 17, 2, 8);
		this.rightWing.func_78793_a(-3.5F, -2F, -2F);
		this.tail = new ModelRenderer(this, 30, 25);
		this.tail.func_78789_a(-3.0F, -1.5F, 0.0F, 6, 3, 15);
		this.tail.func_78793_a(0.0F, 1.0F, 6.0F);
	}

	@Override
	public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scaleFactor, Entity entity) {
		// Ranges from -0.06 to 0.90, repeating about every 8.7 ticks (2π/0.72); opposite signs
		// keep both wings symmetric.
		float wingPhase = 0.42F + MathHelper.func_76126_a(ageInTicks * 0.72F) * 0.48F;
		this.leftWing.field_78808_h = -wingPhase;
		this.rightWing.field_78808_h = wingPhase;
		// Tail tilt stays within 0.02 to 0.18 on a slower cycle of about 35 ticks.
		this.tail.field_78795_f = 0.10F + MathHelper.func_76126_a(ageInTicks * 0.18F) * 0.08F;
	}

	@Override
	public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
		this.body.func_78785_a(scale);
		this.head.func_78785_a(scale);
		this.leftWing.func_78785_a(scale);
		this.rightWing.func_78785_a(scale);
		this.tail.func_78785_a(scale);
	}
}
