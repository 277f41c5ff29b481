/*
 * Shows one player's stats snapshot as a six-row, nine-column menu of icon stacks that nobody can
 * take or insert. The top half holds fixed totals and breakdown cards, and the two rows from slot
 * 27 hold a paged top list of crafted, broken or placed entries, sortable by value or by name.
 * Each accepted click in method_7593 changes listMode, sortMode or page and then calls render,
 * which rebuilds every slot of the display inventory from the snapshot. render picks the map
 * through activeMap, orders and slices it with top, and turns keys into icons through registry
 * lookups. listMode is also registered as one synced property, so a handler built without a
 * snapshot still learns the current mode.
 */
package com.obnevia.gui;

import com.obnevia.stats.StatKeys;
import com.obnevia.stats.StatsSnapshot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3913;
import net.minecraft.class_7923;

public final class StatsScreenHandler extends class_1703 {
    /**
     * Six rows of nine, matching the loop in addSlots and the clearing loops in render.
     */
    private static final int SIZE = 54;
    /**
     * Prev and Next are the first and last slots of the bottom row, 45 to 53, which render paints
     * as the footer.
     */
    private static final int PREV_SLOT = 45;
    private static final int NEXT_SLOT = 53;
    private static final int TAB_CRAFTED_SLOT = 46;
    private static final int TAB_BROKEN_SLOT = 47;
    private static final int TAB_PLACED_SLOT = 48;
    private static final int CLOSE_SLOT = 50;
    private static final int MODE_SLOT = 51;
    private static final int SORT_SLOT = 52;
    /**
     * Last slot of the second stats row; it shows the current list mode, and clicking it cycles
     * the mode like MODE_SLOT does.
     */
    private static final int LIST_INFO_SLOT = 26;

    /**
     * Backing inventory for all 54 slots; render writes every index on each call, so nothing
     * stored here survives a redraw.
     */
    private final class_1277 display = new class_1277(SIZE);

    /**
     * Stays null in the snapshot-less constructor; method_7593 and render then return at once, so
     * that handler never draws or reacts.
     */
    private StatsSnapshot snapshot;
    /**
     * Zero-based page index; the footer shows page + 1, and every mode or sort change resets it to
     * 0.
     */
    private int page;
    /**
     * Requested entries per page; render and hasNextPage clamp it to 1..18 because the list has
     * only two rows.
     */
    private int topListSize = 10;
    private int listMode; // 0=crafted,1=broken,2=placed
    private int sortMode; // 0=value,1=name
    // Synced to the client's handler, whose StatsScreen draws its mode label from getListMode().
    private final class_3913 properties = new class_3913() {
        // The delegate holds a single value, so the index is ignored and listMode is returned for
        // any index.
        @Override
        public int method_17390(int index) {
            return listMode;
        }

        @Override
        public void method_17391(int index, int value) {
            listMode = value;
        }

        // One property, matching the single listMode value above.
        @Override
        public int method_17389() {
            return 1;
        }
    };

    /**
     * Snapshot-less constructor: slots and the synced property are registered, but render is not
     * called and clicks are ignored.
     */
    public StatsScreenHandler(int syncId, class_1661 playerInventory) {
        super(ObneViaScreenHandlers.STATS, syncId);
        // Empty state: no snapshot, nothing rendered.
        addSlots();
        method_17360(properties);
    }

    /**
     * Snapshot constructor: page is clamped to at least 0 and topListSize to at least 1 before the
     * first render, so a negative page or zero size cannot reach the slicing in top.
     */
    public StatsScreenHandler(int syncId, class_1661 playerInventory, StatsSnapshot snapshot, int page, int topListSize) {
        super(ObneViaScreenHandlers.STATS, syncId);
        this.snapshot = snapshot;
        this.page = Math.max(0, page);
        this.topListSize = Math.max(1, topListSize);
        addSlots();
        method_17360(properties);
        render();
    }

    /**
     * Slots are added in row-major order and no others are added, so a clicked slot index equals
     * the display index that render writes. For example, index 50 is row 5, column 5, placed at x
     * = 8 + 5*18 = 98, y = 18 + 5*18 = 108.
     */
    private void addSlots() {
        int x0 = 8;
        int y0 = 18;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                int index = row * 9 + col;
                method_7621(new ReadOnlySlot(display, index, x0 + col * 18, y0 + row * 18));
            }
        }
    }

    /**
     * Shift-clicks return an empty stack, so no stack ever moves between slots.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    /**
     * No distance or state check: the menu stays open until closed.
     */
    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    /**
     * Handles clicks without calling the superclass, so the default move and swap behaviour never
     * runs. Checks go in order: no snapshot, wrong action type, then each control slot; clicks on
     * any other slot do nothing. Each mode or sort change resets page to 0, because the new list
     * may be shorter than the page the viewer was on.
     */
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (snapshot == null) {
            return;
        }

        // Only handle pickup actions.
        if (actionType != class_1713.field_7790) {
            return;
        }

        // Only a server-side player is closed here; on any other player the click is consumed and
        // nothing happens.
        if (slotIndex == CLOSE_SLOT) {
            if (player instanceof class_3222 sp) {
                sp.method_7346();
            }
            return;
        }

        // Clicking the list info icon also cycles modes.
        if (slotIndex == MODE_SLOT || slotIndex == LIST_INFO_SLOT) {
            // Cycles 0 → 1 → 2 → 0; for example, mode 2 gives (2 + 1) % 3 = 0.
            listMode = (listMode + 1) % 3;
            page = 0;
            render();
            return;
        }

        if (slotIndex == SORT_SLOT) {
            // Toggles between 0 (value) and 1 (name).
            sortMode = (sortMode + 1) % 2;
            page = 0;
            render();
            return;
        }

        if (slotIndex == TAB_CRAFTED_SLOT) {
            listMode = 0;
            page = 0;
            render();
            return;
        }
        if (slotIndex == TAB_BROKEN_SLOT) {
            listMode = 1;
            page = 0;
            render();
            return;
        }
        if (slotIndex == TAB_PLACED_SLOT) {
            listMode = 2;
            page = 0;
            render();
            return;
        }

        // Prev on page 0 and Next on the last page fall through and are ignored, so page never
        // goes below 0 or past the data.
        if (slotIndex == PREV_SLOT && page > 0) {
            page--;
            render();
            return;
        }
        if (slotIndex == NEXT_SLOT && hasNextPage()) {
            page++;
            render();
        }
    }

    /**
     * Uses the same clamped page size as render. For example, with 25 entries and topListSize 10:
     * page 1 starts at 10, and 25 > 20, so true; page 2 starts at 20, and 25 > 30 is false.
     */
    private boolean hasNextPage() {
        if (snapshot == null) {
            return false;
        }
        int pageSize = Math.max(1, Math.min(18, topListSize));
        int start = page * pageSize;
        return activeMap().size() > start + pageSize;
    }

    /**
     * Rebuilds the whole display in layers, where later writes overwrite earlier ones. The order
     * is background, header, stat cards, the list, then footer controls, and the cards and
     * controls must come after the fillers to stay visible.
     */
    private void render() {
        if (snapshot == null) {
            return;
        }

        for (int i = 0; i < SIZE; i++) {
            display.method_5447(i, class_1799.field_8037);
        }

        class_1799 filler = GuiIcons.filler(new class_1799(class_1802.field_8871));
        class_1799 headerFiller = GuiIcons.filler(new class_1799(class_1802.field_8157));

        // Row-based background: header and footer rows use a different pane.
        for (int i = 0; i < SIZE; i++) {
            display.method_5447(i, filler);
        }
        // Row 0 (slots 0 to 8) and the footer row (45 to 53) get the header pane; the slots
        // written next replace some of them.
        for (int i = 0; i < 9; i++) {
            display.method_5447(i, headerFiller);
        }
        for (int i = PREV_SLOT; i < SIZE; i++) {
            display.method_5447(i, headerFiller);
        }

        // Header: player head + name label (never raw UUID).
        display.method_5447(4, GuiIcons.named(
            GuiIcons.makePlayerHead(snapshot.uuid(), snapshot.lastKnownName()),
            class_2561.method_43470(snapshot.lastKnownName()).method_27692(class_124.field_1075)
        ));

        // Header labels.
        display.method_5447(0, GuiIcons.named(new class_1799(class_1802.field_8529), class_2561.method_43470("Totals").method_27692(class_124.field_1054)));
        display.method_5447(1, GuiIcons.named(new class_1799(class_1802.field_8371), class_2561.method_43470("Combat").method_27692(class_124.field_1061)));
        display.method_5447(8, GuiIcons.named(new class_1799(class_1802.field_8106), class_2561.method_43470("Top List").method_27692(class_124.field_1075)));

        // Row 1: core stats
        display.method_5447(10, GuiIcons.named(new class_1799(class_1802.field_8403), class_2561.method_43470("Broken: " + snapshot.blocksBrokenTotal()).method_27692(class_124.field_1065)));
        display.method_5447(12, GuiIcons.named(new class_1799(class_1802.field_8270), class_2561.method_43470("Placed: " + snapshot.blocksPlacedTotal()).method_27692(class_124.field_1075)));
        display.method_5447(14, GuiIcons.named(new class_1799(class_1802.field_8465), class_2561.method_43470("Crafted: " + snapshot.craftedTotal()).method_27692(class_124.field_1060)));
        display.method_5447(16, GuiIcons.named(new class_1799(class_1802.field_8287), class_2561.method_43470("XP: " + snapshot.xpGainedTotal()).method_27692(class_124.field_1054)));

        // Row 1/2 extra cards (Broken Detail)
        display.method_5447(11, blocksBrokenDimensionCard());
        // Cards in row 1 alternate with the totals at 10, 12, 14 and 16; this card fills slot 13,
        // between the totals.
        display.method_5447(13, GuiIcons.named(new class_1799(class_1802.field_28866), class_2561.method_43470("Below Y0: " + snapshot.total(StatKeys.BLOCKS_BROKEN_BELOW_Y0_TOTAL)).method_27692(class_124.field_1062)));
        display.method_5447(15, GuiIcons.named(new class_1799(class_1802.field_8370), class_2561.method_43470("Sneaking: " + snapshot.total(StatKeys.BLOCKS_BROKEN_SNEAKING_TOTAL)).method_27692(class_124.field_1054)));
        display.method_5447(17, GuiIcons.named(new class_1799(class_1802.field_8145), class_2561.method_43470("No Tool: " + snapshot.total(StatKeys.BLOCKS_BROKEN_NO_TOOL_TOTAL)).method_27692(class_124.field_1080)));
        display.method_5447(18, GuiIcons.named(new class_1799(class_1802.field_22019), class_2561.method_43470("Rare Broken: " + snapshot.total(StatKeys.RARE_BLOCKS_BROKEN_TOTAL)).method_27692(class_124.field_1076)));
        display.method_5447(20, GuiIcons.named(new class_1799(class_1802.field_8403), class_2561.method_43470("Pickaxe: " + snapshot.total(StatKeys.BLOCKS_BROKEN_PICKAXE_TOTAL)).method_27692(class_124.field_1065)));
        display.method_5447(22, GuiIcons.named(new class_1799(class_1802.field_8699), class_2561.method_43470("Shovel: " + snapshot.total(StatKeys.BLOCKS_BROKEN_SHOVEL_TOTAL)).method_27692(class_124.field_1065)));
        display.method_5447(24, GuiIcons.named(new class_1799(class_1802.field_8475), class_2561.method_43470("Axe: " + snapshot.total(StatKeys.BLOCKS_BROKEN_AXE_TOTAL)).method_27692(class_124.field_1065)));

        // Row 2 stats
        display.method_5447(19, GuiIcons.named(new class_1799(class_1802.field_8398), class_2561.method_43470("Deaths: " + snapshot.deathsTotal()).method_27692(class_124.field_1079)));
        display.method_5447(21, GuiIcons.named(new class_1799(class_1802.field_8371), class_2561.method_43470("Kills: " + snapshot.killsTotal()).method_27692(class_124.field_1061)));
        // K/D text comes from kdRatio, which handles zero deaths without dividing.
        display.method_5447(23, GuiIcons.named(new class_1799(class_1802.field_8407), class_2561.method_43470("K/D: " + kdRatio(snapshot.killsTotal(), snapshot.deathsTotal())).method_27692(class_124.field_1080)));
        display.method_5447(25, GuiIcons.named(new class_1799(class_1802.field_8557), class_2561.method_43470("Playtime: " + formatDurationSeconds(snapshot.playtimeSeconds())).method_27692(class_124.field_1075)));

        // Row 2 extra: list mode indicator
        display.method_5447(LIST_INFO_SLOT, GuiIcons.named(
            listIcon(listMode),
            class_2561.method_43470("Top " + listLabel(listMode)).method_27692(listColor(listMode))
        ));

        // Dynamic top list (up to two rows starting at slot 27).
        int pageSize = Math.max(1, Math.min(18, topListSize));
        int start = page * pageSize;
        Map<String, Long> map = activeMap();
        // top sorts a copy of the map and returns only this page's slice, so the loop below never
        // has more than 18 entries.
        List<Map.Entry<String, Long>> entries = top(map, pageSize, start, sortMode);
        for (int i = 0; i < entries.size(); i++) {
            var e = entries.get(i);
            class_1799 base = iconForKey(listMode, e.getKey());
            // The display name reuses the base icon's own name, recolored for the mode; the
            // tooltip adds the count and the raw key.
            class_1799 icon = GuiIcons.tooltip(
                GuiIcons.named(base, base.method_7964().method_27661().method_27692(listColor(listMode))),
                class_2561.method_43470("Value: " + e.getValue()).method_27692(class_124.field_1080),
                class_2561.method_43470(e.getKey()).method_27692(class_124.field_1063)
            );
            int row = i / 9;
            int col = i % 9;
            // For example, entry i = 10 gives row 1, column 1, so slot 27 + 9 + 1 = 37.
            int slot = 27 + row * 9 + col;
            display.method_5447(slot, icon);
        }

        // Also shown when page is past the data, since top then returns an empty slice.
        if (entries.isEmpty()) {
            display.method_5447(31, GuiIcons.named(
                new class_1799(class_1802.field_8407),
                class_2561.method_43470("No data").method_27692(class_124.field_1080)
            ));
        }

        // Footer controls
        display.method_5447(PREV_SLOT, GuiIcons.named(new class_1799(class_1802.field_8107), class_2561.method_43470("Prev").method_27692(page > 0 ? class_124.field_1080 : class_124.field_1063)));
        display.method_5447(NEXT_SLOT, GuiIcons.named(new class_1799(class_1802.field_8107), class_2561.method_43470("Next").method_27692(hasNextPage() ? class_124.field_1080 : class_124.field_1063)));
        display.method_5447(TAB_CRAFTED_SLOT, GuiIcons.tooltip(
            GuiIcons.named(new class_1799(class_1802.field_8465), class_2561.method_43470("Crafted").method_27692(listMode == 0 ? class_124.field_1075 : class_124.field_1063)),
            class_2561.method_43470("Click to view top crafted items").method_27692(class_124.field_1080)
        ));
        display.method_5447(TAB_BROKEN_SLOT, GuiIcons.tooltip(
            GuiIcons.named(new class_1799(class_1802.field_8403), class_2561.method_43470("Broken").method_27692(listMode == 1 ? class_124.field_1075 : class_124.field_1063)),
            class_2561.method_43470("Click to view top broken blocks").method_27692(class_124.field_1080)
        ));
        display.method_5447(TAB_PLACED_SLOT, GuiIcons.tooltip(
            GuiIcons.named(new class_1799(class_1802.field_8270), class_2561.method_43470("Placed").method_27692(listMode == 2 ? class_124.field_1075 : class_124.field_1063)),
            class_2561.method_43470("Click to view top placed blocks").method_27692(class_124.field_1080)
        ));
        // Slot 49 sits between the close button and the mode control and is display only; clicks
        // on it fall through the handler.
        display.method_5447(49, GuiIcons.named(new class_1799(class_1802.field_8895), class_2561.method_43470("Page " + (page + 1)).method_27692(class_124.field_1063)));
        display.method_5447(MODE_SLOT, GuiIcons.tooltip(
            GuiIcons.named(listIcon(listMode), class_2561.method_43470("Mode: " + listLabel(listMode)).method_27692(listColor(listMode))),
            class_2561.method_43470("Click to cycle").method_27692(class_124.field_1080)
        ));
        display.method_5447(SORT_SLOT, GuiIcons.tooltip(
            GuiIcons.named(new class_1799(class_1802.field_8857), class_2561.method_43470("Sort: " + sortLabel(sortMode)).method_27692(class_124.field_1068)),
            class_2561.method_43470("Click to toggle").method_27692(class_124.field_1080)
        ));
        display.method_5447(CLOSE_SLOT, GuiIcons.tooltip(
            GuiIcons.named(new class_1799(class_1802.field_8077), class_2561.method_43470("Close").method_27692(class_124.field_1061)),
            class_2561.method_43470("Click to close").method_27692(class_124.field_1080)
        ));
    }

    public int getListMode() {
        return listMode;
    }

    /**
     * Mode 0 and any unexpected mode both use the crafted map; callers check snapshot for null
     * first.
     */
    private Map<String, Long> activeMap() {
        return switch (listMode) {
            case 1 -> snapshot.blocksBrokenByBlock();
            case 2 -> snapshot.blocksPlacedByBlock();
            default -> snapshot.craftedByItem();
        };
    }

    /**
     * Uses the same mode mapping as listLabel and listIcon, with crafted as the default, so the
     * tab, mode control and list entries stay consistent.
     */
    private static class_124 listColor(int listMode) {
        return switch (listMode) {
            case 1 -> class_124.field_1054;
            case 2 -> class_124.field_1075;
            default -> class_124.field_1060;
        };
    }

    private static String listLabel(int listMode) {
        return switch (listMode) {
            case 1 -> "Broken";
            case 2 -> "Placed";
            default -> "Crafted";
        };
    }

    private static class_1799 listIcon(int listMode) {
        return switch (listMode) {
            case 1 -> new class_1799(class_1802.field_8403);
            case 2 -> new class_1799(class_1802.field_8270);
            default -> new class_1799(class_1802.field_8465);
        };
    }

    /**
     * Crafted keys are looked up as item ids, and broken and placed keys as block ids.
     */
    private static class_1799 iconForKey(int listMode, String key) {
        if (listMode == 0) {
            return iconForItemId(key);
        }
        return iconForBlockId(key);
    }

    private static String sortLabel(int sortMode) {
        return switch (sortMode) {
            case 1 -> "Name";
            default -> "Value";
        };
    }

    /**
     * Zero or negative deaths avoid the division: "0.00" when there are no kills, an infinity sign
     * otherwise. Locale.ROOT keeps a dot separator; for example, 7 kills and 2 deaths give "3.50".
     */
    private static String kdRatio(long kills, long deaths) {
        if (deaths <= 0) {
            return kills <= 0 ? "0.00" : "\u221e";
        }
        double ratio = (double) kills / deaths;
        return String.format(Locale.ROOT, "%.2f", ratio);
    }

    /**
     * Builds a tooltip card with the three fixed dimension totals, then up to three other
     * dimensions from the key-value map. These are ordered by count, highest first, with ties
     * broken by key, and their names are shortened by prettyId.
     */
    private class_1799 blocksBrokenDimensionCard() {
        long overworld = snapshot.total(StatKeys.BLOCKS_BROKEN_OVERWORLD_TOTAL);
        long nether = snapshot.total(StatKeys.BLOCKS_BROKEN_NETHER_TOTAL);
        long end = snapshot.total(StatKeys.BLOCKS_BROKEN_END_TOTAL);

        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470("Overworld: " + overworld).method_27692(class_124.field_1080));
        lines.add(class_2561.method_43470("Nether: " + nether).method_27692(class_124.field_1080));
        lines.add(class_2561.method_43470("End: " + end).method_27692(class_124.field_1080));

        Map<String, Long> map = snapshot.kvMap(StatKeys.BLOCKS_BROKEN_BY_DIMENSION);
        if (!map.isEmpty()) {
            List<Map.Entry<String, Long>> extra = map.entrySet().stream()
                .filter(e -> {
                    String k = e.getKey();
                    return !"minecraft:overworld".equals(k)
                        && !"minecraft:the_nether".equals(k)
                        && !"minecraft:the_end".equals(k);
                })
                .sorted(Map.Entry.<String, Long>comparingByValue(Comparator.reverseOrder()).thenComparing(Map.Entry::getKey))
                .limit(3)
                .toList();

            for (var e : extra) {
                lines.add(class_2561.method_43470(prettyId(e.getKey()) + ": " + e.getValue()).method_27692(class_124.field_1063));
            }
        }

        class_1799 base = GuiIcons.named(new class_1799(class_1802.field_8251), class_2561.method_43470("Broken by Dim").method_27692(class_124.field_1065));
        return GuiIcons.tooltip(base, lines.toArray(class_2561[]::new));
    }

    /**
     * Null gives "" and an unparseable id is returned as is. Ids in the minecraft namespace lose
     * the prefix, for example "minecraft:stone" becomes "stone", and other namespaces keep theirs.
     */
    private static String prettyId(String id) {
        if (id == null) {
            return "";
        }
        class_2960 parsed = class_2960.method_12829(id);
        if (parsed == null) {
            return id;
        }
        if ("minecraft".equals(parsed.method_12836())) {
            return parsed.method_12832();
        }
        return parsed.method_12836() + ":" + parsed.method_12832();
    }

    /**
     * Negative input is clamped to 0, so it shows "0s". For example, 3725 gives h = 1, m = 125 /
     * 60 = 2, sec = 5, so "1h 2m 5s"; zero minutes still print when there are hours, as in "1h 0m
     * 5s".
     */
    private static String formatDurationSeconds(long seconds) {
        long s = Math.max(0L, seconds);
        long h = s / 3600L;
        long m = (s % 3600L) / 60L;
        long sec = s % 60L;
        if (h > 0) {
            return h + "h " + m + "m " + sec + "s";
        }
        if (m > 0) {
            return m + "m " + sec + "s";
        }
        return sec + "s";
    }

    /**
     * Copies the entries so the snapshot map is left as it is, sorts the copy, then returns the
     * range [offset, offset + limit) with both ends clamped to the size. For example, 5 entries
     * with offset 4 and limit 18 give one entry, and offset 20 gives an empty list. Value sort is
     * count descending with ties broken by key. Name sort uses sortKey, then count, then the full
     * key, so the same path under different namespaces still gets a fixed order.
     */
    private static List<Map.Entry<String, Long>> top(Map<String, Long> map, int limit, int offset, int sortMode) {
        if (map.isEmpty()) {
            return List.of();
        }

        List<Map.Entry<String, Long>> list = new ArrayList<>(map.entrySet());
        if (sortMode == 1) {
            list.sort(Comparator.<Map.Entry<String, Long>, String>comparing(e -> sortKey(e.getKey()))
                .thenComparing(Map.Entry.<String, Long>comparingByValue(Comparator.reverseOrder()))
                .thenComparing(Map.Entry.comparingByKey()));
        } else {
            list.sort(Map.Entry.<String, Long>comparingByValue(Comparator.reverseOrder()).thenComparing(Map.Entry.comparingByKey()));
        }

        int from = Math.min(offset, list.size());
        int to = Math.min(from + limit, list.size());
        return list.subList(from, to);
    }

    /**
     * Only the lowercased path counts, so "minecraft:Stone" and "other:stone" share the key
     * "stone"; null gives "" and sorts first.
     */
    private static String sortKey(String id) {
        if (id == null) {
            return "";
        }
        class_2960 parsed = class_2960.method_12829(id);
        String key = parsed == null ? id : parsed.method_12832();
        return key.toLowerCase(Locale.ROOT);
    }

    /**
     * Returns the same fallback stack when the id doesn't parse, isn't in the block registry, or
     * the block's item is field_8162; otherwise it returns a stack of the block's item.
     */
    private static class_1799 iconForBlockId(String blockId) {
        class_2960 id = class_2960.method_12829(blockId);
        if (id == null) {
            return new class_1799(class_1802.field_20391);
        }
        if (!class_7923.field_41175.method_10250(id)) {
            return new class_1799(class_1802.field_20391);
        }
        class_2248 block = class_7923.field_41175.method_63535(id);
        class_1792 item = block.method_8389();
        if (item == class_1802.field_8162) {
            return new class_1799(class_1802.field_20391);
        }
        return new class_1799(item);
    }

    /**
     * Same checks as iconForBlockId, but against the item registry and with its own fallback
     * stack.
     */
    private static class_1799 iconForItemId(String itemId) {
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) {
            return new class_1799(class_1802.field_8407);
        }
        if (!class_7923.field_41178.method_10250(id)) {
            return new class_1799(class_1802.field_8407);
        }
        class_1792 item = class_7923.field_41178.method_63535(id);
        if (item == class_1802.field_8162) {
            return new class_1799(class_1802.field_8407);
        }
        return new class_1799(item);
    }

    /**
     * Refuses both inserting and taking for every stack and player, so even a click path that
     * reached the slot could not change the displayed icons.
     */
    static final class ReadOnlySlot extends class_1735 {
        ReadOnlySlot(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            return false;
        }

        @Override
        public boolean method_7674(class_1657 playerEntity) {
            return false;
        }
    }
}
