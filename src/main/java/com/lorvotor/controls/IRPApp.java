/*
 * App-level hooks: the personal workspace name, and a call that opens the data source selection
 * screen.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public interface IRPApp {

    String getPersonalWorkspace();

    /**
     * Callers get the outcome through completion, answer security prompts through
     * onSecurityRequest, and get failures as text through errorHandler. itemToPrefill,
     * selectorMode and triggerType shape the screen.
     */
    void showSelectDatasourcesScreen(CPViewBase viewBase,
                               CPNavigationViewController presenter,
                               DashboardDocument document,
                               ObjectBlock completion,
                               String providerId, BaseDataSourceItem itemToPrefill, DataSourceSelectorMode selectorMode, DataSourceSelectorTriggerType triggerType,
                               BoolForObjectBlock onSecurityRequest,
                               StringBlock errorHandler);
    }
