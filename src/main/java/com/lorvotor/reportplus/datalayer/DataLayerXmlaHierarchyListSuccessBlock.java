/*
 * Single-method callback that is handed a list of XMLA hierarchies through invoke.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;

import java.util.ArrayList;

public interface DataLayerXmlaHierarchyListSuccessBlock {
    void invoke(ArrayList<XmlaHierarchy> paramArrayList);
}
