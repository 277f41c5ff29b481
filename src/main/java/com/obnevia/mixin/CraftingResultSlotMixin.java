/*
 * At the head of class_1734.method_7667, skips players that are not class_3222 and stacks that are
 * null or pass method_7960, then records the rest through onCrafted.
 */
package com.obnevia.mixin;

import com.obnevia.ObneVia;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1734.class)
public abstract class CraftingResultSlotMixin {
    @Inject(method = "method_7667(Lnet/minecraft/class_1657;Lnet/minecraft/class_1799;)V", at = @At("HEAD"))
    private void obnevia$onTakeItem(class_1657 player, class_1799 stack, CallbackInfo ci) {
        if (!(player instanceof class_3222 serverPlayer)) return;
        if (stack == null || stack.method_7960()) return;

        // The id is the toString of what class_7923.field_41178.method_10221 returns for the
        // stack's method_7909; onCrafted receives it with method_7947 as the amount.
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        ObneVia.stats().onCrafted(serverPlayer, itemId, stack.method_7947());
    }
}
