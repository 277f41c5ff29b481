// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and the components set on it, such
// as a custom name and lore lines.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(null, 0);

	private final class_1792 item;
	private final int count;
	private final Map<class_9331<?>, Object> components = new HashMap<>();

	public class_1799(class_1935 item) {
		this(item, 1);
	}

	public class_1799(class_1935 item, int count) {
		this.item = item == null ? null : item.method_8389();
		this.count = count;
	}

	public boolean method_7960() {
		return item == null || item == class_1802.field_8162 || count <= 0;
	}

	public class_1792 method_7909() {
		return method_7960() ? class_1802.field_8162 : item;
	}

	public int method_7947() {
		return method_7960() ? 0 : count;
	}

	// The stand-in's tool tags hold the items named after their tool, such as minecraft:iron_pickaxe.
	public boolean method_31573(class_6862<class_1792> tag) {
		String path = class_7923.field_41178.method_10221(method_7909()).method_12832();
		String tool = tag.id().method_12832().replaceAll("s$", "");
		return path.endsWith("_" + tool);
	}

	// The custom name if one is set; otherwise the item's id path, in words.
	public class_2561 method_7964() {
		class_2561 custom = method_57824(class_9334.field_49631);
		if (custom != null) {
			return custom;
		}
		String path = class_7923.field_41178.method_10221(method_7909()).method_12832();
		StringBuilder name = new StringBuilder();
		for (String word : path.split("_")) {
			name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return class_2561.method_43470(name.toString());
	}

	@SuppressWarnings("unchecked")
	public <T> T method_57379(class_9331<T> type, T value) {
		return (T) components.put(type, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T method_57824(class_9331<T> type) {
		return (T) components.get(type);
	}
}
