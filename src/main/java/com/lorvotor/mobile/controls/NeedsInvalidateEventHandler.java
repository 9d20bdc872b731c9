/*
 * Callback with no arguments and no result, run through invoke.
 */
package com.lorvotor.mobile.controls;

public interface NeedsInvalidateEventHandler {
	public void invoke();
}
