/*
 * Reports a block placement to ObneVia.stats().onBlockPlaced once the injected class_1747 method
 * returns. It goes on only when the returned class_1269 is field_5812 or field_21466, the
 * context's method_8036 is a class_3222 and its method_8045 is a class_3218. It then reads the
 * block state at the context position.
 */
package com.obnevia.mixin;

import com.obnevia.ObneVia;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1747.class)
public abstract class BlockItemPlaceMixin {
    /**
     * Injected at RETURN, so the world reads below happen after the method's own placement logic
     * has run.
     */
    @Inject(method = "method_7712(Lnet/minecraft/class_1750;)Lnet/minecraft/class_1269;", at = @At("RETURN"))
    private void obnevia$afterPlace(class_1750 context, CallbackInfoReturnable<class_1269> cir) {
        class_1269 result = cir.getReturnValue();
        if (result != class_1269.field_5812 && result != class_1269.field_21466) {
            return;
        }

        if (!(context.method_8036() instanceof class_3222 player)) {
            return;
        }
        if (!(context.method_8045() instanceof class_3218 world)) {
            return;
        }

        class_2338 pos = context.method_8037();
        class_2680 state = world.method_8320(pos);
        // Falls back only once: if the neighbour also passes method_26215, the method returns
        // without calling onBlockPlaced.
        if (state.method_26215()) {
            // Try the neighbouring block toward the clicked side.
            class_2338 alt = pos.method_10093(context.method_8038());
            class_2680 altState = world.method_8320(alt);
            if (!altState.method_26215()) {
                state = altState;
            } else {
                return;
            }
        }

        ObneVia.stats().onBlockPlaced(player, world, state);
    }
}
