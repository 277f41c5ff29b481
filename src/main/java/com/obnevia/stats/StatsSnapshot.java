/*
 * Read-only view of one player's stats: flat totals by key and nested per-category counts. Its
 * accessors fetch named StatKeys entries and fall back to zero or an empty map.
 */
package com.obnevia.stats;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public record StatsSnapshot(
        UUID uuid,
        String lastKnownName,
        Map<String, Long> totals,
        Map<String, Map<String, Long>> kv
) {
    public long total(String key) {
        // Returns 0 for a null key, null totals or a missing key, so an absent stat reads the same
        // as zero.
        if (key == null) return 0;
        if (totals == null) return 0;
        return totals.getOrDefault(key, 0L);
    }

    public Map<String, Long> kvMap(String category) {
        if (category == null) return Collections.emptyMap();
        if (kv == null) return Collections.emptyMap();
        Map<String, Long> m = kv.get(category);
        // Returns the stored inner map itself when present, otherwise an immutable empty map.
        return m == null ? Collections.emptyMap() : m;
    }

    public long blocksBrokenTotal() {
        return total(StatKeys.BLOCKS_BROKEN_TOTAL);
    }

    public Map<String, Long> blocksBrokenByBlock() {
        return kvMap(StatKeys.BLOCKS_BROKEN_BY_BLOCK);
    }

    public long blocksPlacedTotal() {
        return total(StatKeys.BLOCKS_PLACED_TOTAL);
    }

    public Map<String, Long> blocksPlacedByBlock() {
        return kvMap(StatKeys.BLOCKS_PLACED_BY_BLOCK);
    }

    public long craftedTotal() {
        return total(StatKeys.CRAFTED_TOTAL);
    }

    public Map<String, Long> craftedByItem() {
        return kvMap(StatKeys.CRAFTED_BY_ITEM);
    }

    public long xpGainedTotal() {
        return total(StatKeys.XP_GAINED_TOTAL);
    }

    public long killsTotal() {
        return total(StatKeys.KILLS_TOTAL);
    }

    public long deathsTotal() {
        return total(StatKeys.DEATHS_TOTAL);
    }

    public long playtimeSeconds() {
        return total(StatKeys.PLAYTIME_SECONDS);
    }
}
