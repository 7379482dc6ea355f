// Stand-in for net.narutomod.procedure.ProcedureRenderView: a tint of a player's view; nothing is drawn here.
package net.narutomod.procedure;

import net.minecraft.entity.player.EntityPlayer;

public class ProcedureRenderView {
    public static void sendToPlayer(EntityPlayer player, int fadeIn, int duration, float red, float green, float blue, float alpha) {
    }
}
