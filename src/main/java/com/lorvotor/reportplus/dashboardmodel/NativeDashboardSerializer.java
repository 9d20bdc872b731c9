package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.TaskExecutionService;

public class NativeDashboardSerializer 
{

	/**
	 * Serializes the dashboard model to JSON using compressed format.
	 * @param dashboard  DashboardModel  Model to serialize to JSON
	 * @param handler  DataLayerObjectSuccessBlock  The async callback with the dashboard serialization as compressed byte array.
	 * @param errorHandler  DataLayerErrorBlock  The async callback that will handle any error that occurs during execution of this request. 
	 */
	public static void serializeCompressedJsonDashboardBytes(final DashboardModel dashboard, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// The errorHandler is passed here and inside the block as well.
		TaskExecutionService.getInstance().executeAsync(new DataLayerAsyncBlock(){
			public void invoke()
			{
				// Because handler.invoke is inside the try, an exception thrown by the success
				// callback is also reported through errorHandler.
				try
				{
					byte[] serialized = DashboardSerializationHelper.serializeCompressedJsonDashboardBytes(dashboard);
					handler.invoke(serialized);
				}
				catch (Exception e)
				{
					errorHandler.invoke(ReportPlusError.createError(e));
				}
			}
		}, errorHandler);
	}
}
