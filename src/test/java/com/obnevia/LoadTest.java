/*
 * Checks the startup path through TestHost. A config written with only some keys is merged with
 * the defaults and written back, and the two screen handler types are registered under the obnevia
 * namespace and paired with their client screens. The bundled defaults must match a fresh
 * ObneViaConfig, and they create the file when none exists.
 */
package com.obnevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.obnevia.client.gui.LeaderboardScreen;
import com.obnevia.client.gui.StatsScreen;
import com.obnevia.config.ConfigManager;
import com.obnevia.config.ObneViaConfig;
import com.obnevia.gui.ObneViaScreenHandlers;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3929;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/**
 * Job 1: the entrypoints load the config, register the screen handler types and pair them with
 * their screens.
 */
class LoadTest {
    @Test
    void loadMergesTheConfigAndRegistersTheScreens() throws Exception {
        TestHost host = new TestHost("{\"web\":{\"port\":PORT,\"apiKey\":\"mine\"},\"ui\":{}}");
        String file = Files.readString(Path.of("config", "obnevia", "obnevia.json"));
        // The written file held only apiKey and an empty ui object, so topListSize and trackXp
        // appear only if loading filled them in from the defaults and rewrote the file.
        assertTrue(file.contains("\"apiKey\": \"mine\"") && file.contains("\"topListSize\": 10") && file.contains("\"trackXp\": true"), file);
        assertEquals("mine", ObneVia.config().web.apiKey);

        assertSame(ObneViaScreenHandlers.STATS, class_7923.field_41187.method_63535(class_2960.method_60655("obnevia", "stats")));
        assertSame(ObneViaScreenHandlers.LEADERBOARD, class_7923.field_41187.method_63535(class_2960.method_60655("obnevia", "leaderboard")));
        // The second call, from StatsCommand.register, changed nothing.
        ObneViaScreenHandlers.init();
        assertSame(ObneViaScreenHandlers.STATS, class_7923.field_41187.method_63535(class_2960.method_60655("obnevia", "stats")));

        // Builds a handler with sync id 1 from the registered type and asks the screen factory
        // paired with that type for a screen; the result must be the stats screen.
        assertTrue(class_3929.method_17540(ObneViaScreenHandlers.STATS).create(ObneViaScreenHandlers.STATS.method_17434(1, new class_1661()), new class_1661(), class_2561.method_43473()) instanceof StatsScreen);
        assertTrue(class_3929.method_17540(ObneViaScreenHandlers.LEADERBOARD).create(ObneViaScreenHandlers.LEADERBOARD.method_17434(2, new class_1661()), new class_1661(), class_2561.method_43473()) instanceof LeaderboardScreen);
        assertTrue(host.run("join Ann", "cmd Ann stats", "screen Ann").contains("slot 10: Broken: 0"));
    }

    @Test
    void bundledDefaultsHoldEveryKeyWithItsInitialValueAndFillAMissingFile() throws Exception {
        try (var reader = new InputStreamReader(LoadTest.class.getResourceAsStream("/obnevia.default.json"), StandardCharsets.UTF_8)) {
            // Compares the parsed resource with Gson's tree of a default ObneViaConfig, so a
            // config field missing from the resource, or a differing initial value there, fails
            // this assertion.
            assertEquals(new Gson().toJsonTree(new ObneViaConfig()), JsonParser.parseReader(reader));
        }
        ObneViaConfig created = new ConfigManager("obnevia-fresh").loadOrCreate(ObneViaConfig.class, "fresh.json", "/obnevia.default.json");
        // fresh.json did not exist, so loadOrCreate copied the bundled defaults, whose web port is
        // 8080.
        assertEquals(8080, created.web.port);
        assertTrue(Files.exists(Path.of("config", "obnevia-fresh", "fresh.json")));
    }
}
