/*
 * Holds a NativeRandomUtility and forwards every next(min, max) call to it unchanged.
 */
package com.lorvotor.controls;

public class RandomNumberGenerator {
    NativeRandomUtility _util = new NativeRandomUtility();
    public int next(int min, int max) {
        return _util.next(min, max);
    }
}
