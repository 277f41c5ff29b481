// Stand-in for Brigadier's CommandDispatcher: a small working dispatcher for the mod's tests and example host.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private static final String UNKNOWN = "Unknown or incomplete command";

	private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

	public CommandDispatcher() {
	}

	/** Registers a top-level literal; a second one with the same name is merged into the first. */
	public void register(LiteralArgumentBuilder<S> command) {
		root.addChild(command.build());
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		// This strips a leading slash itself, unlike Brigadier's execute, which parses the text as
		// given.
		StringReader reader = new StringReader(input.startsWith("/") ? input.substring(1) : input);
		Map<String, Object> arguments = new HashMap<>();
		CommandNode<S> node = root;
		while (reader.canRead()) {
			String word = reader.readUnquotedString();
			if (reader.canRead()) {
				// Words are separated by exactly one space, and a separator must be followed by a word.
				int before = reader.getCursor();
				reader.skipWhitespace();
				if (reader.getCursor() != before + 1 || !reader.canRead()) {
					throw new CommandSyntaxException(UNKNOWN);
				}
			}
			node = findChild(node, word, source, arguments);
		}
		if (node == root || node.getCommand() == null) {
			throw new CommandSyntaxException(UNKNOWN);
		}
		return node.getCommand().run(new CommandContext<>(source, arguments));
	}

	private CommandNode<S> findChild(CommandNode<S> node, String word, S source, Map<String, Object> arguments) throws CommandSyntaxException {
		for (CommandNode<S> child : node.getChildren()) {
			if (child.isLiteral() && child.getName().equals(word) && child.canUse(source)) {
				return child;
			}
		}
		CommandSyntaxException parseError = null;
		for (CommandNode<S> child : node.getChildren()) {
			if (child.isLiteral() || !child.canUse(source)) {
				continue;
			}
			StringReader argReader = new StringReader(word);
			try {
				// Each argument here parses only its one word, unlike Brigadier, which hands the
				// argument the rest of the input so it may span spaces.
				Object value = child.getType().parse(argReader);
				if (!argReader.canRead()) {
					arguments.put(child.getName(), value);
					return child;
				}
				if (parseError == null) {
					parseError = new CommandSyntaxException("Incorrect argument for command");
				}
			} catch (CommandSyntaxException e) {
				if (parseError == null) {
					parseError = e;
				}
			}
		}
		throw parseError != null ? parseError : new CommandSyntaxException(UNKNOWN);
	}
}
