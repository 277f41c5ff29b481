/*
 * Sends gameplay lines through one shared TestHost and reads the counters back: live gives the
 * in-memory snapshot and stored gives what was written to the database. The config flushes every
 * second and ignores the_end and dirt, which the skip test relies on. killWhileLoading holds a
 * write lock from a second connection while a player leaves, rejoins and acts, so that the checks
 * can see how counts made before the stored stats have loaded are merged and written. Each test
 * joins its own players, because counts persist across tests.
 */
package com.obnevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnevia.stats.StatsService;
import com.obnevia.stats.StatsSnapshot;

import java.sql.Connection;
import java.util.function.Consumer;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 3 to 9: what players do is counted, merged with what is stored and written back. Each test
 * uses its own players.
 */
class GameplayTest {
    /**
     * Built once in start and shared by every test.
     */
    static TestHost host;

    @BeforeAll
    static void start() throws Exception {
        // A one-second flush lets 20 ticks write counters without a leave; the ignored dimension
        // and block drive the skip test.
        host = new TestHost("{\"web\":{\"port\":PORT},\"flush\":{\"intervalSeconds\":1},"
            + "\"tracking\":{\"ignoredDimensions\":[\"minecraft:the_end\"],\"ignoredBlocks\":[\"minecraft:dirt\"]}}");
    }

    /**
     * The player leaves, joins again and kills once, then does more, all while the stored stats
     * cannot load yet.
     */
    static void killWhileLoading(String name, Consumer<class_3222> more) throws Exception {
        StatsService stats = ObneVia.stats();
        // A fresh player object for the same offline UUID, not the one the host's join line made.
        class_3222 player = new class_3222(host.host.server(), TestHost.uuid(name), name);
        // The lock is released when the try block ends, after more has run, so the stored stats
        // can only load after that.
        try (Connection other = TestHost.holdWriteLock("obnevia.db")) {
            stats.onDisconnect(player);
            stats.onJoin(player);
            stats.onKill(player);
            more.accept(player);
        }
    }

    @Test
    void joinMergesStoredStatsAndLeaveWritesEverything() throws Exception {
        host.run("join Ann", "break Ann minecraft:stone", "leave Ann");
        // The leave wrote the single break.
        assertEquals(1, TestHost.stored("Ann").blocksBrokenTotal());

        host.run("join Ann", "break Ann minecraft:stone", "kill Ann");
        // After rejoining, the stored 1 plus the new break gives 2.
        assertEquals(2, TestHost.live("Ann").blocksBrokenTotal());
        assertEquals(2, TestHost.live("Ann").blocksBrokenByBlock().get("minecraft:stone"));

        // A leave before the stored stats have loaded writes them together with the session's.
        killWhileLoading("Ann", ann -> ObneVia.stats().onDisconnect(ann));
        // One kill written by the earlier leave plus the kill made while loading gives 2.
        assertEquals(2, TestHost.stored("Ann").killsTotal());
    }

    @Test
    void blockBreaksAreCountedByBlockDimensionDepthSneakAndTool() throws Exception {
        // Five breaks: diamond ore at y -5 while sneaking with a pickaxe, stone in the nether with
        // a shovel, planks with an axe, ancient debris in custom:mine with a torch, and stone with
        // an empty hand.
        host.run("join Bea", "hold Bea minecraft:iron_pickaxe", "sneak Bea on",
            "break Bea minecraft:diamond_ore minecraft:overworld -5",
            "sneak Bea off", "hold Bea minecraft:iron_shovel", "break Bea minecraft:stone minecraft:the_nether",
            "hold Bea minecraft:iron_axe", "break Bea minecraft:oak_planks",
            "hold Bea minecraft:torch", "break Bea minecraft:ancient_debris custom:mine",
            "hold Bea empty", "break Bea minecraft:stone");
        StatsSnapshot s = TestHost.live("Bea");
        assertEquals(5, s.blocksBrokenTotal());
        // Diamond ore, planks and the last stone were all broken in the overworld: 3.
        assertEquals(3, s.total("blocks_broken_overworld_total"));
        assertEquals(1, s.total("blocks_broken_nether_total"));
        assertEquals(1, s.kvMap("blocks_broken_by_dimension").get("custom:mine"));
        assertEquals(1, s.total("blocks_broken_below_y0_total"));
        assertEquals(1, s.total("blocks_broken_sneaking_total"));
        assertEquals(1, s.total("blocks_broken_pickaxe_total"));
        assertEquals(1, s.total("blocks_broken_shovel_total"));
        assertEquals(1, s.total("blocks_broken_axe_total"));
        // A held item outside the three tool tags is neither a tool nor no tool.
        assertEquals(1, s.total("blocks_broken_no_tool_total"));
        // The diamond ore and the ancient debris.
        assertEquals(2, s.total("rare_blocks_broken_total"));
    }

    @Test
    void creativeIgnoredDimensionsAndIgnoredBlocksAreSkipped() throws Exception {
        // Stone in the_end and dirt are ignored, and once creative is on, every later action
        // counts nothing.
        host.run("join Cid", "break Cid minecraft:stone minecraft:the_end", "break Cid minecraft:dirt",
            "creative Cid on", "break Cid minecraft:stone", "place Cid minecraft:torch", "craft Cid minecraft:torch 4", "xp Cid 3");
        StatsSnapshot s = TestHost.live("Cid");
        assertEquals(0, s.blocksBrokenTotal() + s.blocksPlacedTotal() + s.craftedTotal() + s.xpGainedTotal());
    }

    @Test
    void placedBlocksAreCounted() throws Exception {
        host.run("join Dan", "place Dan minecraft:torch", "place Dan minecraft:oak_planks");
        assertEquals(2, TestHost.live("Dan").blocksPlacedTotal());
        assertEquals(1, TestHost.live("Dan").blocksPlacedByBlock().get("minecraft:torch"));
    }

    @Test
    void craftedStacksAreCountedWhole() throws Exception {
        host.run("join Eve", "craft Eve minecraft:oak_planks 4");
        // A stack of 4 counts 4, not one craft.
        assertEquals(4, TestHost.live("Eve").craftedTotal());
        assertEquals(4, TestHost.live("Eve").craftedByItem().get("minecraft:oak_planks"));
    }

    @Test
    void pickedUpXpIsCountedAndStillGiven() throws Exception {
        String out = host.run("join Fay", "xp Fay 7", "xp Fay 5");
        // 7 + 5 = 12 both in the counter and in the player's experience.
        assertTrue(out.contains("[Fay] experience: 12"), out);
        assertEquals(12, TestHost.live("Fay").xpGainedTotal());
    }

    @Test
    void killsAndDeathsAreCounted() throws Exception {
        host.run("join Gus", "kill Gus", "kill Gus", "die Gus");
        assertEquals(2, TestHost.live("Gus").killsTotal());
        assertEquals(1, TestHost.live("Gus").deathsTotal());
    }

    @Test
    void ticksAddPlaytimeAndFlushDirtyCounters() throws Exception {
        host.run("join Hal", "break Hal minecraft:stone", "kill Hal", "kill Hal", "tick 20");
        // 20 ticks make 1 second of playtime.
        assertEquals(1, TestHost.live("Hal").playtimeSeconds());
        // flush.intervalSeconds is 1, so 20 ticks wrote the counters without a leave.
        assertEquals(1, TestHost.stored("Hal").blocksBrokenTotal());

        // A flush while the stored stats are still loading writes no session counts over them.
        killWhileLoading("Hal", hal -> {
            // Twenty ticks, so the one-second flush fires while the lock is still held.
            for (int i = 0; i < 20; i++) {
                ObneVia.stats().onServerTick(host.host.server());
            }
        });
        // Still the 2 kills written before; the kill made while loading was not written over them.
        assertEquals(2, TestHost.stored("Hal").killsTotal());
        // Live holds the 2 stored kills plus the one made while loading: 3.
        assertEquals(3, TestHost.live("Hal").killsTotal());
    }
}
