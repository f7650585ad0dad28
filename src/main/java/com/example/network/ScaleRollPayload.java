/*
 * Carries no fields, so its arrival alone is the message. ID names it randomsizemod:scale_roll,
 * registration and sending look the payload up by that ID, and method_56479 returns it.
 */
package com.example.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Tells a player that the server has just rolled its size. */
public record ScaleRollPayload() implements class_8710 {
	public static final class_8710.class_9154<ScaleRollPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("randomsizemod", "scale_roll"));
	public static final class_9139<class_9129, ScaleRollPayload> CODEC = class_9139.method_56431(new ScaleRollPayload());

	@Override
	public class_8710.class_9154<ScaleRollPayload> method_56479() {
		return ID;
	}
}
