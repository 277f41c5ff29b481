/*
 * Checks, on a throwaway SQLite file, that Schema.migrate can run twice on one connection without
 * losing rows. It also checks that stats rows must name an existing player once foreign keys are
 * on.
 */
package com.obnevia.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class SchemaTest {
    @Test
    void migrateKeepsAnExistingDatabaseAndStatsNeedTheirPlayer() throws Exception {
        Path file = Files.createTempDirectory(Path.of("."), "schema").resolve("t.db");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file)) {
            try (Statement st = c.createStatement()) {
                // SQLite enforces foreign keys only on connections that turn them on, so without
                // this the last insert would succeed.
                st.execute("PRAGMA foreign_keys=ON");
                Schema.migrate(c);
                st.execute("INSERT INTO players(uuid, last_known_name) VALUES('u1', 'Ann')");
                st.execute("INSERT INTO stats_totals(uuid, stat_key, value) VALUES('u1', 'kills_total', 3)");
                // The second migrate runs over existing tables holding a stored total of 3, which
                // must survive it.
                Schema.migrate(c);
                try (ResultSet rs = st.executeQuery("SELECT value FROM stats_totals WHERE uuid='u1'")) {
                    rs.next();
                    assertEquals(3, rs.getLong(1));
                }
                assertThrows(SQLException.class, () -> st.execute("INSERT INTO stats_kv(uuid, stat_key, sub_key, value) VALUES('nobody', 'k', 's', 1)"));
            }
        }
    }
}
