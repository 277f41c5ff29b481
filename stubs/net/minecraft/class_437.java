// Stand-in for Minecraft's Screen (class_437): a title, a text renderer and a size.
package net.minecraft;

public abstract class class_437 {
	protected final class_2561 field_22785;
	protected final class_327 field_22793 = new class_327();
	public int field_22789;
	public int field_22790;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
	}

	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
	}
}
