/*
 * Keeps one player's counters in memory and builds write batches holding only values changed since
 * they were last persisted. Flat totals and per-stat sub-key maps are AtomicLongs in concurrent
 * maps, and every non-zero add also marks its key dirty. snapshotDirtyForWrite drains the dirty
 * marks and compares each current value with the saved baseline, emitting absolute values and
 * advancing the baseline. snapshotAllForWrite emits everything and resets the baseline, and
 * snapshotForView copies without touching either. mergeLoadedSnapshot seeds counters and baseline
 * from stored data and clears every dirty mark.
 */
package com.obnevia.stats;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PlayerStats {
    private final UUID uuid;
    /**
     * Volatile so that a name set on one thread is seen by snapshot calls on another; it may be
     * null until it is set or merged.
     */
    private volatile String lastKnownName;

    private final ConcurrentHashMap<String, AtomicLong> totals = new ConcurrentHashMap<>();
    /**
     * Maps a stat key to sub-keys (such as a block or item id) and their counts; inner maps are
     * created on first add and are never removed here.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, AtomicLong>> kv = new ConcurrentHashMap<>();

    private final Set<String> dirtyTotals = ConcurrentHashMap.newKeySet();
    /**
     * Maps a stat key to the sub-keys changed since the last snapshot; an entry may be removed
     * once its set is drained, and addToKv recreates it.
     */
    private final ConcurrentHashMap<String, Set<String>> dirtyKv = new ConcurrentHashMap<>();

    // Last persisted values, used to avoid rewriting unchanged values on write flush.
    private final ConcurrentHashMap<String, Long> savedTotals = new ConcurrentHashMap<>();
    /**
     * Holds the same baseline per stat key and sub-key; its inner maps are created lazily by
     * merge, snapshotDirtyKvMap and snapshotAllKv.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, Long>> savedKv = new ConcurrentHashMap<>();

    public PlayerStats(UUID uuid, String lastKnownName) {
        this.uuid = uuid;
        this.lastKnownName = lastKnownName;
    }

    public UUID uuid() {
        return uuid;
    }

    public String lastKnownName() {
        return lastKnownName;
    }

    public void setLastKnownName(String lastKnownName) {
        this.lastKnownName = lastKnownName;
    }

    /**
     * Adds stored values to whatever is already counted instead of replacing it: with 3 in memory
     * and 10 stored, the counter becomes 13 and the baseline 10. Because dirty marks are then
     * cleared, that 13 is only written once the key is marked dirty again or a full snapshot runs.
     */
    public void mergeLoadedSnapshot(StatsSnapshot snapshot) {
        // Load store values as the baseline so writes only affect what changed since last persist.
        // The stored name is only a fallback: the name set on join is the current one.
        if (this.lastKnownName == null) {
            this.lastKnownName = snapshot.lastKnownName();
        }

        for (Map.Entry<String, Long> e : snapshot.totals().entrySet()) {
            addToTotal(e.getKey(), e.getValue());
            savedTotals.put(e.getKey(), e.getValue());
        }

        for (Map.Entry<String, Map<String, Long>> statEntry : snapshot.kv().entrySet()) {
            String statKey = statEntry.getKey();
            ConcurrentHashMap<String, Long> saved = savedKv.computeIfAbsent(statKey, k -> new ConcurrentHashMap<>());
            for (Map.Entry<String, Long> e : statEntry.getValue().entrySet()) {
                addToKv(statKey, e.getKey(), e.getValue());
                saved.put(e.getKey(), e.getValue());
            }
        }

        dirtyTotals.clear();
        dirtyKv.clear();
    }

    public void incrementBlocksBroken(String blockId) {
        addToTotal(StatKeys.BLOCKS_BROKEN_TOTAL, 1L);
        addToKv(StatKeys.BLOCKS_BROKEN_BY_BLOCK, blockId, 1L);
    }

    public void incrementBlocksPlaced(String blockId) {
        addToTotal(StatKeys.BLOCKS_PLACED_TOTAL, 1L);
        addToKv(StatKeys.BLOCKS_PLACED_BY_BLOCK, blockId, 1L);
    }

    /**
     * Zero or negative amounts are ignored, so this path can never lower a count; the same guard
     * applies to XP and playtime below.
     */
    public void incrementCrafted(String itemId, long amount) {
        if (amount <= 0) return;
        addToTotal(StatKeys.CRAFTED_TOTAL, amount);
        addToKv(StatKeys.CRAFTED_BY_ITEM, itemId, amount);
    }

    public void addXpGained(long xp) {
        if (xp <= 0) return;
        addToTotal(StatKeys.XP_GAINED_TOTAL, xp);
    }

    public void incrementKills() {
        addToTotal(StatKeys.KILLS_TOTAL, 1L);
    }

    public void incrementDeaths() {
        addToTotal(StatKeys.DEATHS_TOTAL, 1L);
    }

    public void addPlaytimeSeconds(long seconds) {
        if (seconds <= 0) return;
        addToTotal(StatKeys.PLAYTIME_SECONDS, seconds);
    }

    /**
     * Returns absolute current values, not deltas. Example: baseline 10, counter now 12 with the
     * key dirty, so the batch holds 12 and the baseline becomes 12; a dirty key still at 10 is
     * dropped. The baseline moves as soon as the batch is built.
     */
    public StatsWriteBatch snapshotDirtyForWrite() {
        Map<String, Long> totalsOut = new HashMap<>();
        Map<String, Map<String, Long>> kvOut = new HashMap<>();

        // Totals: remove only the keys we are about to write so increments during the write remain dirty for the next flush.
        Set<String> totalKeys = new HashSet<>(dirtyTotals);
        for (String k : totalKeys) {
            dirtyTotals.remove(k);
        }
        for (String key : totalKeys) {
            AtomicLong v = totals.get(key);
            long current = v == null ? 0L : v.get();

            Long last = savedTotals.get(key);
            if (last != null && last == current) continue;

            totalsOut.put(key, current);
            savedTotals.put(key, current);
        }

        // KV: same per-key approach.
        Map<String, Set<String>> dirtySnapshot = new HashMap<>(dirtyKv);
        for (Map.Entry<String, Set<String>> statEntry : dirtySnapshot.entrySet()) {
            String statKey = statEntry.getKey();
            Set<String> subKeys = new HashSet<>(statEntry.getValue());
            for (String subKey : subKeys) {
                statEntry.getValue().remove(subKey); // drains what we are about to write, while letting concurrent adds repopulate
            }

            // If the set became empty, remove the entry (subsequent adds will repopulate).
            if (statEntry.getValue().isEmpty()) {
                dirtyKv.remove(statKey);
            }

            Map<String, Long> changes = snapshotDirtyKvMap(statKey, subKeys);
            if (!changes.isEmpty()) {
                kvOut.put(statKey, changes);
            }
        }

        // When nothing changed, an empty batch is returned rather than null, and it still carries
        // the uuid and name.
        if (totalsOut.isEmpty() && kvOut.isEmpty()) {
            return StatsWriteBatch.empty(uuid, lastKnownName);
        }
        return new StatsWriteBatch(uuid, lastKnownName, totalsOut, kvOut);
    }

    /**
     * Writes every counter regardless of dirty state and resets the whole baseline to the written
     * values; all dirty marks are discarded afterwards.
     */
    public StatsWriteBatch snapshotAllForWrite() {
        Map<String, Long> totals = snapshotAllTotals(true);
        Map<String, Map<String, Long>> kv = snapshotAllKv(true);
        dirtyTotals.clear();
        dirtyKv.clear();

        return new StatsWriteBatch(uuid, lastKnownName, totals, kv);
    }

    /**
     * Copies all counters for display; passing false leaves the baseline and dirty marks
     * untouched, so viewing never changes what the next write contains.
     */
    public StatsSnapshot snapshotForView() {
        return new StatsSnapshot(uuid, lastKnownName, snapshotAllTotals(false), snapshotAllKv(false));
    }

    /**
     * A null key or zero delta returns before the dirty mark, so it never produces a write. The
     * counter is updated before the key is marked, so a snapshot that sees the mark reads at least
     * this delta.
     */
    public void addToTotal(String statKey, long delta) {
        if (statKey == null) return;
        if (delta == 0L) return;

        totals.computeIfAbsent(statKey, k -> new AtomicLong()).addAndGet(delta);
        dirtyTotals.add(statKey);
    }

    public void addToKv(String statKey, String subKey, long delta) {
        if (statKey == null || subKey == null) return;
        if (delta == 0L) return;

        ConcurrentHashMap<String, AtomicLong> map = kv.computeIfAbsent(statKey, k -> new ConcurrentHashMap<>());
        map.computeIfAbsent(subKey, k -> new AtomicLong()).addAndGet(delta);
        dirtyKv.computeIfAbsent(statKey, k -> ConcurrentHashMap.newKeySet()).add(subKey);
    }

    /**
     * Builds the changed sub-key values for one stat; sub-keys with no counter are skipped, and
     * each emitted value becomes the new baseline.
     */
    private Map<String, Long> snapshotDirtyKvMap(String statKey, Set<String> subKeys) {
        if (subKeys.isEmpty()) return Map.of();

        ConcurrentHashMap<String, AtomicLong> current = kv.get(statKey);
        if (current == null) return Map.of();

        ConcurrentHashMap<String, Long> saved = savedKv.computeIfAbsent(statKey, k -> new ConcurrentHashMap<>());
        Map<String, Long> out = new HashMap<>();
        for (String subKey : subKeys) {
            AtomicLong v = current.get(subKey);
            if (v == null) continue;

            long currentValue = v.get();
            Long lastSaved = saved.get(subKey);
            if (lastSaved != null && lastSaved == currentValue) continue;

            out.put(subKey, currentValue);
            saved.put(subKey, currentValue);
        }

        return out;
    }

    private Map<String, Long> snapshotAllTotals(boolean updateSaved) {
        Map<String, Long> out = new HashMap<>();
        for (Map.Entry<String, AtomicLong> e : totals.entrySet()) {
            long v = e.getValue().get();
            out.put(e.getKey(), v);
            if (updateSaved) {
                savedTotals.put(e.getKey(), v);
            }
        }
        return out;
    }

    private Map<String, Map<String, Long>> snapshotAllKv(boolean updateSaved) {
        Map<String, Map<String, Long>> out = new HashMap<>();

        for (Map.Entry<String, ConcurrentHashMap<String, AtomicLong>> statEntry : kv.entrySet()) {
            String statKey = statEntry.getKey();
            Map<String, Long> map = new HashMap<>();
            for (Map.Entry<String, AtomicLong> e : statEntry.getValue().entrySet()) {
                long v = e.getValue().get();
                map.put(e.getKey(), v);
                if (updateSaved) {
                    savedKv.computeIfAbsent(statKey, k -> new ConcurrentHashMap<>()).put(e.getKey(), v);
                }
            }
            out.put(statKey, map);
        }

        return out;
    }
}
