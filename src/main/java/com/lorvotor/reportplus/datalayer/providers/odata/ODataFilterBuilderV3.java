/*
 * OData version 3 filter builder that combines the shared logic with the V3 value serializer and
 * adds substring rules through indexof.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;

public class ODataFilterBuilderV3 extends ODataFilterBuilder
{
    public ODataFilterBuilderV3(IDataLayerContext context)
    {
        super(context, new ODataValueSerializerV3());
    }

    /**
     * CONTAINS becomes "indexof(tolower(Region), 'wa') ge 0" and NOT_CONTAINS uses lt 0, since
     * indexof gives -1 when the text is absent; other rules go to the base method.
     */
    protected String processStringFilter(DashboardStringRuleType type, String fieldName, String value)
    {
        String condition;
        switch (type)
        {
            case CONTAINS:
                condition = "indexof(" + fieldName + ", '" + value + "') ge 0";
                break;
            case NOT_CONTAINS:
                condition = "indexof(" + fieldName + ", '" + value + "') lt 0";
                break;
            default:
                condition = super.processStringFilter(type, fieldName, value);
                break;
        }

        return condition;
    }    
}
