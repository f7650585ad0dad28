// Stand-in for Minecraft's Entity.
package net.minecraft;

public class class_1297 {
	public int field_6012;

	/**
	 * Fixed 0.0, unlike the real entity's position.
	 */
	public double method_23317() {
		return 0.0;
	}

	public double method_23318() {
		return 0.0;
	}

	public double method_23321() {
		return 0.0;
	}
}
