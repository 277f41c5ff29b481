/*
 * Registers the /stats command tree and turns each branch into a reply for the caller: a stats GUI
 * for the caller or a named player, a leaderboard GUI, a website link, or a config reload. Stat
 * lookups go through ObneVia.stats().getSnapshot, and the resulting screen or message is handed to
 * server.execute rather than run on whatever thread completes that future. Sizes and URL parts are
 * read from ObneVia.config() each time a branch runs, so a reload takes effect on the next call
 * without registering again.
 */
package com.obnevia.command;

import com.mojang.brigadier.CommandDispatcher;
import com.obnevia.ObneVia;
import com.obnevia.gui.LeaderboardScreenHandler;
import com.obnevia.gui.LeaderboardStat;
import com.obnevia.gui.ObneViaScreenHandlers;
import com.obnevia.gui.StatsScreenHandler;
import com.obnevia.permissions.PermissionsHelper;
import com.obnevia.stats.StatsSnapshot;

import java.net.URI;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.server.MinecraftServer;

public final class StatsCommand {
	private static final String PERM_VIEW_OTHERS = "obnevia.stats.others";
	private static final String PERM_RELOAD = "obnevia.admin.reload";

	private StatsCommand() {
	}

	public static void register(CommandDispatcher<class_2168> dispatcher) {
		ObneViaScreenHandlers.init();
		dispatcher.register(class_2170.method_9247("stats")
			.executes(ctx -> {
				// The bare command shows the caller's own stats, looked up by the caller's UUID. Run
				// without a player, as from the console, each branch that replies to one fails with
				// the game's "A player is required" error.
				class_3222 player = ctx.getSource().method_9207();
				openStats(ctx.getSource().method_9211(), player, player.method_5667());
				return 1;
			})
			.then(class_2170.method_9247("top")
				.requires(src -> ObneVia.isLeaderboardEnabled(src.method_9211()))
				.executes(ctx -> {
					class_3222 player = ctx.getSource().method_9207();
					MinecraftServer server = ctx.getSource().method_9211();
					openTop(server, player);
					return 1;
				})
			)
			.then(class_2170.method_9247("web")
				.executes(ctx -> {
					class_3222 player = ctx.getSource().method_9207();
					sendWebsiteLink(ctx.getSource().method_9211(), player);
					return 1;
				})
			)
			.then(class_2170.method_9247("reload")
				.requires(src -> PermissionsHelper.has(src, PERM_RELOAD, 3))
				.executes(ctx -> {
					ObneVia.reloadConfig(ctx.getSource().method_9211());
					ctx.getSource().method_9226(() -> class_2561.method_43470("Stats+ reloaded."), true);
					return 1;
				})
			)
			.then(class_2170.method_9244("player", class_2186.method_9305())
				.requires(src -> PermissionsHelper.has(src, PERM_VIEW_OTHERS, 2))
				.executes(ctx -> {
					class_3222 target = class_2186.method_9315(ctx, "player");
					class_3222 viewer = ctx.getSource().method_9207();
					// Only the target's UUID is used, so the snapshot comes from stored stats,
					// while the screen opens for the caller, not the target.
					openStats(ctx.getSource().method_9211(), viewer, target.method_5667());
					return 1;
				})
			)
		);
	}

	private static void openStats(MinecraftServer server, class_3222 viewer, UUID targetUuid) {
		// The reply is queued with server.execute; if the lookup future fails, thenAccept's action
		// never runs and the viewer gets no message at all.
		ObneVia.stats().getSnapshot(targetUuid)
			.thenAccept(snapshot -> server.execute(() -> {
				if (snapshot == null) {
					viewer.method_7353(class_2561.method_43470("No stats found for that player."), false);
					return;
				}
				openStatsGui(viewer, snapshot);
			}));
	}

	private static void openStatsGui(class_3222 viewer, StatsSnapshot snapshot) {
		// Clamped to at least 1: a configured 0 or -3 becomes 1, while 10 passes unchanged.
		int topListSize = Math.max(1, ObneVia.config().ui.topListSize);
		viewer.method_17355(new class_747(
			(syncId, inv, player) -> new StatsScreenHandler(syncId, inv, snapshot, 0, topListSize),
			class_2561.method_43470("Stats+")
		));
	}

	private static void openTop(MinecraftServer server, class_3222 viewer) {
		// Repeats the check that the requires on top already applies, so openTop answers with text
		// instead of opening the GUI when the flag is off.
		if (!ObneVia.isLeaderboardEnabled(server)) {
			viewer.method_7353(class_2561.method_43470("Leaderboard is disabled in solo mode."), false);
			return;
		}
		// Page size stays within 10..50: leaderboard.size 5 gives 10, 80 gives 50, 25 stays 25.
		int pageSize = Math.max(10, Math.min(50, ObneVia.config().leaderboard.size));
		viewer.method_17355(new class_747(
			(syncId, inv, player) -> new LeaderboardScreenHandler(syncId, inv, server, viewer, LeaderboardStat.BLOCKS_BROKEN, 0, pageSize),
			class_2561.method_43470("Stats+ Leaderboard")
		));
	}

	private static void sendWebsiteLink(MinecraftServer server, class_3222 viewer) {
		if (!ObneVia.config().web.enabled) {
			viewer.method_7353(class_2561.method_43470("Stats+ website is disabled (web.enabled=false)."), false);
			return;
		}

		String publicUrl = ObneVia.config().web.publicUrl;
		if (publicUrl == null || publicUrl.isBlank()) {
			int port = ObneVia.config().web.port;
			String host = server.method_3819();
			if (host == null || host.isBlank() || "0.0.0.0".equals(host)) {
				host = "localhost";
			}
			String url = "http://" + host + ":" + port + "/";
			viewer.method_7353(class_2561.method_43470("Stats+ website (server-local): ").method_10852(asLink(url)), false);
			viewer.method_7353(class_2561.method_43470("Set web.publicUrl in obnevia.json to a public domain/IP so players can open it."), false);
		} else {
			String url = normalizeBaseUrl(publicUrl);
			viewer.method_7353(class_2561.method_43470("Stats+ website: ").method_10852(asLink(url)), false);
		}

		if (ObneVia.config().web.protectHtml) {
			viewer.method_7353(class_2561.method_43470("Note: web.protectHtml=true requires an X-API-KEY header."), false);
		}
	}

	private static class_2561 asLink(String url) {
		// URI.create throws IllegalArgumentException for text it cannot parse, such as a publicUrl
		// with spaces inside, so the command throws instead of printing the link.
		URI uri = URI.create(url);
		return class_2561.method_43470(url)
			.method_27694(style -> style.method_10977(class_124.field_1075).method_30938(true).method_10958(new class_2558.class_10608(uri)));
	}

	private static String normalizeBaseUrl(String value) {
		String url = value.trim();
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		return url;
	}
}
