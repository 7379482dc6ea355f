// Stand-in for net.narutomod.item.ItemDoton: the earth-release jutsu item (narutomod:doton).
package net.narutomod.item;

import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;

public class ItemDoton {
    private static final ItemJutsu.JutsuEnum EARTH_SPEAR = new ItemJutsu.JutsuEnum(0, "earth_spear", 'C', 40.0D, NativeJutsu.strike(8.0F, 16.0D));
    private static final ItemJutsu.JutsuEnum EARTH_WALL = new ItemJutsu.JutsuEnum(1, "earth_wall", 'C', 40.0D, NativeJutsu.buff(MobEffects.field_76429_m, 100, 1));
    private static final ItemJutsu.JutsuEnum EARTH_QUAKE = new ItemJutsu.JutsuEnum(2, "earth_quake", 'B', 80.0D, NativeJutsu.burst(6.0F, 5.0D));
    private static final ItemJutsu.JutsuEnum MUD_SWAMP = new ItemJutsu.JutsuEnum(3, "mud_swamp", 'C', 40.0D, NativeJutsu.hex(MobEffects.field_76421_d, 100, 2, 16.0D));
    private static final ItemJutsu.JutsuEnum ROCK_FIST = new ItemJutsu.JutsuEnum(4, "rock_fist", 'D', 20.0D, NativeJutsu.strike(10.0F, 4.0D));
    private static final ItemJutsu.JutsuEnum EARTH_ARMOR = new ItemJutsu.JutsuEnum(5, "earth_armor", 'B', 60.0D, NativeJutsu.buff(MobEffects.field_76429_m, 200, 0));
    private static final ItemJutsu.JutsuEnum ROCK_CANNON = new ItemJutsu.JutsuEnum(6, "rock_cannon", 'A', 120.0D, NativeJutsu.strike(12.0F, 30.0D));
    public static final Item block = new RangedItem(EARTH_SPEAR, EARTH_WALL, EARTH_QUAKE, MUD_SWAMP, ROCK_FIST, EARTH_ARMOR, ROCK_CANNON)
            .func_77655_b("doton").setRegistryName("narutomod", "doton");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.DOTON, jutsus);
        }
    }
}
