/*
 * Single-method callback that is handed a list of XMLA measure groups through invoke.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.XmlaMeasureGroup;

import java.util.ArrayList;

public interface DataLayerXmlaMeasureGroupListSuccessBlock {
    void invoke(ArrayList<XmlaMeasureGroup> paramArrayList);
}
