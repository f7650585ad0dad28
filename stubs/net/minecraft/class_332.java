// Stand-in for Minecraft's DrawContext: prints drawn text.
package net.minecraft;

public class class_332 {
	/**
	 * Fixed 427 by 240, not the real scaled window size.
	 */
	public int method_51421() {
		return 427;
	}

	public int method_51443() {
		return 240;
	}

	public class_4587 method_51448() {
		return new class_4587();
	}

	public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
		System.out.printf("text %s at %d,%d color %08X shadow %b%n", text, x, y, color, shadow);
	}
}
