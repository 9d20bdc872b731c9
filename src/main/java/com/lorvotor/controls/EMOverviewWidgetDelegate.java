/*
 * Callbacks that report a widget update or a widget removal by id.
 */
package com.lorvotor.controls;

interface EMOverviewWidgetDelegate
{
    void overviewWidgetUpdated(EMOverviewWidget widget);
    void overviewWidgetRemoved(String widgetId);
}
