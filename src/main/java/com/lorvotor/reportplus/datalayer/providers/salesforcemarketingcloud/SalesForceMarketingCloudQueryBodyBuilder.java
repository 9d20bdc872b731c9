/*
 * Produces the JSON request body for a Marketing Cloud email query from a URL build context. The
 * body is written in three steps: a page object with page number and the shared page size, a fixed
 * filter matching legacy type email, and an optional list of projection field names. The page
 * number is read from the page URL parameter that the pagination class stores after each full
 * page, so both classes must use the same parameter key and page size.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.IRequestBodyProducer;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;

import java.util.ArrayList;

public class SalesForceMarketingCloudQueryBodyBuilder implements IRequestBodyProducer
{
    public SalesForceMarketingCloudQueryBodyBuilder()
    {
    }
    
    public String body(BuildUrlContext context)
    {
        CPJSONObject json = new CPJSONObject();
        
        buildPaging(context, json);
        buildQuery(context, json);
        buildFields(context, json);
        
        return json.convertToString();
    }
    
    private void buildPaging(BuildUrlContext context, CPJSONObject json)
    { 
        CPJSONObject value = new CPJSONObject();
        
        // With no stored page parameter the request asks for page 1; the pagination class writes
        // later page numbers into this same map.
        if (context.getUrlParameterValues().containsKey(SalesForceMarketingCloudRestApiPagination.pageParam))
        {
            value.setValueForKey("page", context.getUrlParameterValues().get(SalesForceMarketingCloudRestApiPagination.pageParam));
        }
        else
        {
            value.setValueForKey("page", 1);
        }
        
        value.setValueForKey("pageSize", SalesForceMarketingCloudRestApiPagination.pageSize);
        
        json.setJSONForKey("page", value);
    }
    
    private void buildQuery(BuildUrlContext context, CPJSONObject json)
    {
        CPJSONObject value = new CPJSONObject();
        value.setValueForKey("property", "data.email.legacy.legacyType");
        value.setValueForKey("simpleOperator", "equal");
        value.setValueForKey("value", "email");
        
        json.setJSONForKey("query", value);
    }
    
    private void buildFields(BuildUrlContext context, CPJSONObject json)
    {
        ArrayList<Object> fieldsToFetch = new ArrayList<Object>();
        
        ArrayList<String> fieldNames = context.getNamesOfFieldsToFetch();
        for (int i = 0; i < fieldNames.size(); i++)
        {
            RestApiProviderField field = context.getConfiguration().fieldByInternalName(fieldNames.get(i));
            // Fields excluded from projection are skipped, and a projection name shared by several
            // fields is added only once.
            if (field.getIncludeInProjection() && 
                    ArrayUtility.arrayContains(field.getProjectionName(), fieldsToFetch) == -1)
            {
                fieldsToFetch.add(field.getProjectionName());
            }
        }
        
        // With no projected fields the fields key is left out of the body entirely rather than
        // sent as an empty list.
        if (fieldsToFetch.size()>0)
        {
            json.setValueForKey("fields", fieldsToFetch);
        }
    }
        
}
