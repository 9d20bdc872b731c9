/*
 * Yields random doubles and random integers between given minimum and maximum bounds.
 */
package com.lorvotor.mobile.controls;

public interface IRandomnessGenerator {
	double nextDouble();
	int next(int minValue, int maxValue);
}
