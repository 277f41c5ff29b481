// Stand-in for Minecraft's ProfileComponent (class_9296): the player profile of a player head.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_9296(GameProfile comp_2413) {
}
