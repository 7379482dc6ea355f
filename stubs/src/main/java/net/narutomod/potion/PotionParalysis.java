// Stand-in for net.narutomod.potion.PotionParalysis: the affected entity can't move (its motion is zeroed every
// tick, falling excepted).
package net.narutomod.potion;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;

public class PotionParalysis extends Potion {
    public static Potion potion = new PotionParalysis();

    private PotionParalysis() {
        super(true, 0x808080);
        this.func_76390_b("effect.paralysis");
        this.setRegistryName("narutomod", "paralysis");
    }

    @Override
    public boolean func_76397_a(int duration, int amplifier) {
        return true;
    }

    @Override
    public void func_76394_a(EntityLivingBase entity, int amplifier) {
        entity.field_70159_w = 0.0D;
        entity.field_70179_y = 0.0D;
        if (entity.field_70181_x > 0.0D) entity.field_70181_x = 0.0D;
        entity.field_70701_bs = 0.0F;
        entity.field_70702_br = 0.0F;
    }
}
