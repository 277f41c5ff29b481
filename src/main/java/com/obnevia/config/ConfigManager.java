/*
 * Loads a JSON config from config/<modId>/<fileName>, backed by a defaults resource on the
 * classpath. An object-shaped file gains any keys it lacks from the defaults, is rewritten only if
 * something was added, and is then bound with Gson; a missing file or a null binding makes the
 * bundled defaults get bound and written over the file. Any failure, including malformed JSON,
 * surfaces as a RuntimeException naming the mod id.
 */
package com.obnevia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ConfigManager {
	private final String modId;
	private final Gson gson;
	private final Path configDir;

	public ConfigManager(String modId) {
		this.modId = modId;
		this.gson = new GsonBuilder().setPrettyPrinting().create();
		this.configDir = Path.of("config");
	}

	public Path getConfigDir() {
		return configDir;
	}

	public <T> T loadOrCreate(Class<T> type, String fileName, String defaultResourcePath) {
		try {
			Path dir = configDir.resolve(modId);
			Files.createDirectories(dir);
			Path file = dir.resolve(fileName);
			if (Files.exists(file)) {
				JsonElement existing = readJsonFile(file);
				JsonElement defaults = readDefaultsJson(defaultResourcePath);
				// Merging needs both sides to be JSON objects and works on a deep copy; user
				// values are never replaced, since mergeMissing only adds absent keys.
				if (existing != null && existing.isJsonObject() && defaults != null && defaults.isJsonObject()) {
					JsonObject mergedObj = existing.getAsJsonObject().deepCopy();
					boolean changed = mergeMissing(mergedObj, defaults.getAsJsonObject());
					if (changed) {
						writeJsonFile(file, mergedObj);
					}
					T parsed = gson.fromJson(mergedObj, type);
					if (parsed != null) {
						return parsed;
					}
				} else if (existing != null) {
					T parsed = gson.fromJson(existing, type);
					if (parsed != null) {
						return parsed;
					}
				}
			}

			// The file is overwritten with the defaults as Gson serializes them, not with the
			// resource's original text.
			T defaults = readDefaults(type, defaultResourcePath);
			write(file, defaults);
			return defaults;
		} catch (Exception e) {
			throw new RuntimeException("Failed to load config for " + modId, e);
		}
	}

	/**
	 * A name without a leading slash resolves relative to this class's package; a missing resource
	 * yields a null stream and the reader constructor throws.
	 */
	private <T> T readDefaults(Class<T> type, String defaultResourcePath) throws Exception {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
			ConfigManager.class.getResourceAsStream(defaultResourcePath),
			StandardCharsets.UTF_8
		))) {
			return gson.fromJson(reader, type);
		}
	}

	private JsonElement readDefaultsJson(String defaultResourcePath) throws Exception {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
			ConfigManager.class.getResourceAsStream(defaultResourcePath),
			StandardCharsets.UTF_8
		))) {
			return JsonParser.parseReader(reader);
		}
	}

	private JsonElement readJsonFile(Path file) throws Exception {
		try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		}
	}

	private void writeJsonFile(Path file, JsonElement value) throws Exception {
		try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			gson.toJson(value, writer);
		}
	}

	// Copies keys missing from target out of defaults, recursing into nested objects; returns true if anything was added.
	private static boolean mergeMissing(JsonObject target, JsonObject defaults) {
		boolean changed = false;
		for (String key : defaults.keySet()) {
			JsonElement defVal = defaults.get(key);
			// Example: target {"web":{"port":9000}} against defaults
			// {"web":{"port":8080,"enabled":true},"ui":{}} gains web.enabled and ui, keeps 9000
			// and returns true; a user scalar where the default is an object is left alone.
			if (!target.has(key)) {
				target.add(key, defVal);
				changed = true;
				continue;
			}

			JsonElement curVal = target.get(key);
			if (curVal != null && curVal.isJsonObject() && defVal != null && defVal.isJsonObject()) {
				if (mergeMissing(curVal.getAsJsonObject(), defVal.getAsJsonObject())) {
					changed = true;
				}
			}
		}
		return changed;
	}

	private <T> void write(Path file, T value) throws Exception {
		try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			gson.toJson(value, writer);
		}
	}
}
