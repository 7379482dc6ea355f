/*
 * Implements two summoning jutsus whose state lives in the casting item stack's NBT. Snake Swap
 * works in two casts: the first throws a snake and saves its UUID, and the second looks that snake
 * up, teleports the caster to a collision-free spot beside it, moves the snake to the caster's old
 * place and removes it. Slug Multi Heal heals on each use tick while a slug near the caster is
 * owned by no one, by the caster or by a teammate. Each pulse spends the native healing chakra
 * cost on every friendly living entity within 10 blocks and raises a flag, which the jutsu's
 * createJutsu callback uses to start the cooldown. The shared helpers handle tag access, ownership
 * and friend checks, destination search, and particle and sound effects.
 */
package com.dalnevo.jutsus.summoning;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.WorldServer;
import net.narutomod.Chakra;
import net.narutomod.Particles;
import net.narutomod.entity.EntityNinjaMob;
import net.narutomod.entity.EntitySlug;
import net.narutomod.entity.EntitySummonAnimal;
import net.narutomod.item.ItemIryoJutsu;
import net.narutomod.item.ItemJutsu;

public final class AddonSummoningJutsus {
   private static final String SNAKE_UUID = "NarutoJutsuAddonSnakeSwap";
   private static final String SLUG_HEAL_ACTIVE = "NarutoJutsuAddonSlugHealActive";
   private static final int SNAKE_SWAP_COOLDOWN = 600;
   private static final int SLUG_HEAL_COOLDOWN = 600;
   /**
    * Both entries are built when the class loads, using indices from the addon's index plan. The
    * heal entry uses the native healing jutsu's chakra usage as its cost.
    */
   public static final ItemJutsu.JutsuEnum SNAKE_SWAP = new ItemJutsu.JutsuEnum(
         AddonJutsuIndexPlan.index(AddonJutsuDefinition.SNAKE_SWAP),
         "jutsu.naruto_jutsu_addon.snake_swap", 'B', 40.0D, new SnakeSwap());
   public static final ItemJutsu.JutsuEnum SLUG_MULTI_HEAL = new ItemJutsu.JutsuEnum(
         AddonJutsuIndexPlan.index(AddonJutsuDefinition.SLUG_MULTI_HEAL),
         "jutsu.naruto_jutsu_addon.slug_multi_heal", 'A', ItemIryoJutsu.HEALING.chakraUsage,
         new SlugMultiHeal());

   private AddonSummoningJutsus() {
   }

   private static final class SnakeSwap implements ItemJutsu.IJutsuCallback {
      @Override
      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         if (caster.field_70170_p.field_72995_K) {
            return true;
         } else {
            NBTTagCompound tag = AddonSummoningJutsus.getOrCreateTag(stack);
            SnakeSwapEntity snake = AddonSummoningJutsus.findSnake(caster, tag);
            // First use throws a snake; second use swaps places with it
            if (snake == null) {
               // Clears any stale UUID, for example one left by a snake that died or was unloaded,
               // before the new one is stored.
               AddonSummoningJutsus.clearSnakeUuid(tag);
               snake = new SnakeSwapEntity(caster);
               caster.field_70170_p.func_72838_d(snake);
               tag.func_186854_a(SNAKE_UUID, snake.func_110124_au());
               AddonSummoningJutsus.summonEffect(caster, snake.func_174791_d(), 0.75F);
               if (caster instanceof EntityPlayer) {
                  ((EntityPlayer)caster).func_146105_b(
                        new TextComponentTranslation("message.naruto_jutsu_addon.snake_swap.ready"), true);
               }

               return true;
            } else {
               Vec3d destination = AddonSummoningJutsus.findSafeDestination(caster, snake.func_174791_d());
               if (destination == null) {
                  if (caster instanceof EntityPlayer) {
                     ((EntityPlayer)caster).func_146105_b(
                           new TextComponentTranslation("message.naruto_jutsu_addon.snake_swap.blocked"), true);
                  }

                  // No cooldown is started, and the snake and its saved UUID stay, so the caster
                  // can try again from elsewhere.
                  return false;
               } else {
                  Vec3d oldCasterPosition = caster.func_174791_d();
                  float oldYaw = caster.field_70177_z;
                  float oldPitch = caster.field_70125_A;
                  AddonSummoningJutsus.summonEffect(caster, oldCasterPosition, 0.65F);
                  AddonSummoningJutsus.summonEffect(caster, destination, 0.65F);
                  caster.func_184210_p();
                  // A server player is moved through its network handler so the client accepts the
                  // new position. Other entities are set directly. In both cases the caster takes
                  // the snake's yaw and a level pitch.
                  if (caster instanceof EntityPlayerMP) {
                     ((EntityPlayerMP)caster).field_71135_a.func_147364_a(destination.field_72450_a,
                           destination.field_72448_b, destination.field_72449_c, snake.field_70177_z, 0.0F);
                  } else {
                     caster.func_70012_b(destination.field_72450_a, destination.field_72448_b,
                           destination.field_72449_c, snake.field_70177_z, 0.0F);
                  }

                  caster.field_70759_as = snake.field_70759_as;
                  // Fall distance is reset so that a swap from high up does not cause fall damage
                  // on landing.
                  caster.field_70143_R = 0.0F;
                  snake.func_70012_b(oldCasterPosition.field_72450_a, oldCasterPosition.field_72448_b,
                        oldCasterPosition.field_72449_c, oldYaw, oldPitch);
                  // The snake is consumed by the swap. Together with clearing the UUID, this makes
                  // the next cast throw a new snake, and the cooldown starts only now, not on the
                  // throw.
                  snake.func_70106_y();
                  AddonSummoningJutsus.clearSnakeUuid(tag);
                  ItemJutsu.setCurrentJutsuCooldown(stack, SNAKE_SWAP_COOLDOWN);
                  return true;
               }
            }
         }
      }
   }

   private static final class SlugMultiHeal implements ItemJutsu.IJutsuCallback {
      @Override
      public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
         if (caster.field_70170_p.field_72995_K) {
            return true;
         } else {
            NBTTagCompound tag = AddonSummoningJutsus.getOrCreateTag(stack);
            if (!tag.func_74767_n(SLUG_HEAL_ACTIVE)) {
               if (caster instanceof EntityPlayer) {
                  ((EntityPlayer)caster).func_146105_b(
                        new TextComponentTranslation("message.naruto_jutsu_addon.slug_multi_heal.no_slug"), true);
               }

               return false;
            } else {
               // The flag is raised by onUsingTick after at least one successful heal. Here it is
               // turned into the cooldown and cleared. Both branches return false.
               tag.func_82580_o(SLUG_HEAL_ACTIVE);
               ItemJutsu.setCurrentJutsuCooldown(stack, SLUG_HEAL_COOLDOWN);
               return false;
            }
         }
      }

      @Override
      public void onUsingTick(ItemStack stack, EntityLivingBase caster, float power) {
         if (!caster.field_70170_p.field_72995_K) {
            // Checked every server tick of use. Losing the slug clears the flag at once. The
            // message repeats only when the caster's tick count is a multiple of 20, about once a
            // second.
            if (!AddonSummoningJutsus.hasUsableSlug(caster)) {
               AddonSummoningJutsus.getOrCreateTag(stack).func_82580_o(SLUG_HEAL_ACTIVE);
               if (caster instanceof EntityPlayer && caster.field_70173_aa % 20 == 0) {
                  ((EntityPlayer)caster).func_146105_b(
                        new TextComponentTranslation("message.naruto_jutsu_addon.slug_multi_heal.no_slug"), true);
               }

            } else {
               double medicalCost = ItemIryoJutsu.HEALING.chakraUsage;
               // Each heal pulse costs one native healing charge. If the pathway holds less than
               // that, or consume fails, the flag is dropped and a warning is shown.
               if (!(Chakra.pathway(caster).getAmount() < medicalCost) && Chakra.pathway(caster).consume(medicalCost)) {
                  // Heal every friendly entity within 10 blocks
                  AxisAlignedBB area = caster.func_174813_aQ().func_186662_g(10.0D);
                  ItemIryoJutsu.HealingJutsu nativeHealing = new ItemIryoJutsu.HealingJutsu();
                  boolean healed = false;

                  for(EntityLivingBase target : caster.field_70170_p.func_72872_a(EntityLivingBase.class, area)) {
                     // The box query returns a cube that reaches 10 blocks past the caster's
                     // bounding box. The squared-distance limit of 100 trims this to a 10-block
                     // sphere around the caster's position. The caster counts as friendly and is
                     // healed too.
                     if (target.func_70089_S() && caster.func_70068_e(target) <= 100.0D
                           && AddonSummoningJutsus.isFriendly(caster, target)) {
                        nativeHealing.createJutsu(caster, target, 1.0F);
                        healed = true;
                     }
                  }

                  // The cooldown and flag are set only if at least one entity was healed. Chakra
                  // is spent even if no one was healed.
                  if (healed) {
                     AddonSummoningJutsus.getOrCreateTag(stack).func_74757_a(SLUG_HEAL_ACTIVE, true);
                     ItemJutsu.setCurrentJutsuCooldown(stack, SLUG_HEAL_COOLDOWN);
                  }

               } else {
                  AddonSummoningJutsus.getOrCreateTag(stack).func_82580_o(SLUG_HEAL_ACTIVE);
                  Chakra.pathway(caster).warningDisplay();
               }
            }
         }
      }
   }

   /**
    * Adds an empty compound to a stack that has none, so callers can always read and write keys.
    */
   private static NBTTagCompound getOrCreateTag(ItemStack stack) {
      if (!stack.func_77942_o()) {
         stack.func_77982_d(new NBTTagCompound());
      }

      return stack.func_77978_p();
   }

   /**
    * A stored UUID is written as the base key plus "Most" and "Least" entries. All three forms are
    * removed so that a has-UUID check on the base key reports none afterward.
    */
   private static void clearSnakeUuid(NBTTagCompound tag) {
      tag.func_82580_o("NarutoJutsuAddonSnakeSwap");
      tag.func_82580_o("NarutoJutsuAddonSnakeSwapMost");
      tag.func_82580_o("NarutoJutsuAddonSnakeSwapLeast");
   }

   /**
    * Returns null on a non-server world, when no UUID is stored, or when the entity is gone, dead,
    * not a swap snake or summoned by someone else.
    */
   private static SnakeSwapEntity findSnake(EntityLivingBase caster, NBTTagCompound tag) {
      if (!(caster.field_70170_p instanceof WorldServer) || !tag.func_186855_b("NarutoJutsuAddonSnakeSwap")) {
         return null;
      } else {
         UUID uuid = tag.func_186857_a("NarutoJutsuAddonSnakeSwap");
         Entity entity = ((WorldServer)caster.field_70170_p).func_175733_a(uuid);
         if (entity instanceof SnakeSwapEntity && !entity.field_70128_L) {
            SnakeSwapEntity snake = (SnakeSwapEntity)entity;
            return caster.equals(snake.getSummoner()) ? snake : null;
         } else {
            return null;
         }
      }
   }

   /**
    * Moves the caster's bounding box to each candidate and returns the first one with no collision
    * boxes. The target itself is tried first, then one and two blocks up, then one block along +x,
    * -x, +z and -z. For a snake at (10, 64, 5), if the first three are blocked, (11, 64, 5) is
    * checked next. If all seven are blocked, null is returned.
    */
   private static Vec3d findSafeDestination(EntityLivingBase caster, Vec3d target) {
      AxisAlignedBB original = caster.func_174813_aQ();
      // Candidate spots around the target, tried in order until one is free of collisions
      double[][] offsets = new double[][]{
         {0.0D, 0.0D, 0.0D}, {0.0D, 1.0D, 0.0D}, {0.0D, 2.0D, 0.0D},
         {1.0D, 0.0D, 0.0D}, {-1.0D, 0.0D, 0.0D}, {0.0D, 0.0D, 1.0D},
         {0.0D, 0.0D, -1.0D}
      };

      for(double[] offset : offsets) {
         double x = target.field_72450_a + offset[0];
         double y = target.field_72448_b + offset[1];
         double z = target.field_72449_c + offset[2];
         AxisAlignedBB moved = original.func_72317_d(x - caster.field_70165_t, y - caster.field_70163_u,
               z - caster.field_70161_v);
         if (caster.field_70170_p.func_184144_a(caster, moved).isEmpty()) {
            return new Vec3d(x, y, z);
         }
      }

      return null;
   }

   private static boolean hasUsableSlug(EntityLivingBase caster) {
      for(Entity entity : caster.field_70170_p.field_72996_f) {
         // 4096 is 64 squared, so the slug must be within 64 blocks. It counts if it has no
         // summoner, was summoned by the caster, or shares a team with the caster in either
         // direction.
         if (entity instanceof EntitySlug.EntityCustom && entity.func_70089_S()
               && caster.func_70068_e(entity) <= 4096.0D) {
            EntityLivingBase summoner = ((EntitySlug.EntityCustom)entity).getSummoner();
            if (summoner == null || caster == summoner || caster.func_184191_r(summoner)
                  || summoner.func_184191_r(caster)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * The caster and teammates count as friendly. Summons count if their summoner is the caster or
    * a teammate. Ninja mobs count unless the caster is their attack or revenge target. Any other
    * entity is not friendly.
    */
   private static boolean isFriendly(EntityLivingBase caster, EntityLivingBase target) {
      if (target != caster && !caster.func_184191_r(target) && !target.func_184191_r(caster)) {
         if (target instanceof EntitySummonAnimal.ISummon) {
            EntityLivingBase summoner = ((EntitySummonAnimal.ISummon)target).getSummoner();
            return summoner == caster
                  || summoner != null && (caster.func_184191_r(summoner) || summoner.func_184191_r(caster));
         } else if (target instanceof EntityNinjaMob.Base) {
            EntityNinjaMob.Base npc = (EntityNinjaMob.Base)target;
            EntityLivingBase attackTarget = npc.func_70638_az();
            EntityLivingBase revengeTarget = npc.func_70643_av();
            return attackTarget != caster && revengeTarget != caster;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   private static void summonEffect(EntityLivingBase caster, Vec3d position, float size) {
      Particles.spawnParticle(caster.field_70170_p, Particles.Types.SEAL_FORMULA, position.field_72450_a,
            position.field_72448_b + 0.015D, position.field_72449_c, 1,
            0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 30, 0, 35);
      // Batches the 80 smoke particles and sends them in a single send() to clients within 32
      // blocks.
      Particles.Renderer smoke = new Particles.Renderer(caster.field_70170_p, 32.0D);

      for(int i = 0; i < 80; ++i) {
         smoke.spawnParticles(Particles.Types.SMOKE, position.field_72450_a, position.field_72448_b + 0.15D,
               position.field_72449_c, 1, 0.0D, 0.0D, 0.0D,
               (caster.func_70681_au().nextDouble() - 0.5D) * size, caster.func_70681_au().nextDouble() * 0.45D + 0.1D,
               (caster.func_70681_au().nextDouble() - 0.5D) * size, -788529153, 18);
      }

      smoke.send();
      // The sound plays at the caster's position, even when the visual effect is drawn at the
      // snake or the destination.
      play(caster, "kuchiyosenojutsu", 1.0F, 0.9F);
   }

   private static void play(EntityLivingBase caster, String id, float volume, float pitch) {
      // Looks up the sound in the "narutomod" namespace. If it is not registered, nothing plays.
      SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
      if (sound != null) {
         caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v,
               sound, SoundCategory.PLAYERS, volume, pitch);
      }

   }
}
