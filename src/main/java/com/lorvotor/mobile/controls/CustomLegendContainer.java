/*
 * Hooks for taking over how legend child views are added, removed, inserted and restyled.
 * provideContainer, which receives the default container and the settings, is the only method a
 * subclass must implement.
 */
package com.lorvotor.mobile.controls;

import android.view.View;
import android.view.ViewGroup;

public abstract class CustomLegendContainer {

	/**
	 * Each default hook returns false; a subclass overrides only the callbacks it wants and
	 * returns true from them.
	 */
	public boolean onAddingChild(final ViewGroup container, final View child, LegendSettings settings) {
		return false;

	}

	public boolean onRemovingChild(final ViewGroup container, final View child, LegendSettings settings) {
		return false;
	}

	public boolean onRemovingChildAtIndex(final ViewGroup container, final View child, int index, LegendSettings settings) {
		return false;
	}

	public boolean onInsertingChild(final ViewGroup container, final View child, int index, LegendSettings settings) {
		return false;
	}

	public boolean onSettingsChanged(final ViewGroup container, LegendSettings settings) {
		return false;
	}

	public abstract ViewGroup provideContainer(final ViewGroup defaultContainer, LegendSettings settings);
}
