// Stand-in for Minecraft's CommandSource (class_2172): a source that has an op level.
package net.minecraft;

public interface class_2172 {
	boolean method_9259(int level);
}
