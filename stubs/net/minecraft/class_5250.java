// Stand-in for Minecraft's MutableText (class_5250): literal text with a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
	private final String literal;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	class_5250(String literal) {
		this.literal = literal;
	}

	public class_5250 method_27692(class_124 formatting) {
		// Stores any formatting as the colour; the game's formatted() applies bold, underline and
		// the like as their own flags.
		style = style.method_10977(formatting);
		return this;
	}

	public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
		style = styleUpdater.apply(style);
		return this;
	}

	public class_5250 method_10852(class_2561 text) {
		siblings.add(text);
		return this;
	}

	@Override
	public class_2583 method_10866() {
		return style;
	}

	@Override
	public class_5250 method_27661() {
		class_5250 copy = new class_5250(literal);
		copy.style = style;
		copy.siblings.addAll(siblings);
		return copy;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(literal);
		for (class_2561 sibling : siblings) {
			out.append(sibling.getString());
		}
		return out.toString();
	}
}
