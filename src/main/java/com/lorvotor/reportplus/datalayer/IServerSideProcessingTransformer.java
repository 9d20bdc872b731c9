/*
 * Transforms a widget, with its widget context, for server-side processing, returning a boolean
 * and reporting errors to a block.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Widget;

public interface IServerSideProcessingTransformer
{
	boolean transformToServerSideProcessing(IDataLayerContext context, Widget widget, WidgetContext widgetContext, DataLayerErrorBlock errorBlock);
}
