// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server. Messages sent to it
// are printed with its name; its op level stands in for the server's op list.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	private final MinecraftServer server;
	private int nextSyncId;
	public int opLevel;
	// Stand-in for the open-screen packet: the title that goes to the client with the handler.
	public class_2561 screenTitle;

	public class_3222(MinecraftServer server, UUID uuid, String name) {
		super(uuid, name);
		this.server = server;
	}

	@Override
	public void method_7353(class_2561 message, boolean overlay) {
		server.console.println("[" + method_5820() + "] " + message.getString());
	}

	@Override
	public OptionalInt method_17355(class_3908 factory) {
		nextSyncId = nextSyncId % 100 + 1;
		field_7512 = factory.createMenu(nextSyncId, method_31548(), this);
		screenTitle = factory.method_5476();
		return OptionalInt.of(nextSyncId);
	}
}
