/*
 * Declares two callbacks: one receives a data source item to templatize, the other receives a
 * replacement item together with the original data source and item.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public interface ICustomDataSourceReplacement
{    
	void customTemplatization(BaseDataSourceItem dataSourceItem);
	
    void customReplace(BaseDataSourceItem replacementDataSourceItem,
                       BaseDataSource originalDataSource,
                       BaseDataSourceItem originalDataSourceItem);
}
