// Stand-in for net.narutomod.potion.PotionParalysis: the affected entity can't move (no walking speed, its motion
// is zeroed every tick, falling excepted).
package net.narutomod.potion;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.potion.Potion;

public class PotionParalysis extends Potion {
    public static Potion potion = new PotionParalysis();

    private PotionParalysis() {
        super(true, 0x808080);
        this.func_76390_b("effect.paralysis");
        this.setRegistryName("narutomod", "paralysis");
        // walking speed drops to nothing, so a mob's own steering can't move it either
        this.func_111184_a(SharedMonsterAttributes.field_111263_d, "5c0e4f5e-2a1b-4c7d-9e3f-6a8b0c1d2e3f", -1.0D, 2);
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
