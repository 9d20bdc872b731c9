/*
 * Single-method callback that is handed a list of XMLA measures through invoke.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;

import java.util.ArrayList;

public interface DataLayerXmlaMeasureListSuccessBlock
{
  public abstract void invoke(ArrayList<XmlaMeasure> paramArrayList);
}
