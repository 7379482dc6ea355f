/*
 * Defines three fire jutsus for ItemJutsu and what happens when each is used. initialize builds
 * the entries once at the indices AddonJutsuIndexPlan gives and checks that those indices stay the
 * same on later calls. registerEvents puts one handler instance on the Forge event bus. The
 * flaming fist is a toggle kept as a flag in the entity's data: the callback flips it, the
 * player-tick handler drains chakra and shows particles while it is set, and the hurt handler adds
 * damage and fire to the player's direct hits. The whip callback spawns a FlameWhipEntity at a
 * looked-at target, and the wall callback spawns a CircularFlameWallEntity.
 */
package com.dalnevo.jutsus.fire;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.RayTraceResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Chakra;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class FireReleaseJutsus {
    /**
     * This is the key of the boolean flag in the entity's Forge data that marks the flaming fist
     * as on.
     */
    private static final String FLAMING_FIST_ACTIVE = "NarutoJutsuAddonFlamingFist";

    /**
     * This flag guards registerEvents so the handler instance is added to the bus at most once.
     */
    private static boolean eventsRegistered;

    public static ItemJutsu.JutsuEnum FLAMING_FIST;
    public static ItemJutsu.JutsuEnum FLAME_WHIP;
    public static ItemJutsu.JutsuEnum CIRCULAR_FLAME_WALL;

    private FireReleaseJutsus() {}

    public static synchronized ItemJutsu.JutsuEnum[] initialize() {
        int fistIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.FLAMING_FIST);
        int whipIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.FLAME_WHIP);
        int wallIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.CIRCULAR_FLAME_WALL);

        // All three entries are created together, so testing one of them is enough to tell whether
        // this has already run.
        if (FLAMING_FIST == null) {
            FLAMING_FIST = new ItemJutsu.JutsuEnum(fistIndex,
                    AddonJutsuDefinition.FLAMING_FIST.translationKey(), 'D', 20D, new FlamingFistCallback());
            FLAME_WHIP = new ItemJutsu.JutsuEnum(whipIndex,
                    AddonJutsuDefinition.FLAME_WHIP.translationKey(), 'A', 50D, new FlameWhipCallback());
            CIRCULAR_FLAME_WALL = new ItemJutsu.JutsuEnum(wallIndex,
                    AddonJutsuDefinition.CIRCULAR_FLAME_WALL.translationKey(), 'B', 100D,
                    new CircularWallCallback());
        }

        // Later calls recompute the indices. If the plan now returns a different one, the existing
        // entries would no longer match it, so the call throws instead.
        if (FLAMING_FIST.index != fistIndex
                || FLAME_WHIP.index != whipIndex
                || CIRCULAR_FLAME_WALL.index != wallIndex) {
            throw new IllegalStateException("Fire Release addon indices changed after initialization");
        }

        return new ItemJutsu.JutsuEnum[] {FLAMING_FIST, FLAME_WHIP, CIRCULAR_FLAME_WALL};
    }

    public static synchronized void registerEvents() {
        if (!eventsRegistered) {
            // The handlers are instance methods, so an instance made through the private
            // constructor is what gets registered.
            MinecraftForge.EVENT_BUS.register(new FireReleaseJutsus());
            eventsRegistered = true;
        }
    }

    private static boolean isFistActive(EntityLivingBase entity) {
        // A missing flag reads as false, and a null entity counts as inactive.
        return entity != null && entity.getEntityData().func_74767_n(FLAMING_FIST_ACTIVE);
    }

    private static void setFistActive(EntityLivingBase entity, boolean active) {
        entity.getEntityData().func_74757_a(FLAMING_FIST_ACTIVE, active);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        EntityPlayer player = event.player;
        // Only the end phase on the server does any work, and only for players who have the fist
        // on.
        if (event.phase != TickEvent.Phase.END || player.field_70170_p.field_72995_K || !isFistActive(player)) {
            return;
        }

        // Death switches the fist off.
        if (!player.func_70089_S()) {
            setFistActive(player, false);
            return;
        }

        // As upkeep, 2 chakra is consumed on ticks where the count mod 10 is 1, unless the player
        // is in creative mode; a failed consume turns the fist off.
        if (player.field_70173_aa % 10 == 1 && !player.func_184812_l_()
                && !Chakra.pathway(player).consume(2D)) {
            setFistActive(player, false);
            return;
        }

        // Particles are emitted on even ticks only, halving the effect rate.
        if (player.field_70173_aa % 2 == 0) {
            FireParticleEffects.flamingFist(player);
        }
    }

    @SubscribeEvent
    public void onMeleeHit(LivingHurtEvent event) {
        // Only direct hits count: the immediate source must be a player that is also the true
        // source, which rules out projectiles and other indirect damage.
        Entity immediate = event.getSource().func_76364_f();
        if (!(immediate instanceof EntityPlayer) || event.getSource().func_76346_g() != immediate
                || !isFistActive((EntityLivingBase) immediate)) {
            return;
        }

        // This adds a flat 6 to the hit, so a 4-damage punch becomes 10, and sets the target on
        // fire for 5 seconds.
        event.setAmount(event.getAmount() + 6F);
        event.getEntityLiving().func_70015_d(5);
        FireParticleEffects.fistImpact(event.getEntityLiving());
    }

    private static void play(EntityLivingBase caster, String sound, float volume, float pitch) {
        // Sounds are looked up by name in the narutomod namespace, and an unknown name plays
        // nothing.
        SoundEvent event = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", sound));
        if (event != null) {
            // A null player argument makes the sound play for all nearby players, the caster
            // included.
            caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v,
                    event, SoundCategory.PLAYERS, volume, pitch);
        }
    }

    private static final class FlamingFistCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // The fist toggles only on the server; the client call reports failure.
            if (caster.field_70170_p.field_72995_K) return false;
            // Casting while the fist is active turns it off and returns false, so only switching
            // it on reports success.
            if (isFistActive(caster)) {
                setFistActive(caster, false);
                return false;
            }
            setFistActive(caster, true);
            play(caster, "chakraflow", 0.8F, 1.15F);
            return true;
        }

        @Override
        public boolean isActivated(EntityLivingBase entity) {
            return isFistActive(entity);
        }

        @Override
        public void deactivate(EntityLivingBase entity) {
            setFistActive(entity, false);
        }
    }

    private static final class FlameWhipCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) return false;
            // Sneaking cancels instead: every whip owned by the caster inside its box grown by 64
            // blocks is removed, and the cast reports false.
            if (caster.func_70093_af()) {
                boolean removed = false;
                for (FlameWhipEntity whip : caster.field_70170_p.func_72872_a(
                        FlameWhipEntity.class, caster.func_174813_aQ().func_186662_g(64D))) {
                    if (whip.isOwner(caster)) {
                        whip.func_70106_y();
                        removed = true;
                    }
                }
                return false;
            }

            // The target is the living entity, other than the caster, that the caster is looking
            // at within 50 blocks; with no such entity the cast fails.
            RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, 50D, 1D, true, false,
                    entity -> entity instanceof EntityLivingBase && entity != caster);
            if (trace == null || !(trace.field_72308_g instanceof EntityLivingBase)) return false;
            FlameWhipEntity whip = new FlameWhipEntity(caster, (EntityLivingBase) trace.field_72308_g);
            // The cast succeeds only when the world accepts the spawned whip, and the sound plays
            // only then.
            if (caster.field_70170_p.func_72838_d(whip)) {
                play(caster, "flamethrow", 1F, 1.2F);
                return true;
            }
            return false;
        }
    }

    private static final class CircularWallCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // The wall can only be cast on the server while the caster stands on the ground.
            if (caster.field_70170_p.field_72995_K || !caster.field_70122_E) return false;
            // The charged power becomes the wall radius, which the entity clamps to 1..20.
            CircularFlameWallEntity wall = new CircularFlameWallEntity(caster, power);
            if (caster.field_70170_p.func_72838_d(wall)) {
                play(caster, "flamethrow", 2F, 0.75F);
                return true;
            }
            return false;
        }

        /**
         * This jutsu charges from a base power of 1 up to a maximum of 20, matching the entity's
         * radius clamp, and reports 50 as its power-up delay.
         */
        @Override
        public float getBasePower() {
            return 1F;
        }

        @Override
        public float getPowerupDelay() {
            return 50F;
        }

        @Override
        public float getMaxPower() {
            return 20F;
        }
    }
}
