// Stand-in for Minecraft's Style (class_2583): colour, underline and click event of a text.
package net.minecraft;

public final class class_2583 {
	public static final class_2583 field_24360 = new class_2583(null, null, null);

	/**
	 * Only these three; the game's Style also holds bold, italic, hover event and font.
	 */
	private final class_124 color;
	private final Boolean underline;
	private final class_2558 clickEvent;

	private class_2583(class_124 color, Boolean underline, class_2558 clickEvent) {
		this.color = color;
		this.underline = underline;
		this.clickEvent = clickEvent;
	}

	public class_2583 method_10977(class_124 color) {
		return new class_2583(color, underline, clickEvent);
	}

	public class_2583 method_30938(Boolean underline) {
		return new class_2583(color, underline, clickEvent);
	}

	public class_2583 method_10958(class_2558 clickEvent) {
		return new class_2583(color, underline, clickEvent);
	}
}
