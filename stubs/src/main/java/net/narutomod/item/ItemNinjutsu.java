// Stand-in for net.narutomod.item.ItemNinjutsu: the plain ninjutsu jutsu item (narutomod:ninjutsu).
package net.narutomod.item;

import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;

public class ItemNinjutsu {
    private static final ItemJutsu.JutsuEnum SUBSTITUTION = new ItemJutsu.JutsuEnum(0, "substitution", 'D', 10.0D, NativeJutsu.buff(MobEffects.field_76429_m, 40, 1));
    private static final ItemJutsu.JutsuEnum BODY_FLICKER = new ItemJutsu.JutsuEnum(1, "body_flicker", 'D', 10.0D, NativeJutsu.buff(MobEffects.field_76424_c, 100, 1));
    private static final ItemJutsu.JutsuEnum CHAKRA_STRIKE = new ItemJutsu.JutsuEnum(2, "chakra_strike", 'C', 20.0D, NativeJutsu.strike(6.0F, 16.0D));
    private static final ItemJutsu.JutsuEnum CHAKRA_BURST = new ItemJutsu.JutsuEnum(3, "chakra_burst", 'C', 30.0D, NativeJutsu.burst(5.0F, 4.0D));
    private static final ItemJutsu.JutsuEnum CHAKRA_STRENGTH = new ItemJutsu.JutsuEnum(4, "chakra_strength", 'C', 25.0D, NativeJutsu.buff(MobEffects.field_76420_g, 200, 0));
    private static final ItemJutsu.JutsuEnum CHAKRA_LEAP = new ItemJutsu.JutsuEnum(5, "chakra_leap", 'D', 10.0D, NativeJutsu.buff(MobEffects.field_76430_j, 100, 2));
    private static final ItemJutsu.JutsuEnum MIND_SHOCK = new ItemJutsu.JutsuEnum(6, "mind_shock", 'C', 30.0D, NativeJutsu.hex(MobEffects.field_76431_k, 100, 0, 16.0D));
    private static final ItemJutsu.JutsuEnum BLINDING_FLASH = new ItemJutsu.JutsuEnum(7, "blinding_flash", 'C', 30.0D, NativeJutsu.hex(MobEffects.field_76440_q, 60, 0, 16.0D));
    private static final ItemJutsu.JutsuEnum CHAKRA_DRAIN = new ItemJutsu.JutsuEnum(8, "chakra_weakening", 'B', 50.0D, NativeJutsu.hex(MobEffects.field_76437_t, 200, 0, 16.0D));
    private static final ItemJutsu.JutsuEnum HEALING_BREATH = new ItemJutsu.JutsuEnum(9, "healing_breath", 'B', 60.0D, NativeJutsu.buff(MobEffects.field_76428_l, 100, 1));
    private static final ItemJutsu.JutsuEnum IRON_SKIN = new ItemJutsu.JutsuEnum(10, "iron_skin", 'B', 60.0D, NativeJutsu.buff(MobEffects.field_76429_m, 200, 0));
    private static final ItemJutsu.JutsuEnum FLAME_WARD = new ItemJutsu.JutsuEnum(11, "flame_ward", 'C', 20.0D, NativeJutsu.buff(MobEffects.field_76426_n, 300, 0));
    private static final ItemJutsu.JutsuEnum CHAKRA_MARK = new ItemJutsu.JutsuEnum(12, "chakra_mark", 'D', 10.0D, NativeJutsu.hex(MobEffects.field_188423_x, 400, 0, 32.0D));
    public static final Item block = new RangedItem(SUBSTITUTION, BODY_FLICKER, CHAKRA_STRIKE, CHAKRA_BURST, CHAKRA_STRENGTH, CHAKRA_LEAP, MIND_SHOCK, BLINDING_FLASH, CHAKRA_DRAIN, HEALING_BREATH, IRON_SKIN, FLAME_WARD, CHAKRA_MARK)
            .func_77655_b("ninjutsu").setRegistryName("narutomod", "ninjutsu");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.NINJUTSU, jutsus);
        }
    }
}
