/*
 * Defines several elemental addon jutsu entries with their cast callbacks, and maps every addon
 * jutsu definition to its JutsuEnum, including entries held by other classes. The earth dragon,
 * fire dragon and fire phoenix callbacks check the charged power, spawn an entity with clamped
 * power, then play a sound and set a cooldown; a spawn that fails leaves neither. Lightning step
 * writes an end tick into the caster's entity data, and the per-player tick handler keeps a strong
 * speed effect and spark particles going until that tick passes, then removes the tag. The tick
 * handlers only run after registerEvents has been called.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;
import com.dalnevo.jutsus.inuzuka.ItemInuzuka;
import com.dalnevo.jutsus.summoning.AddonSummoningJutsus;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityBijuManager;
import net.narutomod.entity.EntityLightningArc;
import net.narutomod.entity.EntityTwoTails;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemJutsu.JutsuEnum;

public final class AddonElementalJutsus {
    public static final JutsuEnum EARTH_DRAGON = new JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.EARTH_DRAGON), "jutsu.naruto_jutsu_addon.earth_dragon", 'B',
            120.0D, new EarthDragonCallback());
    public static final JutsuEnum LIGHTNING_STEP = new JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.LIGHTNING_STEP), "jutsu.naruto_jutsu_addon.lightning_step", 'C',
            30.0D, new LightningStepCallback());
    /**
     * These two entries are built in their own classes and re-exported here; forDefinition returns
     * the same instances.
     */
    public static final JutsuEnum LIGHTNING_THROW = LightningThrowJutsu.LIGHTNING_THROW;
    public static final JutsuEnum FIRE_PHOENIX = new JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.FIRE_PHOENIX), "jutsu.naruto_jutsu_addon.fire_phoenix", 'B',
            80.0D, new FirePhoenixCallback());
    public static final JutsuEnum FIRE_DRAGON = new JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.FIRE_DRAGON), "jutsu.naruto_jutsu_addon.fire_dragon", 'B',
            100.0D, new FireDragonCallback());

    public static final JutsuEnum MULTI_WATER_SHARK = MultiWaterSharkJutsu.MULTI_WATER_SHARK;

    /**
     * NBT key holding the absolute world tick at which a lightning step window ends;
     * LightningStepCallback writes it and onPlayerTick reads and clears it.
     */
    private static final String LIGHTNING_STEP_UNTIL = "NarutoJutsuAddonLightningStepUntil";
    /**
     * Read and written only inside the synchronized registerEvents, so concurrent callers cannot
     * register the handlers twice.
     */
    private static boolean eventsInstalled;

    /**
     * Private, so the instance created in registerEvents is the only one and the tick handlers are
     * subscribed exactly once.
     */
    private AddonElementalJutsus() {
    }

    public static synchronized void registerEvents() {
        // Without this guard a second call would subscribe another instance and every tick handler
        // would run twice per tick.
        if (!eventsInstalled) {
            MinecraftForge.EVENT_BUS.register(new AddonElementalJutsus());
            LightningThrowJutsu.registerEvents();
            eventsInstalled = true;
        }
    }

    /**
     * Every definition constant needs a case here, or it reaches the default and throws
     * IllegalArgumentException; a null definition fails at the switch itself with a
     * NullPointerException.
     */
    public static JutsuEnum forDefinition(AddonJutsuDefinition definition) {
        switch (definition) {
            case EARTH_DRAGON:
                return EARTH_DRAGON;
            case LIGHTNING_STEP:
                return LIGHTNING_STEP;
            case LIGHTNING_THROW:
                return LIGHTNING_THROW;
            case FIRE_PHOENIX:
                return FIRE_PHOENIX;
            case FIRE_DRAGON:
                return FIRE_DRAGON;
            case MULTI_WATER_SHARK:
                return MULTI_WATER_SHARK;
            case ICE_DRAGON:
                return AddonAdvancedJutsus.ICE_DRAGON;
            case VENOM_BEETLES:
                return VenomBeetlesJutsu.VENOM_BEETLES;
            case INSECT_PRISON:
                return InsectJutsus.INSECT_PRISON;
            case TRACKING_INSECTS:
                return InsectJutsus.TRACKING_INSECTS;
            case PAPER_INTANGIBLE:
                return PaperIntangibleJutsu.PAPER_INTANGIBLE;
            case SHADOW_POSSESSION_CLONE:
                return AddonAdvancedJutsus.SHADOW_POSSESSION_CLONE;
            case SHADOW_STRANGLE:
                return AddonAdvancedJutsus.SHADOW_STRANGLE;
            case AKAMARU_LOCATE:
                return ItemInuzuka.AKAMARU_LOCATE;
            case SNAKE_SWAP:
                return AddonSummoningJutsus.SNAKE_SWAP;
            case SLUG_MULTI_HEAL:
                return AddonSummoningJutsus.SLUG_MULTI_HEAL;
            case PHOENIX_FLOWER:
                return AddonExpansionJutsus.PHOENIX_FLOWER;
            case LIGHTNING_CLONE:
                return AddonExpansionJutsus.LIGHTNING_CLONE;
            case WATER_ARM:
                return AddonExpansionJutsus.WATER_ARM;
            case WOOD_SPIKES:
                return AddonExpansionJutsus.WOOD_SPIKES;
            case FLAMEKENS:
                return AddonExpansionJutsus.FLAMEKENS;
            case CRYSTAL_SPIKES:
                return AddonExpansionJutsus.CRYSTAL_SPIKES;
            case EARTH_GATHERING:
                return NewNatureJutsus.EARTH_GATHERING;
            case EARTH_SHOT:
                return NewNatureJutsus.EARTH_SHOT;
            case AIR_PRISON:
                return NewNatureJutsus.AIR_PRISON;
            case AIR_SHURIKEN:
                return NewNatureJutsus.AIR_SHURIKEN;
            case WIND_BLADE_BARRAGE:
                return LatestElementalJutsus.WIND_BLADE_BARRAGE;
            case LIGHTNING_NEEDLES:
                return LatestElementalJutsus.LIGHTNING_NEEDLES;
            case WATER_DRAGON_BARRAGE:
                return LatestElementalJutsus.WATER_DRAGON_BARRAGE;
            case FUINJUTSU_SEVEN_HITS:
                return FuinjutsuSevenHitsJutsu.FUINJUTSU_SEVEN_HITS;
            case SHADOW_SPIKES:
                return YangExpansionJutsus.SHADOW_SPIKES;
            case ADAMANTINE_CHAINS_HEAVENLY_PRISON:
                return YangExpansionJutsus.ADAMANTINE_CHAINS_HEAVENLY_PRISON;
            case SHADOW_ARM:
                return YangExpansionJutsus.SHADOW_ARM;
            case SHADOW_CLONE_EXECUTION:
                return YangExpansionJutsus.SHADOW_CLONE_EXECUTION;
            case ADAMANTINE_CHAINS_JUDGMENT_PILLARS:
                return YangExpansionJutsus.ADAMANTINE_CHAINS_JUDGMENT_PILLARS;
            case MIZU_BUNSHIN:
                return WaterCloneJutsu.MIZU_BUNSHIN;
            default:
                throw new IllegalArgumentException("Unknown addon jutsu " + definition);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Works only in the end phase and only on the server, so the speed refresh and particles
        // happen once per player tick.
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) {
            return;
        }
        EntityPlayer player = event.player;
        // A missing key reads as 0, which the next check treats the same as an expired window.
        long until = player.getEntityData().func_74763_f(LIGHTNING_STEP_UNTIL);
        long now = player.field_70170_p.func_82737_E();
        if (until <= now) {
            // Removes the tag only when one was actually stored, so players who never cast
            // lightning step get no data write each tick.
            if (until != 0L) {
                player.getEntityData().func_82580_o(LIGHTNING_STEP_UNTIL);
            }
            return;
        }
        PotionEffect speed = player.func_70660_b(MobEffects.field_76424_c);
        // Re-applies speed at amplifier 4 for 8 ticks when the player has none, a weaker one, or
        // under 5 ticks left. The effect is topped up before it runs out but not on every tick.
        // For example, with 4 ticks remaining it is reset to 8.
        if (speed == null || speed.func_76458_c() < 4 || speed.func_76459_b() < 5) {
            player.func_70690_d(new PotionEffect(MobEffects.field_76424_c, 8, 4, false, false));
        }
        // Sparks appear every fifth tick the player has existed, offset up to 0.25 blocks either
        // way on x and z and 0.1 above the feet.
        if (player.field_70173_aa % 5 == 0) {
            EntityLightningArc.spawnAsParticle(player.field_70170_p,
                    player.field_70165_t + (player.func_70681_au().nextDouble() - 0.5D) * 0.5D,
                    player.field_70163_u + 0.1D,
                    player.field_70161_v + (player.func_70681_au().nextDouble() - 0.5D) * 0.5D,
                    0.45D, 0.0D, 0.08D, 0.0D, new int[] { 0xA0008CFF });
        }
    }

    /**
     * Re-applies the hold of every loaded {@link AdamantineTrapEntity} at the end of
     * each server world tick.
     */
    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        // Client worlds are skipped, so only the server-side trap entities enforce their hold.
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
            return;
        }
        for (Entity entity : event.world.field_72996_f) {
            if (entity instanceof AdamantineTrapEntity) {
                ((AdamantineTrapEntity) entity).enforceHoldAtWorldEnd();
            }
        }
    }

    // The applied cooldown is half the given tick count, rounded up, and at least one tick.
    private static void setCooldown(ItemStack stack, JutsuEnum jutsu, long upstreamTicks) {
        // For example, 600 gives (601)/2 = 300 ticks, 800 gives 400, and 0 is raised to the
        // minimum of 1.
        ItemJutsu.setCurrentJutsuCooldown(stack, Math.max(1L, (upstreamTicks + 1L) / 2L));
    }

    /**
     * Non-player casters are always false; for a player it depends on being the Two Tails
     * jinchuriki.
     */
    private static boolean hasMatatabi(EntityLivingBase caster) {
        return caster instanceof EntityPlayer
                && EntityBijuManager.isJinchurikiOf((EntityPlayer) caster, EntityTwoTails.EntityCustom.class);
    }

    private static void play(EntityLivingBase caster, String name, float volume, float pitch) {
        // Looks up the sound by name in the narutomod namespace; a name that is not registered
        // returns null and the cast stays silent.
        SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", name));
        if (sound != null) {
            // Passing null as the player means nearby players, the caster included, hear it.
            caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, sound, SoundCategory.PLAYERS, volume, pitch);
        }
    }

    /**
     * Charging starts at 0.25, the same floor createJutsu checks, and tops out at 4, the same
     * value the spawn clamps to.
     */
    private static final class EarthDragonCallback implements ItemJutsu.IJutsuCallback {
        public float getBasePower() {
            return 0.25F;
        }

        public float getPowerupDelay() {
            return 60.0F;
        }

        public float getMaxPower() {
            return 4.0F;
        }

        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // Rejects casts below the base power and casts made while the caster is not on the
            // ground.
            if (power < 0.25F || !caster.field_70122_E) {
                return false;
            }
            // Variant 0 with the flag off; power above 4 is clamped to 4 before the entity gets
            // it.
            if (!caster.field_70170_p.func_72838_d(new ElementalDragonEntity(caster, Math.min(power, 4.0F), 0, false))) {
                return false;
            }
            // Sound and cooldown come only after the entity has spawned, so a failed spawn costs
            // no cooldown.
            play(caster, "rocks", 2.0F, 0.8F);
            // The 600 passed here becomes a 300-tick cooldown.
            setCooldown(stack, EARTH_DRAGON, 600L);
            return true;
        }

        @Override
        public void onUsingTick(ItemStack stack, EntityLivingBase caster, float power) {
            ItemJutsu.IJutsuCallback.super.onUsingTick(stack, caster, power);
        }
    }

    private static final class FireDragonCallback implements ItemJutsu.IJutsuCallback {
        public float getBasePower() {
            return 0.25F;
        }

        public float getPowerupDelay() {
            return 60.0F;
        }

        public float getMaxPower() {
            return 4.0F;
        }

        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (power < 0.25F) {
                return false;
            }
            // Variant 1, and the Two Tails check is passed to the entity so it can change its
            // behaviour.
            if (!caster.field_70170_p.func_72838_d(new ElementalDragonEntity(caster, Math.min(power, 4.0F), 1, hasMatatabi(caster)))) {
                return false;
            }
            // Two Tails jinchuriki hear a higher pitch, 1.15 rather than 0.9.
            play(caster, "flamethrow", 2.0F, hasMatatabi(caster) ? 1.15F : 0.9F);
            setCooldown(stack, FIRE_DRAGON, 600L);
            return true;
        }

        @Override
        public void onUsingTick(ItemStack stack, EntityLivingBase caster, float power) {
            ItemJutsu.IJutsuCallback.super.onUsingTick(stack, caster, power);
        }
    }

    private static final class FirePhoenixCallback implements ItemJutsu.IJutsuCallback {
        public float getBasePower() {
            return 0.25F;
        }

        public float getPowerupDelay() {
            return 55.0F;
        }

        public float getMaxPower() {
            // Power caps at 2.5, lower than the dragons' 4, and createJutsu clamps to the same
            // value.
            return 2.5F;
        }

        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (power < 0.25F) {
                return false;
            }
            if (!caster.field_70170_p.func_72838_d(new FirePhoenixEntity(caster, Math.min(power, 2.5F), hasMatatabi(caster)))) {
                return false;
            }
            play(caster, "flamethrow", 1.5F, hasMatatabi(caster) ? 1.25F : 1.0F);
            // The 800 passed here becomes a 400-tick cooldown.
            setCooldown(stack, FIRE_PHOENIX, 800L);
            return true;
        }
    }

    private static final class LightningStepCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            long now = caster.field_70170_p.func_82737_E();
            // Refuses to recast while a window is still running, so the end tick cannot be pushed
            // back by spamming the cast.
            if (caster.getEntityData().func_74763_f(LIGHTNING_STEP_UNTIL) > now) {
                return false;
            }
            // The window lasts 160 ticks: a cast at world tick 1000 stores 1160, and at tick 1160
            // onPlayerTick treats it as expired and removes the tag.
            caster.getEntityData().func_74772_a(LIGHTNING_STEP_UNTIL, now + 160L);
            // Gives the full 160 ticks of speed at once. Non-player casters keep only this effect,
            // because onPlayerTick refreshes players alone.
            caster.func_70690_d(new PotionEffect(MobEffects.field_76424_c, 160, 4, false, false));
            play(caster, "electricity", 0.8F, 1.3F);
            // Becomes a 300-tick cooldown, which outlasts the 160-tick window.
            setCooldown(stack, LIGHTNING_STEP, 600L);
            return true;
        }
    }
}
