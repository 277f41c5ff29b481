package com.obnevia.gui;

import com.obnevia.stats.StatKeys;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

/**
 * The stats that leaderboards rank: one per main total, keyed by its StatKeys string. The icons
 * are the ones StatsScreenHandler shows for the same totals.
 */
public enum LeaderboardStat {
    BLOCKS_BROKEN(StatKeys.BLOCKS_BROKEN_TOTAL, "Blocks Broken", class_1802.field_8403),
    BLOCKS_PLACED(StatKeys.BLOCKS_PLACED_TOTAL, "Blocks Placed", class_1802.field_8270),
    ITEMS_CRAFTED(StatKeys.CRAFTED_TOTAL, "Items Crafted", class_1802.field_8465),
    XP_GAINED(StatKeys.XP_GAINED_TOTAL, "XP Gained", class_1802.field_8287),
    KILLS(StatKeys.KILLS_TOTAL, "Kills", class_1802.field_8371),
    DEATHS(StatKeys.DEATHS_TOTAL, "Deaths", class_1802.field_8398),
    PLAYTIME(StatKeys.PLAYTIME_SECONDS, "Playtime (s)", class_1802.field_8557);

    public static final List<LeaderboardStat> VALUES = List.of(values());

    public final String key;
    public final String label;
    public final class_1792 icon;

    LeaderboardStat(String key, String label, class_1792 icon) {
        this.key = key;
        this.label = label;
        this.icon = icon;
    }
}
