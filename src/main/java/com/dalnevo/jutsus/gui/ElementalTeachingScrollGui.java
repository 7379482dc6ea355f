/*
 * Screens for the addon's elemental teaching scrolls, built on the base mod's ninja scroll
 * screens. The client window draws the element icon and the jutsu title. The container handles the
 * learn button on the server: it finds the matching scroll in a hand, learns the jutsu, spends one
 * scroll and grants the first-jutsu advancement. Both classes carry the same definition, which
 * selects the scroll item, icon and title.
 */
package com.dalnevo.jutsus.gui;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.content.ModItems;
import com.dalnevo.jutsus.integration.ElementalJutsuExtension;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.narutomod.gui.GuiNinjaScroll;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class ElementalTeachingScrollGui {
    private ElementalTeachingScrollGui() {
    }

    public static final class GuiContainerMod extends GuiNinjaScroll.GuiContainerMod {
        private final AddonJutsuDefinition definition;

        public GuiContainerMod(World world, int x, int y, int z, EntityPlayer player, AddonJutsuDefinition definition) {
            super(world, x, y, z, player, definition.guiId);
            this.definition = definition;
        }

        protected void handleButtonAction(EntityPlayer entity, int buttonID) {
            // Acts only for button 0, only on the server, and only while the block at the screen's
            // stored position is loaded.
            if (buttonID == 0 && !entity.field_70170_p.field_72995_K && entity.field_70170_p.func_175667_e(new BlockPos(this.x, this.y, this.z))) {
                ItemStack heldStack = ElementalTeachingScrollGui.findHeldScroll(entity, this.definition);
                if (heldStack.func_190926_b()) {
                    return;
                }
                // A null result from learn stops here before the scroll is spent, so a failed
                // learn costs nothing.
                if (ElementalJutsuExtension.learn(entity, this.definition) == null) {
                    return;
                }
                // One item is taken from the very stack that was found, whether in the main hand
                // or the off hand.
                heldStack.func_190918_g(1);
                if (entity instanceof EntityPlayerMP) {
                    EntityPlayerMP player = (EntityPlayerMP)entity;
                    // The check means repeat learns do not grant the advancement again.
                    if (!ProcedureUtils.advancementAchieved(player, "narutomod:learned_1st_jutsu")) {
                        ProcedureUtils.grantAdvancement(player, "narutomod:learned_1st_jutsu", true);
                    }
                }
            }
        }
    }

    /**
     * Checks the main hand before the off hand and returns the shared empty stack when neither
     * holds this definition's scroll; the caller treats that as nothing to do.
     */
    private static ItemStack findHeldScroll(EntityPlayer player, AddonJutsuDefinition definition) {
        ItemStack heldStack = player.func_184614_ca();
        if (!heldStack.func_190926_b() && heldStack.func_77973_b() == ModItems.getScroll(definition)) {
            return heldStack;
        }
        heldStack = player.func_184592_cb();
        if (!heldStack.func_190926_b() && heldStack.func_77973_b() == ModItems.getScroll(definition)) {
            return heldStack;
        }
        return ItemStack.field_190927_a;
    }

    @SideOnly(Side.CLIENT)
    public static final class GuiWindow extends GuiNinjaScroll.GuiWindow {
        private final AddonJutsuDefinition definition;

        public GuiWindow(World world, int x, int y, int z, EntityPlayer player, AddonJutsuDefinition definition) {
            // The window creates its own container from the same arguments instead of receiving
            // one.
            super(new GuiContainerMod(world, x, y, z, player, definition));
            this.definition = definition;
        }

        @Override
        protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
            super.func_146976_a(partialTicks, mouseX, mouseY);
            this.field_146297_k.field_71446_o.func_110577_a(new ResourceLocation(this.definition.natureTexture));
            // Draws the definition's element texture as a 48x48 square at 89,49 from the panel's
            // top-left corner; the second icon sits at the left edge, 108 down.
            func_146110_a(this.field_147003_i + 89, this.field_147009_r + 49, 0.0F, 0.0F, 48, 48, 48.0F, 48.0F);
            this.field_146297_k.field_71446_o.func_110577_a(new ResourceLocation("narutomod:textures/wei_.png"));
            func_146110_a(this.field_147003_i, this.field_147009_r + 108, 0.0F, 0.0F, 48, 48, 48.0F, 48.0F);
        }

        protected void func_146979_b(int mouseX, int mouseY) {
            ItemJutsu.JutsuEnum jutsu = ElementalJutsuExtension.getJutsu(this.definition);
            // Falls back to the definition's translation key when the extension returns no jutsu
            // for it, so a title still shows.
            String title = jutsu == null ? new TextComponentTranslation(this.definition.translationKey(), new Object[0]).func_150261_e() : jutsu.getName();
            // Drawn at 38,13 in opaque black (0xFF000000).
            this.field_146289_q.func_78276_b(title, 38, 13, -16777216);
        }
    }
}
