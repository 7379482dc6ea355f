/*
 * Builds the eight sage-mode jutsu entries. Each entry is backed by a callback that refuses to
 * fire unless the caster is a server-side player whose sage item reports the matching sage type.
 * initialize resolves every index from AddonJutsuIndexPlan first, creates the entries only on the
 * first call, and on every call checks that the stored entries still carry those indexes. The
 * callbacks share the helpers requires, enemy and groundPoint to gate activation, pick a living
 * target in sight, or choose a point on the ground. Most of them then spawn a SageTechniqueEntity
 * and set a cooldown only once the spawn call reports success.
 */
package com.dalnevo.jutsus.sage;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;
import com.dalnevo.jutsus.nature.NatureJutsuContent;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemSenjutsu;
import net.narutomod.procedure.ProcedureUtils;

/// Sage-mode jutsus, each usable only while the matching sage mode is active.
public final class SageExpansionJutsus {
   /**
    * These are null until the first initialize call. The null check on TOAD_OIL_SWAMP alone stands
    * in for all eight, so they are set together or not at all.
    */
   public static ItemJutsu.JutsuEnum TOAD_OIL_SWAMP;
   public static ItemJutsu.JutsuEnum ACID_DIVISION;
   public static ItemJutsu.JutsuEnum INORGANIC_REANIMATION;
   public static ItemJutsu.JutsuEnum SAGE_SHEDDING;
   public static ItemJutsu.JutsuEnum TOAD_OIL_BULLET;
   public static ItemJutsu.JutsuEnum UNDERGROUND_PREDATOR;
   public static ItemJutsu.JutsuEnum TOAD_STOMACH;
   public static ItemJutsu.JutsuEnum SAGE_ART_GOEMON;

   private SageExpansionJutsus() {
   }

   /**
    * Synchronized so that two threads can't both see TOAD_OIL_SWAMP as null and build duplicate
    * entries. Indexes are looked up before the null check so that later calls compare the stored
    * entries against the current plan. If the plan now gives 7 where an entry was built with 5,
    * the call throws IllegalStateException. The returned array is new on each call and follows the
    * field order.
    */
   public static synchronized ItemJutsu.JutsuEnum[] initialize() {
      int oil = AddonJutsuIndexPlan.index(AddonJutsuDefinition.TOAD_OIL_SWAMP);
      int slug = AddonJutsuIndexPlan.index(AddonJutsuDefinition.ACID_DIVISION);
      int bloat = AddonJutsuIndexPlan.index(AddonJutsuDefinition.INORGANIC_REANIMATION);
      int skin = AddonJutsuIndexPlan.index(AddonJutsuDefinition.SAGE_SHEDDING);
      int bullet = AddonJutsuIndexPlan.index(AddonJutsuDefinition.TOAD_OIL_BULLET);
      int dig = AddonJutsuIndexPlan.index(AddonJutsuDefinition.UNDERGROUND_PREDATOR);
      int stomach = AddonJutsuIndexPlan.index(AddonJutsuDefinition.TOAD_STOMACH);
      int goemon = AddonJutsuIndexPlan.index(AddonJutsuDefinition.SAGE_ART_GOEMON);
      if (TOAD_OIL_SWAMP == null) {
         // The arguments after the definition are the rank letter and the chakra cost handed to
         // JutsuEnum. Each callback instance is created here only once, together with its entry.
         TOAD_OIL_SWAMP = jutsu(oil, AddonJutsuDefinition.TOAD_OIL_SWAMP, 'A', 650, new ToadOilSwamp());
         ACID_DIVISION = jutsu(slug, AddonJutsuDefinition.ACID_DIVISION, 'A', 750, new AcidDivision());
         INORGANIC_REANIMATION = jutsu(bloat, AddonJutsuDefinition.INORGANIC_REANIMATION, 'S', 900, new InorganicReanimation());
         SAGE_SHEDDING = jutsu(skin, AddonJutsuDefinition.SAGE_SHEDDING, 'S', 1800, new SageShedding());
         TOAD_OIL_BULLET = jutsu(bullet, AddonJutsuDefinition.TOAD_OIL_BULLET, 'B', 350, new ToadOilBullet());
         UNDERGROUND_PREDATOR = jutsu(dig, AddonJutsuDefinition.UNDERGROUND_PREDATOR, 'A', 650, new UndergroundPredator());
         TOAD_STOMACH = jutsu(stomach, AddonJutsuDefinition.TOAD_STOMACH, 'A', 900, new ToadStomach());
         SAGE_ART_GOEMON = jutsu(goemon, AddonJutsuDefinition.SAGE_ART_GOEMON, 'S', 2400, new SageArtGoemon());
      }
      ItemJutsu.JutsuEnum[] all = new ItemJutsu.JutsuEnum[]{
         TOAD_OIL_SWAMP, ACID_DIVISION, INORGANIC_REANIMATION, SAGE_SHEDDING,
         TOAD_OIL_BULLET, UNDERGROUND_PREDATOR, TOAD_STOMACH, SAGE_ART_GOEMON
      };
      // Same order as all, so position i pairs an entry with the index it must carry.
      int[] expected = new int[]{oil, slug, bloat, skin, bullet, dig, stomach, goemon};
      for (int i = 0; i < all.length; i++) {
         if (all[i].index != expected[i]) {
            throw new IllegalStateException("Sage addon index changed after initialization");
         }
      }
      return all;
   }

   /**
    * The display key comes from the definition's translationKey, not from the field name.
    */
   private static ItemJutsu.JutsuEnum jutsu(int index, AddonJutsuDefinition definition,
           char rank, double chakra, ItemJutsu.IJutsuCallback callback) {
      return new ItemJutsu.JutsuEnum(index, definition.translationKey(), rank, chakra, callback);
   }

   /**
    * Returns false on the client side and for non-player casters, so every jutsu here acts only on
    * the server and only for players. Otherwise it needs the ItemSenjutsu stack to be present,
    * non-empty and a RangedItem, sage mode to be active, and the stack's sage type to equal the
    * requested one. The && chain stops at the first failure, so the cast to RangedItem only runs
    * after the instanceof test.
    */
   private static boolean requires(EntityLivingBase caster, ItemSenjutsu.Type type) {
      if (!(caster instanceof EntityPlayer) || caster.field_70170_p.field_72995_K) {
         return false;
      }
      EntityPlayer player = (EntityPlayer)caster;
      ItemStack stack = ProcedureUtils.getMatchingItemStack(player, ItemSenjutsu.block);
      return stack != null && !stack.func_190926_b() && stack.func_77973_b() instanceof ItemSenjutsu.RangedItem
              && ItemSenjutsu.isSageModeActivated(player)
              && ((ItemSenjutsu.RangedItem)stack.func_77973_b()).getSageType(stack) == type;
   }

   /**
    * Looks along the caster's view for up to range blocks with the given radius, accepting only
    * living entities that NatureJutsuContent.canAffect allows for this caster. Returns null when
    * nothing qualifies.
    */
   private static EntityLivingBase enemy(EntityLivingBase caster, double range, double radius) {
      net.minecraft.util.math.RayTraceResult ray = ProcedureUtils.objectEntityLookingAt(caster, range, radius,
              true, false, entity -> entity instanceof EntityLivingBase
              && NatureJutsuContent.canAffect(caster, (EntityLivingBase)entity));
      return ray != null && ray.field_72308_g instanceof EntityLivingBase ? (EntityLivingBase)ray.field_72308_g : null;
   }

   /**
    * Uses the point where the caster's block ray trace lands, raised by 0.04 so it sits just above
    * the surface rather than inside the block.
    */
   private static net.minecraft.util.math.Vec3d groundPoint(EntityLivingBase caster, double range) {
      net.minecraft.util.math.RayTraceResult ray = ProcedureUtils.raytraceBlocks(caster, range);
      if (ray != null && ray.field_72307_f != null) {
         return ray.field_72307_f.func_72441_c(0.0D, 0.04D, 0.0D);
      }
      // No block in reach: fall back to a point ahead of the caster on the horizontal plane.
      net.minecraft.util.math.Vec3d look = caster.func_70040_Z();
      net.minecraft.util.math.Vec3d horizontal = new net.minecraft.util.math.Vec3d(look.field_72450_a, 0.0D, look.field_72449_c);
      // Looking straight up or down leaves almost no horizontal component to normalize. The yaw is
      // used instead, giving the facing as (-sin yaw, 0, cos yaw); for example, yaw 90 gives about
      // (-1, 0, 0).
      if (horizontal.func_189985_c() < 1.0E-5D) {
         horizontal = new net.minecraft.util.math.Vec3d(-Math.sin(Math.toRadians(caster.field_70177_z)), 0.0D,
                 Math.cos(Math.toRadians(caster.field_70177_z)));
      }
      // The point lies at 55 percent of range from the caster's position, so with range 22 it is
      // 12.1 blocks ahead.
      return caster.func_174791_d().func_178787_e(horizontal.func_72432_b().func_186678_a(range * 0.55D));
   }

   /**
    * Base for every callback here. It stores the sage type a subclass needs and reports every one
    * of these jutsus as not copyable.
    */
   private abstract static class SageCallback implements ItemJutsu.IJutsuCallback {
      private final ItemSenjutsu.Type required;
      private SageCallback(ItemSenjutsu.Type required) {
         this.required = required;
      }

      protected final boolean allowed(EntityLivingBase caster) {
         return requires(caster, required);
      }

      public boolean canBeCopied() {
         return false;
      }
   }

   private static final class ToadOilSwamp extends SageCallback {
      private ToadOilSwamp() {
         super(ItemSenjutsu.Type.TOAD);
      }

      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         if (!allowed(caster)) {
            return false;
         }
         // The swamp is centered on the first block hit within 22 blocks, or on the fallback point
         // ahead, with 6F handed to oilSwamp.
         net.minecraft.util.math.Vec3d center = groundPoint(caster, 22D);
         SageTechniqueEntity swamp = SageTechniqueEntity.oilSwamp(caster, center, 6F);
         if (!caster.field_70170_p.func_72838_d(swamp)) {
            return false;
         }
         // Set only after the spawn succeeded, so a failed spawn costs no cooldown.
         ItemJutsu.setCurrentJutsuCooldown(stack, caster, 1400L);
         return true;
      }
   }

   private static final class AcidDivision extends SageCallback {
      private AcidDivision() {
         super(ItemSenjutsu.Type.SLUG);
      }

      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         if (!allowed(caster)) {
            return false;
         }
         EntityLivingBase target = enemy(caster, 30D, 3D);
         if (target == null) {
            return false;
         }
         int spawned = 0;
         // Four projectiles at clone times 90 degrees: 0, pi/2, pi and 3pi/2 radians, each passed
         // to acidDivision.
         for (int clone = 0; clone < 4; clone++) {
            double angle = Math.PI * 2D * clone / 4D;
            SageTechniqueEntity projectile = SageTechniqueEntity.acidDivision(caster, target, angle);
            if (caster.field_70170_p.func_72838_d(projectile)) {
               spawned++;
            }
         }
         // Succeeds if at least one of the four spawned, and a partial spawn still takes the full
         // 1500 cooldown.
         if (spawned == 0) {
            return false;
         }
         ItemJutsu.setCurrentJutsuCooldown(stack, caster, 1500L);
         return true;
      }
   }

   private static final class InorganicReanimation extends SageCallback {
      private InorganicReanimation() {
         super(ItemSenjutsu.Type.SNAKE);
      }

      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         // Rejects power under 1F, the same value that getBasePower reports.
         if (!allowed(caster) || power < 1F) {
            return false;
         }
         EntityLivingBase target = enemy(caster, 34D, 3D);
         if (target == null) {
            return false;
         }
         SageTechniqueEntity technique = SageTechniqueEntity.inorganic(caster, target, power);
         if (!caster.field_70170_p.func_72838_d(technique)) {
            return false;
         }
         ItemJutsu.setCurrentJutsuCooldown(stack, caster, 1600L);
         return true;
      }

      /**
       * Power for this jutsu runs from 1F in getBasePower to 8F in getMaxPower, with 80F reported
       * as the powerup delay.
       */
      public float getBasePower() {
         return 1F;
      }

      public float getPowerupDelay() {
         return 80F;
      }

      public float getMaxPower() {
         return 8F;
      }
   }

   private static final class SageShedding extends SageCallback {
      private SageShedding() {
         super(ItemSenjutsu.Type.SNAKE);
      }

      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         if (!allowed(caster) || !(caster instanceof EntityPlayer)) {
            return false;
         }
         // Arms shedding with 600 passed to SageExpansionHandler. Unlike the other jutsus, the
         // spawn result below is ignored, so the 6000 cooldown applies even if the entity does not
         // spawn.
         SageExpansionHandler.armShedding(caster, 600);
         caster.field_70170_p.func_72838_d(SageTechniqueEntity.shedding(caster));
         ItemJutsu.setCurrentJutsuCooldown(stack, caster, 6000L);
         return true;
      }
   }

   private static final class ToadOilBullet extends SageCallback {
      private ToadOilBullet() {
         super(ItemSenjutsu.Type.TOAD);
      }

      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         // 0.9F matches getBasePower, the lowest power at which this jutsu fires.
         if (!allowed(caster) || power < 0.9F) {
            return false;
         }
         SageTechniqueEntity projectile = SageTechniqueEntity.oilBullet(caster, power);
         if (!caster.field_70170_p.func_72838_d(projectile)) {
            return false;
         }
         ItemJutsu.setCurrentJutsuCooldown(stack, caster, 600L);
         return true;
      }

      public float getBasePower() {
         return 0.9F;
      }

      public float getPowerupDelay() {
         return 30F;
      }

      public float getMaxPower() {
         return 8F;
      }
   }

   private static final class UndergroundPredator extends SageCallback {
      private UndergroundPredator() {
         super(ItemSenjutsu.Type.SNAKE);
      }

      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         // Only one predator per caster: hasPredatorFor blocks a second cast while one exists,
         // before any target search.
         if (!allowed(caster) || SageTechniqueEntity.hasPredatorFor(caster)) {
            return false;
         }
         EntityLivingBase target = enemy(caster, 28D, 3D);
         if (target == null) {
            return false;
         }
         SageTechniqueEntity predator = SageTechniqueEntity.predator(caster, target);
         if (!caster.field_70170_p.func_72838_d(predator)) {
            return false;
         }
         // Called only after the predator entity spawned, passing 32 and the caster's current
         // func_82150_aj result.
         SageExpansionHandler.beginPredator(caster, 32, caster.func_82150_aj());
         ItemJutsu.setCurrentJutsuCooldown(stack, caster, 1200L);
         return true;
      }
   }

   private static final class ToadStomach extends SageCallback {
      /**
       * Lifetime handed to toadStomach when a new stomach is made.
       */
      private static final int DURATION = 300;

      private ToadStomach() {
         super(ItemSenjutsu.Type.TOAD);
      }

      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         if (!allowed(caster)) {
            return false;
         }
         // Casting while a stomach exists acts as a toggle. The existing one is ended through
         // func_70106_y, a shorter 900 cooldown is set, and false is returned even though the cast
         // had an effect.
         SageTechniqueEntity current = SageTechniqueEntity.stomachFor(caster);
         if (current != null) {
            current.func_70106_y();
            ItemJutsu.setCurrentJutsuCooldown(stack, caster, 900L);
            return false;
         }
         SageTechniqueEntity stomach = SageTechniqueEntity.toadStomach(caster, DURATION);
         // toadStomach may return null, which counts as failure with no cooldown.
         if (stomach == null || !caster.field_70170_p.func_72838_d(stomach)) {
            return false;
         }
         ItemJutsu.setCurrentJutsuCooldown(stack, caster, 1600L);
         return true;
      }

      /**
       * Ends any stomach the caster has and does nothing when there is none.
       */
      public void deactivate(EntityLivingBase caster) {
         SageTechniqueEntity current = SageTechniqueEntity.stomachFor(caster);
         if (current != null) {
            current.func_70106_y();
         }
      }

      /**
       * Reports active exactly while stomachFor finds a stomach for the caster, so the state lives
       * in the entities, not in this callback.
       */
      public boolean isActivated(EntityLivingBase caster) {
         return SageTechniqueEntity.stomachFor(caster) != null;
      }
   }

   private static final class SageArtGoemon extends SageCallback {
      private SageArtGoemon() {
         super(ItemSenjutsu.Type.TOAD);
      }

      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         if (!allowed(caster) || power < 1F) {
            return false;
         }
         SageTechniqueEntity furnace = SageTechniqueEntity.goemon(caster, power);
         if (!caster.field_70170_p.func_72838_d(furnace)) {
            return false;
         }
         // Elders are summoned only after the furnace spawned. Any failure is absorbed in
         // summonElders, so the cast still returns true and takes the 2400 cooldown.
         summonElders(caster);
         ItemJutsu.setCurrentJutsuCooldown(stack, caster, 2400L);
         return true;
      }

      private void summonElders(EntityLivingBase caster) {
         try {
            // Both spawns share one try block, so if the first throws, the second is skipped too.
            caster.field_70170_p.func_72838_d(new net.narutomod.entity.EntityToadFukasaku.EntityCustom(caster));
            caster.field_70170_p.func_72838_d(new net.narutomod.entity.EntityToadShima.EntityCustom(caster));
         } catch (RuntimeException | LinkageError ignored) {
            // A failed summon of the elders must not fail the activation.
         }
      }

      /**
       * Power for this jutsu runs from 1F to 9F, one higher than the 8F maximum of the other
       * charged jutsus here.
       */
      public float getBasePower() {
         return 1F;
      }

      public float getPowerupDelay() {
         return 45F;
      }

      public float getMaxPower() {
         return 9F;
      }
   }
}
