/*
 * Keeps an owner-steered wind wall alive around its summoner and decides when a hit on one of the
 * owner's allies is blocked by that wall. spawnFor creates the wall and writes its entity id into
 * the owner's entity data. activeFor reads that id back, and protecting checks nearby walls
 * against a target and its attacker using inside(). On the server, each tick drains the owner's
 * chakra and draws a ring of particles. Removal in any way gives the owner's Futon item a cooldown
 * once and clears the stored id.
 */
package com.dalnevo.jutsus.nature;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;
import net.narutomod.Chakra;
import net.narutomod.Particles;
import net.narutomod.entity.EntityShieldBase;
import net.narutomod.item.ItemFuton;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class RapidWindWallEntity extends EntityShieldBase implements ItemJutsu.IJutsu {
	/**
	 * Key in the owner's entity data that holds this wall's entity id, so a direct id lookup is
	 * tried before a box search.
	 */
	private static final String ENTITY_ID_KEY = "NarutoJutsuAddonRapidWindWallEntity";
	/**
	 * Radius in blocks of the horizontal circle used by inside() and the particle ring; the entity
	 * box is twice this wide (12.8) and this tall.
	 */
	private static final float RADIUS = 6.4f;
	/**
	 * Set once the cooldown has been given, and saved to NBT, so repeated setDead calls or a
	 * reload give it only once.
	 */
	private boolean cooldownApplied;

	/**
	 * World-only constructor with no owner; it sets size and steering but not the 600 health the
	 * owner constructor sets.
	 */
	public RapidWindWallEntity(World world) {
		super(world);
		this.func_70105_a(RADIUS * 2, RADIUS);
		this.setOwnerCanSteer(true, 0.4f);
		this.field_70178_ae = true;
	}

	public RapidWindWallEntity(EntityLivingBase owner) {
		super(owner);
		this.func_70105_a(RADIUS * 2, RADIUS);
		this.setOwnerCanSteer(true, 0.4f);
		this.field_70178_ae = true;
		// Max health and current health are both 600; the health is set after the max so it is not
		// clamped below it.
		this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(600.0D);
		this.func_70606_j(600f);
	}

	@Override
	protected void func_110147_ax() {
		super.func_110147_ax();
		// Armor 0 and knockback resistance 1, so hits are never reduced by armor and never shove
		// the wall.
		this.func_110148_a(SharedMonsterAttributes.field_188791_g).func_111128_a(0);
		this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(1);
	}

	/**
	 * Returns false when the owner already has a live wall or the world refuses the spawn; the id
	 * is stored only after a successful spawn.
	 */
	public static boolean spawnFor(EntityLivingBase owner) {
		if (activeFor(owner) != null) {
			return false;
		}
		RapidWindWallEntity wall = new RapidWindWallEntity(owner);
		if (!owner.field_70170_p.func_72838_d(wall)) {
			return false;
		}
		owner.getEntityData().func_74768_a(ENTITY_ID_KEY, wall.func_145782_y());
		return true;
	}

	@Nullable
	public static RapidWindWallEntity activeFor(EntityLivingBase owner) {
		if (owner == null) {
			return null;
		}
		// A missing or stale key can name an unrelated entity, so the type, alive and summoner
		// checks all have to pass before it is trusted.
		Entity indexed = owner.field_70170_p.func_73045_a(owner.getEntityData().func_74762_e(ENTITY_ID_KEY));
		if (indexed instanceof RapidWindWallEntity && !indexed.field_70128_L
				&& ((RapidWindWallEntity) indexed).getSummoner() == owner) {
			return (RapidWindWallEntity) indexed;
		}
		// stored id is stale: search nearby for a wall of this owner and re-index it
		List<RapidWindWallEntity> nearby = owner.field_70170_p.func_72872_a(RapidWindWallEntity.class,
				owner.func_174813_aQ().func_186662_g(12.0D));
		// The first live wall of this owner within 12 blocks wins and becomes the new indexed id.
		for (RapidWindWallEntity wall : nearby) {
			if (!wall.field_70128_L && wall.getSummoner() == owner) {
				owner.getEntityData().func_74768_a(ENTITY_ID_KEY, wall.func_145782_y());
				return wall;
			}
		}
		// No wall was found, so the key is dropped and later calls do not try a dead id.
		owner.getEntityData().func_82580_o(ENTITY_ID_KEY);
		return null;
	}

	@Nullable
	public static RapidWindWallEntity protecting(EntityLivingBase target, DamageSource source) {
		// Never protects on the client, never shields a wall from hits on itself, and never blocks
		// void damage.
		if (target == null || target.field_70170_p.field_72995_K || target instanceof RapidWindWallEntity
				|| source == DamageSource.field_76380_i) {
			return null;
		}
		// The true source (for example an arrow's shooter) is preferred over the projectile, so
		// ally checks run against the entity responsible.
		Entity attacker = source.func_76346_g() != null ? source.func_76346_g() : source.func_76364_f();
		if (attacker == null) {
			return null;
		}
		// protects an ally of the owner inside the wall from a non-allied attacker outside it
		List<RapidWindWallEntity> walls = target.field_70170_p.func_72872_a(RapidWindWallEntity.class,
				target.func_174813_aQ().func_186662_g(10.0D));
		// The first wall wins whose owner is allied with the target but not with the attacker,
		// with the target inside it and the attacker outside it.
		for (RapidWindWallEntity wall : walls) {
			EntityLivingBase owner = wall.getSummoner();
			if (!wall.field_70128_L && owner != null && wall.inside(target)
					&& NatureJutsuContent.areAllies(owner, target) && !NatureJutsuContent.areAllies(owner, attacker)
					&& !wall.inside(attacker)) {
				return wall;
			}
		}
		return null;
	}

	/**
	 * Cylinder test: within RADIUS horizontally, with the entity's top no lower than 0.5 below the
	 * wall and its feet no higher than 6.4 above; for example dx 4 and dz 5 give 41, which is over
	 * 40.96, so that entity is outside.
	 */
	private boolean inside(Entity entity) {
		double dx = entity.field_70165_t - field_70165_t;
		double dz = entity.field_70161_v - field_70161_v;
		return dx * dx + dz * dz <= RADIUS * RADIUS
				&& entity.field_70163_u + entity.field_70131_O >= field_70163_u - 0.5D
				&& entity.field_70163_u <= field_70163_u + 6.4D;
	}

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();
		if (field_70170_p.field_72995_K) {
			return;
		}
		if (getSummoner() != null && getSummoner().func_70089_S()) {
			// Costs 150 chakra once every 20 ticks; when the pathway cannot pay, the wall is
			// removed and the particle step is skipped.
			if (field_70173_aa % 20 == 0 && !Chakra.pathway(getSummoner()).consume(150.0D)) {
				func_70106_y();
				return;
			}
			if (field_70173_aa % 3 == 0) {
				// Every 3 ticks, four particle arms 90 degrees apart turn 0.28 radians per tick.
				// Their height cycles from 0.2 up to 0.2 + 17 × 0.31 = 5.47 over 18 ticks. Their
				// velocity points along the circle so they swirl around it.
				double angle = field_70173_aa * 0.28D;
				Particles.ParticleRenderer batch = new Particles.ParticleRenderer(field_70170_p, 96.0D) {
				};
				for (int arm = 0; arm < 4; arm++) {
					double a = angle + arm * Math.PI * 0.5D;
					batch.spawnParticles(Particles.Types.SUSPENDED, field_70165_t + Math.cos(a) * RADIUS, field_70163_u + 0.2D + field_70173_aa % 18 * 0.31D,
							field_70161_v + Math.sin(a) * RADIUS, 3, 0.14D, 0.24D, 0.14D, -Math.sin(a) * 0.13D, 0.08D,
							Math.cos(a) * 0.13D, new int[] { 0x62E6F4FF, 15, 6, 230 });
				}
				batch.send();
			}
		} else {
			// A missing or dead summoner removes the wall.
			func_70106_y();
		}
	}

	@Override
	public void func_70106_y() {
		// The cooldown and sound run only on the server and only for the first removal that has an
		// owner.
		if (!field_70170_p.field_72995_K) {
			EntityLivingBase owner = getSummoner();
			if (!cooldownApplied && owner != null) {
				cooldownApplied = true;
				applyCooldown(owner);
				play("windblast", 1.0F, 0.7F);
			}
			// The key is cleared only if it still names this wall, so a newer wall's index is
			// never wiped.
			if (owner != null && owner.getEntityData().func_74762_e(ENTITY_ID_KEY) == func_145782_y()) {
				owner.getEntityData().func_82580_o(ENTITY_ID_KEY);
			}
		}
		super.func_70106_y();
	}

	/**
	 * Only player owners holding the Futon item get a cooldown. It is 400 ticks scaled by the item
	 * modifier and never negative; for example, a modifier of 0.5 gives 200.
	 */
	private void applyCooldown(EntityLivingBase owner) {
		if (!(owner instanceof EntityPlayer) || ItemFuton.block == null) {
			return;
		}
		ItemStack stack = ProcedureUtils.getMatchingItemStack((EntityPlayer) owner, ItemFuton.block);
		if (stack != null && stack.func_77973_b() instanceof ItemJutsu.Base) {
			ItemJutsu.Base item = (ItemJutsu.Base) stack.func_77973_b();
			item.setJutsuCooldown(stack, NatureJutsuContent.RAPID_WIND_WALL,
					Math.max(0L, (long) (400.0F * item.getModifier(stack, owner))));
		}
	}

	private void play(String id, float volume, float pitch) {
		// An unregistered sound id yields null and is skipped silently.
		SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
		if (sound != null) {
			field_70170_p.func_184148_a((EntityPlayer) null, field_70165_t, field_70163_u, field_70161_v, sound, SoundCategory.PLAYERS, volume, pitch);
		}
	}

	@Override
	public boolean func_70067_L() {
		return false;
	}

	@Override
	protected void func_85033_bc() {
	}

	@Override
	public EnumHandSide func_184591_cq() {
		return EnumHandSide.RIGHT;
	}

	@Override
	public Iterable<ItemStack> func_184193_aE() {
		// The wall carries no equipment: one empty armor slot, empty stacks for every slot, and
		// writes ignored.
		return NonNullList.func_191197_a(1, ItemStack.field_190927_a);
	}

	@Override
	public ItemStack func_184582_a(EntityEquipmentSlot slotIn) {
		return ItemStack.field_190927_a;
	}

	@Override
	public void func_184201_a(EntityEquipmentSlot slotIn, ItemStack stack) {
	}

	@Override
	public void func_70037_a(NBTTagCompound compound) {
		super.func_70037_a(compound);
		// Restoring the flag prevents a second cooldown after the entity is reloaded.
		cooldownApplied = compound.func_74767_n("CooldownApplied");
	}

	@Override
	public void func_70014_b(NBTTagCompound compound) {
		super.func_70014_b(compound);
		compound.func_74757_a("CooldownApplied", cooldownApplied);
	}

	@Override
	public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.FUTON;
	}
}
