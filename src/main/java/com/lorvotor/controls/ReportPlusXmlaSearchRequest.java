/*
 * Sends an XMLA search to the editor endpoint and returns the names that matched. The body reuses
 * the shared data-source/item/schema JSON and adds flags for levels and sets plus the search term.
 * Unlike the list-based requests, the reply's "values" is read as an object whose keys are the
 * result.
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

public class ReportPlusXmlaSearchRequest extends ReportPlusRequestBase {

    protected CPJSONObject _json;
	
	public ReportPlusXmlaSearchRequest(String contextId, String documentId, BaseDataSource dataSource, 
			BaseDataSourceItem item, Calendar schemaVersion, boolean showLevels, boolean showSets, String searchTerm, 
			RequestSuccessBlock sbSuccess, RequestErrorBlock sbError)
	{
		super(contextId, documentId, sbSuccess, sbError);

        // The shared builder is used without an item name, so this body never carries "itemName".
        _json = ReportPlusXmlaRequestBase.createRequestJson(dataSource, item, schemaVersion);

        HashMap<String, Object> jsonObj =_json.getJSONObject();

        JsonUtility.saveBool(jsonObj, "showLevels", showLevels);

        JsonUtility.saveBool(jsonObj, "showSets",showSets);

        JsonUtility.saveObject(jsonObj, "searchTerm",searchTerm);
	}

	@Override
	public String resolveAction() {
		return "Dashboard/editor/xmla/search";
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
	 * Error handling matches the base XMLA request: an "error" object suppresses any result.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject json) {


        ReportPlusError dataError = null;
        HashMap<String,String> dataItems = null;
		
        if (json != null)
        {

            CPJSONObject errorData = null;
            CPJSONObject dataValues = null;

            if (json.containsKey("error"))
            {
                errorData = json.resolveJSONForKey("error");
            }

            if (json.containsKey("values"))
            {
                dataValues = json.resolveJSONForKey("values");
            }

            if (errorData != null)
            {
                
                int errorCode = JsonUtility.loadInt(errorData.getJSONObject(), "errorCode");
                
                dataError = new ReportPlusError(ReportPlusErrorCode.valueOf(errorCode), JsonUtility.loadString(errorData.getJSONObject(), "errorMessage"), null);
            }

            // Only the keys of "values" are kept, each mapped to an empty string. For example,
            // {"A":1,"B":2} becomes {A:"", B:""}, and the values themselves are discarded.
            if (dataError == null && dataValues != null)
            {
            	
            	dataItems = new HashMap<String, String>();
            	
                ArrayList<String> keys = dataValues.getKeys();

                int nCount = keys.size();


                for (int i = 0; i < nCount; i++)
                {
                    dataItems.put(keys.get(i), "");
                }
            }

        }

        XmlaSearchElementsResponse response = new XmlaSearchElementsResponse();
		
		response.setResult(dataItems);
		
		response.setError(dataError);
		
		return response;
		
	}
	
}
