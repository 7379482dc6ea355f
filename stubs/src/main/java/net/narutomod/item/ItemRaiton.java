// Stand-in for net.narutomod.item.ItemRaiton: the lightning-release jutsu item (narutomod:raiton).
package net.narutomod.item;

import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;
import net.narutomod.potion.PotionParalysis;

public class ItemRaiton {
    private static final ItemJutsu.JutsuEnum LIGHTNING_BOLT = new ItemJutsu.JutsuEnum(0, "lightning_bolt", 'C', 40.0D, NativeJutsu.strike(9.0F, 20.0D));
    private static final ItemJutsu.JutsuEnum LIGHTNING_ARMOR = new ItemJutsu.JutsuEnum(1, "lightning_armor", 'B', 80.0D, NativeJutsu.buff(MobEffects.field_76424_c, 200, 1));
    private static final ItemJutsu.JutsuEnum THUNDER_BURST = new ItemJutsu.JutsuEnum(2, "thunder_burst", 'B', 80.0D, NativeJutsu.burst(7.0F, 5.0D));
    private static final ItemJutsu.JutsuEnum LIGHTNING_STUN = new ItemJutsu.JutsuEnum(3, "lightning_stun", 'C', 50.0D, NativeJutsu.hex(PotionParalysis.potion, 40, 0, 16.0D));
    private static final ItemJutsu.JutsuEnum LIGHTNING_BLADE = new ItemJutsu.JutsuEnum(4, "lightning_blade", 'A', 120.0D, NativeJutsu.strike(12.0F, 4.0D));
    private static final ItemJutsu.JutsuEnum STORM_CHARGE = new ItemJutsu.JutsuEnum(5, "storm_charge", 'D', 20.0D, NativeJutsu.buff(MobEffects.field_76422_e, 200, 1));
    private static final ItemJutsu.JutsuEnum THUNDER_CLAP = new ItemJutsu.JutsuEnum(6, "thunder_clap", 'C', 30.0D, NativeJutsu.hex(MobEffects.field_76431_k, 100, 0, 12.0D));
    public static final Item block = new RangedItem(LIGHTNING_BOLT, LIGHTNING_ARMOR, THUNDER_BURST, LIGHTNING_STUN, LIGHTNING_BLADE, STORM_CHARGE, THUNDER_CLAP)
            .func_77655_b("raiton").setRegistryName("narutomod", "raiton");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.RAITON, jutsus);
        }
    }
}
