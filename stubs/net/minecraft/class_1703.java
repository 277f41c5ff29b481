// Stand-in for Minecraft's ScreenHandler (class_1703): the server side of a screen, with its slots and
// synced properties.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
	private final class_3917<?> type;
	public final int field_7763;
	public final List<class_1735> field_7761 = new ArrayList<>();
	private final List<class_3913> properties = new ArrayList<>();

	protected class_1703(class_3917<?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	public class_3917<?> method_17358() {
		return type;
	}

	protected class_1735 method_7621(class_1735 slot) {
		field_7761.add(slot);
		return slot;
	}

	public class_1735 method_7611(int index) {
		return field_7761.get(index);
	}

	protected void method_17360(class_3913 delegate) {
		properties.add(delegate);
	}

	// Property ids run across the delegates in the order they were added, as in the game.
	public void method_7606(int id, int value) {
		for (class_3913 delegate : properties) {
			if (id < delegate.method_17389()) {
				delegate.method_17391(id, value);
				return;
			}
			id -= delegate.method_17389();
		}
	}

	// Stand-in for the game's property sync: the values that the server sends to the client's handler.
	public List<Integer> propertyValues() {
		List<Integer> values = new ArrayList<>();
		for (class_3913 delegate : properties) {
			for (int i = 0; i < delegate.method_17389(); i++) {
				values.add(delegate.method_17390(i));
			}
		}
		return values;
	}

	public abstract class_1799 method_7601(class_1657 player, int slot);

	public abstract boolean method_7597(class_1657 player);

	public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
	}
}
