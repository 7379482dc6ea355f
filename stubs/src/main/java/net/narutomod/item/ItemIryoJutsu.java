// Stand-in for net.narutomod.item.ItemIryoJutsu: the medical jutsu item (narutomod:iryojutsu): healing.
package net.narutomod.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.narutomod.procedure.ProcedureUtils;

public class ItemIryoJutsu {
    public static final ItemJutsu.JutsuEnum HEALING = new ItemJutsu.JutsuEnum(0, "healing", 'C', 30.0D, new HealingJutsu());
    private static final ItemJutsu.JutsuEnum CHAKRA_SCALPEL = new ItemJutsu.JutsuEnum(1, "chakra_scalpel", 'B', 40.0D, NativeJutsu.strike(8.0F, 3.0D));
    private static final ItemJutsu.JutsuEnum REGENERATION = new ItemJutsu.JutsuEnum(2, "cell_regeneration", 'A', 100.0D,
            NativeJutsu.buff(MobEffects.field_76428_l, 200, 1));
    public static final Item block = new RangedItem(HEALING, CHAKRA_SCALPEL, REGENERATION)
            .func_77655_b("iryojutsu").setRegistryName("narutomod", "iryojutsu");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.NINJUTSU, jutsus);
        }
    }

    /** Heals the entity the caster looks at within 4 blocks (itself if none) by 4 per point of power. */
    public static class HealingJutsu implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) return false;
            RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, 4.0D, 0.5D, false);
            Entity target = trace == null ? null : trace.field_72308_g;
            return createJutsu(caster, target instanceof EntityLivingBase ? (EntityLivingBase) target : caster, power);
        }

        /** Heals the target; false when it is dead or already whole. */
        public boolean createJutsu(EntityLivingBase caster, EntityLivingBase target, float power) {
            if (!target.func_70089_S() || target.func_110143_aJ() >= target.func_110138_aP()) return false;
            target.func_70691_i(4.0F * power);
            return true;
        }

        @Override
        public float getPowerupDelay() {
            return 20.0F;
        }

        @Override
        public float getMaxPower() {
            return 3.0F;
        }
    }
}
