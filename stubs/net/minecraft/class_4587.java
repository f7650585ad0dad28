// Stand-in for Minecraft's MatrixStack: prints transforms.
package net.minecraft;

public class class_4587 {
	/**
	 * Push and pop keep no stack, and transforms are printed, not applied.
	 */
	public void method_22903() {
	}

	public void method_46416(float x, float y, float z) {
		System.out.println("translate " + x + " " + y + " " + z);
	}

	public void method_22905(float x, float y, float z) {
		System.out.println("scale " + x + " " + y + " " + z);
	}

	public void method_22909() {
	}
}
