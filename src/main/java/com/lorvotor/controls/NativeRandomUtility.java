/*
 * Returns random integers from min to max inclusive, e.g. 1 and 6 give nextInt(6) + 1.
 */
package com.lorvotor.controls;

import java.util.Random;

public class NativeRandomUtility {

	Random _r = new Random();
	
	public int next(int min, int max) {
		if (this._r == null) {
			this._r = new Random();
		}
		return this._r.nextInt((max - min) + 1) + min;
	}

}
