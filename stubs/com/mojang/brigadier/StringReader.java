// Stand-in for Brigadier's StringReader: a cursor over the command text, written for this project's tests and example host.
package com.mojang.brigadier;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public boolean canRead() {
		return cursor < string.length();
	}

	public int getCursor() {
		return cursor;
	}

	public void skipWhitespace() {
		while (canRead() && Character.isWhitespace(string.charAt(cursor))) {
			cursor++;
		}
	}

	/** Reads up to (not including) the next space, or to the end of the text. */
	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && string.charAt(cursor) != ' ') {
			cursor++;
		}
		return string.substring(start, cursor);
	}
}
