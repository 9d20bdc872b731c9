/*
 * A pair of blocks called when a delegate registers or unregisters under a drop key.
 */
package com.lorvotor.controls;

public class CPDroppableViewManagerListener {

	public StringObjectBlock newRegistration = null;
	public StringBlock unregistered = null;
}
