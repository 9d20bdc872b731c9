/*
 * Starts an asynchronous ad-hoc hierarchy load. It reads the request's summarization spec, chooses
 * a date-hierarchy builder or a plain hierarchy builder, and writes the ad-hoc field count back
 * into the spec before building. The builder is held by an AsyncObjectRetainer until its success
 * or error callback fires. Each callback releases the builder first and then forwards the result
 * to the caller's handler. The chosen builder's TaskHandle is returned, or a fresh one when the
 * request is rejected early.
 */
package com.lorvotor.reportplus.datalayer.engine.adhoc;

import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TabularDataService;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;

public class AdHocBuilder {
	public static TaskHandle getAdHocData(final IDataLayerContext context, TabularDataService dataService, TabularDataServiceRequest dataServiceRequest, final DataLayerDataTableSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final AdHocDataState state = new AdHocDataState();
		
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		state.builder = null;
		// The count is read once and written back through setAdHocFields in whichever branch runs,
		// so the builder sees the same count.
		int adHocFieldsCount = DashboardModelUtils.getAdhocFieldCount(dataServiceRequest.getDataSpec().getSummarizationSpec());
		if (DashboardModelUtils.isSummarizedWithDateAdHocHierarchy(dataServiceRequest.getDataSpec().getSummarizationSpec())) {
			dataServiceRequest.getDataSpec().getSummarizationSpec().setAdHocFields(adHocFieldsCount);
			state.builder = new DateHierarchyDataBuilder(context, dataService, dataServiceRequest);
		}
		else if (DashboardModelUtils.isSummarizedWithAdHocHierarchy(dataServiceRequest.getDataSpec().getSummarizationSpec())) { 
			// A plain ad-hoc hierarchy needs at least two levels. With fewer, the error handler is
			// invoked synchronously and an unrelated empty TaskHandle is returned, so no builder
			// is created or retained.
			if (adHocFieldsCount < 2) { 
				state.errorHandler.invoke(new ReportPlusError("AdHocFields count should be greater or equals to 2 in order to be able to create an actual hierarchy."));
				return new TaskHandle();
			}
			dataServiceRequest.getDataSpec().getSummarizationSpec().setAdHocFields(adHocFieldsCount);
			state.builder = new HierarchyDataBuilder(context, dataService, dataServiceRequest);
		}

		// we must ensure the builder won't be collected before we can invoke its method.
		state.retainer = AsyncObjectRetainer.createRetainer();
		state.retainer.retainObject(state.builder);

		// No parent task handle is passed, so cancellation is governed only by the handle the
		// builder returns.
		return state.builder.buildData( new DataLayerDataTableSuccessBlock() {
				public void invoke(IDataTable adHocDataTable) {
					// the builder has finished, it may be released now
					state.retainer.stopRetainingObject(state.builder);
					// The builder is released before the caller's handler runs, so the retainer is
					// not holding the builder while the handler executes.
					state.handler.invoke(adHocDataTable);
				}
			}, new DataLayerErrorBlock() {
				public void invoke(ReportPlusError error) {
					state.retainer.stopRetainingObject(state.builder);
					state.errorHandler.invoke(error); 
				}
			}, null );	
	}
	
	/**
	 * Mutable holder shared by both anonymous callbacks, which can capture only final locals; it
	 * carries the builder and handlers from the call into the later callback.
	 */
	static class AdHocDataState
	{
		public HierarchyDataBuilderBase builder;
		public DataLayerErrorBlock errorHandler;
		public DataLayerDataTableSuccessBlock handler;
		public AsyncObjectRetainer retainer;
	}
}
