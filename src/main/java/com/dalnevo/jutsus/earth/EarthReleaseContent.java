/*
 * Registers four Earth Release jutsu with the Naruto mod's jutsu system and supplies the casting
 * callbacks that spawn each technique's entity. initialize builds the JutsuEnum entries once from
 * indices planned by AddonJutsuIndexPlan, and any later call whose planned indices differ throws.
 * registerEvents subscribes a single Hooks instance to the Forge event bus. Each callback aims
 * through the shared helpers lookedAtEnemy or lookedAtPosition, or its own block ray trace, spawns
 * an entity only on the server, and starts a cooldown only once that spawn succeeds. Hooks walks
 * the loaded entities at the end of each server world tick and calls enforceHoldAtWorldEnd on
 * coffin and gravel entities.
 */
package com.dalnevo.jutsus.earth;

import com.dalnevo.jutsus.compat.NarutoModCompat;
import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;
import com.dalnevo.jutsus.nature.NatureJutsuContent;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemJutsu.IJutsuCallback;
import net.narutomod.item.ItemJutsu.JutsuEnum;
import net.narutomod.procedure.ProcedureUtils;

public final class EarthReleaseContent {
   /**
    * Null until initialize runs; the four static entries are created together, so checking this
    * one alone tells whether all exist.
    */
   public static JutsuEnum EARTH_MAUSOLEUM_DUMPLING;
   public static JutsuEnum BEDROCK_COFFIN;
   public static JutsuEnum GRAVEL_RESTRAINT;
   public static JutsuEnum MUD_WOLVES;
   /**
    * Guards registerEvents so the shared HOOKS instance goes onto the event bus at most once.
    */
   private static boolean eventsRegistered;
   private static final EarthReleaseContent.Hooks HOOKS = new EarthReleaseContent.Hooks();

   private EarthReleaseContent() {
   }

   /**
    * Indices are recomputed on every call so that a repeat call can be checked against the entries
    * built the first time. It returns a fresh array each call, but the JutsuEnum objects inside
    * are the same shared instances.
    */
   public static synchronized JutsuEnum[] initialize() {
      int earthMausoleumDumplingIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.EARTH_MAUSOLEUM_DUMPLING);
      int bedrockCoffinIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.BEDROCK_COFFIN);
      int gravelRestraintIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.GRAVEL_RESTRAINT);
      int mudWolvesIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.MUD_WOLVES);
      if (EARTH_MAUSOLEUM_DUMPLING == null) {
         EARTH_MAUSOLEUM_DUMPLING = new JutsuEnum(earthMausoleumDumplingIndex, AddonJutsuDefinition.EARTH_MAUSOLEUM_DUMPLING.translationKey(), 'B', 100.0D, new EarthReleaseContent.EarthMausoleumCallback());
         BEDROCK_COFFIN = new JutsuEnum(bedrockCoffinIndex, AddonJutsuDefinition.BEDROCK_COFFIN.translationKey(), 'B', 100.0D, new EarthReleaseContent.BedrockCoffinCallback());
         GRAVEL_RESTRAINT = new JutsuEnum(gravelRestraintIndex, AddonJutsuDefinition.GRAVEL_RESTRAINT.translationKey(), 'C', 20.0D, new EarthReleaseContent.GravelCallback());
         MUD_WOLVES = new JutsuEnum(mudWolvesIndex, AddonJutsuDefinition.MUD_WOLVES.translationKey(), 'B', 100.0D, new EarthReleaseContent.MudWolvesCallback());
      }
      // A repeat call whose plan now yields a different index for any of the four entries fails
      // here instead of handing out entries registered under stale indices.
      if (EARTH_MAUSOLEUM_DUMPLING.index != earthMausoleumDumplingIndex || BEDROCK_COFFIN.index != bedrockCoffinIndex || GRAVEL_RESTRAINT.index != gravelRestraintIndex || MUD_WOLVES.index != mudWolvesIndex) {
         throw new IllegalStateException("Earth Release addon indices changed after initialization");
      }

      return new JutsuEnum[] { EARTH_MAUSOLEUM_DUMPLING, BEDROCK_COFFIN, GRAVEL_RESTRAINT, MUD_WOLVES };
   }

   public static synchronized void registerEvents() {
      if (!eventsRegistered) {
         MinecraftForge.EVENT_BUS.register(HOOKS);
         eventsRegistered = true;
      }
   }

   public static boolean areEventsRegistered() {
      return eventsRegistered;
   }

   /**
    * Ray traces along the caster's look direction, up to range blocks within the given radius. The
    * filter admits only living entities that NatureJutsuContent.canAffect allows, and it returns
    * the hit entity or null when nothing qualifies.
    */
   private static EntityLivingBase lookedAtEnemy(EntityLivingBase caster, double range, double radius) {
      RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, range, radius, true, false, (entity) -> {
         return entity instanceof EntityLivingBase && NatureJutsuContent.canAffect(caster, (EntityLivingBase)entity);
      });
      return trace != null && trace.field_72308_g instanceof EntityLivingBase ? (EntityLivingBase)trace.field_72308_g : null;
   }

   /**
    * Aim point with three fallbacks: an affectable enemy within a 3.0 radius, then the block the
    * trace hits, then the point range blocks ahead of the caster's eyes along the look vector.
    */
   private static Vec3d lookedAtPosition(EntityLivingBase caster, double range) {
      EntityLivingBase enemy = lookedAtEnemy(caster, range, 3.0D);
      if (enemy != null) {
         // Raises the enemy's position by 45% of its height, e.g. a 1.8-tall target gives a point
         // 0.81 above its feet.
         return enemy.func_174791_d().func_72441_c(0.0D, (double)enemy.field_70131_O * 0.45D, 0.0D);
      } else {
         RayTraceResult blockTrace = ProcedureUtils.raytraceBlocks(caster, range);
         return blockTrace != null && blockTrace.field_72307_f != null ? blockTrace.field_72307_f : caster.func_174824_e(1.0F).func_178787_e(caster.func_70040_Z().func_186678_a(range));
      }
   }

   /**
    * Linear scan of every loaded entity in the target's world. It is true only when a live coffin
    * already resolves to this exact target object, which stops a second coffin from stacking on
    * one target.
    */
   private static boolean hasCoffinFor(EntityLivingBase target) {
      for (Object o : target.field_70170_p.field_72996_f) {
         if (o instanceof BedrockCoffinEntity) {
            BedrockCoffinEntity coffin = (BedrockCoffinEntity)o;
            if (coffin.func_70089_S() && coffin.getTargetLiving() == target) {
               return true;
            }
         }
      }
      return false;
   }

   private static final class BedrockCoffinCallback implements IJutsuCallback {
      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         // Returns false without a cooldown on the client side or when power is below 1.0, the
         // base and maximum power of this jutsu.
         if (caster.field_70170_p.field_72995_K || power < 1.0F) return false;
         EntityLivingBase target = EarthReleaseContent.lookedAtEnemy(caster, 32.0D, 2.5D);
         if (target == null || EarthReleaseContent.hasCoffinFor(target)) return false;
         BedrockCoffinEntity coffin = new BedrockCoffinEntity(caster, target, power);
         if (!caster.field_70170_p.func_72838_d(coffin)) return false;
         // The cooldown is set only after the world accepts the spawn, so a failed cast costs
         // nothing.
         ItemJutsu.setCurrentJutsuCooldown(stack, 1200L);
         return true;
      }

      public float getBasePower() {
         return 1.0F;
      }

      public float getPowerupDelay() {
         return 0.0F;
      }

      public float getMaxPower() {
         return 1.0F;
      }

      public boolean canBeCopied() {
         return true;
      }
   }

   private static final class EarthMausoleumCallback implements IJutsuCallback {
      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         // The 0.5 minimum equals getBasePower, so any charged cast passes. The power up to 4.0
         // goes straight into the dumpling entity.
         if (caster.field_70170_p.field_72995_K || power < 0.5F) return false;

         // lookedAtPosition always returns a point, so this jutsu still fires with no enemy or
         // block in sight.
         EarthMausoleumDumplingEntity dumpling = new EarthMausoleumDumplingEntity(caster, EarthReleaseContent.lookedAtPosition(caster, 52.0D), power);
         if (!caster.field_70170_p.func_72838_d(dumpling)) return false;
         ItemJutsu.setCurrentJutsuCooldown(stack, 600L);
         return true;
      }

      public float getBasePower() {
         return 0.5F;
      }

      public float getPowerupDelay() {
         return 20.0F;
      }

      public float getMaxPower() {
         return 4.0F;
      }

      public boolean canBeCopied() {
         return true;
      }
   }

   private static final class GravelCallback implements IJutsuCallback {
      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         if (caster.field_70170_p.field_72995_K || power < 1.0F) return false;
         EntityLivingBase target = EarthReleaseContent.lookedAtEnemy(caster, 26.0D, 2.25D);
         // Rejects a target that already has a live gravel restraint, matched by object or UUID,
         // so holds do not stack.
         if (target == null || GravelRestraintEntity.hasActiveFor(target)) return false;
         GravelRestraintEntity prison = new GravelRestraintEntity(caster, target, power);
         if (!caster.field_70170_p.func_72838_d(prison)) return false;
         ItemJutsu.setCurrentJutsuCooldown(stack, 600L);
         return true;
      }

      public float getBasePower() {
         return 1.0F;
      }

      public float getPowerupDelay() {
         return 0.0F;
      }

      public float getMaxPower() {
         return 1.0F;
      }

      public boolean canBeCopied() {
         return true;
      }
   }

   private static final class MudWolvesCallback implements IJutsuCallback {
      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         // Only one active trap per caster. The check runs before the ray trace so a second cast
         // fails early.
         if (caster.field_70170_p.field_72995_K || power < 1.0F || MudWolfTrapEntity.hasActiveFor(caster)) return false;
         RayTraceResult trace = ProcedureUtils.raytraceBlocks(caster, 28.0D);
         // Needs an actual block hit; a miss or an entity hit leaves no ground to place the trap
         // on.
         if (trace == null || trace.field_72313_a != RayTraceResult.Type.BLOCK || trace.func_178782_a() == null) return false;

         // Starts two blocks above the hit block, asks getGroundBelow for the ground from there,
         // then takes the block above it. For example, a hit at y 64 starts the search at y 66,
         // and ground found at 64 puts the trap at 65.
         BlockPos aboveSurface = NarutoModCompat.getGroundBelow(caster.field_70170_p, trace.func_178782_a().func_177981_b(2)).func_177984_a();
         MudWolfTrapEntity trap = new MudWolfTrapEntity(caster, aboveSurface, power);
         if (!caster.field_70170_p.func_72838_d(trap)) return false;
         ItemJutsu.setCurrentJutsuCooldown(stack, 900L);
         return true;
      }

      public float getBasePower() {
         return 1.0F;
      }

      public float getPowerupDelay() {
         return 150.0F;
      }

      public float getMaxPower() {
         return 5.0F;
      }

      public boolean canBeCopied() {
         return true;
      }
   }

   private static final class Hooks {
      // Re-applies the holds after the world's entities have moved this tick.
      @SubscribeEvent
      public void onWorldTick(TickEvent.WorldTickEvent event) {
         // Runs only in the END phase and only on the server, so the holds are applied after the
         // entities have been updated for this tick.
         if (event.phase == TickEvent.Phase.END && !event.world.field_72995_K) {
            for (Object entity : event.world.field_72996_f) {
               if (entity instanceof BedrockCoffinEntity) {
                  ((BedrockCoffinEntity)entity).enforceHoldAtWorldEnd();
               } else if (entity instanceof GravelRestraintEntity) {
                  ((GravelRestraintEntity)entity).enforceHoldAtWorldEnd();
               }
            }
         }
      }
   }
}
