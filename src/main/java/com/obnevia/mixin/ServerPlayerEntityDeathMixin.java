/*
 * Injects at the head of class_3222.method_6078 and records one death through onDeath each time it
 * is entered, before the method's own body runs.
 */
package com.obnevia.mixin;

import com.obnevia.ObneVia;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityDeathMixin {
    @Inject(method = "method_6078(Lnet/minecraft/class_1282;)V", at = @At("HEAD"))
    private void obnevia$onDeath(class_1282 source, CallbackInfo ci) {
        // Casting through Object compiles because the mixin is merged into class_3222 at runtime.
        ObneVia.stats().onDeath((class_3222) (Object) this);
    }
}
