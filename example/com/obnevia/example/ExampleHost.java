/*
 * main builds the host, loads the entrypoints before start so that their listeners are registered
 * when start fires command registration and server-started, then passes each input line to run,
 * and finally fires server-stopping. run picks its action from the first word and its player from
 * the second. The players and worlds maps keep one object per name and per dimension from one line
 * to the next. After an acting line, settle waits on the database and drains the server's task
 * queue, so output from asynchronous answers is printed before the next line is read. printScreen
 * rebuilds the client's copy of the open handler to print what the player would see.
 */
package com.obnevia.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obnevia.ObneVia;
import com.obnevia.mixin.BlockItemPlaceMixin;
import com.obnevia.mixin.CraftingResultSlotMixin;
import com.obnevia.mixin.ExperienceOrbEntityMixin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Does the host's part for the mod, on the stand-ins in stubs/: loads the entrypoints named in
 * fabric.mod.json as Fabric Loader does, then plays a dedicated server whose players act on the
 * lines read from standard input, until "stop" or the end of the input. Mixins cannot be woven
 * here, so each mixin handler is called as its woven target method would call it.
 */
public final class ExampleHost {
	/**
	 * All host output goes here, and the server built in the constructor is given the same stream.
	 */
	private final PrintStream out;
	private final MinecraftServer server;
	/**
	 * Filled by the command-registration listeners in start; the cmd verb executes against it.
	 */
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	/**
	 * Keyed by the name exactly as typed after join, and emptied again by leave.
	 */
	private final Map<String, class_3222> players = new HashMap<>();
	/**
	 * Keyed by dimension id string and filled lazily by world, so every line naming the same
	 * dimension gets the same object.
	 */
	private final Map<String, class_3218> worlds = new HashMap<>();

	public ExampleHost(PrintStream out) {
		this.out = out;
		this.server = new MinecraftServer(true, "", out);
	}

	/**
	 * Entrypoints must load before start, or the registration and server-started events would fire
	 * with no listeners.
	 */
	public static void main(String[] args) throws Exception {
		ExampleHost host = new ExampleHost(System.out);
		host.loadEntrypoints();
		host.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		// The stop check uses the trimmed line and is case-sensitive, unlike the verbs in run,
		// which are lowercased.
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				host.run(line);
			} catch (NoSuchElementException e) {
				host.out.println(e.getMessage());
			} catch (Exception e) {
				// A mistyped line must not end the host: the web server's thread would keep it alive.
				host.out.println("Failed: " + line.trim() + ": " + e);
			}
		}
		// Reached on end of input as well as on stop, so server-stopping always fires once.
		host.stop();
	}

	public MinecraftServer server() {
		return server;
	}

	/**
	 * Creates each class listed under entrypoints.main and then entrypoints.client through its
	 * no-argument constructor and calls its initializer, in file order; a missing fabric.mod.json
	 * resource or a missing main or client array fails with an exception.
	 */
	public void loadEntrypoints() throws Exception {
		// The game registers its blocks and items before it loads any mod.
		class_1802.field_8162.method_8389();
		JsonObject entrypoints;
		try (var reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
		}
		for (JsonElement name : entrypoints.getAsJsonArray("main")) {
			((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
		}
		for (JsonElement name : entrypoints.getAsJsonArray("client")) {
			((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
		}
	}

	/**
	 * A server builds its commands, then reports itself started.
	 */
	public void start() {
		// Listeners add their commands to dispatcher here; the second argument is null, so a
		// listener that reads it gets null.
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_2170.class_5364.field_25420);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		out.println("Server started");
	}

	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
		out.println("Server stopped");
	}

	/**
	 * Runs one input line; see the README for the list.
	 */
	public void run(String line) throws Exception {
		// Trimming first means a blank line splits to a single empty word, which the next check
		// skips.
		String[] w = line.trim().split("\\s+");
		if (w[0].isEmpty() || w[0].startsWith("#")) {
			return;
		}
		String verb = w[0].toLowerCase();
		// "tick N" fires N end-of-tick events, for example "tick 20" fires twenty; a missing or
		// non-numeric N throws and is reported by main.
		if (verb.equals("tick")) {
			for (int i = 0; i < Integer.parseInt(w[1]); i++) {
				ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
			}
			// One settle after all the ticks, not one per tick.
			settle();
			return;
		}
		// Every other verb needs a joined player named by the second word; a one-word line looks
		// up "" and gets null, so it ends at "No such player".
		class_3222 player = verb.equals("join") ? join(w[1]) : players.get(w.length > 1 ? w[1] : "");
		if (player == null) {
			out.println("No such player: " + line);
			return;
		}
		switch (verb) {
			// The player was already made by join on the line above.
			case "join" -> { }
			case "leave" -> {
				// DISCONNECT fires while the player is still in the server's list; only then is it
				// removed from the list and from the map.
				ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
				server.method_3760().method_14571().remove(player);
				players.remove(w[1]);
			}
			// opLevel becomes the permission level that the cmd verb passes when it executes a
			// command.
			case "op" -> player.opLevel = Integer.parseInt(w[2]);
			// Only the word "on" turns it on; any other word turns it off.
			case "creative" -> player.method_31549().field_7477 = w[2].equals("on");
			case "sneak" -> player.method_5660(w[2].equals("on"));
			// "empty" puts class_1799.field_8037 in the hand; any other word must be a registered
			// item id, or entry throws.
			case "hold" -> player.method_6122(class_1268.field_5808, w[2].equals("empty") ? class_1799.field_8037 : new class_1799(entry(class_7923.field_41178, "item", w[2])));
			case "grant" -> Permissions.grant(player.method_5667(), w[2]);
			case "break" -> {
				// Defaults: dimension minecraft:overworld and y 64, with x and z always 0; "break
				// Bea minecraft:diamond_ore minecraft:overworld -5" breaks at (0, -5, 0).
				class_3218 world = world(w.length > 3 ? w[3] : "minecraft:overworld");
				class_2338 pos = new class_2338(0, w.length > 4 ? Integer.parseInt(w[4]) : 64, 0);
				PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, entry(class_7923.field_41175, "block", w[2]).method_9564(), null);
			}
			case "place" -> {
				// Always at (0, 65, 0) with face class_2350.field_11036; the optional third word
				// picks the dimension.
				class_1750 context = new class_1750(world(w.length > 3 ? w[3] : "minecraft:overworld"), player, new class_2338(0, 65, 0), class_2350.field_11036);
				// An id whose item is not a class_1747 throws ClassCastException, which main
				// prints as Failed.
				class_1747 item = (class_1747) entry(class_7923.field_41178, "item", w[2]);
				// method_7712 really runs first, and its result is the return value held in cir,
				// so the handler receives what its target returned.
				CallbackInfoReturnable<?> cir = new CallbackInfoReturnable<>("method_7712", false, item.method_7712(context));
				// The empty anonymous subclass gives the handler a receiver; handler makes the
				// method accessible.
				handler(BlockItemPlaceMixin.class, "obnevia$afterPlace").invoke(new BlockItemPlaceMixin() { }, context, cir);
			}
			// The crafted stack's count is the fourth word, so "craft Eve minecraft:oak_planks 4"
			// hands the handler one stack of 4.
			case "craft" -> handler(CraftingResultSlotMixin.class, "obnevia$onTakeItem").invoke(new CraftingResultSlotMixin() { }, player,
				new class_1799(entry(class_7923.field_41178, "item", w[2]), Integer.parseInt(w[3])), new CallbackInfo("method_7667", false));
			case "xp" -> {
				handler(ExperienceOrbEntityMixin.class, "obnevia$redirectAddExperience").invoke(new ExperienceOrbEntityMixin() { }, player, Integer.parseInt(w[2]));
				// Printing the player's experience afterwards shows whether the amount still
				// reached the player after the handler ran.
				out.println("[" + w[1] + "] experience: " + player.field_7495);
			}
			// Each kill uses a new class_1309 with a random UUID, so no two victims share an
			// identity.
			case "kill" -> ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(world("minecraft:overworld"), player, new class_1309(UUID.randomUUID(), "Zombie"), new class_1282());
			// ServerPlayerEntityDeathMixin's one statement: its `this` must be the player.
			case "die" -> ObneVia.stats().onDeath(player);
			case "cmd" -> {
				try {
					// The limit of 3 keeps the command's own spaces, so "cmd Ann stats top"
					// executes "stats top" at the player's opLevel.
					dispatcher.execute(line.trim().split("\\s+", 3)[2], new class_2168(server, player, player.opLevel));
				} catch (CommandSyntaxException e) {
					// Only syntax errors are printed with the player prefix; any other exception
					// reaches main.
					out.println("[" + w[1] + "] error: " + e.getMessage());
				}
			}
			// Clicks the given slot index of the player's open handler, field_7512, with button 0
			// and action class_1713.field_7790.
			case "click" -> player.field_7512.method_7593(Integer.parseInt(w[2]), 0, class_1713.field_7790, player);
			case "screen" -> printScreen(player);
			default -> out.println("Unknown line: " + line);
		}
		// Skipped by comment lines, by unknown players and by tick, which settles on its own.
		settle();
	}

	/**
	 * Waits for every database task queued so far, whose answers go to server.execute, then runs
	 * the server's queued tasks as its loop would.
	 */
	private void settle() {
		// join blocks the reading thread until this query has answered.
		ObneVia.db().resolveNameToUuid("").join();
		// Runs only after the wait, so tasks that database answers queued through server.execute,
		// such as a leaderboard render, run before the next line.
		server.runTasks();
	}

	private class_3222 join(String name) {
		// Offline-mode UUIDs: the same name gets the same UUID on every start.
		class_3222 player = new class_3222(server, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		// Registered before the join event fires, so that later lines and listeners can find the
		// player.
		players.put(name, player);
		// The player is put in the server's list before JOIN fires, so listeners that look players
		// up through the server see it.
		server.method_3760().method_14571().add(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
		out.println("[" + name + "] joined as " + player.method_5667());
		return player;
	}

	private class_3218 world(String dimension) {
		// For example, "minecraft:the_nether" is parsed into an id, keyed with class_5321.of and
		// wrapped in a class_3218 the first time only.
		return worlds.computeIfAbsent(dimension, d -> new class_3218(class_5321.of(id(d))));
	}

	private static class_2960 id(String id) {
		return class_2960.method_12829(id);
	}

	// The stand-in registries hold only the few blocks and items that stubs/ lists.
	private static <T> T entry(class_2378<T> registry, String kind, String id) {
		// A null lookup result is the only case treated as an unknown id.
		T entry = registry.method_63535(id(id));
		if (entry == null) {
			throw new NoSuchElementException("No such " + kind + ": " + id);
		}
		return entry;
	}

	private static Method handler(Class<?> mixin, String name) {
		// Only methods declared on the mixin class itself are searched, and the first one with the
		// name is returned; setAccessible lets private handlers be invoked.
		for (Method m : mixin.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m;
			}
		}
		// The message is the handler name that no method matched.
		throw new IllegalArgumentException(name);
	}

	/**
	 * What the player's client shows: the registered type makes the client's handler, which gets
	 * the server handler's slot stacks and properties, and the screen registered for the type
	 * renders one frame of it as the game does.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void printScreen(class_3222 player) {
		class_1703 open = player.field_7512;
		if (open == null) {
			out.println("[" + player.method_5820() + "] no screen open");
			return;
		}
		class_3917 type = open.method_17358();
		// The client copy shares the server handler's sync id, field_7763, but gets a fresh
		// inventory, so only what is copied below appears in it.
		class_1703 client = type.method_17434(open.field_7763, new class_1661());
		for (int i = 0; i < open.field_7761.size(); i++) {
			// Slot stacks are copied by index, as a sync from server to client would.
			client.method_7611(i).method_7673(open.method_7611(i).method_7677());
		}
		List<Integer> properties = open.propertyValues();
		for (int i = 0; i < properties.size(); i++) {
			// Properties are copied by index too, before the screen is built, so the render reads
			// the synced values.
			client.method_7606(i, properties.get(i));
		}
		class_437 screen = class_3929.method_17540(type).create(client, new class_1661(), player.screenTitle);
		// A fixed 400 by 300 size, so the printed text positions are the same on every run.
		screen.field_22789 = 400;
		screen.field_22790 = 300;
		class_332 context = new class_332();
		// Renders one frame with the mouse at (0, 0) and a frame time of 0.
		screen.method_47413(context, 0, 0, 0f);
		out.println("[" + player.method_5820() + "] screen:");
		for (class_332.DrawnText text : context.drawnTexts) {
			out.println("  text '" + text.text() + "' at " + text.x() + "," + text.y());
		}
		for (int i = 0; i < client.field_7761.size(); i++) {
			class_1799 stack = client.method_7611(i).method_7677();
			class_2561 name = stack.method_57824(class_9334.field_49631);
			// Filler panes carry an empty custom name and unnamed stacks carry none, so neither is
			// printed; only named slots appear.
			if (name == null || name.getString().isEmpty()) {
				continue;
			}
			// Gives lines such as "slot 27: Oak Planks | Value: 4 | minecraft:oak_planks": the
			// name, then each lore line after " | ".
			StringBuilder slot = new StringBuilder("  slot " + i + ": " + name.getString());
			class_9290 lore = stack.method_57824(class_9334.field_49632);
			if (lore != null) {
				for (class_2561 l : lore.comp_2400()) {
					slot.append(" | ").append(l.getString());
				}
			}
			out.println(slot);
		}
	}
}
