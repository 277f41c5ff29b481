// Stand-in for Minecraft's Entity (class_1297): an entity with a UUID, a name and a sneaking flag.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
	private final UUID uuid;
	private final String name;
	private boolean sneaking;

	public class_1297(UUID uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}

	public UUID method_5667() {
		return uuid;
	}

	public String method_5820() {
		return name;
	}

	public boolean method_5715() {
		return sneaking;
	}

	public void method_5660(boolean sneaking) {
		this.sneaking = sneaking;
	}
}
