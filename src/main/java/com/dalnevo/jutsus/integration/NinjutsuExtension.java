/*
 * Appends six addon techniques to the end of the registered narutomod:ninjutsu item by editing its
 * private technique list, cooldown array and XP array through reflection. install() looks up the
 * item, checks that its current layout can be extended, assigns the new indices, builds enlarged
 * copies, then swaps them in and records the old and new layout with DynamicJutsuLayoutMigration.
 * If any step throws after the first write, the saved list, arrays and technique types are put
 * back. learn() and ensureLearnedJutsuXp() do nothing until install() has succeeded, and both work
 * on the stack owned by the player.
 */
package com.dalnevo.jutsus.integration;

import com.google.common.collect.ImmutableList;
import com.dalnevo.jutsus.NarutoJutsuAddon;
import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.coral.PuppetContent;
import com.dalnevo.jutsus.elemental.InsectJutsus;
import com.dalnevo.jutsus.hiraishin.HiraishinAddonJutsus;

import java.lang.reflect.Field;
import java.util.Arrays;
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
import net.narutomod.item.ItemNinjutsu;

/**
 * Registers the six addon-owned entries at the end of
 * {@code narutomod:ninjutsu}. All original indices remain unchanged;
 * rollback preserves the previous list and arrays if any step fails.
 */
public final class NinjutsuExtension {
    /**
     * Registry key of the item being extended; a missing or differently typed entry stops
     * install() before any reflection.
     */
    private static final ResourceLocation NINJUTSU_ID =
            new ResourceLocation("narutomod", "ninjutsu");
    /**
     * Minimum list and array length, and the length of the prefix whose entries must all have type
     * NINJUTSU; also passed to the migration as the original entry count.
     */
    private static final int ORIGINAL_JUTSU_COUNT = 13;
    /**
     * Set only after every write and the migration registration succeed; learn() and
     * ensureLearnedJutsuXp() check it first.
     */
    private static boolean installed;
    /**
     * Makes install() one-shot: after a failed attempt, every later call returns false without
     * retrying.
     */
    private static boolean attempted;

    private NinjutsuExtension() {}

    /**
     * Synchronized so that two callers cannot both pass the attempted check and extend the list
     * twice; returns true on success or if already installed.
     */
    public static synchronized boolean install() {
        if (installed) return true;
        if (attempted) return false;
        attempted = true;

        ItemJutsu.Base ninjutsu = null;
        Field listField = null, cooldownField = null, xpField = null, typeField = null;
        List<ItemJutsu.JutsuEnum> originalList = null;
        long[] originalCooldowns = null;
        int[] originalXp = null;
        // Keyed by identity so each added technique object gets its own saved type, whatever its
        // equals method does.
        IdentityHashMap<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type> originalTypes =
                new IdentityHashMap<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type>();
        // Becomes true just before the first reflective write, so a failure during lookup or
        // validation skips rollback, since nothing has been changed yet.
        boolean mutationStarted = false;

        try {
            Item registered = ForgeRegistries.ITEMS.getValue(NINJUTSU_ID);
            // Returns through fail() rather than throwing, so this exits without logging a stack
            // trace and with nothing to undo.
            if (!(registered instanceof ItemNinjutsu.RangedItem))
                return fail("narutomod:ninjutsu is absent or has an unexpected implementation");
            ninjutsu = (ItemJutsu.Base)registered;

            // A missing field throws NoSuchFieldException, which the catch below handles as a
            // failed install.
            listField = field(ItemJutsu.Base.class, "jutsuList");
            cooldownField = field(ItemJutsu.Base.class, "defaultCooldownMap");
            xpField = field(ItemJutsu.Base.class, "jutsuXpMap");
            typeField = field(ItemJutsu.JutsuEnum.class, "type");

            @SuppressWarnings("unchecked")
            List<ItemJutsu.JutsuEnum> current = (List<ItemJutsu.JutsuEnum>)listField.get(ninjutsu);
            long[] currentCooldowns = (long[])cooldownField.get(ninjutsu);
            int[] currentXp = (int[])xpField.get(ninjutsu);
            validateAppendableLayout(current, currentCooldowns, currentXp,
                    ItemJutsu.JutsuEnum.Type.NINJUTSU);

            // New entries start right after the existing ones: with 13 entries they get indices 13
            // to 18.
            int firstIndex = current.size();
            // The index order assigned here must match the order in which the techniques are added
            // to the list below.
            AddonJutsuIndexPlan.assign(AddonJutsuDefinition.INSECT_PRISON, firstIndex);
            AddonJutsuIndexPlan.assign(AddonJutsuDefinition.TRACKING_INSECTS, firstIndex + 1);
            AddonJutsuIndexPlan.assign(AddonJutsuDefinition.PUPPET_CONTROL, firstIndex + 2);
            AddonJutsuIndexPlan.assign(AddonJutsuDefinition.FAST_HIRAISHIN, firstIndex + 3);
            AddonJutsuIndexPlan.assign(AddonJutsuDefinition.SPEED_COMBO, firstIndex + 4);
            AddonJutsuIndexPlan.assign(AddonJutsuDefinition.JUTSU_TELEPORT, firstIndex + 5);

            // The insect techniques are taken from existing fields, while the puppet and the three
            // Hiraishin techniques are built here with their target indices.
            ItemJutsu.JutsuEnum prison = InsectJutsus.INSECT_PRISON;
            ItemJutsu.JutsuEnum tracking = InsectJutsus.TRACKING_INSECTS;
            ItemJutsu.JutsuEnum puppet = PuppetContent.initializeJutsu(firstIndex + 2);
            ItemJutsu.JutsuEnum[] hiraishin = HiraishinAddonJutsus.initialize(firstIndex + 3);
            ensureNamesAreNew(current, prison, tracking, puppet,
                    hiraishin[0], hiraishin[1], hiraishin[2]);

            // The copy grows to list size plus six and the tail is filled with -1 from the old
            // array length. With 13 entries and 13 cooldowns, slots 13 to 18 become -1. With 15
            // entries and 13 cooldowns, slots 13 to 20 become -1.
            long[] expandedCooldowns = Arrays.copyOf(currentCooldowns, current.size() + 6);
            Arrays.fill(expandedCooldowns, currentCooldowns.length, expandedCooldowns.length, -1L);
            // Arrays.copyOf pads the new XP slots with zero.
            int[] expandedXp = Arrays.copyOf(currentXp, current.size() + 6);
            ImmutableList<ItemJutsu.JutsuEnum> expanded = ImmutableList
                    .<ItemJutsu.JutsuEnum>builder()
                    .addAll(current)
                    .add(prison, tracking, puppet, hiraishin[0], hiraishin[1], hiraishin[2])
                    .build();

            // Snapshot taken only once everything has been built, so the rollback arguments are
            // filled in before mutationStarted is set.
            originalList = current;
            originalCooldowns = currentCooldowns;
            originalXp = currentXp;
            originalTypes.put(prison, prison.getType());
            originalTypes.put(tracking, tracking.getType());
            originalTypes.put(puppet, puppet.getType());
            originalTypes.put(hiraishin[0], hiraishin[0].getType());
            originalTypes.put(hiraishin[1], hiraishin[1].getType());
            originalTypes.put(hiraishin[2], hiraishin[2].getType());

            mutationStarted = true;
            // The arrays and types are written first and the list last, so the longer list only
            // becomes visible once the arrays already cover its indices.
            cooldownField.set(ninjutsu, expandedCooldowns);
            xpField.set(ninjutsu, expandedXp);
            typeField.set(prison, ItemJutsu.JutsuEnum.Type.NINJUTSU);
            typeField.set(tracking, ItemJutsu.JutsuEnum.Type.NINJUTSU);
            typeField.set(puppet, ItemJutsu.JutsuEnum.Type.NINJUTSU);
            typeField.set(hiraishin[0], ItemJutsu.JutsuEnum.Type.NINJUTSU);
            typeField.set(hiraishin[1], ItemJutsu.JutsuEnum.Type.NINJUTSU);
            typeField.set(hiraishin[2], ItemJutsu.JutsuEnum.Type.NINJUTSU);
            listField.set(ninjutsu, expanded);
            // Tells the migration the original count, the pre-extension list and the six additions
            // in list order.
            DynamicJutsuLayoutMigration.register(ninjutsu, ORIGINAL_JUTSU_COUNT,
                    current, Arrays.asList(prison, tracking, puppet,
                    hiraishin[0], hiraishin[1], hiraishin[2]));

            installed = true;
            NarutoJutsuAddon.logger.info("Appended retained addon Ninjutsu entries [{}-{}] after {} existing entries",
                    Integer.valueOf(firstIndex), Integer.valueOf(firstIndex + 5),
                    Integer.valueOf(current.size()));
            return true;
        } catch (LinkageError | ReflectiveOperationException | RuntimeException error) {
            // Rollback happens only if a write may have taken effect; the failure is logged either
            // way and install() reports false.
            if (mutationStarted)
                rollback(ninjutsu, listField, cooldownField, xpField, typeField,
                        originalList, originalCooldowns, originalXp, originalTypes);
            NarutoJutsuAddon.logger.error("Could not safely append addon Ninjutsu entries; learning is disabled", error);
            return false;
        }
    }

    public static boolean isInstalled() {
        return installed;
    }

    /**
     * The null check comes first because a switch on a null enum throws NullPointerException.
     */
    public static ItemJutsu.JutsuEnum getJutsu(AddonJutsuDefinition definition) {
        if (definition == null) return null;
        switch (definition) {
            case INSECT_PRISON: return InsectJutsus.INSECT_PRISON;
            case TRACKING_INSECTS: return InsectJutsus.TRACKING_INSECTS;
            case PUPPET_CONTROL: return PuppetContent.PUPPET_CONTROL_JUTSU;
            case FAST_HIRAISHIN: return HiraishinAddonJutsus.FAST_HIRAISHIN;
            case SPEED_COMBO: return HiraishinAddonJutsus.SPEED_COMBO;
            case JUTSU_TELEPORT: return HiraishinAddonJutsus.JUTSU_TELEPORT;
            default: return null;
        }
    }

    /**
     * Returns null if the extension is not installed, the definition is unknown, the ninjutsu item
     * is not an ItemJutsu.Base, or enabling fails; otherwise it returns the stack produced by
     * finishLearning.
     */
    public static ItemStack learn(EntityPlayer player, AddonJutsuDefinition definition) {
        ItemJutsu.JutsuEnum jutsu = getJutsu(definition);
        if (!installed || jutsu == null || !(ItemNinjutsu.block instanceof ItemJutsu.Base))
            return null;
        ItemJutsu.Base ninjutsu = (ItemJutsu.Base)ItemNinjutsu.block;
        ItemStack stack = JutsuLearningSupport.enableForOwner(
                player, ninjutsu, jutsu);
        if (stack == null) return null;
        return JutsuLearningSupport.finishLearning(player, ninjutsu, jutsu, stack);
    }

    /**
     * Tops up XP for each added technique that is enabled but below its required XP on the
     * player's owned stack. It returns at once if not installed, if
     * player.field_70170_p.field_72995_K is true, or if no prepared stack is found.
     */
    public static void ensureLearnedJutsuXp(EntityPlayer player) {
        if (!installed || player.field_70170_p.field_72995_K
                || !(ItemNinjutsu.block instanceof ItemJutsu.Base)) return;
        ItemJutsu.Base ninjutsu = (ItemJutsu.Base)ItemNinjutsu.block;
        ItemStack stack = JutsuLearningSupport.findOwnedStack(player, ItemNinjutsu.block);
        if (stack == null || !JutsuLayoutSupport.prepareForLearning(stack)) return;
        boolean changed = false;
        for (ItemJutsu.JutsuEnum jutsu : Arrays.asList(InsectJutsus.INSECT_PRISON,
                InsectJutsus.TRACKING_INSECTS, PuppetContent.PUPPET_CONTROL_JUTSU,
                HiraishinAddonJutsus.FAST_HIRAISHIN, HiraishinAddonJutsus.SPEED_COMBO,
                HiraishinAddonJutsus.JUTSU_TELEPORT)) {
            int requiredXp = ninjutsu.getRequiredXp(stack, jutsu);
            // Skips disabled techniques, techniques with a negative required XP, and techniques
            // already at or above the requirement.
            if (!ninjutsu.isJutsuEnabled(stack, jutsu) || requiredXp < 0
                    || ninjutsu.getJutsuXp(stack, jutsu) >= requiredXp) continue;
            changed |= JutsuLearningSupport.grantMinimumXp(ninjutsu, stack, jutsu);
        }
        // The player is synced only when at least one grant reported a change.
        if (changed) JutsuLearningSupport.syncPlayer(player);
    }

    /**
     * Throws IllegalStateException, which install() catches, when the list or arrays cannot be
     * extended by appending.
     */
    private static void validateAppendableLayout(List<ItemJutsu.JutsuEnum> list,
                                                 long[] cooldowns, int[] xp,
                                                 ItemJutsu.JutsuEnum.Type expectedType) {
        // Each array must have between 13 and list-size slots. For example, a 14-entry list with a
        // 15-slot cooldown array is rejected.
        if (list == null || list.size() < ORIGINAL_JUTSU_COUNT || cooldowns == null
                || cooldowns.length < ORIGINAL_JUTSU_COUNT
                || cooldowns.length > list.size() || xp == null
                || xp.length < ORIGINAL_JUTSU_COUNT || xp.length > list.size())
            throw new IllegalStateException("narutomod:ninjutsu list/array layout is unsafe");
        HashSet<String> names = new HashSet<String>();
        for (int i = 0; i < list.size(); i++) {
            ItemJutsu.JutsuEnum jutsu = list.get(i);
            // Each entry must be non-null, have a non-null jutsu, carry an index equal to its
            // position, and have a name not used earlier in the list.
            if (jutsu == null || jutsu.jutsu == null || jutsu.index != i
                    || !names.add(jutsu.unlocalizedName))
                throw new IllegalStateException("narutomod:ninjutsu contains an invalid or duplicate entry at " + i);
            // Only the first 13 entries are type-checked; later entries may have any type.
            if (i < ORIGINAL_JUTSU_COUNT && jutsu.getType() != expectedType)
                throw new IllegalStateException("narutomod:ninjutsu original prefix differs from NarutoMod 0.3.2-beta");
        }
    }

    /**
     * The set is seeded with the current names, so an addition is rejected if it clashes with an
     * existing entry or with an earlier addition.
     */
    private static void ensureNamesAreNew(List<ItemJutsu.JutsuEnum> current,
                                          ItemJutsu.JutsuEnum... additions) {
        HashSet<String> names = new HashSet<String>();
        for (ItemJutsu.JutsuEnum jutsu : current) names.add(jutsu.unlocalizedName);
        for (ItemJutsu.JutsuEnum jutsu : additions)
            if (jutsu == null || jutsu.jutsu == null || !names.add(jutsu.unlocalizedName))
                throw new IllegalStateException("Duplicate addon Ninjutsu entry");
    }

    /**
     * Puts back everything install() may have written, skipping any piece whose field or saved
     * value is null. A reflective error here is logged and not rethrown.
     */
    private static void rollback(ItemJutsu.Base item, Field listField, Field cooldownField,
                                 Field xpField, Field typeField,
                                 List<ItemJutsu.JutsuEnum> list, long[] cooldowns, int[] xp,
                                 Map<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type> types) {
        try {
            if (item == null) return;
            if (cooldownField != null && cooldowns != null) cooldownField.set(item, cooldowns);
            if (xpField != null && xp != null) xpField.set(item, xp);
            // The saved types hold the pre-install type of each added technique, so those objects
            // get their old type back.
            if (typeField != null)
                for (Map.Entry<ItemJutsu.JutsuEnum, ItemJutsu.JutsuEnum.Type> entry : types.entrySet())
                    typeField.set(entry.getKey(), entry.getValue());
            if (listField != null && list != null) listField.set(item, list);
        } catch (ReflectiveOperationException rollbackError) {
            NarutoJutsuAddon.logger.error("Failed to roll back Ninjutsu compatibility transaction", rollbackError);
        }
    }

    /**
     * Looks up a declared field on the given class and makes it accessible for get and set.
     */
    private static Field field(Class<?> owner, String name)
            throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Logs the reason and returns false, so callers can write "return fail(...)".
     */
    private static boolean fail(String reason) {
        NarutoJutsuAddon.logger.error("{}; learning is disabled to protect existing data", reason);
        return false;
    }
}
