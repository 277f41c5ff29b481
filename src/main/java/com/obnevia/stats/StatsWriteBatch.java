/*
 * Totals and per-category counts to persist for one player, with the last known name.
 */
package com.obnevia.stats;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public record StatsWriteBatch(
        UUID uuid,
        String lastKnownName,
        Map<String, Long> totals,
        Map<String, Map<String, Long>> kv
) {
    public static StatsWriteBatch empty(UUID uuid, String name) {
        // Uses immutable empty maps; flushAll skips any batch whose two maps are both empty.
        return new StatsWriteBatch(uuid, name, Collections.emptyMap(), Collections.emptyMap());
    }
}
