// Stand-in for Fabric Loader's ClientModInitializer: the client entrypoint that the loader calls once.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
	void onInitializeClient();
}
