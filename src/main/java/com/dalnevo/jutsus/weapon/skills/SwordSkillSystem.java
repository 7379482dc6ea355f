/*
 * Runs server-side sword skills for held swords. Client key presses arrive as CycleMessage and
 * UseMessage packets. acceptPacket rate-limits them per player, and they are replayed as scheduled
 * cycle and setUsePressed calls. The selection and cooldown end for each player live in a compound
 * inside the persisted entity data. A compact mirror of the selection, cooldown end and hold
 * charge is written onto the held stack so code on the other side can read it. Held skills sit in
 * USING and advance once per player tick, up to MAX_HOLD_TICKS. The Mist, Nuibari, Heavy and Dust
 * groups are each switched off at runtime once their code throws.
 */
package com.dalnevo.jutsus.weapon.skills;

import com.dalnevo.jutsus.NarutoJutsuAddon;
import com.dalnevo.jutsus.elemental.JutsuSealManager;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;
import net.narutomod.Chakra;

public final class SwordSkillSystem {
    /**
     * Tag names on the item stack: the mirror sits under STACK_ROOT and then STACK_SKILLS, and
     * hasCustomSelection reads it back at that same path.
     */
    public static final String STACK_ROOT = "NarutoJutsuAddon";
    public static final String STACK_SKILLS = "SwordSkills";

    /**
     * Compound inside the persisted player data that holds "Selected_<profile id>" strings and
     * "Cooldown_<skill id>" end ticks.
     */
    private static final String PLAYER_ROOT = "NarutoJutsuAddonSwordSkills";
    /**
     * Skill id that migrateRemovedSamehadaFusion strips from the Samehada selection and from the
     * cooldown keys on every server player tick.
     */
    private static final String REMOVED_SAMEHADA_FUSION_ID = "samehada_fusion_mode";
    /**
     * Hold limit in ticks. A session whose counter reaches this value is finished with a cooldown
     * instead of being ticked again.
     */
    private static final int MAX_HOLD_TICKS = 100;
    /**
     * Server-bound channel: discriminator 0 carries CycleMessage and 1 carries UseMessage, as
     * registered in registerNetwork.
     */
    private static final SimpleNetworkWrapper NETWORK = NetworkRegistry.INSTANCE.newSimpleChannel("nja_sword_skill");
    private static final SwordSkillSystem INSTANCE = new SwordSkillSystem();
    /**
     * At most one held session per player UUID. A session is added only when startHeldSkill
     * succeeds, and cancelUse, finishUse, the release path, cycle, the seal cleanup and logout
     * remove it.
     */
    private static final Map<UUID, UseSession> USING = new HashMap<>();
    /**
     * Per-player packet counts for one-second windows. This is the only map the message handlers
     * touch directly, which is why acceptPacket and logout lock on it.
     */
    private static final Map<UUID, PacketBudget> PACKET_BUDGETS = new HashMap<>();
    /**
     * Tick of the last cycle packet per player, used to drop cycle requests that arrive less than
     * 2 ticks apart.
     */
    private static final Map<UUID, Long> LAST_CYCLE_TICK = new HashMap<>();
    /**
     * Last pressed state per player. A repeated identical state is ignored, so only press and
     * release transitions act.
     */
    private static final Map<UUID, Boolean> LAST_USE_STATE = new HashMap<>();
    /**
     * Group switches read by every dispatch and tick path. The only assignments in this class set
     * them to false, in disableProfile.
     */
    private static volatile boolean mistSkillsEnabled = true;
    private static volatile boolean nuibariSkillsEnabled = true;
    private static volatile boolean heavySkillsEnabled = true;
    private static volatile boolean dustSkillsEnabled = true;
    /**
     * Guards that make repeat calls to the two synchronized register methods do nothing.
     */
    private static boolean networkRegistered;
    private static boolean eventsRegistered;

    private SwordSkillSystem() {
    }

    /**
     * Registers both handlers once, for the server side only. Sending before this runs would use a
     * channel with no message types registered.
     */
    public static synchronized void registerNetwork() {
        if (networkRegistered) {
            return;
        }
        NETWORK.registerMessage(CycleMessage.Handler.class, CycleMessage.class, 0, Side.SERVER);
        NETWORK.registerMessage(UseMessage.Handler.class, UseMessage.class, 1, Side.SERVER);
        networkRegistered = true;
    }

    public static synchronized void registerEvents() {
        if (!eventsRegistered) {
            MinecraftForge.EVENT_BUS.register(INSTANCE);
            MistSwordSkills.registerEvents();
            NuibariSwordSkills.registerEvents();
            HeavySwordSkills.registerEvents();
            DustSwordSkills.registerEvents();
            eventsRegistered = true;
        }
    }

    /**
     * Any negative direction becomes -1 and zero or positive becomes 1, so the value always fits
     * the single byte written by toBytes.
     */
    public static void sendCycle(int direction) {
        NETWORK.sendToServer(new CycleMessage(direction < 0 ? -1 : 1));
    }

    public static void sendUse(boolean pressed) {
        NETWORK.sendToServer(new UseMessage(pressed));
    }

    /**
     * Returns null for a null stack, when func_190926_b is true, or when the item has no registry
     * name. Otherwise the registry name string is tested against each Profile in declaration
     * order, and the first match wins.
     */
    public static SwordSkill.Profile profileFor(ItemStack stack) {
        if (stack == null || stack.func_190926_b() || stack.func_77973_b().getRegistryName() == null) return null;
        String id = stack.func_77973_b().getRegistryName().toString();
        for (SwordSkill.Profile profile : SwordSkill.Profile.values()) {
            if (profile.matches(id)) return profile;
        }
        return null;
    }

    /**
     * Returns the stack from func_184614_ca only when it maps to a profile, and otherwise
     * ItemStack.field_190927_a, so callers never receive null.
     */
    public static ItemStack getHeldSword(EntityPlayer player) {
        ItemStack stack = player.func_184614_ca();
        return profileFor(stack) != null ? stack : ItemStack.field_190927_a;
    }

    public static SwordSkill.Profile getHeldProfile(EntityPlayer player) {
        return profileFor(getHeldSword(player));
    }

    /**
     * Resolves the stored selection id for the profile against that profile's skills. An id
     * matching no skill gives null, which callers treat as no custom skill.
     */
    public static SwordSkill getSelected(EntityPlayer player, SwordSkill.Profile profile) {
        SwordSkill[] skills = profile.getSkills();
        NBTTagCompound player_data = getPlayerData(player);
        String id = player_data.func_74779_i(selectionKey(profile));
        for (SwordSkill skill : skills) {
            if (skill.getId().equals(id)) return skill;
        }
        // Dust has no original slot, so an unknown selection falls back to its first skill.
        if (profile == SwordSkill.Profile.DUST && skills.length > 0) {
            return skills[0];
        }
        return null;
    }

    /**
     * Clamped at zero. For example, a stored end of 1200 at now 1000 gives 200, and at now 1300
     * gives 0.
     */
    public static long getCooldownRemaining(EntityPlayer player, SwordSkill skill) {
        return Math.max(0, getCooldownEnd(player, skill) - now(player));
    }

    /**
     * Charges nothing and succeeds when func_184812_l_ is true or the amount is not positive.
     * Otherwise it needs a Chakra pathway, and the result is whatever that pathway's consume
     * reports.
     */
    public static boolean consumeChakra(EntityPlayer player, double amount) {
        if (player.func_184812_l_() || amount <= 0.0) {
            return true;
        }
        Chakra.PathwayPlayer pathway = Chakra.pathway(player);
        return pathway != null && pathway.consume(amount);
    }

    /**
     * Same exemptions as consumeChakra, but it only compares the current amount and deducts
     * nothing.
     */
    public static boolean canAffordChakra(EntityPlayer player, double amount) {
        if (player.func_184812_l_() || amount <= 0.0) {
            return true;
        }
        Chakra.PathwayPlayer pathway = Chakra.pathway(player);
        return pathway != null && pathway.getAmount() >= amount;
    }

    /**
     * Chakra is the last check in the chain, so it is taken only after the cast type, group
     * switch, cooldown and seal checks have all passed. On success the cooldown starts and the
     * stack mirror is refreshed.
     */
    static boolean activatePassive(EntityPlayer player, SwordSkill skill) {
        if (player == null || skill == null
                || skill.getCastType() != SwordSkill.CastType.PASSIVE
                || !isProfileEnabled(skill.getProfile())
                || getCooldownRemaining(player, skill) > 0
                || JutsuSealManager.isSealed(player)
                || !consumeChakra(player, skill.getChakraCost())) {
            return false;
        }
        setCooldown(player, skill, skill.getCooldownTicks());
        mirrorHeldStack(player);
        return true;
    }

    /**
     * Adds chakra back through consume with a negative amount, capped at the room left below the
     * maximum. For example, with max 100, amount 90 and a refund of 30, the room is 10, so only 10
     * is returned.
     */
    public static void refundChakra(EntityPlayer player, double amount) {
        Chakra.PathwayPlayer pathway = Chakra.pathway(player);
        if (player.func_184812_l_() || pathway == null || amount <= 0.0) {
            return;
        }
        // The room is clamped at zero, so an amount already above the maximum is never lowered by
        // a refund.
        double room = Math.max(0.0, pathway.getMax() - pathway.getAmount());
        double refunded = Math.min(amount, room);
        if (refunded > 0.0) {
            pathway.consume(-refunded);
        }
    }

    /**
     * When the player's world does not have field_72995_K set and the server returns a world for
     * index 0, that world's value is used. Otherwise the player's own world value is used.
     * Cooldown ends are stored against this clock.
     */
    public static long now(EntityPlayer player) {
        if (!player.field_70170_p.field_72995_K && player.func_184102_h() != null && player.func_184102_h().func_71218_a(0) != null) {
            return player.func_184102_h().func_71218_a(0).func_82737_E();
        }
        return player.field_70170_p.func_82737_E();
    }

    /**
     * Acts only in the END phase and only when field_72995_K is false. Each tick migrates old
     * data, tears everything down if the player is sealed, ticks the groups, advances any held
     * session, and refreshes the stack mirror.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) return;
        EntityPlayer player = event.player;
        migrateRemovedSamehadaFusion(player);
        // A sealed player with any live session or group state loses it. A session that was held
        // for at least one tick still starts its cooldown.
        if (JutsuSealManager.isSealed(player) && hasActiveFeature(player)) {
            UseSession session = USING.remove(player.func_110124_au());
            if (session != null) {
                cancelHeldSkill(player, session);
                if (session.ticks > 0) setCooldown(player, session.skill, session.skill.getCooldownTicks());
            }
            clearFeatureStates(player);
        }
        // Group ticks run every tick whether or not a session exists, so group-owned effects keep
        // updating after a release.
        tickFeatureSubsystems(player);

        UseSession session = USING.get(player.func_110124_au());
        if (session != null) {
            SwordSkill.Profile heldProfile = getHeldProfile(player);
            // Dying, switching to a sword of another profile, a disabled group or a seal cancels
            // the hold. Cancelling applies the cooldown only when the hold had already ticked.
            if (!player.func_70089_S() || heldProfile != session.skill.getProfile()
                    || !isProfileEnabled(session.skill.getProfile())
                    || JutsuSealManager.isSealed(player)) {
                cancelUse(player, session, true);
            } else if (session.ticks >= MAX_HOLD_TICKS) {
                finishUse(player, session, true);
            } else {
                // The counter goes up before tickHeldSkill runs, so the first tick sees 1 and the
                // last sees 100. A false result ends the hold as a normal finish.
                session.ticks++;
                if (!tickHeldSkill(player, session)) {
                    finishUse(player, session, true);
                }
            }
        }
        // Runs every tick so the stack's Charge and CooldownEnd stay current. mirrorHeldStack
        // skips the write when nothing changed.
        mirrorHeldStack(player);
    }

    /**
     * At highest priority, cancels main-hand item use with a SUCCESS result whenever the sword has
     * a non-passive custom selection, so the item's own right-click never runs alongside the
     * skill. The next two handlers do the same for blocks and entities.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockNativeRightClick(PlayerInteractEvent.RightClickItem event) {
        if (event.getHand() != EnumHand.MAIN_HAND) return;
        SwordSkill.Profile profile = profileFor(event.getItemStack());
        if (profile != null && hasCustomSelection(event.getEntityPlayer(), event.getItemStack(), profile)) {
            event.setCancellationResult(EnumActionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockNativeRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != EnumHand.MAIN_HAND) return;
        SwordSkill.Profile profile = profileFor(event.getItemStack());
        if (profile != null && hasCustomSelection(event.getEntityPlayer(), event.getItemStack(), profile)) {
            event.setCancellationResult(EnumActionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockNativeEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getHand() != EnumHand.MAIN_HAND) return;
        SwordSkill.Profile profile = profileFor(event.getItemStack());
        if (profile != null && hasCustomSelection(event.getEntityPlayer(), event.getItemStack(), profile)) {
            event.setCancellationResult(EnumActionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /**
     * Compares by reference with the stack from func_184614_ca, so only a use that starts from
     * that exact stack is cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockNativeUseStart(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntityLiving() instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) event.getEntityLiving();
        if (event.getItem() != player.func_184614_ca()) return;
        SwordSkill.Profile profile = profileFor(event.getItem());
        if (profile != null && hasCustomSelection(player, event.getItem(), profile)) event.setCanceled(true);
    }

    /**
     * Ends any hold the same way the seal path does, clears all group state, and drops every
     * per-player tracking entry so a later login starts fresh.
     */
    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UseSession session = USING.remove(event.player.func_110124_au());
        if (session != null) {
            cancelHeldSkill(event.player, session);
            if (session.ticks > 0) setCooldown(event.player, session.skill, session.skill.getCooldownTicks());
        }
        clearFeatureStates(event.player);
        synchronized (PACKET_BUDGETS) {
            PACKET_BUDGETS.remove(event.player.func_110124_au());
        }
        LAST_CYCLE_TICK.remove(event.player.func_110124_au());
        LAST_USE_STATE.remove(event.player.func_110124_au());
    }

    /**
     * Debounce: with a previous tick of 100, a packet at 101 is ignored. The stored tick is
     * refreshed even for ignored packets, so the 2-tick gap is measured from the last packet, not
     * from the last accepted cycle.
     */
    private static void cycle(EntityPlayerMP player, int direction) {
        long now = now(player);
        Long previous = LAST_CYCLE_TICK.put(player.func_110124_au(), now);
        if (previous != null && now - previous.longValue() < 2L) {
            return;
        }
        SwordSkill.Profile profile = getHeldProfile(player);
        if (profile == null || !isProfileEnabled(profile)) return;
        // Changing the selection ends any running hold, with the usual cooldown rule for holds
        // that already ticked.
        UseSession session = USING.remove(player.func_110124_au());
        if (session != null) {
            cancelHeldSkill(player, session);
            if (session.ticks > 0) setCooldown(player, session.skill, session.skill.getCooldownTicks());
        }
        SwordSkill[] skills = profile.getSkills();
        NBTTagCompound player_data = getPlayerData(player);
        String selectedId = player_data.func_74779_i(selectionKey(profile));
        // Dust cycles only among its skills, and an unknown stored id counts as index 0. With 3
        // skills and index 2, a forward step gives (2+1+3)%3 = 0.
        if (profile == SwordSkill.Profile.DUST && skills.length > 0) {
            int selected = 0;
            for (int i = 0; i < skills.length; i++) {
                if (skills[i].getId().equals(selectedId)) {
                    selected = i;
                    break;
                }
            }
            int next = (selected + (direction < 0 ? -1 : 1) + skills.length) % skills.length;
            SwordSkill nextSkill = skills[next];
            player_data.func_74778_a(selectionKey(profile), nextSkill.getId());
            savePlayerData(player, player_data);
            mirrorHeldStack(player);
            player.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.sword_skill.selected",
                    new TextComponentTranslation(nextSkill.getTranslationKey())), true);
            return;
        }
        // Other profiles have an extra slot 0 for the sword's own behaviour, so skill i sits at
        // slot i+1. Slot 0 stores an empty id.
        int selected = 0;
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].getId().equals(selectedId)) {
                selected = i + 1;
                break;
            }
        }
        int slots = skills.length + 1;
        // Adding slots keeps the left operand non-negative, because Java's % keeps the sign. With
        // 3 skills at slot 0, a backward step gives (0-1+4)%4 = 3, which is skills[2].
        int next = (selected + (direction < 0 ? -1 : 1) + slots) % slots;
        String nextId = next == 0 ? "" : skills[next - 1].getId();
        player_data.func_74778_a(selectionKey(profile), nextId);
        savePlayerData(player, player_data);
        mirrorHeldStack(player);
        player.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.sword_skill.selected",
                next == 0 ? new TextComponentTranslation("sword_skill.naruto_jutsu_addon.original")
                        : new TextComponentTranslation(skills[next - 1].getTranslationKey())), true);
    }

    /**
     * Runs on press and release transitions only. A release ends the stored hold, and a press
     * starts a cast.
     */
    private static void setUsePressed(EntityPlayerMP player, boolean pressed) {
        Boolean previous = LAST_USE_STATE.put(player.func_110124_au(), pressed);
        if (previous != null && previous.booleanValue() == pressed) {
            return;
        }
        if (!pressed) {
            UseSession session = USING.remove(player.func_110124_au());
            if (session != null) {
                // On release the hold is cancelled if the player died, switched profile, got
                // sealed or the group was disabled. Otherwise it finishes normally with a
                // cooldown.
                if (getHeldProfile(player) != session.skill.getProfile() || !player.func_70089_S()
                        || JutsuSealManager.isSealed(player)
                        || !isProfileEnabled(session.skill.getProfile())) {
                    cancelHeldSkill(player, session);
                    if (session.ticks > 0) setCooldown(player, session.skill, session.skill.getCooldownTicks());
                } else {
                    finishUse(player, session, true);
                }
            }
            return;
        }
        // A second press while a hold is running does nothing. func_175149_v being true also
        // blocks any cast.
        if (USING.containsKey(player.func_110124_au())) return;
        SwordSkill.Profile profile = getHeldProfile(player);
        if (profile == null || !isProfileEnabled(profile) || player.func_175149_v() || !player.func_70089_S()) return;
        SwordSkill skill = getSelected(player, profile);
        if (skill == null) return;
        if (JutsuSealManager.isSealed(player)) {
            player.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.sword_skill.sealed"), true);
            return;
        }
        // With an active trap, pressing triggers it instead of casting again. This branch checks
        // neither cooldown nor chakra.
        if (skill == SwordSkill.NUIBARI_EARTH_SPIDER_STITCHING && NuibariSwordSkills.hasActiveTrap(player)) {
            NuibariSwordSkills.triggerActiveTrap(player);
            return;
        }
        if (skill.getCastType() == SwordSkill.CastType.PASSIVE) {
            player.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.sword_skill.passive"), true);
            return;
        }
        // remaining is shown in seconds through formatSeconds, and no cast happens.
        long remaining = getCooldownRemaining(player, skill);
        if (remaining > 0L) {
            player.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.sword_skill.cooldown",
                    formatSeconds(remaining)), true);
            return;
        }
        // No chakra is taken here for held skills. The session is stored only if startHeldSkill
        // reports success.
        if (skill.getCastType() == SwordSkill.CastType.HELD) {
            UseSession session = new UseSession(skill);
            if (startHeldSkill(player, session)) USING.put(player.func_110124_au(), session);
            return;
        }
        // Instant skills pay first. A cast returning false gets the full cost refunded and no
        // cooldown, while a success starts the cooldown.
        if (!consumeChakra(player, skill.getChakraCost())) {
            noChakra(player);
            return;
        }
        if (castInstant(player, skill)) setCooldown(player, skill, skill.getCooldownTicks());
        else refundChakra(player, skill.getChakraCost());
        mirrorHeldStack(player);
    }

    /**
     * Maps each instant skill to its group's cast method. Any LinkageError or RuntimeException
     * disables the skill's whole group and tells the player the cast failed.
     */
    private static boolean castInstant(EntityPlayer player, SwordSkill skill) {
        if (!isProfileEnabled(skill.getProfile())) {
            return false;
        }
        try {
            return switch (skill) {
                case KIBA_LIGHTNING_FANGS -> MistSwordSkills.castLightningFangs(player);
                case KIBA_LIGHTNING_DRAGON_TORNADO -> MistSwordSkills.castLightningDragonTornado(player);
                case KIBA_THUNDER_GATE -> MistSwordSkills.castThunderGate(player);
                case SAMEHADA_ABSORPTION_MIST -> MistSwordSkills.castAbsorptionMist(player);
                case HIRAMEKAREI_HAMMER -> MistSwordSkills.castHiramekareiHammer(player);
                case KUBIKIRIBOCHO_SAMADHI_CUTS -> HeavySwordSkills.castSamadhiCuts(player);
                case KUBIKIRIBOCHO_MANY_PIECES -> HeavySwordSkills.castKubikiribochoSpin(player);
                case KUBIKIRIBOCHO_FLYING_SWORD -> HeavySwordSkills.castFlyingSword(player);
                case SHIBUKI_EXPLOSIVE_SPIN -> HeavySwordSkills.castExplosiveSpin(player);
                case NUIBARI_EARTH_SPIDER_STITCHING -> NuibariSwordSkills.castEarthSpiderStitching(player);
                case NUIBARI_MASSACRE_CIRCLE -> NuibariSwordSkills.castMassacreCircle(player);
                case KABUTOWARI_EARTHQUAKE -> HeavySwordSkills.castKabutowariEarthquake(player);
                case KABUTOWARI_CRUSHING_SPIN -> HeavySwordSkills.castKabutowariSpin(player);
                case KABUTOWARI_EARTHSHOCK_BLOW -> HeavySwordSkills.castKabutowariHeadBlow(player);
                case DUST_DISMANTLING_EDGE -> DustSwordSkills.castDismantlingEdge(player);
                case DUST_PARTICLE_CROSS -> DustSwordSkills.castParticleCross(player);
                case DUST_ATOMIC_SEVERANCE -> DustSwordSkills.castAtomicSeverance(player);
                default -> false;
            };
        } catch (LinkageError | RuntimeException e) {
            disableProfile(skill.getProfile(), player, "cast", skill, e);
            player.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.sword_skill.failed"), true);
            return false;
        }
    }

    /**
     * Only the three held skills can start. Any other skill yields false, so no session is stored.
     */
    private static boolean startHeldSkill(EntityPlayer player, UseSession session) {
        if (!isProfileEnabled(session.skill.getProfile())) {
            return false;
        }
        // startedAt is recorded before the group code runs, whatever the result.
        session.startedAt = now(player);
        try {
            return switch (session.skill) {
                case SAMEHADA_CHAKRA_SLICER -> MistSwordSkills.startChakraSlicer(player);
                case HIRAMEKAREI_BONE_MUTILATION -> MistSwordSkills.startBoneMutilation(player);
                case SHIBUKI_EXPLOSIVE_BARRAGE -> HeavySwordSkills.startExplosiveBarrage(player);
                default -> false;
            };
        } catch (LinkageError | RuntimeException e) {
            disableProfile(session.skill.getProfile(), player, "start", session.skill, e);
            return false;
        }
    }

    /**
     * Receives the 1-based hold tick count. A false result or an exception ends the hold, the
     * exception also disabling the group.
     */
    private static boolean tickHeldSkill(EntityPlayer player, UseSession session) {
        try {
            return switch (session.skill) {
                case SAMEHADA_CHAKRA_SLICER -> MistSwordSkills.tickChakraSlicer(player, session.ticks);
                case HIRAMEKAREI_BONE_MUTILATION -> MistSwordSkills.tickBoneMutilation(player, session.ticks);
                case SHIBUKI_EXPLOSIVE_BARRAGE -> HeavySwordSkills.tickExplosiveBarrage(player, session.ticks);
                default -> false;
            };
        } catch (LinkageError | RuntimeException e) {
            disableProfile(session.skill.getProfile(), player, "hold", session.skill, e);
            return false;
        }
    }

    /**
     * The normal end of a hold. Shibuki uses stopExplosiveBarrage both here and in
     * cancelHeldSkill.
     */
    private static void stopHeldSkill(EntityPlayer player, UseSession session) {
        try {
            switch (session.skill) {
                case SAMEHADA_CHAKRA_SLICER -> MistSwordSkills.stopChakraSlicer(player);
                case HIRAMEKAREI_BONE_MUTILATION -> MistSwordSkills.stopBoneMutilation(player);
                case SHIBUKI_EXPLOSIVE_BARRAGE -> HeavySwordSkills.stopExplosiveBarrage(player);
                default -> {
                }
            }
        } catch (LinkageError | RuntimeException e) {
            disableProfile(session.skill.getProfile(), player, "release", session.skill, e);
        }
    }

    /**
     * The aborted end of a hold, used for the seal, logout, cycle and invalid-release paths.
     */
    private static void cancelHeldSkill(EntityPlayer player, UseSession session) {
        try {
            switch (session.skill) {
                case SAMEHADA_CHAKRA_SLICER -> MistSwordSkills.cancelChakraSlicer(player);
                case HIRAMEKAREI_BONE_MUTILATION -> MistSwordSkills.cancelBoneMutilation(player);
                case SHIBUKI_EXPLOSIVE_BARRAGE -> HeavySwordSkills.stopExplosiveBarrage(player);
                default -> {
                }
            }
        } catch (LinkageError | RuntimeException e) {
            disableProfile(session.skill.getProfile(), player, "cancel", session.skill, e);
        }
    }

    /**
     * The session is removed before cleanup, so the mirror written afterwards reports zero charge.
     */
    private static void cancelUse(EntityPlayer player, UseSession session, boolean cooldown) {
        USING.remove(player.func_110124_au());
        cancelHeldSkill(player, session);
        if (cooldown && session.ticks > 0) setCooldown(player, session.skill, session.skill.getCooldownTicks());
        mirrorHeldStack(player);
    }

    /**
     * Same ordering as cancelUse, but it calls the stop path instead of the cancel path.
     */
    private static void finishUse(EntityPlayer player, UseSession session, boolean cooldown) {
        USING.remove(player.func_110124_au());
        stopHeldSkill(player, session);
        if (cooldown && session.ticks > 0) setCooldown(player, session.skill, session.skill.getCooldownTicks());
        mirrorHeldStack(player);
    }

    /**
     * Stores an absolute end tick from now(). Negative durations are clamped to zero, giving an
     * end equal to now.
     */
    private static void setCooldown(EntityPlayer player, SwordSkill skill, long ticks) {
        NBTTagCompound player_data = getPlayerData(player);
        player_data.func_74772_a(cooldownKey(skill), now(player) + Math.max(0, ticks));
        savePlayerData(player, player_data);
    }

    /**
     * Drops stored ends that are negative or lie further ahead than max(cooldown, 6000) ticks.
     * With a cooldown of 200, now 1000 and stored 8000, the gap is 7000, which exceeds 6000, so
     * the key is removed and 0 is returned. This can write player data even from read paths such
     * as mirrorHeldStack.
     */
    private static long getCooldownEnd(EntityPlayer player, SwordSkill skill) {
        NBTTagCompound player_data = getPlayerData(player);
        long stored = player_data.func_74763_f(cooldownKey(skill));
        long now = now(player);
        long max_sane = Math.max(skill.getCooldownTicks(), 6000L);
        if (stored < 0 || stored - now > max_sane) {
            player_data.func_82580_o(cooldownKey(skill));
            savePlayerData(player, player_data);
            return 0;
        }
        return stored;
    }

    private static String selectionKey(SwordSkill.Profile profile) {
        return "Selected_" + profile.getId();
    }

    private static String cooldownKey(SwordSkill skill) {
        return "Cooldown_" + skill.getId();
    }

    /**
     * Callers edit the returned compound and hand it to savePlayerData, which puts it back under
     * PLAYER_ROOT and the persisted tag so the edit is kept.
     */
    private static NBTTagCompound getPlayerData(EntityPlayer player) {
        NBTTagCompound root = player.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        return root.func_74775_l(PLAYER_ROOT);
    }

    private static void savePlayerData(EntityPlayer player, NBTTagCompound data) {
        NBTTagCompound root = player.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        root.func_74782_a(PLAYER_ROOT, data);
        player.getEntityData().func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, root);
    }

    /**
     * Runs every server tick. It clears the removed skill from the Samehada selection and
     * cooldown, and saves only when something changed.
     */
    private static void migrateRemovedSamehadaFusion(EntityPlayer player) {
        NBTTagCompound data = getPlayerData(player);
        boolean changed = false;
        String selectionKey = selectionKey(SwordSkill.Profile.SAMEHADA);
        if (REMOVED_SAMEHADA_FUSION_ID.equals(data.func_74779_i(selectionKey))) {
            data.func_74778_a(selectionKey, "");
            changed = true;
        }
        String cooldownKey = "Cooldown_" + REMOVED_SAMEHADA_FUSION_ID;
        if (data.func_74764_b(cooldownKey)) {
            data.func_82580_o(cooldownKey);
            changed = true;
        }
        if (changed) {
            savePlayerData(player, data);
        }
    }

    /**
     * Writes Profile, the 1-based Selected index (0 when no custom skill is selected), Skill,
     * CooldownEnd, Charge and Using onto the held stack. For example, the second skill of a
     * profile gives Selected 2.
     */
    private static void mirrorHeldStack(EntityPlayer player) {
        ItemStack stack = getHeldSword(player);
        SwordSkill.Profile profile = profileFor(stack);
        if (profile == null || stack.func_190926_b()) return;
        SwordSkill skill = getSelected(player, profile);
        int selected = 0;
        if (skill != null) {
            SwordSkill[] skills = profile.getSkills();
            for (int i = 0; i < skills.length; i++) {
                if (skills[i] == skill) {
                    selected = i + 1;
                    break;
                }
            }
        }
        // Reuses the stack's existing tag from func_77978_p when func_77942_o is true, so other
        // data on the stack survives the mirror write.
        NBTTagCompound root = stack.func_77942_o() ? stack.func_77978_p() : new NBTTagCompound();
        NBTTagCompound addon = root.func_74775_l(STACK_ROOT);
        NBTTagCompound previousMirror = addon.func_74775_l(STACK_SKILLS);
        NBTTagCompound mirror = new NBTTagCompound();
        mirror.func_74778_a("Profile", profile.getId());
        mirror.func_74768_a("Selected", selected);
        mirror.func_74778_a("Skill", skill == null ? "" : skill.getId());
        mirror.func_74772_a("CooldownEnd", skill == null ? 0L : getCooldownEnd(player, skill));
        UseSession session = USING.get(player.func_110124_au());
        // Charge counts only when the running session belongs to the selected skill, so Using is
        // true only from the first held tick onward.
        int charge = session != null && session.skill == skill ? session.ticks : 0;
        mirror.func_74768_a("Charge", charge);
        mirror.func_74757_a("Using", charge > 0);
        // A freshly built mirror equal to the stored one skips the write, so the stack tag is not
        // reset every tick.
        if (mirror.equals(previousMirror)) return;
        addon.func_74782_a(STACK_SKILLS, mirror);
        root.func_74782_a(STACK_ROOT, addon);
        stack.func_77982_d(root);
    }

    /**
     * Each group is ticked in its own try block, so a throw disables only that group. Mist
     * failures are reported under KIBA, which isProfileEnabled maps to the Mist switch.
     */
    private static void tickFeatureSubsystems(EntityPlayer player) {
        if (mistSkillsEnabled) {
            try {
                MistSwordSkills.tickPlayer(player);
            } catch (LinkageError | RuntimeException e) {
                disableProfile(SwordSkill.Profile.KIBA, player, "mist tick", null, e);
            }
        }
        if (nuibariSkillsEnabled) {
            try {
                NuibariSwordSkills.tickPlayer(player);
            } catch (LinkageError | RuntimeException e) {
                disableProfile(SwordSkill.Profile.NUIBARI, player, "nuibari tick", null, e);
            }
        }
        if (heavySkillsEnabled) {
            try {
                HeavySwordSkills.tickPlayer(player);
            } catch (LinkageError | RuntimeException e) {
                disableProfile(SwordSkill.Profile.KUBIKIRIBOCHO, player, "heavy-sword tick", null, e);
            }
        }
        if (dustSkillsEnabled) {
            try {
                DustSwordSkills.tickPlayer(player);
            } catch (LinkageError | RuntimeException e) {
                disableProfile(SwordSkill.Profile.DUST, player, "dust-sword tick", null, e);
            }
        }
    }

    /**
     * Groups already disabled are not asked about their state.
     */
    private static boolean hasActiveFeature(EntityPlayer player) {
        return USING.containsKey(player.func_110124_au())
                || mistSkillsEnabled && MistSwordSkills.hasActiveState(player)
                || nuibariSkillsEnabled && NuibariSwordSkills.hasActiveState(player)
                || heavySkillsEnabled && HeavySwordSkills.hasActiveState(player)
                || dustSkillsEnabled && DustSwordSkills.hasActiveState(player);
    }

    /**
     * Clears all four groups regardless of their switches. Each clear swallows its own errors, so
     * one failing group does not stop the rest.
     */
    private static void clearFeatureStates(EntityPlayer player) {
        safelyClearMist(player);
        safelyClearNuibari(player);
        safelyClearHeavy(player);
        safelyClearDust(player);
    }

    private static void safelyClearMist(EntityPlayer player) {
        try {
            MistSwordSkills.clearPlayer(player);
        } catch (LinkageError | RuntimeException ignored) {
        }
    }

    private static void safelyClearNuibari(EntityPlayer player) {
        try {
            NuibariSwordSkills.clearPlayer(player);
        } catch (LinkageError | RuntimeException ignored) {
        }
    }

    private static void safelyClearHeavy(EntityPlayer player) {
        try {
            HeavySwordSkills.clearPlayer(player);
        } catch (LinkageError | RuntimeException ignored) {
        }
    }

    private static void safelyClearDust(EntityPlayer player) {
        try {
            DustSwordSkills.clearPlayer(player);
        } catch (LinkageError | RuntimeException ignored) {
        }
    }

    /**
     * Maps each profile to its group switch: the three Mist swords, Nuibari, the three heavy
     * swords, and Dust.
     */
    private static boolean isProfileEnabled(SwordSkill.Profile profile) {
        return switch (profile) {
            case KIBA, SAMEHADA, HIRAMEKAREI -> mistSkillsEnabled;
            case NUIBARI -> nuibariSkillsEnabled;
            case KUBIKIRIBOCHO, SHIBUKI, KABUTOWARI -> heavySkillsEnabled;
            case DUST -> dustSkillsEnabled;
            default -> false;
        };
    }

    /**
     * Only the first failure in a group flips its switch, clears this player's state for that
     * group, and logs. Later failures return early because the group already reads as disabled.
     */
    private static void disableProfile(SwordSkill.Profile profile, EntityPlayer player, String phase,
                                       SwordSkill skill, Throwable error) {
        if (!isProfileEnabled(profile)) {
            return;
        }
        switch (profile) {
            case KIBA, SAMEHADA, HIRAMEKAREI -> {
                mistSkillsEnabled = false;
                safelyClearMist(player);
            }
            case NUIBARI -> {
                nuibariSkillsEnabled = false;
                safelyClearNuibari(player);
            }
            case KUBIKIRIBOCHO, SHIBUKI, KABUTOWARI -> {
                heavySkillsEnabled = false;
                safelyClearHeavy(player);
            }
            case DUST -> {
                dustSkillsEnabled = false;
                safelyClearDust(player);
            }
        }
        reportFailure(phase + "; subsystem disabled", skill, error);
    }

    /**
     * Allows 40 packets per player per one-second window measured with nanoTime. The packet that
     * opens a window counts as 1 and 39 more are accepted, so the 41st is rejected until a full
     * second has passed since the window started.
     */
    private static boolean acceptPacket(UUID player_id) {
        long now = System.nanoTime();
        synchronized (PACKET_BUDGETS) {
            PacketBudget budget = PACKET_BUDGETS.get(player_id);
            if (budget == null || now - budget.windowStart >= 1_000_000_000L) {
                PACKET_BUDGETS.put(player_id, new PacketBudget(now));
                return true;
            }
            if (budget.count >= 40) return false;
            budget.count++;
            return true;
        }
    }

    /**
     * Converts ticks to tenths of a second at 20 ticks per second, rounding half ticks up. For
     * example, 35 ticks gives 18 tenths, shown as "1.8s".
     */
    private static String formatSeconds(long ticks) {
        long tenths = (ticks + 1L) / 2L;
        return tenths / 10L + "." + tenths % 10L + "s";
    }

    /**
     * When field_72995_K is false it reads the player data. Otherwise it relies on the stack
     * mirror, where a stack without a tag, a mirror for another profile or an unknown skill id all
     * read as no custom selection.
     */
    private static boolean hasCustomSelection(EntityPlayer player, ItemStack stack, SwordSkill.Profile profile) {
        if (!player.field_70170_p.field_72995_K) {
            SwordSkill skill = getSelected(player, profile);
            return skill != null && skill.getCastType() != SwordSkill.CastType.PASSIVE;
        }
        if (!stack.func_77942_o()) return false;
        NBTTagCompound mirror = stack.func_77978_p().func_74775_l(STACK_ROOT).func_74775_l(STACK_SKILLS);
        if (!profile.getId().equals(mirror.func_74779_i("Profile"))) return false;
        String id = mirror.func_74779_i("Skill");
        for (SwordSkill skill : SwordSkill.values()) {
            if (skill.getId().equals(id)) return skill.getCastType() != SwordSkill.CastType.PASSIVE;
        }
        return false;
    }

    private static void noChakra(EntityPlayer player) {
        player.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.sword_skill.no_chakra"), true);
    }

    /**
     * Logs only when the addon logger is set. A null skill is logged as "player effects", which is
     * the case for group tick failures.
     */
    private static void reportFailure(String phase, SwordSkill skill, Throwable error) {
        if (NarutoJutsuAddon.logger != null) {
            NarutoJutsuAddon.logger.error("Sword skill failed closed during {}: {}",
                    phase, skill == null ? "player effects" : skill.getId(), error);
        }
    }

    /**
     * Carries a cycle direction as one signed byte.
     */
    public static final class CycleMessage implements IMessage {
        private int direction;

        public CycleMessage() {
        }

        private CycleMessage(int direction) {
            this.direction = direction;
        }

        @Override
        public void fromBytes(ByteBuf buffer) {
            // readByte sign-extends, so the -1 written by sendCycle arrives as -1.
            this.direction = buffer.readByte();
        }

        @Override
        public void toBytes(ByteBuf buffer) {
            buffer.writeByte(this.direction);
        }

        /**
         * Applies the rate limit on the receiving thread, then schedules cycle through
         * func_152344_a. It returns null, so no reply is sent.
         */
        public static final class Handler implements IMessageHandler<CycleMessage, IMessage> {
            @Override
            public IMessage onMessage(CycleMessage message, MessageContext context) {
                EntityPlayerMP player = context.getServerHandler().field_147369_b;
                if (player != null && acceptPacket(player.func_110124_au())) {
                    player.func_71121_q().func_152344_a(() -> cycle(player, message.direction));
                }
                return null;
            }
        }
    }

    /**
     * Carries one pressed or released flag. setUsePressed acts only on transitions.
     */
    public static final class UseMessage implements IMessage {
        private boolean pressed;

        public UseMessage() {
        }

        private UseMessage(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void fromBytes(ByteBuf buffer) {
            this.pressed = buffer.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buffer) {
            buffer.writeBoolean(this.pressed);
        }

        /**
         * Same rate limit and scheduling pattern as the cycle handler, but feeding setUsePressed.
         */
        public static final class Handler implements IMessageHandler<UseMessage, IMessage> {
            @Override
            public IMessage onMessage(UseMessage message, MessageContext context) {
                EntityPlayerMP player = context.getServerHandler().field_147369_b;
                if (player != null && acceptPacket(player.func_110124_au())) {
                    player.func_71121_q().func_152344_a(() -> setUsePressed(player, message.pressed));
                }
                return null;
            }
        }
    }

    /**
     * ticks counts the server ticks held. It stays 0 until the first player tick after the start,
     * which is why cancel paths apply a cooldown only when it is above 0.
     */
    private static final class UseSession {
        private final SwordSkill skill;
        private int ticks;
        private long startedAt;

        private UseSession(SwordSkill skill) {
            this.skill = skill;
        }
    }

    /**
     * count starts at 1 because the packet that opens the window is counted when the budget is
     * created.
     */
    private static final class PacketBudget {
        private final long windowStart;
        private int count = 1;

        private PacketBudget(long windowStart) {
            this.windowStart = windowStart;
        }
    }
}
