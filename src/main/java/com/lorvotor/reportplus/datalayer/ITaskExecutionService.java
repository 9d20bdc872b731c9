/*
 * Runs blocks asynchronously, either at once or after a delay, and runs unique tasks identified by
 * a key or by a category and cache key.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface ITaskExecutionService
{
	/**
	 * Only this undelayed form returns nothing; the delayed form returns a TaskHandle.
	 */
	void executeAsync(DataLayerAsyncBlock block, DataLayerErrorBlock errorHandler);

	TaskHandle executeAsync(int delayMilliseconds, DataLayerAsyncBlock block, DataLayerErrorBlock errorHandler);

	TaskHandle execute(String key, TEUniqueOperationBlock uniqueOperationBlock, ObjectBlock successBlock, ObjectBlock errorBlock);

	TaskHandle executeUniqueTask(String category, String cacheKey, DataLayerScheduledAsyncBlock block, DataLayerErrorBlock errorHandler);
}
