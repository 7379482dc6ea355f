/*
 * Appends addon jutsus to the end of ten base-mod jutsu items by reflectively swapping in longer
 * jutsu lists, cooldown arrays and XP arrays, then maps each addon definition to its jutsu and
 * owning item. install() checks each item into a Layout and reserves index slots with assign. Each
 * Layout then prepares its extended arrays and list, and install writes all arrays, then the enum
 * types, then the lists, restoring the old values if any write fails. The shared static maps and
 * flags make install a single attempt per JVM. getJutsu and learn read the maps and fall back to
 * NinjutsuExtension, and ensureLearnedJutsuXp tops up XP for bound jutsus.
 */
package com.dalnevo.jutsus.integration;

import com.google.common.collect.ImmutableList;
import com.dalnevo.jutsus.NarutoJutsuAddon;
import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.earth.EarthReleaseContent;
import com.dalnevo.jutsus.elemental.AdamantineTrapJutsu;
import com.dalnevo.jutsus.elemental.AddonAdvancedJutsus;
import com.dalnevo.jutsus.elemental.AddonElementalJutsus;
import com.dalnevo.jutsus.elemental.AddonExpansionJutsus;
import com.dalnevo.jutsus.elemental.BakutonExpansionJutsus;
import com.dalnevo.jutsus.elemental.FuinjutsuSevenHitsJutsu;
import com.dalnevo.jutsus.elemental.InsectJutsus;
import com.dalnevo.jutsus.elemental.LatestElementalJutsus;
import com.dalnevo.jutsus.elemental.MagnetReleaseJutsus;
import com.dalnevo.jutsus.elemental.NewNatureJutsus;
import com.dalnevo.jutsus.elemental.WaterCloneJutsu;
import com.dalnevo.jutsus.elemental.YangExpansionJutsus;
import com.dalnevo.jutsus.fire.FireReleaseJutsus;
import com.dalnevo.jutsus.ice.IceReleaseContent;
import com.dalnevo.jutsus.lightning.RaitonReleaseContent;
import com.dalnevo.jutsus.nature.NatureJutsuContent;
import com.dalnevo.jutsus.yoton.ChainReleaseContent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.narutomod.item.ItemJutsu;

/** Registers elemental addons without re-creating the base mod's jutsu id layout. */
public final class ElementalJutsuExtension {

    /**
     * Filled only by bind, and cleared when install fails. EnumMap iterates in
     * AddonJutsuDefinition declaration order, which is the order ensureLearnedJutsuXp visits
     * jutsus.
     */
    private static final Map<AddonJutsuDefinition, ItemJutsu.JutsuEnum> JUTSUS
            = new EnumMap<AddonJutsuDefinition, ItemJutsu.JutsuEnum>(AddonJutsuDefinition.class);
    /**
     * Every bind writes the same key here and in JUTSUS, so the two maps hold the same key set.
     */
    private static final Map<AddonJutsuDefinition, ItemJutsu.Base> ITEMS
            = new EnumMap<AddonJutsuDefinition, ItemJutsu.Base>(AddonJutsuDefinition.class);
    /**
     * Becomes true only after every bind has succeeded, just before the event registration calls.
     */
    private static boolean installed;
    /**
     * Makes install one-shot: once set, a failed attempt is never retried and later calls return
     * false.
     */
    private static boolean attempted;

    private ElementalJutsuExtension() {
    }

    /**
     * The method is synchronized, so concurrent callers cannot run two attempts. Returns true at
     * once if already installed, and false if an earlier attempt failed.
     */
    public static synchronized boolean install() {
        if (installed) {
            return true;
        }
        if (attempted) {
            return false;
        }
        // Set before any reflective work, so an exception anywhere below still leaves the attempt
        // recorded.
        attempted = true;
        List<Layout> layouts = new ArrayList<Layout>();
        // Keyed by object identity, so each appended enum instance keeps its own snapshot type
        // regardless of how equals behaves.
        IdentityHashMap<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type> originalTypes
                = new IdentityHashMap<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type>();
        try {
            // getDeclaredField throws NoSuchFieldException here, before any item has been touched,
            // if these private fields are absent; the outer catch then reports the failure.
            Field f_list = field(ItemJutsu.Base.class, "jutsuList");
            Field f_cooldowns = field(ItemJutsu.Base.class, "defaultCooldownMap");
            Field f_xp = field(ItemJutsu.Base.class, "jutsuXpMap");
            Field f_type = field(ItemJutsu.JutsuEnum.class, "type");

            // The number is the count of leading entries that must carry the given type; entries
            // already past that count are allowed, and additions go after the full current list
            // size.
            Layout doton = inspect("doton", "net.narutomod.item.ItemDoton$RangedItem",
                    ItemJutsu.JutsuEnum.Type.DOTON, 7, f_list, f_cooldowns, f_xp);
            Layout raiton = inspect("raiton", "net.narutomod.item.ItemRaiton$RangedItem",
                    ItemJutsu.JutsuEnum.Type.RAITON, 7, f_list, f_cooldowns, f_xp);
            Layout suiton = inspect("suiton", "net.narutomod.item.ItemSuiton$RangedItem",
                    ItemJutsu.JutsuEnum.Type.SUITON, 10, f_list, f_cooldowns, f_xp);
            Layout katon = inspect("katon", "net.narutomod.item.ItemKaton$RangedItem",
                    ItemJutsu.JutsuEnum.Type.KATON, 6, f_list, f_cooldowns, f_xp);
            Layout hyoton = inspect("hyoton", "net.narutomod.item.ItemHyoton$RangedItem",
                    ItemJutsu.JutsuEnum.Type.HYOTON, 4, f_list, f_cooldowns, f_xp);
            Layout inton = inspect("inton", "net.narutomod.item.ItemInton$RangedItem",
                    ItemJutsu.JutsuEnum.Type.INTON, 3, f_list, f_cooldowns, f_xp);
            Layout futon = inspect("futon", "net.narutomod.item.ItemFuton$RangedItem",
                    ItemJutsu.JutsuEnum.Type.FUTON, 6, f_list, f_cooldowns, f_xp);
            Layout jiton = inspect("jiton", "net.narutomod.item.ItemJiton$RangedItem",
                    ItemJutsu.JutsuEnum.Type.JITON, 6, f_list, f_cooldowns, f_xp);
            Layout yoton = inspect("yoton", "net.narutomod.item.ItemYoton$RangedItem",
                    ItemJutsu.JutsuEnum.Type.YOTON, 5, f_list, f_cooldowns, f_xp);
            Layout bakuton = inspect("bakuton", "net.narutomod.item.ItemBakuton$RangedItem",
                    ItemJutsu.JutsuEnum.Type.BAKUTON, 3, f_list, f_cooldowns, f_xp);
            // This order fixes the order of the reflective writes, the rollback and the describe
            // log output.
            layouts.addAll(Arrays.asList(doton, raiton, suiton, katon, hyoton,
                    inton, futon, jiton, yoton, bakuton));

            // Preserve every existing ordinal and append predictable new slots.
            assign(doton, AddonJutsuDefinition.EARTH_DRAGON, AddonJutsuDefinition.EARTH_GATHERING,
                    AddonJutsuDefinition.EARTH_SHOT, AddonJutsuDefinition.EARTH_PRISON,
                    AddonJutsuDefinition.EARTH_MAUSOLEUM_DUMPLING,
                    AddonJutsuDefinition.BEDROCK_COFFIN,
                    AddonJutsuDefinition.GRAVEL_RESTRAINT, AddonJutsuDefinition.MUD_WOLVES);
            // Each definition gets slot oldList.size() + its position. If the raiton list holds 7
            // entries, LIGHTNING_STEP gets 7 and LIGHTNING_CUTTING_SEAL, the eleventh, gets 17.
            assign(raiton, AddonJutsuDefinition.LIGHTNING_STEP,
                    AddonJutsuDefinition.LIGHTNING_THROW, AddonJutsuDefinition.LIGHTNING_CLONE,
                    AddonJutsuDefinition.LIGHTNING_NEEDLES, AddonJutsuDefinition.LIGHTNING_SPHERE,
                    AddonJutsuDefinition.ILLUSORY_LIGHTNING_PILLAR,
                    AddonJutsuDefinition.ELECTROMAGNETIC_MURDER,
                    AddonJutsuDefinition.LIGHTNING_SNAKE,
                    AddonJutsuDefinition.LIGHTNING_SPIDER_WEB,
                    AddonJutsuDefinition.TEN_HIT_COMBO,
                    AddonJutsuDefinition.LIGHTNING_CUTTING_SEAL);
            assign(suiton, AddonJutsuDefinition.MULTI_WATER_SHARK, AddonJutsuDefinition.WATER_ARM,
                    AddonJutsuDefinition.WATER_DRAGON_BARRAGE, AddonJutsuDefinition.MIZU_BUNSHIN,
                    AddonJutsuDefinition.WATER_SHIELD);
            assign(katon, AddonJutsuDefinition.FIRE_PHOENIX, AddonJutsuDefinition.FIRE_DRAGON,
                    AddonJutsuDefinition.PHOENIX_FLOWER, AddonJutsuDefinition.FLAMEKENS,
                    AddonJutsuDefinition.FLAMING_FIST, AddonJutsuDefinition.FLAME_WHIP,
                    AddonJutsuDefinition.CIRCULAR_FLAME_WALL);
            assign(hyoton, AddonJutsuDefinition.ICE_DRAGON, AddonJutsuDefinition.ICE_CHAKRA_MODE,
                    AddonJutsuDefinition.FROST_SPIKE_CAGE, AddonJutsuDefinition.ABSOLUTE_ZERO_SLASH);
            assign(inton, AddonJutsuDefinition.SHADOW_POSSESSION_CLONE,
                    AddonJutsuDefinition.SHADOW_STRANGLE, AddonJutsuDefinition.SHADOW_SPIKES,
                    AddonJutsuDefinition.SHADOW_ARM, AddonJutsuDefinition.SHADOW_CLONE_EXECUTION);
            assign(futon, AddonJutsuDefinition.AIR_PRISON, AddonJutsuDefinition.AIR_SHURIKEN,
                    AddonJutsuDefinition.WIND_BLADE_BARRAGE, AddonJutsuDefinition.WIND_JUMP,
                    AddonJutsuDefinition.HURRICANE_CIRCUMFERENCE,
                    AddonJutsuDefinition.RAPID_WIND_WALL,
                    AddonJutsuDefinition.FLYING_LOCUST_WIND);
            assign(jiton, AddonJutsuDefinition.SAND_SHURIKEN, AddonJutsuDefinition.SAND_CLONE);
            assign(yoton, AddonJutsuDefinition.ADAMANTINE_TRAP,
                    AddonJutsuDefinition.FUINJUTSU_SEVEN_HITS,
                    AddonJutsuDefinition.ADAMANTINE_CHAINS_HEAVENLY_PRISON,
                    AddonJutsuDefinition.ADAMANTINE_CHAINS_JUDGMENT_PILLARS,
                    AddonJutsuDefinition.CHAIN_LANCE, AddonJutsuDefinition.CHAIN_ARMOR);
            assign(bakuton, AddonJutsuDefinition.EXPLOSION_PUPPETS,
                    AddonJutsuDefinition.EXPLOSION_BURIAL);

            // Reading these non-constant static fields can trigger initialization of their holder
            // classes, so they are read only after the assign calls. prepare later rejects any
            // enum whose index differs from the slot assign reserved.
            ItemJutsu.JutsuEnum earthDragon = AddonElementalJutsus.EARTH_DRAGON;
            ItemJutsu.JutsuEnum lightningStep = AddonElementalJutsus.LIGHTNING_STEP;
            ItemJutsu.JutsuEnum lightningThrow = AddonElementalJutsus.LIGHTNING_THROW;
            ItemJutsu.JutsuEnum firePhoenix = AddonElementalJutsus.FIRE_PHOENIX;
            ItemJutsu.JutsuEnum fireDragon = AddonElementalJutsus.FIRE_DRAGON;
            ItemJutsu.JutsuEnum multiWaterShark = AddonElementalJutsus.MULTI_WATER_SHARK;
            ItemJutsu.JutsuEnum iceDragon = AddonAdvancedJutsus.ICE_DRAGON;
            ItemJutsu.JutsuEnum shadowPossessionClone =
                    AddonAdvancedJutsus.SHADOW_POSSESSION_CLONE;
            ItemJutsu.JutsuEnum phoenixFlower = AddonExpansionJutsus.PHOENIX_FLOWER;
            ItemJutsu.JutsuEnum lightningClone = AddonExpansionJutsus.LIGHTNING_CLONE;
            ItemJutsu.JutsuEnum waterArm = AddonExpansionJutsus.WATER_ARM;
            ItemJutsu.JutsuEnum flamekens = AddonExpansionJutsus.FLAMEKENS;
            ItemJutsu.JutsuEnum shadowStrangle = AddonAdvancedJutsus.SHADOW_STRANGLE;

            ItemJutsu.JutsuEnum earthGathering = NewNatureJutsus.EARTH_GATHERING;
            ItemJutsu.JutsuEnum earthShot = NewNatureJutsus.EARTH_SHOT;
            ItemJutsu.JutsuEnum airPrison = NewNatureJutsus.AIR_PRISON;
            ItemJutsu.JutsuEnum airShuriken = NewNatureJutsus.AIR_SHURIKEN;
            ItemJutsu.JutsuEnum windBladeBarrage = LatestElementalJutsus.WIND_BLADE_BARRAGE;
            ItemJutsu.JutsuEnum lightningNeedles = LatestElementalJutsus.LIGHTNING_NEEDLES;
            ItemJutsu.JutsuEnum waterDragonBarrage = LatestElementalJutsus.WATER_DRAGON_BARRAGE;
            ItemJutsu.JutsuEnum sandShuriken = MagnetReleaseJutsus.SAND_SHURIKEN;
            ItemJutsu.JutsuEnum sandClone = MagnetReleaseJutsus.SAND_CLONE;
            ItemJutsu.JutsuEnum adamantineTrap = AdamantineTrapJutsu.ADAMANTINE_TRAP;
            ItemJutsu.JutsuEnum fuinjutsuSevenHits = FuinjutsuSevenHitsJutsu.FUINJUTSU_SEVEN_HITS;
            ItemJutsu.JutsuEnum shadowSpikes = YangExpansionJutsus.SHADOW_SPIKES;
            ItemJutsu.JutsuEnum adamantineChainsHeavenlyPrison =
                    YangExpansionJutsus.ADAMANTINE_CHAINS_HEAVENLY_PRISON;
            ItemJutsu.JutsuEnum shadowArm = YangExpansionJutsus.SHADOW_ARM;
            ItemJutsu.JutsuEnum shadowCloneExecution =
                    YangExpansionJutsus.SHADOW_CLONE_EXECUTION;
            ItemJutsu.JutsuEnum adamantineChainsJudgmentPillars =
                    YangExpansionJutsus.ADAMANTINE_CHAINS_JUDGMENT_PILLARS;
            ItemJutsu.JutsuEnum mizuBunshin = WaterCloneJutsu.MIZU_BUNSHIN;
            ItemJutsu.JutsuEnum explosionPuppets =
                    BakutonExpansionJutsus.EXPLOSION_PUPPETS;
            ItemJutsu.JutsuEnum explosionBurial =
                    BakutonExpansionJutsus.EXPLOSION_BURIAL;
            // The array positions returned here must follow the order of the matching assign call.
            // For example, newFireJutsus[0..2] must be FLAMING_FIST, FLAME_WHIP and
            // CIRCULAR_FLAME_WALL.
            ItemJutsu.JutsuEnum[] newFireJutsus = FireReleaseJutsus.initialize();
            NatureJutsuContent.initialize();
            ItemJutsu.JutsuEnum[] newEarthJutsus = EarthReleaseContent.initialize();
            ItemJutsu.JutsuEnum[] newRaitonJutsus = RaitonReleaseContent.initialize();
            ItemJutsu.JutsuEnum[] newIceJutsus = IceReleaseContent.initialize();

            // Argument order must match the doton assign call exactly, because prepare requires
            // value.index == oldList.size() + offset. earthDragon must sit at the first appended
            // slot and NatureJutsuContent.EARTH_PRISON three slots later.
            doton.prepare(earthDragon, earthGathering, earthShot,
                    NatureJutsuContent.EARTH_PRISON, newEarthJutsus[0], newEarthJutsus[1],
                    newEarthJutsus[2], newEarthJutsus[3]);
            raiton.prepare(lightningStep, lightningThrow, lightningClone, lightningNeedles,
                    newRaitonJutsus[0], newRaitonJutsus[1], newRaitonJutsus[2],
                    newRaitonJutsus[3], newRaitonJutsus[4], newRaitonJutsus[5],
                    newRaitonJutsus[6]);
            // WATER_SHIELD comes from NatureJutsuContent, which was initialized above before any
            // of its fields are used here.
            suiton.prepare(multiWaterShark, waterArm, waterDragonBarrage, mizuBunshin,
                    NatureJutsuContent.WATER_SHIELD);
            katon.prepare(firePhoenix, fireDragon, phoenixFlower, flamekens,
                    newFireJutsus[0], newFireJutsus[1], newFireJutsus[2]);
            hyoton.prepare(iceDragon, newIceJutsus[0], newIceJutsus[1], newIceJutsus[2]);
            inton.prepare(shadowPossessionClone, shadowStrangle, shadowSpikes, shadowArm,
                    shadowCloneExecution);
            futon.prepare(airPrison, airShuriken, windBladeBarrage, NatureJutsuContent.WIND_JUMP,
                    NatureJutsuContent.HURRICANE_CIRCUMFERENCE, NatureJutsuContent.RAPID_WIND_WALL,
                    NatureJutsuContent.FLYING_LOCUST_WIND);
            jiton.prepare(sandShuriken, sandClone);
            // The chain jutsus take yoton's fifth and sixth appended slots, after the four entries
            // listed before them.
            ItemJutsu.JutsuEnum[] newChainJutsus = ChainReleaseContent.initialize();
            yoton.prepare(adamantineTrap, fuinjutsuSevenHits,
                    adamantineChainsHeavenlyPrison, adamantineChainsJudgmentPillars,
                    newChainJutsus[0], newChainJutsus[1]);
            bakuton.prepare(explosionPuppets, explosionBurial);

            // Records each appended enum's current type before anything is mutated, so rollback
            // can put it back.
            for (Layout layout : layouts) {
                for (ItemJutsu.JutsuEnum jutsu : layout.additions) {
                    originalTypes.put(jutsu, jutsu.getType());
                }
            }
            // The inner try covers only the mutating writes, so rollback runs just when something
            // may already have been changed.
            try {
                for (Layout layout : layouts) {
                    // From here until the lists are published, each item's arrays are longer than
                    // its list. inspect allowed only arrays no longer than the list.
                    f_cooldowns.set(layout.item, layout.newCooldowns);
                    f_xp.set(layout.item, layout.newXp);
                }
                for (Layout layout : layouts) {
                    for (ItemJutsu.JutsuEnum jutsu : layout.additions) {
                        // Overwrites the type of each appended enum with the layout's type; for
                        // example, every doton addition becomes DOTON whatever getType returned
                        // earlier.
                        f_type.set(jutsu, layout.type);
                    }
                }
                // Publish the list only after every sibling array and enum
                // type has been accepted by the JVM.
                for (Layout layout : layouts) {
                    // A failure partway through leaves some items already showing the new list;
                    // rollback restores oldList for every layout, written or not.
                    f_list.set(layout.item, layout.newList);
                }
            } catch (LinkageError | ReflectiveOperationException | RuntimeException e) {
                // Rollback rewrites all layouts, including any not yet modified, by setting them
                // back to their captured values.
                rollback(layouts, f_list, f_cooldowns, f_xp, f_type, originalTypes);
                // Rethrown so the outer catch logs the failure and clears both maps.
                throw e;
            }

            for (Layout layout : layouts) {
                // Each item's original count, old list and additions are registered only after
                // every list was published.
                DynamicJutsuLayoutMigration.register(layout.item, layout.originalCount,
                        layout.oldList, layout.additions);
            }
            // Stored records of the retired Adamantine Chains entries are
            // mapped onto Adamantine Trap.
            Map<String, String> retiredAdamantine = new HashMap<String, String>();
            // All three retired translation keys map to the same ADAMANTINE_TRAP key.
            retiredAdamantine.put(AddonJutsuDefinition.ADAMANTINE_CHAINS_BIND.translationKey(),
                    AddonJutsuDefinition.ADAMANTINE_TRAP.translationKey());
            retiredAdamantine.put(AddonJutsuDefinition.ADAMANTINE_CHAINS_BARRAGE
                            .translationKey(),
                    AddonJutsuDefinition.ADAMANTINE_TRAP.translationKey());
            retiredAdamantine.put(AddonJutsuDefinition.ADAMANTINE_CHAIN_ANCHOR.translationKey(),
                    AddonJutsuDefinition.ADAMANTINE_TRAP.translationKey());
            // The three retired keys are passed in a fixed order together with the mapping above,
            // against the yoton item.
            DynamicJutsuLayoutMigration.registerRetiredTail(yoton.item, 16,
                    Arrays.asList(
                            AddonJutsuDefinition.ADAMANTINE_CHAINS_BIND.translationKey(),
                            AddonJutsuDefinition.ADAMANTINE_CHAINS_BARRAGE.translationKey(),
                            AddonJutsuDefinition.ADAMANTINE_CHAIN_ANCHOR.translationKey()),
                    retiredAdamantine);

            // Each bind throws IllegalStateException on a null jutsu or item. That exception
            // reaches the outer catch, which clears both maps.
            bind(AddonJutsuDefinition.EARTH_DRAGON, earthDragon, doton.item);
            bind(AddonJutsuDefinition.LIGHTNING_STEP, lightningStep, raiton.item);
            bind(AddonJutsuDefinition.LIGHTNING_THROW, lightningThrow, raiton.item);
            bind(AddonJutsuDefinition.MULTI_WATER_SHARK, multiWaterShark, suiton.item);
            bind(AddonJutsuDefinition.FIRE_PHOENIX, firePhoenix, katon.item);
            bind(AddonJutsuDefinition.FIRE_DRAGON, fireDragon, katon.item);
            // These indexes match the katon prepare call, where newFireJutsus[0..2] follow the
            // four earlier katon additions.
            bind(AddonJutsuDefinition.FLAMING_FIST, newFireJutsus[0], katon.item);
            bind(AddonJutsuDefinition.FLAME_WHIP, newFireJutsus[1], katon.item);
            bind(AddonJutsuDefinition.CIRCULAR_FLAME_WALL, newFireJutsus[2], katon.item);
            bind(AddonJutsuDefinition.ICE_DRAGON, iceDragon, hyoton.item);
            bind(AddonJutsuDefinition.SHADOW_POSSESSION_CLONE, shadowPossessionClone, inton.item);
            bind(AddonJutsuDefinition.PHOENIX_FLOWER, phoenixFlower, katon.item);
            bind(AddonJutsuDefinition.FLAMEKENS, flamekens, katon.item);
            bind(AddonJutsuDefinition.LIGHTNING_CLONE, lightningClone, raiton.item);
            bind(AddonJutsuDefinition.WATER_ARM, waterArm, suiton.item);
            bind(AddonJutsuDefinition.SHADOW_STRANGLE, shadowStrangle, inton.item);
            bind(AddonJutsuDefinition.EARTH_GATHERING, earthGathering, doton.item);
            bind(AddonJutsuDefinition.EARTH_SHOT, earthShot, doton.item);
            bind(AddonJutsuDefinition.EARTH_PRISON,
                    NatureJutsuContent.EARTH_PRISON, doton.item);
            bind(AddonJutsuDefinition.EARTH_MAUSOLEUM_DUMPLING, newEarthJutsus[0], doton.item);
            bind(AddonJutsuDefinition.BEDROCK_COFFIN, newEarthJutsus[1], doton.item);
            bind(AddonJutsuDefinition.GRAVEL_RESTRAINT, newEarthJutsus[2], doton.item);
            bind(AddonJutsuDefinition.MUD_WOLVES, newEarthJutsus[3], doton.item);
            bind(AddonJutsuDefinition.AIR_PRISON, airPrison, futon.item);
            bind(AddonJutsuDefinition.AIR_SHURIKEN, airShuriken, futon.item);
            bind(AddonJutsuDefinition.WIND_BLADE_BARRAGE, windBladeBarrage, futon.item);
            bind(AddonJutsuDefinition.WIND_JUMP,
                    NatureJutsuContent.WIND_JUMP, futon.item);
            bind(AddonJutsuDefinition.HURRICANE_CIRCUMFERENCE,
                    NatureJutsuContent.HURRICANE_CIRCUMFERENCE, futon.item);
            bind(AddonJutsuDefinition.RAPID_WIND_WALL,
                    NatureJutsuContent.RAPID_WIND_WALL, futon.item);
            bind(AddonJutsuDefinition.FLYING_LOCUST_WIND,
                    NatureJutsuContent.FLYING_LOCUST_WIND, futon.item);
            bind(AddonJutsuDefinition.LIGHTNING_NEEDLES, lightningNeedles, raiton.item);
            bind(AddonJutsuDefinition.LIGHTNING_SPHERE, newRaitonJutsus[0], raiton.item);
            bind(AddonJutsuDefinition.ILLUSORY_LIGHTNING_PILLAR,
                    newRaitonJutsus[1], raiton.item);
            bind(AddonJutsuDefinition.ELECTROMAGNETIC_MURDER,
                    newRaitonJutsus[2], raiton.item);
            bind(AddonJutsuDefinition.LIGHTNING_SNAKE, newRaitonJutsus[3], raiton.item);
            bind(AddonJutsuDefinition.LIGHTNING_SPIDER_WEB, newRaitonJutsus[4], raiton.item);
            bind(AddonJutsuDefinition.TEN_HIT_COMBO, newRaitonJutsus[5], raiton.item);
            bind(AddonJutsuDefinition.LIGHTNING_CUTTING_SEAL,
                    newRaitonJutsus[6], raiton.item);
            bind(AddonJutsuDefinition.WATER_DRAGON_BARRAGE, waterDragonBarrage, suiton.item);
            bind(AddonJutsuDefinition.WATER_SHIELD,
                    NatureJutsuContent.WATER_SHIELD, suiton.item);
            bind(AddonJutsuDefinition.SAND_SHURIKEN, sandShuriken, jiton.item);
            bind(AddonJutsuDefinition.SAND_CLONE, sandClone, jiton.item);
            bind(AddonJutsuDefinition.ADAMANTINE_TRAP, adamantineTrap, yoton.item);
            bind(AddonJutsuDefinition.FUINJUTSU_SEVEN_HITS, fuinjutsuSevenHits, yoton.item);
            bind(AddonJutsuDefinition.SHADOW_SPIKES, shadowSpikes, inton.item);
            bind(AddonJutsuDefinition.ADAMANTINE_CHAINS_HEAVENLY_PRISON,
                    adamantineChainsHeavenlyPrison, yoton.item);
            bind(AddonJutsuDefinition.SHADOW_ARM, shadowArm, inton.item);
            bind(AddonJutsuDefinition.SHADOW_CLONE_EXECUTION,
                    shadowCloneExecution, inton.item);
            bind(AddonJutsuDefinition.ADAMANTINE_CHAINS_JUDGMENT_PILLARS,
                    adamantineChainsJudgmentPillars, yoton.item);
            bind(AddonJutsuDefinition.MIZU_BUNSHIN, mizuBunshin, suiton.item);
            bind(AddonJutsuDefinition.EXPLOSION_PUPPETS,
                    explosionPuppets, bakuton.item);
            bind(AddonJutsuDefinition.EXPLOSION_BURIAL,
                    explosionBurial, bakuton.item);
            bind(AddonJutsuDefinition.ICE_CHAKRA_MODE, newIceJutsus[0], hyoton.item);
            bind(AddonJutsuDefinition.FROST_SPIKE_CAGE, newIceJutsus[1], hyoton.item);
            bind(AddonJutsuDefinition.ABSOLUTE_ZERO_SLASH, newIceJutsus[2], hyoton.item);
            // Insect jutsus are bound only when NinjutsuExtension reports installed, and they use
            // the item registered as narutomod:ninjutsu. A non-ItemJutsu.Base item fails the cast
            // with ClassCastException, a null item fails in bind, and both are caught below.
            if (NinjutsuExtension.isInstalled()) {
                bind(AddonJutsuDefinition.INSECT_PRISON, InsectJutsus.INSECT_PRISON,
                        (ItemJutsu.Base) ForgeRegistries.ITEMS.getValue(
                                new ResourceLocation("narutomod", "ninjutsu")));
                bind(AddonJutsuDefinition.TRACKING_INSECTS, InsectJutsus.TRACKING_INSECTS,
                        (ItemJutsu.Base) ForgeRegistries.ITEMS.getValue(
                                new ResourceLocation("narutomod", "ninjutsu")));
            }
            bind(AddonJutsuDefinition.CHAIN_LANCE, newChainJutsus[0], yoton.item);
            bind(AddonJutsuDefinition.CHAIN_ARMOR, newChainJutsus[1], yoton.item);
            // Set before the event registrations, so isInstalled is already true while they run.
            installed = true;
            AddonElementalJutsus.registerEvents();
            LatestElementalJutsus.registerEvents();
            YangExpansionJutsus.register();
            FireReleaseJutsus.registerEvents();
            NatureJutsuContent.registerEvents();
            EarthReleaseContent.registerEvents();
            // describe lists each item as id[old->new] sizes.
            NarutoJutsuAddon.logger.info(
                    "Appended addon jutsus after existing layouts: {}", describe(layouts));
            return true;
        } catch (LinkageError | ReflectiveOperationException | RuntimeException e) {
            NarutoJutsuAddon.logger.error(
                    "Elemental integration failed closed; original Naruto Mod lists remain authoritative", e);
            JUTSUS.clear();
            ITEMS.clear();
            return false;
        }
    }

    public static boolean isInstalled() {
        return installed;
    }

    /**
     * Returns the bound jutsu, or asks NinjutsuExtension when none is bound, including when
     * install has not run or failed.
     */
    public static ItemJutsu.JutsuEnum getJutsu(AddonJutsuDefinition definition) {
        ItemJutsu.JutsuEnum jutsu = JUTSUS.get(definition);
        return jutsu != null ? jutsu : NinjutsuExtension.getJutsu(definition);
    }

    /**
     * Delegates to NinjutsuExtension when not installed or when either map lacks the definition. A
     * null stack from enableForOwner is returned as null without finishing.
     */
    public static ItemStack learn(EntityPlayer player, AddonJutsuDefinition definition) {
        if (!installed) {
            return NinjutsuExtension.learn(player, definition);
        }
        ItemJutsu.Base item = ITEMS.get(definition);
        ItemJutsu.JutsuEnum jutsu = JUTSUS.get(definition);
        if (item == null || jutsu == null) {
            return NinjutsuExtension.learn(player, definition);
        }
        ItemStack stack = JutsuLearningSupport.enableForOwner(player, item, jutsu);
        return stack == null ? null
                : JutsuLearningSupport.finishLearning(player, item, jutsu, stack);
    }

    /**
     * Does nothing until installed, or when the flag read through player.field_70170_p is set.
     */
    public static void ensureLearnedJutsuXp(EntityPlayer player) {
        if (!installed || player.field_70170_p.field_72995_K) {
            return;
        }
        boolean changed = false;
        for (Map.Entry<AddonJutsuDefinition, ItemJutsu.JutsuEnum> entry
                : JUTSUS.entrySet()) {
            // A null item or a stack not found for the player skips the entry.
            ItemJutsu.Base item = ITEMS.get(entry.getKey());
            ItemStack stack = item == null ? null
                    : JutsuLearningSupport.findOwnedStack(player, item);
            // Only enabled jutsus on a prepared stack are topped up.
            if (stack == null || !JutsuLayoutSupport.prepareForLearning(stack)
                    || !item.isJutsuEnabled(stack, entry.getValue())) {
                continue;
            }
            // A negative requirement means no top-up. For example, required 100 with current XP 40
            // calls grantMinimumXp, and its result is ORed into changed.
            int required = item.getRequiredXp(stack, entry.getValue());
            if (required >= 0 && item.getJutsuXp(stack, entry.getValue()) < required) {
                changed |= JutsuLearningSupport.grantMinimumXp(item, stack, entry.getValue());
            }
        }
        // The player is synced once after the loop, and only if some grant reported a change.
        if (changed) {
            JutsuLearningSupport.syncPlayer(player);
        }
    }

    /**
     * Reserves consecutive index slots starting at the current list size, in argument order;
     * prepare must receive the jutsus in the same order.
     */
    private static void assign(Layout layout, AddonJutsuDefinition... definitions) {
        int firstIndex = layout.oldList.size();
        for (int offset = 0; offset < definitions.length; offset++) {
            AddonJutsuIndexPlan.assign(definitions[offset], firstIndex + offset);
        }
    }

    /**
     * Rejects null inputs before writing, so the two maps never hold a partial pair for one
     * definition.
     */
    private static void bind(AddonJutsuDefinition definition,
            ItemJutsu.JutsuEnum jutsu, ItemJutsu.Base item) {
        if (jutsu == null || item == null) {
            throw new IllegalStateException("Cannot bind missing addon jutsu " + definition.id);
        }
        JUTSUS.put(definition, jutsu);
        ITEMS.put(definition, item);
    }

    /**
     * Fills in the "narutomod" domain for the registry lookup.
     */
    private static Layout inspect(String itemId, String exactClass,
            ItemJutsu.JutsuEnum.Type type, int originalCount, Field f_list,
            Field f_cooldowns, Field f_xp) throws ReflectiveOperationException {
        return inspect("narutomod", itemId, exactClass, type, originalCount,
                f_list, f_cooldowns, f_xp);
    }

    /**
     * Looks up the registered item and checks its jutsu list and arrays against the expected
     * shape. It returns them as a Layout without changing anything.
     */
    private static Layout inspect(String domain, String itemId,
            String exactClass, ItemJutsu.JutsuEnum.Type type, int originalCount, Field f_list,
            Field f_cooldowns, Field f_xp) throws ReflectiveOperationException {
        String label = domain + ":" + itemId;
        Item registered = ForgeRegistries.ITEMS.getValue(new ResourceLocation(domain, itemId));
        // Compares the exact runtime class name, so a subclass or replacement implementation is
        // rejected even if it extends ItemJutsu.Base.
        if (!(registered instanceof ItemJutsu.Base)
                || !registered.getClass().getName().equals(exactClass)) {
            throw new IllegalStateException(label + " implementation differs from the expected version");
        }
        ItemJutsu.Base item = (ItemJutsu.Base) registered;
        List<?> rawList = (List<?>) f_list.get(item);
        long[] cooldowns = (long[]) f_cooldowns.get(item);
        int[] xp = (int[]) f_xp.get(item);
        // The list must hold at least originalCount entries, and each array must be between
        // originalCount and the list size in length. With a 9-entry list and originalCount 7, a
        // cooldown array of 7 to 9 passes and one of 10 fails.
        if (rawList == null || rawList.size() < originalCount
                || cooldowns == null || cooldowns.length < originalCount
                || cooldowns.length > rawList.size() || xp == null
                || xp.length < originalCount || xp.length > rawList.size()) {
            throw new IllegalStateException(label + " list/array size is unsafe");
        }
        HashSet<String> names = new HashSet<String>();
        // Each entry's index must equal its position and each unlocalizedName must be unique. A
        // non-JutsuEnum element throws ClassCastException, which the caller's catch handles.
        for (int index = 0; index < rawList.size(); index++) {
            ItemJutsu.JutsuEnum jutsu = (ItemJutsu.JutsuEnum) rawList.get(index);
            if (jutsu == null || jutsu.jutsu == null || jutsu.index != index
                    || !names.add(jutsu.unlocalizedName)) {
                throw new IllegalStateException(label + " contains an invalid/duplicate entry at " + index);
            }
            // Only the first originalCount entries are type-checked; entries after them may have
            // any type.
            if (index < originalCount && jutsu.getType() != type) {
                throw new IllegalStateException(label + " original prefix differs from the expected version");
            }
        }
        // The unchecked cast follows the loop above, which has already cast each element to
        // JutsuEnum.
        @SuppressWarnings("unchecked")
        List<ItemJutsu.JutsuEnum> originalList = (List<ItemJutsu.JutsuEnum>) rawList;
        return new Layout(item, type, originalCount, originalList, cooldowns, xp);
    }

    /**
     * getDeclaredField finds only fields declared on owner itself, not inherited ones.
     * setAccessible lets the private fields be read and written.
     */
    private static Field field(Class<?> owner, String name)
            throws NoSuchFieldException {
        Field value = owner.getDeclaredField(name);
        value.setAccessible(true);
        return value;
    }

    /**
     * Restores in the same order install writes: arrays first, then enum types, then lists. A
     * ReflectiveOperationException here is only logged, and the caller still rethrows the original
     * failure.
     */
    private static void rollback(List<Layout> layouts, Field f_list, Field f_cooldowns,
            Field f_xp, Field f_type,
            Map<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type> originalTypes) {
        try {
            for (Layout layout : layouts) {
                f_cooldowns.set(layout.item, layout.oldCooldowns);
                f_xp.set(layout.item, layout.oldXp);
            }
            for (Map.Entry<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type> entry
                    : originalTypes.entrySet()) {
                f_type.set(entry.getKey(), entry.getValue());
            }
            for (Layout layout : layouts) {
                f_list.set(layout.item, layout.oldList);
            }
        } catch (ReflectiveOperationException e) {
            NarutoJutsuAddon.logger.error(
                    "Failed to roll back elemental compatibility transaction", e);
        }
    }

    /**
     * Example output: "doton[7->15]" for a 7-entry list with the 8 doton additions; entries are
     * joined with ", ".
     */
    private static String describe(List<Layout> layouts) {
        StringBuilder value = new StringBuilder();
        for (Layout layout : layouts) {
            if (value.length() > 0) {
                value.append(", ");
            }
            value.append(layout.itemId).append("[")
                    .append(layout.oldList.size()).append("->")
                    .append(layout.newList.size()).append("]");
        }
        return value.toString();
    }

    /**
     * Holds one item's captured old state and, once prepare has run, the replacement list and
     * arrays that install writes.
     */
    private static final class Layout {
        /**
         * Registry path, or "unknown" when the item has no registry name; used only in messages
         * and the log.
         */
        private final String itemId;
        private final ItemJutsu.Base item;

        private final ItemJutsu.JutsuEnum.Type type;

        /**
         * The expected prefix length from inspect, passed on to
         * DynamicJutsuLayoutMigration.register.
         */
        private final int originalCount;
        private final List<ItemJutsu.JutsuEnum> oldList;
        private final long[] oldCooldowns;
        private final int[] oldXp;
        /**
         * Filled by prepare in append order; install also uses it to snapshot and reassign enum
         * types.
         */
        private final List<ItemJutsu.JutsuEnum> additions = new ArrayList<ItemJutsu.JutsuEnum>();
        /**
         * These three stay null until prepare runs; install writes them for every layout in the
         * list.
         */
        private ImmutableList<ItemJutsu.JutsuEnum> newList;
        private long[] newCooldowns;
        private int[] newXp;

        private Layout(ItemJutsu.Base item, ItemJutsu.JutsuEnum.Type type,
                int originalCount,
                List<ItemJutsu.JutsuEnum> oldList, long[] oldCooldowns, int[] oldXp) {
            // func_110623_a is called on the registry name only when that name is non-null.
            this.itemId = item.getRegistryName() == null
                    ? "unknown" : item.getRegistryName().func_110623_a();
            this.item = item;
            this.type = type;
            this.originalCount = originalCount;
            this.oldList = oldList;
            this.oldCooldowns = oldCooldowns;
            this.oldXp = oldXp;
        }

        /**
         * Validates values against the append slots, then builds the extended list and arrays
         * without touching the item.
         */
        private void prepare(ItemJutsu.JutsuEnum... values) {
            // Appending starts at the full current list size, not at originalCount.
            int firstIndex = oldList.size();
            // Seeded with the existing names so an addition cannot duplicate an entry already in
            // the list.
            HashSet<String> names = new HashSet<String>();
            for (ItemJutsu.JutsuEnum existing : oldList) {
                names.add(existing.unlocalizedName);
            }
            for (int offset = 0; offset < values.length; offset++) {
                ItemJutsu.JutsuEnum value = values[offset];
                // A null value, a null jutsu, a wrong index or a repeated name aborts before any
                // new array is built.
                if (value == null || value.jutsu == null
                        || value.index != firstIndex + offset
                        || !names.add(value.unlocalizedName)) {
                    throw new IllegalStateException("Addon jutsu does not match append position for " + itemId);
                }
                additions.add(value);
            }
            // copyOf pads with zeros, and fill overwrites from the old array length onward with
            // -1. If oldCooldowns has 7 entries, the list 9, and 2 values are added, the length is
            // 11 and slots 7 to 10 become -1.
            newCooldowns = Arrays.copyOf(oldCooldowns, firstIndex + values.length);
            Arrays.fill(newCooldowns, oldCooldowns.length, newCooldowns.length, -1L);
            // New XP slots keep the zero that copyOf pads with.
            newXp = Arrays.copyOf(oldXp, firstIndex + values.length);
            // The published list is immutable, so callers cannot add to or remove from it through
            // List methods.
            ImmutableList.Builder<ItemJutsu.JutsuEnum> builder = ImmutableList.builder();
            builder.addAll(oldList);
            for (ItemJutsu.JutsuEnum value : values) {
                builder.add(value);
            }
            newList = builder.build();
        }
    }
}
