/*
 * Persists per-player stats in SQLite and answers reads with CompletableFutures completed on the
 * database thread. A write batch upserts the player's name, totals and keyed sub-counts in one
 * transaction, replacing stored values. Leaderboard results are cached per stat key and clamped
 * limit until older than leaderboardCacheSeconds; each committed write or TTL change empties the
 * cache. Work queued before start() or after stop() fails with "Database not started"; a later
 * start() reopens on the same thread.
 */
package com.obnevia.db;

import com.obnevia.stats.StatsSnapshot;
import com.obnevia.stats.StatsWriteBatch;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Holds one SQLite connection. All statements run on the single "ObneVia-DB" thread, so the
 * connection is never used concurrently and tasks run in submission order.
 */
public final class SQLiteDatabase {
	private final Path dbFile;
	private final ExecutorService executor;
	private volatile Connection connection;

	/**
	 * Read on the caller's thread in getLeaderboard while the DB thread fills and clears it, hence
	 * a concurrent map.
	 */
	private final ConcurrentHashMap<LeaderboardCacheKey, CachedLeaderboard> leaderboardCache = new ConcurrentHashMap<>();
	private volatile int leaderboardCacheSeconds;

	public SQLiteDatabase(Path dbFile, int leaderboardCacheSeconds) {
		this.dbFile = dbFile;
		this.executor = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "ObneVia-DB");
			t.setDaemon(true);
			return t;
		});
		// Negative values become 0, e.g. -5 gives 0, which isExpired treats as caching off.
		this.leaderboardCacheSeconds = Math.max(0, leaderboardCacheSeconds);
	}

	public void setLeaderboardCacheSeconds(int seconds) {
		this.leaderboardCacheSeconds = Math.max(0, seconds);
		this.leaderboardCache.clear();
	}

	public void start() {
		// Blocks the caller until the database is opened and migrated, so the first query after
		// start() sees a ready connection.
		runSync(() -> {
			Files.createDirectories(dbFile.getParent());
			connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.toAbsolutePath());
			try (Statement st = connection.createStatement()) {
				st.execute("PRAGMA journal_mode=WAL");
				st.execute("PRAGMA synchronous=NORMAL");
				st.execute("PRAGMA temp_store=MEMORY");
				// Set per connection before migration; foreign_keys=ON makes SQLite enforce the
				// schema's foreign keys, which it does not do by default.
				st.execute("PRAGMA foreign_keys=ON");
			}
			Schema.migrate(connection);
		});
	}

	public void stop() {
		// Queued behind every task already submitted, so pending writes run before the close; the
		// field is nulled first so later tasks fail fast.
		runSync(() -> {
			Connection c = connection;
			connection = null;
			if (c != null) {
				c.close();
			}
		});
		// The executor is kept, so a later start() opens the database again.
	}

	public void submitWrite(StatsWriteBatch batch) {
		if (batch == null) {
			return;
		}
		// Nothing is queued for a batch with no totals and no kv, so a name-only batch never
		// updates players.
		if (batch.totals().isEmpty() && batch.kv().isEmpty()) {
			return;
		}
		executor.execute(() -> {
			try {
				applyWriteBatch(batch);
			} catch (Exception e) {
				// With execute there is no future, so a failure only reaches the DB thread's
				// uncaught-exception handling, never the submitter.
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * The batch is taken on the DB thread when its turn comes, so a load queued before it has
	 * been merged into the counters it is read from; an empty batch writes nothing.
	 */
	public void submitWrite(Supplier<StatsWriteBatch> batchSupplier) {
		executor.execute(() -> {
			StatsWriteBatch batch = batchSupplier.get();
			if (batch.totals().isEmpty() && batch.kv().isEmpty()) {
				return;
			}
			try {
				applyWriteBatch(batch);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	public CompletableFuture<StatsSnapshot> loadPlayer(UUID uuid) {
		return supplyAsync(() -> loadPlayerSync(uuid));
	}

	public CompletableFuture<List<LeaderboardEntry>> getLeaderboard(String statKey, int limit) {
		// The limit is clamped to 1..200 before keying the cache: 0 becomes 1 and 500 becomes 200,
		// so 500 and 200 share one entry.
		int clamped = Math.max(1, Math.min(200, limit));
		LeaderboardCacheKey cacheKey = new LeaderboardCacheKey(statKey, clamped);
		CachedLeaderboard cached = leaderboardCache.get(cacheKey);
		if (cached != null && !cached.isExpired(Duration.ofSeconds(leaderboardCacheSeconds))) {
			return CompletableFuture.completedFuture(cached.entries);
		}

		return supplyAsync(() -> {
			List<LeaderboardEntry> entries = queryLeaderboardSync(statKey, clamped);
			// The first caller gets the ArrayList itself; the cache stores, and later hits return,
			// an unmodifiable copy.
			leaderboardCache.put(cacheKey, new CachedLeaderboard(entries));
			return entries;
		});
	}

	public CompletableFuture<UUID> resolveNameToUuid(String name) {
		return supplyAsync(() -> resolveNameToUuidSync(name));
	}

	private void applyWriteBatch(StatsWriteBatch batch) throws Exception {
		Connection c = requireConnection();
		// The three upserts commit together; the cache is cleared only after commit so rebuilt
		// leaderboards see new totals, a failure rolls all three back and rethrows, and autocommit
		// is restored for later single statements.
		c.setAutoCommit(false);
		try {
			upsertPlayer(c, batch.uuid(), batch.lastKnownName());
			upsertTotals(c, batch.uuid(), batch.totals());
			upsertKv(c, batch.uuid(), batch.kv());
			c.commit();
			leaderboardCache.clear();
		} catch (Exception e) {
			c.rollback();
			throw e;
		} finally {
			c.setAutoCommit(true);
		}
	}

	private void upsertPlayer(Connection c, UUID uuid, String name) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(
			"INSERT INTO players(uuid, last_known_name) VALUES(?, ?) ON CONFLICT(uuid) DO UPDATE SET last_known_name=excluded.last_known_name"
		)) {
			ps.setString(1, uuid.toString());
			ps.setString(2, name);
			ps.executeUpdate();
		}
	}

	private void upsertTotals(Connection c, UUID uuid, Map<String, Long> totals) throws Exception {
		if (totals.isEmpty()) {
			return;
		}
		// Stored values are replaced, not added to: stored 40 and batch 45 leave 45, so batches
		// must carry running totals.
		try (PreparedStatement ps = c.prepareStatement(
			"INSERT INTO stats_totals(uuid, stat_key, value) VALUES(?, ?, ?) " +
				"ON CONFLICT(uuid, stat_key) DO UPDATE SET value=excluded.value"
		)) {
			for (Map.Entry<String, Long> e : totals.entrySet()) {
				ps.setString(1, uuid.toString());
				ps.setString(2, e.getKey());
				ps.setLong(3, e.getValue());
				ps.addBatch();
			}
			ps.executeBatch();
		}
	}

	private void upsertKv(Connection c, UUID uuid, Map<String, Map<String, Long>> kv) throws Exception {
		if (kv.isEmpty()) {
			return;
		}
		// Keyed by uuid, stat and sub-key; sub-keys absent from the batch keep their stored rows,
		// since nothing is deleted.
		try (PreparedStatement ps = c.prepareStatement(
			"INSERT INTO stats_kv(uuid, stat_key, sub_key, value) VALUES(?, ?, ?, ?) " +
				"ON CONFLICT(uuid, stat_key, sub_key) DO UPDATE SET value=excluded.value"
		)) {
			for (Map.Entry<String, Map<String, Long>> statEntry : kv.entrySet()) {
				String statKey = statEntry.getKey();
				for (Map.Entry<String, Long> e : statEntry.getValue().entrySet()) {
					ps.setString(1, uuid.toString());
					ps.setString(2, statKey);
					ps.setString(3, e.getKey());
					ps.setLong(4, e.getValue());
					ps.addBatch();
				}
			}
			ps.executeBatch();
		}
	}

	private StatsSnapshot loadPlayerSync(UUID uuid) throws Exception {
		Connection c = requireConnection();
		String name = null;
		try (PreparedStatement ps = c.prepareStatement("SELECT last_known_name FROM players WHERE uuid=?")) {
			ps.setString(1, uuid.toString());
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					name = rs.getString(1);
				}
			}
		}
		// No players row, or a NULL name, yields a null snapshot rather than an empty one, even if
		// stats rows exist.
		if (name == null) {
			return null;
		}

		Map<String, Long> totals = new HashMap<>();
		try (PreparedStatement ps = c.prepareStatement("SELECT stat_key, value FROM stats_totals WHERE uuid=?")) {
			ps.setString(1, uuid.toString());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					totals.put(rs.getString(1), rs.getLong(2));
				}
			}
		}

		Map<String, Map<String, Long>> kv = loadAllKvMaps(c, uuid);
		return new StatsSnapshot(uuid, name, totals, kv);
	}

	private Map<String, Map<String, Long>> loadAllKvMaps(Connection c, UUID uuid) throws Exception {
		Map<String, Map<String, Long>> out = new HashMap<>();
		try (PreparedStatement ps = c.prepareStatement(
			"SELECT stat_key, sub_key, value FROM stats_kv WHERE uuid=?"
		)) {
			ps.setString(1, uuid.toString());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					String statKey = rs.getString(1);
					String subKey = rs.getString(2);
					long value = rs.getLong(3);
					// Groups rows by stat key: (k, s1, 5) and (k, s2, 2) become {k={s1=5, s2=2}}.
					out.computeIfAbsent(
						statKey,
						k -> new HashMap<>()
					).put(subKey, value);
				}
			}
		}
		return out;
	}

	private List<LeaderboardEntry> queryLeaderboardSync(String statKey, int limit) throws Exception {
		Connection c = requireConnection();
		List<LeaderboardEntry> out = new ArrayList<>();
		// The inner join drops totals without a players row, and ties on value come back in no
		// defined order.
		try (PreparedStatement ps = c.prepareStatement(
			"SELECT p.uuid, p.last_known_name, t.value " +
				"FROM stats_totals t " +
				"JOIN players p ON p.uuid=t.uuid " +
				"WHERE t.stat_key=? " +
				"ORDER BY t.value DESC " +
				"LIMIT ?"
		)) {
			ps.setString(1, statKey);
			ps.setInt(2, limit);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					UUID uuid = UUID.fromString(rs.getString(1));
					String name = rs.getString(2);
					long value = rs.getLong(3);
					out.add(new LeaderboardEntry(uuid, name, value));
				}
			}
		}
		return out;
	}

	private UUID resolveNameToUuidSync(String name) throws Exception {
		// Null or blank names return null before requireConnection, so they succeed even while the
		// database is not started.
		if (name == null || name.isBlank()) {
			return null;
		}
		Connection c = requireConnection();
		// Matching is case-insensitive through SQLite's lower(), which folds only ASCII letters;
		// with several matches LIMIT 1 picks an unspecified row.
		try (PreparedStatement ps = c.prepareStatement("SELECT uuid FROM players WHERE lower(last_known_name)=lower(?) LIMIT 1")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					return UUID.fromString(rs.getString(1));
				}
			}
		}
		return null;
	}

	private Connection requireConnection() {
		Connection c = connection;
		if (c == null) {
			throw new IllegalStateException("Database not started");
		}
		return c;
	}

	private void runSync(ThrowingRunnable runnable) {
		// Must not be called from a DB-thread task: join would wait on a task queued behind the
		// running one on the single thread. Failures are rethrown wrapped in CompletionException.
		CompletableFuture.runAsync(() -> {
			try {
				runnable.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, executor).join();
	}

	private <T> CompletableFuture<T> supplyAsync(ThrowingSupplier<T> supplier) {
		return CompletableFuture.supplyAsync(() -> {
			try {
				return supplier.get();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, executor);
	}

	private record LeaderboardCacheKey(String statKey, int limit) {

	}

	private static final class CachedLeaderboard {
		private final long createdAtMs = System.currentTimeMillis();
		private final List<LeaderboardEntry> entries;

		private CachedLeaderboard(List<LeaderboardEntry> entries) {
			this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
		}

		// A zero or negative TTL disables caching.
		private boolean isExpired(Duration ttl) {
			if (ttl.isZero() || ttl.isNegative()) {
				return true;
			}
			// Strictly greater: with a 30 s TTL an entry is still fresh at 30000 ms of age and
			// expired at 30001 ms.
			return System.currentTimeMillis() - createdAtMs > ttl.toMillis();
		}
	}

	private interface ThrowingRunnable {
		void run() throws Exception;
	}

	private interface ThrowingSupplier<T> {
		T get() throws Exception;
	}
}
