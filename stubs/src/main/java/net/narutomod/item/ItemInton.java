// Stand-in for net.narutomod.item.ItemInton: the yin-release jutsu item (narutomod:inton): shadow imitation and
// genjutsu.
package net.narutomod.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.narutomod.PlayerTracker;
import net.narutomod.entity.EntityShadowImitation;

public class ItemInton {
    public static final ItemJutsu.JutsuEnum SHADOW_IMITATION = new ItemJutsu.JutsuEnum(0, "shadow_imitation", 'C', 20.0D, new ShadowImitation());
    private static final ItemJutsu.JutsuEnum GENJUTSU = new ItemJutsu.JutsuEnum(1, "genjutsu", 'B', 60.0D, new Genjutsu());
    private static final ItemJutsu.JutsuEnum DARK_FEAR = new ItemJutsu.JutsuEnum(2, "dark_fear", 'C', 30.0D,
            NativeJutsu.hex(MobEffects.field_76437_t, 200, 1, 16.0D));
    public static final Item block = new RangedItem(SHADOW_IMITATION, GENJUTSU, DARK_FEAR)
            .func_77655_b("inton").setRegistryName("narutomod", "inton");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.INTON, jutsus);
        }
    }

    /** Binds the caster's shadow to the living entity it looks at within 20 blocks (held while chakra lasts). */
    private static final class ShadowImitation implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) return false;
            EntityLivingBase target = NativeJutsu.target(caster, 20.0D);
            if (target == null || caster.func_184191_r(target)) return false;
            return caster.field_70170_p.func_72838_d(new EntityShadowImitation.EC(caster, target, SHADOW_IMITATION.chakraUsage));
        }
    }

    /** An illusion on the living entity looked at within 20 blocks: it reels, is slowed and can't see, longer with power. */
    public static class Genjutsu implements ItemJutsu.IJutsuCallback {
        /** Alive, not the caster, targetable, not a team-mate, and (a player) of less battle XP than the caster. */
        public static boolean canTargetBeAffected(EntityLivingBase caster, EntityLivingBase target) {
            if (target == caster || !target.func_70089_S() || !ItemJutsu.canTarget(target) || caster.func_184191_r(target)) return false;
            if (!(target instanceof EntityPlayer)) return true;
            double casterXp = caster instanceof EntityPlayer ? PlayerTracker.getBattleXp((EntityPlayer) caster) : 0.0D;
            return casterXp > PlayerTracker.getBattleXp((EntityPlayer) target);
        }

        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) return false;
            EntityLivingBase target = NativeJutsu.target(caster, 20.0D);
            if (target == null || !canTargetBeAffected(caster, target)) return false;
            int ticks = (int) (60 + 40 * power);
            target.func_70690_d(new PotionEffect(MobEffects.field_76431_k, ticks, 0, false, false));
            target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, ticks, 2, false, false));
            target.func_70690_d(new PotionEffect(MobEffects.field_76440_q, ticks, 0, false, false));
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
