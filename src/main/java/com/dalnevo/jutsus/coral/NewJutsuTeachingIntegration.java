/*
 * Fills ElementalJutsuExtension's private static JUTSUS and ITEMS maps, reached by reflection, so
 * each retained addon definition maps to a jutsu and to the NarutoMod ninjutsu or senjutsu item.
 * install requires ElementalJutsuExtension to be installed first and makes at most one attempt.
 * attempted is set before any work, so a failure is logged and never retried. After binding,
 * verifyRegistration checks every definition, and any gap throws; the catch turns that into a
 * logged error and leaves installed false.
 */
package com.dalnevo.jutsus.coral;

import com.dalnevo.jutsus.NarutoJutsuAddon;
import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.content.ModItems;
import com.dalnevo.jutsus.hiraishin.HiraishinAddonJutsus;
import com.dalnevo.jutsus.integration.ElementalJutsuExtension;
import com.dalnevo.jutsus.integration.SenjutsuExtension;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.narutomod.item.ItemJutsu;

public final class NewJutsuTeachingIntegration {
  private static boolean installed;
  private static boolean attempted;

  private NewJutsuTeachingIntegration() {}

  public static synchronized void install() {
    if (installed || attempted) return;
    if (!ElementalJutsuExtension.isInstalled()) {
      throw new IllegalStateException("Elemental jutsu integration must be installed first");
    }
    attempted = true;
    try {
      Field jutsusField = ElementalJutsuExtension.class.getDeclaredField("JUTSUS");
      Field itemsField = ElementalJutsuExtension.class.getDeclaredField("ITEMS");
      jutsusField.setAccessible(true);
      itemsField.setAccessible(true);
      @SuppressWarnings("unchecked")
      Map<AddonJutsuDefinition, ItemJutsu.JutsuEnum> jutsus =
          (Map<AddonJutsuDefinition, ItemJutsu.JutsuEnum>) jutsusField.get(null);
      @SuppressWarnings("unchecked")
      Map<AddonJutsuDefinition, ItemJutsu.Base> items =
          (Map<AddonJutsuDefinition, ItemJutsu.Base>) itemsField.get(null);

      // The lookup result is not checked here. bind throws unless it is an ItemJutsu.Base.
      Item ninjutsu = ForgeRegistries.ITEMS.getValue(new ResourceLocation("narutomod", "ninjutsu"));
      bind(
          jutsus,
          items,
          AddonJutsuDefinition.PUPPET_CONTROL,
          PuppetContent.PUPPET_CONTROL_JUTSU,
          ninjutsu);
      bind(
          jutsus,
          items,
          AddonJutsuDefinition.FAST_HIRAISHIN,
          HiraishinAddonJutsus.FAST_HIRAISHIN,
          ninjutsu);
      bind(
          jutsus,
          items,
          AddonJutsuDefinition.SPEED_COMBO,
          HiraishinAddonJutsus.SPEED_COMBO,
          ninjutsu);
      bind(
          jutsus,
          items,
          AddonJutsuDefinition.JUTSU_TELEPORT,
          HiraishinAddonJutsus.JUTSU_TELEPORT,
          ninjutsu);
      Item senjutsu = ForgeRegistries.ITEMS.getValue(new ResourceLocation("narutomod", "senjutsu"));
      // Senjutsu jutsus come from SenjutsuExtension. A null from getJutsu makes bind throw and
      // aborts the whole install.
      for (AddonJutsuDefinition definition : AddonJutsuDefinition.values()) {
        if (definition.enabled && definition.type == ItemJutsu.JutsuEnum.Type.SENJUTSU) {
          bind(jutsus, items, definition, SenjutsuExtension.getJutsu(definition), senjutsu);
        }
      }
      int retained = verifyRegistration(jutsus, items);
      installed = true;
      NarutoJutsuAddon.logger.info("Registered {} addon teaching entries", retained);
    } catch (ReflectiveOperationException | RuntimeException e) {
      NarutoJutsuAddon.logger.error("Could not register retained teaching-scroll bindings", e);
    }
  }

  /**
   * Checks every definition, not only those bound in install, so entries already in the maps must
   * also be complete. A disabled definition must have no scroll. An enabled one needs a scroll
   * with a registry name, a jutsu, and an item that is the very ItemJutsu.Base found under its
   * narutoItemId. Returns the count of enabled definitions.
   */
  private static int verifyRegistration(
      Map<AddonJutsuDefinition, ItemJutsu.JutsuEnum> jutsus,
      Map<AddonJutsuDefinition, ItemJutsu.Base> items) {
    int retained = 0;
    for (AddonJutsuDefinition definition : AddonJutsuDefinition.values()) {
      if (!definition.enabled) {
        if (ModItems.getScroll(definition) != null) {
          throw new IllegalStateException("Disabled scroll was registered: " + definition.id);
        }
        continue;
      }
      Item expected =
          ForgeRegistries.ITEMS.getValue(
              new ResourceLocation("narutomod", definition.narutoItemId));
      // items.get is compared by identity. For example, if PUPPET_CONTROL's narutoItemId named an
      // item other than ninjutsu, bind would succeed but this check would throw.
      if (!(expected instanceof ItemJutsu.Base)
          || items.get(definition) != expected
          || jutsus.get(definition) == null
          || ModItems.getScroll(definition) == null
          || ModItems.getScroll(definition).getRegistryName() == null) {
        throw new IllegalStateException("Incomplete retained teaching entry " + definition.id);
      }
      retained++;
    }
    return retained;
  }

  private static void bind(
      Map<AddonJutsuDefinition, ItemJutsu.JutsuEnum> jutsus,
      Map<AddonJutsuDefinition, ItemJutsu.Base> items,
      AddonJutsuDefinition definition,
      ItemJutsu.JutsuEnum jutsu,
      Item item) {
    // A disabled definition is skipped without touching either map.
    if (!definition.enabled) return;
    if (!(item instanceof ItemJutsu.Base) || jutsu == null) {
      throw new IllegalStateException("Missing retained addon jutsu " + definition.id);
    }
    // put replaces any entry already present for the definition.
    jutsus.put(definition, jutsu);
    items.put(definition, (ItemJutsu.Base) item);
  }
}
