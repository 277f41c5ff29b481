// Stand-in for Minecraft's ItemPlacementContext (class_1750): the context of placing a block item.
package net.minecraft;

public class class_1750 extends class_1838 {
	public class_1750(class_1937 world, class_1657 player, class_2338 pos, class_2350 side) {
		super(world, player, pos, side);
	}
}
