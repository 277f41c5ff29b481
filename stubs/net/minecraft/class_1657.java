// Stand-in for Minecraft's PlayerEntity (class_1657): abilities, experience, inventory and open screen.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
	private final class_1656 abilities = new class_1656();
	private final class_1661 inventory = new class_1661();
	public int field_7495;
	// Null while no screen is open; the game keeps the player's own inventory screen there.
	public class_1703 field_7512;

	protected class_1657(UUID uuid, String name) {
		super(uuid, name);
	}

	public class_1656 method_31549() {
		return abilities;
	}

	public class_1661 method_31548() {
		return inventory;
	}

	public void method_7255(int experience) {
		field_7495 += experience;
	}

	public abstract void method_7353(class_2561 message, boolean overlay);

	public abstract OptionalInt method_17355(class_3908 factory);

	public void method_7346() {
		field_7512 = null;
	}
}
