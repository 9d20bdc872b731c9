package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IDataLayerService
{
	TaskHandle getWidgetData(IDataLayerContext context, WidgetDataRequest request, DataLayerWidgetSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle getWidgetDataset(IDataLayerContext context, WidgetDataRequest request, DataLayerTransformDatasetSuccessBlock successHandler, DataLayerErrorBlock errorHandler);
}
