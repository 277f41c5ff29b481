// Stand-in for Minecraft's Registry (class_2378): maps ids to entries and back.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
	private final Map<class_2960, T> byId = new LinkedHashMap<>();
	private final Map<T, class_2960> idOf = new LinkedHashMap<>();

	/**
	 * Unlike the game, which also rejects one entry under two ids, this stub keeps only the later
	 * id for it.
	 */
	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		if (registry.byId.containsKey(id)) {
			throw new IllegalStateException("Already registered: " + id);
		}
		registry.byId.put(id, entry);
		registry.idOf.put(entry, id);
		return entry;
	}

	public class_2960 method_10221(T entry) {
		return idOf.get(entry);
	}

	public boolean method_10250(class_2960 id) {
		return byId.containsKey(id);
	}

	public T method_63535(class_2960 id) {
		return byId.get(id);
	}
}
