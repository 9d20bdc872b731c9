/*
 * Turns one raw JSON item into the value stored for a column.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

public interface ValueConverter
{
	Object convert(Object item);
}
