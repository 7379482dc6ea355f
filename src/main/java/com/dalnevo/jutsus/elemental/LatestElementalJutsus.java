/*
 * Defines three jutsu callbacks (a barrage of EC blades, three EC water dragons, and a spread of
 * lightning needles) and one Forge event listener. The listener steers the tracked projectiles,
 * forces barrage blade hits, and rewrites old suiton scroll NBT. At cast time the callbacks put
 * each spawned EC into one of two weak maps. The world-tick and impact handlers later read those
 * maps to re-aim and resolve the projectiles. None of the handlers run until registerEvents has
 * registered an instance on the Forge event bus.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;
import com.dalnevo.jutsus.integration.DynamicJutsuLayoutMigration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityLightningArc;
import net.narutomod.entity.EntityWaterDragon;
import net.narutomod.entity.EntityWindBlade;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureOnLivingUpdate;
import net.narutomod.procedure.ProcedureSync;
import net.narutomod.procedure.ProcedureUtils;
import net.narutomod.world.WorldKamuiDimension;

public final class LatestElementalJutsus {
    /**
     * Tick counts passed to cooldown, which halves them: 900 stores 450 and 1800 stores 900.
     */
    private static final long FORTY_FIVE_SECONDS = 900L;
    private static final long NINETY_SECONDS = 1800L;
    /**
     * Boolean NBT flag on a stack; once set, migrateSuitonStack leaves that stack alone on every
     * later tick.
     */
    private static final String SUITON_LAYOUT_MIGRATION = "NarutoJutsuAddonSuitonLayoutV01112";
    private static final String LEGACY_HYDRIFICATION_VISUAL_TAG = "NarutoJutsuAddonHydrificationVisual";
    /**
     * Weak keys let an entry vanish once the blade entity is no longer referenced elsewhere; dead
     * blades are also removed explicitly by updateAimedProjectiles.
     */
    private static final java.util.Map<EntityWindBlade.EC, BarrageBladeState> BARRAGE_BLADES = new WeakHashMap<>();
    /**
     * Maps each dragon to the fixed point it was aimed at when cast; only read after the dragon
     * has lived 60 ticks.
     */
    private static final java.util.Map<EntityWaterDragon.EC, Vec3d> AIMED_WATER_DRAGONS = new WeakHashMap<>();
    /**
     * Guarded by the synchronized registerEvents, so the bus receives at most one listener
     * instance.
     */
    private static boolean eventsRegistered;

    /**
     * The index comes from AddonJutsuIndexPlan and is what migrateSuitonStack writes old slot data
     * into.
     */
    public static final ItemJutsu.JutsuEnum WIND_BLADE_BARRAGE = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.WIND_BLADE_BARRAGE),
            "jutsu.naruto_jutsu_addon.wind_blade_barrage", 'A', 180d, new WindBladeBarrage());
    public static final ItemJutsu.JutsuEnum WATER_DRAGON_BARRAGE = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.WATER_DRAGON_BARRAGE),
            "jutsu.naruto_jutsu_addon.water_dragon_barrage", 'S', 350d, new WaterDragonBarrage());
    public static final ItemJutsu.JutsuEnum LIGHTNING_NEEDLES = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.LIGHTNING_NEEDLES),
            "jutsu.naruto_jutsu_addon.lightning_needles", 'A', 160d, new LightningNeedles());

    private LatestElementalJutsus() {
    }

    public static synchronized void registerEvents() {
        if (!eventsRegistered) {
            MinecraftForge.EVENT_BUS.register(new LatestElementalJutsus());
            eventsRegistered = true;
        }
    }

    /**
     * Rounds half the ticks up and never stores less than 1, e.g. 900 becomes (901)/2 = 450, and 1
     * becomes 1.
     */
    private static void cooldown(ItemStack stack, long ticks) {
        ItemJutsu.setCurrentJutsuCooldown(stack, Math.max(1L, (ticks + 1L) / 2L));
    }

    /**
     * The sound is looked up in the narutomod namespace; an unregistered id silently plays
     * nothing, and the null player argument passes no player to the playback call.
     */
    private static void sound(EntityLivingBase caster, String id, float volume, float pitch) {
        SoundEvent event = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
        if (event != null) {
            caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v,
                    event, SoundCategory.PLAYERS, volume, pitch);
        }
    }

    /**
     * Shared by all three casts and both handlers: excludes the caster itself and requires
     * func_70089_S and ItemJutsu.canTarget.
     */
    private static boolean validTarget(EntityLivingBase caster, EntityLivingBase target) {
        return target != caster && target.func_70089_S() && ItemJutsu.canTarget(target);
    }

    /**
     * Fires a fan of EC blades toward the aimed entity or point. Charge runs from 0.5 to 5 over
     * the stated delay, and the cast fails (no cooldown) if not a single blade spawned.
     */
    private static final class WindBladeBarrage implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (power < 0.5f) {
                return false;
            }
            // Caps power at getMaxPower in case a larger value is passed in.
            float safePower = Math.min(power, 5f);
            // Blade count is 4 plus twice the power: 0.5 gives 5, and 5 gives 14, the cap.
            int count = Math.min(14, 4 + (int) Math.floor(safePower * 2f));
            Vec3d look = caster.func_70040_Z();
            RayTraceResult aim = ProcedureUtils.objectEntityLookingAt(caster, 50d, 3d, false, false,
                    entity -> !(entity instanceof EntityWindBlade.EC));
            // A locked target is kept only when the ray hit a living entity that passes
            // validTarget; otherwise blades fly to a point and may hit anything.
            EntityLivingBase target = aim != null && aim.field_72308_g instanceof EntityLivingBase
                    && validTarget(caster, (EntityLivingBase) aim.field_72308_g)
                    ? (EntityLivingBase) aim.field_72308_g : null;
            // Aims at the target's mid-height, else the ray's hit point, else a point 50 blocks
            // ahead of the eyes.
            Vec3d destination = target != null
                    ? target.func_174791_d().func_72441_c(0d, target.field_70131_O * 0.5d, 0d)
                    : aim != null && aim.field_72307_f != null ? aim.field_72307_f
                    : caster.func_174824_e(1f).func_178787_e(look.func_186678_a(50d));
            // Horizontal vector perpendicular to the look direction; when looking straight up or
            // down it is near zero and stays unnormalized, so all lanes collapse onto one spot.
            Vec3d side = new Vec3d(-look.field_72449_c, 0d, look.field_72450_a);
            if (side.func_189985_c() > 1.0e-5d) {
                side = side.func_72432_b();
            }
            boolean spawned = false;
            for (int i = 0; i < count; i++) {
                // Scale grows with power, from 0.94 at 0.5 to 1.75 at 5; the impact handler
                // multiplies it by 20 for damage.
                float bladeScale = 0.85f + safePower * 0.18f;
                EntityWindBlade.EC blade = new EntityWindBlade.EC(caster, bladeScale);
                // Centres the fan on the caster: with 5 blades the offsets are -0.56, -0.28, 0,
                // 0.28, 0.56 along side.
                double lane = (i - (count - 1) * 0.5d) * 0.28d;
                // Cycles heights of -0.24, 0 and +0.24 so adjacent blades do not stack on one
                // line.
                double height = (i % 3 - 1) * 0.24d;
                blade.func_70107_b(blade.field_70165_t + side.field_72450_a * lane,
                        blade.field_70163_u + height, blade.field_70161_v + side.field_72449_c * lane);
                Vec3d direction = destination.func_178788_d(blade.func_174791_d());
                if (direction.func_189985_c() > 1.0e-6d) {
                    // Skipped when the blade already sits on the destination, leaving its default
                    // motion.
                    blade.shootPrecise(direction.field_72450_a, direction.field_72448_b, direction.field_72449_c, 1.02f);
                }
                // Only blades whose spawn returned true are tracked, so the handlers never see a
                // blade that is not in the world.
                boolean didSpawn = caster.field_70170_p.func_72838_d(blade);
                if (didSpawn) {
                    BARRAGE_BLADES.put(blade, new BarrageBladeState(caster, target, destination));
                }
                spawned |= didSpawn;
            }
            if (!spawned) {
                return false;
            }
            sound(caster, "windecho", 1.35f, 1f);
            cooldown(stack, FORTY_FIVE_SECONDS);
            return true;
        }

        @Override
        public float getBasePower() {
            return 0.5f;
        }

        @Override
        public float getPowerupDelay() {
            return 28f;
        }

        @Override
        public float getMaxPower() {
            return 5f;
        }
    }

    /**
     * Picks visible living targets in a forward cone, strikes each at most once with lightning
     * arcs, and draws extra needles as particles only. Power ranges 0.5 to 4.
     */
    private static final class LightningNeedles implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (power < 0.5f) {
                return false;
            }
            float safePower = Math.min(power, 4f);
            Vec3d eye = caster.func_174824_e(1f);
            Vec3d look = caster.func_70040_Z().func_72432_b();
            // The search box extends 28 blocks beyond the caster's bounding box on every side.
            AxisAlignedBB search = caster.func_174813_aQ().func_186662_g(28d);
            List<EntityLivingBase> candidates = new ArrayList<>(caster.field_70170_p.func_72872_a(
                    EntityLivingBase.class, search));
            // Keeps candidates that pass validTarget, pass func_70685_l, and lie within the cone:
            // the dot product of the eye-to-eye direction and the look must be at least 0.55,
            // about 57 degrees off-axis.
            candidates.removeIf(candidate -> !validTarget(caster, candidate) || !caster.func_70685_l(candidate)
                    || candidate.func_174824_e(1f).func_178788_d(eye).func_72432_b().func_72430_b(look) < 0.55d);
            // Nearest first by func_70068_e, so the closest candidates get the first needles.
            candidates.sort(Comparator.comparingDouble(caster::func_70068_e));
            // 0.5 power gives 6 needles and 4 power gives 13.
            int needleCount = Math.min(14, 5 + (int) Math.floor(safePower * 2f));
            // Raw damage before AddonJutsuDamage.scale is 12 plus 9 per power point, e.g. 48 at
            // power 4.
            float damage = AddonJutsuDamage.scale(12f + safePower * 9f);
            for (int i = 0; i < needleCount; i++) {
                // With 3 candidates and 6 needles the targets go 0,1,2,0,1,2; with 20 candidates
                // only the nearest 6 are used.
                EntityLivingBase target = candidates.isEmpty() ? null
                        : candidates.get(i % Math.min(candidates.size(), needleCount));
                Vec3d destination = target != null ? target.func_174824_e(1f)
                        : eye.func_178787_e(look.func_186678_a(24d));
                Vec3d delta = destination.func_178788_d(eye);
                // Falls back to the look direction when the target's eyes coincide with the
                // caster's.
                Vec3d direction = delta.func_189985_c() > 1.0e-5d ? delta.func_72432_b() : look;
                // Spreads needles sideways by 0.025 per step around the centre and vertically by
                // -0.018, 0 or +0.018, then renormalizes.
                double lateral = (i - (needleCount - 1) * 0.5d) * 0.025d;
                direction = direction.func_72441_c(-look.field_72449_c * lateral, (i % 3 - 1) * 0.018d,
                        look.field_72450_a * lateral).func_72432_b();
                // Arc length is the distance to the destination clamped to 2..24 blocks.
                EntityLightningArc.spawnAsParticle(caster.field_70170_p,
                        eye.field_72450_a, eye.field_72448_b, eye.field_72449_c,
                        Math.min(24d, Math.max(2d, delta.func_72433_c())),
                        direction.field_72450_a * 0.38d, direction.field_72448_b * 0.38d,
                        direction.field_72449_c * 0.38d, new int[] {0xB060C8FF});
                // The i < size check stops repeated needles (e.g. needles 3 to 5 with 3
                // candidates) from striking the same target again.
                if (target != null && i < candidates.size()) {
                    EntityLightningArc.onStruck(target, ItemJutsu.causeJutsuDamage(caster, caster), damage, 60);
                }
            }
            sound(caster, "electricity", 1.3f, 1.55f);
            cooldown(stack, FORTY_FIVE_SECONDS);
            // Succeeds and starts the cooldown even when no target was found.
            return true;
        }

        @Override
        public float getBasePower() {
            return 0.5f;
        }

        @Override
        public float getPowerupDelay() {
            return 24f;
        }

        @Override
        public float getMaxPower() {
            return 4f;
        }
    }

    /**
     * Sends three EC dragons side by side toward one shared aim point, which
     * updateAimedProjectiles later locks onto. Requires at least 1 power and the caster's
     * field_70122_E flag.
     */
    private static final class WaterDragonBarrage implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // Below base power, or with field_70122_E false, the cast fails without cooldown.
            if (power < 1f || !caster.field_70122_E) {
                return false;
            }
            float safePower = Math.min(power, 3f);
            Vec3d look = caster.func_70040_Z().func_72432_b();
            Vec3d side = new Vec3d(-look.field_72449_c, 0d, look.field_72450_a);
            if (side.func_189985_c() > 1.0e-5d) {
                side = side.func_72432_b();
            }
            RayTraceResult aim = ProcedureUtils.objectEntityLookingAt(caster, 80d, 0d, false, false,
                    entity -> !(entity instanceof EntityWaterDragon.EC));
            // Unlike the blade barrage, any living entity hit by the ray is used, without
            // validTarget.
            Vec3d destination = aim != null && aim.field_72308_g instanceof EntityLivingBase
                    ? ((EntityLivingBase) aim.field_72308_g).func_174824_e(1f)
                    : aim != null && aim.field_72307_f != null ? aim.field_72307_f
                    : caster.func_174824_e(1f).func_178787_e(look.func_186678_a(80d));
            boolean spawned = false;
            // i of -1, 0 and 1 give a left, centre and right dragon.
            for (int i = -1; i <= 1; i++) {
                // Lane spacing is 2.5 plus 0.7 per power: power 3 puts the side dragons 4.6 blocks
                // from centre.
                double lane = i * (2.5d + safePower * 0.7d);
                Vec3d start = new Vec3d(
                        caster.field_70165_t + side.field_72450_a * lane, caster.field_70163_u,
                        caster.field_70161_v + side.field_72449_c * lane);
                // Each dragon aims from its own start, so the outer ones converge on the
                // destination.
                Vec3d initialDirection = destination.func_178788_d(start);
                // A destination at the start point would give a zero vector that cannot be
                // normalized, so the look is used.
                if (initialDirection.func_189985_c() < 1.0e-6d) {
                    initialDirection = look;
                }
                initialDirection = initialDirection.func_72432_b();
                EntityWaterDragon.EC dragon = new EntityWaterDragon.EC(caster,
                        initialDirection.field_72450_a, initialDirection.field_72448_b,
                        initialDirection.field_72449_c, 1.2f + safePower * 0.45f);
                dragon.func_70107_b(start.field_72450_a, start.field_72448_b, start.field_72449_c);
                boolean didSpawn = caster.field_70170_p.func_72838_d(dragon);
                if (didSpawn) {
                    // All three dragons share the same destination instance.
                    AIMED_WATER_DRAGONS.put(dragon, destination);
                }
                spawned |= didSpawn;
            }
            if (!spawned) {
                return false;
            }
            sound(caster, "suiton_suiryuudan", 5f, 0.88f);
            cooldown(stack, NINETY_SECONDS);
            return true;
        }

        @Override
        public float getBasePower() {
            return 1f;
        }

        @Override
        public float getPowerupDelay() {
            return 45f;
        }

        @Override
        public float getMaxPower() {
            return 3f;
        }
    }

    /**
     * HIGHEST priority lets this decide before other listeners see the event; every impact of a
     * tracked blade on a living entity is canceled, and only an allowed one deals the barrage
     * damage.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void registerEveryBarrageBladeImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof EntityWindBlade.EC)) {
            return;
        }
        EntityWindBlade.EC blade = (EntityWindBlade.EC) event.getEntity();
        BarrageBladeState state = BARRAGE_BLADES.get(blade);
        // Ignores untracked blades, the client side, and blades that already dealt their hit.
        if (state == null || blade.field_70170_p.field_72995_K || state.hitRegistered) {
            return;
        }
        Entity hit = event.getRayTraceResult().field_72308_g;
        if (!(hit instanceof EntityLivingBase)) {
            return;
        }
        EntityLivingBase livingHit = (EntityLivingBase) hit;
        // A blade locked on a target passes through every other living entity.
        if (state.target != null && livingHit != state.target) {
            event.setCanceled(true);
            return;
        }
        if (!validTarget(state.caster, livingHit)) {
            event.setCanceled(true);
            return;
        }
        // The default impact is canceled so damage comes only from the line below, once per blade.
        event.setCanceled(true);
        state.hitRegistered = true;
        // Zeroed before each blade's damage so consecutive blades of one barrage can all apply
        // damage.
        livingHit.field_70172_ad = 0;
        // Damage is 20 times the blade scale, e.g. 35 at scale 1.75.
        livingHit.func_70097_a(ItemJutsu.causeJutsuDamage(blade, state.caster), blade.getEntityScale() * 20f);
        blade.func_70106_y();
    }

    /**
     * Runs once per player tick at START on the server, covering the two lists field_70462_a and
     * field_184439_c; other inventory slots are not migrated.
     */
    @SubscribeEvent
    public void migrateRemovedSuitonJutsus(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START || event.player.field_70170_p.field_72995_K) {
            return;
        }
        clearLegacyHydrificationState(event.player);
        for (ItemStack stack : event.player.field_71071_by.field_70462_a) {
            migrateSuitonStack(stack);
        }
        for (ItemStack stack : event.player.field_71071_by.field_184439_c) {
            migrateSuitonStack(stack);
        }
    }

    /**
     * Does nothing unless the legacy boolean tag is set, so the resets below run once per flagged
     * player.
     */
    private static void clearLegacyHydrificationState(EntityPlayer player) {
        if (!player.getEntityData().func_74767_n(LEGACY_HYDRIFICATION_VISUAL_TAG)) {
            return;
        }
        ProcedureSync.EntityNBTTag.removeAndSync(player, LEGACY_HYDRIFICATION_VISUAL_TAG);
        player.getEntityData().func_82580_o("kamui_intangible");
        ProcedureOnLivingUpdate.setNoClip(player, false);
        ProcedureOnLivingUpdate.setUntargetable(player, 0);
        player.field_70145_X = false;
        player.field_70143_R = 0f;
        player.field_71075_bZ.field_75099_e = true;
        player.field_71075_bZ.field_75100_b = false;
        // field_75101_c is kept when func_184812_l_ is true or the player is in
        // WorldKamuiDimension.DIMID.
        if (!player.func_184812_l_() && player.field_71093_bK != WorldKamuiDimension.DIMID) {
            player.field_71075_bZ.field_75101_c = false;
        }
        // Called after every write above, so all the changed fields are applied together.
        player.func_71016_p();
    }

    // Moves experience, cooldowns and the selected index of a suiton scroll from the old slot layout to the new one.
    private static void migrateSuitonStack(ItemStack stack) {
        // Only stacks whose registry name is narutomod:suiton and that already carry NBT are
        // touched.
        if (stack.func_190926_b() || stack.func_77973_b().getRegistryName() == null
                || !"narutomod:suiton".equals(stack.func_77973_b().getRegistryName().toString())
                || !stack.func_77942_o()) {
            return;
        }
        NBTTagCompound tag = stack.func_77978_p();
        if (tag.func_74767_n(SUITON_LAYOUT_MIGRATION)) {
            return;
        }
        int[] oldXp = tag.func_74759_k("JutsuExperienceMapKey");
        int oldIndex = tag.func_74762_e("JutsuIndexKey");
        // The old layout shows as an experience array of 13 or more entries, a selected index of
        // 11 or more, or a cooldown stored under key 12, on a stack not signed with the current
        // name layout (a signed stack is already current).
        boolean oldLayout = !tag.func_74764_b(DynamicJutsuLayoutMigration.LAYOUT_NAMES_KEY)
                && (oldXp.length >= 13 || oldIndex >= 11 || tag.func_74764_b("JutsuCDMapKey12"));
        // A stack in the current layout is flagged without changes, so the checks are not
        // repeated.
        if (!oldLayout) {
            tag.func_74757_a(SUITON_LAYOUT_MIGRATION, true);
            return;
        }
        if (oldXp.length >= 13) {
            // The new array holds at least 8 entries and is long enough for the largest of the
            // three target indexes.
            int[] newXp = new int[Math.max(8, Math.max(Math.max(
                    MultiWaterSharkJutsu.MULTI_WATER_SHARK.index, AddonExpansionJutsus.WATER_ARM.index),
                    WATER_DRAGON_BARRAGE.index) + 1)];
            // The first 8 entries keep their positions; old entries 8, 9 and 12 move to their new
            // indexes and 10 and 11 are dropped.
            System.arraycopy(oldXp, 0, newXp, 0, Math.min(8, oldXp.length));
            newXp[MultiWaterSharkJutsu.MULTI_WATER_SHARK.index] = oldXp[8];
            newXp[AddonExpansionJutsus.WATER_ARM.index] = oldXp[9];
            newXp[WATER_DRAGON_BARRAGE.index] = oldXp[12];
            tag.func_74783_a("JutsuExperienceMapKey", newXp);
        }
        // All three cooldowns are read before any key is removed, with -1 meaning absent, because
        // a new index may equal one of keys 8 to 12 and would otherwise be erased.
        long multiCooldown = tag.func_74764_b("JutsuCDMapKey8") ? tag.func_74763_f("JutsuCDMapKey8") : -1L;
        long armCooldown = tag.func_74764_b("JutsuCDMapKey9") ? tag.func_74763_f("JutsuCDMapKey9") : -1L;
        long barrageCooldown = tag.func_74764_b("JutsuCDMapKey12") ? tag.func_74763_f("JutsuCDMapKey12") : -1L;
        tag.func_82580_o("JutsuCDMapKey8");
        tag.func_82580_o("JutsuCDMapKey9");
        tag.func_82580_o("JutsuCDMapKey10");
        tag.func_82580_o("JutsuCDMapKey11");
        tag.func_82580_o("JutsuCDMapKey12");
        // Only cooldowns that existed are rewritten; a missing one stays missing.
        if (multiCooldown >= 0L) {
            tag.func_74772_a("JutsuCDMapKey" + MultiWaterSharkJutsu.MULTI_WATER_SHARK.index, multiCooldown);
        }
        if (armCooldown >= 0L) {
            tag.func_74772_a("JutsuCDMapKey" + AddonExpansionJutsus.WATER_ARM.index, armCooldown);
        }
        if (barrageCooldown >= 0L) {
            tag.func_74772_a("JutsuCDMapKey" + WATER_DRAGON_BARRAGE.index, barrageCooldown);
        }
        // Old selections 8, 9 and 12 follow their jutsu, 10 and 11 fall back to 0, and any other
        // index is left unchanged.
        if (oldIndex == 12) {
            tag.func_74768_a("JutsuIndexKey", WATER_DRAGON_BARRAGE.index);
        } else if (oldIndex == 9) {
            tag.func_74768_a("JutsuIndexKey", AddonExpansionJutsus.WATER_ARM.index);
        } else if (oldIndex == 8) {
            tag.func_74768_a("JutsuIndexKey", MultiWaterSharkJutsu.MULTI_WATER_SHARK.index);
        } else if (oldIndex == 10 || oldIndex == 11) {
            tag.func_74768_a("JutsuIndexKey", 0);
        }
        tag.func_74757_a(SUITON_LAYOUT_MIGRATION, true);
    }

    /**
     * Runs at END of each server world tick and only handles entries whose entity belongs to that
     * world.
     */
    @SubscribeEvent
    public void updateAimedProjectiles(TickEvent.WorldTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
            return;
        }
        Iterator<java.util.Map.Entry<EntityWindBlade.EC, BarrageBladeState>> bladeIterator =
                BARRAGE_BLADES.entrySet().iterator();
        // Iterator removal lets dead entries be dropped while walking the map.
        while (bladeIterator.hasNext()) {
            java.util.Map.Entry<EntityWindBlade.EC, BarrageBladeState> entry = bladeIterator.next();
            EntityWindBlade.EC blade = entry.getKey();
            BarrageBladeState state = entry.getValue();
            // Entries of other worlds are skipped but kept for their own world's tick.
            if (blade.field_70170_p != event.world) {
                continue;
            }
            // A dead blade or a caster failing func_70089_S ends tracking; the blade then keeps
            // its last motion.
            if (blade.field_70128_L || !state.caster.func_70089_S()) {
                bladeIterator.remove();
                continue;
            }
            Vec3d destination = state.destination;
            // A target that is still valid is followed at its current mid-height; otherwise the
            // blade keeps flying to the stored destination.
            if (state.target != null && validTarget(state.caster, state.target)) {
                destination = state.target.func_174791_d().func_72441_c(0d, state.target.field_70131_O * 0.5d, 0d);
            }
            Vec3d delta = destination.func_178788_d(blade.func_174791_d());
            if (delta.func_189985_c() <= 1.0e-6d) {
                continue;
            }
            // shootPrecise is still called so the blade's own aim state is updated, but the motion
            // it sets is overwritten just below.
            blade.shootPrecise(delta.field_72450_a, delta.field_72448_b, delta.field_72449_c, 1.02f);
            Vec3d direction = delta.func_72432_b();
            // Speed is fixed by scale: 1.05 plus 0.12 per unit, so scale 1.75 flies at 1.26 per
            // tick toward the destination.
            double lockedSpeed = 1.05d + blade.getEntityScale() * 0.12d;
            blade.field_70159_w = direction.field_72450_a * lockedSpeed;
            blade.field_70181_x = direction.field_72448_b * lockedSpeed;
            blade.field_70179_y = direction.field_72449_c * lockedSpeed;
            // field_70133_I is set every tick after the motion fields are overwritten.
            blade.field_70133_I = true;
            blade.updateInFlightRotations();
        }
        Iterator<java.util.Map.Entry<EntityWaterDragon.EC, Vec3d>> dragonIterator =
                AIMED_WATER_DRAGONS.entrySet().iterator();
        while (dragonIterator.hasNext()) {
            java.util.Map.Entry<EntityWaterDragon.EC, Vec3d> entry = dragonIterator.next();
            EntityWaterDragon.EC dragon = entry.getKey();
            if (dragon.field_70170_p != event.world) {
                continue;
            }
            // Only dead dragons leave the map, so a live dragon keeps being steered for its whole
            // life.
            if (dragon.field_70128_L) {
                dragonIterator.remove();
                continue;
            }
            // For the first 60 ticks a dragon follows its launch direction; after that it is
            // re-aimed every tick at its stored point.
            if (dragon.getTicksAlive() > 60) {
                Vec3d delta = entry.getValue().func_178788_d(dragon.func_174791_d());
                if (delta.func_189985_c() > 1.0e-6d) {
                    dragon.shootPrecise(delta.field_72450_a, delta.field_72448_b, delta.field_72449_c, 0.95f);
                    dragon.updateInFlightRotations();
                }
            }
        }
    }

    /**
     * Per-blade record made at cast time; caster and target are fixed, and target is null for an
     * unlocked blade.
     */
    private static final class BarrageBladeState {
        private final EntityLivingBase caster;
        private final EntityLivingBase target;
        private final Vec3d destination;
        /**
         * Set once by the impact handler, after which later impacts of that blade are not handled
         * here.
         */
        private boolean hitRegistered;

        private BarrageBladeState(EntityLivingBase caster, EntityLivingBase target, Vec3d destination) {
            this.caster = caster;
            this.target = target;
            this.destination = destination;
        }
    }
}
