/*
 * Serves a small web site and JSON API on the JDK's built-in HttpServer, reading player stats from
 * the stats service and leaderboards from the SQLite database. start, onConfigReload and stop own
 * the bound server and its eight-thread pool, re-reading the config supplier each time; the
 * leaderboardEnabled flag they set decides whether leaderboard routes, links and API calls exist.
 * Every request enters handle, which checks the method and key, then routes by path prefix to the
 * HTML page builders (all wrapped by page), the API handler or the icon endpoint. Icons come from
 * class path textures, then remote mirrors for ids the game registers, and are kept in iconCache.
 * send and sendBytes write each response and close its exchange.
 */
package com.obnevia.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnevia.config.ObneViaConfig;
import com.obnevia.db.LeaderboardEntry;
import com.obnevia.db.SQLiteDatabase;
import com.obnevia.gui.LeaderboardStat;
import com.obnevia.stats.StatKeys;
import com.obnevia.stats.StatsService;
import com.obnevia.stats.StatsSnapshot;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Handlers run concurrently on pool threads while lifecycle calls come from the caller's thread,
 * which is why lifecycle fields are volatile and the icon cache is concurrent.
 */
public final class WebServer {
	private final SQLiteDatabase database;
	private final StatsService statsService;
	/**
	 * Called again at start, on reload and on every request, so edits to protectHtml and apiKey
	 * take effect without a restart.
	 */
	private final Supplier<ObneViaConfig> configSupplier;

	/**
	 * Shared by all pool threads; turns leaderboard entry lists and stats snapshots into indented
	 * JSON for the /api routes.
	 */
	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * One client serves all icon fetches. The 4 s limit covers only connection setup; fetchBytes
	 * adds a separate 6 s limit per request. The NORMAL policy follows redirects, except from
	 * HTTPS to HTTP.
	 */
	private final HttpClient httpClient = HttpClient.newBuilder()
			.connectTimeout(Duration.ofSeconds(4))
			.followRedirects(HttpClient.Redirect.NORMAL)
			.build();
	/**
	 * Keyed by decoded item or block id, e.g. "minecraft:stone"; an id that no item or block has
	 * is stored only when the class path holds its texture. Nothing in this class removes entries.
	 */
	private final ConcurrentHashMap<String, byte[]> iconCache = new ConcurrentHashMap<>();

	// 1x1 PNG served when no icon could be loaded
	private static final byte[] FALLBACK_ICON_PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAANSURBVBhXY6ioqPgPAAU8Amh8Sk9aAAAAAElFTkSuQmCC"
	);

	/**
	 * server and executor are set together by startServer and cleared together by stop; a null
	 * server means nothing is bound.
	 */
	private volatile HttpServer server;
	private volatile ExecutorService executor;
	private volatile int port;
	private volatile boolean enabled;
	/**
	 * Fixed at start or reload by isLeaderboardEnabled rather than per request, because deciding
	 * it needs the MinecraftServer.
	 */
	private volatile boolean leaderboardEnabled;

	/**
	 * Inlined into every page by page. The class names it styles (card, pill, table, lb-1 to lb-3,
	 * rank r1 to r3, mc-icon) are the ones the HTML builders emit.
	 */
	private static final String CSS = """
:root{--dirt:#3a2b1f;--dirt2:#2b2017;--stone:#c6c6c6;--stone2:#8b8b8b;--text:#111;--muted:#2f2f2f;--line:#000;--hi:rgba(255,255,255,.35);--lo:rgba(0,0,0,.35);--accent:#55ff55;--accent2:#55ffff;--warn:#ff5555;--btn1:#8f8f8f;--btn2:#737373}
*{box-sizing:border-box}
html,body{height:100%}
body{margin:0;font:14px/1.35 ui-monospace,SFMono-Regular,Menlo,Monaco,Consolas,"Liberation Mono","Courier New",monospace;color:var(--text);background-color:var(--dirt);background-image:
	linear-gradient(90deg,rgba(0,0,0,.08) 50%,transparent 50%),
	linear-gradient(rgba(255,255,255,.04) 50%,transparent 50%),
	radial-gradient(900px 540px at 20% 0%,rgba(85,255,255,.14),transparent 55%),
	radial-gradient(900px 540px at 85% 10%,rgba(85,255,85,.12),transparent 55%),
	linear-gradient(180deg,var(--dirt),var(--dirt2));background-size:4px 4px,4px 4px,auto,auto,auto;background-position:0 0,2px 2px,0 0,0 0,0 0}
a{color:inherit;text-decoration:none}
.container{max-width:980px;margin:0 auto;padding:16px}
.top{position:sticky;top:0;background:linear-gradient(180deg,#6d6d6d,#4f4f4f);border-bottom:2px solid var(--line);z-index:10;box-shadow:0 6px 0 rgba(0,0,0,.25)}
.top-inner{display:flex;align-items:center;justify-content:space-between;gap:12px}
.brand{font-weight:900;letter-spacing:.4px;text-transform:uppercase;text-shadow:0 2px 0 rgba(0,0,0,.65);color:#fff}
.brand span{color:var(--accent2)}
.nav{display:flex;gap:10px;flex-wrap:wrap}
.nav a{padding:6px 10px;border:2px solid var(--line);background:linear-gradient(180deg,var(--btn1),var(--btn2));box-shadow:inset 0 2px 0 var(--hi),inset 0 -2px 0 var(--lo);color:#fff;text-shadow:0 2px 0 rgba(0,0,0,.55)}
.nav a:hover{filter:brightness(1.05)}
.hero{display:flex;flex-direction:column;gap:8px;padding:14px;border:2px solid var(--line);background:linear-gradient(180deg,var(--stone),var(--stone2));box-shadow:inset 0 2px 0 var(--hi),inset 0 -2px 0 var(--lo)}
.hero h1{margin:0;font-size:22px}
.hero p{margin:0;color:var(--muted)}
.grid{display:grid;grid-template-columns:repeat(12,1fr);gap:12px;margin-top:14px}
.card{grid-column:span 12;padding:12px;border:2px solid var(--line);background:linear-gradient(180deg,var(--stone),var(--stone2));box-shadow:inset 0 2px 0 var(--hi),inset 0 -2px 0 var(--lo);transition:transform .08s ease,filter .08s ease}
a.card:hover{transform:translateY(-1px);filter:brightness(1.02)}
@media(min-width:860px){.card.half{grid-column:span 6}.card.third{grid-column:span 4}}
.card h2{margin:0 0 8px 0;font-size:16px}
.row{display:flex;gap:10px;flex-wrap:wrap;align-items:center}
.input{flex:1;min-width:220px;padding:8px 10px;border:2px solid var(--line);background:#dedede;color:#111;outline:none;box-shadow:inset 0 2px 0 rgba(255,255,255,.2),inset 0 -2px 0 rgba(0,0,0,.2)}
.input:focus{box-shadow:0 0 0 2px rgba(85,255,255,.35)}
.btn{padding:8px 12px;border:2px solid var(--line);background:linear-gradient(180deg,var(--btn1),var(--btn2));box-shadow:inset 0 2px 0 var(--hi),inset 0 -2px 0 var(--lo);cursor:pointer;color:#fff;text-shadow:0 2px 0 rgba(0,0,0,.55)}
.btn:hover{filter:brightness(1.05)}
.select{min-width:220px;padding:8px 10px;border:2px solid var(--line);background:#dedede;color:#111;outline:none;box-shadow:inset 0 2px 0 rgba(255,255,255,.2),inset 0 -2px 0 rgba(0,0,0,.2)}
.pills{display:flex;gap:8px;flex-wrap:wrap}
.pill{padding:6px 10px;border:2px solid var(--line);background:linear-gradient(180deg,#b7b7b7,#9a9a9a);box-shadow:inset 0 2px 0 var(--hi),inset 0 -2px 0 var(--lo);color:#111}
.pill strong{color:#111}
.table{width:100%;border-collapse:separate;border-spacing:0;border:2px solid var(--line);background:#dedede}
.table th,.table td{padding:8px 10px;border-bottom:2px solid rgba(0,0,0,.25);text-align:left}
.table th{font-size:12px;text-transform:uppercase;letter-spacing:.06em;background:#bdbdbd}
.table th:last-child,.table td:last-child{text-align:right}
.table tr:nth-child(even) td{background:#e3e3e3}
.table tr:hover td{background:#ececec}
.table tr.lb-1 td{background:linear-gradient(180deg,#fff3b0,#e6d27a)}
.table tr.lb-2 td{background:linear-gradient(180deg,#e7e7e7,#cfcfcf)}
.table tr.lb-3 td{background:linear-gradient(180deg,#f0d0b7,#d4a97f)}
.idcell{display:flex;align-items:center;gap:10px}
.mc-icon{width:32px;height:32px;image-rendering:pixelated;flex:0 0 32px}
.rank{display:inline-flex;min-width:26px;justify-content:center;padding:2px 8px;border:2px solid var(--line);background:linear-gradient(180deg,#b7b7b7,#9a9a9a);box-shadow:inset 0 2px 0 var(--hi),inset 0 -2px 0 var(--lo);font-weight:800}
.rank.r1{background:linear-gradient(180deg,#fff3b0,#e6d27a)}
.rank.r2{background:linear-gradient(180deg,#e7e7e7,#cfcfcf)}
.rank.r3{background:linear-gradient(180deg,#f0d0b7,#d4a97f)}
.kv{display:grid;grid-template-columns:1fr auto;gap:8px}
.kv .k{color:var(--muted)}
.kv .v{font-variant-numeric:tabular-nums}
.v{font-variant-numeric:tabular-nums}
code{padding:1px 6px;border:2px solid var(--line);background:#e9e9e9;color:#111}
.list{margin:0;padding-left:18px}
.list li{padding:3px 0}
.muted{color:var(--muted)}
.footer{margin-top:18px;border-top:2px solid rgba(0,0,0,.7);color:#eaeaea;text-shadow:0 2px 0 rgba(0,0,0,.55)}
""";

	/**
	 * Reads enabled and port only, and binds nothing. leaderboardEnabled stays false until start,
	 * since that decision needs a MinecraftServer.
	 */
	public WebServer(SQLiteDatabase database, StatsService statsService, Supplier<ObneViaConfig> configSupplier) {
		this.database = database;
		this.statsService = statsService;
		this.configSupplier = configSupplier;
		this.enabled = configSupplier.get().web.enabled;
		this.port = configSupplier.get().web.port;
	}

	/**
	 * All three flags are refreshed before the enabled check, so a disabled start still leaves
	 * correct state for a later onConfigReload. If the port cannot be bound, the RuntimeException
	 * from startServer propagates to the caller.
	 */
	public void start(MinecraftServer server) {
		ObneViaConfig config = configSupplier.get();
		this.enabled = config.web.enabled;
		this.port = config.web.port;
		this.leaderboardEnabled = isLeaderboardEnabled(config, server);
		if (!enabled) return;
		startServer(port);
	}

	/**
	 * Both fields are cleared before shutdown, so concurrent readers see null rather than a
	 * stopping server. stop(0) gives open exchanges no grace period, and shutdownNow interrupts
	 * the pool threads. A second call finds both fields null and does nothing.
	 */
	public void stop() {
		HttpServer s = this.server;
		this.server = null;
		if (s != null) {
			s.stop(0);
		}

		ExecutorService ex = this.executor;
		this.executor = null;
		if (ex != null) {
			ex.shutdownNow();
		}
	}

	/**
	 * Restarts only when the bound server itself must change: it is not running, it was disabled,
	 * the port differs, or the leaderboard mode flipped. For example, moving from port 8080 to
	 * 8081 restarts it, while changing only apiKey or protectHtml does not, because handle reads
	 * those on each request.
	 */
	public void onConfigReload(MinecraftServer server) {
		ObneViaConfig config = configSupplier.get();
		boolean newEnabled = config.web.enabled;
		boolean newLeaderboardEnabled = isLeaderboardEnabled(config, server);
		int newPort = config.web.port;

		// leaderboardEnabled is also cleared here, so re-enabling later always counts as a change
		// and goes through a restart.
		if (!newEnabled) {
			stop();
			this.enabled = false;
			this.leaderboardEnabled = false;
			return;
		}

		if (this.server == null || !this.enabled || newPort != this.port || newLeaderboardEnabled != this.leaderboardEnabled) {
			stop();
			this.enabled = true;
			this.port = newPort;
			this.leaderboardEnabled = newLeaderboardEnabled;
			startServer(newPort);
		}
	}

	/**
	 * A backlog of 0 asks HttpServer for the system default. Fields are assigned only after both
	 * objects exist and before start(), so a failed create changes no state, and stop can always
	 * find a running server.
	 */
	private void startServer(int port) {
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
			// Daemon threads do not hold the JVM open. The eight threads cap concurrent handlers;
			// this matters because handlers block on join() and on remote icon fetches.
			ExecutorService ex = Executors.newFixedThreadPool(8, r -> {
				Thread t = new Thread(r, "ObneVia-Web");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(ex);
			// A single root context receives every path, and handle does all routing by prefix.
			s.createContext("/", this::handle);
			this.executor = ex;
			this.server = s;
			s.start();
		} catch (IOException e) {
			throw new RuntimeException("Failed to start web server on port " + port, e);
		}
	}

	/**
	 * The order of checks matters. Non-GET requests get 405 first. /icon/ needs no key. /api/
	 * always needs the key. Pages need it only when protectHtml is set. Any exception thrown by a
	 * handler, including a failed join(), becomes a plain 500.
	 */
	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
				send(exchange, 405, "Method Not Allowed", "text/plain");
				return;
			}

			ObneViaConfig cfg = configSupplier.get();
			boolean protectHtml = cfg.web.protectHtml;
			// Read once, so the route checks and the nav links drawn for this request agree even
			// if a reload runs meanwhile.
			boolean allowLeaderboard = this.leaderboardEnabled;

			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			if (path == null) path = "/";

			// Static assets endpoints (no key required)
			if (path.startsWith("/icon/")) {
				handleIcon(exchange, path.substring("/icon/".length()));
				return;
			}

			// API endpoints always require key
			if (path.startsWith("/api/")) {
				// When leaderboards are off, a leaderboard API call gets 404 before the key check,
				// so the response is the same with or without a key.
				if (!allowLeaderboard && path.startsWith("/api/top/")) {
					send(exchange, 404, "Not Found", "text/plain");
					return;
				}
				// checkApiKey rejects every request when no key is configured, so a blank apiKey
				// makes every /api/ call return 401.
				if (!checkApiKey(exchange.getRequestHeaders(), cfg.web.apiKey)) {
					send(exchange, 401, "Unauthorized", "text/plain");
					return;
				}
				handleApi(exchange, path, uri);
				return;
			}

			// HTML
			if (protectHtml) {
				// Same header rule as the API, applied to every page including the home page.
				if (!checkApiKey(exchange.getRequestHeaders(), cfg.web.apiKey)) {
					send(exchange, 401, "Unauthorized", "text/plain");
					return;
				}
			}

			if ("/".equals(path)) {
				handleHome(exchange, allowLeaderboard);
			} else if (!allowLeaderboard && ("/leaderboard".equals(path) || "/leaderboard/".equals(path) || path.startsWith("/leaderboard/"))) {
				send(exchange, 404, "Not Found", "text/plain");
			} else if ("/leaderboard".equals(path) || "/leaderboard/".equals(path)) {
				handleLeaderboardIndex(exchange);
			} else if (path.startsWith("/leaderboard/")) {
				handleLeaderboard(exchange, path.substring("/leaderboard/".length()), uri);
			} else if (path.startsWith("/player/name/")) {
				handlePlayerName(exchange, path.substring("/player/name/".length()));
			} else if (path.startsWith("/player/")) {
				handlePlayer(exchange, path.substring("/player/".length()), allowLeaderboard);
			} else {
				send(exchange, 404, "Not Found", "text/plain");
			}
		} catch (Exception e) {
			send(exchange, 500, "Internal Server Error", "text/plain");
		}
	}

	/**
	 * Wraps a page body in the shared shell: escaped title, inline CSS, nav with a Leaderboards
	 * link only when allowed, footer, and three script helpers used by the home form, icon images
	 * and leaderboard select. contentHtml is appended raw, so callers escape stored or requested
	 * text before passing it in.
	 */
	private static String page(String title, boolean allowLeaderboard, String contentHtml) {
		StringBuilder html = new StringBuilder(4096);
		html.append("<!doctype html><html><head><meta charset=\"utf-8\">");
		html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
		html.append("<title>").append(Html.esc(title)).append("</title>");
		html.append("<style>").append(CSS).append("</style>");
		html.append("</head><body>");

		html.append("<header class=\"top\"><div class=\"container top-inner\">");
		html.append("<a class=\"brand\" href=\"/\"><span>Stats</span>+</a>");
		html.append("<nav class=\"nav\">");
		html.append("<a href=\"/\">Home</a>");
		if (allowLeaderboard) {
			html.append("<a href=\"/leaderboard\">Leaderboards</a>");
		}
		html.append("</nav></div></header>");

		html.append("<main class=\"container\">").append(contentHtml).append("</main>");
		html.append("<footer class=\"footer\"><div class=\"container\">");
		html.append("<span>Stats+ Web</span>");
		html.append("</div></footer>");

		html.append("<script>");
		// Input of 32 to 36 hex or dash characters is treated as a UUID, 32 hex digits getting the
		// dashes that /player/<uuid> parses; anything else goes through the name lookup route.
		html.append("function spGoPlayer(form){var q=form.q.value.trim();if(!q)return false;if(/^[0-9a-fA-F]{32}$/.test(q))q=q.replace(/^(.{8})(.{4})(.{4})(.{4})/,'$1-$2-$3-$4-');var isUuid=/^[0-9a-fA-F-]{32,36}$/.test(q);var path=isUuid?('/player/'+q):('/player/name/'+encodeURIComponent(q));window.location=path;return false;}");
		// On each image load error, moves data-i one step through the pipe-separated data-srcs
		// list that iconHtml writes. The first error loads srcs[0]; once every source has failed,
		// the image is hidden. For example, with 20 sources the 21st error hides it.
		html.append("function spIconFallback(img){try{var srcs=(img.dataset.srcs||'').split('|').filter(Boolean);var i=parseInt(img.dataset.i||'0',10);if(!srcs.length||i>=srcs.length){img.style.display='none';return;}img.dataset.i=String(i+1);img.src=srcs[i];}catch(e){img.style.display='none';}}");
		// Rebuilds the leaderboard URL for the chosen stat, keeping the current limit, or 10 when
		// none is passed.
		html.append("function spLbChangeStat(key,limit){var l=limit||10;window.location='/leaderboard/'+encodeURIComponent(key)+'?limit='+l;}");
		html.append("</script>");
		html.append("</body></html>");
		return html.toString();
	}

	/**
	 * Static landing page. Only its description text and the /api/top pill depend on whether
	 * leaderboards are allowed.
	 */
	private void handleHome(HttpExchange exchange, boolean allowLeaderboard) throws IOException {
		StringBuilder main = new StringBuilder();
		main.append("<section class=\"hero\">");
		main.append("<h1>Stats+</h1>");
		main.append("<p>View player stats and ").append(allowLeaderboard ? "server leaderboards" : "your stats").append(" in a clean web UI.</p>");
		main.append("</section>");
		main.append("<div class=\"grid\">");
		main.append("<section class=\"card half\">");
		main.append("<h2>Open Player</h2>");
		main.append("<form class=\"row\" onsubmit=\"return spGoPlayer(this)\">");
		main.append("<input class=\"input\" name=\"q\" autocomplete=\"off\" placeholder=\"UUID or player name\">");
		main.append("<button class=\"btn\" type=\"submit\">Open</button>");
		main.append("</form>");
		main.append("<p class=\"muted\">Direct links: <span class=\"pill\"><strong>/player/</strong>&lt;uuid&gt;</span> <span class=\"pill\"><strong>/player/name/</strong>&lt;name&gt;</span></p>");
		main.append("</section>");
		main.append("<section class=\"card half\">");
		main.append("<h2>API</h2>");
		main.append("<div class=\"pills\">");
		main.append("<span class=\"pill\"><strong>/api/player/</strong>&lt;uuid&gt;</span>");
		if (allowLeaderboard) {
			main.append("<span class=\"pill\"><strong>/api/top/</strong>&lt;statKey&gt;?limit=10</span>");
		}
		main.append("</div>");
		main.append("<p class=\"muted\">Requires <strong>X-API-KEY</strong> header if enabled in config.</p>");
		main.append("</section>");
		main.append("<section class=\"card\">");
		main.append("<h2>Tracked Stats</h2>");
		main.append("<ul class=\"list\">");
		main.append("<li>Blocks broken</li>");
		main.append("<li>Blocks broken per dimension</li>");
		main.append("<li>Blocks broken below Y=0</li>");
		main.append("<li>Blocks broken while sneaking</li>");
		main.append("<li>Blocks broken without a tool</li>");
		main.append("<li>Blocks broken by tool type</li>");
		main.append("<li>Rare blocks broken</li>");
		main.append("<li>Blocks placed</li>");
		main.append("<li>Items crafted</li>");
		main.append("<li>XP gained</li>");
		main.append("<li>Kills</li>");
		main.append("<li>Deaths</li>");
		main.append("<li>Playtime</li>");
		main.append("</ul>");
		main.append("</section>");
		main.append("</div>");
		send(exchange, 200, page("Stats+", allowLeaderboard, main.toString()), "text/html; charset=utf-8");
	}

	/**
	 * handle routes here only when leaderboards are allowed, which is why page gets a fixed true.
	 * One card is drawn per entry of LeaderboardStat.VALUES, each linking with limit 10.
	 */
	private void handleLeaderboardIndex(HttpExchange exchange) throws IOException {
		StringBuilder main = new StringBuilder();
		main.append("<section class=\"hero\">");
		main.append("<h1>Leaderboards</h1>");
		main.append("<p>Pick a stat to view the top players.</p>");
		main.append("</section>");
		main.append("<div class=\"grid\">");
		for (LeaderboardStat stat : LeaderboardStat.VALUES) {
			main.append("<a class=\"card third\" href=\"/leaderboard/").append(Html.esc(stat.key)).append("?limit=10\">");
			main.append("<h2>").append(Html.esc(stat.label)).append("</h2>");
			main.append("<p class=\"muted\">statKey: <code>").append(Html.esc(stat.key)).append("</code></p>");
			main.append("</a>");
		}
		main.append("</div>");
		send(exchange, 200, page("Leaderboards", true, main.toString()), "text/html; charset=utf-8");
	}

	/**
	 * statKey is taken from the path as is and passed to the database query; a key missing from
	 * LeaderboardStat.VALUES keeps the raw key as its label. join() blocks this pool thread until
	 * the query returns.
	 */
	private void handleLeaderboard(HttpExchange exchange, String statKey, URI uri) throws IOException {
		int limit = parseLimit(uri, 10);
		List<LeaderboardEntry> entries = database.getLeaderboard(statKey, limit).join();

		String label = statKey;
		for (LeaderboardStat stat : LeaderboardStat.VALUES) {
			if (stat.key.equals(statKey)) {
				label = stat.label;
				break;
			}
		}

		String title = "Leaderboard - " + label;
		StringBuilder main = new StringBuilder();
		main.append("<section class=\"hero\">");
		main.append("<h1>").append(Html.esc(title)).append("</h1>");
		main.append("<p class=\"muted\">statKey: <code>").append(Html.esc(statKey)).append("</code></p>");
		main.append("</section>");

		main.append("<div class=\"grid\">");
		main.append("<section class=\"card\">");
		main.append("<div class=\"row\">");
		// limit is an int already clamped to 1..200 by parseLimit, so it goes into the onchange
		// attribute without escaping.
		main.append("<select class=\"select\" onchange=\"spLbChangeStat(this.value,").append(limit).append(")\">");
		for (LeaderboardStat stat : LeaderboardStat.VALUES) {
			main.append("<option value=\"").append(Html.esc(stat.key)).append("\"");
			if (stat.key.equals(statKey)) main.append(" selected");
			main.append(">").append(Html.esc(stat.label)).append("</option>");
		}
		main.append("</select>");
		main.append("<span class=\"pill\"><strong>Limit</strong> ").append(limit).append("</span>");
		main.append("<a class=\"pill\" href=\"/leaderboard/").append(Html.esc(statKey)).append("?limit=10\">10</a>");
		main.append("<a class=\"pill\" href=\"/leaderboard/").append(Html.esc(statKey)).append("?limit=25\">25</a>");
		main.append("<a class=\"pill\" href=\"/leaderboard/").append(Html.esc(statKey)).append("?limit=50\">50</a>");
		main.append("</div>");

		main.append("<table class=\"table\">");
		main.append("<thead><tr><th>#</th><th>Player</th><th>Value</th></tr></thead><tbody>");
		for (int i = 0; i < entries.size(); i++) {
			LeaderboardEntry e = entries.get(i);
			int rank = i + 1;
			// Only the first three rows get the lb-1 to lb-3 row styles. Math.min gives badges r1,
			// r2, then r3 for rank 3 and every later rank; for example, rank 7 gets class r3.
			if (rank <= 3) {
				main.append("<tr class=\"lb-").append(rank).append("\">");
			} else {
				main.append("<tr>");
			}
			main.append("<td><span class=\"rank r").append(Math.min(rank, 3)).append("\">").append(rank).append("</span></td>");
			// The stored player name is escaped. The uuid goes in as its string form to build the
			// /player/ link.
			main.append("<td><a href=\"/player/").append(e.uuid()).append("\">").append(Html.esc(e.lastKnownName())).append("</a></td>");
			main.append("<td>").append(e.value()).append("</td></tr>");
		}
		if (entries.isEmpty()) {
			main.append("<tr><td colspan=\"3\" class=\"muted\">No data yet.</td></tr>");
		}
		main.append("</tbody></table>");
		main.append("</section>");

		main.append("<section class=\"card\">");
		main.append("<h2>More</h2>");
		main.append("<div class=\"pills\">");
		main.append("<a class=\"pill\" href=\"/leaderboard\">All leaderboards</a>");
		main.append("<a class=\"pill\" href=\"/\">Home</a>");
		main.append("</div>");
		main.append("</section>");
		main.append("</div>");

		send(exchange, 200, page(title, true, main.toString()), "text/html; charset=utf-8");
	}

	/**
	 * An unparsable UUID gets 400. A null snapshot from the stats service means an unknown player
	 * and gets 404. The rest renders a totals grid plus top lists, with K/D and playtime formatted
	 * by the helpers below.
	 */
	private void handlePlayer(HttpExchange exchange, String uuidStr, boolean allowLeaderboard) throws IOException {
		UUID uuid;
		try {
			uuid = UUID.fromString(uuidStr);
		} catch (Exception e) {
			send(exchange, 400, "Invalid UUID", "text/plain");
			return;
		}

		StatsSnapshot snapshot = statsService.getSnapshot(uuid).join();
		if (snapshot == null) {
			send(exchange, 404, "Player not found", "text/plain");
			return;
		}

		String playerName = snapshot.lastKnownName();
		StringBuilder main = new StringBuilder();
		main.append("<section class=\"hero\">");
		main.append("<h1>").append(Html.esc(playerName)).append("</h1>");
		main.append("<p class=\"muted\">UUID: <code>").append(snapshot.uuid()).append("</code></p>");
		main.append("</section>");

		main.append("<div class=\"grid\">");
		main.append("<section class=\"card half\"><h2>Totals</h2><div class=\"kv\">");
		main.append("<div class=\"k\">Blocks broken</div><div class=\"v\">").append(snapshot.blocksBrokenTotal()).append("</div>");
		main.append("<div class=\"k\">Broken (Overworld)</div><div class=\"v\">").append(snapshot.total(StatKeys.BLOCKS_BROKEN_OVERWORLD_TOTAL)).append("</div>");
		main.append("<div class=\"k\">Broken (Nether)</div><div class=\"v\">").append(snapshot.total(StatKeys.BLOCKS_BROKEN_NETHER_TOTAL)).append("</div>");
		main.append("<div class=\"k\">Broken (End)</div><div class=\"v\">").append(snapshot.total(StatKeys.BLOCKS_BROKEN_END_TOTAL)).append("</div>");
		main.append("<div class=\"k\">Broken below Y=0</div><div class=\"v\">").append(snapshot.total(StatKeys.BLOCKS_BROKEN_BELOW_Y0_TOTAL)).append("</div>");
		main.append("<div class=\"k\">Broken while sneaking</div><div class=\"v\">").append(snapshot.total(StatKeys.BLOCKS_BROKEN_SNEAKING_TOTAL)).append("</div>");
		main.append("<div class=\"k\">Broken with no tool</div><div class=\"v\">").append(snapshot.total(StatKeys.BLOCKS_BROKEN_NO_TOOL_TOTAL)).append("</div>");
		main.append("<div class=\"k\">Broken with pickaxe</div><div class=\"v\">").append(snapshot.total(StatKeys.BLOCKS_BROKEN_PICKAXE_TOTAL)).append("</div>");
		main.append("<div class=\"k\">Broken with shovel</div><div class=\"v\">").append(snapshot.total(StatKeys.BLOCKS_BROKEN_SHOVEL_TOTAL)).append("</div>");
		main.append("<div class=\"k\">Broken with axe</div><div class=\"v\">").append(snapshot.total(StatKeys.BLOCKS_BROKEN_AXE_TOTAL)).append("</div>");
		main.append("<div class=\"k\">Rare blocks broken</div><div class=\"v\">").append(snapshot.total(StatKeys.RARE_BLOCKS_BROKEN_TOTAL)).append("</div>");
		main.append("<div class=\"k\">Blocks placed</div><div class=\"v\">").append(snapshot.blocksPlacedTotal()).append("</div>");
		main.append("<div class=\"k\">Items crafted</div><div class=\"v\">").append(snapshot.craftedTotal()).append("</div>");
		main.append("<div class=\"k\">XP gained</div><div class=\"v\">").append(snapshot.xpGainedTotal()).append("</div>");
		main.append("<div class=\"k\">Kills</div><div class=\"v\">").append(snapshot.killsTotal()).append("</div>");
		main.append("<div class=\"k\">Deaths</div><div class=\"v\">").append(snapshot.deathsTotal()).append("</div>");
		// kdRatio avoids dividing by zero deaths; for example, 10 kills and 4 deaths show 2.50.
		main.append("<div class=\"k\">K/D</div><div class=\"v\">").append(kdRatio(snapshot.killsTotal(), snapshot.deathsTotal())).append("</div>");
		// The seconds are shown both formatted and raw; for example, 3725 renders as 1:02:05
		// (3725s).
		main.append("<div class=\"k\">Playtime</div><div class=\"v\">").append(formatDurationSeconds(snapshot.playtimeSeconds())).append(" <span class=\"muted\">(").append(snapshot.playtimeSeconds()).append("s)</span></div>");
		main.append("</div></section>");

		main.append("<section class=\"card half\"><h2>Links</h2>");
		main.append("<div class=\"pills\">");
		main.append("<a class=\"pill\" href=\"/\">Home</a>");
		if (allowLeaderboard) {
			main.append("<a class=\"pill\" href=\"/leaderboard\">Leaderboards</a>");
		}
		main.append("</div></section>");

		main.append("<section class=\"card half\"><h2>Broken by Dimension</h2>");
		// appendTopList sorts and trims each map. Dimension keys get no icon because iconHtml
		// skips dimension ids.
		appendTopList(main, snapshot.kvMap(StatKeys.BLOCKS_BROKEN_BY_DIMENSION), 10);
		main.append("</section>");

		main.append("<section class=\"card half\"><h2>Top Broken Blocks</h2>");
		appendTopList(main, snapshot.blocksBrokenByBlock(), 10);
		main.append("</section>");

		main.append("<section class=\"card half\"><h2>Top Placed Blocks</h2>");
		appendTopList(main, snapshot.blocksPlacedByBlock(), 10);
		main.append("</section>");

		main.append("<section class=\"card\"><h2>Top Crafted Items</h2>");
		appendTopList(main, snapshot.craftedByItem(), 15);
		main.append("</section>");

		main.append("</div>");

		send(exchange, 200, page(playerName, allowLeaderboard, main.toString()), "text/html; charset=utf-8");
	}

	/**
	 * Resolves the name to a UUID and answers with a 302 to /player/<uuid>, so handlePlayer does
	 * all rendering. A length of -1 in sendResponseHeaders means no body, so close alone ends the
	 * exchange.
	 */
	private void handlePlayerName(HttpExchange exchange, String nameEncoded) throws IOException {
		// Uses form URL-decoding rules, so a '+' in the segment becomes a space.
		String name = URLDecoder.decode(nameEncoded, StandardCharsets.UTF_8);
		UUID uuid = statsService.resolveNameToUuid(name).join();
		if (uuid == null) {
			send(exchange, 404, "Player not found", "text/plain");
			return;
		}

		Headers headers = exchange.getResponseHeaders();
		headers.set("Location", "/player/" + uuid);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	/**
	 * Reached only after handle's key check. /api/top/ returns the entries as a JSON array and
	 * /api/player/ returns the whole snapshot; error responses stay plain text, not JSON.
	 */
	private void handleApi(HttpExchange exchange, String path, URI uri) throws IOException {
		if (path.startsWith("/api/top/")) {
			String statKey = path.substring("/api/top/".length());
			int limit = parseLimit(uri, 10);
			List<LeaderboardEntry> entries = database.getLeaderboard(statKey, limit).join();
			send(exchange, 200, gson.toJson(entries), "application/json; charset=utf-8");
			return;
		}

		if (path.startsWith("/api/player/")) {
			String uuidStr = path.substring("/api/player/".length());
			UUID uuid;
			try {
				uuid = UUID.fromString(uuidStr);
			} catch (Exception e) {
				send(exchange, 400, "Invalid UUID", "text/plain");
				return;
			}

			StatsSnapshot snapshot = statsService.getSnapshot(uuid).join();
			if (snapshot == null) {
				send(exchange, 404, "Player not found", "text/plain");
				return;
			}

			send(exchange, 200, gson.toJson(snapshot), "application/json; charset=utf-8");
			return;
		}

		send(exchange, 404, "Not Found", "text/plain");
	}

	/**
	 * Sorts by value, highest first, and keeps the first limit entries. For example, {stone=40,
	 * dirt=90, sand=5} with limit 2 gives dirt 90, then stone 40. An empty map prints "No data"
	 * instead of an empty table.
	 */
	private static void appendTopList(StringBuilder html, Map<String, Long> map, int limit) {
		if (map.isEmpty()) {
			html.append("<p class=\"muted\">No data</p>");
			return;
		}

		html.append("<table class=\"table\">");
		html.append("<thead><tr><th>#</th><th>Name</th><th class=\"v\">Value</th></tr></thead><tbody>");
		List<Map.Entry<String, Long>> list = map.entrySet().stream()
				.sorted(Map.Entry.<String, Long>comparingByValue(Comparator.reverseOrder()))
				.limit(limit)
				.toList();
		for (int i = 0; i < list.size(); i++) {
			Map.Entry<String, Long> e = list.get(i);
			String id = e.getKey();
			html.append("<tr><td>").append(i + 1).append("</td><td>");
			html.append("<div class=\"idcell\">");
			String icon = iconHtml(id);
			if (!icon.isEmpty()) html.append(icon);
			html.append("<div>");
			html.append("<div>").append(Html.esc(prettyId(id))).append("</div>");
			html.append("<div class=\"muted\"><code>").append(Html.esc(id)).append("</code></div>");
			html.append("</div></div>");
			html.append("</td><td class=\"v\">").append(e.getValue()).append("</td></tr>");
		}
		html.append("</tbody></table>");
	}

	/**
	 * Builds an img whose src is this server's /icon/ route and whose data-srcs holds the mirror
	 * URLs for the browser-side fallback. Returns an empty string for blank ids, non-minecraft
	 * namespaces and dimension ids. An id with no colon, such as stone, is treated as
	 * minecraft:stone.
	 */
	private static String iconHtml(String id) {
		if (id == null || id.isBlank()) return "";
		int idx = id.indexOf(':');
		String ns = idx >= 0 ? id.substring(0, idx) : "minecraft";
		if (!"minecraft".equals(ns)) return "";

		String path = idx >= 0 ? id.substring(idx + 1) : id;
		if (path.isBlank()) return "";
		if (isDimensionId(path)) return "";
		String srcs = String.join("|", iconSourcesForPath(path));
		// Encoding turns ':' into %3A; handleIcon decodes it back before the lookup.
		String localUrl = "/icon/" + URLEncoder.encode(id, StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder(260);
		out.append("<img class=\"mc-icon\" alt=\"\" loading=\"lazy\" referrerpolicy=\"no-referrer\" src=\"").append(localUrl)
			.append("\" data-srcs=\"").append(srcs).append("\" data-i=\"0\" onerror=\"spIconFallback(this)\">");
		return out.toString();
	}

	/**
	 * Compares only the part after the namespace, so minecraft:overworld, minecraft:the_nether and
	 * minecraft:the_end all match; these appear as keys in the per-dimension map.
	 */
	private static boolean isDimensionId(String path) {
		return "overworld".equals(path) || "the_nether".equals(path) || "the_end".equals(path);
	}

	/**
	 * Every id that passes validation in the minecraft namespace gets a 200 PNG: a class path
	 * texture, a cached or fetched mirror image, or the placeholder. The id is decoded and
	 * trimmed, any .png suffix is dropped, and it must be 1 to 80 characters long.
	 */
	private void handleIcon(HttpExchange exchange, String rawId) throws IOException {
		String id = rawId == null ? "" : URLDecoder.decode(rawId, StandardCharsets.UTF_8).trim();
		// Lets /icon/minecraft:stone.png and /icon/minecraft:stone share one cache entry.
		if (id.endsWith(".png")) id = id.substring(0, id.length() - 4);
		if (id.isBlank() || id.length() > 80) {
			send(exchange, 400, "Bad Request", "text/plain");
			return;
		}

		// The cache lookup comes before the namespace and path checks; this works because every
		// stored key has already passed them.
		byte[] cached = iconCache.get(id);
		if (cached != null) {
			sendBytes(exchange, 200, cached, "image/png");
			return;
		}

		int idx = id.indexOf(':');
		String ns = idx >= 0 ? id.substring(0, idx) : "minecraft";
		if (!"minecraft".equals(ns)) {
			send(exchange, 404, "Not Found", "text/plain");
			return;
		}
		String path = idx >= 0 ? id.substring(idx + 1) : id;
		// Keeps the path a single file name, so the resource names built below stay inside the
		// texture folders.
		if (path.isBlank() || path.contains("/") || path.contains("\\") || path.contains("..")) {
			send(exchange, 400, "Bad Request", "text/plain");
			return;
		}
		if (isDimensionId(path)) {
			send(exchange, 404, "Not Found", "text/plain");
			return;
		}

		// 1) local classpath assets
		List<String> localCandidates = List.of(
				"/assets/minecraft/textures/item/" + path + ".png",
				"/assets/minecraft/textures/block/" + path + ".png",
				"/assets/minecraft/textures/block/" + path + "_side.png",
				"/assets/minecraft/textures/block/" + path + "_top.png",
				"/assets/minecraft/textures/block/" + path + "_front.png",
				"/assets/minecraft/textures/block/" + path + "_bottom.png"
		);
		// The first hit wins, in the listed order: item texture, plain block texture, then the
		// side, top, front and bottom faces. A resource over 250,000 bytes counts as a miss.
		for (String resourcePath : localCandidates) {
			byte[] bytes = readClasspathResource(resourcePath, 250_000);
			if (bytes != null) {
				iconCache.put(id, bytes);
				sendBytes(exchange, 200, bytes, "image/png");
				return;
			}
		}

		// Only an item or block id the game registers goes on to the mirrors and the cache, so any
		// other id costs no fetch and leaves no entry behind.
		class_2960 key = class_2960.method_12829(id);
		if (key == null || !(class_7923.field_41178.method_10250(key) || class_7923.field_41175.method_10250(key))) {
			sendBytes(exchange, 200, FALLBACK_ICON_PNG, "image/png");
			return;
		}

		// 2) public mirrors (best effort)
		List<String> sources = iconSourcesForPath(path);
		// Tries up to 20 URLs one after another. Each miss can block this pool thread for up to
		// the request timeout, so an id missing from every mirror can hold a thread for a long
		// time.
		for (String src : sources) {
			byte[] bytes = fetchBytes(src);
			if (bytes != null) {
				iconCache.put(id, bytes);
				sendBytes(exchange, 200, bytes, "image/png");
				return;
			}
		}
		// Fallback: cache and serve the placeholder PNG.
		iconCache.put(id, FALLBACK_ICON_PNG);
		sendBytes(exchange, 200, FALLBACK_ICON_PNG, "image/png");
	}

	/**
	 * Returns 20 URLs: for each of two mirrors, the item folder and then the block folder, each
	 * with the suffixes "", _side, _top, _front and _bottom. The list order is the server's fetch
	 * order and the browser's fallback order. For oak_log, the first URL ends item/oak_log.png and
	 * the sixth ends block/oak_log.png.
	 */
	private static List<String> iconSourcesForPath(String path) {
		if (path == null || path.isBlank()) return List.of();
		List<String> sources = new ArrayList<>(12);
		String[] blockVariants = new String[]{"", "_side", "_top", "_front", "_bottom"};
		for (String v : blockVariants) {
			sources.add("https://raw.githubusercontent.com/misode/mcmeta/assets-tiny/assets/minecraft/textures/item/" + path + v + ".png");
		}
		for (String v : blockVariants) {
			sources.add("https://raw.githubusercontent.com/misode/mcmeta/assets-tiny/assets/minecraft/textures/block/" + path + v + ".png");
		}
		for (String v : blockVariants) {
			sources.add("https://mcasset.cloud/latest/assets/minecraft/textures/item/" + path + v + ".png");
		}
		for (String v : blockVariants) {
			sources.add("https://mcasset.cloud/latest/assets/minecraft/textures/block/" + path + v + ".png");
		}
		return sources;
	}

	/**
	 * Returns null for a missing resource, an oversized one or any read error, so callers treat
	 * all three as not found.
	 */
	private static byte[] readClasspathResource(String resourcePath, int maxBytes) {
		try (InputStream is = WebServer.class.getResourceAsStream(resourcePath)) {
			if (is == null) return null;
			return readAllBytes(is, maxBytes);
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Returns null as soon as the running total passes maxBytes, so an oversized stream is never
	 * fully buffered; a stream of exactly maxBytes is accepted. The starting buffer is the smaller
	 * of 4096 and maxBytes.
	 */
	private static byte[] readAllBytes(InputStream is, int maxBytes) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.min(4096, maxBytes));
		byte[] buf = new byte[8192];
		int total = 0;
		while (true) {
			int n = is.read(buf);
			if (n < 0) break;
			total += n;
			if (total > maxBytes) return null;
			baos.write(buf, 0, n);
		}
		return baos.toByteArray();
	}

	/**
	 * Accepts only a 200 status, a content type that is blank or contains image/png, a body of 1
	 * to 250,000 bytes, and a valid PNG signature. Anything else, including timeouts and malformed
	 * URLs, yields null, so the caller moves on to the next source.
	 */
	private byte[] fetchBytes(String url) {
		try {
			HttpRequest req = HttpRequest.newBuilder()
					.uri(URI.create(url))
					.timeout(Duration.ofSeconds(6))
					.GET()
					.header("User-Agent", "ObneVia-Web")
					.build();
			HttpResponse<byte[]> res = httpClient.send(req, HttpResponse.BodyHandlers.ofByteArray());
			if (res.statusCode() != 200) return null;
			String ct = res.headers().firstValue("content-type").orElse("");
			if (!ct.isBlank() && !ct.toLowerCase().contains("image/png")) return null;
			byte[] body = res.body();
			if (body == null || body.length == 0 || body.length > 250_000) return null;
			if (looksLikePng(body)) return body;
			return null;
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Matches the fixed eight-byte file signature from the PNG standard. The first byte is masked
	 * because Java bytes are signed, so 0x89 reads as negative.
	 */
	private static boolean looksLikePng(byte[] bytes) {
		if (bytes.length < 8) return false;
		return (bytes[0] & 0xFF) == 0x89
				&& bytes[1] == 'P'
				&& bytes[2] == 'N'
				&& bytes[3] == 'G'
				&& bytes[4] == '\r'
				&& bytes[5] == '\n'
				&& bytes[6] == 0x1A
				&& bytes[7] == '\n';
	}

	/**
	 * Drops the namespace, splits on runs of underscores and upper-cases the first letter of each
	 * word, leaving the other letters as they are. For example, minecraft:oak__log becomes "Oak
	 * Log". A leading underscore produces an empty first part, which is skipped.
	 */
	private static String prettyId(String id) {
		if (id == null || id.isBlank()) return "";
		int idx = id.indexOf(':');
		String path = idx >= 0 ? id.substring(idx + 1) : id;
		String[] parts = path.split("_+");
		StringBuilder sb = new StringBuilder(path.length() + 8);
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i];
			if (p.isEmpty()) continue;
			if (sb.length() > 0) sb.append(' ');
			sb.append(Character.toUpperCase(p.charAt(0)));
			if (p.length() > 1) sb.append(p.substring(1));
		}
		return sb.toString();
	}

	/**
	 * Negative input is clamped to 0. Hours do not wrap at 24; for example, 90061 seconds gives
	 * 25:01:01.
	 */
	private static String formatDurationSeconds(long seconds) {
		if (seconds < 0) seconds = 0;
		long s = seconds % 60;
		long m = (seconds / 60) % 60;
		long h = seconds / 3600;
		return String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s);
	}

	/**
	 * With zero or negative deaths, kills are printed with ".00" instead of dividing; for example,
	 * 7 kills and 0 deaths give 7.00. Otherwise the ratio has two decimals in Locale.ROOT, so 10
	 * kills and 3 deaths give 3.33.
	 */
	private static String kdRatio(long kills, long deaths) {
		if (deaths <= 0) return kills + ".00";
		double ratio = (double) kills / deaths;
		return String.format(Locale.ROOT, "%.2f", ratio);
	}

	/**
	 * Reads the raw query and uses the first limit=value pair, clamping the value to 1..200. For
	 * example, limit=500 gives 200, limit=0 gives 1, and limit=abc gives the fallback. Parts
	 * without '=' are skipped, and values are not URL-decoded.
	 */
	private static int parseLimit(URI uri, int fallback) {
		String q = uri.getRawQuery();
		if (q == null) return fallback;
		for (String part : q.split("&")) {
			int idx = part.indexOf('=');
			if (idx < 0) continue;
			String k = part.substring(0, idx);
			String v = part.substring(idx + 1);
			if ("limit".equals(k)) {
				try {
					return Math.max(1, Math.min(200, Integer.parseInt(v)));
				} catch (Exception ignored) {
					return fallback;
				}
			}
		}
		return fallback;
	}

	/**
	 * Requires an exact, case-sensitive match with the first X-API-KEY value. A null or blank
	 * configured key rejects every request, and a missing header compares as null and fails.
	 */
	private static boolean checkApiKey(Headers headers, String expected) {
		if (expected == null || expected.isBlank()) return false;
		String given = headers.getFirst("X-API-KEY");
		return expected.equals(given);
	}

	/**
	 * After trimming and lower-casing, "solo" turns leaderboards off and "server" turns them on. A
	 * null mode, "auto" or any other value defers to server.method_3816(). A null config or server
	 * gives false.
	 */
	private static boolean isLeaderboardEnabled(ObneViaConfig config, MinecraftServer server) {
		if (config == null || server == null) return false;
		String mode = config.web.mode;
		if (mode == null) mode = "auto";
		mode = mode.trim().toLowerCase();
		return switch (mode) {
			case "solo" -> false;
			case "server" -> true;
			default -> server.method_3816();
		};
	}

	/**
	 * The body is encoded as UTF-8, and its exact byte length is sent as the content length. The
	 * exchange is closed in finally even if the write fails.
	 */
	private static void send(HttpExchange exchange, int code, String body, String contentType) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		Headers headers = exchange.getResponseHeaders();
		headers.set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		} finally {
			exchange.close();
		}
	}

	/**
	 * Writes the given array as is, so an array stored in iconCache is sent directly on every hit
	 * and must not be changed after it is cached.
	 */
	private static void sendBytes(HttpExchange exchange, int code, byte[] bytes, String contentType) throws IOException {
		Headers headers = exchange.getResponseHeaders();
		headers.set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		} finally {
			exchange.close();
		}
	}
}
