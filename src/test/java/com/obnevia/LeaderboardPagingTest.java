/*
 * Checks that the leaderboard screen splits a ranking of eleven players into pages of ten. It also
 * checks that slot 53 moves forward only while entries remain, that slot 45 moves back, and that
 * clicking slot 50 ends with the viewer's field_7512 null.
 */
package com.obnevia;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The leaderboard screen pages through the stored ranking, leaderboard.size entries a page.
 */
class LeaderboardPagingTest {
    @Test
    void nextActsOnlyWhileMoreEntriesExist() throws Exception {
        TestHost host = new TestHost("{\"web\":{\"port\":PORT},\"leaderboard\":{\"size\":10}}");
        // Player Pi breaks i stones, so P11 ranks first with 11 and P1 comes eleventh with 1.
        for (int i = 1; i <= 11; i++) {
            host.run("join P" + i);
            for (int b = 0; b < i; b++) {
                host.run("break P" + i + " minecraft:stone");
            }
            host.run("leave P" + i);
        }
        host.run("join Viewer");
        String out = host.run("cmd Viewer stats top", "screen Viewer");
        // Ranks fill slots 9 to 18, one to a slot, so page 1 holds #1 to #10 and #11 must wait for
        // page 2.
        assertTrue(out.contains("slot 9: #1 P11 | Blocks Broken: 11") && out.contains("slot 18: #10 P2") && !out.contains("#11"), out);
        out = host.run("click Viewer 53", "screen Viewer");
        assertTrue(out.contains("slot 9: #11 P1 | Blocks Broken: 1") && out.contains("slot 49: Page 2"), out);
        out = host.run("click Viewer 53", "screen Viewer");
        // With no twelfth entry, a second click on slot 53 leaves the screen on page 2.
        assertTrue(out.contains("slot 49: Page 2"), out);
        out = host.run("click Viewer 45", "screen Viewer");
        assertTrue(out.contains("slot 9: #1 P11") && out.contains("slot 49: Page 1"), out);
        host.run("click Viewer 50");
        assertNull(host.host.server().method_3760().method_14566("Viewer").field_7512);
    }
}
