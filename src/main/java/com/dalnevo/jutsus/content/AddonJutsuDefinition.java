/*
 * Defines the fixed catalogue of add-on techniques, with each constant pairing a string id with a
 * narutomod ItemJutsu type, a numeric GUI id, a rank letter and a texture resource location.
 * Whether a constant is usable is decided once, while the enum initializes: the constructor
 * combines an optional per-constant flag with includedInPublicRelease. That filter admits whole
 * element types, plus only named ids of NINJUTSU and SENJUTSU. Callers read the public final
 * fields directly, derive scroll and translation keys from id, and map a numeric GUI id back to a
 * constant through byGuiId, which returns only enabled constants.
 */
package com.dalnevo.jutsus.content;

import net.narutomod.item.ItemJutsu;

/**
 * Constant order matters only to byGuiId, which scans values() in declaration order and stops at
 * the first enabled match.
 */
public enum AddonJutsuDefinition {
	/**
	 * Arguments run id, narutoItemId, guiId, rank, natureTexture, type, and an optional enabled
	 * flag. Six-argument constants like this one go through the delegating constructor, so the
	 * filter alone decides enabled; DOTON is in its type list, so this constant ends up enabled.
	 */
	EARTH_DRAGON("earth_dragon", "doton", 12010, 'B', "narutomod:textures/blocks/doton.png", ItemJutsu.JutsuEnum.Type.DOTON),
	/**
	 * A trailing false disables a constant whatever its type, because the constructor ANDs it with
	 * the filter; RAITON would otherwise pass, yet LIGHTNING_SWORD stays disabled and
	 * byGuiId(12011) returns null.
	 */
	LIGHTNING_SWORD("lightning_sword", "raiton", 12011, 'C', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON, false),
	LIGHTNING_STEP("lightning_step", "raiton", 12012, 'C', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	FIRE_PHOENIX("fire_phoenix", "katon", 12013, 'B', "narutomod:textures/blocks/katon.png", ItemJutsu.JutsuEnum.Type.KATON),
	FIRE_DRAGON("fire_dragon", "katon", 12014, 'B', "narutomod:textures/blocks/katon.png", ItemJutsu.JutsuEnum.Type.KATON),
	WIND_TORNADO("wind_tornado", "futon", 12015, 'B', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON, false),
	GALE_DASH("gale_dash", "futon", 12016, 'C', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON, false),
	AIR_MINE("air_mine", "futon", 12017, 'B', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON, false),
	WATER_CHAINS("water_chains", "suiton", 12018, 'B', "narutomod:textures/blocks/suiton.png", ItemJutsu.JutsuEnum.Type.SUITON, false),
	FROZEN_LOTUS("frozen_lotus", "hyoton", 12019, 'A', "narutomod:textures/blocks/hyoton.png", ItemJutsu.JutsuEnum.Type.HYOTON, false),
	ICE_DRAGON("ice_dragon", "hyoton", 12020, 'B', "narutomod:textures/blocks/hyoton.png", ItemJutsu.JutsuEnum.Type.HYOTON),
	/**
	 * NINJUTSU constants are admitted only by id; venom_beetles is not among the six listed ids,
	 * so this constant is disabled even without a false flag.
	 */
	VENOM_BEETLES("venom_beetles", "ninjutsu", 12021, 'B', "narutomod:textures/blocks/ninjutsu.png", ItemJutsu.JutsuEnum.Type.NINJUTSU),
	/**
	 * GUI ids are not in ascending declaration order (12057 follows 12021), which byGuiId
	 * tolerates because it checks every constant rather than indexing or searching by value.
	 */
	INSECT_PRISON("insect_prison", "ninjutsu", 12057, 'A', "narutomod:textures/blocks/ninjutsu.png", ItemJutsu.JutsuEnum.Type.NINJUTSU),
	TRACKING_INSECTS("tracking_insects", "ninjutsu", 12058, 'B', "narutomod:textures/blocks/ninjutsu.png", ItemJutsu.JutsuEnum.Type.NINJUTSU),
	/**
	 * Type OTHER matches neither id branch nor the final type list, so every OTHER constant, this
	 * one included, resolves to enabled false.
	 */
	PAPER_INTANGIBLE("paper_intangible", "paper_genkai", 12059, 'A', "naruto_jutsu_addon:textures/items/paper_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	/**
	 * SENJUTSU entries also need their id in the senjutsu list; sage_animal_summoning is absent
	 * and carries false as well, so either check alone would disable it.
	 */
	SAGE_ANIMAL_SUMMONING("sage_animal_summoning", "senjutsu", 12022, 'A', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU, false),
	SHADOW_POSSESSION_CLONE("shadow_possession_clone", "inton", 12023, 'B', "narutomod:textures/blocks/inton.png", ItemJutsu.JutsuEnum.Type.INTON),
	AKAMARU_SUMMON("akamaru_summon", "inuzuka", 12024, 'C', "naruto_jutsu_addon:textures/gui/inuzuka.png", ItemJutsu.JutsuEnum.Type.OTHER, false),
	AKAMARU_FUSION("akamaru_fusion", "inuzuka", 12025, 'B', "naruto_jutsu_addon:textures/gui/inuzuka.png", ItemJutsu.JutsuEnum.Type.OTHER, false),
	AKAMARU_LOCATE("akamaru_locate", "inuzuka", 12026, 'C', "naruto_jutsu_addon:textures/gui/inuzuka.png", ItemJutsu.JutsuEnum.Type.OTHER),
	LIGHTNING_THROW("lightning_throw", "raiton", 12027, 'B', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	MULTI_WATER_SHARK("multi_water_shark", "suiton", 12028, 'A', "narutomod:textures/blocks/suiton.png", ItemJutsu.JutsuEnum.Type.SUITON),
	SNAKE_SWAP("snake_swap", "senjutsu", 12029, 'B', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	SLUG_MULTI_HEAL("slug_multi_heal", "senjutsu", 12030, 'A', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	PHOENIX_FLOWER("phoenix_flower", "katon", 12031, 'B', "narutomod:textures/blocks/katon.png", ItemJutsu.JutsuEnum.Type.KATON),
	LIGHTNING_CLONE("lightning_clone", "raiton", 12032, 'B', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	RASENSHURIKEN_F("rasenshuriken_f", "futon", 12033, 'S', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON, false),
	WATER_ARM("water_arm", "suiton", 12034, 'A', "narutomod:textures/blocks/suiton.png", ItemJutsu.JutsuEnum.Type.SUITON),
	/**
	 * MOKUTON is not among the ten types accepted by the final return, so this constant is
	 * disabled despite having no explicit flag.
	 */
	WOOD_SPIKES("wood_spikes", "mokuton", 12035, 'S', "narutomod:textures/blocks/mokuton.png", ItemJutsu.JutsuEnum.Type.MOKUTON),
	EARTH_GATHERING("earth_gathering", "doton", 12036, 'S', "narutomod:textures/blocks/doton.png", ItemJutsu.JutsuEnum.Type.DOTON),
	EARTH_SHOT("earth_shot", "doton", 12037, 'C', "narutomod:textures/blocks/doton.png", ItemJutsu.JutsuEnum.Type.DOTON),
	AIR_PRISON("air_prison", "futon", 12039, 'B', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON),
	AIR_SHURIKEN("air_shuriken", "futon", 12041, 'C', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON),
	WIND_BLADE_BARRAGE("wind_blade_barrage", "futon", 12042, 'A', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON),
	WATER_VORTEX("water_vortex", "suiton", 12043, 'A', "narutomod:textures/blocks/suiton.png", ItemJutsu.JutsuEnum.Type.SUITON, false),
	HYDRIFICATION("hydrification", "suiton", 12044, 'A', "narutomod:textures/blocks/suiton.png", ItemJutsu.JutsuEnum.Type.SUITON, false),
	LIGHTNING_NEEDLES("lightning_needles", "raiton", 12045, 'A', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	WATER_DRAGON_BARRAGE("water_dragon_barrage", "suiton", 12046, 'S', "narutomod:textures/blocks/suiton.png", ItemJutsu.JutsuEnum.Type.SUITON),
	FLAMEKENS("flamekens", "katon", 12047, 'A', "narutomod:textures/blocks/katon.png", ItemJutsu.JutsuEnum.Type.KATON),
	CRYSTAL_SPIKES("crystal_spikes", "shoton", 12048, 'S', "narutomod:textures/blocks/shoton.png", ItemJutsu.JutsuEnum.Type.OTHER),
	SHADOW_STRANGLE("shadow_strangle", "inton", 12049, 'A', "narutomod:textures/blocks/inton.png", ItemJutsu.JutsuEnum.Type.INTON),
	SAND_SHURIKEN("sand_shuriken", "jiton", 12050, 'B', "narutomod:textures/blocks/jiton.png", ItemJutsu.JutsuEnum.Type.JITON),
	SAND_CLONE("sand_clone", "jiton", 12051, 'A', "narutomod:textures/blocks/jiton.png", ItemJutsu.JutsuEnum.Type.JITON),
	ADAMANTINE_CHAINS_BIND("adamantine_chains_bind", "yoton", 12052, 'A', "narutomod:textures/blocks/yoton.png", ItemJutsu.JutsuEnum.Type.YOTON, false),
	ADAMANTINE_CHAINS_BARRAGE("adamantine_chains_barrage", "yoton", 12053, 'A', "narutomod:textures/blocks/yoton.png", ItemJutsu.JutsuEnum.Type.YOTON, false),
	ADAMANTINE_CHAIN_ANCHOR("adamantine_chain_anchor", "yoton", 12054, 'B', "narutomod:textures/blocks/yoton.png", ItemJutsu.JutsuEnum.Type.YOTON, false),
	/**
	 * This constant reuses GUI id 12052 from ADAMANTINE_CHAINS_BIND; because that earlier constant
	 * is disabled and YOTON passes the filter, byGuiId(12052) skips it and returns this one.
	 */
	ADAMANTINE_TRAP("adamantine_trap", "yoton", 12052, 'A', "narutomod:textures/blocks/yoton.png", ItemJutsu.JutsuEnum.Type.YOTON),
	FUINJUTSU_SEVEN_HITS("fuinjutsu_seven_hits", "yoton", 12055, 'A', "narutomod:textures/blocks/yoton.png", ItemJutsu.JutsuEnum.Type.YOTON),
	MIZU_BUNSHIN("mizu_bunshin", "suiton", 12056, 'B', "narutomod:textures/blocks/suiton.png", ItemJutsu.JutsuEnum.Type.SUITON),
	SHADOW_SPIKES("shadow_spikes", "inton", 12060, 'B', "narutomod:textures/blocks/inton.png", ItemJutsu.JutsuEnum.Type.INTON),
	ADAMANTINE_CHAINS_HEAVENLY_PRISON("adamantine_chains_heavenly_prison", "yoton", 12061, 'S', "narutomod:textures/blocks/yoton.png", ItemJutsu.JutsuEnum.Type.YOTON),
	SHADOW_ARM("shadow_arm", "inton", 12062, 'A', "narutomod:textures/blocks/inton.png", ItemJutsu.JutsuEnum.Type.INTON),
	SHADOW_CLONE_EXECUTION("shadow_clone_execution", "inton", 12063, 'S', "narutomod:textures/blocks/inton.png", ItemJutsu.JutsuEnum.Type.INTON),
	ADAMANTINE_CHAINS_JUDGMENT_PILLARS("adamantine_chains_judgment_pillars", "yoton", 12064, 'S', "narutomod:textures/blocks/yoton.png", ItemJutsu.JutsuEnum.Type.YOTON),
	EXPLOSION_PUPPETS("explosion_puppets", "bakuton", 12065, 'A', "narutomod:textures/blocks/bakuton.png", ItemJutsu.JutsuEnum.Type.BAKUTON),
	EXPLOSION_BURIAL("explosion_burial", "bakuton", 12066, 'S', "narutomod:textures/blocks/bakuton.png", ItemJutsu.JutsuEnum.Type.BAKUTON),
	CORAL_SPIKES("coral_spikes", "coral_release", 12067, 'C', "naruto_jutsu_addon:textures/items/coral_release.png", ItemJutsu.JutsuEnum.Type.OTHER),
	CORAL_PRISON("coral_prison", "coral_release", 12068, 'A', "naruto_jutsu_addon:textures/items/coral_release.png", ItemJutsu.JutsuEnum.Type.OTHER),
	CORAL_BURIAL("coral_burial", "coral_release", 12069, 'A', "naruto_jutsu_addon:textures/items/coral_release.png", ItemJutsu.JutsuEnum.Type.OTHER),
	THOUSAND_CORAL_SPEARS("thousand_coral_spears", "coral_release", 12070, 'S', "naruto_jutsu_addon:textures/items/coral_release.png", ItemJutsu.JutsuEnum.Type.OTHER),
	PUPPET_CONTROL("puppet_control", "ninjutsu", 12071, 'C', "narutomod:textures/blocks/ninjutsu.png", ItemJutsu.JutsuEnum.Type.NINJUTSU),
	/**
	 * JINTON falls through to the final type list and is not in it, so all dust constants here are
	 * disabled.
	 */
	DUST_AURA("dust_aura", "jinton", 12072, 'C', "narutomod:textures/blocks/jinton.png", ItemJutsu.JutsuEnum.Type.JINTON),
	DUST_CLONE("dust_clone", "jinton", 12073, 'A', "narutomod:textures/blocks/jinton.png", ItemJutsu.JutsuEnum.Type.JINTON),
	DUST_TWIN_CONES("dust_twin_cones", "jinton", 12074, 'S', "narutomod:textures/blocks/jinton.png", ItemJutsu.JutsuEnum.Type.JINTON),
	DUST_SHIELD("dust_shield", "jinton", 12075, 'A', "narutomod:textures/blocks/jinton.png", ItemJutsu.JutsuEnum.Type.JINTON),
	DUST_CHAINS("dust_chains", "jinton", 12076, 'A', "narutomod:textures/blocks/jinton.png", ItemJutsu.JutsuEnum.Type.JINTON),
	DUST_SENSORY("dust_sensory", "jinton", 12077, 'B', "narutomod:textures/blocks/jinton.png", ItemJutsu.JutsuEnum.Type.JINTON),
	FLAMING_FIST("flaming_fist", "katon", 12078, 'D', "narutomod:textures/blocks/katon.png", ItemJutsu.JutsuEnum.Type.KATON),
	FLAME_WHIP("flame_whip", "katon", 12079, 'A', "narutomod:textures/blocks/katon.png", ItemJutsu.JutsuEnum.Type.KATON),
	CIRCULAR_FLAME_WALL("circular_flame_wall", "katon", 12080, 'B', "narutomod:textures/blocks/katon.png", ItemJutsu.JutsuEnum.Type.KATON),
	FAST_HIRAISHIN("fast_hiraishin", "ninjutsu", 12081, 'S', "narutomod:textures/blocks/ninjutsu.png", ItemJutsu.JutsuEnum.Type.NINJUTSU),
	SPEED_COMBO("speed_combo", "ninjutsu", 12082, 'S', "narutomod:textures/blocks/ninjutsu.png", ItemJutsu.JutsuEnum.Type.NINJUTSU),
	JUTSU_TELEPORT("jutsu_teleport", "ninjutsu", 12083, 'S', "narutomod:textures/blocks/ninjutsu.png", ItemJutsu.JutsuEnum.Type.NINJUTSU),
	WATER_SHIELD("water_shield", "suiton", 12084, 'S', "narutomod:textures/blocks/suiton.png", ItemJutsu.JutsuEnum.Type.SUITON),
	EARTH_PRISON("earth_prison", "doton", 12085, 'S', "narutomod:textures/blocks/doton.png", ItemJutsu.JutsuEnum.Type.DOTON),
	WIND_JUMP("wind_jump", "futon", 12086, 'C', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON),
	HURRICANE_CIRCUMFERENCE("hurricane_circumference", "futon", 12087, 'B', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON),
	RAPID_WIND_WALL("rapid_wind_wall", "futon", 12088, 'S', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON),
	FLYING_LOCUST_WIND("flying_locust_wind", "futon", 12089, 'B', "narutomod:textures/blocks/futon.png", ItemJutsu.JutsuEnum.Type.FUTON),
	EARTH_MAUSOLEUM_DUMPLING("earth_mausoleum_dumpling", "doton", 12090, 'B', "narutomod:textures/blocks/doton.png", ItemJutsu.JutsuEnum.Type.DOTON),
	BEDROCK_COFFIN("bedrock_coffin", "doton", 12091, 'B', "narutomod:textures/blocks/doton.png", ItemJutsu.JutsuEnum.Type.DOTON),
	GRAVEL_RESTRAINT("gravel_restraint", "doton", 12092, 'C', "narutomod:textures/blocks/doton.png", ItemJutsu.JutsuEnum.Type.DOTON),
	MUD_WOLVES("mud_wolves", "doton", 12093, 'B', "narutomod:textures/blocks/doton.png", ItemJutsu.JutsuEnum.Type.DOTON),
	LIGHTNING_SPHERE("lightning_sphere", "raiton", 12094, 'B', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	ILLUSORY_LIGHTNING_PILLAR("illusory_lightning_pillar", "raiton", 12095, 'B', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	ELECTROMAGNETIC_MURDER("electromagnetic_murder", "raiton", 12096, 'B', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	LIGHTNING_SNAKE("lightning_snake", "raiton", 12097, 'C', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	LIGHTNING_SPIDER_WEB("lightning_spider_web", "raiton", 12098, 'B', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	TEN_HIT_COMBO("ten_hit_combo", "raiton", 12099, 'S', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	LIGHTNING_CUTTING_SEAL("lightning_cutting_seal", "raiton", 12100, 'A', "narutomod:textures/blocks/raiton.png", ItemJutsu.JutsuEnum.Type.RAITON),
	/**
	 * FUTTON, like JINTON and MOKUTON, is absent from the accepted type list, leaving these
	 * constants disabled.
	 */
	BOILING_GEYSER("boiling_geyser", "futton", 12101, 'A', "narutomod:textures/blocks/futton.png", ItemJutsu.JutsuEnum.Type.FUTTON),
	SCALDING_RAIN("scalding_rain", "futton", 12102, 'S', "narutomod:textures/blocks/futton.png", ItemJutsu.JutsuEnum.Type.FUTTON),
	SANNIN_ASCENSION("sannin_ascension", "senjutsu", 12103, 'S', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	ICE_CHAKRA_MODE("ice_chakra_mode", "hyoton", 12104, 'A', "narutomod:textures/blocks/hyoton.png", ItemJutsu.JutsuEnum.Type.HYOTON),
	FROST_SPIKE_CAGE("frost_spike_cage", "hyoton", 12105, 'A', "narutomod:textures/blocks/hyoton.png", ItemJutsu.JutsuEnum.Type.HYOTON),
	ABSOLUTE_ZERO_SLASH("absolute_zero_slash", "hyoton", 12106, 'S', "narutomod:textures/blocks/hyoton.png", ItemJutsu.JutsuEnum.Type.HYOTON),
	STEAM_PROPULSION("steam_propulsion", "futton", 12107, 'B', "narutomod:textures/blocks/futton.png", ItemJutsu.JutsuEnum.Type.FUTTON),
	BOILING_PRISON("boiling_prison", "futton", 12108, 'A', "narutomod:textures/blocks/futton.png", ItemJutsu.JutsuEnum.Type.FUTTON),
	TOAD_OIL_SWAMP("toad_oil_swamp", "senjutsu", 12109, 'A', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	ACID_DIVISION("acid_division", "senjutsu", 12110, 'A', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	INORGANIC_REANIMATION("inorganic_reanimation", "senjutsu", 12111, 'S', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	SAGE_SHEDDING("sage_shedding", "senjutsu", 12112, 'S', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	TOAD_OIL_BULLET("toad_oil_bullet", "senjutsu", 12113, 'B', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	UNDERGROUND_PREDATOR("underground_predator", "senjutsu", 12114, 'A', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	SHIKIGAMI_DANCE("shikigami_dance", "paper_genkai", 12115, 'B', "naruto_jutsu_addon:textures/items/paper_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	PAPER_SHURIKEN("paper_shuriken", "paper_genkai", 12116, 'B', "naruto_jutsu_addon:textures/items/paper_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	PAPER_STORM("paper_storm", "paper_genkai", 12117, 'A', "naruto_jutsu_addon:textures/items/paper_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	PAPER_CLONE("paper_clone", "paper_genkai", 12118, 'A', "naruto_jutsu_addon:textures/items/paper_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	PAPER_BURIAL("paper_burial", "paper_genkai", 12119, 'S', "naruto_jutsu_addon:textures/items/paper_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	PAPER_SHIELD("paper_shield", "paper_genkai", 12120, 'A', "naruto_jutsu_addon:textures/items/paper_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	PAPER_TELEPORT("paper_teleport", "paper_genkai", 12121, 'A', "naruto_jutsu_addon:textures/items/paper_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	/**
	 * SHIKOTSUMYAKU is not accepted by the filter, so both bone constants are disabled.
	 */
	BONE_CAGE("bone_cage", "shikotsumyaku", 12122, 'A', "narutomod:textures/blocks/shikotsumyaku.png", ItemJutsu.JutsuEnum.Type.SHIKOTSUMYAKU),
	BONE_ARM("bone_arm", "shikotsumyaku", 12123, 'A', "narutomod:textures/blocks/shikotsumyaku.png", ItemJutsu.JutsuEnum.Type.SHIKOTSUMYAKU),
	CRYSTAL_TRACKER("crystal_tracker", "shoton", 12124, 'B', "narutomod:textures/blocks/shoton.png", ItemJutsu.JutsuEnum.Type.OTHER),
	GROWING_CRYSTAL_FOREST("growing_crystal_forest", "shoton", 12125, 'S', "narutomod:textures/blocks/shoton.png", ItemJutsu.JutsuEnum.Type.OTHER),
	CRYSTAL_SHURIKEN("crystal_shuriken", "shoton", 12126, 'B', "narutomod:textures/blocks/shoton.png", ItemJutsu.JutsuEnum.Type.OTHER),
	RED_FRUIT("red_fruit", "shoton", 12127, 'A', "narutomod:textures/blocks/shoton.png", ItemJutsu.JutsuEnum.Type.OTHER),
	EXPLOSIVE_POWDER("explosive_powder", "insects_powder", 12132, 'A', "naruto_jutsu_addon:textures/items/insects_powder.png", ItemJutsu.JutsuEnum.Type.OTHER),
	SCALE_BURST("scale_burst", "insects_powder", 12133, 'B', "naruto_jutsu_addon:textures/items/insects_powder.png", ItemJutsu.JutsuEnum.Type.OTHER),
	SCALE_STORM("scale_storm", "insects_powder", 12134, 'A', "naruto_jutsu_addon:textures/items/insects_powder.png", ItemJutsu.JutsuEnum.Type.OTHER),
	SCALE_SUPERNOVA("scale_supernova", "insects_powder", 12135, 'S', "naruto_jutsu_addon:textures/items/insects_powder.png", ItemJutsu.JutsuEnum.Type.OTHER),
	SCALE_CANNON("scale_cannon", "insects_powder", 12136, 'S', "naruto_jutsu_addon:textures/items/insects_powder.png", ItemJutsu.JutsuEnum.Type.OTHER),
	PIERCING_POWDER("piercing_powder", "insects_powder", 12137, 'B', "naruto_jutsu_addon:textures/items/insects_powder.png", ItemJutsu.JutsuEnum.Type.OTHER),
	TOAD_STOMACH("toad_stomach", "senjutsu", 12138, 'A', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	SAGE_ART_GOEMON("sage_art_goemon", "senjutsu", 12139, 'S', "narutomod:textures/blocks/senjutsu.png", ItemJutsu.JutsuEnum.Type.SENJUTSU),
	KIKAICHU_SPHERE("kikaichu_sphere", "insect_genkai", 12140, 'C', "naruto_jutsu_addon:textures/items/insect_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	SHOKAICHU_TRACKING("shokaichu_tracking", "insect_genkai", 12141, 'B', "naruto_jutsu_addon:textures/items/insect_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	KIKAICHU_SHIELD("kikaichu_shield", "insect_genkai", 12142, 'A', "naruto_jutsu_addon:textures/items/insect_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	KIKAICHU_CLONE("kikaichu_clone", "insect_genkai", 12143, 'A', "naruto_jutsu_addon:textures/items/insect_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	KIKAICHU_PRISON("kikaichu_prison", "insect_genkai", 12144, 'A', "naruto_jutsu_addon:textures/items/insect_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	KOCHU_SWARM("kochu_swarm", "insect_genkai", 12145, 'A', "naruto_jutsu_addon:textures/items/insect_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	CHAIN_LANCE("chain_lance", "yoton", 12146, 'A', "narutomod:textures/blocks/yoton.png", ItemJutsu.JutsuEnum.Type.YOTON),
	CHAIN_ARMOR("chain_armor", "yoton", 12147, 'A', "narutomod:textures/blocks/yoton.png", ItemJutsu.JutsuEnum.Type.YOTON),
	ENMA_SUMMON("enma_summon", "sarutobi_genkai", 12148, 'A', "naruto_jutsu_addon:textures/items/sarutobi_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	HAIR_CLONES("hair_clones", "sarutobi_genkai", 12150, 'A', "naruto_jutsu_addon:textures/items/sarutobi_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	NYOI_GUARD("nyoi_guard", "sarutobi_genkai", 12151, 'A', "naruto_jutsu_addon:textures/items/sarutobi_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	NYOI_THRUST("nyoi_thrust", "sarutobi_genkai", 12152, 'B', "naruto_jutsu_addon:textures/items/sarutobi_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	NYOI_SPIN("nyoi_spin", "sarutobi_genkai", 12153, 'A', "naruto_jutsu_addon:textures/items/sarutobi_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	MONKEY_ELEMENTS("monkey_elements", "sarutobi_genkai", 12154, 'S', "naruto_jutsu_addon:textures/items/sarutobi_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	KIKAICHU_DRAIN("kikaichu_drain", "insect_genkai", 12155, 'B', "naruto_jutsu_addon:textures/items/insect_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER),
	MUSHI_DAMA("mushi_dama", "insect_genkai", 12156, 'S', "naruto_jutsu_addon:textures/items/insect_genkai.png", ItemJutsu.JutsuEnum.Type.OTHER);

	public final String id;
	/**
	 * Not a unique key: many constants share one value, such as "futon" across every wind entry,
	 * so lookups by this string can match several constants.
	 */
	public final String narutoItemId;
	/**
	 * Also not guaranteed unique (12052 appears twice), so byGuiId relies on the enabled flag and
	 * declaration order to pick one constant.
	 */
	public final int guiId;
	/**
	 * Stored as a single character exactly as written in the constant; nothing in this enum
	 * interprets or validates the letter.
	 */
	public final char rank;
	/**
	 * A resource location string of the form namespace:path; entries use either the narutomod
	 * namespace or naruto_jutsu_addon, and none is checked here.
	 */
	public final String natureTexture;
	public final ItemJutsu.JutsuEnum.Type type;
	/**
	 * Final and computed during enum initialization, so it cannot change at runtime; code that
	 * wants a different set must change a constant's flag or the filter.
	 */
	public final boolean enabled;

	/**
	 * Six-argument form used by most constants; passing true means only includedInPublicRelease
	 * decides whether the constant is enabled.
	 */
	AddonJutsuDefinition(String id, String narutoItemId, int guiId, char rank, String natureTexture, ItemJutsu.JutsuEnum.Type type) {
		this(id, narutoItemId, guiId, rank, natureTexture, type, true);
	}

	/**
	 * Seven-argument form; an explicit false always wins, while true still has to pass the release
	 * filter.
	 */
	AddonJutsuDefinition(String id, String narutoItemId, int guiId, char rank, String natureTexture, ItemJutsu.JutsuEnum.Type type, boolean enabled) {
		this.id = id;
		this.narutoItemId = narutoItemId;
		this.guiId = guiId;
		this.rank = rank;
		this.natureTexture = natureTexture;
		this.type = type;
		// The AND order evaluates the flag first, so the filter call is skipped when the flag is
		// false, which has no effect on the result because the filter only reads its arguments.
		this.enabled = enabled && includedInPublicRelease(id, type);
	}

	/**
	 * Runs inside constant construction, so it must not depend on static fields of this enum,
	 * which are not yet initialized then; it uses only its two arguments, string literals and
	 * ItemJutsu's enum constants.
	 */
	private static boolean includedInPublicRelease(String id, ItemJutsu.JutsuEnum.Type type) {
		// Enum constants are singletons, so == is an exact type comparison; NINJUTSU returns here
		// and never reaches the general type list below.
		if (type == ItemJutsu.JutsuEnum.Type.NINJUTSU) {
			// Literal-first equals calls return false rather than throwing if id were null; any
			// NINJUTSU id outside these six yields false.
			return "insect_prison".equals(id)
					|| "tracking_insects".equals(id)
					|| "puppet_control".equals(id)
					|| "fast_hiraishin".equals(id)
					|| "speed_combo".equals(id)
					|| "jutsu_teleport".equals(id);
		}
		// SENJUTSU is likewise decided purely by id; the nine listed ids are enabled (unless
		// flagged false), and every other SENJUTSU constant, such as snake_swap or
		// slug_multi_heal, is not.
		if (type == ItemJutsu.JutsuEnum.Type.SENJUTSU) {
			return "sannin_ascension".equals(id)
					|| "toad_oil_swamp".equals(id)
					|| "acid_division".equals(id)
					|| "inorganic_reanimation".equals(id)
					|| "sage_shedding".equals(id)
					|| "toad_oil_bullet".equals(id)
					|| "underground_predator".equals(id)
					|| "toad_stomach".equals(id)
					|| "sage_art_goemon".equals(id);
		}
		// Every other type is accepted or rejected as a whole: these ten types pass, while OTHER,
		// JINTON, FUTTON, MOKUTON and SHIKOTSUMYAKU fall through to false.
		return type == ItemJutsu.JutsuEnum.Type.INTON
				|| type == ItemJutsu.JutsuEnum.Type.YOTON
				|| type == ItemJutsu.JutsuEnum.Type.RAITON
				|| type == ItemJutsu.JutsuEnum.Type.SUITON
				|| type == ItemJutsu.JutsuEnum.Type.DOTON
				|| type == ItemJutsu.JutsuEnum.Type.KATON
				|| type == ItemJutsu.JutsuEnum.Type.FUTON
				|| type == ItemJutsu.JutsuEnum.Type.BAKUTON
				|| type == ItemJutsu.JutsuEnum.Type.HYOTON
				|| type == ItemJutsu.JutsuEnum.Type.JITON;
	}

	/**
	 * Appends a fixed suffix to id, e.g. EARTH_DRAGON gives "earth_dragon_scroll"; it does not
	 * check enabled, so disabled constants still produce a key.
	 */
	public String scrollId() {
		return this.id + "_scroll";
	}

	/**
	 * Prefixes id with a fixed namespace path, e.g. FIRE_PHOENIX gives
	 * "jutsu.naruto_jutsu_addon.fire_phoenix"; like scrollId it ignores enabled.
	 */
	public String translationKey() {
		return "jutsu.naruto_jutsu_addon." + this.id;
	}

	/**
	 * Linear lookup that returns null when no enabled constant has the id, e.g. 12038 (no
	 * constant) or 12011 (LIGHTNING_SWORD, disabled); callers must handle null.
	 */
	public static AddonJutsuDefinition byGuiId(int id) {
		// values() hands back a fresh array copy on each call, so each lookup allocates and scans
		// all constants in declaration order.
		for (AddonJutsuDefinition definition : values()) {
			// Checking enabled before the id means a disabled constant never shadows a later
			// enabled one that shares its GUI id.
			if (definition.enabled && definition.guiId == id) {
				return definition;
			}
		}
		// Reached when the id is absent or matches only disabled constants; the two cases are not
		// told apart.
		return null;
	}
}
