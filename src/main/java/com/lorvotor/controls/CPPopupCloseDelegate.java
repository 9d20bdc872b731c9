/*
 * Lets an owner answer whether a popup may close for a given reason.
 */
package com.lorvotor.controls;

public interface CPPopupCloseDelegate
{
	boolean canPopupClose(String reason);	
}
