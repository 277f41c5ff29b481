// Stand-in for Minecraft's ItemTags (class_3489): the tool tags that the mod reads.
package net.minecraft;

public final class class_3489 {
	public static final class_6862<class_1792> field_42614 = new class_6862<>(class_2960.method_60656("pickaxes"));
	public static final class_6862<class_1792> field_42615 = new class_6862<>(class_2960.method_60656("shovels"));
	public static final class_6862<class_1792> field_42612 = new class_6862<>(class_2960.method_60656("axes"));

	private class_3489() {
	}
}
