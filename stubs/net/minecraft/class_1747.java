// Stand-in for Minecraft's BlockItem (class_1747): an item that places its block.
package net.minecraft;

public class class_1747 extends class_1792 {
	private final class_2248 block;

	public class_1747(class_2248 block) {
		this.block = block;
		field_8003.put(block, this);
	}

	// Places the block at the context's position, as the game does when nothing is in the way.
	public class_1269 method_7712(class_1750 context) {
		context.method_8045().method_8652(context.method_8037(), block.method_9564(), 11);
		return class_1269.field_5812;
	}
}
