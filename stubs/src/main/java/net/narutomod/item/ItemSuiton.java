// Stand-in for net.narutomod.item.ItemSuiton: the water-release jutsu item (narutomod:suiton).
package net.narutomod.item;

import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;
import net.narutomod.potion.PotionParalysis;

public class ItemSuiton {
    public static final ItemJutsu.JutsuEnum WATERBULLET = new ItemJutsu.JutsuEnum(0, "water_bullet", 'C', 40.0D, NativeJutsu.strike(8.0F, 20.0D));
    private static final ItemJutsu.JutsuEnum WATER_WALL = new ItemJutsu.JutsuEnum(1, "water_wall", 'C', 40.0D, NativeJutsu.buff(MobEffects.field_76429_m, 100, 1));
    private static final ItemJutsu.JutsuEnum WATER_PRISON = new ItemJutsu.JutsuEnum(2, "water_prison", 'B', 80.0D, NativeJutsu.hex(PotionParalysis.potion, 60, 0, 8.0D));
    private static final ItemJutsu.JutsuEnum WATER_WAVE = new ItemJutsu.JutsuEnum(3, "water_wave", 'B', 70.0D, NativeJutsu.burst(6.0F, 5.0D));
    private static final ItemJutsu.JutsuEnum MIST = new ItemJutsu.JutsuEnum(4, "hidden_mist", 'C', 30.0D, NativeJutsu.hex(MobEffects.field_76440_q, 100, 0, 16.0D));
    private static final ItemJutsu.JutsuEnum WATER_WHIP = new ItemJutsu.JutsuEnum(5, "water_whip", 'C', 30.0D, NativeJutsu.strike(7.0F, 8.0D));
    private static final ItemJutsu.JutsuEnum WATER_SPEAR = new ItemJutsu.JutsuEnum(6, "water_spear", 'B', 60.0D, NativeJutsu.strike(10.0F, 25.0D));
    private static final ItemJutsu.JutsuEnum WATER_HEAL = new ItemJutsu.JutsuEnum(7, "water_heal", 'B', 60.0D, NativeJutsu.buff(MobEffects.field_76428_l, 100, 0));
    private static final ItemJutsu.JutsuEnum RAIN = new ItemJutsu.JutsuEnum(8, "rain_burst", 'C', 40.0D, NativeJutsu.burst(3.0F, 8.0D));
    private static final ItemJutsu.JutsuEnum WATER_WALK = new ItemJutsu.JutsuEnum(9, "water_walk", 'D', 10.0D, NativeJutsu.buff(MobEffects.field_76424_c, 200, 0));
    public static final Item block = new RangedItem(WATERBULLET, WATER_WALL, WATER_PRISON, WATER_WAVE, MIST, WATER_WHIP, WATER_SPEAR, WATER_HEAL, RAIN, WATER_WALK)
            .func_77655_b("suiton").setRegistryName("narutomod", "suiton");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.SUITON, jutsus);
        }
    }
}
