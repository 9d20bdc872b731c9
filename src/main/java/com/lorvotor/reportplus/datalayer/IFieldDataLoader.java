/*
 * Callback contract that takes values one at a time through addValue, plus a finished call
 * carrying a truncated flag.
 */
package com.lorvotor.reportplus.datalayer;

public interface IFieldDataLoader
{
	void addValue(Object value);

	void finished(boolean truncated);
}
