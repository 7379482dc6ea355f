// Stand-in for net.narutomod.item.ItemHyoton: the ice-release jutsu item (narutomod:hyoton).
package net.narutomod.item;

import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;
import net.narutomod.potion.PotionParalysis;

public class ItemHyoton {
    private static final ItemJutsu.JutsuEnum ICE_SPEAR = new ItemJutsu.JutsuEnum(0, "ice_spear", 'C', 40.0D, NativeJutsu.strike(9.0F, 20.0D));
    private static final ItemJutsu.JutsuEnum ICE_PRISON = new ItemJutsu.JutsuEnum(1, "ice_prison", 'B', 80.0D, NativeJutsu.hex(PotionParalysis.potion, 60, 0, 12.0D));
    private static final ItemJutsu.JutsuEnum FROST_BURST = new ItemJutsu.JutsuEnum(2, "frost_burst", 'B', 70.0D, NativeJutsu.burst(6.0F, 5.0D));
    private static final ItemJutsu.JutsuEnum ICE_ARMOR = new ItemJutsu.JutsuEnum(3, "ice_armor", 'C', 40.0D, NativeJutsu.buff(MobEffects.field_76429_m, 200, 0));
    public static final Item block = new RangedItem(ICE_SPEAR, ICE_PRISON, FROST_BURST, ICE_ARMOR)
            .func_77655_b("hyoton").setRegistryName("narutomod", "hyoton");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.HYOTON, jutsus);
        }
    }
}
