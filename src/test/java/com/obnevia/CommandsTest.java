/*
 * Sends input lines through one TestHost shared by the whole class; host.run returns what those
 * lines printed, and the checks look for the screen and error lines that ExampleHost prints.
 * Because the host and its database are shared, each test joins players of its own. Tests that
 * change the config with writeConfig and reload put the default config back before they end, so
 * later tests still find the web server on the first port.
 */
package com.obnevia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.Socket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 10 to 15: the /stats command tree and the screens that it opens, as the client shows them.
 */
class CommandsTest {
    /**
     * Built once in start and used by every test.
     */
    static TestHost host;

    @BeforeAll
    static void start() throws Exception {
        // topListSize 2 keeps the lists short: with three broken blocks, a third entry goes onto a
        // second page.
        host = new TestHost("{\"web\":{\"port\":PORT},\"ui\":{\"topListSize\":2}}");
    }

    @Test
    void statsShowsTotalsTabsPagingAndCloses() throws Exception {
        // Ann breaks four blocks (stone twice, dirt, torch), places one torch and crafts 4 planks,
        // which the checks read as Broken 4, Placed 1 and a planks row of 4.
        String out = host.run("join Ann", "break Ann minecraft:stone", "break Ann minecraft:stone", "break Ann minecraft:dirt",
            "break Ann minecraft:torch", "place Ann minecraft:torch", "craft Ann minecraft:oak_planks 4", "cmd Ann stats", "screen Ann");
        assertTrue(out.contains("slot 10: Broken: 4"), out);
        assertTrue(out.contains("slot 12: Placed: 1"), out);
        assertTrue(out.contains("slot 27: Oak Planks | Value: 4 | minecraft:oak_planks"), out);

        // After a click on slot 47 the list holds broken blocks, most first: Stone 2, then Dirt 1.
        out = host.run("click Ann 47", "screen Ann");
        assertTrue(out.contains("slot 27: Stone | Value: 2"), out);
        assertTrue(out.contains("slot 28: Dirt | Value: 1"), out);
        // The third block, Torch 1, only fits on page 2 when the page size is 2.
        out = host.run("click Ann 53", "screen Ann");
        assertTrue(out.contains("slot 27: Torch | Value: 1") && out.contains("slot 49: Page 2"), out);
        out = host.run("click Ann 53", "click Ann 52", "screen Ann");
        // Next on the last page stays; Sort by name goes back to page 1.
        assertTrue(out.contains("slot 27: Dirt | Value: 1") && out.contains("slot 49: Page 1"), out);

        // Slot 50 closes, so the player has no open handler, field_7512, afterwards.
        host.run("click Ann 50");
        assertNull(host.host.server().method_3760().method_14566("Ann").field_7512);
    }

    @Test
    void statsScreenLabelNamesTheModeChosenOnTheServer() throws Exception {
        // Slots 48 and 51 change the mode; the label is checked by its start only.
        String out = host.run("join Bo", "cmd Bo stats", "click Bo 48", "screen Bo");
        assertTrue(out.contains("text 'Top Placed Blo"), out);
        out = host.run("click Bo 51", "screen Bo");
        assertTrue(out.contains("text 'Top Crafted It"), out);
    }

    @Test
    void statsOfAnotherPlayerNeedsOpLevelTwo() throws Exception {
        host.run("join Cy", "join Di", "break Di minecraft:stone");
        // Without an op level, the form with a player argument does not parse at all.
        assertTrue(host.run("cmd Cy stats Di").contains("[Cy] error: Unknown or incomplete command"));
        String out = host.run("op Cy 2", "cmd Cy stats Di", "screen Cy");
        // Slot 4 names the target player, and slot 10 shows Di's single break.
        assertTrue(out.contains("slot 4: Di") && out.contains("slot 10: Broken: 1"), out);
        assertTrue(host.run("cmd Cy stats Nobody").contains("[Cy] error: No player was found"));
    }

    @Test
    void grantedPermissionNodeOpensAnotherPlayersStats() throws Exception {
        // The permission node opens another player's stats without any op level.
        host.run("join Ed", "join Flo", "grant Ed obnevia.stats.others");
        String out = host.run("cmd Ed stats Flo", "screen Ed");
        assertTrue(out.contains("slot 4: Flo"), out);
    }

    @Test
    void statsTopRanksStoredTotalsAndSwitchesCategory() throws Exception {
        // Both players leave before Ida joins, so the ranking can only come from stored totals: Hu
        // 2 breaks, Gil 1.
        host.run("join Gil", "join Hu", "break Gil minecraft:stone", "break Hu minecraft:stone", "break Hu minecraft:dirt",
            "place Gil minecraft:torch", "leave Gil", "leave Hu", "join Ida");
        String out = host.run("cmd Ida stats top", "screen Ida");
        assertTrue(out.contains("text 'Categories'") && out.contains("text 'Results'"), out);
        assertTrue(out.contains("slot 9: #1 Hu | Blocks Broken: 2"), out);
        assertTrue(out.contains("slot 10: #2 Gil | Blocks Broken: 1"), out);
        // Slot 1 is the second category, Blocks Placed, where Gil's one torch ranks first.
        out = host.run("click Ida 1", "screen Ida");
        assertTrue(out.contains("slot 1: > Blocks Placed") && out.contains("slot 9: #1 Gil | Blocks Placed: 1"), out);
        // Slot 6 is the seventh category, Playtime, and no tick has run, so no results are shown.
        out = host.run("click Ida 6", "screen Ida");
        assertTrue(out.contains("slot 22: No data"), out);
    }

    @Test
    void statsWebSendsTheLinkAndNotes() throws Exception {
        String out = host.run("join Jo", "cmd Jo stats web");
        // With no publicUrl set, the link uses localhost and the configured port.
        assertTrue(out.contains("[Jo] ") && out.contains("http://localhost:" + host.port + "/"), out);

        host.writeConfig("{\"web\":{\"port\":PORT,\"publicUrl\":\"stats.example.org\",\"protectHtml\":true}}");
        out = host.run("op Jo 3", "cmd Jo stats reload", "cmd Jo stats web");
        // With publicUrl and protectHtml set, the link uses that host and the note mentions the
        // X-API-KEY header.
        assertTrue(out.contains("http://stats.example.org/") && out.contains("X-API-KEY"), out);

        host.writeConfig("{\"web\":{\"port\":PORT,\"enabled\":false}}");
        out = host.run("cmd Jo stats reload", "cmd Jo stats web");
        assertTrue(out.contains("web.enabled=false"), out);
        // The default config is restored so that later tests still find the web server enabled on
        // the first port.
        host.writeConfig("{\"web\":{\"port\":PORT}}");
        host.run("cmd Jo stats reload");
    }

    @Test
    void reloadNeedsOpLevelThreeAndMovesOrStopsTheWebServer() throws Exception {
        host.run("join Kit", "op Kit 2");
        // Op level 2 is not enough for reload.
        assertTrue(host.run("cmd Kit stats reload").contains("error"));
        int oldPort = host.port;
        int newPort = TestHost.freePort();
        host.writeConfig("{\"web\":{\"port\":" + newPort + ",\"mode\":\"solo\"}}");
        host.run("op Kit 3", "cmd Kit stats reload");
        // After a reload the web server listens on the new port only.
        assertTrue(listening(newPort));
        assertFalse(listening(oldPort));
        // Solo mode turns leaderboards off, and /stats top with them.
        assertTrue(host.run("cmd Kit stats top").contains("error"));

        host.writeConfig("{\"web\":{\"port\":" + newPort + ",\"enabled\":false}}");
        host.run("cmd Kit stats reload");
        // Disabling the web server stops it from listening.
        assertFalse(listening(newPort));
        host.writeConfig("{\"web\":{\"port\":PORT}}");
        host.run("cmd Kit stats reload");
        // Reloading the default config listens on the first port again.
        assertTrue(listening(oldPort));
    }

    static boolean listening(int port) {
        // A connection that succeeds means something is listening on the port; any IOException
        // means nothing is.
        try (Socket ignored = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
