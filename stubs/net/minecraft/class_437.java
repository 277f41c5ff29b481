// Stand-in for Minecraft's Screen (class_437): a title, a text renderer and a size. The game paints a
// frame with method_47413: the background, whose blur it allows once a frame, then the screen.
package net.minecraft;

public abstract class class_437 {
	protected final class_2561 field_22785;
	protected final class_327 field_22793 = new class_327();
	public int field_22789;
	public int field_22790;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public final void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
		method_25420(context, mouseX, mouseY, delta);
		method_25394(context, mouseX, mouseY, delta);
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
	}

	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		context.blurOnce();
	}
}
