/*
 * Keeps the spin and sound settings in public mutable fields of one shared instance, which callers
 * reach through getInstance, while the mod-loader hook does nothing.
 */
package com.evnoria.spinbot;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

public class spinbot implements ModInitializer {

	private static final spinbot INSTANCE = new spinbot();

	/**
	 * Only spinToggle starts true; by Java defaults, every other boolean starts false and every
	 * float starts at zero.
	 */
	public boolean spinToggle = true;
	public boolean spinEnable, spinVertEnable, spinRampEnable, spinRampVertEnable, angleSpinEnable, oscSpinEnable,
			oscSpinVertEnable, spinRampFinish, spinBack, oscSwitch, soundEnable;
	public float spinAmount, spinAmountVert, spinRampAmount, currentRampSpeed, spinAngle, spinAngleVert, currentYaw,
			currentPitch;
	public class_2960 soundId = class_2960.method_60654("minecraft:block.note_block.pling");

	public static spinbot getInstance() {
		return INSTANCE;
	}

	@Override
	public void onInitialize() {}
}
