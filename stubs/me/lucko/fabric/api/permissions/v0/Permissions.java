// Stand-in for the Fabric permissions API, a mod that cannot be had here. A node granted to a player
// answers true; otherwise the source's op level decides, as the real API does when no permission
// provider answers.
package me.lucko.fabric.api.permissions.v0;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_3222;

public final class Permissions {
	// Stand-in for a permission provider: the nodes granted to each player.
	private static final Map<UUID, Set<String>> GRANTED = new ConcurrentHashMap<>();

	private Permissions() {
	}

	public static boolean check(class_2172 source, String permission, int defaultRequiredLevel) {
		if (source instanceof class_2168 commandSource) {
			class_3222 player = commandSource.method_44023();
			if (player != null && GRANTED.getOrDefault(player.method_5667(), Set.of()).contains(permission)) {
				return true;
			}
		}
		return source.method_9259(defaultRequiredLevel);
	}

	// Stand-in only: what a permission provider's command would do.
	public static void grant(UUID player, String permission) {
		GRANTED.computeIfAbsent(player, uuid -> ConcurrentHashMap.newKeySet()).add(permission);
	}
}
