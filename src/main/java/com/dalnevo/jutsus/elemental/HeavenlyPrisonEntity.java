/*
 * A prison entity that pins a target in place for 160 world ticks on its owner's behalf. The
 * owner-and-target constructor records both by UUID and by synced entity id, stores the target's
 * position as the hold point, and sets an expiry world time. Each server tick checks expiry and
 * whether the pair is still valid, grows a synced extension value toward 1, snaps the target back
 * to the hold point, and draws one wall of chakra particles. A static map from target UUID to
 * prison, shared by all worlds, lets activeFor report which prison holds an entity. When the
 * cached entry is stale, it falls back to a world scan.
 */
package com.dalnevo.jutsus.elemental;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

public final class HeavenlyPrisonEntity extends Entity implements ItemJutsu.IJutsu {
	public static final int DURATION_TICKS = 160;
	private static final int CHAKRA_PARTICLE_COLOR = 0x106AD1FF;
	private static final int CHAKRA_EMISSION_INTERVAL = 3;
	private static final int CHAKRA_PARTICLES_PER_EMISSION = 7;
	private static final DataParameter<Integer> OWNER_ID = EntityDataManager.func_187226_a(HeavenlyPrisonEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Integer> TARGET_ID = EntityDataManager.func_187226_a(HeavenlyPrisonEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Float> EXTENSION = EntityDataManager.func_187226_a(HeavenlyPrisonEntity.class, DataSerializers.field_187193_c);
	private static final DataParameter<Boolean> ACTIVE = EntityDataManager.func_187226_a(HeavenlyPrisonEntity.class, DataSerializers.field_187198_h);
	/**
	 * Static, so entries outlive any one world. clearWorld drops a world's entries, and setDead
	 * removes an entry only if it still points at the prison being removed.
	 */
	private static final Map<UUID, HeavenlyPrisonEntity> ACTIVE_BY_TARGET = new HashMap<UUID, HeavenlyPrisonEntity>();

	private UUID ownerUuid;
	private UUID targetUuid;
	/**
	 * An absolute world time. It is 0 for instances built without an owner, and the tick treats 0
	 * as already expired.
	 */
	private long expireWorldTime;
	private double holdX;
	private double holdY;
	private double holdZ;
	/**
	 * The extension value at the start of the current tick, used to interpolate between ticks.
	 */
	private float previousExtension;

	public HeavenlyPrisonEntity(World world) {
		super(world);
		this.func_70105_a(4.0F, 4.0F);
		this.field_70145_X = true;
		this.field_70158_ak = true;
		this.field_70178_ae = true;
	}

	public HeavenlyPrisonEntity(EntityLivingBase owner, EntityLivingBase target) {
		this(owner.field_70170_p);
		this.ownerUuid = owner.func_110124_au();
		this.targetUuid = target.func_110124_au();
		this.field_70180_af.func_187227_b(OWNER_ID, owner.func_145782_y());
		this.field_70180_af.func_187227_b(TARGET_ID, target.func_145782_y());
		this.field_70180_af.func_187227_b(ACTIVE, true);
		this.expireWorldTime = owner.field_70170_p.func_82737_E() + DURATION_TICKS;
		this.holdX = target.field_70165_t;
		this.holdY = target.field_70163_u;
		this.holdZ = target.field_70161_v;
		this.func_70107_b(target.field_70165_t, target.field_70163_u, target.field_70161_v);
	}

	@Override
	protected void func_70088_a() {
		this.field_70180_af.func_187214_a(OWNER_ID, -1);
		this.field_70180_af.func_187214_a(TARGET_ID, -1);
		this.field_70180_af.func_187214_a(EXTENSION, 0.0F);
		this.field_70180_af.func_187214_a(ACTIVE, false);
	}

	@Nullable
	public EntityLivingBase getTarget() {
		// The synced id is the fast path. After loading from saved data it is still the default
		// -1, because only UUIDs are saved, so this lookup misses until the UUID fallback below
		// rewrites it.
		Entity byId = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(TARGET_ID));
		if (byId instanceof EntityLivingBase) {
			return (EntityLivingBase) byId;
		}
		// Fall back to the UUID lookup and refresh the synced entity id.
		if (!this.field_70170_p.field_72995_K && this.targetUuid != null && this.field_70170_p instanceof WorldServer) {
			byId = ((WorldServer) this.field_70170_p).func_175733_a(this.targetUuid);
			if (byId instanceof EntityLivingBase) {
				this.field_70180_af.func_187227_b(TARGET_ID, byId.func_145782_y());
				return (EntityLivingBase) byId;
			}
		}
		return null;
	}

	@Nullable
	public EntityLivingBase getOwner() {
		Entity byId = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(OWNER_ID));
		if (byId instanceof EntityLivingBase) {
			return (EntityLivingBase) byId;
		}
		if (!this.field_70170_p.field_72995_K && this.ownerUuid != null && this.field_70170_p instanceof WorldServer) {
			byId = ((WorldServer) this.field_70170_p).func_175733_a(this.ownerUuid);
			if (byId instanceof EntityLivingBase) {
				this.field_70180_af.func_187227_b(OWNER_ID, byId.func_145782_y());
				return (EntityLivingBase) byId;
			}
		}
		return null;
	}

	public float getExtension(float partialTicks) {
		// Linear blend between last tick's extension and the current one. For example, 0.25 and
		// 0.375 at partialTicks 0.5 give 0.3125, and the result is clamped to 0..1.
		return MathHelper.func_76131_a(this.previousExtension + (this.field_70180_af.func_187225_a(EXTENSION) - this.previousExtension) * partialTicks, 0.0F, 1.0F);
	}

	public boolean isActive() {
		return !this.field_70128_L && this.field_70180_af.func_187225_a(ACTIVE);
	}

	public boolean isOwnedBy(EntityLivingBase owner) {
		return owner != null && this.ownerUuid != null && this.ownerUuid.equals(owner.func_110124_au());
	}

	@Override
	public void func_70071_h_() {
		// Captured before the update so that getExtension can blend from it.
		this.previousExtension = this.field_70180_af.func_187225_a(EXTENSION);
		super.func_70071_h_();
		if (this.field_70170_p.field_72995_K) {
			return;
		}
		long now = this.field_70170_p.func_82737_E();
		EntityLivingBase owner = this.getOwner();
		EntityLivingBase target = this.getTarget();
		// Any failed check ends the prison: no expiry set, expiry time reached, owner or target
		// missing or dead, or YangExpansionJutsus.canAffect refusing the pair.
		if (this.expireWorldTime <= 0L || now >= this.expireWorldTime || owner == null || !owner.func_70089_S()
		 || target == null || !target.func_70089_S() || !YangExpansionJutsus.canAffect(owner, target)) {
			this.func_70106_y();
			return;
		}
		this.field_70180_af.func_187227_b(ACTIVE, true);
		// Rises by 0.125 per server tick, so the walls reach full height after 8 ticks.
		this.field_70180_af.func_187227_b(EXTENSION, Math.min(1.0F, this.field_70180_af.func_187225_a(EXTENSION) + 0.125F));
		// Put again every tick, so the cache points back here even after activeFor has cleared the
		// entry.
		ACTIVE_BY_TARGET.put(target.func_110124_au(), this);
		this.holdTarget(target);
		this.emitChakraWall(target);
	}

	/**
	 * Repeats only the hold step, for callers outside this entity's own tick; it skips the
	 * extension, the cache and the particles. It does nothing on clients, once the prison is
	 * inactive, or after expiry.
	 */
	public void enforceHoldAtWorldEnd() {
		if (this.field_70170_p.field_72995_K || !this.isActive() || this.field_70170_p.func_82737_E() >= this.expireWorldTime) {
			return;
		}
		EntityLivingBase owner = this.getOwner();
		EntityLivingBase target = this.getTarget();
		if (owner == null || target == null || !YangExpansionJutsus.canAffect(owner, target)) {
			this.func_70106_y();
			return;
		}
		this.holdTarget(target);
	}

	private void holdTarget(EntityLivingBase target) {
		target.field_70159_w = 0.0D;
		target.field_70181_x = 0.0D;
		target.field_70179_y = 0.0D;
		// Flags the zeroed velocity as changed. Resetting the fall distance keeps fall damage from
		// building up while the target is held.
		target.field_70133_I = true;
		target.field_70143_R = 0.0F;
		// A target already within 0.05 blocks (0.0025 squared) of the hold point is not moved,
		// which avoids a teleport on every tick.
		if (target.func_70092_e(this.holdX, this.holdY, this.holdZ) <= 0.0025D) {
			return;
		}
		// Players are moved through their network connection so that the client's position
		// follows, keeping their view angles. Other living entities are moved directly.
		if (target instanceof EntityPlayerMP) {
			EntityPlayerMP player = (EntityPlayerMP) target;
			player.field_71135_a.func_147364_a(this.holdX, this.holdY, this.holdZ, player.field_70177_z, player.field_70125_A);
		} else {
			target.func_70634_a(this.holdX, this.holdY, this.holdZ);
		}
	}

	private void emitChakraWall(EntityLivingBase target) {
		if (!(this.field_70170_p instanceof WorldServer) || this.field_70173_aa % CHAKRA_EMISSION_INTERVAL != 0) {
			return;
		}
		float extension = MathHelper.func_76131_a(this.field_70180_af.func_187225_a(EXTENSION), 0.0F, 1.0F);
		if (extension <= 0.05F) {
			return;
		}
		// The wall's half-size is 1.45 times the target's width, with a minimum of 1.45. A
		// 0.6-wide target gives 0.87, so 1.45 is used.
		double halfSize = Math.max(1.45D, target.field_70130_N * 1.45D);
		// Height is max(2.8, target height + 1.05) times the extension. A 1.8-tall target gives
		// 2.85, or about 1.43 at half extension.
		double height = Math.max(2.8D, target.field_70131_O + 1.05D) * extension;
		double centerY = this.holdY - 0.32D + height * 0.52D;
		// Cycles through the four walls, one per emission.
		int side = (this.field_70173_aa / CHAKRA_EMISSION_INTERVAL) & 3;
		double x = this.holdX;
		double z = this.holdZ;
		double xSpread = 0.055D;
		double zSpread = 0.055D;
		if (side == 0 || side == 2) {
			z += side == 0 ? -halfSize : halfSize;
			xSpread = halfSize * 0.78D;
		} else {
			x += side == 1 ? halfSize : -halfSize;
			zSpread = halfSize * 0.78D;
		}
		Particles.spawnParticle(this.field_70170_p, Particles.Types.SMOKE, x, centerY, z,
		 CHAKRA_PARTICLES_PER_EMISSION, xSpread, Math.max(0.18D, height * 0.38D), zSpread,
		 0.0D, 0.025D, 0.0D, 32.0D, new int[]{CHAKRA_PARTICLE_COLOR, 26, 3, 240});
	}

	@Nullable
	public static HeavenlyPrisonEntity activeFor(EntityLivingBase target) {
		// Prisons are only tracked in the server map, so client worlds always get null.
		if (target == null || target.field_70170_p.field_72995_K) {
			return null;
		}
		UUID uuid = target.func_110124_au();
		HeavenlyPrisonEntity prison = ACTIVE_BY_TARGET.get(uuid);
		if (isValidProtection(prison, target)) {
			return prison;
		}
		// A stale or missing cache entry is dropped before the scan, and the scan re-caches the
		// first valid prison it finds.
		ACTIVE_BY_TARGET.remove(uuid);
		for (Entity entity : target.field_70170_p.field_72996_f) {
			if (entity instanceof HeavenlyPrisonEntity) {
				HeavenlyPrisonEntity candidate = (HeavenlyPrisonEntity) entity;
				if (isValidProtection(candidate, target)) {
					ACTIVE_BY_TARGET.put(uuid, candidate);
					return candidate;
				}
			}
		}
		return null;
	}

	private static boolean isValidProtection(HeavenlyPrisonEntity prison, EntityLivingBase target) {
		// A prison counts only while it is active, in the same world, before its expiry, still
		// holding this exact target, and with the target within 2 blocks (4.0 squared) of the hold
		// point.
		return prison != null && prison.isActive() && prison.field_70170_p == target.field_70170_p
		 && prison.field_70170_p.func_82737_E() < prison.expireWorldTime
		 && prison.getTarget() == target && target.func_70092_e(prison.holdX, prison.holdY, prison.holdZ) <= 4.0D;
	}

	public static boolean hasActiveForOwner(EntityLivingBase owner) {
		if (owner == null) {
			return false;
		}
		// Scans every loaded entity, since no cache is kept per owner.
		for (Entity entity : owner.field_70170_p.field_72996_f) {
			if (entity instanceof HeavenlyPrisonEntity && ((HeavenlyPrisonEntity) entity).isActive()
			 && ((HeavenlyPrisonEntity) entity).isOwnedBy(owner)) return true;
		}
		return false;
	}

	public static void clearWorld(World world) {
		Iterator<Map.Entry<UUID, HeavenlyPrisonEntity>> iterator = ACTIVE_BY_TARGET.entrySet().iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getValue().field_70170_p == world) {
				iterator.remove();
			}
		}
	}

	@Override
	public void func_70106_y() {
		// Clears the synced flag so clients see the prison deactivate. The map entry is removed
		// only if it still points here, so a newer prison for the same target keeps its entry.
		this.field_70180_af.func_187227_b(ACTIVE, false);
		if (this.targetUuid != null && ACTIVE_BY_TARGET.get(this.targetUuid) == this) {
			ACTIVE_BY_TARGET.remove(this.targetUuid);
		}
		super.func_70106_y();
	}

	@Override
	public boolean func_70067_L() {
		return false;
	}

	@Override
	protected void func_70037_a(NBTTagCompound compound) {
		this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
		this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
		this.holdX = compound.func_74769_h("HoldX");
		this.holdY = compound.func_74769_h("HoldY");
		this.holdZ = compound.func_74769_h("HoldZ");
		long now = this.field_70170_p.func_82737_E();
		long stored = compound.func_74763_f("ExpireWorldTime");
		// Never extend a loaded prison beyond one full duration from now.
		this.expireWorldTime = stored <= now ? stored : Math.min(stored, now + DURATION_TICKS);
		this.field_70180_af.func_187227_b(EXTENSION, MathHelper.func_76131_a(compound.func_74760_g("Extension"), 0.0F, 1.0F));
		this.field_70180_af.func_187227_b(ACTIVE, compound.func_74767_n("Active"));
	}

	@Override
	protected void func_70014_b(NBTTagCompound compound) {
		if (this.ownerUuid != null) compound.func_186854_a("Owner", this.ownerUuid);
		if (this.targetUuid != null) compound.func_186854_a("Target", this.targetUuid);
		compound.func_74780_a("HoldX", this.holdX);
		compound.func_74780_a("HoldY", this.holdY);
		compound.func_74780_a("HoldZ", this.holdZ);
		compound.func_74772_a("ExpireWorldTime", this.expireWorldTime);
		compound.func_74776_a("Extension", this.field_70180_af.func_187225_a(EXTENSION));
		compound.func_74757_a("Active", this.field_70180_af.func_187225_a(ACTIVE));
	}

	@Override
	public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.YOTON;
	}
}
