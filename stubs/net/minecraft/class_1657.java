// Stand-in for Minecraft's PlayerEntity: prints chat and damage.
package net.minecraft;

public class class_1657 extends class_1297 {
	public void method_7353(class_2561 message, boolean overlay) {
		System.out.println("chat " + message);
	}

	public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 damageSource) {
		// Prints the damage instead of dealing it as the game does; a 10-block fall gives 7.
		int damage = (int) Math.ceil((fallDistance - 3.0F) * damageMultiplier);
		if (damage <= 0) {
			return false;
		}
		System.out.println("fall damage " + damage);
		return true;
	}
}
