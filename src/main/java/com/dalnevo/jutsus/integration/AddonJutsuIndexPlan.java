/*
 * Records the runtime index given to each enabled addon jutsu definition and answers lookups from
 * that record. Each definition can be assigned once: assigning the same index again is accepted,
 * and a different one throws. Both methods lock on the class, so the shared EnumMap is only read
 * or written under that one monitor.
 */
package com.dalnevo.jutsus.integration;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;

import java.util.EnumMap;
import java.util.Map;

public final class AddonJutsuIndexPlan {
	private static final Map<AddonJutsuDefinition, Integer> INDICES = new EnumMap<>(AddonJutsuDefinition.class);

	private AddonJutsuIndexPlan() {}

	public static synchronized void assign(AddonJutsuDefinition definition, int index) {
		if (definition == null || !definition.enabled || index < 0) {
			throw new IllegalArgumentException("Invalid addon jutsu index assignment");
		}
		Integer previous = INDICES.get(definition);
		// previous is unboxed for this comparison, so assigning 5 after 5 passes, while 5 followed
		// by 7 throws.
		if (previous != null && previous != index) {
			throw new IllegalStateException(definition.id + " was already assigned to " + previous + ", not " + index);
		}
		INDICES.put(definition, index);
	}

	public static synchronized int index(AddonJutsuDefinition definition) {
		Integer index = INDICES.get(definition);
		if (index != null) {
			return index;
		}
		// assign rejects disabled definitions, so they never have an entry and read as index 0
		// instead of failing.
		if (definition != null && !definition.enabled) {
			return 0;
		}
		throw new IllegalStateException("No validated runtime index was assigned for "
				+ (definition == null ? "null" : definition.id));
	}
}
