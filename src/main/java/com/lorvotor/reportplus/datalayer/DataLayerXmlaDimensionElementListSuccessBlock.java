/*
 * Single-method callback that is handed a list of XMLA dimension elements through invoke.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;

import java.util.ArrayList;

public interface DataLayerXmlaDimensionElementListSuccessBlock {
    void invoke(ArrayList<XmlaDimensionElement> paramArrayList);
}
