/*
 * Registers the chain lance and chain armor techniques as ItemJutsu entries, each with a callback
 * run when it is cast. initialize() builds both entries once, using indices from
 * AddonJutsuIndexPlan, and rejects later calls that see different indices. The lance callback
 * launches a ChainLanceEntity, and the armor callback toggles ChainArmorHandler state and reports
 * it. Both callbacks act only on the server and share play() and the gold particle colour.
 */
package com.dalnevo.jutsus.yoton;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

public final class ChainReleaseContent {
    // ARGB particle colour
    private static final int CHAIN_GOLD = -792159688;

    public static ItemJutsu.JutsuEnum CHAIN_LANCE;
    public static ItemJutsu.JutsuEnum CHAIN_ARMOR;

    private ChainReleaseContent() {
    }

    /**
     * Both entries are assigned together under the class lock, so checking CHAIN_LANCE alone
     * covers both. Indices are looked up again on every call and must match the stored ones, or an
     * IllegalStateException is thrown. Each call returns a new array.
     */
    public static synchronized ItemJutsu.JutsuEnum[] initialize() {
        int lance = AddonJutsuIndexPlan.index(AddonJutsuDefinition.CHAIN_LANCE);
        int armor = AddonJutsuIndexPlan.index(AddonJutsuDefinition.CHAIN_ARMOR);
        if (CHAIN_LANCE == null) {
            CHAIN_LANCE = new ItemJutsu.JutsuEnum(lance,
                    AddonJutsuDefinition.CHAIN_LANCE.translationKey(), 'A', 4200.0D,
                    new ChainLanceCallback());
            CHAIN_ARMOR = new ItemJutsu.JutsuEnum(armor,
                    AddonJutsuDefinition.CHAIN_ARMOR.translationKey(), 'A', 3600.0D,
                    new ChainArmorCallback());
        }
        if (CHAIN_LANCE.index != lance || CHAIN_ARMOR.index != armor) {
            throw new IllegalStateException("Chain addon indices changed after initialization");
        }
        return new ItemJutsu.JutsuEnum[]{CHAIN_LANCE, CHAIN_ARMOR};
    }

    static void play(EntityLivingBase at, String id, float volume, float pitch) {
        SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
        if (sound != null) {
            at.field_70170_p.func_184148_a(null, at.field_70165_t, at.field_70163_u,
                    at.field_70161_v, sound, SoundCategory.PLAYERS, volume, pitch);
        }
    }

    private static final class ChainLanceCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // Client side reports success without acting, since the entity is spawned by the
            // server.
            if (caster.field_70170_p.field_72995_K) {
                return true;
            }
            ChainLanceEntity lance = new ChainLanceEntity(caster);
            lance.func_184538_a(caster, caster.field_70125_A, caster.field_70177_z, 0.0F, 2.2F, 0.4F);
            // If the world refuses the spawn, false is returned before any particles, sound or
            // cooldown.
            if (!caster.field_70170_p.func_72838_d(lance)) {
                return false;
            }
            Particles.spawnParticle(caster.field_70170_p, Particles.Types.SUSPENDED,
                    caster.field_70165_t, caster.field_70163_u + caster.field_70131_O * 0.7D, caster.field_70161_v,
                    26, 0.5D, 0.4D, 0.5D, 0.0D, 0.02D, 0.0D,
                    new int[]{CHAIN_GOLD, 12, 5, 18});
            play(caster, "chains", 1.0F, 1.2F);
            if (caster instanceof EntityPlayer) {
                // The cooldown is set only for players.
                ItemJutsu.setCurrentJutsuCooldown(stack, caster, 500L);
            }
            return true;
        }
    }

    private static final class ChainArmorCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) {
                return true;
            }
            // Flips the current state. The return value is the new state, so turning the armor off
            // makes createJutsu return false.
            boolean active = !ChainArmorHandler.isActive(caster);
            ChainArmorHandler.setActive(caster, active);
            if (caster instanceof EntityPlayer) {
                ((EntityPlayer) caster).func_146105_b(new TextComponentString(
                        active ? TextFormatting.GOLD + "Armadura de Correntes: ativada"
                                : TextFormatting.GRAY + "Armadura de Correntes: desativada"),
                        true);
            }
            Particles.spawnParticle(caster.field_70170_p, Particles.Types.SUSPENDED,
                    caster.field_70165_t, caster.field_70163_u + caster.field_70131_O * 0.5D, caster.field_70161_v,
                    40, 0.6D, 0.9D, 0.6D, 0.0D, 0.02D, 0.0D,
                    new int[]{CHAIN_GOLD, 13, 5, 20});
            // A lower pitch marks deactivation.
            play(caster, "chains", 1.0F, active ? 0.9F : 0.7F);
            return active;
        }

        /**
         * State changes only on the server; isActivated reads the same handler on either side.
         */
        public void deactivate(EntityLivingBase caster) {
            if (!caster.field_70170_p.field_72995_K) {
                ChainArmorHandler.setActive(caster, false);
            }
        }

        public boolean isActivated(EntityLivingBase caster) {
            return ChainArmorHandler.isActive(caster);
        }
    }
}
