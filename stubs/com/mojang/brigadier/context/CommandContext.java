// Stand-in for Brigadier's CommandContext: the source plus parsed arguments, written for this project's tests and example host.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.Map;

public class CommandContext<S> {
	private final S source;
	private final Map<String, Object> arguments;

	public CommandContext(S source, Map<String, Object> arguments) {
		this.source = source;
		this.arguments = Map.copyOf(arguments);
	}

	public S getSource() {
		return source;
	}

	public <V> V getArgument(String name, Class<V> clazz) {
		Object value = arguments.get(name);
		if (value == null) {
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		}
		// Accept primitive classes (int.class) for their boxed values.
		Class<?> wanted = MethodType.methodType(clazz).wrap().returnType();
		if (!wanted.isInstance(value)) {
			throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
		}
		@SuppressWarnings("unchecked")
		V result = (V) value;
		return result;
	}
}
