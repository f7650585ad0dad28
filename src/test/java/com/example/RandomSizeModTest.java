/*
 * Checks the mod end to end by running host.Game in a child JVM for each test, writing a command
 * script to its input and counting strings in everything it prints. Each test gets its own
 * process, so static state such as the fall-immunity map starts empty every time. Only
 * publicCallsTellRollAndHud runs inside the test JVM itself.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class RandomSizeModTest {
	private static String play(String commands) throws Exception {
		Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "host.Game").start();
		// Closing the stream ends the child's input, so its command loop stops and readAllBytes
		// below can return.
		try (var input = game.getOutputStream()) {
			input.write(commands.getBytes());
		}
		return new String(game.getInputStream().readAllBytes());
	}

	private static int count(String output, String part) {
		// \Q matches the part literally, and limit -1 keeps trailing empty pieces: "xAyA" split on
		// "A" gives x, y and an empty piece, so the count is 2.
		return output.split("\\Q" + part, -1).length - 1;
	}

	@Test
	void loadedMessageOnEachEntry() throws Exception {
		assertEquals(2, count(play("join\ntick 1\nleave\ntick 1\njoin\ntick 1\n"), "Size randomizer loaded.\nBy SampleAuthor\nUse /size bosses_scale to activate boss scaling."));
	}

	@Test
	void joinRollOncePerRunHudFor108Ticks() throws Exception {
		String output = play("join\ntick 1\nleave\ntick 1\njoin\ntick 107\nrender 0\ntick 1\nrender 0\n");
		assertEquals(3, count(output, "sound block.note_block.pling 0.75 1.35"));
		assertEquals(2, count(output, "text "));
	}

	@Test
	void serverRollRevealed() throws Exception {
		String output = play("join\ntick 1\nleave\ntick 1\njoin\ntick 60\nrender 0\nscale\n");
		// The scale command prints last, so the text after the final space is the rolled value;
		// parseFloat trims the trailing newline.
		float scale = Float.parseFloat(output.substring(output.lastIndexOf(' ')));
		assertTrue(scale >= 0.2F && scale <= 6.0F && output.contains(String.format(Locale.ROOT, "text %.2fx at 0", (double) scale)));
	}

	@Test
	void scaleChangeShownFor80Ticks() throws Exception {
		String output = play("join\ntick 5\nscale 2\ntick 1\nrender 0\ntick 30\nscale 3\ntick 79\nrender 0\ntick 1\nrender 0\n");
		assertEquals(1, count(output, "sound entity.experience_orb.pickup 0.8 1.1"));
		assertEquals(1, count(output, "2.00x at 0"));
		assertEquals(1, count(output, "3.00x at 0"));
	}

	@Test
	void hudFadesAndHides() throws Exception {
		String output = play("join\ntick 88\nrender 0\ntick 10\nrender 0\nhide\nrender 0\nhide\nleave\nrender 0\n");
		assertTrue(output.contains("FFFFF44F") && output.contains("80FFF44F"));
		assertEquals(4, count(output, "text "));
	}

	@Test
	void fallImmunityFor100Ticks() throws Exception {
		// Joining at age 0 gives immunity below age 100. After 99 ticks the fall is ignored; after
		// one more tick the host deals ceil(10 - 3) = 7.
		assertTrue(play("join\nscale 1\ntick 99\nfall 10\ntick 1\nfall 10\n").contains("no fall damage\nfall damage 7"));
	}

	@Test
	void bigPlayersTakeLessFallDamage() throws Exception {
		assertTrue(play("join\ntick 100\nscale 4\nfall 10\nscale 64\nfall 10\nscale 0.5\nfall 10\n").contains("damage 6\nscale 64.0\nfall damage 3\nscale 0.5\nfall damage 7"));
	}

	@Test
	void publicCallsTellRollAndHud() {
		assertFalse(RandomSizeModClient.isRollAnimationActive() || RandomSizeModClient.isRollHudVisible());
		new RandomSizeModClient().onInitializeClient();
		class_310.method_1551().field_1724 = new class_3222();
		// Drives the first registered tick listener directly. It expects the animation through
		// tick 27 and the HUD through tick 107.
		for (int tick = 1; tick <= 108; tick++) {
			ClientTickEvents.END_CLIENT_TICK.listeners.get(0).onEndTick(class_310.method_1551());
			assertEquals(tick < 28, RandomSizeModClient.isRollAnimationActive());
			assertEquals(tick < 108, RandomSizeModClient.isRollHudVisible());
		}
	}
}
