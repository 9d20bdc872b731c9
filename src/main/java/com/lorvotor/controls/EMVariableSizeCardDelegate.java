/*
 * Declares a single no-argument callback, notifyVariableSizeChanged, for implementers.
 */
package com.lorvotor.controls;

interface EMVariableSizeCardDelegate 
{
	void notifyVariableSizeChanged();
}
