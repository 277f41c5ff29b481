// Stand-in for Minecraft's DrawContext (class_332): records the text drawn and where, instead of
// drawing pixels.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
	public record DrawnText(String text, int x, int y, int color) {
	}

	// Stand-in only: what was drawn, in draw order.
	public final List<DrawnText> drawnTexts = new ArrayList<>();
	private boolean blurred;

	// Stand-in only: the screen background's blur, which the game allows once a frame.
	public void blurOnce() {
		if (blurred) {
			throw new IllegalStateException("Can only blur once per frame");
		}
		blurred = true;
	}

	public void method_25290(RenderPipeline pipeline, class_2960 sprite, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
	}

	public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
		drawnTexts.add(new DrawnText(text.getString(), x, y, color));
	}
}
