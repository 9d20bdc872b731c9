/*
 * Declares the data layer's entry points: widget data, widget datasets, preloading, cached
 * resource dates, resource loading, global and quick filter data with their selected paths, and
 * cache clearing. Each call takes the context, reports through a success block and an error block,
 * and all but getCachedResourceDate and clearCache return a TaskHandle.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IDataLayerService
{
	/**
	 * Widget data and widget dataset take the same request type but hand back different results.
	 */
	TaskHandle getWidgetData(IDataLayerContext context, WidgetDataRequest request, DataLayerWidgetSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle getWidgetDataset(IDataLayerContext context, WidgetDataRequest request, DataLayerTransformDatasetSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	/**
	 * Preloading reports only success or failure, with no data.
	 */
	TaskHandle preLoadWidgetData(IDataLayerContext context, WidgetDataRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void getCachedResourceDate(IDataLayerContext context, CachedResourceDateRequest request, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler);

	TaskHandle loadResource(IDataLayerContext context, WidgetResourceRequest request, DataLayerResourceSuccessBlock handler, DataLayerErrorBlock errorHandler);

	TaskHandle getGlobalFilterData(IDataLayerContext context, GlobalFilterDataRequest request, DataLayerGlobalFilterSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void clearCache(IDataLayerContext context, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);
	/**
	 * Takes the same request type as getGlobalFilterData and reports through the same block type.
	 */
	TaskHandle getGlobalFilterSelectedPaths(IDataLayerContext context, GlobalFilterDataRequest request, DataLayerGlobalFilterSuccessBlock handler, DataLayerErrorBlock errorHandler);
	/**
	 * The quick filter pair mirrors the global filter pair, with its own request and block types.
	 */
	TaskHandle getQuickFilterData(IDataLayerContext context, QuickFilterDataRequest request, DataLayerQuickFilterSuccessBlock handler, DataLayerErrorBlock errorHandler);
	TaskHandle getQuickFilterSelectedPaths(IDataLayerContext context, QuickFilterDataRequest request, DataLayerQuickFilterSuccessBlock handler, DataLayerErrorBlock errorHandler);
}
