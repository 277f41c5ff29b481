// Stand-in for Brigadier's CommandNode: one node (literal or argument) of the command tree, written for this project's tests and example host.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
	private final String name;
	private final ArgumentType<?> type;
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	private final Predicate<S> requirement;
	private Command<S> command;

	/** A literal node when type is null, otherwise an argument node. */
	public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
		this.name = name;
		this.type = type;
		this.command = command;
		this.requirement = requirement;
	}

	public String getName() {
		return name;
	}

	public ArgumentType<?> getType() {
		return type;
	}

	public boolean isLiteral() {
		return type == null;
	}

	public Command<S> getCommand() {
		return command;
	}

	public boolean canUse(S source) {
		return requirement.test(source);
	}

	public Collection<CommandNode<S>> getChildren() {
		return children.values();
	}

	/** Adds a child; a same-named child of the same kind is merged (new command wins, children combined). */
	public void addChild(CommandNode<S> child) {
		CommandNode<S> existing = children.get(child.name);
		if (existing == null || existing.isLiteral() != child.isLiteral()) {
			children.put(child.name, child);
			return;
		}
		if (child.command != null) {
			existing.command = child.command;
		}
		for (CommandNode<S> grandchild : child.getChildren()) {
			existing.addChild(grandchild);
		}
	}
}
