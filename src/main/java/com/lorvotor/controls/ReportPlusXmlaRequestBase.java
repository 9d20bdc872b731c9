/*
 * Builds the JSON body shared by XMLA editor requests and turns their JSON replies into an element
 * response. The constructor stores the data source, item, schema version and an optional item name
 * in _json, which resolvePostContent serializes as the POST body. When the reply arrives,
 * processJSONResponse reads an optional "error" object and an optional "values" list. Each entry
 * in that list goes to the subclass hook loadXmlaElement.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public abstract class ReportPlusXmlaRequestBase extends ReportPlusRequestBase{

	protected CPJSONObject _json;
    
    /**
     * Writes the three shared keys into a fresh object. ReportPlusXmlaSearchRequest also calls
     * this builder directly, so any key added here appears in its body too.
     */
    public static CPJSONObject createRequestJson(BaseDataSource dataSource, BaseDataSourceItem item, Calendar schemaVersion)
    {
        CPJSONObject retVal = new CPJSONObject();
        
        HashMap<String, Object> jsonObj = retVal.getJSONObject();
        
        JsonUtility.saveJsonObject(jsonObj, "dataSource", dataSource);
        
        JsonUtility.saveJsonObject(jsonObj, "dataSourceItem", item);
        
        JsonUtility.saveJsonObject(jsonObj, "schemaVersion", schemaVersion);
        
        
        return retVal;
    }
    
    public ReportPlusXmlaRequestBase(String contextId, String documentId, BaseDataSource dataSource, BaseDataSourceItem item, 
			Calendar schemaVersion, String itemName, RequestSuccessBlock sbSuccess, RequestErrorBlock sbError)
	{
		super(contextId, documentId, sbSuccess, sbError);

		_json = createRequestJson(dataSource, item, schemaVersion);
        
        // "itemName" is left out entirely when null rather than written as a null value.
        if (itemName != null)
        {
    	    HashMap<String, Object> jsonObj = _json.getJSONObject();
            JsonUtility.saveObject(jsonObj, "itemName", itemName);
        }
	}
    
    @Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}

	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.JSON;
	}

	@Override
	public String resolvePostContent() {
		return _json.convertToString();
	}
	
	/**
	 * An error takes precedence: when one is present the result stays null even if "values" came
	 * back. A null reply or a missing "values" key also gives a null result, while an empty list
	 * gives an empty one.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject json) {
		
		XmlaElementsResponse response = new XmlaElementsResponse();
		
		
		ArrayList<Object> dataItems = null;
		ReportPlusError dataError = null;
		
        if (json != null)
        {
            CPJSONObject errorData = null;
            ArrayList<Object> dataValues = null;

            if (json.containsKey("error"))
            {
                errorData = json.resolveJSONForKey("error");
            }

            if (json.containsKey("values"))
            {
                dataValues = json.resolveListForKey("values");
            }

            if (errorData != null)
            {
                
                int errorCode = JsonUtility.loadInt(errorData.getJSONObject(), "errorCode");
                
                // The numeric code is mapped through ReportPlusErrorCode.valueOf, and the message
                // comes from "errorMessage".
                dataError = new ReportPlusError(ReportPlusErrorCode.valueOf(errorCode), JsonUtility.loadString(errorData.getJSONObject(), "errorMessage"), null);
                
            }

            if (dataError == null && dataValues != null)
            {
            	int nCount = dataValues.size();
            	
            	dataItems = new ArrayList<Object>();
                for (int i = 0; i < nCount; i++)
                {
                	// Each list entry is cast to a map, so the list must hold JSON objects.
                	// Entries for which the hook returns null are dropped, so three values with
                	// one null yield a list of two.
                	Object member = loadXmlaElement((HashMap<String, Object>)dataValues.get(i));
                    
                    if (member != null)
                        dataItems.add(member);
                }
            }
        
        }
        
        response.setResult(dataItems);
        
        response.setError(dataError);
        
        return response;
		
	}

	/**
	 * Turns one JSON object from "values" into a model element; returning null skips that entry.
	 */
	protected abstract Object loadXmlaElement(HashMap<String, Object> hashMap);
	
	
	
}
