/*
 * Lists the items of one Box folder, one page at a time. The caller sets the folder id, an
 * optional page size and marker, and a folders-only flag before execution. resolveAction and
 * resolveParams build a marker-paged GET on folders/{id}/items. processJSONResponse turns each
 * entry into a BoxFile, filters it, and stores next_marker so the following page can be requested.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class BoxGetFilesRequest extends BoxRequestBase {

	public BoxGetFilesRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super("Box_GetFiles", tokenState, successBlock, errorBlock);
	}
	
	private String _path;
	public String setPath(String Value)
	{
		return _path = Value;
	}
	public String getPath()
	{
		return _path;
	}
	
	private int _limit;
	public int setLimit(int Value)
	{
		return _limit = Value;
	}
	public int getLimit()
	{
		return _limit;
	}
	
	private String _marker;
	public String setMarker(String Value)
	{
		return _marker = Value;
	}
	public String getMarker()
	{
		return _marker;
	}
	
	private String _responseMarker;
	private String setResponseMarker(String Value)
	{
		return _responseMarker = Value;
	}
	public String getResponseMarker()
	{
		return _responseMarker;
	}
	
	private boolean _foldersOnly;
	public boolean setFoldersOnly(boolean Value)
	{
		return _foldersOnly = Value;
	}
	public boolean getFoldersOnly()
	{
		return _foldersOnly;
	}

	@Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }
	
	@Override
    public String resolveAction() {
		// A null or empty path falls back to folder id 0. For example, path 123 yields
		// folders/123/items, while an unset path yields folders/0/items.
		if(getPath() == null || getPath().length() == 0)
			return "folders/0/items";
		return "folders/" + getPath() + "/items";
    }
	
	@Override
    public HashMap resolveParams() {
        HashMap map = new HashMap();
        map.put("fields", getFields());
        // Marker paging is always requested. The limit is sent only when positive and the marker
        // only when set, so the first page leaves out marker.
        map.put("usemarker", "true");
        if(getLimit() > 0)
        	map.put("limit", getLimit());
        
        if(getMarker() != null)
        	map.put("marker", getMarker());
        return map;
    }
	
	@Override
	public Object processJSONResponse(CPJSONObject responseJson) {
		ArrayList array = new ArrayList();
		ArrayList entries = responseJson.resolveListForKey("entries");
		int count = entries.size();
		for (int i = 0; i < count; i++) {
			CPJSONObject file = CPJSONObject.createFromJSONObject(entries.get(i));
			BoxFile newFile = new BoxFile(file, getTokenState().getAdditionalIdentifier());
			
			// Keeps every entry when foldersOnly is false, and only folder entries when it is
			// true.
			if ((getFoldersOnly() && newFile.getIsFolder()) || !getFoldersOnly())
				array.add(newFile);
		}
		// Stored after parsing, so getResponseMarker reflects the page just read. Pass it back
		// through setMarker to fetch the next page.
		setResponseMarker(responseJson.resolveStringForKey("next_marker"));
		return array;
	}

}
