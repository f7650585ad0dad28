// Stand-in for Minecraft's SoundEvents.
package net.minecraft;

public class class_3417 {
	/**
	 * This builds a new, unregistered SoundEvent on each call.
	 */
	public static final class_6880<class_3414> field_14622 = () -> new class_3414("block.note_block.pling");
	public static final class_3414 field_14627 = new class_3414("entity.experience_orb.pickup");
}
