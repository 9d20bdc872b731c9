/*
 * Single-method callback that is handed one RVDataSourceItem.
 */
package com.lorvotor.controls;

public interface RVDataSourceItemCallback
{
	public void invoke(RVDataSourceItem dataSource);
}
