package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.narutomod.item.ItemJutsu;

/**
 * Holder of Paper Intangibility. Its definition is disabled, so its index resolves to 0 and the
 * jutsu is never appended to a host item; its callback casts nothing.
 */
public final class PaperIntangibleJutsu {
    public static final ItemJutsu.JutsuEnum PAPER_INTANGIBLE = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.PAPER_INTANGIBLE),
            AddonJutsuDefinition.PAPER_INTANGIBLE.translationKey(), 'A', 150.0D, new Callback());

    private PaperIntangibleJutsu() {
    }

    private static final class Callback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            return false;
        }
    }
}
