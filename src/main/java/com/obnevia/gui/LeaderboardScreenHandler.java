/*
 * Serves the leaderboard as a 54-slot read-only grid: slots 0 to 6 are category buttons in
 * LeaderboardStat order, slots 9 to 44 show one page of the selected stat's ranking, and the
 * bottom row holds Prev, the page number, Close and Next. The server constructor stores the
 * viewer, stat and page and calls load, which clears the results, renders, and asks the database
 * for the top entries. The answer returns on the server thread through server.execute and is drawn
 * only if no newer load started in between. Clicks change the stat or the page and call load
 * again; the client constructor leaves server null, so its clicks do nothing.
 */
package com.obnevia.gui;

import com.obnevia.ObneVia;
import com.obnevia.db.LeaderboardEntry;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The /stats top screen: a row of categories, one per LeaderboardStat, four rows of results for
 * the selected one and a footer row of controls.
 */
public final class LeaderboardScreenHandler extends class_1703 {
    /**
     * Six rows of nine; slot indexes run 0 to 53.
     */
    private static final int SIZE = 54;
    private static final int FIRST_RESULT_SLOT = 9;
    /**
     * Slots 9 to 44, four rows of nine; pageSize is clamped to this.
     */
    private static final int RESULT_SLOTS = 36;
    /**
     * Bottom row: Prev 45, page label 49, Close 50, Next 53.
     */
    private static final int PREV_SLOT = 45;
    private static final int PAGE_SLOT = 49;
    private static final int CLOSE_SLOT = 50;
    private static final int NEXT_SLOT = 53;

    /**
     * Holds every stack the screen shows; the slots read from it by index.
     */
    private final class_1277 display = new class_1277(SIZE);

    /**
     * Null on the client, which is how method_7593 tells the two sides apart.
     */
    private MinecraftServer server;
    private class_3222 viewer;
    private LeaderboardStat stat;
    /**
     * Zero-based; the label shows page + 1.
     */
    private int page;
    private int pageSize;
    /**
     * The entries of every page up to this one plus one more, so Next knows whether more exist.
     * Null until the query for the current page has answered.
     */
    private List<LeaderboardEntry> entries;
    /**
     * Raised by each load; an answer is drawn only if this still equals the value its load took.
     */
    private int request;

    public LeaderboardScreenHandler(int syncId, class_1661 playerInventory) {
        super(ObneViaScreenHandlers.LEADERBOARD, syncId);
        // Client state: no server, nothing rendered, clicks ignored.
        addSlots();
    }

    public LeaderboardScreenHandler(int syncId, class_1661 playerInventory, MinecraftServer server, class_3222 viewer, LeaderboardStat stat, int page, int pageSize) {
        super(ObneViaScreenHandlers.LEADERBOARD, syncId);
        this.server = server;
        this.viewer = viewer;
        this.stat = stat;
        // A negative page starts at 0.
        this.page = Math.max(0, page);
        // At most one page fills the result rows.
        this.pageSize = Math.max(1, Math.min(RESULT_SLOTS, pageSize));
        addSlots();
        // Starts the first query at once; until it answers, entries is null and no results are
        // drawn.
        load();
    }

    private void addSlots() {
        // Slot x is 8 + 18·col and y is 18 + 18·row, so slot 22 sits in row 2, column 4.
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                // As in StatsScreenHandler, the clicked slot index equals the display index.
                method_7621(new StatsScreenHandler.ReadOnlySlot(display, row * 9 + col, 8 + col * 18, 18 + row * 18));
            }
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Shift-clicks move nothing.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Only field_7790 clicks on the server act; other action types are ignored.
        if (server == null || actionType != class_1713.field_7790) {
            return;
        }
        // Slots 0 to 6 pick a category and go back to page 0; slots 7 and 8 are filler.
        if (slotIndex >= 0 && slotIndex < LeaderboardStat.VALUES.size()) {
            stat = LeaderboardStat.VALUES.get(slotIndex);
            page = 0;
            load();
        } else if (slotIndex == PREV_SLOT && page > 0) {
            page--;
            load();
        } else if (slotIndex == NEXT_SLOT && hasNextPage()) {
            page++;
            load();
        } else if (slotIndex == CLOSE_SLOT) {
            viewer.method_7346();
        }
    }

    private boolean hasNextPage() {
        // With pageSize 2 on page 0, load asked for 3 entries; if 3 came back, 3 > 2 and Next
        // works.
        return entries != null && entries.size() > (page + 1) * pageSize;
    }

    /**
     * Queries off the server thread and renders through server.execute. An answer for a stat or
     * page that has since been left is dropped.
     */
    private void load() {
        // The counter goes up before the query starts, so an older query that answers later finds
        // a mismatch.
        int current = ++request;
        entries = null;
        // Draws categories and controls at once, with empty result rows while the query runs.
        render();
        // The limit covers every page so far plus one: page 1 with pageSize 2 asks for 5.
        ObneVia.db().getLeaderboard(stat.key, (page + 1) * pageSize + 1)
            .thenAccept(result -> server.execute(() -> {
                if (current == request) {
                    entries = result;
                    render();
                }
            }));
    }

    private void render() {
        class_1799 filler = GuiIcons.filler(new class_1799(class_1802.field_8871));
        class_1799 headerFiller = GuiIcons.filler(new class_1799(class_1802.field_8157));
        for (int i = 0; i < SIZE; i++) {
            // The top and bottom rows get one filler and the four result rows another; the loops
            // below overwrite what they need.
            display.method_5447(i, i < 9 || i >= PREV_SLOT ? headerFiller : filler);
        }

        for (int i = 0; i < LeaderboardStat.VALUES.size(); i++) {
            LeaderboardStat s = LeaderboardStat.VALUES.get(i);
            boolean selected = s == stat;
            display.method_5447(i, GuiIcons.tooltip(
                GuiIcons.named(new class_1799(s.icon), class_2561.method_43470((selected ? "> " : "") + s.label).method_27692(selected ? class_124.field_1075 : class_124.field_1080)),
                class_2561.method_43470(selected ? "Selected" : "Click to view").method_27692(class_124.field_1063)
            ));
        }

        if (entries != null) {
            int start = page * pageSize;
            // Rows are taken from the cumulative list: page 1 with pageSize 2 reads indexes 2 and
            // 3 into slots 9 and 10, ranked #3 and #4.
            for (int i = start; i < Math.min(entries.size(), start + pageSize); i++) {
                LeaderboardEntry e = entries.get(i);
                display.method_5447(FIRST_RESULT_SLOT + i - start, GuiIcons.tooltip(
                    GuiIcons.named(GuiIcons.makePlayerHead(e.uuid(), e.lastKnownName()), class_2561.method_43470("#" + (i + 1) + " " + e.lastKnownName()).method_27692(class_124.field_1054)),
                    class_2561.method_43470(stat.label + ": " + e.value()).method_27692(class_124.field_1080)
                ));
            }
            // Also true when the list is empty, so a stat with no rows shows "No data" in slot 22,
            // a middle result slot.
            if (entries.size() <= start) {
                display.method_5447(22, GuiIcons.named(new class_1799(class_1802.field_8407), class_2561.method_43470("No data").method_27692(class_124.field_1080)));
            }
        }

        // Prev and Next are always drawn; their colour tells whether a click will move.
        display.method_5447(PREV_SLOT, GuiIcons.named(new class_1799(class_1802.field_8107), class_2561.method_43470("Prev").method_27692(page > 0 ? class_124.field_1080 : class_124.field_1063)));
        display.method_5447(NEXT_SLOT, GuiIcons.named(new class_1799(class_1802.field_8107), class_2561.method_43470("Next").method_27692(hasNextPage() ? class_124.field_1080 : class_124.field_1063)));
        display.method_5447(PAGE_SLOT, GuiIcons.named(new class_1799(class_1802.field_8895), class_2561.method_43470("Page " + (page + 1)).method_27692(class_124.field_1063)));
        display.method_5447(CLOSE_SLOT, GuiIcons.named(new class_1799(class_1802.field_8077), class_2561.method_43470("Close").method_27692(class_124.field_1061)));
    }
}
