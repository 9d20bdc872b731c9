/*
 * Single-method callback that is handed a list of XMLA hierarchy levels through invoke.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;

import java.util.ArrayList;

public interface DataLayerXmlaLevelListSuccessBlock {
    void invoke(ArrayList<XmlaHierarchyLevel> paramArrayList);
}
