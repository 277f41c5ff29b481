/*
 * Plain field tree that Gson binds the JSON config into; field names are the JSON keys, and these
 * initial values stay for any key the file lacks.
 */
package com.obnevia.config;

import java.util.ArrayList;
import java.util.List;

public final class ObneViaConfig {
	public Storage storage = new Storage();
	public Tracking tracking = new Tracking();
	public Leaderboard leaderboard = new Leaderboard();
	public Flush flush = new Flush();
	public Web web = new Web();
	public Ui ui = new Ui();

	public static final class Storage {
		public String sqliteFile = "obnevia.db";
	}

	public static final class Tracking {
		public boolean trackBlocksBroken = true;
		public boolean trackBlocksPlaced = true;
		public boolean trackCrafting = true;
		public boolean trackXp = true;
		public boolean trackKills = true;
		public boolean trackDeaths = true;
		public boolean trackPlaytime = true;

		public boolean ignoreCreative = true;
		public List<String> ignoredDimensions = new ArrayList<>();
		public List<String> ignoredBlocks = new ArrayList<>();
	}

	public static final class Leaderboard {
		/**
		 * StatsCommand clamps this to 10..50 for the leaderboard page size.
		 */
		public int size = 10;
		public int cacheSeconds = 30;
	}

	public static final class Flush {
		public int intervalSeconds = 60;
	}

	public static final class Web {
		public boolean enabled = true;
		public String mode = "auto";
		public int port = 8080;
		/**
		 * Left blank, /stats web builds its link from the server host and web.port instead.
		 */
		public String publicUrl = "";
		public String apiKey = "CHANGE_ME";
		public boolean protectHtml = false;
	}

	public static final class Ui {
		/**
		 * StatsCommand raises anything below 1 to 1.
		 */
		public int topListSize = 10;
	}
}
