package com.obnevia.db;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Creates the tables that SQLiteDatabase reads and writes. Every statement is IF NOT EXISTS, so
 * running it on an existing database changes nothing.
 */
final class Schema {
	private Schema() {
	}

	static void migrate(Connection connection) throws Exception {
		try (Statement st = connection.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS players (" +
				"uuid TEXT PRIMARY KEY, " +
				"last_known_name TEXT NOT NULL)");
			// The primary keys are the conflict targets of the upserts in SQLiteDatabase.
			st.execute("CREATE TABLE IF NOT EXISTS stats_totals (" +
				"uuid TEXT NOT NULL REFERENCES players(uuid), " +
				"stat_key TEXT NOT NULL, " +
				"value INTEGER NOT NULL, " +
				"PRIMARY KEY (uuid, stat_key))");
			st.execute("CREATE TABLE IF NOT EXISTS stats_kv (" +
				"uuid TEXT NOT NULL REFERENCES players(uuid), " +
				"stat_key TEXT NOT NULL, " +
				"sub_key TEXT NOT NULL, " +
				"value INTEGER NOT NULL, " +
				"PRIMARY KEY (uuid, stat_key, sub_key))");
		}
	}
}
