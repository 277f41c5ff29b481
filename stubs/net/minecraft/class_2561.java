// Stand-in for Minecraft's Text (class_2561): a chat or screen text with a style.
package net.minecraft;

public interface class_2561 extends class_5348 {
	static class_5250 method_43470(String string) {
		return new class_5250(string);
	}

	static class_5250 method_43473() {
		return new class_5250("");
	}

	class_2583 method_10866();

	class_5250 method_27661();
}
