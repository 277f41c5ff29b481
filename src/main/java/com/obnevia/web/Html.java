/*
 * Replaces the five characters that have markup meaning in HTML text and in single- or
 * double-quoted attributes with entity references, and copies every other character as is; null
 * gives an empty string.
 */
package com.obnevia.web;

/**
 * Escapes text for HTML element content and quoted attribute values.
 */
final class Html {
	private Html() {
	}

	static String esc(String text) {
		if (text == null) return "";
		StringBuilder out = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&' -> out.append("&amp;");
				case '<' -> out.append("&lt;");
				case '>' -> out.append("&gt;");
				case '"' -> out.append("&quot;");
				case '\'' -> out.append("&#39;");
				default -> out.append(c);
			}
		}
		return out.toString();
	}
}
