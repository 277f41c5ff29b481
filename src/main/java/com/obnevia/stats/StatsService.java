/*
 * Keeps live per-player stat counters in memory, fed by game event hooks, and persists them
 * through the database. Joins and tracked events create a PlayerStats entry in the online map, and
 * onJoin also starts one load per UUID whose result is merged into that same entry. onServerTick
 * adds playtime every 20 ticks and calls flushAll once the tick count reaches the flush interval,
 * which writes dirty values. stopAndFlush and onDisconnect write full snapshots instead. Reads use
 * the live entry when one exists and the database otherwise.
 */
package com.obnevia.stats;

import com.obnevia.config.ObneViaConfig;
import com.obnevia.db.SQLiteDatabase;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class StatsService {
    private final SQLiteDatabase database;
    /**
     * Read on every event rather than cached, so tracking switches and ignore lists from a
     * reloaded config apply at once; only the flush interval is copied out of it.
     */
    private final Supplier<ObneViaConfig> configSupplier;

    /**
     * One entry per UUID, created lazily by onJoin or by any event hook, and removed only by
     * onDisconnect.
     */
    private final ConcurrentHashMap<UUID, PlayerStats> online = new ConcurrentHashMap<>();
    /**
     * Join-time load futures. computeIfAbsent keeps this to one load per UUID until onDisconnect
     * removes the entry, and flushAll checks it to defer writes while a load is pending.
     */
    private final ConcurrentHashMap<UUID, CompletableFuture<Void>> loading = new ConcurrentHashMap<>();

    private volatile MinecraftServer server;
    /**
     * Interval in ticks at 20 ticks per second, refreshed only by the constructor, start and
     * onConfigReload.
     */
    private volatile int flushIntervalTicks;

    /**
     * Both counters are read and written only in onServerTick, unlike the maps, which are
     * concurrent.
     */
    private int tickCounter;
    private int playtimeCounter;

    public StatsService(SQLiteDatabase database, Supplier<ObneViaConfig> configSupplier) {
        this.database = database;
        this.configSupplier = configSupplier;
        // Clamped to at least one second: an intervalSeconds of 0 or below gives 20 ticks, and 30
        // gives 600.
        this.flushIntervalTicks = Math.max(1, configSupplier.get().flush.intervalSeconds) * 20;
    }

    public void start(MinecraftServer server) {
        this.server = server;
        this.flushIntervalTicks = Math.max(1, configSupplier.get().flush.intervalSeconds) * 20;
    }

    public void stopAndFlush() {
        // Flush all loaded players.
        flushAll(true);
    }

    public void onConfigReload(MinecraftServer server) {
        this.server = server;
        this.flushIntervalTicks = Math.max(1, configSupplier.get().flush.intervalSeconds) * 20;
    }

    public void onJoin(class_3222 player) {
        // Reuses any entry an earlier event already created, so those counts are kept and the load
        // below merges into the same object.
        PlayerStats stats = online.computeIfAbsent(player.method_5667(), uuid -> new PlayerStats(uuid, player.method_5820()));
        stats.setLastKnownName(player.method_5820());

        // Merge stored stats into the live entry once the load completes.
        loading.computeIfAbsent(player.method_5667(), uuid -> database.loadPlayer(uuid).thenAccept(snapshot -> {
            if (snapshot != null) {
                stats.mergeLoadedSnapshot(snapshot);
            }
        }));
    }

    public void onDisconnect(class_3222 player) {
        PlayerStats stats = online.remove(player.method_5667());
        // Dropping the future lets the next join start a fresh load.
        loading.remove(player.method_5667());
        if (stats != null) {
            // The full snapshot is written, not only dirty values, because the entry leaves the
            // map and no later flush will see it. It is taken after a pending load has merged, so
            // the counts of this session alone are not written over the stored totals.
            database.submitWrite(stats::snapshotAllForWrite);
        }
    }

    public void onServerTick(MinecraftServer server) {
        this.server = server;
        tickCounter++;

        // playtime
        playtimeCounter++;
        // Counts whole seconds: every 20th tick adds one second to each online entry, and the
        // counter resets even when playtime tracking is off.
        if (playtimeCounter >= 20) {
            playtimeCounter = 0;
            ObneViaConfig cfg = configSupplier.get();
            if (cfg.tracking.trackPlaytime) {
                for (PlayerStats ps : online.values()) {
                    ps.addPlaytimeSeconds(1L);
                }
            }
        }

        // The >= test means a shorter interval from a reload fires on the next tick if the counter
        // is already past it.
        if (tickCounter >= flushIntervalTicks) {
            tickCounter = 0;
            flushAll(false);
        }
    }

    private void flushAll(boolean force) {
        for (PlayerStats ps : online.values()) {
            CompletableFuture<Void> load = loading.get(ps.uuid());
            // While a load is pending the entry may hold only this session's counts, so the write
            // is deferred through a supplier instead of being built now.
            if (load != null && !load.isDone()) {
                // Taken once the pending load has merged, as on leave.
                database.submitWrite(() -> force ? ps.snapshotAllForWrite() : ps.snapshotDirtyForWrite());
                continue;
            }
            StatsWriteBatch batch = force ? ps.snapshotAllForWrite() : ps.snapshotDirtyForWrite();
            // Skips batches with no totals and no kv entries, so idle players cause no write.
            if (!batch.totals().isEmpty() || !batch.kv().isEmpty()) {
                database.submitWrite(batch);
            }
        }
    }

    /* ---------------- Event ingestion ---------------- */

    public void onBlockBroken(class_3222 player, class_3218 level, class_2338 pos, class_2680 state) {
        // Filters run in order: null player, tracking switch, ignoreCreative with the
        // method_31549().field_7477 flag, ignored dimension, then ignored block id. Any hit drops
        // the event before an entry is created.
        if (player == null) return;
        ObneViaConfig cfg = configSupplier.get();
        if (!cfg.tracking.trackBlocksBroken) return;
        if (cfg.tracking.ignoreCreative && player.method_31549().field_7477) return;
        if (isIgnoredDimension(cfg.tracking.ignoredDimensions, level)) return;

        // The block's registry id as a string, matched exactly against ignoredBlocks and used as
        // the per-block key.
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        if (cfg.tracking.ignoredBlocks.contains(blockId)) return;

        PlayerStats stats = online.computeIfAbsent(player.method_5667(), uuid -> new PlayerStats(uuid, player.method_5820()));
        stats.setLastKnownName(player.method_5820());

        stats.incrementBlocksBroken(blockId);

        String dimId = level.method_27983().method_29177().toString();
        // Every dimension is counted in this kv map. Only the three ids below also get their own
        // total, so any other dimension appears only here.
        stats.addToKv(StatKeys.BLOCKS_BROKEN_BY_DIMENSION, dimId, 1L);
        if ("minecraft:overworld".equals(dimId)) {
            stats.addToTotal(StatKeys.BLOCKS_BROKEN_OVERWORLD_TOTAL, 1L);
        } else if ("minecraft:the_nether".equals(dimId)) {
            stats.addToTotal(StatKeys.BLOCKS_BROKEN_NETHER_TOTAL, 1L);
        } else if ("minecraft:the_end".equals(dimId)) {
            stats.addToTotal(StatKeys.BLOCKS_BROKEN_END_TOTAL, 1L);
        }

        // Without a position, the below-zero total is not counted.
        if (pos != null) {
            // below y=0
            if (pos.method_10264() < 0) {
                stats.addToTotal(StatKeys.BLOCKS_BROKEN_BELOW_Y0_TOTAL, 1L);
            }
        }

        if (player.method_5715()) {
            stats.addToTotal(StatKeys.BLOCKS_BROKEN_SNEAKING_TOTAL, 1L);
        }

        // by tool type (based on current main-hand tool)
        class_1799 tool = player.method_6047();
        // A null or empty stack counts as no tool. The first matching tag wins, and a non-empty
        // stack matching none of the three tags adds no tool total.
        if (tool != null && !tool.method_7960()) {
            if (tool.method_31573(class_3489.field_42614)) {
                stats.addToTotal(StatKeys.BLOCKS_BROKEN_PICKAXE_TOTAL, 1L);
            } else if (tool.method_31573(class_3489.field_42615)) {
                stats.addToTotal(StatKeys.BLOCKS_BROKEN_SHOVEL_TOTAL, 1L);
            } else if (tool.method_31573(class_3489.field_42612)) {
                stats.addToTotal(StatKeys.BLOCKS_BROKEN_AXE_TOTAL, 1L);
            }
        } else {
            stats.addToTotal(StatKeys.BLOCKS_BROKEN_NO_TOOL_TOTAL, 1L);
        }

        if (isRareBlock(state)) {
            stats.addToTotal(StatKeys.RARE_BLOCKS_BROKEN_TOTAL, 1L);
        }
    }

    public void onBlockPlaced(class_3222 player, class_3218 level, class_2680 state) {
        // Same filters as onBlockBroken. Only the per-block placed counter rises, with no
        // dimension, position, sneaking or tool totals.
        if (player == null) return;
        ObneViaConfig cfg = configSupplier.get();
        if (!cfg.tracking.trackBlocksPlaced) return;
        if (cfg.tracking.ignoreCreative && player.method_31549().field_7477) return;
        if (isIgnoredDimension(cfg.tracking.ignoredDimensions, level)) return;

        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        if (cfg.tracking.ignoredBlocks.contains(blockId)) return;

        PlayerStats stats = online.computeIfAbsent(player.method_5667(), uuid -> new PlayerStats(uuid, player.method_5820()));
        stats.setLastKnownName(player.method_5820());

        stats.incrementBlocksPlaced(blockId);
    }

    public void onCrafted(class_3222 player, String itemId, long amount) {
        if (player == null) return;
        ObneViaConfig cfg = configSupplier.get();
        if (!cfg.tracking.trackCrafting) return;
        // No dimension or ignoredBlocks check applies here, and amount is added exactly as given.
        if (cfg.tracking.ignoreCreative && player.method_31549().field_7477) return;

        PlayerStats stats = online.computeIfAbsent(player.method_5667(), uuid -> new PlayerStats(uuid, player.method_5820()));
        stats.setLastKnownName(player.method_5820());
        stats.incrementCrafted(itemId, amount);
    }

    public void onKill(class_3222 killer) {
        if (killer == null) return;
        ObneViaConfig cfg = configSupplier.get();
        // Kills and deaths skip the ignoreCreative check that the block, crafting and XP hooks
        // apply.
        if (!cfg.tracking.trackKills) return;

        PlayerStats stats = online.computeIfAbsent(killer.method_5667(), uuid -> new PlayerStats(uuid, killer.method_5820()));
        stats.setLastKnownName(killer.method_5820());
        stats.incrementKills();
    }

    public void onDeath(class_3222 player) {
        if (player == null) return;
        ObneViaConfig cfg = configSupplier.get();
        if (!cfg.tracking.trackDeaths) return;

        PlayerStats stats = online.computeIfAbsent(player.method_5667(), uuid -> new PlayerStats(uuid, player.method_5820()));
        stats.setLastKnownName(player.method_5820());
        stats.incrementDeaths();
    }

    public void onXpGained(class_3222 player, int xp) {
        if (player == null) return;
        // Zero or negative amounts are dropped before the config is even read.
        if (xp <= 0) return;
        ObneViaConfig cfg = configSupplier.get();
        if (!cfg.tracking.trackXp) return;
        if (cfg.tracking.ignoreCreative && player.method_31549().field_7477) return;

        PlayerStats stats = online.computeIfAbsent(player.method_5667(), uuid -> new PlayerStats(uuid, player.method_5820()));
        stats.setLastKnownName(player.method_5820());
        stats.addXpGained(xp);
    }

    /* ---------------- Query API ---------------- */

    public CompletableFuture<StatsSnapshot> getSnapshot(UUID uuid) {
        PlayerStats online = this.online.get(uuid);
        // A live entry is used even while its join-time load is still pending; the view is built
        // from the entry as it stands.
        if (online != null) {
            return CompletableFuture.completedFuture(online.snapshotForView());
        }
        // Offline players are read from the database. onJoin treats this same load's result as
        // possibly null, so callers should be ready for that.
        return database.loadPlayer(uuid);
    }

    public CompletableFuture<UUID> resolveNameToUuid(String name) {
        return database.resolveNameToUuid(name);
    }

    public Set<UUID> onlineUuids() {
        // Returns the map's key-set view, not a copy. It follows joins and leaves, and removing a
        // key from it removes that player's entry.
        return online.keySet();
    }

    private static boolean isIgnoredDimension(Iterable<String> ignoredDimensions, class_3218 level) {
        String dimId = level.method_27983().method_29177().toString();
        // An exact, case-sensitive match against the namespaced dimension id, scanning the whole
        // list on each call.
        for (String s : ignoredDimensions) {
            if (s.equals(dimId)) return true;
        }
        return false;
    }

    private static boolean isRareBlock(class_2680 state) {
        if (state == null) return false;
        // The one block class_2246.field_22109 counts regardless of its id. Otherwise a block
        // counts when its id path from method_12832 ends in _ore.
        if (state.method_27852(class_2246.field_22109)) return true;

        String id = class_7923.field_41175.method_10221(state.method_26204()).method_12832();
        return id.endsWith("_ore");
    }
}
