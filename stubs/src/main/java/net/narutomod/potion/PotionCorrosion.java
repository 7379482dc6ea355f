// Stand-in for net.narutomod.potion.PotionCorrosion: the affected entity is eaten away (1 damage every 40 ticks,
// twice as often per level), whatever its armour.
package net.narutomod.potion;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;
import net.minecraft.util.DamageSource;

public class PotionCorrosion extends Potion {
    public static Potion potion = new PotionCorrosion();
    private static final DamageSource CORROSION = new DamageSource("corrosion").func_76348_h();

    private PotionCorrosion() {
        super(true, 0x6b8e23);
        this.func_76390_b("effect.corrosion");
        this.setRegistryName("narutomod", "corrosion");
    }

    @Override
    public boolean func_76397_a(int duration, int amplifier) {
        int interval = 40 >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }

    @Override
    public void func_76394_a(EntityLivingBase entity, int amplifier) {
        entity.func_70097_a(CORROSION, 1.0F);
    }
}
