package com.dalnevo.jutsus.inuzuka;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.narutomod.item.ItemJutsu;

/**
 * Holder of the Inuzuka jutsus. AKAMARU_LOCATE's definition is disabled, so its index resolves to 0
 * and the jutsu is never appended to a host item; its callback casts nothing.
 */
public final class ItemInuzuka {
    public static final ItemJutsu.JutsuEnum AKAMARU_LOCATE = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.AKAMARU_LOCATE),
            AddonJutsuDefinition.AKAMARU_LOCATE.translationKey(), 'C', 30.0D, new Callback());

    private ItemInuzuka() {
    }

    private static final class Callback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            return false;
        }
    }
}
