/*
 * A fixed catalogue of sword skills, each tied to a weapon profile with an id, base cooldown,
 * chakra cost and cast type. A profile recognises its weapons by exact registry-name match and
 * collects its skills by scanning all constants in declaration order. The cooldown getters halve
 * the declared seconds, rounding up, and derive ticks at 20 per second from the same halving.
 */
package com.dalnevo.jutsus.weapon.skills;

public enum SwordSkill {
    /**
     * Arguments: profile, id, base cooldown in seconds before halving, chakra cost, cast type.
     */
    KIBA_LIGHTNING_FANGS(Profile.KIBA, "kiba_lightning_fangs", 35, 300.0D, CastType.INSTANT),
    KIBA_LIGHTNING_DRAGON_TORNADO(Profile.KIBA, "kiba_lightning_dragon_tornado", 90, 500.0D, CastType.INSTANT),
    KIBA_THUNDER_GATE(Profile.KIBA, "kiba_thunder_gate", 90, 600.0D, CastType.INSTANT),
    SAMEHADA_ABSORPTION_MIST(Profile.SAMEHADA, "samehada_absorption_mist", 45, 150.0D, CastType.INSTANT),
    SAMEHADA_CHAKRA_SLICER(Profile.SAMEHADA, "samehada_chakra_slicer", 8, 3.0D, CastType.HELD),
    HIRAMEKAREI_BONE_MUTILATION(Profile.HIRAMEKAREI, "hiramekarei_bone_mutilation", 8, 4.0D, CastType.HELD),
    HIRAMEKAREI_HAMMER(Profile.HIRAMEKAREI, "hiramekarei_hammer", 35, 350.0D, CastType.INSTANT),
    KUBIKIRIBOCHO_SAMADHI_CUTS(Profile.KUBIKIRIBOCHO, "kubikiribocho_samadhi_cuts", 40, 300.0D, CastType.INSTANT),
    KUBIKIRIBOCHO_MANY_PIECES(Profile.KUBIKIRIBOCHO, "kubikiribocho_many_pieces", 45, 360.0D, CastType.INSTANT),
    KUBIKIRIBOCHO_FLYING_SWORD(Profile.KUBIKIRIBOCHO, "kubikiribocho_flying_sword", 15, 220.0D, CastType.INSTANT),
    SHIBUKI_EXPLOSIVE_CUT(Profile.SHIBUKI, "shibuki_explosive_cut", 1, 20.0D, CastType.PASSIVE),
    SHIBUKI_EXPLOSIVE_SPIN(Profile.SHIBUKI, "shibuki_explosive_spin", 30, 400.0D, CastType.INSTANT),
    SHIBUKI_EXPLOSIVE_BARRAGE(Profile.SHIBUKI, "shibuki_explosive_barrage", 4, 40.0D, CastType.HELD),
    NUIBARI_EARTH_SPIDER_STITCHING(Profile.NUIBARI, "nuibari_earth_spider_stitching", 90, 850.0D, CastType.INSTANT),
    NUIBARI_MASSACRE_CIRCLE(Profile.NUIBARI, "nuibari_massacre_circle", 35, 500.0D, CastType.INSTANT),
    KABUTOWARI_EARTHQUAKE(Profile.KABUTOWARI, "kabutowari_earthquake", 45, 450.0D, CastType.INSTANT),
    KABUTOWARI_CRUSHING_SPIN(Profile.KABUTOWARI, "kabutowari_crushing_spin", 20, 280.0D, CastType.INSTANT),
    KABUTOWARI_EARTHSHOCK_BLOW(Profile.KABUTOWARI, "kabutowari_earthshock_blow", 75, 600.0D, CastType.INSTANT),
    DUST_DISMANTLING_EDGE(Profile.DUST, "dust_dismantling_edge", 30, 300.0D, CastType.INSTANT),
    DUST_PARTICLE_CROSS(Profile.DUST, "dust_particle_cross", 50, 480.0D, CastType.INSTANT),
    DUST_ATOMIC_SEVERANCE(Profile.DUST, "dust_atomic_severance", 80, 850.0D, CastType.INSTANT);

    public enum Profile {
        KIBA("kiba", "narutomod:kiba_blades"),
        SAMEHADA("samehada", "narutomod:samehada"),
        HIRAMEKAREI("hiramekarei", "narutomod:hiramekarei_sword"),
        KUBIKIRIBOCHO("kubikiribocho", "narutomod:zabuza_sword"),
        SHIBUKI("shibuki", "narutomod:shibuki_sword"),
        NUIBARI("nuibari", "narutomod:nuibari_sword"),
        /**
         * A profile may list several item ids; matching any one of them is enough.
         */
        KABUTOWARI("kabutowari", "narutomod:kabutowari", "narutomod:kabutowari_hammer", "narutomod:kabutowari_axe"),
        DUST("dust", "naruto_jutsu_addon:dust_sword");

        private final String id;
        private final String[] itemIds;

        Profile(String id, String... itemIds) {
            this.id = id;
            this.itemIds = itemIds;
        }

        public String getId() {
            return this.id;
        }

        /**
         * Comparison is exact and case-sensitive; null never matches.
         */
        public boolean matches(String registryName) {
            if (registryName == null) {
                return false;
            }
            for (String itemId : this.itemIds) {
                if (itemId.equals(registryName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Two passes, first counting and then filling an array of exactly that size, in
         * declaration order. For example, KABUTOWARI yields its three skills. Each call builds a
         * new array.
         */
        public SwordSkill[] getSkills() {
            int count = 0;
            for (SwordSkill skill : SwordSkill.values()) {
                if (skill.profile == this) {
                    count++;
                }
            }
            SwordSkill[] result = new SwordSkill[count];
            int index = 0;
            for (SwordSkill skill : SwordSkill.values()) {
                if (skill.profile == this) {
                    result[index++] = skill;
                }
            }
            return result;
        }
    }

    public enum CastType {
        INSTANT,
        HELD,
        PASSIVE
    }

    private final Profile profile;
    private final String id;
    private final int cooldownSeconds;
    private final double chakraCost;
    private final CastType castType;

    SwordSkill(Profile profile, String id, int cooldownSeconds, double chakraCost, CastType castType) {
        this.profile = profile;
        this.id = id;
        this.cooldownSeconds = cooldownSeconds;
        this.chakraCost = chakraCost;
        this.castType = castType;
    }

    public Profile getProfile() {
        return this.profile;
    }

    public String getId() {
        return this.id;
    }

    public String getTranslationKey() {
        // For example, KIBA_THUNDER_GATE gives "sword_skill.naruto_jutsu_addon.kiba_thunder_gate".
        return "sword_skill.naruto_jutsu_addon." + this.id;
    }

    public int getCooldownSeconds() {
        // Halves the base cooldown, rounding up: 35 gives 18, 8 gives 4 and 1 gives 1. The floor
        // keeps the result at least 1.
        return Math.max(1, (this.cooldownSeconds + 1) / 2);
    }

    public long getCooldownTicks() {
        // Halves the cooldown in ticks: 35 gives (700 + 1) / 2 = 350 ticks, which is 17.5 seconds,
        // while getCooldownSeconds reports 18. A base of 1 gives 10 ticks. The long math cannot
        // overflow for int inputs.
        return Math.max(1L, ((long) this.cooldownSeconds * 20L + 1L) / 2L);
    }

    public double getChakraCost() {
        return this.chakraCost;
    }

    public CastType getCastType() {
        return this.castType;
    }
}
