/*
 * A thrown fire-element shuriken projectile. The caster constructor places it just ahead of and
 * slightly below the caster's eyes, shifts it sideways by sideOffset, and fires it along the throw
 * direction with a slight fan-out. Its tint is a synced data value, so the server trail particles
 * and the saved data use the same color. On hitting a living entity it sets the entity on fire and
 * deals a second, scaled jutsu hit. In flight the server emits a flame trail and removes the
 * projectile after 90 ticks.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemShuriken;

public final class FlameShurikenEntity extends ItemShuriken.EntityArrowCustom implements ItemJutsu.IJutsu {
	private static final DataParameter<Integer> FLAME_COLOR = EntityDataManager.func_187226_a(FlameShurikenEntity.class, DataSerializers.field_187192_b);

	public FlameShurikenEntity(World world) {
		super(world);
	}

	public FlameShurikenEntity(EntityLivingBase caster, Vec3d direction, double sideOffset, int color) {
		super(caster.field_70170_p, caster);
		// Horizontal vector perpendicular to the throw direction, used for the side offset.
		Vec3d right = new Vec3d(-direction.field_72449_c, 0.0D, direction.field_72450_a);
		// A throw straight up or down gives a zero-length vector here. It is left unnormalized, so
		// the side offset then adds nothing.
		if (right.func_189985_c() > 0.00001D) {
			right = right.func_72432_b();
		}
		this.func_70107_b(
		 caster.field_70165_t + direction.field_72450_a * 0.85D + right.field_72450_a * sideOffset,
		 caster.field_70163_u + caster.func_70047_e() - 0.18D + direction.field_72448_b * 0.35D,
		 caster.field_70161_v + direction.field_72449_c * 0.85D + right.field_72449_c * sideOffset);
		this.field_70180_af.func_187227_b(FLAME_COLOR, color);
		this.func_174810_b(true);
		this.func_70243_d(false);
		this.func_70239_b(AddonJutsuDamage.scale(7.0D));
		this.func_70240_a(1);
		this.field_70251_a = EntityArrow.PickupStatus.DISALLOWED;
		// Bends the aim sideways by 5% of the side offset. For example, sideOffset 0.4 adds 0.02
		// of the right vector to the direction, so shurikens thrown as a set fan out slightly.
		Vec3d spread = direction.func_178787_e(right.func_186678_a(sideOffset * 0.05D));
		this.func_70186_c(spread.field_72450_a, spread.field_72448_b, spread.field_72449_c, 2.25F, 0.8F);
	}

	@Override
	protected void func_70088_a() {
		super.func_70088_a();
		// Registered here so the constructor's write to FLAME_COLOR has an entry to set. Instances
		// built with the world-only constructor keep this default.
		this.field_70180_af.func_187214_a(FLAME_COLOR, -38400);
	}

	public int getFlameColor() {
		return this.field_70180_af.func_187225_a(FLAME_COLOR);
	}

	@Override
	protected void func_184548_a(EntityLivingBase target) {
		super.func_184548_a(target);
		target.func_70015_d(8);
		// Clears the hurt cooldown left by the base arrow hit, so the following damage call is not
		// reduced or ignored because of it.
		target.field_70172_ad = 0;
		target.func_70097_a(ItemJutsu.causeJutsuDamage(this, this.field_70250_c).func_76361_j(),
		 AddonJutsuDamage.scale(5.0F));
	}

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();
		// Flame trail every other tick while in flight.
		if (!this.field_70170_p.field_72995_K && !this.field_70254_i && !this.field_70128_L && (this.field_70173_aa & 1) == 0) {
			Particles.Renderer trail = new Particles.Renderer(this.field_70170_p, 32.0D);
			for (int i = 0; i < 3; i++) {
				// Each emission spawns three particles, each stepped back by a further 0.08 of the
				// motion vector, and each drifts opposite to the motion.
				trail.spawnParticles(Particles.Types.FLAME,
				 this.field_70165_t - this.field_70159_w * i * 0.08D,
				 this.field_70163_u + this.field_70131_O * 0.5D - this.field_70181_x * i * 0.08D,
				 this.field_70161_v - this.field_70179_y * i * 0.08D,
				 1, 0.025D, 0.025D, 0.025D,
				 -this.field_70159_w * 0.035D, -this.field_70181_x * 0.035D, -this.field_70179_y * 0.035D,
				 new int[]{this.getFlameColor(), 12, 0});
			}
			trail.send();
		}
		// Server-side removal after 90 ticks, whether or not the shuriken has hit anything.
		if (!this.field_70170_p.field_72995_K && this.field_70173_aa > 90) {
			this.func_70106_y();
		}
	}

	@Override
	public void func_70037_a(NBTTagCompound compound) {
		super.func_70037_a(compound);
		// Tags without the key keep the registered default color.
		if (compound.func_74764_b("FlameColor")) {
			this.field_70180_af.func_187227_b(FLAME_COLOR, compound.func_74762_e("FlameColor"));
		}
	}

	@Override
	public void func_70014_b(NBTTagCompound compound) {
		super.func_70014_b(compound);
		compound.func_74768_a("FlameColor", this.getFlameColor());
	}

	@Override
	public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.KATON;
	}
}
