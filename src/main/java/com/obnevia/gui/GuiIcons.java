package com.obnevia.gui;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

/**
 * Item stacks for the display slots. Each method sets a component on the stack it is given and
 * returns that same stack, so the calls nest.
 */
final class GuiIcons {
    private GuiIcons() {
    }

    /**
     * An empty custom name, so a background pane shows no name.
     */
    static class_1799 filler(class_1799 stack) {
        return named(stack, class_2561.method_43473());
    }

    static class_1799 named(class_1799 stack, class_2561 name) {
        stack.method_57379(class_9334.field_49631, name);
        return stack;
    }

    static class_1799 tooltip(class_1799 stack, class_2561... lines) {
        stack.method_57379(class_9334.field_49632, new class_9290(List.of(lines)));
        return stack;
    }

    static class_1799 makePlayerHead(UUID uuid, String name) {
        class_1799 head = new class_1799(class_1802.field_8575);
        head.method_57379(class_9334.field_49617, new class_9296(new GameProfile(uuid, name)));
        return head;
    }
}
