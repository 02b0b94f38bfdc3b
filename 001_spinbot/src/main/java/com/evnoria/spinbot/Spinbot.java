package com.evnoria.spinbot;

import net.fabricmc.api.ModInitializer;

/**
 * Fabric calls onInitialize once at load; empty body registers nothing.
 */
public class Spinbot implements ModInitializer {

	@Override
	public void onInitialize() {}
}
