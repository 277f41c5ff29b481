// Stand-in for Brigadier's CommandSyntaxException: a checked error carrying a message, written for this project's tests and example host.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}
}
