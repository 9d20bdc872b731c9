/*
 * A column that reports the name of the hierarchy it belongs to.
 */
package com.lorvotor.reportplus.datalayer;

public interface IHierarchyColumn
{
	String getHierarchyName();
}
