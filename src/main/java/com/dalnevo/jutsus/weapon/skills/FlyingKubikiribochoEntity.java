/*
 * A thrown spinning blade that flies along its owner's look direction, damages the first enemy in
 * its path and then sticks where it hits, becoming a solid obstacle. Movement, hits and despawning
 * run only on the server each tick; clients only spin it while it flies. The owner is held both as
 * a saved UUID and as a synced entity id, and getOwner re-links the two after a reload. The age
 * limit is saved as remaining life, so a reloaded blade keeps its countdown.
 */
package com.dalnevo.jutsus.weapon.skills;

import com.dalnevo.jutsus.elemental.JutsuSealManager;
import com.dalnevo.jutsus.squad.SquadManager;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.item.ItemJutsu;

public final class FlyingKubikiribochoEntity extends Entity implements ItemJutsu.IJutsu {
	private static final DataParameter<Integer> OWNER_ID = EntityDataManager.func_187226_a(FlyingKubikiribochoEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Boolean> STUCK = EntityDataManager.func_187226_a(FlyingKubikiribochoEntity.class, DataSerializers.field_187198_h);
	private UUID ownerUuid;
	private int maximumAge = 200;

	public FlyingKubikiribochoEntity(World world) {
		super(world);
		// Gives the blade a long, thin box and skips frustum culling for it.
		this.func_70105_a(3.2F, 0.28F);
		this.field_70178_ae = true;
		this.field_70158_ak = true;
	}

	public FlyingKubikiribochoEntity(EntityPlayer player) {
		this(player.field_70170_p);
		this.ownerUuid = player.func_110124_au();
		this.field_70180_af.func_187227_b(OWNER_ID, player.func_145782_y());
		Vec3d direction = player.func_70040_Z().func_72432_b();
		// Spawns 1.35 blocks ahead of the eye and moves 1.65 blocks per tick along the look
		// direction, starting with the player's yaw and pitch.
		Vec3d spawn = player.func_174824_e(1.0F).func_178787_e(direction.func_186678_a(1.35D));
		this.func_70107_b(spawn.field_72450_a, spawn.field_72448_b, spawn.field_72449_c);
		this.field_70159_w = direction.field_72450_a * 1.65D;
		this.field_70181_x = direction.field_72448_b * 1.65D;
		this.field_70179_y = direction.field_72449_c * 1.65D;
		this.field_70177_z = player.field_70177_z;
		this.field_70125_A = player.field_70125_A;
	}

	@Override
	protected void func_70088_a() {
		this.field_70180_af.func_187214_a(OWNER_ID, -1);
		this.field_70180_af.func_187214_a(STUCK, Boolean.valueOf(false));
	}

	@Nullable
	public EntityPlayer getOwner() {
		// The fast path is the synced entity id, which also works on clients. Otherwise the server
		// resolves the UUID and rewrites the synced id, because entity ids change after a reload;
		// a client whose lookup fails gets null.
		Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(OWNER_ID));
		if (entity instanceof EntityPlayer) return (EntityPlayer) entity;
		if (!this.field_70170_p.field_72995_K && this.ownerUuid != null) {
			EntityPlayer player = this.field_70170_p.func_152378_a(this.ownerUuid);
			if (player != null) this.field_70180_af.func_187227_b(OWNER_ID, player.func_145782_y());
			return player;
		}
		return null;
	}

	public boolean isStuck() { return this.field_70180_af.func_187225_a(STUCK).booleanValue(); }
	@Override public ItemJutsu.JutsuEnum.Type getJutsuType() { return ItemJutsu.JutsuEnum.Type.OTHER; }

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();
		// maximumAge counts from this load, not from the first throw; see how the life is saved
		// below.
		if (this.field_70173_aa > this.maximumAge) {
			this.func_70106_y();
			return;
		}
		if (this.isStuck()) {
			// Matching the previous yaw stops spin interpolation, and zero motion keeps a stuck
			// blade still.
			this.field_70126_B = this.field_70177_z;
			this.field_70159_w = 0.0D;
			this.field_70181_x = 0.0D;
			this.field_70179_y = 0.0D;
			return;
		}
		this.field_70126_B = this.field_70177_z;
		// Spins 42 degrees per tick. Clients stop here because flight and hits are server-only.
		this.field_70177_z += 42.0F;
		if (this.field_70170_p.field_72995_K) return;
		EntityPlayer owner = this.getOwner();
		// A flying blade whose owner is missing, dead or sealed disappears. Stuck blades return
		// earlier and skip this check.
		if (owner == null || !owner.func_70089_S() || JutsuSealManager.isSealed(owner)) {
			this.func_70106_y();
			return;
		}
		Vec3d start = this.func_174791_d();
		Vec3d end = start.func_72441_c(this.field_70159_w, this.field_70181_x, this.field_70179_y);
		// The block trace clips the step, so entities behind a wall cannot be hit through it.
		RayTraceResult blockResult = this.field_70170_p.func_147447_a(start, end, false, true, false);
		Vec3d clippedEnd = blockResult != null && blockResult.field_72307_f != null ? blockResult.field_72307_f : end;
		EntityLivingBase target = this.firstTarget(owner, start, clippedEnd);
		if (target != null) {
			// Hurt resistance is cleared to force the 126-damage hit and restored if the hit is
			// refused, so a failed attempt leaves the target's immunity unchanged.
			int previousResistance = target.field_70172_ad;
			target.field_70172_ad = 0;
			boolean applied = target.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner), 126.0F);
			if (applied) {
				Vec3d push = target.func_174791_d().func_178788_d(owner.func_174791_d());
				// Knockback is horizontal: 1.2 away from the owner plus 0.28 upward. The length
				// check avoids normalizing a near-zero offset when target and owner stand on the
				// same spot.
				if (push.func_189985_c() > 0.001D) {
					push = new Vec3d(push.field_72450_a, 0.0D, push.field_72449_c).func_72432_b();
					target.func_70024_g(push.field_72450_a * 1.20D, 0.28D, push.field_72449_c * 1.20D);
					// Flags the motion change so clients receive the knockback.
					target.field_70133_I = true;
				}
			} else {
				target.field_70172_ad = previousResistance;
			}
			// The blade sticks in the target whether or not the damage applied.
			this.stickAt(target.func_174791_d().func_72441_c(0.0D, 0.12D, 0.0D));
			this.sound("spiked", 1.0F, 0.75F);
		} else if (blockResult != null && blockResult.field_72307_f != null) {
			this.stickAt(blockResult.field_72307_f.func_72441_c(0.0D, 0.05D, 0.0D));
			this.sound("bullet_impact", 1.0F, 0.70F);
		} else {
			// With no hit, the blade advances a full step. After 28 ticks of flight it stops in
			// mid-air, 29 steps × 1.65 ≈ 48 blocks from its spawn point.
			this.func_70107_b(end.field_72450_a, end.field_72448_b, end.field_72449_c);
			if (this.field_70173_aa > 28) this.stickAt(end);
		}
	}

	private void stickAt(Vec3d position) {
		this.func_70107_b(position.field_72450_a, position.field_72448_b, position.field_72449_c);
		this.field_70159_w = 0.0D;
		this.field_70181_x = 0.0D;
		this.field_70179_y = 0.0D;
		this.field_70180_af.func_187227_b(STUCK, Boolean.valueOf(true));
		this.field_70133_I = true;
	}

	@Nullable
	private EntityLivingBase firstTarget(EntityPlayer owner, Vec3d start, Vec3d end) {
		AxisAlignedBB search = new AxisAlignedBB(start.field_72450_a, start.field_72448_b, start.field_72449_c, end.field_72450_a, end.field_72448_b, end.field_72449_c).func_186662_g(1.20D);
		List<EntityLivingBase> candidates = this.field_70170_p.func_175647_a(EntityLivingBase.class, search, target -> target != owner && target.func_70089_S() && ItemJutsu.canTarget(target) && !SquadManager.areAllies(owner, target) && !owner.func_184191_r(target) && !target.func_184191_r(owner));
		EntityLivingBase result = null;
		double bestDistance = start.func_72436_e(end);
		for (EntityLivingBase target : candidates) {
			RayTraceResult hit = target.func_174813_aQ().func_186662_g(0.90D).func_72327_a(start, end);
			if (hit == null || hit.field_72307_f == null) continue;
			double distance = start.func_72436_e(hit.field_72307_f);
			if (distance < bestDistance) {
				bestDistance = distance;
				result = target;
			}
		}
		return result;
	}

	private void sound(String soundId, float volume, float pitch) {
		SoundEvent event = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", soundId));
		if (event != null) this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v, event, SoundCategory.PLAYERS, volume, pitch);
	}

	/**
	 * Once stuck, the blade can be collided with and returns its box as a solid collision box. In
	 * flight it has none.
	 */
	@Override public boolean func_70067_L() { return this.isStuck() && !this.field_70128_L; }
	@Override public AxisAlignedBB func_70046_E() { return this.isStuck() ? this.func_174813_aQ() : null; }
	@Override public AxisAlignedBB func_70114_g(Entity entity) { return this.isStuck() ? this.func_174813_aQ() : null; }
	@Override public boolean func_70104_M() { return false; }

	@Override
	protected void func_70037_a(NBTTagCompound compound) {
		// Life is loaded as an int and never set below 1. A blade saved with 50 ticks left reloads
		// with maximumAge 50, and its age counts from zero again.
		this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
		this.field_70180_af.func_187227_b(STUCK, Boolean.valueOf(compound.func_74767_n("Stuck")));
		this.maximumAge = Math.max(1, compound.func_150297_b("RemainingLife", 3) ? compound.func_74762_e("RemainingLife") : 200);
	}

	@Override
	protected void func_70014_b(NBTTagCompound compound) {
		if (this.ownerUuid != null) compound.func_186854_a("Owner", this.ownerUuid);
		compound.func_74757_a("Stuck", this.isStuck());
		// Stores the remaining life; a blade saved at age 150 writes 50.
		compound.func_74768_a("RemainingLife", Math.max(1, this.maximumAge - this.field_70173_aa));
	}
}
