/*
 * Checks AddonJutsuIndexPlan's static index table. An assigned index can be assigned again but not
 * changed, the disabled LIGHTNING_SWORD reads 0 and refuses assignment, and an enabled definition
 * read before assignment throws.
 */
package com.dalnevo.jutsus.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;

import org.junit.jupiter.api.Test;

class AddonJutsuIndexPlanTest {
    @Test
    void anIndexMayBeAssignedAgainButNotChanged() {
        AddonJutsuIndexPlan.assign(AddonJutsuDefinition.EARTH_DRAGON, 7);
        AddonJutsuIndexPlan.assign(AddonJutsuDefinition.EARTH_DRAGON, 7);
        assertEquals(7, AddonJutsuIndexPlan.index(AddonJutsuDefinition.EARTH_DRAGON));
        // Changing 7 to 8 throws IllegalStateException and leaves 7 in place.
        assertThrows(IllegalStateException.class, () -> AddonJutsuIndexPlan.assign(AddonJutsuDefinition.EARTH_DRAGON, 8));
        assertEquals(7, AddonJutsuIndexPlan.index(AddonJutsuDefinition.EARTH_DRAGON));
    }

    @Test
    void disabledDefinitionsResolveToZeroAndCannotBeAssigned() {
        assertEquals(0, AddonJutsuIndexPlan.index(AddonJutsuDefinition.LIGHTNING_SWORD));
        assertThrows(IllegalArgumentException.class, () -> AddonJutsuIndexPlan.assign(AddonJutsuDefinition.LIGHTNING_SWORD, 3));
    }

    @Test
    void anEnabledUnassignedDefinitionThrows() {
        // Relies on no test in the run assigning FIRE_DRAGON, since assignments are kept in static
        // state.
        assertThrows(IllegalStateException.class, () -> AddonJutsuIndexPlan.index(AddonJutsuDefinition.FIRE_DRAGON));
    }
}
