// Stand-in for net.narutomod.item.ItemJinton: the dust-release jutsu item (narutomod:jinton).
package net.narutomod.item;

import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;

public class ItemJinton {
    private static final ItemJutsu.JutsuEnum DUST_PARTICLE = new ItemJutsu.JutsuEnum(0, "dust_particle", 'S', 300.0D, NativeJutsu.strike(20.0F, 20.0D));
    private static final ItemJutsu.JutsuEnum DUST_WALL = new ItemJutsu.JutsuEnum(1, "dust_wall", 'A', 150.0D, NativeJutsu.buff(MobEffects.field_76429_m, 200, 2));
    public static final Item block = new RangedItem(DUST_PARTICLE, DUST_WALL)
            .func_77655_b("jinton").setRegistryName("narutomod", "jinton");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.JINTON, jutsus);
        }
    }
}
