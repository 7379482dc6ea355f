// Stand-in for net.narutomod.item.ItemFuton: the wind-release jutsu item (narutomod:futon).
package net.narutomod.item;

import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;

public class ItemFuton {
    private static final ItemJutsu.JutsuEnum WIND_BLADE = new ItemJutsu.JutsuEnum(0, "wind_blade", 'C', 40.0D, NativeJutsu.strike(8.0F, 16.0D));
    private static final ItemJutsu.JutsuEnum GALE = new ItemJutsu.JutsuEnum(1, "gale", 'C', 40.0D, NativeJutsu.burst(5.0F, 5.0D));
    private static final ItemJutsu.JutsuEnum WIND_SHIELD = new ItemJutsu.JutsuEnum(2, "wind_shield", 'C', 40.0D, NativeJutsu.buff(MobEffects.field_76429_m, 100, 0));
    private static final ItemJutsu.JutsuEnum VACUUM_BULLET = new ItemJutsu.JutsuEnum(3, "vacuum_bullet", 'B', 70.0D, NativeJutsu.strike(10.0F, 30.0D));
    private static final ItemJutsu.JutsuEnum WIND_STEP = new ItemJutsu.JutsuEnum(4, "wind_step", 'D', 10.0D, NativeJutsu.buff(MobEffects.field_76424_c, 100, 1));
    private static final ItemJutsu.JutsuEnum PRESSURE_WAVE = new ItemJutsu.JutsuEnum(5, "pressure_wave", 'C', 30.0D, NativeJutsu.hex(MobEffects.field_76421_d, 100, 1, 16.0D));
    public static final Item block = new RangedItem(WIND_BLADE, GALE, WIND_SHIELD, VACUUM_BULLET, WIND_STEP, PRESSURE_WAVE)
            .func_77655_b("futon").setRegistryName("narutomod", "futon");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.FUTON, jutsus);
        }
    }
}
