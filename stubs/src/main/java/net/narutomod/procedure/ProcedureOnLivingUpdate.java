// Stand-in for net.narutomod.procedure.ProcedureOnLivingUpdate: per-entity states kept across living updates
// (untargetable for some ticks, no-clip).
package net.narutomod.procedure;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class ProcedureOnLivingUpdate {
    private static final String UNTARGETABLE_KEY = "UntargetableUntil";

    /** Jutsus can't aim at the entity for the next ticks; 0 ends it. */
    public static void setUntargetable(EntityLivingBase entity, int ticks) {
        if (ticks <= 0) {
            entity.getEntityData().func_82580_o(UNTARGETABLE_KEY);
        } else {
            entity.getEntityData().func_74772_a(UNTARGETABLE_KEY, entity.field_70170_p.func_82737_E() + ticks);
        }
    }

    /** Host plumbing: read by ItemJutsu.canTarget. */
    public static boolean isUntargetable(EntityLivingBase entity) {
        return entity.getEntityData().func_74763_f(UNTARGETABLE_KEY) > entity.field_70170_p.func_82737_E();
    }

    public static void setNoClip(EntityPlayer player, boolean noClip) {
        player.field_70145_X = noClip;
    }
}
