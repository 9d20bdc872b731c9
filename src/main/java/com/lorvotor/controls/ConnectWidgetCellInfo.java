/*
 * Mutable state shared between a ConnectWidgetCell and its owner: the widget, filter and snapshot
 * to connect, the callbacks for connection changes and edit requests, and the binding and
 * connected flag that the cell updates.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;

public class ConnectWidgetCellInfo {
    public FilterInfoSnapshot snapshot;
    public Field field;
    public GlobalFilter filter;
    public String vizName;
    public Widget widget;
    public ObjectBlock connectionStateChangedAction;
    public ObjectBlock editWidgetConnectionAction;
    public String displayedField;
    public Binding binding;
    public boolean isFilterConnectedToWidget;
    public DashboardDocument dashboard;
}
