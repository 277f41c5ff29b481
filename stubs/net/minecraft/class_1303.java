// Stand-in for Minecraft's ExperienceOrbEntity (class_1303): the mixin target for XP pickups.
package net.minecraft;

public class class_1303 {
}
