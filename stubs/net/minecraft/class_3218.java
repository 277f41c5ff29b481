// Stand-in for Minecraft's ServerWorld (class_3218): a world run by the server.
package net.minecraft;

public class class_3218 extends class_1937 {
	public class_3218(class_5321<class_1937> registryKey) {
		super(registryKey);
	}
}
