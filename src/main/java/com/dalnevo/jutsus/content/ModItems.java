/*
 * Builds the teaching scroll items once in a static initializer and registers them through Forge
 * registry events, along with the dust sword item and the addon's technique entities. Scrolls
 * exist only for enabled definitions and only when full content is enabled, and the same flag
 * gates entity registration; the dust sword is registered in every case. getScroll is the lookup
 * other classes use, and it returns null for any definition without a scroll. Missing-mapping
 * events for the mod id are answered by ignoring those mappings.
 */
package com.dalnevo.jutsus.content;

import com.dalnevo.jutsus.compat.NarutoModRuntime;
import com.dalnevo.jutsus.dust.DustSwordItem;
import com.dalnevo.jutsus.earth.BedrockCoffinEntity;
import com.dalnevo.jutsus.earth.EarthMausoleumDumplingEntity;
import com.dalnevo.jutsus.earth.GravelRestraintEntity;
import com.dalnevo.jutsus.earth.MudWolfEntity;
import com.dalnevo.jutsus.earth.MudWolfTrapEntity;
import com.dalnevo.jutsus.fire.CircularFlameWallEntity;
import com.dalnevo.jutsus.fire.FlameWhipEntity;
import com.dalnevo.jutsus.hiraishin.FastHiraishinKunaiEntity;
import com.dalnevo.jutsus.hiraishin.HiraishinComboEntity;
import com.dalnevo.jutsus.lightning.RaitonTechniqueEntity;
import com.dalnevo.jutsus.nature.EarthPrisonEntity;
import com.dalnevo.jutsus.nature.NatureVfxEntity;
import com.dalnevo.jutsus.nature.RapidWindWallEntity;
import com.dalnevo.jutsus.nature.WaterShieldEntity;
import com.dalnevo.jutsus.nature.WindTechniqueEntity;
import com.dalnevo.jutsus.sage.SageTechniqueEntity;
import com.dalnevo.jutsus.weapon.skills.DustSwordVfxEntity;
import com.dalnevo.jutsus.yoton.ChainLanceEntity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.EntityEntryBuilder;

@Mod.EventBusSubscriber(modid = "naruto_jutsu_addon")
public final class ModItems {
  /**
   * EnumMap iterates in enum declaration order, so scrolls are registered in the order
   * AddonJutsuDefinition declares them.
   */
  private static final Map<AddonJutsuDefinition, TeachingScrollItem> ELEMENTAL_SCROLLS =
      new EnumMap<AddonJutsuDefinition, TeachingScrollItem>(AddonJutsuDefinition.class);

  static {
    // The flag is read once, when the class is first loaded. A later change of the flag adds or
    // removes no scrolls.
    if (NarutoModRuntime.isFullContentEnabled()) {
      for (AddonJutsuDefinition definition : AddonJutsuDefinition.values()) {
        if (definition.enabled) {
          ELEMENTAL_SCROLLS.put(definition, new TeachingScrollItem(definition));
        }
      }
    }
  }

  private ModItems() {}

  @SubscribeEvent
  public static void registerItems(RegistryEvent.Register<Item> event) {
    event.getRegistry().register(DustSwordItem.INSTANCE);
    if (NarutoModRuntime.isFullContentEnabled()) {
      for (TeachingScrollItem scroll : ELEMENTAL_SCROLLS.values()) {
        event.getRegistry().register(scroll);
      }
    }
  }

  @SubscribeEvent
  public static void registerEntities(RegistryEvent.Register<EntityEntry> event) {
    if (!NarutoModRuntime.isFullContentEnabled()) {
      return;
    }
    // Each numeric id must be unique within the mod. The tracker arguments are update range,
    // update frequency and velocity sending. For example, circular_flame_wall and mud_wolf_trap
    // use frequency 2, while every other entry uses 1.
    event.getRegistry().registerAll(
        entry(FlameWhipEntity.class, "flame_whip", 2230, 128, 1, true),
        entry(CircularFlameWallEntity.class, "circular_flame_wall", 2231, 160, 2, true),
        entry(FastHiraishinKunaiEntity.class, "fast_hiraishin_kunai", 2232, 160, 1, true),
        entry(HiraishinComboEntity.class, "hiraishin_combo", 2233, 128, 1, true),
        entry(WaterShieldEntity.class, "water_shield", 2240, 128, 1, true),
        entry(EarthPrisonEntity.class, "earth_prison", 2241, 128, 1, true),
        entry(WindTechniqueEntity.class, "wind_technique", 2242, 160, 1, true),
        entry(RapidWindWallEntity.class, "rapid_wind_wall", 2243, 160, 1, true),
        entry(EarthMausoleumDumplingEntity.class, "earth_mausoleum_dumpling", 2244, 192, 1, true),
        entry(BedrockCoffinEntity.class, "bedrock_coffin", 2245, 160, 1, true),
        entry(GravelRestraintEntity.class, "gravel_restraint", 2246, 128, 1, true),
        entry(MudWolfTrapEntity.class, "mud_wolf_trap", 2247, 128, 2, true),
        entry(MudWolfEntity.class, "mud_wolf", 2248, 128, 1, true),
        entry(RaitonTechniqueEntity.class, "raiton_technique", 2249, 192, 1, true),
        entry(DustSwordVfxEntity.class, "dust_sword_vfx", 2250, 160, 1, true),
        entry(NatureVfxEntity.class, "nature_vfx", 2251, 160, 1, true),
        entry(ChainLanceEntity.class, "chain_lance", 2268, 160, 1, true),
        entry(SageTechniqueEntity.class, "sage_technique", 2269, 192, 1, true));
  }

  @SubscribeEvent
  public static void ignoreRetiredAddonMappings(RegistryEvent.MissingMappings<?> event) {
    for (RegistryEvent.MissingMappings.Mapping<?> mapping : event.getMappings()) {
      ResourceLocation key = mapping.key;
      // Null keys and keys whose func_110624_b value differs from the mod id are left for other
      // handlers. Only this mod's entries are ignored.
      if (key != null && "naruto_jutsu_addon".equals(key.func_110624_b())) {
        mapping.ignore();
      }
    }
  }

  /**
   * The same id string serves as both the registry path under the mod id and the entity name.
   */
  private static EntityEntry entry(
      Class<? extends Entity> entityClass,
      String id,
      int numericId,
      int updateRange,
      int updateFrequency,
      boolean sendsVelocityUpdates) {
    return EntityEntryBuilder.create()
        .entity(entityClass)
        .id(new ResourceLocation("naruto_jutsu_addon", id), numericId)
        .name(id)
        .tracker(updateRange, updateFrequency, sendsVelocityUpdates)
        .build();
  }

  /**
   * Returns null for any definition that has no scroll: disabled definitions, or every definition
   * when full content is off.
   */
  public static TeachingScrollItem getScroll(AddonJutsuDefinition definition) {
    return ELEMENTAL_SCROLLS.get(definition);
  }
}
