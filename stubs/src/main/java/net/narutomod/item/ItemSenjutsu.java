// Stand-in for net.narutomod.item.ItemSenjutsu: the sage jutsu item (narutomod:senjutsu). Sage mode is a toggle
// jutsu kept as the player's persistent data flag SageModeActivated; the sage type (toad, snake, slug) is kept in
// the stack's NBT under SageType (TOAD when absent) and is taught by a sage animal (see SageMode).
package net.narutomod.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextComponentString;
import net.narutomod.entity.EntityGamabunta;
import net.narutomod.entity.EntitySlug;
import net.narutomod.entity.EntitySummonAnimal;
import net.narutomod.entity.EntityToadFukasaku;
import net.narutomod.entity.EntityToadShima;

public class ItemSenjutsu {
    private static final String SAGE_MODE_KEY = "SageModeActivated";
    private static final String SAGE_TYPE_KEY = "SageType";
    private static final ItemJutsu.JutsuEnum SAGE_MODE = new ItemJutsu.JutsuEnum(0, "sage_mode", 'A', 200.0D, new SageMode());
    private static final ItemJutsu.JutsuEnum NATURE_STRIKE = new ItemJutsu.JutsuEnum(1, "nature_strike", 'B', 80.0D, NativeJutsu.strike(12.0F, 20.0D));
    private static final ItemJutsu.JutsuEnum NATURE_BURST = new ItemJutsu.JutsuEnum(2, "nature_burst", 'A', 120.0D, NativeJutsu.burst(10.0F, 6.0D));
    private static final ItemJutsu.JutsuEnum SAGE_STRENGTH = new ItemJutsu.JutsuEnum(3, "sage_strength", 'B', 60.0D,
            NativeJutsu.buff(MobEffects.field_76420_g, 400, 1));
    private static final ItemJutsu.JutsuEnum SAGE_SENSE = new ItemJutsu.JutsuEnum(4, "sage_sense", 'C', 30.0D,
            NativeJutsu.hex(MobEffects.field_188423_x, 600, 0, 40.0D));
    private static final ItemJutsu.JutsuEnum SAGE_LEAP = new ItemJutsu.JutsuEnum(5, "sage_leap", 'C', 30.0D, NativeJutsu.buff(MobEffects.field_76430_j, 200, 3));
    public static final Item block = new RangedItem(SAGE_MODE, NATURE_STRIKE, NATURE_BURST, SAGE_STRENGTH, SAGE_SENSE, SAGE_LEAP)
            .func_77655_b("senjutsu").setRegistryName("narutomod", "senjutsu");

    public static boolean isSageModeActivated(EntityPlayer player) {
        return player.getEntityData().func_74767_n(SAGE_MODE_KEY);
    }

    public enum Type {
        TOAD, SNAKE, SLUG;
    }

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.SENJUTSU, jutsus);
        }

        public Type getSageType(ItemStack stack) {
            if (stack.func_77942_o()) {
                String name = stack.func_77978_p().func_74779_i(SAGE_TYPE_KEY);
                for (Type type : Type.values()) {
                    if (type.name().equals(name)) return type;
                }
            }
            return Type.TOAD;
        }
    }

    /**
     * Switches the player's sage mode on (and off again at no cost). Switched on within 8 blocks of a sage animal (a
     * toad, snake or slug), the nearest one teaches its sage type: the stack keeps it from then on.
     */
    private static final class SageMode implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (!(caster instanceof EntityPlayer) || caster.field_70170_p.field_72995_K) return false;
            boolean on = !isSageModeActivated((EntityPlayer) caster);
            if (on) {
                Entity teacher = null;
                for (EntitySummonAnimal.EntityCustom animal : caster.field_70170_p.func_72872_a(EntitySummonAnimal.EntityCustom.class,
                        caster.func_174813_aQ().func_186662_g(8.0D))) {
                    if (type(animal) != null && (teacher == null || caster.func_70068_e(animal) < caster.func_70068_e(teacher))) teacher = animal;
                }
                if (teacher != null) ItemJutsu.tag(stack).func_74778_a(SAGE_TYPE_KEY, type(teacher).name());
            }
            set((EntityPlayer) caster, on);
            return on;
        }

        private static Type type(Entity animal) {
            if (animal instanceof EntityGamabunta.EntityCustom || animal instanceof EntityToadFukasaku.EntityCustom
                    || animal instanceof EntityToadShima.EntityCustom) return Type.TOAD;
            if (animal instanceof ItemSummoningContract.EntityGenericSnake) return Type.SNAKE;
            return animal instanceof EntitySlug.EntityCustom ? Type.SLUG : null;
        }

        @Override
        public boolean isActivated(EntityLivingBase entity) {
            return entity instanceof EntityPlayer && isSageModeActivated((EntityPlayer) entity);
        }

        @Override
        public void deactivate(EntityLivingBase entity) {
            if (entity instanceof EntityPlayer) set((EntityPlayer) entity, false);
        }

        private static void set(EntityPlayer player, boolean on) {
            if (on) {
                player.getEntityData().func_74757_a(SAGE_MODE_KEY, true);
            } else {
                player.getEntityData().func_82580_o(SAGE_MODE_KEY);
            }
            player.func_146105_b(new TextComponentString("Sage Mode: " + (on ? "ON" : "OFF")), true);
        }
    }
}
