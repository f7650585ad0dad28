/*
 * Shows the player's ScaleTypes.BASE scale as a large number in mid-screen on the client, with a
 * "roll" animation that shuffles fake values before settling on the real one. onEndTick runs each
 * client tick: it resets state while client.field_1724 is null, seeds the values on the first tick
 * it is present, and starts a roll once on join and again whenever the network receiver sets
 * serverRollPending. Each tick it then advances a damped spring and the countdowns. renderScaleHud
 * reads these shared fields every frame, interpolating by tick delta and fading over the last
 * FADE_OUT_TICKS.
 */
package com.example;

import com.example.network.ScaleRollPayload;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.random.RandomGenerator;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

import virtuoel.pehkui.api.ScaleTypes;

@Environment(EnvType.CLIENT)
public class RandomSizeModClient implements ClientModInitializer {
	/**
	 * Locale.ROOT keeps a dot as the decimal separator in every locale, so 1.5 always prints as
	 * "1.50".
	 */
	private static final DecimalFormat SCALE_FORMAT = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
	/**
	 * Holds RGB only; withAlpha adds the alpha byte at draw time.
	 */
	private static final int SCALE_TEXT_COLOR = 0xFFF44F;
	private static final int ROLL_ANIMATION_TICKS = 28;
	/**
	 * A full roll keeps the HUD up for 28 + 60 + 20 = 108 ticks, with the last 20 fading.
	 */
	private static final int POST_ANIMATION_VISIBLE_TICKS = 60;
	private static final int FADE_OUT_TICKS = 20;
	private static final float HUD_TEXT_SCALE = 1.8F;
	private static final RandomGenerator RANDOM = RandomGenerator.getDefault();
	/**
	 * Set in onInitializeClient; until then the static queries return false and the receiver does
	 * nothing.
	 */
	private static RandomSizeModClient instance;

	/**
	 * displayedScale and scaleVelocity are the spring's position and speed. rollingDisplayScale is
	 * what is drawn while animationTicks > 0, and rollingStartScale is where the reveal lerp
	 * starts.
	 */
	private float displayedScale = 1.0F;
	private float targetScale = 1.0F;
	private float scaleVelocity = 0.0F;
	private float rollingDisplayScale = 1.0F;
	private float rollingStartScale = 1.0F;
	private int animationTicks = 0;
	private int hudVisibleTicks = 0;
	private boolean wasPlayerPresent = false;
	/**
	 * Only startRoll sets this, and the null-player reset does not clear it, so the join roll
	 * plays once per client run.
	 */
	private boolean hasPlayedJoinRoll = false;
	private boolean serverRollPending = false;

	@Override
	public void onInitializeClient() {
		instance = this;
		ClientTickEvents.END_CLIENT_TICK.register(this::onEndTick);
		HudRenderCallback.EVENT.register(this::renderScaleHud);
		// execute hands the work to the client thread, so the flag is written on the same thread
		// that onEndTick reads it from.
		ClientPlayNetworking.registerGlobalReceiver(ScaleRollPayload.ID, (payload, context) -> context.client().execute(() -> {
			if (instance != null) {
				instance.serverRollPending = true;
			}
		}));
	}

	public static boolean isRollAnimationActive() {
		return instance != null && instance.animationTicks > 0;
	}

	public static boolean isRollHudVisible() {
		return instance != null && instance.hudVisibleTicks > 0;
	}

	private void onEndTick(class_310 client) {
		if (client.field_1724 == null) {
			this.displayedScale = 1.0F;
			this.targetScale = 1.0F;
			this.scaleVelocity = 0.0F;
			this.rollingDisplayScale = 1.0F;
			this.animationTicks = 0;
			this.hudVisibleTicks = 0;
			this.wasPlayerPresent = false;
			return;
		}

		if (!this.wasPlayerPresent) {
			// Seeding targetScale from the live scale keeps the change check below from seeing a
			// jump away from 1.0 and cancelling the join roll.
			this.targetScale = ScaleTypes.BASE.getScaleData(client.field_1724).getScale();
			this.displayedScale = this.targetScale;
			this.scaleVelocity = 0.0F;
			this.rollingDisplayScale = this.targetScale;
			this.rollingStartScale = this.targetScale;
			client.field_1724.method_7353(
				class_2561.method_43470("Size randomizer loaded.").method_27692(class_124.field_1054)
					.method_10852(class_2561.method_43470("\n"))
					.method_10852(class_2561.method_43470("By SampleAuthor").method_27692(class_124.field_1065))
					.method_10852(class_2561.method_43470("\n"))
					.method_10852(class_2561.method_43470("Use /size bosses_scale to activate boss scaling.")
						.method_27692(class_124.field_1068)),
				false
			);
			if (!this.hasPlayedJoinRoll) {
				// The spring starts at 55% of the target with a push of 28% of the gap. For a
				// target of 2.0: displayed 1.1, velocity 0.252.
				this.displayedScale = Math.max(0.01F, this.targetScale * 0.55F);
				this.scaleVelocity = (this.targetScale - this.displayedScale) * 0.28F;
				this.rollingDisplayScale = this.displayedScale;
				startRoll(client);
			}
			this.wasPlayerPresent = true;
		}

		// This uses targetScale from before the fresh read below. If the scale changes on a
		// later tick, the check below cuts the roll short.
		if (this.serverRollPending) {
			this.displayedScale = Math.max(0.01F, this.targetScale * 0.55F);
			this.scaleVelocity = (this.targetScale - this.displayedScale) * 0.28F;
			this.rollingDisplayScale = this.displayedScale;
			startRoll(client);
			this.serverRollPending = false;
		}

		float previousTarget = this.targetScale;
		this.targetScale = ScaleTypes.BASE.getScaleData(client.field_1724).getScale();

		// A change larger than 0.001 ends any roll, snaps every value to the new scale and shows
		// the HUD for 80 ticks. The reveal sound plays only if a roll was interrupted.
		if (Math.abs(this.targetScale - previousTarget) > 0.001F) {
			boolean wasRolling = this.animationTicks > 0;
			this.animationTicks = 0;
			this.displayedScale = this.targetScale;
			this.rollingDisplayScale = this.targetScale;
			this.rollingStartScale = this.targetScale;
			this.scaleVelocity = 0.0F;
			this.hudVisibleTicks = POST_ANIMATION_VISIBLE_TICKS + FADE_OUT_TICKS;
			if (wasRolling) {
				playRevealSound(client);
			}
		}

		// Damped spring easing the displayed scale toward the target
		float delta = this.targetScale - this.displayedScale;
		// During a roll the spring pulls harder and loses less speed. With a gap of 1 and no
		// velocity, one rolling tick gives velocity 0.18, moves 0.18, then keeps velocity 0.162.
		float responsiveness = this.animationTicks > 0 ? 0.18F : 0.12F;
		this.scaleVelocity = this.scaleVelocity * 0.78F + delta * responsiveness;
		this.displayedScale += this.scaleVelocity;
		this.scaleVelocity *= this.animationTicks > 0 ? 0.90F : 0.82F;

		// Snapping within 0.005 stops endless tiny oscillation around the target.
		if (Math.abs(this.targetScale - this.displayedScale) < 0.005F && Math.abs(this.scaleVelocity) < 0.005F) {
			this.displayedScale = this.targetScale;
			this.scaleVelocity = 0.0F;
		}

		if (this.animationTicks > 0) {
			// Runs before the decrement, so the first call sees animationTicks = 28 and progress
			// 0.
			updateRollingDisplay();
			this.animationTicks--;
		}
		if (this.hudVisibleTicks > 0) {
			this.hudVisibleTicks--;
		}
	}

	private void renderScaleHud(class_332 context, class_9779 tickCounter) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1690.field_1842 || this.hudVisibleTicks <= 0) {
			return;
		}

		class_327 textRenderer = client.field_1772;
		float tickDelta = tickCounter.method_60637(false);
		// The rolling value is drawn as is. Otherwise the position is extrapolated by velocity ×
		// tickDelta for smooth frames between ticks.
		float interpolatedScale = this.animationTicks > 0
			? this.rollingDisplayScale
			: this.displayedScale + (this.scaleVelocity * tickDelta);
		String scaleText = SCALE_FORMAT.format(Math.max(0.01F, interpolatedScale)) + "x";
		class_2561 text = class_2561.method_43470(scaleText);
		float alpha = getHudAlpha(tickDelta);
		if (alpha <= 0.0F) {
			return;
		}

		int textWidth = textRenderer.method_27525(text);
		float scaledTextWidth = textWidth * HUD_TEXT_SCALE;
		// The width is multiplied by HUD_TEXT_SCALE, so centering matches the enlarged text.
		float x = (context.method_51421() - scaledTextWidth) / 2.0F;
		float y = (context.method_51443() / 2.0F) - 7.2F;
		// The shadow uses 53% of the text's alpha, so both fade together.
		int shadowColor = withAlpha(0x000000, alpha * 0.53F);
		if (this.animationTicks > 0) {
			// The phase counts elapsed roll ticks plus tickDelta, giving a smooth vertical bob of
			// up to ±6.
			float rollWobble = (float) (Math.sin((ROLL_ANIMATION_TICKS - this.animationTicks + tickDelta) * 0.55D) * 6.0D);
			y += rollWobble;
		}

		context.method_51448().method_22903();
		context.method_51448().method_46416(x, y, 0.0F);
		context.method_51448().method_22905(HUD_TEXT_SCALE, HUD_TEXT_SCALE, 1.0F);
		// The offset shadow is drawn first at (1, 1), so the main text lands on top of it.
		context.method_51439(textRenderer, text, 1, 1, shadowColor, false);
		context.method_51439(textRenderer, text, 0, 0, withAlpha(SCALE_TEXT_COLOR, alpha), true);
		context.method_51448().method_22909();
	}

	private float getHudAlpha(float tickDelta) {
		// Example: hudVisibleTicks 10 and tickDelta 0.5 give 9.5 / 20 = 0.475 alpha.
		float remainingTicks = this.hudVisibleTicks - tickDelta;
		if (remainingTicks <= 0.0F) {
			return 0.0F;
		}
		if (remainingTicks >= FADE_OUT_TICKS) {
			return 1.0F;
		}
		return Math.max(0.0F, remainingTicks / FADE_OUT_TICKS);
	}

	private void startRoll(class_310 client) {
		this.hasPlayedJoinRoll = true;
		this.animationTicks = ROLL_ANIMATION_TICKS;
		this.hudVisibleTicks = ROLL_ANIMATION_TICKS + POST_ANIMATION_VISIBLE_TICKS + FADE_OUT_TICKS;
		// Callers first lower displayedScale to 55% of the target, so the reveal lerps up from
		// there.
		this.rollingStartScale = Math.max(0.01F, this.displayedScale);
		this.rollingDisplayScale = Math.max(0.01F, this.displayedScale);
		playRollSound(client);
	}

	private void updateRollingDisplay() {
		// Progress runs from 0 (28 ticks left) to 27/28 (1 tick left), so the reveal never reaches
		// exactly 1. Once the roll ends, the spring value is drawn. Ticks 28 to 7 shuffle and
		// ticks 6 to 1 reveal.
		float progress = 1.0F - (this.animationTicks / (float) ROLL_ANIMATION_TICKS);
		// First phase shows fake shuffling values, the rest eases into the real scale
		if (progress < 0.78F) {
			float spinProgress = progress / 0.78F;
			float minFake = 0.2F;
			float maxFake = 6.0F;
			float wave = (float) Math.sin(spinProgress * 22.0F);
			float bounce = (float) Math.cos(spinProgress * 31.0F);
			float randomFake = minFake + RANDOM.nextFloat() * (maxFake - minFake);
			float oscillatingFake = 3.1F + wave * 2.2F + bounce * 0.7F;
			// Blends the random and oscillating values with weight 0.55 through
			// class_3532.method_16439.
			float mixedFake = class_3532.method_16439(0.55F, randomFake, oscillatingFake);
			this.rollingDisplayScale = Math.max(0.01F, mixedFake);
			return;
		}

		float revealProgress = (progress - 0.78F) / 0.22F;
		// Quadratic ease-out: a revealProgress of 0.5 gives 0.75.
		float easedReveal = 1.0F - ((1.0F - revealProgress) * (1.0F - revealProgress));
		this.rollingDisplayScale = Math.max(0.01F, class_3532.method_16439(easedReveal, this.rollingStartScale, this.targetScale));
	}

	private void playRollSound(class_310 client) {
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		client.field_1687.method_43128(
			client.field_1724,
			client.field_1724.method_23317(),
			client.field_1724.method_23318(),
			client.field_1724.method_23321(),
			class_3417.field_14622.comp_349(),
			class_3419.field_15248,
			0.75F,
			1.35F
		);
	}

	private void playRevealSound(class_310 client) {
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		client.field_1687.method_43128(
			client.field_1724,
			client.field_1724.method_23317(),
			client.field_1724.method_23318(),
			client.field_1724.method_23321(),
			class_3417.field_14627,
			class_3419.field_15248,
			0.80F,
			1.10F
		);
	}

	private int withAlpha(int rgb, float alpha) {
		// The alpha is clamped to 0–1 and scaled to a byte. 0.5 rounds to 128, which is placed in
		// the top 8 bits above the masked RGB.
		int alphaChannel = class_3532.method_15340(Math.round(Math.max(0.0F, Math.min(1.0F, alpha)) * 255.0F), 0, 255);
		return (alphaChannel << 24) | (rgb & 0x00FFFFFF);
	}
}
