/*
 * OData version 4 filter builder that combines the shared logic with the V4 value serializer and
 * uses the contains function for substring rules.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;

public class ODataFilterBuilderV4 extends ODataFilterBuilder
{
    public ODataFilterBuilderV4(IDataLayerContext context)
    {
        super(context, new ODataValueSerializerV4());
    }

    /**
     * CONTAINS gives "contains(tolower(Region), 'wa')" and NOT_CONTAINS puts not in front of it;
     * every other rule is passed to the base method.
     */
    protected String processStringFilter(DashboardStringRuleType type, String fieldName, String value)
    {
        String condition;
        switch (type)
        {
            case CONTAINS:
                condition = "contains(" + fieldName + ", '" + value + "')";
                break;
            case NOT_CONTAINS:
                condition = "not contains(" + fieldName + ", '" + value + "')";
                break;
            default:
                condition = super.processStringFilter(type, fieldName, value);
                break;
        }
        
        return condition;
    }
}
