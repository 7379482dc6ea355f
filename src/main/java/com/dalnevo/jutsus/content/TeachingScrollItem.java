/*
 * Implements a teaching scroll item tied to one AddonJutsuDefinition. Its registry and translation
 * names come from the definition's scrollId. Its tooltip adds a translated line carrying the
 * definition's rank, and using it opens the GUI whose id the definition holds.
 */
package com.dalnevo.jutsus.content;

import com.dalnevo.jutsus.NarutoJutsuAddon;

import java.util.List;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

public final class TeachingScrollItem extends Item {
  private final AddonJutsuDefinition definition;

  /**
   * Package-private, so construction stays within this package, as ModItems does.
   */
  TeachingScrollItem(AddonJutsuDefinition definition) {
    this.definition = definition;
    this.setRegistryName("naruto_jutsu_addon", definition.scrollId());
    this.func_77655_b("naruto_jutsu_addon." + definition.scrollId());
    // A disabled definition gets a null tab.
    this.func_77637_a(definition.enabled ? AddonCreativeTab.INSTANCE : null);
    this.func_77656_e(1);
    this.func_77625_d(1);
  }

  public AddonJutsuDefinition getDefinition() {
    return this.definition;
  }

  @Override
  public void func_77624_a(
      ItemStack stack, World world, List<String> tooltip, ITooltipFlag advanced) {
    super.func_77624_a(stack, world, tooltip, advanced);
    // The rank char is passed as the only format argument of the translation key.
    tooltip.add(
        new TextComponentTranslation(
                "tooltip.naruto_jutsu_addon.teaching_scroll", Character.toString(this.definition.rank))
            .func_150260_c());
  }

  @Override
  public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
    // A disabled scroll fails, hands back the held stack and opens no GUI.
    if (!this.definition.enabled) {
      return new ActionResult<ItemStack>(EnumActionResult.FAIL, player.func_184586_b(hand));
    }
    ActionResult<ItemStack> result = super.func_77659_a(world, player, hand);
    // The int casts truncate toward zero. For example, a player at x = -3.7 passes -3, not -4.
    player.openGui(
        NarutoJutsuAddon.instance,
        this.definition.guiId,
        world,
        (int) player.field_70165_t,
        (int) player.field_70163_u,
        (int) player.field_70161_v);
    return result;
  }
}
