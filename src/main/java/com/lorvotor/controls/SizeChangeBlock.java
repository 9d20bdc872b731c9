/*
 * Callback that receives a width and height through invoke.
 */
package com.lorvotor.controls;

public abstract class SizeChangeBlock {
    public abstract void invoke(int width, int height);
}
