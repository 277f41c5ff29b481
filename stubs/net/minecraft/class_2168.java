// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, on which server and at
// which op level. Feedback is printed with the player's name.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
	private final MinecraftServer server;
	private final class_3222 player;
	private final int level;

	public class_2168(MinecraftServer server, class_3222 player, int level) {
		this.server = server;
		this.player = player;
		this.level = level;
	}

	public class_3222 method_44023() {
		return player;
	}

	public class_3222 method_9207() throws CommandSyntaxException {
		if (player == null) {
			throw new CommandSyntaxException("A player is required to run this command here");
		}
		return player;
	}

	public MinecraftServer method_9211() {
		return server;
	}

	@Override
	public boolean method_9259(int level) {
		return this.level >= level;
	}

	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		server.console.println("[" + (player == null ? "Server" : player.method_5820()) + "] " + feedback.get().getString());
	}
}
