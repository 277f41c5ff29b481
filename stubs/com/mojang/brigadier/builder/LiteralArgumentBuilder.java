// Stand-in for Brigadier's LiteralArgumentBuilder: builds a fixed-word command node, written for this project's tests and example host.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
	private final String literal;

	protected LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	@Override
	public CommandNode<S> build() {
		return withChildren(new CommandNode<>(literal, null, getCommand(), getRequirement()));
	}
}
