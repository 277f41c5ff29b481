/*
 * Replaces the class_1657.method_7255(int) call inside class_1303.method_5694 with a wrapper. The
 * wrapper reports the amount to onXpGained for class_3222 players and then makes the original call
 * itself, so the amount is still applied for every player type.
 */
package com.obnevia.mixin;

import com.obnevia.ObneVia;

import net.minecraft.class_1303;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1303.class)
public abstract class ExperienceOrbEntityMixin {
    /**
     * Capture XP orb pickups.
     */
    @Redirect(
        method = "method_5694(Lnet/minecraft/class_1657;)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_7255(I)V"),
        require = 0
    )
    private void obnevia$redirectAddExperience(class_1657 player, int experience) {
        if (player instanceof class_3222 serverPlayer) {
            ObneVia.stats().onXpGained(serverPlayer, experience);
        }
        // Always execute vanilla behavior.
        player.method_7255(experience);
    }
}
