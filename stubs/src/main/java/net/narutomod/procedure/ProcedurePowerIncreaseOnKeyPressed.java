// Stand-in for net.narutomod.procedure.ProcedurePowerIncreaseOnKeyPressed: the jutsu switch key; selects the
// next enabled jutsu on the jutsu item held in the main hand.
package net.narutomod.procedure;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.narutomod.item.ItemJutsu;

public class ProcedurePowerIncreaseOnKeyPressed {
    /** Dependencies: "entity", the player who pressed the key. */
    public static void executeProcedure(Map<String, Object> dependencies) {
        Object entity = dependencies.get("entity");
        if (!(entity instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) entity;
        ItemStack stack = player.func_184614_ca();
        if (!stack.func_190926_b() && stack.func_77973_b() instanceof ItemJutsu.Base) {
            ItemJutsu.Base item = (ItemJutsu.Base) stack.func_77973_b();
            item.switchNextJutsu(stack, player);
        }
    }
}
