package com.obnevia.gui;

import com.obnevia.ObneVia;

import net.minecraft.class_1703;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7699;
import net.minecraft.class_7923;

/**
 * The screen handler types of the mod's two screens. Each is made from its handler's
 * (syncId, playerInventory) constructor, which the client uses.
 */
public final class ObneViaScreenHandlers {
    public static class_3917<StatsScreenHandler> STATS;
    public static class_3917<LeaderboardScreenHandler> LEADERBOARD;

    private ObneViaScreenHandlers() {
    }

    /**
     * Called from both ObneVia.onInitialize and StatsCommand.register; a registry refuses an id
     * twice, so only the first call registers.
     */
    public static void init() {
        if (STATS != null) {
            return;
        }
        STATS = register("stats", StatsScreenHandler::new);
        LEADERBOARD = register("leaderboard", LeaderboardScreenHandler::new);
    }

    private static <T extends class_1703> class_3917<T> register(String name, class_3917.class_3918<T> factory) {
        return class_2378.method_10230(class_7923.field_41187, class_2960.method_60655(ObneVia.MOD_ID, name), new class_3917<>(factory, class_7699.method_45397()));
    }
}
