// Stand-in for Pehkui's ScaleType.
package virtuoel.pehkui.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;

public class ScaleType {
	/**
	 * Pehkui keeps scale data on the entity itself.
	 */
	private final Map<class_1297, ScaleData> data = new WeakHashMap<>();

	public ScaleData getScaleData(class_1297 entity) {
		return data.computeIfAbsent(entity, e -> new ScaleData());
	}
}
