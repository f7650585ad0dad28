// Stand-in for Minecraft's World: prints sounds.
package net.minecraft;

public class class_1937 {
	public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
		System.out.println("sound " + sound.id() + " " + volume + " " + pitch);
	}
}
