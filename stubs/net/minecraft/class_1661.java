// Stand-in for Minecraft's PlayerInventory (class_1661): handed to screen handlers; the mod reads nothing from it.
package net.minecraft;

public class class_1661 {
}
