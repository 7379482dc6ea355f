/*
 * Shared pre-initialization that registers the addon's jutsu entity types with Forge's
 * EntityRegistry, but only when full content is enabled. It then always lets
 * WeaponFeatureBootstrap register its entities against the mod instance. Each jutsu entity gets a
 * ResourceLocation in the naruto_jutsu_addon namespace, a numeric id, a tracking range and an
 * update interval. ClientProxy extends this class and calls this preInit before its own client
 * registrations.
 */
package com.dalnevo.jutsus.proxy;

import com.dalnevo.jutsus.NarutoJutsuAddon;
import com.dalnevo.jutsus.compat.NarutoModRuntime;
import com.dalnevo.jutsus.elemental.AdamantineTrapEntity;
import com.dalnevo.jutsus.elemental.AirPrisonEntity;
import com.dalnevo.jutsus.elemental.AirShurikenEntity;
import com.dalnevo.jutsus.elemental.ClayCentipedeEntity;
import com.dalnevo.jutsus.elemental.EarthGatheringEntity;
import com.dalnevo.jutsus.elemental.EarthShotEntity;
import com.dalnevo.jutsus.elemental.ElementalDragonEntity;
import com.dalnevo.jutsus.elemental.ExplosionPuppetEntity;
import com.dalnevo.jutsus.elemental.FirePhoenixEntity;
import com.dalnevo.jutsus.elemental.FlameShurikenEntity;
import com.dalnevo.jutsus.elemental.HeavenlyPrisonEntity;
import com.dalnevo.jutsus.elemental.JudgmentPillarEntity;
import com.dalnevo.jutsus.elemental.LightningCloneEntity;
import com.dalnevo.jutsus.elemental.MultiWaterSharkEntity;
import com.dalnevo.jutsus.elemental.SandCloneEntity;
import com.dalnevo.jutsus.elemental.SandShurikenEntity;
import com.dalnevo.jutsus.elemental.ShadowArmEntity;
import com.dalnevo.jutsus.elemental.ShadowCloneExecutionEntity;
import com.dalnevo.jutsus.elemental.ShadowPossessionCloneEntity;
import com.dalnevo.jutsus.elemental.ShadowSpikesEntity;
import com.dalnevo.jutsus.elemental.ShadowStrangleEntity;
import com.dalnevo.jutsus.elemental.WaterArmEntity;
import com.dalnevo.jutsus.elemental.WaterCloneEntity;
import com.dalnevo.jutsus.weapon.WeaponFeatureBootstrap;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.registry.EntityRegistry;

public class CommonProxy {

    /**
     * The jutsu entity block is skipped entirely when NarutoModRuntime disables full content,
     * while weapon entity registration runs on every call.
     */
    public void preInit(FMLPreInitializationEvent event) {
        if (NarutoModRuntime.isFullContentEnabled()) {
            registerJutsuEntities();
        }
        WeaponFeatureBootstrap.registerEntities(NarutoJutsuAddon.instance);
    }

    /**
     * Every numeric id in this list is distinct, but the values are not contiguous (1, 2, then 11)
     * and 39 is registered after 40. A new entry therefore needs an id unused here and by the
     * weapon entities registered on the same mod instance.
     */
    private static void registerJutsuEntities() {
        // Arguments after the class are numeric id, tracking range and update interval. Every
        // entry uses range 96; most use interval 2, elemental_dragon uses 3, and entries such as
        // earth_shot and the shurikens use 1.
        register("elemental_dragon", ElementalDragonEntity.class, 1, 96, 3);
        register("fire_phoenix", FirePhoenixEntity.class, 2, 96, 2);
        register("shadow_possession_clone", ShadowPossessionCloneEntity.class, 11, 96, 2);
        register("multi_water_shark", MultiWaterSharkEntity.class, 12, 96, 2);
        register("lightning_clone", LightningCloneEntity.class, 14, 96, 2);
        register("water_arm", WaterArmEntity.class, 16, 96, 2);
        register("earth_gathering", EarthGatheringEntity.class, 18, 96, 2);
        register("earth_shot", EarthShotEntity.class, 19, 96, 1);
        register("air_prison", AirPrisonEntity.class, 21, 96, 2);
        register("air_shuriken", AirShurikenEntity.class, 23, 96, 1);
        register("flame_shuriken", FlameShurikenEntity.class, 24, 96, 1);
        register("shadow_strangle", ShadowStrangleEntity.class, 25, 96, 2);
        register("sand_shuriken", SandShurikenEntity.class, 26, 96, 1);
        register("sand_clone", SandCloneEntity.class, 27, 96, 2);
        register("adamantine_trap", AdamantineTrapEntity.class, 31, 96, 1);
        register("water_clone", WaterCloneEntity.class, 32, 96, 2);
        register("shadow_spikes", ShadowSpikesEntity.class, 33, 96, 2);
        register("heavenly_prison", HeavenlyPrisonEntity.class, 34, 96, 2);
        register("shadow_arm", ShadowArmEntity.class, 35, 96, 2);
        register("shadow_clone_execution",
                ShadowCloneExecutionEntity.class, 36, 96, 1);
        register("judgment_pillar", JudgmentPillarEntity.class, 37, 96, 2);
        register("explosion_puppet", ExplosionPuppetEntity.class, 40, 96, 2);
        register("clay_centipede", ClayCentipedeEntity.class, 39, 96, 1);
    }

    /**
     * The same id string serves as both the ResourceLocation path and the entity name, so
     * "fire_phoenix" becomes naruto_jutsu_addon:fire_phoenix. The final true asks Forge to send
     * velocity updates for every entity registered here.
     */
    private static void register(String id, Class<? extends Entity> type, int numericId, int range, int interval) {
        EntityRegistry.registerModEntity(
                new ResourceLocation("naruto_jutsu_addon", id),
                type,
                id,
                numericId,
                NarutoJutsuAddon.instance,
                range,
                interval,
                true);
    }
}
