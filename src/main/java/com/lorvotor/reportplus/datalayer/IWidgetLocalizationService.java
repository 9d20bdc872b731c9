/*
 * Localizes a given widget; the call returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Widget;

public interface IWidgetLocalizationService
{
	void localizeWidget(Widget widget);
}
