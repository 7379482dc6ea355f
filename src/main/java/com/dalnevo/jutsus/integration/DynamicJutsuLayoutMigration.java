/*
 * Rewrites the per-stack jutsu data (the XP array, the selected index and the numbered cooldown
 * keys) when an item's jutsu list changes order or length, so that each value follows its jutsu by
 * name rather than by slot. Layouts are registered once per item into a shared identity map, then
 * migrate or markCurrent is called on each stack. Stacks that carry a stored name list are
 * remapped from it. Unsigned stacks are matched by the shape of their data against retired layouts
 * or the legacy layout. Names with no current slot are parked as orphans, and the first change to
 * a stack also writes a one-time backup of its original values.
 */
package com.dalnevo.jutsus.integration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraftforge.common.util.Constants;
import net.narutomod.item.ItemJutsu;

public final class DynamicJutsuLayoutMigration {
    public static final String LAYOUT_NAMES_KEY = "naruto_jutsu_addon:layout_names";
    private static final String BACKUP_KEY = "naruto_jutsu_addon:layout_backup_v2";
    private static final String LEGACY_BACKUP_KEY = "naruto_jutsu_addon:layout_backup_v1";
    private static final String AMBIGUOUS_FOREIGN_REPAIR_KEY =
            "naruto_jutsu_addon:ambiguous_foreign_repair_v1";
    private static final String ORPHANED_LAYOUT_KEY = "naruto_jutsu_addon:orphaned_layout_v1";
    private static final String ORPHANED_SELECTION_KEY = "naruto_jutsu_addon:orphaned_selection_v1";
    private static final String AMBIGUOUS_SELECTION_KEY =
            "naruto_jutsu_addon:ambiguous_numeric_selection_v1";
    private static final String XP_KEY = "JutsuExperienceMapKey";
    private static final String INDEX_KEY = "JutsuIndexKey";
    private static final String CD_PREFIX = "JutsuCDMapKey";

    /**
     * Keyed by item instance, not by equality. It is only touched from the static synchronized
     * methods or from private helpers they call, so it shares their lock.
     */
    private static final Map<ItemJutsu.Base, LayoutRecord> RECORDS = new IdentityHashMap<>();

    private DynamicJutsuLayoutMigration() {}

    /**
     * Builds two name lists. Example: oldList [a,b,c,d,e], originalCount 3, additions [x,y] gives
     * legacy [a,b,c,x,y] and current [a,b,c,d,e,x,y], with preAddonCount 5. Registering the same
     * item again replaces its record, which drops any retired layouts and aliases added so far.
     */
    public static synchronized void register(ItemJutsu.Base item, int originalCount,
            List<ItemJutsu.JutsuEnum> oldList, List<ItemJutsu.JutsuEnum> additions) {
        if (item == null || oldList == null || additions == null || originalCount < 0
                || oldList.size() < originalCount) {
            throw new IllegalArgumentException("Invalid jutsu layout registration");
        }
        List<String> legacy = new ArrayList<>();
        for (int index = 0; index < originalCount; index++) {
            legacy.add(oldList.get(index).unlocalizedName);
        }
        for (ItemJutsu.JutsuEnum addition : additions) {
            legacy.add(addition.unlocalizedName);
        }
        List<String> current = new ArrayList<>();
        for (ItemJutsu.JutsuEnum jutsu : oldList) {
            current.add(jutsu.unlocalizedName);
        }
        for (ItemJutsu.JutsuEnum addition : additions) {
            current.add(addition.unlocalizedName);
        }
        ensureUnique(legacy, "legacy");
        ensureUnique(current, "current");
        RECORDS.put(item, new LayoutRecord(item, originalCount, oldList.size(), legacy, current));
    }

    /**
     * Must follow register for the same item. A retired layout is the current list up to
     * preAddonCount followed by retiredTail. Each alias must map a retired-only name to a name
     * that is still current. Re-adding the same alias is allowed, but a different target throws;
     * that throw can leave earlier aliases from the same map already stored.
     */
    public static synchronized void registerRetiredTail(ItemJutsu.Base item, int layoutVersion,
            List<String> retiredTail, Map<String, String> aliases) {
        LayoutRecord record = RECORDS.get(item);
        if (record == null || layoutVersion < 0 || retiredTail == null || retiredTail.isEmpty()
                || aliases == null || aliases.isEmpty()) {
            throw new IllegalArgumentException("Invalid retired jutsu layout registration");
        }
        List<String> retired = new ArrayList<>(
                record.currentNames.subList(0, record.preAddonCount));
        retired.addAll(retiredTail);
        ensureUnique(retired, "retired");
        for (Map.Entry<String, String> alias : aliases.entrySet()) {
            if (!retired.contains(alias.getKey()) || record.currentNames.contains(alias.getKey())
                    || !record.currentNames.contains(alias.getValue())) {
                throw new IllegalArgumentException("Invalid retired jutsu alias "
                        + alias.getKey() + " -> " + alias.getValue());
            }
            String previous = record.aliases.put(alias.getKey(), alias.getValue());
            if (previous != null && !previous.equals(alias.getValue())) {
                throw new IllegalArgumentException(
                        "Conflicting retired jutsu alias for " + alias.getKey());
            }
        }
        record.retiredLayouts.add(new RetiredLayout(layoutVersion, retired));
    }

    /**
     * True when oldList held entries past originalCount, i.e. slots that the legacy layout never
     * had.
     */
    public static synchronized boolean hasForeignEntries(Item item) {
        LayoutRecord record = record(item);
        return record != null && record.currentNames.size() > record.legacyNames.size();
    }

    /**
     * Stacks with no tag or no record need no migration. A stored name list must match the current
     * list exactly; otherwise the stack can finalize only if no retired layout for this version
     * leaves its data unexplained.
     */
    public static synchronized boolean canFinalizeMigration(ItemStack stack,
            int oldLayoutVersion) {
        if (stack == null || stack.func_190926_b() || !stack.func_77942_o()) {
            return true;
        }
        LayoutRecord record = record(stack.func_77973_b());
        if (record == null) {
            return true;
        }
        NBTTagCompound tag = stack.func_77978_p();
        NBTTagList stored = tag.func_150295_c(LAYOUT_NAMES_KEY, Constants.NBT.TAG_STRING);
        if (stored.func_74745_c() > 0) {
            return sameNames(stored, record.currentNames);
        }
        return !hasUnresolvedRetiredLayout(record, tag, oldLayoutVersion);
    }

    /**
     * A cooldown key at the legacy index with none at the foreign index counts as proof. Failing
     * that, the XP length decides. Example: legacyLastIndex 4 and foreignLastIndex 6 accept length
     * 6 (6 > 5 and 6 <= 6) but reject length 7. A negative foreignLastIndex disables the upper
     * bound.
     */
    public static synchronized boolean legacySlotIsUnambiguous(ItemStack stack,
            int legacyLastIndex, int foreignLastIndex) {
        if (stack == null || !stack.func_77942_o()) {
            return false;
        }
        NBTTagCompound tag = stack.func_77978_p();
        if (tag.func_74764_b(CD_PREFIX + legacyLastIndex)
                && (foreignLastIndex < 0
                || !tag.func_74764_b(CD_PREFIX + foreignLastIndex))) {
            return true;
        }
        int[] xp = tag.func_74759_k(XP_KEY);
        return xp.length > legacyLastIndex + 1
                && (foreignLastIndex < 0 || xp.length <= foreignLastIndex);
    }

    /**
     * Adopts the stack's data as already being in the current layout: pads the XP array, clamps
     * the selection and stamps the current names. It returns true if anything was written.
     */
    public static synchronized boolean markCurrent(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) {
            return false;
        }
        LayoutRecord record = record(stack.func_77973_b());
        if (record == null) {
            return false;
        }
        // Creates an empty tag so that normalizeCurrent and the name stamp always have a compound
        // to write into.
        if (!stack.func_77942_o()) {
            stack.func_77982_d(new NBTTagCompound());
        }
        boolean changed = normalizeCurrent(stack, record);
        NBTTagList names = namesTag(record.currentNames);
        NBTTagList old = stack.func_77978_p().func_150295_c(LAYOUT_NAMES_KEY,
                Constants.NBT.TAG_STRING);
        if (sameNames(old, record.currentNames)) {
            return changed;
        }
        stack.func_77978_p().func_74782_a(LAYOUT_NAMES_KEY, names);
        return true;
    }

    /**
     * The checks run in a fixed order: stored names, an exact retired-layout shape, an unresolved
     * retired version, the legacy layout, and finally treating the data as current. A stack
     * without a tag is left alone here, unlike in markCurrent.
     */
    public static synchronized boolean migrate(ItemStack stack, int oldLayoutVersion) {
        if (stack == null || stack.func_190926_b() || !stack.func_77942_o()) {
            return false;
        }
        LayoutRecord record = record(stack.func_77973_b());
        if (record == null) {
            return false;
        }
        NBTTagCompound tag = stack.func_77978_p();
        NBTTagList stored = tag.func_150295_c(LAYOUT_NAMES_KEY, Constants.NBT.TAG_STRING);
        if (stored.func_74745_c() > 0) {
            List<String> storedNames = readNames(stored);
            // The one-time repair runs on every signed stack before the name comparison. When the
            // stored names differ, the result returned is the remap's.
            boolean repaired = repairAmbiguousForeignRemap(stack, record, oldLayoutVersion);
            if (storedNames.equals(record.currentNames)) {
                return normalizeCurrent(stack, record) || repaired;
            }
            return remap(stack, storedNames, record);
        }
        RetiredLayout retired = matchingUnsignedRetiredLayout(record, tag, oldLayoutVersion);
        if (retired != null) {
            // A matched retired layout explains the selection, so a selection parked by an earlier
            // ambiguous pass is dropped before remapping.
            clearAmbiguousSelection(tag);
            return remap(stack, retired.names, record);
        }
        if (hasUnresolvedRetiredLayout(record, tag, oldLayoutVersion)) {
            return protectAmbiguousSelection(tag, record);
        }
        // Legacy remap only makes sense when additions exist, because otherwise the legacy and
        // original prefixes are the same list.
        if (record.hasAddonEntries() && shouldMigrateLegacy(record, tag, oldLayoutVersion)) {
            return remap(stack, record.legacyNames, record);
        }
        return markCurrent(stack);
    }

    /**
     * Returns the retired layout whose size fits the unsigned data for this exact version. When
     * the stack has foreign entries, only the known three-entry prefix is tried; any other prefix
     * returns null.
     */
    private static RetiredLayout matchingUnsignedRetiredLayout(LayoutRecord record,
            NBTTagCompound tag, int oldLayoutVersion) {
        boolean knownSpringPrefix = record.hasKnownSpringYotonPrefix();
        if (record.hasForeignEntries() && !knownSpringPrefix) {
            return null;
        }
        int[] xp = tag.func_74759_k(XP_KEY);
        int selected = tag.func_74762_e(INDEX_KEY);
        for (RetiredLayout retired : record.retiredLayouts) {
            int retiredSize = retired.names.size();
            if (oldLayoutVersion == retired.layoutVersion
                    && unsignedShapeMatches(tag, xp, selected, retiredSize)) {
                return retired;
            }
            if (oldLayoutVersion == retired.layoutVersion && knownSpringPrefix) {
                // Same retired tail, but stored without the foreign prefix entries
                int tailSize = retiredSize - record.preAddonCount;
                // Example: originalCount 3, preAddonCount 6 and a retired size of 8 give a tail of
                // 2 and a native size of 5. The rebuilt list is the first 3 current names plus the
                // 2 retired tail names.
                int nativeRetiredSize = record.originalCount + tailSize;
                if (unsignedShapeMatches(tag, xp, selected, nativeRetiredSize)) {
                    List<String> nativeRetired = new ArrayList<>(
                            record.currentNames.subList(0, record.originalCount));
                    nativeRetired.addAll(retired.names.subList(
                            record.preAddonCount, retiredSize));
                    return new RetiredLayout(retired.layoutVersion, nativeRetired);
                }
            }
        }
        return null;
    }

    /**
     * The XP length must equal the layout size exactly, the selection must fall inside it, and no
     * numbered cooldown key may reach past it, whatever that cooldown's value.
     */
    private static boolean unsignedShapeMatches(NBTTagCompound tag, int[] xp,
            int selected, int expectedSize) {
        return xp.length == expectedSize && selected >= 0 && selected < expectedSize
                && !hasCooldownBeyond(tag, expectedSize);
    }

    /**
     * Matches the retired version or the version right after it. Only the first matching retired
     * layout is consulted, because the loop returns on it. A parked ambiguous selection alone is
     * enough to keep the layout unresolved.
     */
    private static boolean hasUnresolvedRetiredLayout(LayoutRecord record,
            NBTTagCompound tag, int oldLayoutVersion) {
        int[] xp = tag.func_74759_k(XP_KEY);
        for (RetiredLayout retired : record.retiredLayouts) {
            if (oldLayoutVersion == retired.layoutVersion
                    || oldLayoutVersion == retired.layoutVersion + 1) {
                if (tag.func_150297_b(AMBIGUOUS_SELECTION_KEY, Constants.NBT.TAG_INT)) {
                    return true;
                }
                return hasMeaningfulDataBeyond(tag, xp, record.originalCount);
            }
        }
        return false;
    }

    /**
     * A selection inside the native prefix means the same jutsu in every layout, so nothing is
     * changed. Otherwise the first out-of-range selection is kept once under its own key and the
     * live index is reset to 0.
     */
    private static boolean protectAmbiguousSelection(NBTTagCompound tag, LayoutRecord record) {
        int selected = tag.func_74762_e(INDEX_KEY);
        if (selected >= 0 && selected < record.originalCount) {
            return false;
        }
        backupIfNeeded(tag);
        if (!tag.func_150297_b(AMBIGUOUS_SELECTION_KEY, Constants.NBT.TAG_INT)) {
            tag.func_74768_a(AMBIGUOUS_SELECTION_KEY, selected);
        }
        tag.func_74768_a(INDEX_KEY, 0);
        return true;
    }

    private static void clearAmbiguousSelection(NBTTagCompound tag) {
        if (!tag.func_150297_b(AMBIGUOUS_SELECTION_KEY, Constants.NBT.TAG_INT)) {
            return;
        }
        tag.func_82580_o(AMBIGUOUS_SELECTION_KEY);
    }

    /**
     * With foreign entries present, the legacy layout is never assumed. Below version 10, any XP
     * slot or any cooldown key past the native prefix counts as legacy data; from 10 on, only an
     * XP array of exactly legacy length does.
     */
    private static boolean shouldMigrateLegacy(LayoutRecord record, NBTTagCompound tag,
            int oldLayoutVersion) {
        int[] xp = tag.func_74759_k(XP_KEY);
        if (record.hasForeignEntries()) {
            return false;
        }
        if (oldLayoutVersion < 10) {
            return hasDataBeyond(xp, record.originalCount)
                    || hasCooldownBeyond(tag, record.originalCount);
        }
        return xp.length == record.legacyNames.size();
    }

    // Restores foreign slots from the v1 backup if a layout-15 remap wiped them; runs once per stack
    private static boolean repairAmbiguousForeignRemap(ItemStack stack,
            LayoutRecord record, int oldLayoutVersion) {
        NBTTagCompound tag = stack.func_77978_p();
        if (oldLayoutVersion != 15 || !record.hasForeignEntries()
                || tag.func_74767_n(AMBIGUOUS_FOREIGN_REPAIR_KEY)
                || !tag.func_150297_b(LEGACY_BACKUP_KEY, Constants.NBT.TAG_COMPOUND)) {
            return false;
        }
        NBTTagCompound backup = tag.func_74775_l(LEGACY_BACKUP_KEY);
        int[] backupXp = backup.func_74759_k(XP_KEY);
        int[] currentXp = tag.func_74759_k(XP_KEY);
        if (backupXp.length != record.preAddonCount
                || currentXp.length < record.currentNames.size()) {
            return false;
        }

        boolean hasForeignBackupData = false;
        boolean foreignSlotsWereCleared = true;
        for (int index = record.originalCount; index < record.preAddonCount; index++) {
            // && binds tighter than ||, so each slot counts as backed-up data if its XP is
            // positive, or if it has a non-negative cooldown, or if the backup selected it.
            hasForeignBackupData |= backupXp[index] > 0
                    || backup.func_74764_b(CD_PREFIX + index)
                    && backup.func_74763_f(CD_PREFIX + index) >= 0L
                    || backup.func_74762_e(INDEX_KEY) == index;
            foreignSlotsWereCleared &= currentXp[index] == 0
                    && (!tag.func_74764_b(CD_PREFIX + index)
                    || tag.func_74763_f(CD_PREFIX + index) < 0L);
        }
        // The marker is still written when there is nothing to restore, so later calls skip the
        // check; writing it counts as a change.
        if (!hasForeignBackupData || !foreignSlotsWereCleared) {
            tag.func_74757_a(AMBIGUOUS_FOREIGN_REPAIR_KEY, true);
            return true;
        }

        int[] repairedXp = Arrays.copyOf(currentXp,
                Math.max(currentXp.length, record.currentNames.size()));
        // Copies only the foreign slots from the backup. Native slots and addon slots past
        // preAddonCount keep their current values.
        for (int index = record.originalCount; index < record.preAddonCount; index++) {
            repairedXp[index] = backupXp[index];
            if (backup.func_74764_b(CD_PREFIX + index)) {
                tag.func_74772_a(CD_PREFIX + index, backup.func_74763_f(CD_PREFIX + index));
            }
        }
        // The backup selection is restored only when it pointed at a foreign slot; any other
        // selection keeps its current value.
        int selected = backup.func_74762_e(INDEX_KEY);
        if (selected >= record.originalCount && selected < record.preAddonCount) {
            tag.func_74768_a(INDEX_KEY, selected);
        }
        tag.func_74783_a(XP_KEY, repairedXp);
        tag.func_74757_a(AMBIGUOUS_FOREIGN_REPAIR_KEY, true);
        return true;
    }

    /**
     * Works by name. Each old slot goes to the current slot of the same name, or to its alias
     * target, and names with neither become orphans. Example: old [a,b,c,x,y] to current
     * [a,b,c,d,e,x,y] moves x from 3 to 5 and y from 4 to 6, and leaves d and e with XP 0 and
     * cooldown -1.
     */
    private static boolean remap(ItemStack stack, List<String> oldNames, LayoutRecord record) {
        List<String> currentNames = record.currentNames;
        if (oldNames.equals(currentNames)) {
            return markCurrent(stack);
        }
        NBTTagCompound tag = stack.func_77978_p();
        // The backup is taken before the abort check below, so a stack that is refused still keeps
        // its original values under the backup key.
        backupIfNeeded(tag);
        int[] oldXp = tag.func_74759_k(XP_KEY);
        // Data past the end of the old layout cannot be placed by name, so the stack is left
        // unmapped and false is returned.
        if (hasMeaningfulDataBeyond(tag, oldXp, oldNames.size())) {
            return false;
        }
        int[] newXp = new int[currentNames.size()];
        Map<Integer, Long> oldCooldowns = readCooldowns(tag);
        Map<Integer, Long> mappedCooldowns = new HashMap<>();
        Map<String, Integer> currentIndex = indexByName(currentNames);
        Map<String, OrphanState> orphaned = readOrphaned(tag);
        int selected = tag.func_74762_e(INDEX_KEY);

        for (int oldIndex = 0; oldIndex < oldNames.size(); oldIndex++) {
            String oldName = oldNames.get(oldIndex);
            Integer newIndex = currentIndex.get(oldName);
            boolean aliased = false;
            if (newIndex == null) {
                String replacement = record.aliases.get(oldName);
                if (replacement != null) {
                    newIndex = currentIndex.get(replacement);
                    aliased = newIndex != null;
                }
            }
            if (newIndex == null) {
                mergeOrphan(orphaned, oldName, oldIndex < oldXp.length ? oldXp[oldIndex] : 0,
                        oldCooldowns.get(oldIndex));
                continue;
            }
            if (oldIndex < oldXp.length) {
                int xp = oldXp[oldIndex];
                // The max merge matters when an alias and its target both appear in the old layout
                // and land in the same slot.
                newXp[newIndex] = Math.max(newXp[newIndex], xp);
                // An aliased slot with XP but no cooldown of its own gets cooldown 0. The -1 fill
                // below is reserved for slots with no cooldown at all.
                if (aliased && xp > 0 && !oldCooldowns.containsKey(oldIndex)) {
                    mergeCooldown(mappedCooldowns, newIndex, 0L);
                }
            }
            Long oldCooldown = oldCooldowns.get(oldIndex);
            if (oldCooldown != null) {
                mergeCooldown(mappedCooldowns, newIndex, oldCooldown.longValue());
            }
        }

        // Orphans stored on earlier runs are brought back once their name, or its alias, exists
        // again. Restored entries are removed so that they are not written out as orphans a second
        // time.
        Iterator<Map.Entry<String, OrphanState>> iterator = orphaned.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, OrphanState> entry = iterator.next();
            Integer restoredIndex = currentIndex.get(entry.getKey());
            if (restoredIndex == null) {
                String replacement = record.aliases.get(entry.getKey());
                if (replacement != null) {
                    restoredIndex = currentIndex.get(replacement);
                }
            }
            if (restoredIndex == null) {
                continue;
            }
            OrphanState state = entry.getValue();
            newXp[restoredIndex] = Math.max(newXp[restoredIndex], state.xp);
            if (state.hasCooldown) {
                mergeCooldown(mappedCooldowns, restoredIndex, state.cooldown);
            }
            iterator.remove();
        }

        int newSelected = 0;
        String selectedName = null;
        // An out-of-range old selection maps to slot 0. A valid selection whose jutsu is gone is
        // parked by name so that a later layout can restore it.
        if (selected >= 0 && selected < oldNames.size()) {
            selectedName = oldNames.get(selected);
            Integer mapped = currentIndex.get(selectedName);
            if (mapped == null) {
                String replacement = record.aliases.get(selectedName);
                if (replacement != null) {
                    mapped = currentIndex.get(replacement);
                }
            }
            if (mapped != null) {
                newSelected = mapped;
            } else {
                tag.func_74778_a(ORPHANED_SELECTION_KEY, selectedName);
            }
        }
        if (tag.func_150297_b(ORPHANED_SELECTION_KEY, Constants.NBT.TAG_STRING)) {
            String pendingSelection = tag.func_74779_i(ORPHANED_SELECTION_KEY);
            Integer restoredSelection = currentIndex.get(pendingSelection);
            if (restoredSelection == null) {
                String replacement = record.aliases.get(pendingSelection);
                if (replacement != null) {
                    restoredSelection = currentIndex.get(replacement);
                }
            }
            if (restoredSelection != null) {
                tag.func_82580_o(ORPHANED_SELECTION_KEY);
                // A restored pending selection only replaces slot 0, so a selection that mapped to
                // any other slot wins.
                if (newSelected == 0) {
                    newSelected = restoredSelection;
                }
            } else if (selected > 0 && selectedName != null && currentIndex.containsKey(selectedName)) {
                tag.func_82580_o(ORPHANED_SELECTION_KEY);
            }
        }

        // Every numbered cooldown key is cleared before the mapped ones are written, so stale keys
        // from the old indexes cannot survive. The keys are copied first because removing entries
        // while iterating the tag's own key set could fail.
        for (String key : new ArrayList<>(tag.func_150296_c())) {
            if (key.startsWith(CD_PREFIX)
                    && key.substring(CD_PREFIX.length()).matches("\\d+")) {
                tag.func_82580_o(key);
            }
        }
        for (Map.Entry<Integer, Long> entry : mappedCooldowns.entrySet()) {
            int mappedIndex = entry.getKey().intValue();
            if (mappedIndex < 0 || mappedIndex >= currentNames.size()) {
                continue;
            }
            tag.func_74772_a(CD_PREFIX + mappedIndex, entry.getValue().longValue());
        }
        // Every current slot ends with an explicit cooldown key; -1 is the value the checks above
        // treat as carrying no cooldown.
        for (int index = 0; index < currentNames.size(); index++) {
            if (!tag.func_74764_b(CD_PREFIX + index)) {
                tag.func_74772_a(CD_PREFIX + index, -1L);
            }
        }
        tag.func_74783_a(XP_KEY, newXp);
        tag.func_74768_a(INDEX_KEY, newSelected);
        tag.func_74782_a(LAYOUT_NAMES_KEY, namesTag(currentNames));
        writeOrphaned(tag, orphaned);
        return true;
    }

    /**
     * On collision the larger cooldown value is kept.
     */
    private static void mergeCooldown(Map<Integer, Long> cooldowns, int index,
            long value) {
        Long previous = cooldowns.get(index);
        if (previous == null || value > previous.longValue()) {
            cooldowns.put(index, value);
        }
    }

    /**
     * Only grows the XP array, padding it with zeros, and resets an out-of-range selection to 0.
     * Longer arrays and stray cooldown keys are left as they are. The backup is taken before the
     * first write.
     */
    private static boolean normalizeCurrent(ItemStack stack, LayoutRecord record) {
        if (!stack.func_77942_o()) {
            stack.func_77982_d(new NBTTagCompound());
        }
        NBTTagCompound tag = stack.func_77978_p();
        boolean changed = false;
        int[] xp = tag.func_74759_k(XP_KEY);
        if (xp.length < record.currentNames.size()) {
            backupIfNeeded(tag);
            tag.func_74783_a(XP_KEY, Arrays.copyOf(xp, record.currentNames.size()));
            changed = true;
        }
        int selected = tag.func_74762_e(INDEX_KEY);
        if (selected < 0 || selected >= record.currentNames.size()) {
            backupIfNeeded(tag);
            tag.func_74768_a(INDEX_KEY, 0);
            changed = true;
        }
        return changed;
    }

    /**
     * Write-once: the first call captures the stack's XP, selection and numbered cooldowns, and
     * every later call keeps that snapshot untouched.
     */
    private static void backupIfNeeded(NBTTagCompound tag) {
        if (tag.func_150297_b(BACKUP_KEY, Constants.NBT.TAG_COMPOUND)) {
            return;
        }
        NBTTagCompound backup = new NBTTagCompound();
        backup.func_74783_a(XP_KEY, tag.func_74759_k(XP_KEY));
        backup.func_74768_a(INDEX_KEY, tag.func_74762_e(INDEX_KEY));
        for (String key : tag.func_150296_c()) {
            if (key.startsWith(CD_PREFIX)
                    && key.substring(CD_PREFIX.length()).matches("\\d+")) {
                backup.func_74772_a(key, tag.func_74763_f(key));
            }
        }
        tag.func_74782_a(BACKUP_KEY, backup);
    }

    /**
     * Keys with the cooldown prefix but no valid numeric suffix are skipped.
     */
    private static Map<Integer, Long> readCooldowns(NBTTagCompound tag) {
        Map<Integer, Long> values = new HashMap<>();
        for (String key : tag.func_150296_c()) {
            if (!key.startsWith(CD_PREFIX)) {
                continue;
            }
            String suffix = key.substring(CD_PREFIX.length());
            int index = parseNumericIndex(suffix);
            if (index >= 0) {
                values.put(index, tag.func_74763_f(key));
            }
        }
        return values;
    }

    /**
     * Checks length only; an array padded with zeros past the prefix still counts.
     */
    private static boolean hasDataBeyond(int[] xp, int prefix) {
        return xp != null && xp.length > prefix;
    }

    /**
     * Any numbered cooldown key at or past the prefix counts, even a negative one.
     * hasMeaningfulDataBeyond below ignores negative values.
     */
    private static boolean hasCooldownBeyond(NBTTagCompound tag, int prefix) {
        for (String key : tag.func_150296_c()) {
            if (!key.startsWith(CD_PREFIX)) {
                continue;
            }
            String suffix = key.substring(CD_PREFIX.length());
            int index = parseNumericIndex(suffix);
            if (index >= prefix) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts as meaningful a selection at or past the prefix, any non-zero XP there, or a
     * non-negative cooldown there.
     */
    private static boolean hasMeaningfulDataBeyond(NBTTagCompound tag, int[] xp, int prefix) {
        if (tag.func_74762_e(INDEX_KEY) >= prefix) {
            return true;
        }
        if (xp != null) {
            for (int index = Math.max(0, prefix); index < xp.length; index++) {
                if (xp[index] != 0) {
                    return true;
                }
            }
        }
        for (String key : tag.func_150296_c()) {
            if (!key.startsWith(CD_PREFIX)) {
                continue;
            }
            String suffix = key.substring(CD_PREFIX.length());
            int index = parseNumericIndex(suffix);
            if (index >= prefix && tag.func_74763_f(key) >= 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * The 10-character cap and digit check keep parsing bounded; a value such as 9999999999 still
     * overflows int and is caught, so it returns -1 like any other bad suffix.
     */
    private static int parseNumericIndex(String value) {
        if (value == null || value.isEmpty() || value.length() > 10
                || !value.matches("\\d+")) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Insertion order is kept so that orphans are rewritten in a stable order. Entries with an
     * empty name are dropped, and repeated names are merged.
     */
    private static Map<String, OrphanState> readOrphaned(NBTTagCompound tag) {
        Map<String, OrphanState> result = new LinkedHashMap<>();
        NBTTagList list = tag.func_150295_c(ORPHANED_LAYOUT_KEY,
                Constants.NBT.TAG_COMPOUND);
        for (int index = 0; index < list.func_74745_c(); index++) {
            NBTTagCompound entry = list.func_150305_b(index);
            String name = entry.func_74779_i("Name");
            if (name.isEmpty()) {
                continue;
            }
            OrphanState state = new OrphanState(entry.func_74762_e("Xp"),
                    entry.func_74767_n("HasCooldown"), entry.func_74763_f("Cooldown"));
            OrphanState previous = result.get(name);
            if (previous == null) {
                result.put(name, state);
            } else {
                previous.merge(state.xp, state.hasCooldown
                        ? Long.valueOf(state.cooldown) : null);
            }
        }
        return result;
    }

    /**
     * && binds tighter than ||, so an entry with zero XP and no cooldown is not recorded, since
     * there would be nothing to restore.
     */
    private static void mergeOrphan(Map<String, OrphanState> orphaned, String name, int xp,
            Long cooldown) {
        if (name == null || name.isEmpty() || xp == 0 && cooldown == null) {
            return;
        }
        OrphanState state = orphaned.get(name);
        if (state == null) {
            state = new OrphanState(0, false, -1L);
            orphaned.put(name, state);
        }
        state.merge(xp, cooldown);
    }

    private static void writeOrphaned(NBTTagCompound tag,
            Map<String, OrphanState> orphaned) {
        // An empty orphan map removes the list entirely rather than writing an empty one.
        if (orphaned.isEmpty()) {
            tag.func_82580_o(ORPHANED_LAYOUT_KEY);
            return;
        }
        NBTTagList list = new NBTTagList();
        for (Map.Entry<String, OrphanState> orphan : orphaned.entrySet()) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74778_a("Name", orphan.getKey());
            entry.func_74768_a("Xp", orphan.getValue().xp);
            entry.func_74757_a("HasCooldown", orphan.getValue().hasCooldown);
            if (orphan.getValue().hasCooldown) {
                entry.func_74772_a("Cooldown", orphan.getValue().cooldown);
            }
            list.func_74742_a(entry);
        }
        tag.func_74782_a(ORPHANED_LAYOUT_KEY, list);
    }

    /**
     * Items of any other class have no record, and the callers then treat the stack as needing no
     * migration.
     */
    private static LayoutRecord record(Item item) {
        if (!(item instanceof ItemJutsu.Base)) {
            return null;
        }
        return RECORDS.get((ItemJutsu.Base) item);
    }

    private static NBTTagList namesTag(List<String> names) {
        NBTTagList list = new NBTTagList();
        for (String name : names) {
            list.func_74742_a(new NBTTagString(name));
        }
        return list;
    }

    private static List<String> readNames(NBTTagList list) {
        List<String> names = new ArrayList<>();
        for (int index = 0; index < list.func_74745_c(); index++) {
            names.add(list.func_150307_f(index));
        }
        return names;
    }

    /**
     * The size check short-circuits before the names are read into a list.
     */
    private static boolean sameNames(NBTTagList list, List<String> names) {
        return list.func_74745_c() == names.size() && readNames(list).equals(names);
    }

    /**
     * ensureUnique guarantees the names are distinct, so no index is overwritten.
     */
    private static Map<String, Integer> indexByName(List<String> names) {
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < names.size(); index++) {
            result.put(names.get(index), Integer.valueOf(index));
        }
        return result;
    }

    /**
     * Throws IllegalStateException, unlike the argument checks in the register methods.
     */
    private static void ensureUnique(List<String> names, String label) {
        if (names.size() != new HashSet<>(names).size()) {
            throw new IllegalStateException("Duplicate " + label + " jutsu name");
        }
    }

    /**
     * Holds one retired version's full name list; the list is copied and made read-only on
     * construction.
     */
    private static final class RetiredLayout {
        private final int layoutVersion;
        private final List<String> names;

        private RetiredLayout(int layoutVersion, List<String> names) {
            this.layoutVersion = layoutVersion;
            this.names = Collections.unmodifiableList(new ArrayList<>(names));
        }
    }

    /**
     * preAddonCount is the length of oldList at registration. The slots from originalCount up to
     * preAddonCount appear in the current layout but not in the legacy one.
     */
    private static final class LayoutRecord {
        private final ItemJutsu.Base item;
        private final int originalCount;
        private final int preAddonCount;
        private final List<String> legacyNames;
        private final List<String> currentNames;
        private final Map<String, String> aliases = new LinkedHashMap<>();
        private final List<RetiredLayout> retiredLayouts = new ArrayList<>();

        private LayoutRecord(ItemJutsu.Base item, int originalCount, int preAddonCount,
                List<String> legacyNames, List<String> currentNames) {
            this.item = item;
            this.originalCount = originalCount;
            this.preAddonCount = preAddonCount;
            this.legacyNames = Collections.unmodifiableList(new ArrayList<>(legacyNames));
            this.currentNames = Collections.unmodifiableList(new ArrayList<>(currentNames));
        }

        private boolean hasAddonEntries() {
            return this.legacyNames.size() > this.originalCount;
        }

        private boolean hasForeignEntries() {
            return this.currentNames.size() > this.legacyNames.size();
        }

        /**
         * Example: originalCount 3, oldList of 5 and two additions gives a legacy size of 5 equal
         * to preAddonCount 5. An unsigned XP array of length 5 then fits both the legacy layout
         * and the pre-addon prefix.
         */
        private boolean hasIndistinguishableUnsignedLayout() {
            return this.hasForeignEntries()
                    && this.preAddonCount == this.legacyNames.size();
        }

        // True when the foreign entries between the native and addon jutsus are exactly these three
        private boolean hasKnownSpringYotonPrefix() {
            if (this.preAddonCount - this.originalCount != 3) {
                return false;
            }
            List<String> foreign = this.currentNames.subList(this.originalCount, this.preAddonCount);
            return foreign.equals(Arrays.asList(
                    "fuinjutsu_sealing",
                    "binding_sealing_chain",
                    "prison_sealing_chains"));
        }
    }

    /**
     * Keeps the best XP and cooldown seen for a jutsu that has no slot in the current layout.
     */
    private static final class OrphanState {
        private int xp;
        private boolean hasCooldown;
        private long cooldown;

        private OrphanState(int xp, boolean hasCooldown, long cooldown) {
            this.xp = xp;
            this.hasCooldown = hasCooldown;
            this.cooldown = cooldown;
        }

        /**
         * Keeps the higher XP. A candidate cooldown is taken if none is held or if it is larger; a
         * null candidate leaves the cooldown unchanged.
         */
        private void merge(int candidateXp, Long candidateCooldown) {
            this.xp = Math.max(this.xp, candidateXp);
            if (candidateCooldown != null
                    && (!this.hasCooldown || candidateCooldown.longValue() > this.cooldown)) {
                this.hasCooldown = true;
                this.cooldown = candidateCooldown.longValue();
            }
        }
    }
}
