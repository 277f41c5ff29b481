/*
 * Binds each screen-handler type from ObneViaScreenHandlers to the screen class that draws it, by
 * passing the screen constructors to class_3929.method_17542.
 */
package com.obnevia.client;

import com.obnevia.client.gui.LeaderboardScreen;
import com.obnevia.client.gui.StatsScreen;
import com.obnevia.gui.ObneViaScreenHandlers;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3929;

@Environment(EnvType.CLIENT)
public final class ObneViaClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Both handler types come from ObneViaScreenHandlers, whose init() runs in the common
        // initializer.
        class_3929.method_17542(ObneViaScreenHandlers.STATS, StatsScreen::new);
        // Both screens declare a (handler, inventory, title) constructor, which is the shape these
        // method references must match.
        class_3929.method_17542(ObneViaScreenHandlers.LEADERBOARD, LeaderboardScreen::new);
    }
}
