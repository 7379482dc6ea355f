// Stand-in for net.minecraft.init.MobEffects: the vanilla potions.
package net.minecraft.init;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class MobEffects {
    public static final Potion field_76424_c = make("speed", false).func_111184_a(SharedMonsterAttributes.field_111263_d, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2D, 2);
    public static final Potion field_76421_d = make("slowness", true).func_111184_a(SharedMonsterAttributes.field_111263_d, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15D, 2);
    public static final Potion field_76422_e = make("haste", false);
    public static final Potion field_76419_f = make("mining_fatigue", true);
    public static final Potion field_76420_g = make("strength", false).func_111184_a(SharedMonsterAttributes.field_111264_e, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", 3.0D, 0);
    public static final Potion field_76430_j = make("jump_boost", false);
    public static final Potion field_76431_k = make("nausea", true);
    public static final Potion field_76428_l = make("regeneration", false);
    public static final Potion field_76429_m = make("resistance", false);
    public static final Potion field_76426_n = make("fire_resistance", false);
    public static final Potion field_76440_q = make("blindness", true);
    public static final Potion field_76437_t = make("weakness", true).func_111184_a(SharedMonsterAttributes.field_111264_e, "22653B89-116E-49DC-9B6B-9971489B5BE5", -4.0D, 0);
    public static final Potion field_76436_u = make("poison", true);
    public static final Potion field_82731_v = make("wither", true);
    public static final Potion field_188423_x = make("glowing", true);

    /**
     * Every effect here gets liquid colour 0 and no icon, and haste and mining fatigue get no
     * attack-speed modifier, unlike the game's effects.
     */
    private static Potion make(String name, boolean bad) {
        Potion potion = new Potion(bad, 0) {
        }.func_76390_b("effect." + name);
        potion.setRegistryName(new ResourceLocation("minecraft", name));
        ForgeRegistries.POTIONS.register(potion);
        return potion;
    }
}
