/*
 * Grants timed combat bonuses while a player's stored end tick is still ahead of world time, and
 * removes them once it has passed. Each server-side player tick re-checks that end tick and adds
 * or removes seven attribute modifiers, so the bonuses follow the timer without any other
 * bookkeeping. When the timer lapses, the player gets a one-time OFF message, and health above the
 * restored maximum is cut back. A separate hurt-event listener cuts incoming damage by a quarter
 * while the same timer is running. The timer and notice flag are written by the jutsu callback
 * that activates the ability.
 */
package com.dalnevo.jutsus.sage;

import com.dalnevo.jutsus.compat.NarutoModRuntime;

import java.util.UUID;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

@Mod.EventBusSubscriber(modid = "naruto_jutsu_addon")
public final class SanninAscensionEffectHandler {
   /**
    * Fixed modifier ids let set() find and remove the exact modifier it added earlier. Without
    * them, each tick would stack a new copy.
    */
   private static final UUID DAMAGE_ID = UUID.fromString("1a6b0e8e-2e0b-4a2c-9b1a-6c7d8e9f0a1b");
   private static final UUID HEALTH_ID = UUID.fromString("2b7c1f9f-3f1c-4b3d-8c2b-7d8e9f0a1b2c");
   private static final UUID MOVEMENT_ID = UUID.fromString("3c8d2a0a-4a2d-4c4e-9d3c-8e9f0a1b2c3d");
   private static final UUID ATTACK_SPEED_ID = UUID.fromString("4d9e3b1b-5b3e-4d5f-ae4d-9f0a1b2c3d4e");
   private static final UUID ARMOR_ID = UUID.fromString("5eaf4c2c-6c4f-4e60-bf5e-0a1b2c3d4e5f");
   private static final UUID TOUGHNESS_ID = UUID.fromString("6fb05d3d-7d50-4f71-806f-1b2c3d4e5f60");
   private static final UUID KNOCKBACK_ID = UUID.fromString("70c16e4e-8e61-4082-9170-2c3d4e5f6071");

   private SanninAscensionEffectHandler() {
   }

   @SubscribeEvent
   public static void update(TickEvent.PlayerTickEvent event) {
      if (NarutoModRuntime.isFullContentEnabled()) {
         // Runs once per tick, at the END phase, and only on the server. The client never applies
         // or removes these modifiers itself.
         if (event.phase == TickEvent.Phase.END && !event.player.field_70170_p.field_72995_K) {
            EntityPlayer player = event.player;
            // Active means the player is alive and the saved end tick is greater than the current
            // world time. For example, with an end tick of 1600, the bonus is on up to world time
            // 1599 and off from 1600. A player with no saved value reads as 0, so the bonus is
            // off.
            boolean active = player.func_70089_S()
                  && player.getEntityData().func_74763_f("naruto_jutsu_addon:sannin_ascension_end")
                     > player.field_70170_p.func_82737_E();
            set(player.func_110148_a(SharedMonsterAttributes.field_111264_e), DAMAGE_ID,
                  "dalnevo.sannin_ascension.damage", 70.0, 0, active);
            set(player.func_110148_a(SharedMonsterAttributes.field_111267_a), HEALTH_ID,
                  "dalnevo.sannin_ascension.health", 80.0, 0, active);
            set(player.func_110148_a(SharedMonsterAttributes.field_111263_d), MOVEMENT_ID,
                  "dalnevo.sannin_ascension.movement", 0.5, 1, active);
            set(player.func_110148_a(SharedMonsterAttributes.field_188790_f), ATTACK_SPEED_ID,
                  "dalnevo.sannin_ascension.attack_speed", 0.6, 1, active);
            set(player.func_110148_a(SharedMonsterAttributes.field_188791_g), ARMOR_ID,
                  "dalnevo.sannin_ascension.armor", 12.0, 0, active);
            set(player.func_110148_a(SharedMonsterAttributes.field_189429_h), TOUGHNESS_ID,
                  "dalnevo.sannin_ascension.toughness", 8.0, 0, active);
            set(player.func_110148_a(SharedMonsterAttributes.field_111266_c), KNOCKBACK_ID,
                  "dalnevo.sannin_ascension.knockback", 0.35, 0, active);
            // The notice flag is set only when the jutsu activates. Clearing it here makes the OFF
            // message show once per activation, not on every inactive tick.
            if (!active
                  && player.getEntityData().func_74767_n("naruto_jutsu_addon:sannin_ascension_notice")) {
               player.getEntityData().func_82580_o("naruto_jutsu_addon:sannin_ascension_notice");
               player.func_146105_b(new TextComponentString("Sannin Ascension: OFF"), true);
            }

            // Drop health that exceeds the restored maximum once the bonus is gone
            if (!active && player.func_110143_aJ() > player.func_110138_aP()) {
               // Without this clamp, a player who used the extra max health would keep health
               // above the normal maximum after the modifier is removed.
               player.func_70606_j(player.func_110138_aP());
            }

         } else {
            return;
         }
      }
   }

   @SubscribeEvent
   public static void reduceDamage(LivingHurtEvent event) {
      if (NarutoModRuntime.isFullContentEnabled()) {
         // Skips events that are already cancelled, client-side events and non-player entities.
         if (!event.isCanceled() && !event.getEntityLiving().field_70170_p.field_72995_K
               && event.getEntityLiving() instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer)event.getEntityLiving();
            if (player.getEntityData().func_74763_f("naruto_jutsu_addon:sannin_ascension_end")
                  > player.field_70170_p.func_82737_E()) {
               // Scales the damage by 0.75, so an 8-point hit becomes 6 while the timer is
               // running.
               event.setAmount(event.getAmount() * 0.75F);
            }

         } else {
            return;
         }
      }
   }

   /**
    * Can be called every tick without side effects. It adds the modifier only if no modifier with
    * this id is present, and removes it only if one is present. A missing attribute instance is
    * ignored.
    */
   private static void set(IAttributeInstance attribute, UUID id, String name, double amount,
         int operation, boolean active) {
      if (attribute != null) {
         AttributeModifier existing = attribute.func_111127_a(id);
         if (active && existing == null) {
            // The modifier is marked not to be saved. After a reload, the tick handler adds it
            // back for as long as the end tick is still ahead.
            attribute.func_111121_a(new AttributeModifier(id, name, amount, operation).func_111168_a(false));
         } else if (!active && existing != null) {
            attribute.func_111124_b(existing);
         }

      }
   }
}
