// Stand-in for net.minecraft.potion.Potion: an effect type, with the attribute modifiers it applies per level.
package net.minecraft.potion;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.util.DamageSource;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Potion extends IForgeRegistryEntry.Impl<Potion> {
    private final Map<IAttribute, AttributeModifier> modifiers = new LinkedHashMap<IAttribute, AttributeModifier>();
    private final boolean isBadEffect;
    private final int liquidColor;
    private String name = "";

    protected Potion(boolean isBadEffect, int liquidColor) {
        this.isBadEffect = isBadEffect;
        this.liquidColor = liquidColor;
    }

    public Potion func_76390_b(String name) {
        this.name = name;
        return this;
    }

    public boolean func_76398_f() {
        return isBadEffect;
    }

    public Potion func_111184_a(IAttribute attribute, String uuid, double amount, int operation) {
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), name, amount, operation));
        return this;
    }

    /** Called every tick while the effect lasts; damage-over-time and healing effects act here. */
    public void func_76394_a(EntityLivingBase entity, int amplifier) {
        // Only three effects act here and every other effect does nothing, whereas Minecraft gives
        // further effects, such as hunger, an action of their own.
        if (this == net.minecraft.init.MobEffects.field_76436_u) {
            if (entity.func_110143_aJ() > 1.0F) entity.func_70097_a(DamageSource.field_76376_m, 1.0F);
        } else if (this == net.minecraft.init.MobEffects.field_76428_l) {
            if (entity.func_110143_aJ() < entity.func_110138_aP()) entity.func_70691_i(1.0F);
        } else if (this == net.minecraft.init.MobEffects.field_82731_v) {
            entity.func_70097_a(DamageSource.field_82727_n, 1.0F);
        }
    }

    /** Whether func_76394_a acts on this tick of the remaining duration. */
    public boolean func_76397_a(int duration, int amplifier) {
        if (this == net.minecraft.init.MobEffects.field_76436_u || this == net.minecraft.init.MobEffects.field_76428_l
                || this == net.minecraft.init.MobEffects.field_82731_v) {
            int interval = (this == net.minecraft.init.MobEffects.field_76428_l ? 50 : 25) >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
        // Every other effect returns false here, whereas Minecraft returns true for hunger on
        // every tick.
        return false;
    }

    public void func_111187_a(EntityLivingBase entity, net.minecraft.entity.ai.attributes.AbstractAttributeMap map, int amplifier) {
        for (Map.Entry<IAttribute, AttributeModifier> entry : modifiers.entrySet()) {
            IAttributeInstance instance = map.func_111151_a(entry.getKey());
            if (instance != null) instance.func_111124_b(entry.getValue());
        }
    }

    public void func_111185_a(EntityLivingBase entity, net.minecraft.entity.ai.attributes.AbstractAttributeMap map, int amplifier) {
        for (Map.Entry<IAttribute, AttributeModifier> entry : modifiers.entrySet()) {
            IAttributeInstance instance = map.func_111151_a(entry.getKey());
            if (instance != null) {
                AttributeModifier m = entry.getValue();
                instance.func_111124_b(m);
                instance.func_111121_a(new AttributeModifier(m.func_111167_a(), name + " " + amplifier,
                        m.func_111164_d() * (amplifier + 1), m.func_111169_c()));
            }
        }
    }

    @Override
    public String toString() {
        return getRegistryName() == null ? name : getRegistryName().func_110623_a();
    }
}
