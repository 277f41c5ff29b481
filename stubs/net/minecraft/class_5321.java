// Stand-in for Minecraft's RegistryKey (class_5321): names an entry, here a dimension, by its id.
package net.minecraft;

public final class class_5321<T> {
	private final class_2960 value;

	private class_5321(class_2960 value) {
		this.value = value;
	}

	// Stand-in only: the game also names the registry that the key belongs to.
	public static <T> class_5321<T> of(class_2960 value) {
		return new class_5321<>(value);
	}

	public class_2960 method_29177() {
		return value;
	}
}
