// Stand-in for Minecraft's MinecraftServer: knows its players, whether it is dedicated and its
// address, and runs the tasks handed to execute() on its own thread. Messages and feedback meant for
// a player are printed to its console stream.
package net.minecraft.server;

import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.class_3324;

public class MinecraftServer implements Executor {
	public final PrintStream console;
	private final boolean dedicated;
	private final String serverIp;
	private final class_3324 playerManager = new class_3324();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public MinecraftServer(boolean dedicated, String serverIp, PrintStream console) {
		this.dedicated = dedicated;
		this.serverIp = serverIp;
		this.console = console;
	}

	public boolean method_3816() {
		return dedicated;
	}

	public String method_3819() {
		return serverIp;
	}

	public class_3324 method_3760() {
		return playerManager;
	}

	@Override
	public void execute(Runnable task) {
		tasks.add(task);
	}

	// Stand-in for the server loop: runs the tasks queued by execute() so far.
	public void runTasks() {
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
	}
}
