/*
 * Runs a seven-hit combo that seals a target's jutsu items. The flow is arm, then counted melee
 * hits on one target, then a seal end tick written into that target's entity data. The static
 * COMBOS map holds per-attacker progress between arm and the hit handler. The stored end tick is
 * what isSealed, the cancel handlers and the tick handler read, so the seal lives on the target
 * and not in this class.
 */
package com.dalnevo.jutsus.elemental;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

public final class JutsuSealManager {
   /**
    * The key of the seal's end tick in the target's entity data.
    */
   private static final String SEALED_UNTIL = "naruto_jutsu_addon:seven_hits_sealed_until";
   /**
    * 600 ticks is 30 seconds at 20 ticks per second.
    */
   private static final long SEAL_DURATION_TICKS = 600L;
   /**
    * Keyed by attacker UUID. An entry exists only between arm and the seventh counted hit, or
    * until logout.
    */
   private static final Map<UUID, JutsuSealManager.Combo> COMBOS = new HashMap();
   private static boolean registered;

   private JutsuSealManager() {
   }

   /**
    * The flag makes repeated calls register a single instance, so each event is handled once.
    */
   public static synchronized void register() {
      if(!registered) {
         MinecraftForge.EVENT_BUS.register(new JutsuSealManager());
         registered = true;
      }
   }

   /**
    * A new Combo replaces any existing one, so re-arming mid-combo restarts the count at zero.
    */
   public static boolean arm(EntityLivingBase attacker) {
      if(attacker instanceof EntityPlayer && !attacker.field_70170_p.field_72995_K) {
         COMBOS.put(attacker.func_110124_au(), new JutsuSealManager.Combo());
         ((EntityPlayer)attacker).func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.seven_hits.armed", new Object[0]), true);
         return true;
      } else {
         return false;
      }
   }

   public static boolean isSealed(EntityLivingBase target) {
      // The comparison is strict: with until = 1600, the target is sealed at tick 1599 and free at
      // 1600.
      return target != null && target.getEntityData().func_74763_f(SEALED_UNTIL) > target.field_70170_p.func_82737_E();
   }

   /**
    * LOWEST priority lets every other listener cancel or zero the hit first, so only hits that
    * still land are counted.
    */
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public void countMeleeHit(LivingHurtEvent event) {
      if(event.isCanceled() || event.getEntityLiving().field_70170_p.field_72995_K || event.getAmount() <= 0.0F) {
         return;
      }
      Entity trueSource = event.getSource().func_76346_g();
      Entity source = event.getSource().func_76364_f();
      // only direct melee hits count, not projectiles
      if(!(trueSource instanceof EntityPlayer) || source != trueSource) {
         return;
      }
      EntityPlayer attacker = (EntityPlayer)trueSource;
      UUID attackerId = attacker.func_110124_au();
      JutsuSealManager.Combo combo = COMBOS.get(attackerId);
      long now = attacker.field_70170_p.func_82737_E();
      // A null combo means the attacker never armed, or has already finished the seven hits.
      if(combo == null) {
         return;
      }
      EntityLivingBase target = event.getEntityLiving();
      // switching targets restarts the count
      if(combo.target == null || !combo.target.equals(target.func_110124_au())) {
         combo.target = target.func_110124_au();
         combo.hits = 0;
      }
      combo.hits += 1;
      if(combo.hits < 7) {
         attacker.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.seven_hits.progress", new Object[]{Integer.valueOf(combo.hits)}), true);
         return;
      }
      // Removing the combo first means an eighth hit is ignored until arm is called again.
      COMBOS.remove(attackerId);
      // Example: now = 1000 stores 1600. A target already sealed gets its end tick overwritten
      // rather than extended.
      target.getEntityData().func_74772_a(SEALED_UNTIL, now + SEAL_DURATION_TICKS);
      attacker.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.seven_hits.complete", new Object[0]), true);
      if(target instanceof EntityPlayer) {
         ((EntityPlayer)target).func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.seven_hits.sealed", new Object[0]), true);
      }
      Particles.spawnParticle(
         target.field_70170_p,
         Particles.Types.SEAL_FORMULA,
         target.field_70165_t,
         target.field_70163_u + 0.05D,
         target.field_70161_v,
         1,
         0.0D,
         0.0D,
         0.0D,
         0.0D,
         0.0D,
         0.0D,
         new int[]{-1, 40, 8}
      );
   }

   /**
    * The block handlers use HIGHEST priority so the cancel happens before other listeners act on
    * the event.
    */
   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public void blockRightClick(PlayerInteractEvent.RightClickItem event) {
      if(event.getWorld().field_72995_K) {
         return;
      }
      if(isSealed(event.getEntityPlayer()) && isJutsu(event.getItemStack())) {
         // The FAIL result is reported back along with the cancel, so the item use counts as
         // failed.
         event.setCancellationResult(EnumActionResult.FAIL);
         event.setCanceled(true);
         showRemaining(event.getEntityPlayer());
      }
   }

   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public void blockJutsuMelee(AttackEntityEvent event) {
      if(event.getEntityPlayer().field_70170_p.field_72995_K) {
         return;
      }
      // This checks the stack from func_184614_ca, since the attack event carries no stack of its
      // own.
      if(isSealed(event.getEntityPlayer()) && isJutsu(event.getEntityPlayer().func_184614_ca())) {
         event.setCanceled(true);
         showRemaining(event.getEntityPlayer());
      }
   }

   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public void blockJutsuLeftClick(PlayerInteractEvent.LeftClickBlock event) {
      if(event.getWorld().field_72995_K) {
         return;
      }
      if(isSealed(event.getEntityPlayer()) && isJutsu(event.getItemStack())) {
         event.setCanceled(true);
         showRemaining(event.getEntityPlayer());
      }
   }

   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public void blockUseStart(LivingEntityUseItemEvent.Start event) {
      // Only players are blocked, although isSealed itself accepts any living entity.
      if(!(event.getEntityLiving() instanceof EntityPlayer) || event.getEntityLiving().field_70170_p.field_72995_K) {
         return;
      }
      if(isSealed(event.getEntityLiving()) && isJutsu(event.getItem())) {
         event.setCanceled(true);
         showRemaining((EntityPlayer)event.getEntityLiving());
      }
   }

   @SubscribeEvent
   public void onPlayerTick(TickEvent.PlayerTickEvent event) {
      // Handling only the END phase keeps this to one pass per player per tick.
      if(event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) {
         return;
      }
      EntityPlayer player = event.player;
      long now = player.field_70170_p.func_82737_E();
      long until = player.getEntityData().func_74763_f(SEALED_UNTIL);
      if(until <= now) {
         // An expired key is removed so the data does not keep a stale value. A zero value is left
         // alone and not removed.
         if(until != 0L) {
            player.getEntityData().func_82580_o(SEALED_UNTIL);
         }
         return;
      }
      // This repeats every tick while sealed, complementing blockUseStart, which only sees the
      // start event.
      if(player.func_184587_cr() && isJutsu(player.func_184607_cu())) {
         player.func_184597_cx();
      }
      // The timer message is refreshed on every 20th tick of this counter instead of every tick.
      if(player.field_70173_aa % 20 == 0) {
         showRemaining(player);
      }
   }

   @SubscribeEvent
   public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
      // Only combo progress is dropped here; a seal already written into entity data stays.
      COMBOS.remove(event.player.func_110124_au());
   }

   private static boolean isJutsu(ItemStack stack) {
      // An empty stack is rejected before its item is checked.
      return stack != null && !stack.func_190926_b() && stack.func_77973_b() instanceof ItemJutsu.Base;
   }

   private static void showRemaining(EntityPlayer player) {
      long now = player.field_70170_p.func_82737_E();
      long until = player.getEntityData().func_74763_f(SEALED_UNTIL);
      // Clamping keeps the display at 0 if this runs after the end tick has passed.
      long ticks = Math.max(0L, until - now);
      // Adding 19 rounds up to whole seconds: 21 ticks shows 2, 20 shows 1, and 0 shows 0.
      player.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.seven_hits.timer", new Object[]{Long.valueOf((ticks + 19L) / 20L)}), true);
   }

   /**
    * Holds the current target and a hit count that only ever counts hits on that target.
    */
   private static final class Combo {
      private UUID target;
      private int hits;

      private Combo() {
      }
   }
}
