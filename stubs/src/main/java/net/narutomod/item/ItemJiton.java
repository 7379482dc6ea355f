// Stand-in for net.narutomod.item.ItemJiton: the magnet-release jutsu item (narutomod:jiton) and its sand types
// (the stack's sand type is kept in its NBT under SandType, SAND when absent).
package net.narutomod.item;

import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.narutomod.potion.PotionParalysis;

public class ItemJiton {
    private static final ItemJutsu.JutsuEnum SAND_COFFIN = new ItemJutsu.JutsuEnum(0, "sand_coffin", 'B', 80.0D, NativeJutsu.hex(PotionParalysis.potion, 60, 0, 16.0D));
    private static final ItemJutsu.JutsuEnum SAND_SHIELD = new ItemJutsu.JutsuEnum(1, "sand_shield", 'C', 40.0D, NativeJutsu.buff(MobEffects.field_76429_m, 100, 1));
    private static final ItemJutsu.JutsuEnum SAND_SPIKE = new ItemJutsu.JutsuEnum(2, "sand_spike", 'C', 40.0D, NativeJutsu.strike(8.0F, 16.0D));
    private static final ItemJutsu.JutsuEnum SAND_STORM = new ItemJutsu.JutsuEnum(3, "sand_storm", 'B', 70.0D, NativeJutsu.burst(5.0F, 6.0D));
    private static final ItemJutsu.JutsuEnum IRON_SAND_DRIZZLE = new ItemJutsu.JutsuEnum(4, "iron_sand_drizzle", 'A', 120.0D, NativeJutsu.strike(10.0F, 25.0D));
    private static final ItemJutsu.JutsuEnum SAND_BLIND = new ItemJutsu.JutsuEnum(5, "sand_blind", 'C', 30.0D, NativeJutsu.hex(MobEffects.field_76440_q, 100, 0, 16.0D));
    public static final Item block = new RangedItem(SAND_COFFIN, SAND_SHIELD, SAND_SPIKE, SAND_STORM, IRON_SAND_DRIZZLE, SAND_BLIND)
            .func_77655_b("jiton").setRegistryName("narutomod", "jiton");

    /** The sand type of a jiton stack. */
    public static Type getSandType(ItemStack stack) {
        return stack.func_77942_o() ? Type.getTypeFromId(stack.func_77978_p().func_74762_e("SandType")) : Type.SAND;
    }

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.JITON, jutsus);
        }
    }

    public enum Type {
        SAND(0, 0xFFD8C38A), IRON(1, 0xFF3A3A3A), GOLD(2, 0xFFE5B80B);

        private final int id;
        private final int color;

        Type(int id, int color) {
            this.id = id;
            this.color = color;
        }

        public int getID() {
            return id;
        }

        public int getColor() {
            return color;
        }

        /** SAND for an unknown id. */
        public static Type getTypeFromId(int id) {
            for (Type type : values()) {
                if (type.id == id) return type;
            }
            return SAND;
        }
    }
}
