// Stand-in for Minecraft's MinecraftClient.
package net.minecraft;

public class class_310 {
	private static final class_310 INSTANCE = new class_310();
	public class_1657 field_1724;
	public class_1937 field_1687;
	public class_315 field_1690 = new class_315();
	public class_327 field_1772 = new class_327();

	public static class_310 method_1551() {
		return INSTANCE;
	}

	/**
	 * Runs the task at once; the real client queues calls made off its thread.
	 */
	public void execute(Runnable task) {
		task.run();
	}
}
