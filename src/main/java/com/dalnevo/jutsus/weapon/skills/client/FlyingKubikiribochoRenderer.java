/*
 * Draws the flying sword entity as the large sword item model rather than a custom mesh. Inside
 * one pushed matrix it places the model at the entity, turns it to the blended yaw, tips it 90°
 * onto its side while the entity reports it is stuck, enlarges it and renders it with ground-item
 * transforms.
 */
package com.dalnevo.jutsus.weapon.skills.client;

import com.dalnevo.jutsus.weapon.skills.FlyingKubikiribochoEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.narutomod.item.ItemZabuzaSword;

public final class FlyingKubikiribochoRenderer extends Render<FlyingKubikiribochoEntity> {
	public FlyingKubikiribochoRenderer(RenderManager manager) { super(manager); }

	@Override
	public void func_76986_a(FlyingKubikiribochoEntity entity, double x, double y, double z,
			float yaw, float partialTicks) {
		// Blends last tick's yaw toward the current one; a previous yaw of 10°, a current yaw of
		// 20° and partialTicks 0.5 give 15°.
		float renderYaw = entity.field_70126_B + (entity.field_70177_z - entity.field_70126_B) * partialTicks;
		GlStateManager.func_179094_E();
		GlStateManager.func_179137_b(x, y + 0.12, z);
		GlStateManager.func_179114_b(renderYaw, 0f, 1f, 0f);
		GlStateManager.func_179114_b(entity.isStuck() ? 90f : 0f, 0f, 0f, 1f);
		GlStateManager.func_179152_a(2.1f, 2.1f, 2.1f);
		// Normal rescaling stays on while the 2.1 scale applies so the lighting of the scaled
		// model stays right; it is switched off again before the matrix pop.
		GlStateManager.func_179091_B();
		this.func_110776_a(TextureMap.field_110575_b);
		Minecraft.func_71410_x().func_175599_af()
				.func_181564_a(new ItemStack(ItemZabuzaSword.block), ItemCameraTransforms.TransformType.GROUND);
		GlStateManager.func_179101_C();
		GlStateManager.func_179121_F();
	}

	@Override
	protected ResourceLocation func_110775_a(FlyingKubikiribochoEntity entity) {
		return TextureMap.field_110575_b;
	}
}
