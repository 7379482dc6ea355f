// Stand-in for net.narutomod.item.ItemBakuton: the explosion-release jutsu item (narutomod:bakuton).
package net.narutomod.item;

import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;

public class ItemBakuton {
    private static final ItemJutsu.JutsuEnum EXPLOSIVE_CLAY = new ItemJutsu.JutsuEnum(0, "explosive_clay", 'B', 70.0D, NativeJutsu.fireball(10.0F));
    private static final ItemJutsu.JutsuEnum LAND_MINE = new ItemJutsu.JutsuEnum(1, "land_mine", 'B', 80.0D, NativeJutsu.burst(8.0F, 4.0D));
    private static final ItemJutsu.JutsuEnum BLAST_SHIELD = new ItemJutsu.JutsuEnum(2, "blast_shield", 'C', 40.0D, NativeJutsu.buff(MobEffects.field_76429_m, 100, 1));
    public static final Item block = new RangedItem(EXPLOSIVE_CLAY, LAND_MINE, BLAST_SHIELD)
            .func_77655_b("bakuton").setRegistryName("narutomod", "bakuton");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.BAKUTON, jutsus);
        }
    }
}
