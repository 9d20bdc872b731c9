/*
 * Base for tooltip item data reporting its type and a serialized string form.
 */
package com.lorvotor.mobile.controls;

abstract class ToolTipItemVisualData
{
	public abstract String getType();
	public abstract String serialize();
}
