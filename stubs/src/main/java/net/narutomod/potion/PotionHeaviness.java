// Stand-in for net.narutomod.potion.PotionHeaviness: the affected entity is slowed (15% per level, down to a stop)
// and pressed to the ground.
package net.narutomod.potion;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;

public class PotionHeaviness extends Potion {
    public static Potion potion = new PotionHeaviness();

    private PotionHeaviness() {
        super(true, 0x404040);
        this.func_76390_b("effect.heaviness");
        this.setRegistryName("narutomod", "heaviness");
    }

    @Override
    public boolean func_76397_a(int duration, int amplifier) {
        return true;
    }

    @Override
    public void func_76394_a(EntityLivingBase entity, int amplifier) {
        double keep = Math.max(0.0D, 1.0D - 0.15D * (amplifier + 1));
        entity.field_70159_w *= keep;
        entity.field_70179_y *= keep;
        entity.field_70701_bs *= (float) keep;
        entity.field_70702_br *= (float) keep;
        if (entity.field_70181_x > 0.0D) entity.field_70181_x = 0.0D;
        entity.field_70181_x -= 0.02D * (amplifier + 1);
    }
}
