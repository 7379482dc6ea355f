/*
 * Forge GUI handler that turns a GUI id into the teaching-scroll screen for the matching addon
 * jutsu: the server side builds the container and the client side the window, both from the same
 * definition. An id with no definition yields null on either side, so nothing opens.
 */
package com.dalnevo.jutsus.gui;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class AddonGuiHandler implements IGuiHandler {
    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        AddonJutsuDefinition definition = AddonJutsuDefinition.byGuiId(id);
        return definition == null ? null : new ElementalTeachingScrollGui.GuiContainerMod(world, x, y, z, player, definition);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        AddonJutsuDefinition definition = AddonJutsuDefinition.byGuiId(id);
        return definition == null ? null : new ElementalTeachingScrollGui.GuiWindow(world, x, y, z, player, definition);
    }
}
