/*
 * Defines the singleton dust sword: a diamond-material ItemSword registered as
 * naruto_jutsu_addon:dust_sword, placed in the addon creative tab, with 1800 passed to
 * func_77656_e and 1 to func_77625_d. SwordSkillSelectionHooks matches this registry name to
 * suppress the native jutsu switch.
 */
package com.dalnevo.jutsus.dust;

import com.dalnevo.jutsus.content.AddonCreativeTab;

import java.util.List;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

public final class DustSwordItem extends ItemSword {
   public static final DustSwordItem INSTANCE = new DustSwordItem();

   private DustSwordItem() {
      super(Item.ToolMaterial.DIAMOND);
      this.setRegistryName("naruto_jutsu_addon", "dust_sword");
      this.func_77655_b("naruto_jutsu_addon.dust_sword");
      this.func_77637_a(AddonCreativeTab.INSTANCE);
      this.func_77656_e(1800);
      this.func_77625_d(1);
   }

   /**
    * Adds two translated lines, a description and then the controls, after whatever the base sword
    * tooltip adds.
    */
   public void func_77624_a(ItemStack stack, World world, List<String> tooltip, ITooltipFlag flag) {
      super.func_77624_a(stack, world, tooltip, flag);
      tooltip.add(new TextComponentTranslation("tooltip.naruto_jutsu_addon.dust_sword").func_150260_c());
      tooltip.add(new TextComponentTranslation("tooltip.naruto_jutsu_addon.dust_sword.controls").func_150260_c());
   }
}
