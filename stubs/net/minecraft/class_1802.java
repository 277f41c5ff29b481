// Stand-in for Minecraft's Items (class_1802): the items that the mod shows, the items of the blocks in
// class_2246 and a few tools, registered by id.
package net.minecraft;

public final class class_1802 {
	/**
	 * The game's air item is a block item of air; here it is a plain item, which the air block
	 * still reaches through the fallback in class_2248.
	 */
	public static final class_1792 field_8162 = register("air", new class_1792());
	public static final class_1792 field_20391 = register(class_2246.field_10340);
	public static final class_1792 field_8270 = register(class_2246.field_10219);
	public static final class_1792 field_8831 = register(class_2246.field_10566);
	public static final class_1792 field_28866 = register(class_2246.field_28888);
	public static final class_1792 field_8118 = register(class_2246.field_10161);
	public static final class_1792 field_8787 = register(class_2246.field_10442);
	public static final class_1792 field_22019 = register(class_2246.field_22109);
	public static final class_1792 field_8465 = register(class_2246.field_9980);
	public static final class_1792 field_8810 = register(class_2246.field_10336);
	/**
	 * In the game the panes, chest, comparator, barrier and both skulls are block items; this stub
	 * makes them plain items with no block, so they cannot be placed.
	 */
	public static final class_1792 field_8871 = register("gray_stained_glass_pane", new class_1792());
	public static final class_1792 field_8157 = register("black_stained_glass_pane", new class_1792());
	public static final class_1792 field_8106 = register("chest", new class_1792());
	public static final class_1792 field_8857 = register("comparator", new class_1792());
	public static final class_1792 field_8077 = register("barrier", new class_1792());
	public static final class_1792 field_8398 = register("skeleton_skull", new class_1792());
	public static final class_1792 field_8575 = register("player_head", new class_1792());
	public static final class_1792 field_8529 = register("book", new class_1792());
	public static final class_1792 field_8371 = register("iron_sword", new class_1792());
	public static final class_1792 field_8403 = register("iron_pickaxe", new class_1792());
	public static final class_1792 field_8699 = register("iron_shovel", new class_1792());
	public static final class_1792 field_8475 = register("iron_axe", new class_1792());
	public static final class_1792 field_8287 = register("experience_bottle", new class_1792());
	public static final class_1792 field_8370 = register("leather_boots", new class_1792());
	public static final class_1792 field_8145 = register("flint", new class_1792());
	public static final class_1792 field_8407 = register("paper", new class_1792());
	public static final class_1792 field_8557 = register("clock", new class_1792());
	public static final class_1792 field_8107 = register("arrow", new class_1792());
	public static final class_1792 field_8895 = register("map", new class_1792());
	public static final class_1792 field_8251 = register("compass", new class_1792());

	private class_1802() {
	}

	private static class_1792 register(String path, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), item);
	}

	private static class_1792 register(class_2248 block) {
		return register(class_7923.field_41175.method_10221(block).method_12832(), new class_1747(block));
	}
}
