// Stand-in for Minecraft's World (class_1937): a dimension that keeps the block states set in it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
	private final class_5321<class_1937> registryKey;
	private final Map<class_2338, class_2680> states = new HashMap<>();

	public class_1937(class_5321<class_1937> registryKey) {
		this.registryKey = registryKey;
	}

	public class_5321<class_1937> method_27983() {
		return registryKey;
	}

	public class_2680 method_8320(class_2338 pos) {
		return states.getOrDefault(pos, class_2246.field_10124.method_9564());
	}

	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		states.put(pos, state);
		return true;
	}
}
