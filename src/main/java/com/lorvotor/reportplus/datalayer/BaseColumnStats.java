/*
 * Base for per-column statistics: the schema column being measured and a flag marking it as
 * ignored.
 */
package com.lorvotor.reportplus.datalayer;

public abstract class BaseColumnStats {

	public TableSchemaColumn column;
	public boolean isIgnored;
}
