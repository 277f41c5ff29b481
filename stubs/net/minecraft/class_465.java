// Stand-in for Minecraft's HandledScreen (class_465): the client screen of a screen handler. Rendering
// draws the background, then the foreground in the panel's own coordinates, as the game does.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
	protected final T field_2797;
	protected int field_2792 = 176;
	protected int field_2779 = 166;
	protected int field_25268 = 6;
	protected int field_25270;

	protected class_465(T handler, class_1661 inventory, class_2561 title) {
		super(title);
		this.field_2797 = handler;
		this.field_25270 = field_2779 - 94;
	}

	protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		context.method_51439(field_22793, field_22785, 8, field_25268, 0xFF404040, false);
	}

	protected void method_2380(class_332 context, int mouseX, int mouseY) {
	}

	@Override
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25420(context, mouseX, mouseY, delta);
		method_2389(context, delta, mouseX, mouseY);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		method_2388(context, mouseX, mouseY);
	}
}
