/*
 * One leaderboard row: player UUID, stored name and stat total.
 */
package com.obnevia.db;

import java.util.UUID;

public record LeaderboardEntry(UUID uuid, String lastKnownName, long value) {

}
