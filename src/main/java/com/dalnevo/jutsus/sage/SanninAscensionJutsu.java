/*
 * Defines the Sannin Ascension jutsu and the callback that starts its timed buff. Casting stores
 * an end tick and a notice flag in the player's entity data. The sage effect handler then reads
 * both each tick to apply the bonuses and to announce when they end. initialize() must run before
 * the jutsu entry is used, and it returns the single shared instance.
 */
package com.dalnevo.jutsus.sage;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextComponentString;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemSenjutsu;

public final class SanninAscensionJutsu {
   public static final String END_TICK_KEY = "naruto_jutsu_addon:sannin_ascension_end";
   public static final String NOTICE_KEY = "naruto_jutsu_addon:sannin_ascension_notice";
   /**
    * 600 ticks is 30 seconds at 20 ticks per second. The callback adds the same 600 directly.
    */
   public static final int DURATION_TICKS = 600;
   private static final long COOLDOWN_TICKS = 3000L;
   /**
    * Stays null until initialize() is first called.
    */
   public static ItemJutsu.JutsuEnum SANNIN_ASCENSION;

   private SanninAscensionJutsu() {
   }

   /**
    * Synchronized so that concurrent first calls cannot build two entries. Later calls return the
    * cached entry, but throw if the planned index no longer matches the one it was built with,
    * because the cached entry cannot change its index.
    */
   public static synchronized ItemJutsu.JutsuEnum initialize() {
      int index = AddonJutsuIndexPlan.index(AddonJutsuDefinition.SANNIN_ASCENSION);
      if (SANNIN_ASCENSION == null) {
         // Rank 'S', with 500 as its chakra cost, as the entry's cost argument.
         SANNIN_ASCENSION = new ItemJutsu.JutsuEnum(index,
               AddonJutsuDefinition.SANNIN_ASCENSION.translationKey(), 'S', 500.0D, new Callback());
      }

      if (SANNIN_ASCENSION.index != index) {
         throw new IllegalStateException("Sannin Ascension index changed after initialization");
      } else {
         return SANNIN_ASCENSION;
      }
   }

   private static final class Callback implements ItemJutsu.IJutsuCallback {
      @Override
      public boolean createJutsu(ItemStack stack, EntityLivingBase user, float power) {
         // Only usable by players while sage mode is active
         if (!user.field_70170_p.field_72995_K && user instanceof EntityPlayer
               && ItemSenjutsu.isSageModeActivated((EntityPlayer)user)) {
            // Recasting while the buff is active does not stack. It resets the end to now + 600,
            // so a cast at world time 1000 ends at 1600.
            long endTick = user.field_70170_p.func_82737_E() + 600L;
            user.getEntityData().func_74772_a("naruto_jutsu_addon:sannin_ascension_end", endTick);
            // Tells the effect handler that an OFF message is owed when this activation runs out.
            user.getEntityData().func_74757_a("naruto_jutsu_addon:sannin_ascension_notice", true);
            ((EntityPlayer)user).func_146105_b(
                  new TextComponentString("Sannin Ascension: ON"), true);
            // The cooldown is set only on a successful cast. The false branch (client side, a
            // non-player or no sage mode) starts no cooldown.
            ItemJutsu.setCurrentJutsuCooldown(stack, user, COOLDOWN_TICKS);
            return true;
         } else {
            return false;
         }
      }
   }
}
