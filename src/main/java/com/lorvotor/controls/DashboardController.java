/*
 * Wraps a dashboard document with id-based lookups: adding data sources from a selection through a
 * helper, finding a data source by id, and finding a widget's position by id.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;

public class DashboardController {
    public DashboardController(DashboardDocument document) {
        _dashboard = document;
    }

    /**
     * Create datasources from the selected workbook items
     */
    public String addDataSources(SelectedDataSourceItemInfo selectedInfo) {
        return RPDatasourceHelper.addNewDataSources(_dashboard, selectedInfo);
    }

    /**
     * Linear scan that returns the first data source whose id equals the argument. The variable is
     * reset to null after each miss, so the result is null when nothing matches.
     */
    public BaseDataSource findDataSourceById(String id) {
        BaseDataSource foundDatasource = null;
        for (int i=0; i < this._dashboard.getDataSources().size(); i++) {
            foundDatasource = (BaseDataSource) _dashboard.getDataSources().get(i);
            if (foundDatasource.getId().equals(id)) {
                break;
            }
            foundDatasource = null;
        }
        return foundDatasource;
    }

    /**
     * Matches on widget id rather than object identity, so a different Widget instance with the
     * same id is found. Returns -1 when no id matches.
     */
    public int getWidgetIndex(Widget widget) {
        int index = -1;
        for (int i=0, len=_dashboard.getWidgets().size(); i < len; i++) {
            if (((Widget) _dashboard.getWidgets().get(i)).getId().equals(widget.getId())) {
                index = i;
                break;
            }
        }
        return index;
    }


    /* Private members */

    DashboardDocument _dashboard;
}
