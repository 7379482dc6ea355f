// Stand-in for net.narutomod.gui.GuiNinjaScroll: the jutsu-teaching scroll GUI; a server container that hands
// pressed buttons to handleButtonAction, and its window (drawn by nothing here).
package net.narutomod.gui;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;

public class GuiNinjaScroll {
    public static class GuiContainerMod extends Container {
        protected final World world;
        protected final int x;
        protected final int y;
        protected final int z;
        protected final EntityPlayer entity;

        public GuiContainerMod(World world, int x, int y, int z, EntityPlayer entity, int guiId) {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
            this.entity = entity;
        }

        /** A button of the window was pressed. */
        protected void handleButtonAction(EntityPlayer entity, int buttonID) {
        }

        @Override
        public boolean func_75140_a(EntityPlayer player, int id) {
            handleButtonAction(player, id);
            return true;
        }
    }

    public static class GuiWindow extends GuiContainer {
        public GuiWindow(GuiContainerMod container) {
            super(container);
        }
    }
}
