// Stand-in for net.narutomod.item.ItemYoton: the lava-release jutsu item (narutomod:yoton).
package net.narutomod.item;

import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;

public class ItemYoton {
    private static final ItemJutsu.JutsuEnum LAVA_BULLET = new ItemJutsu.JutsuEnum(0, "lava_bullet", 'B', 70.0D, NativeJutsu.fireball(12.0F));
    private static final ItemJutsu.JutsuEnum LAVA_BURST = new ItemJutsu.JutsuEnum(1, "lava_burst", 'B', 80.0D, NativeJutsu.fireBurst(7.0F, 4.0D));
    private static final ItemJutsu.JutsuEnum MAGMA_ARMOR = new ItemJutsu.JutsuEnum(2, "magma_armor", 'C', 40.0D, NativeJutsu.buff(MobEffects.field_76426_n, 600, 0));
    private static final ItemJutsu.JutsuEnum RUBBER_WALL = new ItemJutsu.JutsuEnum(3, "rubber_wall", 'C', 40.0D, NativeJutsu.buff(MobEffects.field_76429_m, 100, 1));
    private static final ItemJutsu.JutsuEnum QUICKLIME = new ItemJutsu.JutsuEnum(4, "quicklime", 'C', 40.0D, NativeJutsu.hex(MobEffects.field_76421_d, 100, 3, 16.0D));
    public static final Item block = new RangedItem(LAVA_BULLET, LAVA_BURST, MAGMA_ARMOR, RUBBER_WALL, QUICKLIME)
            .func_77655_b("yoton").setRegistryName("narutomod", "yoton");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.YOTON, jutsus);
        }
    }
}
