/*
 * Single-method callback that is handed a list of XMLA dimensions through invoke.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;

import java.util.ArrayList;

public interface DataLayerXmlaDimensionListSuccessBlock {
    void invoke(ArrayList<XmlaDimension> paramArrayList);
}
