package com.obnevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;

/**
 * Job 2: the server starts and stops the database and the web server, and flushes every online
 * player on stop.
 */
class LifecycleTest {
    @Test
    void startOpensAndStopFlushesThenClosesEverything() throws Exception {
        TestHost host = new TestHost("{\"web\":{\"port\":PORT},\"storage\":{\"sqliteFile\":\"life.db\"}}");
        assertTrue(Files.exists(Path.of("config", "obnevia", "life.db")));
        assertTrue(CommandsTest.listening(host.port));

        host.run("join Ann", "break Ann minecraft:stone");
        host.host.stop();
        assertFalse(CommandsTest.listening(host.port));
        CompletionException closed = assertThrows(CompletionException.class, () -> TestHost.stored("Ann"));
        assertTrue(closed.getMessage().contains("Database not started"), closed.getMessage());

        // A second world in the same process: the database opens again and keeps what was written.
        host.host.start();
        assertEquals(1, TestHost.stored("Ann").blocksBrokenTotal());
        assertTrue(CommandsTest.listening(host.port));
        host.host.stop();
    }
}
