// Stand-in for Minecraft's LivingEntity (class_1309): an entity that holds an item in its main hand.
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
	private class_1799 mainHand = class_1799.field_8037;

	public class_1309(UUID uuid, String name) {
		super(uuid, name);
	}

	public class_1799 method_6047() {
		return mainHand;
	}

	public void method_6122(class_1268 hand, class_1799 stack) {
		if (hand == class_1268.field_5808) {
			mainHand = stack;
		}
	}
}
