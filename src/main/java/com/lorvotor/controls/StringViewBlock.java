/*
 * Callback base receiving a String instance ID and a view.
 */
package com.lorvotor.controls;

public abstract class StringViewBlock {
	public abstract void invoke(String instanceID, CPViewBase view);
}
