// Stand-in for Fabric Loader's ModInitializer: the common entrypoint that the loader calls once.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
	void onInitialize();
}
