/*
 * Single-method callback interface; implementers receive childGotFocus with no arguments and
 * return nothing.
 */
package com.lorvotor.controls;

public interface ChildFocusListener
{
	void childGotFocus();
}
