package com.lorvotor.mobile.controls;

/**
 * Represents a shared source of values, for other classes to draw
 *  information from.
 */
public interface IRandomnessSource {
	/**
	 * Generators are looked up by a string key from the shared source.
	 */
	IRandomnessGenerator getGenerator(String key);
}
