/*
 * Base event data with no fields; empty is one shared instance for events that carry no data.
 */
package com.lorvotor.mobile.controls;

class EventArgs
{

	public static EventArgs empty = new EventArgs();
}
