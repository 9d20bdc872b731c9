/*
 * Callback that receives a sender and arguments and returns label text.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaAxisFormatLabelEventHandler 
{
	public abstract String invoke(Object sender, Object args);
}
