/*
 * XMLA editor request that also carries one dimension element, stored as a nested JSON object
 * under the key item. The JSON constructor sets the element only when that key is present, and
 * toJson writes it only when it is non-null, so a request without an element round-trips to one
 * without an element. The element is fixed at construction because its setter is private.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.Calendar;
import java.util.HashMap;

public class XmlaEditorElementPathRequest extends BaseXmlaEditorRequest
{
    private XmlaDimensionElement _dimensionElement;
    private XmlaDimensionElement setDimensionElement(XmlaDimensionElement value)
    {
        _dimensionElement = value;
        return value;
    }
    public XmlaDimensionElement getDimensionElement()
    {
        return _dimensionElement;
    }

    public XmlaEditorElementPathRequest(BaseDataSource dataSource,
                                     BaseDataSourceItem mainDataSourceItem,
                                     Calendar schemaVersion,
                                     XmlaDimensionElement dimensionElement)
    {
        super(dataSource, mainDataSourceItem, schemaVersion);
        this.setDimensionElement(dimensionElement);
    }

    public XmlaEditorElementPathRequest(HashMap json)
    {
        super(json);
        if (json.containsKey("item")) {
            // The raw map value passes through NativeDataLayerUtility.getJsonObject before
            // XmlaDimensionElement.fromJson reads it.
            this.setDimensionElement(XmlaDimensionElement.fromJson(NativeDataLayerUtility.getJsonObject(json.get("item"))));
        }
    }

    public HashMap toJson()
    {
        HashMap json = super.toJson();
        if (this.getDimensionElement() != null) {
            json.put("item", this.getDimensionElement().toJson());
        }
        return json;
    }
}
