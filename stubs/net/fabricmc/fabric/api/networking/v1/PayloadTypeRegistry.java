// Stand-in for Fabric API's PayloadTypeRegistry.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
	static final Set<class_8710.class_9154<?>> PLAY_S2C = new HashSet<>();

	public static PayloadTypeRegistry<class_9129> playS2C() {
		return new PayloadTypeRegistry<>();
	}

	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
		// Ignores the codec and accepts repeated ids, where Fabric throws.
		PLAY_S2C.add(id);
	}
}
