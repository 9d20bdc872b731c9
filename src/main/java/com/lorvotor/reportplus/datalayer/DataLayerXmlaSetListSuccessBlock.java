/*
 * Single-method callback that is handed a list of XMLA sets through invoke.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.XmlaSet;

import java.util.ArrayList;

public interface DataLayerXmlaSetListSuccessBlock {
    void invoke(ArrayList<XmlaSet> paramArrayList);
}
