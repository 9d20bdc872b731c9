/*
 * Requests the field schema of a data source item for filters. The constructor fills the inherited
 * json body with a userId entry, every given data source as a map, the item and the forceRefresh
 * flag. processJSONResponse turns each entry of the reply's values list into a Field.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportPlusGetFilterSchemaRequest extends ReportPlusFilterDataRequestBase {

    public ReportPlusGetFilterSchemaRequest( ArrayList dataSources, BaseDataSourceItem dataSourceItem, boolean forceRefresh, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("getSchema", success, error);
        ArrayList dataSourceJSONs = new ArrayList();
        // The list must hold only BaseDataSource objects; any other element fails the cast.
        for(  int i=0; i<dataSources.size(); i++ )
        {
            BaseDataSource next = (BaseDataSource) dataSources.get(i);
            dataSourceJSONs.add(next.toJson());
        }
        json = new CPJSONObject();
        json.setValueForKey("userId", "");
        json.setValueForKey("dataSources", dataSourceJSONs);
        json.setValueForKey("dataSourceItem", dataSourceItem.toJson());
        json.setValueForKey("forceRefresh", forceRefresh);
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {

        ArrayList fields = new ArrayList();
        if (json != null) {
            ArrayList fieldValues = json.resolveListForKey("values");
            // Each entry is converted to a dictionary first, so the Field constructor receives a
            // plain map; the fields keep the order of the reply.
            for( int i=0; i<fieldValues.size(); i++ )
            {
                Object fieldObj = fieldValues.get(i);
                HashMap fieldDict = NativeJSONUtility.convertJsonObjectToDictionary(fieldObj);
                Field field = new Field(fieldDict);
                fields.add(field);
            }
        }
        // created fields may be 0, so return the array also if it's 0 length
        return fields;
    }

    public String resolveAction() {
        return "dashboard/editor/filters/getschema";
     }
}
