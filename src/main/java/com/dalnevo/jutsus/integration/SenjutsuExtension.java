/*
 * Appends nine addon techniques to the registered narutomod:senjutsu item by replacing its private
 * technique list, cooldown array and XP array through reflection. install() validates the current
 * layout, assigns indices from DEFINITIONS, builds enlarged copies, writes them and registers the
 * change with DynamicJutsuLayoutMigration, rolling back if any write fails. JUTSUS, read by
 * getJutsu(), is filled only after a successful install and is cleared on failure.
 */
package com.dalnevo.jutsus.integration;

import com.google.common.collect.ImmutableList;
import com.dalnevo.jutsus.NarutoJutsuAddon;
import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.sage.SageExpansionJutsus;
import com.dalnevo.jutsus.sage.SanninAscensionJutsu;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemSenjutsu;

public final class SenjutsuExtension {
    private static final ResourceLocation SENJUTSU_ID =
            new ResourceLocation("narutomod", "senjutsu");
    /**
     * Minimum list and array length, and the length of the prefix whose entries must have type
     * SENJUTSU; also passed to the migration.
     */
    private static final int ORIGINAL_JUTSU_COUNT = 6;
    /**
     * The order must match the additions array built in install(): entry i here is mapped to
     * additions[i] and given index first + i.
     */
    private static final AddonJutsuDefinition[] DEFINITIONS =
            new AddonJutsuDefinition[] {
        AddonJutsuDefinition.SANNIN_ASCENSION,
        AddonJutsuDefinition.TOAD_OIL_SWAMP,
        AddonJutsuDefinition.ACID_DIVISION,
        AddonJutsuDefinition.INORGANIC_REANIMATION,
        AddonJutsuDefinition.SAGE_SHEDDING,
        AddonJutsuDefinition.TOAD_OIL_BULLET,
        AddonJutsuDefinition.UNDERGROUND_PREDATOR,
        AddonJutsuDefinition.TOAD_STOMACH,
        AddonJutsuDefinition.SAGE_ART_GOEMON
    };
    /**
     * Empty until install() succeeds, so getJutsu() returns null for every definition before then
     * or after a failure.
     */
    private static final Map<AddonJutsuDefinition, ItemJutsu.JutsuEnum> JUTSUS =
            new EnumMap<AddonJutsuDefinition, ItemJutsu.JutsuEnum>(
                    AddonJutsuDefinition.class);
    /**
     * Set only after all writes, the migration and the JUTSUS table are complete.
     */
    private static boolean installed;
    /**
     * Makes install() one-shot: a failed attempt is never retried.
     */
    private static boolean attempted;

    private SenjutsuExtension() {}

    /**
     * Synchronized so that concurrent callers cannot extend the list twice; returns true on
     * success or if already installed.
     */
    public static synchronized boolean install() {
        if (installed) return true;
        if (attempted) return false;
        attempted = true;

        ItemJutsu.Base senjutsu = null;
        Field listField = null, cooldownField = null, xpField = null,
                typeField = null;
        List<ItemJutsu.JutsuEnum> originalList = null;
        long[] originalCooldowns = null;
        int[] originalXp = null;
        IdentityHashMap<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type> originalTypes =
                new IdentityHashMap<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type>();
        boolean mutationStarted = false;

        try {
            Item registered = ForgeRegistries.ITEMS.getValue(SENJUTSU_ID);
            // Here a missing or wrong item throws, so the catch logs the exception and returns
            // false; nothing has been written yet.
            if (!(registered instanceof ItemSenjutsu.RangedItem))
                throw new IllegalStateException("narutomod:senjutsu is absent or differs from NarutoMod 0.3.2-beta");
            senjutsu = (ItemJutsu.Base)registered;

            listField = field(ItemJutsu.Base.class, "jutsuList");
            cooldownField = field(ItemJutsu.Base.class, "defaultCooldownMap");
            xpField = field(ItemJutsu.Base.class, "jutsuXpMap");
            typeField = field(ItemJutsu.JutsuEnum.class, "type");

            @SuppressWarnings("unchecked")
            List<ItemJutsu.JutsuEnum> current =
                    (List<ItemJutsu.JutsuEnum>)listField.get(senjutsu);
            long[] cooldowns = (long[])cooldownField.get(senjutsu);
            int[] xp = (int[])xpField.get(senjutsu);
            validate(current, cooldowns, xp);

            // With 6 native entries, the nine additions get indices 6 to 14.
            int first = current.size();
            for (int i = 0; i < DEFINITIONS.length; i++)
                AddonJutsuIndexPlan.assign(DEFINITIONS[i], first + i);
            // Sannin Ascension is followed by the first eight entries of the sage array; a shorter
            // array throws, which is caught as a failed install.
            ItemJutsu.JutsuEnum sannin = SanninAscensionJutsu.initialize();
            ItemJutsu.JutsuEnum[] sage = SageExpansionJutsus.initialize();
            ItemJutsu.JutsuEnum[] additions = new ItemJutsu.JutsuEnum[] {
                sannin, sage[0], sage[1], sage[2], sage[3],
                sage[4], sage[5], sage[6], sage[7]
            };
            // Rejects null additions, additions with a null jutsu, and names already in the list
            // or repeated among the additions.
            ensureNew(current, additions);

            // With 6 entries and 6 cooldowns the array grows to 15 and slots 6 to 14 become -1;
            // the XP copy below pads its new slots with zero.
            long[] expandedCooldowns = Arrays.copyOf(cooldowns, current.size() + additions.length);
            Arrays.fill(expandedCooldowns, cooldowns.length, expandedCooldowns.length, -1L);
            int[] expandedXp = Arrays.copyOf(xp, current.size() + additions.length);
            ImmutableList<ItemJutsu.JutsuEnum> expanded =
                    ImmutableList.<ItemJutsu.JutsuEnum>builder()
                            .addAll(current).add(additions).build();

            originalList = current;
            originalCooldowns = cooldowns;
            originalXp = xp;
            // Each addition's current type is saved so that rollback can restore it.
            for (ItemJutsu.JutsuEnum jutsu : additions)
                originalTypes.put(jutsu, jutsu.getType());

            // Set before the first write so that a failure on any of the sets below triggers
            // rollback.
            mutationStarted = true;
            cooldownField.set(senjutsu, expandedCooldowns);
            xpField.set(senjutsu, expandedXp);
            for (ItemJutsu.JutsuEnum jutsu : additions)
                typeField.set(jutsu, ItemJutsu.JutsuEnum.Type.SENJUTSU);
            // The list is replaced last, after the arrays already have slots for every new index.
            listField.set(senjutsu, expanded);
            DynamicJutsuLayoutMigration.register(senjutsu, ORIGINAL_JUTSU_COUNT,
                    current, Arrays.asList(additions));
            // Filled only after every write has succeeded, so a failure never leaves lookups
            // pointing at techniques that are not in the list.
            for (int i = 0; i < DEFINITIONS.length; i++)
                JUTSUS.put(DEFINITIONS[i], additions[i]);
            installed = true;
            NarutoJutsuAddon.logger.info("Appended Senjutsu techniques [{}-{}] after {} native entries",
                    Integer.valueOf(first), Integer.valueOf(first + additions.length - 1),
                    Integer.valueOf(current.size()));
            return true;
        } catch (LinkageError | ReflectiveOperationException | RuntimeException error) {
            if (mutationStarted)
                rollback(senjutsu, listField, cooldownField, xpField, typeField,
                        originalList, originalCooldowns, originalXp, originalTypes);
            // Clearing here keeps getJutsu() returning null after a failed install.
            JUTSUS.clear();
            NarutoJutsuAddon.logger.error("Could not safely append addon Senjutsu; native layout was preserved", error);
            return false;
        }
    }

    public static boolean isInstalled() {
        return installed;
    }

    public static ItemJutsu.JutsuEnum getJutsu(AddonJutsuDefinition definition) {
        return JUTSUS.get(definition);
    }

    /**
     * Throws IllegalStateException if an array has fewer than 6 slots or more slots than the list,
     * if an entry is null or misindexed or shares a name, or if one of the first 6 entries is not
     * SENJUTSU.
     */
    private static void validate(List<ItemJutsu.JutsuEnum> current, long[] cooldowns,
            int[] xp) {
        if (current == null || current.size() < ORIGINAL_JUTSU_COUNT
                || cooldowns == null || cooldowns.length < ORIGINAL_JUTSU_COUNT
                || cooldowns.length > current.size() || xp == null
                || xp.length < ORIGINAL_JUTSU_COUNT || xp.length > current.size())
            throw new IllegalStateException("narutomod:senjutsu list/array layout is unsafe");
        HashSet<String> names = new HashSet<String>();
        for (int i = 0; i < current.size(); i++) {
            ItemJutsu.JutsuEnum jutsu = current.get(i);
            if (jutsu == null || jutsu.jutsu == null || jutsu.index != i
                    || !names.add(jutsu.unlocalizedName))
                throw new IllegalStateException("narutomod:senjutsu contains an invalid or duplicate entry at " + i);
            if (i < ORIGINAL_JUTSU_COUNT && jutsu.getType() != ItemJutsu.JutsuEnum.Type.SENJUTSU)
                throw new IllegalStateException("narutomod:senjutsu native prefix differs from 0.3.2-beta");
        }
    }

    private static void ensureNew(List<ItemJutsu.JutsuEnum> current,
            ItemJutsu.JutsuEnum[] additions) {
        HashSet<String> names = new HashSet<String>();
        for (ItemJutsu.JutsuEnum jutsu : current) names.add(jutsu.unlocalizedName);
        for (ItemJutsu.JutsuEnum jutsu : additions)
            if (jutsu == null || jutsu.jutsu == null || !names.add(jutsu.unlocalizedName))
                throw new IllegalStateException("Duplicate addon Senjutsu entry");
    }

    /**
     * Restores the arrays, then the saved technique types, then the list, skipping any piece that
     * is null. A reflective failure is logged and not rethrown.
     */
    private static void rollback(ItemJutsu.Base item, Field listField, Field cooldownField,
            Field xpField, Field typeField, List<ItemJutsu.JutsuEnum> list,
            long[] cooldowns, int[] xp, Map<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type> types) {
        try {
            if (item == null) return;
            if (cooldownField != null && cooldowns != null) cooldownField.set(item, cooldowns);
            if (xpField != null && xp != null) xpField.set(item, xp);
            if (typeField != null)
                for (Map.Entry<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type> entry : types.entrySet())
                    typeField.set(entry.getKey(), entry.getValue());
            if (listField != null && list != null) listField.set(item, list);
        } catch (ReflectiveOperationException rollbackError) {
            NarutoJutsuAddon.logger.error("Failed to roll back Senjutsu extension", rollbackError);
        }
    }

    /**
     * Looks up a declared field and makes it accessible; a missing field throws
     * NoSuchFieldException, which install() catches.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
