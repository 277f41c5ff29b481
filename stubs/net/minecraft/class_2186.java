// Stand-in for Minecraft's EntityArgumentType (class_2186): a player argument, resolved by name among
// the server's players.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2186 implements ArgumentType<String> {
	private class_2186() {
	}

	public static class_2186 method_9305() {
		return new class_2186();
	}

	public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
		String playerName = context.getArgument(name, String.class);
		class_3222 player = context.getSource().method_9211().method_3760().method_14566(playerName);
		if (player == null) {
			throw new CommandSyntaxException("No player was found");
		}
		return player;
	}

	@Override
	public String parse(StringReader reader) {
		// Reads only a bare name; the game's player argument also parses selectors such as @s and
		// @p.
		return reader.readUnquotedString();
	}
}
