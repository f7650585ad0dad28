/*
 * Gives each joining player a random size and a short fall-damage grace period. The join listener
 * calls rollScale, which sets the Pehkui base scale, stores the age at which immunity ends, then
 * sends the empty roll payload to that player's client. hasPostRollFallDamageImmunity compares the
 * player's current age with that stored age.
 */
package com.example;

import com.example.network.ScaleRollPayload;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.random.RandomGenerator;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import virtuoel.pehkui.api.ScaleTypes;

public class RandomSizeMod implements ModInitializer {
	private static final float MIN_SCALE = 0.2F;
	private static final float MAX_SCALE = 6.0F;
	private static final int FALL_DAMAGE_IMMUNITY_TICKS = 100;
	private static final RandomGenerator RANDOM = RandomGenerator.getDefault();
	// The age (field_6012) at which a rolled player's fall immunity ends; both sides read it.
	private static final Map<class_1657, Integer> IMMUNE_UNTIL_AGE = Collections.synchronizedMap(new WeakHashMap<>());

	@Override
	public void onInitialize() {
		PayloadTypeRegistry.playS2C().register(ScaleRollPayload.ID, ScaleRollPayload.CODEC);
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> rollScale(handler.field_14140));
	}

	private static void rollScale(class_3222 player) {
		// Picks a value from 0.2 inclusive up to 6.0 exclusive.
		ScaleTypes.BASE.getScaleData(player).setScale(RANDOM.nextFloat(MIN_SCALE, MAX_SCALE));
		// A player at age 40 stores 140, so ages 40 to 139 are immune.
		IMMUNE_UNTIL_AGE.put(player, player.field_6012 + FALL_DAMAGE_IMMUNITY_TICKS);
		ServerPlayNetworking.send(player, new ScaleRollPayload());
	}

	public static boolean hasPostRollFallDamageImmunity(class_1657 player) {
		Integer immuneUntilAge = IMMUNE_UNTIL_AGE.get(player);
		// A missing entry, as for a player never rolled, means no immunity.
		return immuneUntilAge != null && player.field_6012 < immuneUntilAge;
	}
}
