package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Searches under a folder by name and content, and returns the matches as DropboxFile objects.
 */
public class DropboxSearchFilesRequest extends DropboxRequestBase
{
// region Properties

	private String _path;
	/** The base folder to search in for files
		*/
	public String setPath(String value)
	{
		return _path = value;
	}
	/** The base folder to search in for files
		*/
	public String getPath()
	{
		return _path;
	}
	
	private String _query;
	/** The query string
		*/
	public String setQuery(String value)
	{
		return _query = value;
	}
	/** The query string
		*/
	public String getQuery()
	{
		return _query;
	}
// endregion

	
// region Constructor

	/** Initializes DropboxSearchFilesRequest with the tokenState, success and error callbacks
		* @param tokenState The tokens required to authenticate the request
		* @param onSuccess Success block that responds with strongly typed result object
		* @param onError Error block that will be invoked on error
		*/
	public DropboxSearchFilesRequest(TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError)
	{
		super("Dropbox_Search", tokenState, onSuccess, onError);
		
		// The path starts as "", so the body carries no null path unless setPath(null) is called
		// later.
		this.setPath("");
	}
// endregion

	
// region Overrides
/** Returns the HTTPMethod verb for this request
		*/
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
		
/** Returns the POST content for this request
		*/
	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("path", this.getPath());
		// A null query is sent as "".
		json.setValueForKey("query", this.getQuery() != null ? this.getQuery() : "");
		// Matches both file names and file contents, not names alone.
		json.setValueForKey("mode", "filename_and_content");
		return json.convertToString();
	}

	public Object processJSONResponse(CPJSONObject json)
	{
		// create the files
		ArrayList files = new ArrayList();
		ArrayList fileList = json.resolveListForKey("matches");
		int count = fileList.size();
		
		for (int i = 0; i < count; i++)
		{
			CPJSONObject match = CPJSONObject.createFromJSONObject(fileList.get(i));
			// Each match nests the file under "metadata", so that object, not the match itself, is
			// parsed.
			DropboxFile parsedFile = new DropboxFile(match.resolveJSONForKey("metadata"), this.getTokenState().getAdditionalIdentifier());
			files.add(parsedFile);
		}
		
		return files;
	}
	
/**
		* Called when an error occurs during the operation
		* @param error The error that occurred
		*/
	public void error(CloudError error)
	{
		super.error(error);
	}

	/**
	 * @return The action to search files
	 */
	@Override
	public String resolveAction()
	{
		// this is actually HTTP POST
		return "files/search";
	}
// endregion
}
