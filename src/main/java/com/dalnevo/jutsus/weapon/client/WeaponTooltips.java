/*
 * Appends sword skill lines to the tooltip of any stack that has a skill profile: a fixed heading,
 * then the translated name of the skill stored on the stack. The stored skill id is matched
 * against every SwordSkill id, and the default key is used when nothing matches.
 */
package com.dalnevo.jutsus.weapon.client;

import com.dalnevo.jutsus.weapon.skills.SwordSkill;
import com.dalnevo.jutsus.weapon.skills.SwordSkillSystem;

import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Adds sword skill tooltips to weapons that have a skill profile.
 */
@SideOnly(Side.CLIENT)
public final class WeaponTooltips {
    @SubscribeEvent
    public void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (SwordSkillSystem.profileFor(stack) == null) {
            return;
        }

        event.getToolTip().add(TextFormatting.DARK_AQUA
                + I18n.func_135052_a("tooltip.naruto_jutsu_addon.sword_skills"));

        // A stack without a tag yields an empty id, which matches no skill, so the tooltip falls
        // back to the default key below.
        String selected = stack.func_77942_o()
                ? stack.func_77978_p()
                .func_74775_l("NarutoJutsuAddon")
                .func_74775_l("SwordSkills")
                .func_74779_i("Skill")
                : "";
        // The default is shown for an untagged stack, an empty stored id, or an unknown stored id.
        String skillKey = "sword_skill.naruto_jutsu_addon.original";
        for (SwordSkill skill : SwordSkill.values()) {
            if (skill.getId().equals(selected)) {
                skillKey = skill.getTranslationKey();
                break;
            }
        }

        event.getToolTip().add(TextFormatting.AQUA + I18n.func_135052_a(skillKey));
    }
}
