/*
 * Runs a Box search with a GET on the search action and returns every hit as a BoxFile. Filters
 * are set through setters before execution. resolveParams adds each filter only when it is set,
 * and builds the updated-at range from two optional dates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class BoxSearchFilesRequest extends BoxRequestBase {

	
	public BoxSearchFilesRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super("Box_SearchFiles", tokenState, successBlock, errorBlock);
	}
	
	private String _query;
	public String setQuery(String Value)
	{
		return _query = Value;
	}
	public String getQuery()
	{
		return _query;
	}

	private String _fileExtensions;
	public String setFileExtensions(String Value)
	{
		return _fileExtensions = Value;
	}
	public String getFileExtensions()
	{
		return _fileExtensions;
	}

	private Calendar _updatedAtFromDate;
	public Calendar setUpdatedAtFromDate(Calendar Value)
	{
		return _updatedAtFromDate = Value;
	}
	public Calendar getUpdatedAtFromDate()
	{
		return _updatedAtFromDate;
	}

	private Calendar _updatedAtToDate;
	public Calendar setUpdatedAtToDate(Calendar Value)
	{
		return _updatedAtToDate = Value;
	}
	public Calendar getUpdatedAtToDate()
	{
		return _updatedAtToDate;
	}

	private String _ancestorFolderIds;
	public String setAncestorFolderIds(String Value)
	{
		return _ancestorFolderIds = Value;
	}
	public String getAncestorFolderIds()
	{
		return _ancestorFolderIds;
	}

	private int _limit;
	public int setLimit(int limit) { return _limit = limit; }
	public int getLimit()
	{
		return _limit;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

	@Override
    public HashMap resolveParams() {
        HashMap map = new HashMap();
        // The query is put in unconditionally, unlike the optional filters below.
        map.put("query", getQuery());

        if (getFileExtensions() != null)
        	map.put("file_extensions", getFileExtensions());

        // The range is built as from,to, with either side left empty when its date is null. Only a
        // from date gives FROM, and only a to date gives ,TO.
        String updateDates = "";
		if(!NativeDateUtility.dateIsNull(getUpdatedAtFromDate()))
			updateDates = DateUtility.convertDateToRFC3339(getUpdatedAtFromDate());
		updateDates += ",";
		if(!NativeDateUtility.dateIsNull(getUpdatedAtToDate()))
			updateDates += DateUtility.convertDateToRFC3339(getUpdatedAtToDate());
		// With neither date the string is just a comma of length 1, so the parameter is left out.
		// Any set date makes the string longer and includes it.
		if (updateDates.length() > 1)
			map.put("updated_at_range", updateDates);
		if (getAncestorFolderIds() != null)
			map.put("ancestor_folder_ids", getAncestorFolderIds());
		if (getLimit() > 0)
			map.put("limit", Integer.toString(getLimit()));
        return map;
    }

	
	@Override
	public void error(CloudError error) {
		super.error(error);
	}

	@Override
	public Object processJSONResponse(CPJSONObject responseJson) {
		ArrayList array = new ArrayList();
		// No filtering is applied. Every entry becomes a BoxFile tagged with the token state's
		// additional identifier.
		ArrayList entries = responseJson.resolveListForKey("entries");
		int count = entries.size();
		for (int i = 0; i < count; i++) {
			CPJSONObject file = CPJSONObject.createFromJSONObject(entries.get(i));
			array.add(new BoxFile(file, getTokenState().getAdditionalIdentifier()));
		}
		return array;
	}

	@Override
    public String resolveAction() {
        return "search";
    }

	
}
