/*
 * Declares an empty view subclass that has no members of its own.
 */
package com.lorvotor.controls;

public class SPEvoTaskQuickViewEditor
	extends CPViewBase
{
}
