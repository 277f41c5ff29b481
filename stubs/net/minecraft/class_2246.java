// Stand-in for Minecraft's Blocks (class_2246): a few of the game's blocks, registered by id.
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10124 = register("air");
	public static final class_2248 field_10340 = register("stone");
	public static final class_2248 field_10219 = register("grass_block");
	public static final class_2248 field_10566 = register("dirt");
	public static final class_2248 field_28888 = register("deepslate");
	public static final class_2248 field_10161 = register("oak_planks");
	public static final class_2248 field_10442 = register("diamond_ore");
	public static final class_2248 field_22109 = register("ancient_debris");
	public static final class_2248 field_9980 = register("crafting_table");
	public static final class_2248 field_10336 = register("torch");

	private class_2246() {
	}

	/**
	 * Makes a bare block without the game's block settings, such as hardness or sounds.
	 */
	private static class_2248 register(String path) {
		return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(path), new class_2248());
	}
}
