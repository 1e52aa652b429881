/*
 * Registers the ShakeBoost module and creates a new ShakeBoostFeature on each createFeature call.
 */
package com.drabevik.max.cleaner.booster.support;

public class ShakeBoostModuleProvider implements ModuleProvider {
	@Override
	public String getName() {
		return "ShakeBoost";
	}

	@Override
	public Feature createFeature() {
		return new ShakeBoostFeature();
	}
}
