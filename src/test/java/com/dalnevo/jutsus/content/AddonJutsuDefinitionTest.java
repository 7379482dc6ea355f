/*
 * Checks the static enabled flag of each AddonJutsuDefinition constant, and that byGuiId finds
 * only enabled entries.
 */
package com.dalnevo.jutsus.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AddonJutsuDefinitionTest {
    @Test
    void enabledFilterKeepsListedIdsAndAcceptedTypesOnly() {
        // Exactly 72 constants are enabled, so enabling or disabling any definition changes this
        // count.
        assertEquals(72, Arrays.stream(AddonJutsuDefinition.values()).filter(d -> d.enabled).count());
        assertTrue(AddonJutsuDefinition.EARTH_DRAGON.enabled);
        assertTrue(AddonJutsuDefinition.INSECT_PRISON.enabled);
        // A false flag wins over an accepted type.
        assertFalse(AddonJutsuDefinition.LIGHTNING_SWORD.enabled);
        // Ninjutsu and senjutsu pass only when their id is listed.
        assertFalse(AddonJutsuDefinition.VENOM_BEETLES.enabled);
        assertFalse(AddonJutsuDefinition.SNAKE_SWAP.enabled);
        // Types outside the accepted ten are off whatever the flag.
        assertFalse(AddonJutsuDefinition.AKAMARU_LOCATE.enabled);
        assertFalse(AddonJutsuDefinition.CORAL_SPIKES.enabled);
    }

    @Test
    void byGuiIdFindsTheEnabledEntryAndNothingForDisabledIds() {
        // The lookup must return the constant itself, checked by identity.
        assertSame(AddonJutsuDefinition.ADAMANTINE_TRAP, AddonJutsuDefinition.byGuiId(12052));
        assertSame(AddonJutsuDefinition.INSECT_PRISON, AddonJutsuDefinition.byGuiId(12057));
        // byGuiId gives null for a disabled definition's own guiId, just as it does for 99999, an
        // id that no constant has.
        assertNull(AddonJutsuDefinition.byGuiId(AddonJutsuDefinition.LIGHTNING_SWORD.guiId));
        assertNull(AddonJutsuDefinition.byGuiId(AddonJutsuDefinition.AKAMARU_LOCATE.guiId));
        assertNull(AddonJutsuDefinition.byGuiId(99999));
    }
}
