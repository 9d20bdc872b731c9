/*
 * Contract for one step of a tabular plan: transform receives the previous step's dataset, reports
 * the next one through handler or a failure through errorHandler, and returns a handle for the
 * work.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;

public interface IDatasetTransformation
{
	String getTransformationName();

	TaskHandle transform(IDataLayerContext context, TabularDataServiceRequest request, TransformDataset transformDataset, DataLayerTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler);
}
