/*
 * Pairs a widget with the table result produced for it; each setter stores its argument and
 * returns that same value, so a call can sit inside a larger expression.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Widget;

public class WidgetDataResult {
    private IDataTableResult _result;
    public IDataTableResult setResult(IDataTableResult value) {
        return _result = value;
    }
    public IDataTableResult getResult() {
        return _result;
    }
    private Widget _widget;
    public Widget setWidget(Widget value) {
        return _widget = value;
    }
    public Widget getWidget() {
        return _widget;
    }
}
