/*
 * Defines the string constants PlayerStats uses as counter keys, which are also the keys of stored
 * snapshots fed to mergeLoadedSnapshot; changing a value sends new counts to a key separate from
 * those already stored.
 */
package com.obnevia.stats;

/**
 * StatKeys
 *
 * Stat key strings shared across the mod.
 */
public final class StatKeys {
	public static final String BLOCKS_BROKEN_TOTAL = "blocks_broken_total";
	public static final String BLOCKS_BROKEN_BY_BLOCK = "blocks_broken_by_block";
	public static final String BLOCKS_BROKEN_BY_DIMENSION = "blocks_broken_by_dimension";

	// Per-dimension break counters.
	public static final String BLOCKS_BROKEN_OVERWORLD_TOTAL = "blocks_broken_overworld_total";
	public static final String BLOCKS_BROKEN_NETHER_TOTAL = "blocks_broken_nether_total";
	public static final String BLOCKS_BROKEN_END_TOTAL = "blocks_broken_end_total";

	public static final String BLOCKS_BROKEN_BELOW_Y0_TOTAL = "blocks_broken_below_y0_total";
	public static final String BLOCKS_BROKEN_SNEAKING_TOTAL = "blocks_broken_sneaking_total";
	public static final String BLOCKS_BROKEN_NO_TOOL_TOTAL = "blocks_broken_no_tool_total";

	// Tool category counters.
	public static final String BLOCKS_BROKEN_PICKAXE_TOTAL = "blocks_broken_pickaxe_total";
	public static final String BLOCKS_BROKEN_SHOVEL_TOTAL = "blocks_broken_shovel_total";
	public static final String BLOCKS_BROKEN_AXE_TOTAL = "blocks_broken_axe_total";

	// Rare blocks are stored as a total counter.
	public static final String RARE_BLOCKS_BROKEN_TOTAL = "rare_blocks_broken_total";
	/**
	 * Each call to incrementBlocksPlaced adds 1 to this total and 1 under the block id in
	 * BLOCKS_PLACED_BY_BLOCK.
	 */
	public static final String BLOCKS_PLACED_TOTAL = "blocks_placed_total";
	public static final String BLOCKS_PLACED_BY_BLOCK = "blocks_placed_by_block";

	/**
	 * incrementCrafted adds the passed amount, so a stack of 4 adds 4 here and 4 under its item
	 * id.
	 */
	public static final String CRAFTED_TOTAL = "crafted_total";
	public static final String CRAFTED_BY_ITEM = "crafted_by_item";

	public static final String XP_GAINED_TOTAL = "xp_gained_total";

	public static final String KILLS_TOTAL = "kills_total";
	public static final String DEATHS_TOTAL = "deaths_total";

	/**
	 * A flat total counted in seconds that, unlike the others, has no _total suffix;
	 * addPlaytimeSeconds adds to it.
	 */
	public static final String PLAYTIME_SECONDS = "playtime_seconds";

	private StatKeys() {
	}
}
