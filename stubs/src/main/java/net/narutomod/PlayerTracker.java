// Stand-in for net.narutomod.PlayerTracker: a player's battle XP (gained by dealing damage, kept in the
// player's persistent data under BattleXp); a player with any battle XP is a ninja.
package net.narutomod;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class PlayerTracker {
    static final String BATTLE_XP_KEY = "BattleXp";

    public static double getBattleXp(EntityPlayer player) {
        return player.getEntityData().func_74769_h(BATTLE_XP_KEY);
    }

    public static boolean isNinja(EntityPlayer player) {
        return getBattleXp(player) > 0.0D;
    }

    /** A player who hurts another living entity gains the damage dealt as battle XP. */
    static final class Listener {
        @SubscribeEvent
        public void onHurt(LivingHurtEvent event) {
            if (event.getSource().func_76346_g() instanceof EntityPlayer && event.getSource().func_76346_g() != event.getEntityLiving()
                    && !event.getEntityLiving().field_70170_p.field_72995_K && event.getAmount() > 0.0F) {
                EntityPlayer player = (EntityPlayer) event.getSource().func_76346_g();
                player.getEntityData().func_74780_a(BATTLE_XP_KEY, getBattleXp(player) + event.getAmount());
            }
        }
    }
}
