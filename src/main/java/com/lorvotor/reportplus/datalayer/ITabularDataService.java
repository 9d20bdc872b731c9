/*
 * Entry point for tabular widget data, quick filter field data and global filter data, plus a
 * preload that reports only success. Each fetch returns a TaskHandle and answers through a block
 * typed for its result.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface ITabularDataService
{
	/**
	 * The setter returns an IOnPremDataService rather than void.
	 */
	IOnPremDataService setOnPremService(IOnPremDataService value);

	TaskHandle getData(IDataLayerContext context, TabularDataServiceRequest request, DataLayerTabularServiceSuccessBlock handler, DataLayerErrorBlock errorHandler);

	TaskHandle preLoadData(IDataLayerContext context, TabularDataServiceRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);

	TaskHandle getFieldData(IDataLayerContext context, TabularDataServiceFieldDataRequest request, DataLayerQuickFilterSuccessBlock handler, DataLayerErrorBlock errorHandler);

	TaskHandle getGlobalFilterData(IDataLayerContext context, TabularDataServiceGlobalFilterRequest request, DataLayerGlobalFilterSuccessBlock handler, DataLayerErrorBlock errorHandler);
}
