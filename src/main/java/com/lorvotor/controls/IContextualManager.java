/*
 * Receives notice when its context is reset or removed.
 */
package com.lorvotor.controls;

public interface IContextualManager {
	public void contextReset();
	public void contextRemoved();
}
