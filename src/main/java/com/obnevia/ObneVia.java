/*
 * Loads the config on initialize, registers the screen handlers, and builds one SQLiteDatabase,
 * one StatsService and one WebServer, all kept in static fields. Server start starts them in that
 * order and server stopping stops them in reverse, while join, disconnect, block-break, kill and
 * end-of-tick events are forwarded to the stats service. The static accessors and
 * isLeaderboardEnabled let other code read this shared state, and reloadConfig replaces the config
 * and notifies each component.
 */
package com.obnevia;

import com.obnevia.command.StatsCommand;
import com.obnevia.config.ConfigManager;
import com.obnevia.config.ObneViaConfig;
import com.obnevia.db.SQLiteDatabase;
import com.obnevia.gui.ObneViaScreenHandlers;
import com.obnevia.stats.StatsService;
import com.obnevia.web.WebServer;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ObneVia implements ModInitializer {

    public static final String MOD_ID = "obnevia";

    /**
     * Reassigned by reloadConfig, so callers should fetch it through config() each time rather
     * than keep the object.
     */
    private static ObneViaConfig config;
    private static ConfigManager configManager;

    private static SQLiteDatabase database;
    private static StatsService statsService;
    private static WebServer webServer;

    @Override
    public void onInitialize() {
        configManager = new ConfigManager(MOD_ID);
        config = configManager.loadOrCreate(ObneViaConfig.class, "obnevia.json", "/obnevia.default.json");

        ObneViaScreenHandlers.init();

        // The cache duration is passed here as a plain number rather than through the supplier,
        // which is why reloadConfig pushes it again with setLeaderboardCacheSeconds.
        database = new SQLiteDatabase(resolveDbPath(), config.leaderboard.cacheSeconds);
        // The service and the web server take the ObneVia::config supplier rather than the
        // object, so they see the config swapped in by reloadConfig().
        statsService = new StatsService(database, ObneVia::config);
        webServer = new WebServer(database, statsService, ObneVia::config);

        registerEvents();
        registerCommands();
    }

    /**
     * Needs config loaded first; a sqliteFile of "stats.db" resolves to <config
     * dir>/obnevia/stats.db.
     */
    private static Path resolveDbPath() {
        return configManager.getConfigDir().resolve("obnevia").resolve(config.storage.sqliteFile);
    }

    private void registerEvents() {
        // The database starts first because both other components were built around it.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            database.start();
            statsService.start(server);
            webServer.start(server);
        });

        // Reverse of the start order: the web server goes first, and the database is stopped only
        // after stopAndFlush has run.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            webServer.stop();
            statsService.stopAndFlush();
            database.stop();
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> statsService.onDisconnect(handler.method_32311()));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> statsService.onJoin(handler.method_32311()));

        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // The event supplies general player and world types; only a class_3222 player in a
            // class_3218 world is counted, and anything else is ignored.
            if (player instanceof class_3222 serverPlayer && world instanceof class_3218 serverWorld) {
                statsService.onBlockBroken(serverPlayer, serverWorld, pos, state);
            }
        });

        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((world, entity, killedEntity, damageSource) -> {
            // Kills by any entity that is not a class_3222 are ignored.
            if (entity instanceof class_3222 serverPlayer) {
                statsService.onKill(serverPlayer);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> statsService.onServerTick(server));
    }

    private void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            StatsCommand.register(dispatcher);
        });
    }

    public static StatsService stats() {
        return statsService;
    }

    public static SQLiteDatabase db() {
        return database;
    }

    public static ObneViaConfig config() {
        return config;
    }

    public static boolean isLeaderboardEnabled(MinecraftServer server) {
        // Before onInitialize has set config, or with no server, the leaderboard counts as
        // disabled.
        if (server == null || config == null) return false;
        // A null mode counts as "auto"; otherwise spaces and case are dropped, so " Server "
        // becomes "server" and returns true. "solo" returns false, and "auto" or any unknown value
        // falls through to server.method_3816().
        String mode = config.web.mode == null ? "auto" : config.web.mode.trim().toLowerCase();
        return switch (mode) {
            case "server" -> true;
            case "solo" -> false;
            default -> server.method_3816();
        };
    }

    public static void reloadConfig(MinecraftServer server) {
        // The new config is assigned before the onConfigReload calls, so anything they read
        // through config() already sees the new values.
        config = configManager.loadOrCreate(ObneViaConfig.class, "obnevia.json", "/obnevia.default.json");
        database.setLeaderboardCacheSeconds(config.leaderboard.cacheSeconds);
        statsService.onConfigReload(server);
        webServer.onConfigReload(server);
    }
}
