/*
 * Callback that receives a Widget and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Widget;

public interface DataLayerNewWidgetSuccessBlock {
	
	void invoke(Widget widget);
}
