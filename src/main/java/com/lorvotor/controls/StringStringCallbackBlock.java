/*
 * Callback base taking a String and a StringBlock to call.
 */
package com.lorvotor.controls;

public abstract class StringStringCallbackBlock {
	public abstract void invoke(String param, StringBlock callback);
}
