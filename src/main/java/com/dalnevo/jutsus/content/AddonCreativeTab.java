/*
 * Defines the one creative tab for the addon's items, with a search bar enabled and its ItemStack
 * built from the Earth Dragon teaching scroll.
 */
package com.dalnevo.jutsus.content;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class AddonCreativeTab extends CreativeTabs {
  public static final AddonCreativeTab INSTANCE = new AddonCreativeTab();

  private AddonCreativeTab() {
    super("naruto_jutsu_addon.jutsus");
    this.func_78025_a("item_search.png");
  }

  @SideOnly(Side.CLIENT)
  @Override
  public ItemStack func_78016_d() {
    Item scroll = ModItems.getScroll(AddonJutsuDefinition.EARTH_DRAGON);
    // getScroll returns null when full content is off or the Earth Dragon definition is disabled,
    // so a vanilla item is used instead.
    return new ItemStack(scroll == null ? Items.field_151121_aF : scroll);
  }

  @SideOnly(Side.CLIENT)
  @Override
  public boolean hasSearchBar() {
    return true;
  }
}
