/*
 * Supplies a default URL binding expression for a data location and sets a bound URL on a data
 * source item.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public interface IUrlBindingProvider
{
	String getDefaultUrlBindingExpression(DataLocation location);

	void setBindingUrl(BaseDataSourceItem dataSourceItem, String url);
}
