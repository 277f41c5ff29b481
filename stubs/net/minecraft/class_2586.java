// Stand-in for Minecraft's BlockEntity (class_2586): the block entity of a broken block, if any.
package net.minecraft;

public class class_2586 {
}
