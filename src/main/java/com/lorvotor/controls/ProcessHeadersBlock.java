/*
 * Callback taking an int and a header map, returning a boolean.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class ProcessHeadersBlock {
    public abstract boolean invoke(int arg1, HashMap arg2);
}
