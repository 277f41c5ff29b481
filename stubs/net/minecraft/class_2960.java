// Stand-in for Minecraft's Identifier (class_2960): a namespace and a path, "minecraft" by default.
package net.minecraft;

import java.util.Objects;

/**
 * Invalid parts throw IllegalArgumentException in this stub, where the game throws its own
 * InvalidIdentifierException.
 */
public final class class_2960 {
	private final String namespace;
	private final String path;

	private class_2960(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static class_2960 method_60655(String namespace, String path) {
		if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_.\\-/]+")) {
			throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
		}
		return new class_2960(namespace, path);
	}

	public static class_2960 method_60656(String path) {
		return method_60655("minecraft", path);
	}

	// Null for a string that is no valid identifier.
	public static class_2960 method_12829(String id) {
		int idx = id.indexOf(':');
		String namespace = idx >= 0 ? id.substring(0, idx) : "minecraft";
		String path = idx >= 0 ? id.substring(idx + 1) : id;
		if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_.\\-/]+")) {
			return null;
		}
		return new class_2960(namespace, path);
	}

	private static boolean valid(String part, String pattern) {
		return part != null && part.matches(pattern);
	}

	public String method_12836() {
		return namespace;
	}

	public String method_12832() {
		return path;
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(namespace, path);
	}
}
