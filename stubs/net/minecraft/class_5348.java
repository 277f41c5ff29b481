// Stand-in for Minecraft's StringVisitable (class_5348): text whose plain string can be read.
package net.minecraft;

public interface class_5348 {
	String getString();
}
