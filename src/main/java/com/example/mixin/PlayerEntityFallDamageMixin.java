/*
 * Changes fall handling in class_1657.method_5747 for scaled players. When RandomSizeMod reports
 * post-roll immunity, the method returns false straight away. Otherwise, for a base scale above 1
 * the damage multiplier is cut by 12% per doubling of size.
 */
package com.example.mixin;

import com.example.RandomSizeMod;

import net.minecraft.class_1282;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import virtuoel.pehkui.api.ScaleTypes;

@Mixin(class_1657.class)
public abstract class PlayerEntityFallDamageMixin {
	@Inject(method = "method_5747", at = @At("HEAD"), cancellable = true)
	private void randomsizemod$cancelFallDamageAfterRoll(float fallDistance, float damageMultiplier, class_1282 damageSource, CallbackInfoReturnable<Boolean> cir) {
		if (RandomSizeMod.hasPostRollFallDamageImmunity((class_1657) (Object) this)) {
			cir.setReturnValue(false);
		}
	}

	/**
	 * index = 2 selects damageMultiplier, since slot 0 is this and slot 1 is fallDistance.
	 */
	@ModifyVariable(method = "method_5747", at = @At("HEAD"), argsOnly = true, index = 2)
	private float randomsizemod$reduceFallDamage(float damageMultiplier) {
		float size = ScaleTypes.BASE.getScaleData((class_1657) (Object) this).getScale();
		if (size <= 1.0F) {
			return damageMultiplier;
		}

		// 12% less damage per doubling of size, capped at 60%
		double reduction = Math.min(0.6D, Math.log(size) / Math.log(2.0D) * 0.12D);
		return (float) (damageMultiplier * (1.0D - reduction));
	}
}
