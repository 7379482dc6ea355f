// Stand-in for net.minecraft.inventory.Container: the server half of an open GUI.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;

public abstract class Container {

    public void func_75142_b() {
    }

    /** A button of the GUI was pressed; false when the container ignores it. */
    public boolean func_75140_a(EntityPlayer player, int id) {
        return false;
    }

}
