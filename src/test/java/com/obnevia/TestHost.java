package com.obnevia;

import com.obnevia.example.ExampleHost;
import com.obnevia.stats.StatsSnapshot;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * Starts the mod through the example host, once per test JVM as the game does, on a fresh
 * config directory whose obnevia.json holds the given keys; PORT stands for a free port.
 */
final class TestHost {
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    final ExampleHost host = new ExampleHost(new PrintStream(buffer, true, StandardCharsets.UTF_8));
    final int port;

    TestHost(String configJson) throws Exception {
        port = freePort();
        if (Files.exists(Path.of("config"))) {
            try (Stream<Path> files = Files.walk(Path.of("config"))) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        writeConfig(configJson);
        host.loadEntrypoints();
        host.start();
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    void writeConfig(String configJson) throws Exception {
        Path dir = Path.of("config", "obnevia");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("obnevia.json"), configJson.replace("PORT", String.valueOf(port)));
    }

    /**
     * Runs the lines and returns what they printed.
     */
    String run(String... lines) throws Exception {
        buffer.reset();
        for (String line : lines) {
            host.run(line);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    static StatsSnapshot live(String name) {
        return ObneVia.stats().getSnapshot(uuid(name)).join();
    }

    /**
     * Another connection holding the database's write lock until it is closed: the DB thread
     * waits in its next write, and the tasks queued behind that write wait with it. The host
     * settles the database after each line, so a test calls the service itself meanwhile.
     */
    static Connection holdWriteLock(String file) throws Exception {
        Connection other = DriverManager.getConnection("jdbc:sqlite:" + Path.of("config", "obnevia", file).toAbsolutePath());
        other.createStatement().execute("BEGIN IMMEDIATE");
        return other;
    }

    static StatsSnapshot stored(String name) {
        return ObneVia.db().loadPlayer(uuid(name)).join();
    }
}
