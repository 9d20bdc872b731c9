/*
 * Applies a post-processing transformation to a data table by dispatching on the transformation's
 * runtime type to one of three processors. The processors are created in the constructor and kept
 * for the service's lifetime. Time series and linear regression both go to the time series
 * processor, outliers to the outliers processor and ML transformations to the ML processor. Only
 * outliers and linear regression receive the chart visualization settings.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.LinearRegressionTransformation;
import com.lorvotor.reportplus.dashboardmodel.MLPostTransformation;
import com.lorvotor.reportplus.dashboardmodel.OutliersTransformation;
import com.lorvotor.reportplus.dashboardmodel.PostTransformation;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesTransformation;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.ml.MLProcessor;
import com.lorvotor.reportplus.datalayer.engine.ml.OutliersProcessor;
import com.lorvotor.reportplus.datalayer.engine.ml.TimeSeriesProcessor;

public class PostTransformationService {
	
	private TimeSeriesProcessor _timeSeriesProcessor;
	private OutliersProcessor _outliersProcessor;
	private MLProcessor _mlProcessor;

	public PostTransformationService() {
		_timeSeriesProcessor = new TimeSeriesProcessor();
		_outliersProcessor = new OutliersProcessor();
		_mlProcessor = new MLProcessor();
	}

	/**
	 * The checks run in order and the first match wins, which matters only if one transformation
	 * class extends another. A null or unrecognized transformation matches none of them. In that
	 * case the error block is called at once, before returning, and the caller still gets a new
	 * TaskHandle rather than null.
	 */
	public TaskHandle transform(IDataLayerContext context, IDataTable dataTable, PostTransformation transformation, VisualizationSettings chartVisualizationSettings, DataLayerDataTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		if (transformation instanceof TimeSeriesTransformation) {
			return _timeSeriesProcessor.transformTimeSeries(context, dataTable, (TimeSeriesTransformation) transformation, successBlock, errorBlock);
		}
		else if (transformation instanceof OutliersTransformation) {
			return _outliersProcessor.transformOutliers(context, dataTable, (OutliersTransformation) transformation, chartVisualizationSettings, successBlock, errorBlock);
		}
		else if (transformation instanceof MLPostTransformation) {
			return _mlProcessor.executeMLModel(context, dataTable, (MLPostTransformation) transformation, successBlock, errorBlock);
		}
		else if (transformation instanceof LinearRegressionTransformation) {
			return _timeSeriesProcessor.transformLinearRegression(context, dataTable, (LinearRegressionTransformation) transformation, chartVisualizationSettings, successBlock, errorBlock);
		}
		else {
			errorBlock.invoke(new ReportPlusError("Transformation not supported"));
			return new TaskHandle();
		}
	}
}
