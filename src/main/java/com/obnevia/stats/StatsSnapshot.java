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
    /**
     * A null key, a null map or an absent key all read as 0, so callers never need a null check.
     */
    public long total(String key) {
        if (key == null) return 0;
        if (totals == null) return 0;
        return totals.getOrDefault(key, 0L);
    }

    public Map<String, Long> kvMap(String category) {
        if (category == null) return Collections.emptyMap();
        if (kv == null) return Collections.emptyMap();
        Map<String, Long> m = kv.get(category);
        // Returns the stored inner map itself when present, so changes made through it reach this
        // snapshot.
        return m == null ? Collections.emptyMap() : m;
    }

    public long blocksBrokenTotal() {
        return total("blocks_broken_total");
    }

    public Map<String, Long> blocksBrokenByBlock() {
        return kvMap("blocks_broken_by_block");
    }

    public long blocksPlacedTotal() {
        return total("blocks_placed_total");
    }

    public Map<String, Long> blocksPlacedByBlock() {
        return kvMap("blocks_placed_by_block");
    }

    public long craftedTotal() {
        return total("crafted_total");
    }

    public Map<String, Long> craftedByItem() {
        return kvMap("crafted_by_item");
    }

    public long xpGainedTotal() {
        return total("xp_gained_total");
    }

    public long killsTotal() {
        return total("kills_total");
    }

    public long deathsTotal() {
        return total("deaths_total");
    }

    public long playtimeSeconds() {
        return total("playtime_seconds");
    }
}
