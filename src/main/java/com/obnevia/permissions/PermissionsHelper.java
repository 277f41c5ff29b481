package com.obnevia.permissions;

import java.lang.reflect.Method;

import net.minecraft.class_2168;
import net.minecraft.class_2172;

/**
 * PermissionsHelper
 *
 * Behavior:
 * - If a Permissions API class is present, use its check method.
 * - If missing, fall back to vanilla op-level checks.
 */
public final class PermissionsHelper {
	private static volatile Method checkMethod;

	private PermissionsHelper() {
	}

	public static boolean has(class_2168 source, String permission, int fallbackOpLevel) {
		// A null result is not cached, so resolution is retried on every call while neither class
		// can be found.
		Method m = checkMethod;
		if (m == null) {
			m = resolveCheckMethod();
			checkMethod = m;
		}

		if (m != null) {
			try {
				// Static call; an exception or a non-Boolean result falls back to method_9259 with
				// the same level.
				Object result = m.invoke(null, source, permission, fallbackOpLevel);
				if (result instanceof Boolean b) {
					return b;
				}
			} catch (Exception ignored) {
				// Fall through to vanilla.
			}
		}

		return source.method_9259(fallbackOpLevel);
	}

	private static Method resolveCheckMethod() {
		// Try the lucko package first, then the fabricmc package.
		Method m = tryResolve("me.lucko.fabric.api.permissions.v0.Permissions");
		if (m != null) return m;
		return tryResolve("net.fabricmc.fabric.api.permissions.v0.Permissions");
	}

	private static Method tryResolve(String className) {
		try {
			Class<?> clazz = Class.forName(className);
			// Requires a public check(class_2172, String, int), class_2172 being the command source
			// type that class_2168 implements; any failure returns null so the next candidate is
			// tried.
			return clazz.getMethod("check", class_2172.class, String.class, int.class);
		} catch (Exception ignored) {
			return null;
		}
	}
}
