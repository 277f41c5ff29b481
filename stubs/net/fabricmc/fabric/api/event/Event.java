// Stand-in for Fabric API's Event: keeps its listeners and hands out an invoker that calls them all.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

public final class Event<T> {
	private final Class<? super T> type;
	private final Function<T[], T> invokerFactory;
	private T[] listeners;
	private volatile T invoker;

	@SuppressWarnings("unchecked")
	Event(Class<? super T> type, Function<T[], T> invokerFactory) {
		this.type = type;
		this.invokerFactory = invokerFactory;
		this.listeners = (T[]) Array.newInstance(type, 0);
		this.invoker = invokerFactory.apply(listeners);
	}

	public T invoker() {
		return invoker;
	}

	/**
	 * Fabric API rejects a null listener; this stub stores it, and the invoker then fails when
	 * called.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void register(T listener) {
		T[] grown = (T[]) Array.newInstance(type, listeners.length + 1);
		System.arraycopy(listeners, 0, grown, 0, listeners.length);
		grown[listeners.length] = listener;
		listeners = grown;
		invoker = invokerFactory.apply(grown);
	}
}
