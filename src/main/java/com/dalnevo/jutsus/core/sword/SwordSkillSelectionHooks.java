/*
 * Decides from a procedure's dependency map whether the player stored under "entity" is holding
 * one of a fixed set of swords, matching on the held item's registry namespace and path.
 * SwordSkillTransformer injects a call to suppressNativeSwitch at the start of the narutomod
 * procedure, and a true result makes that procedure return early.
 */
package com.dalnevo.jutsus.core.sword;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/**
 * Decides whether the native jutsu switch is suppressed for the sword held by the player.
 */
public final class SwordSkillSelectionHooks {
   private SwordSkillSelectionHooks() {
   }

   /**
    * Returns false in three cases: the map is null, "entity" is not an EntityPlayer, or the held
    * stack passes func_190926_b or has no registry name.
    */
   public static boolean suppressNativeSwitch(Map<String, Object> dependencies) {
      if (dependencies == null || !(dependencies.get("entity") instanceof EntityPlayer)) {
         return false;
      } else {
         ItemStack held = ((EntityPlayer)dependencies.get("entity")).func_184614_ca();
         if (!held.func_190926_b() && held.func_77973_b().getRegistryName() != null) {
            ResourceLocation key = held.func_77973_b().getRegistryName();
            // The namespace picks the list to check. naruto_jutsu_addon matches only dust_sword,
            // narutomod matches the nine paths below, and any other namespace gives false.
            if ("naruto_jutsu_addon".equals(key.func_110624_b())) {
               return "dust_sword".equals(key.func_110623_a());
            } else if (!"narutomod".equals(key.func_110624_b())) {
               return false;
            } else {
               String path = key.func_110623_a();
               return "kiba_blades".equals(path) || "samehada".equals(path) || "hiramekarei_sword".equals(path)
                  || "zabuza_sword".equals(path) || "shibuki_sword".equals(path) || "nuibari_sword".equals(path)
                  || "kabutowari".equals(path) || "kabutowari_hammer".equals(path) || "kabutowari_axe".equals(path);
            }
         } else {
            return false;
         }
      }
   }
}
