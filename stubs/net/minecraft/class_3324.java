// Stand-in for Minecraft's PlayerManager (class_3324): the players online.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Players are held in a copy-on-write list here, so the list may change while being iterated,
 * unlike the game's plain list.
 */
public class class_3324 {
	private final List<class_3222> players = new CopyOnWriteArrayList<>();

	public List<class_3222> method_14571() {
		return players;
	}

	public class_3222 method_14566(String name) {
		for (class_3222 player : players) {
			if (player.method_5820().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}
}
