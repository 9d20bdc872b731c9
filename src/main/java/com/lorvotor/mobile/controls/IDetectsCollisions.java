/*
 * A collision detector that can be cleared and offered one rectangle at a time, with tryAdd
 * answering as a boolean.
 */
package com.lorvotor.mobile.controls;

interface IDetectsCollisions
{
	void clear();

	boolean tryAdd(Rect rect);
}
