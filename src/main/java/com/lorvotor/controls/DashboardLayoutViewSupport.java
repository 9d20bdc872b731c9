/*
 * Links a widget's date-range parameter bindings to the dashboard's date global filter and creates
 * that filter when the dashboard has none.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class DashboardLayoutViewSupport {
    public static void createDateFilterIfNeeded(IDashboardDocument dashboardDocument, Widget widget) {
        Binding from = widget.getBindingByParameterName(EngineConstants.paramDateFilterFrom);
        Binding to = widget.getBindingByParameterName(EngineConstants.paramDateFilterTo);
        // Only widgets that bind both the from and the to parameter are changed; a widget with
        // just one is left as it is.
        if (from != null && to != null) {
            String filterId = null;
            // The first client date global filter is reused, so repeated calls share one filter
            // instead of adding another.
            DateGlobalFilter filter = DashboardModelUtils.getFirstDateGlobalFilterClient(dashboardDocument.getGlobalFilters());
            if (filter != null) {
                filterId = filter.getId();
            } else {
                filterId = NativeStringUtility.generateUID();
                filter = new DateGlobalFilter();
                filter.setId(filterId);
                // A new filter gets a fresh UID, the last-month rule and a localized title.
                filter.setRuleType(DashboardDateRuleType.LAST_MONTH);
                filter.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilter));

                dashboardDocument.addGlobalFilter(filter);
            }
            // Both bindings point at the same filter id.
            from.getTarget().setGlobalFilterId(filterId);
            to.getTarget().setGlobalFilterId(filterId);
        }
    }
}
