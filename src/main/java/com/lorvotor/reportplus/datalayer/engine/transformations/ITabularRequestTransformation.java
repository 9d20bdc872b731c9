/*
 * Contract for a step that works on the whole tabular request rather than on a dataset: transform
 * reports an untyped result through successBlock or a failure through errorBlock.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface ITabularRequestTransformation
{
	String getTransformationName();

	TaskHandle transform(IDataLayerContext context, TabularDataServiceRequest request, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
