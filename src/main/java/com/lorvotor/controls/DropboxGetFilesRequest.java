package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Lists a folder's entries as DropboxFile objects. Folders can optionally be filtered out.
 */
public class DropboxGetFilesRequest extends DropboxRequestBase
{
// region Properties

// region Path

	private String _path;
	/** The folder path to list files for
		*/
	public String setPath(String value)
	{
		return _path = value;
	}
	/** The folder path to list files for
		*/
	public String getPath()
	{
		return _path;
	}

// endregion

// region FoldersOnly

	/** Whether only folders are returned
		*/
	private boolean _foldersOnly;
	public boolean setFoldersOnly(boolean value)
	{
		return _foldersOnly = value;
	}
	/** Whether only folders are returned
		*/
	public boolean getFoldersOnly()
	{
		return _foldersOnly;
	}
// endregion

// endregion

// region Constructor
/** Initializes DropboxGetFilesRequest with the tokenState, success and error callbacks
		* @param tokenState The tokens required to authenticate the request
		* @param onSuccess Success block that responds with strongly typed result object
		* @param onError Error block that will be invoked on error
		*/
	public DropboxGetFilesRequest(TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError)
	{
		super("DropBox_GetFiles", tokenState, onSuccess, onError);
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
		// A null path is sent as "", which the list call treats as the root folder.
		json.setValueForKey("path", this.getPath() == null ? "" : this.getPath());
		return json.convertToString();
	}

	public Object processJSONResponse(CPJSONObject json)
	{
		// create the files
		ArrayList files = new ArrayList();
		ArrayList fileList = json.resolveListForKey("entries");
		int count = fileList.size();
		
		for (int i = 0; i < count; i++)
		{
			// Each entry carries the token state's additional identifier, so files stay tied to
			// the account that listed them.
			DropboxFile parsedFile = new DropboxFile(CPJSONObject.createFromJSONObject(fileList.get(i)), this.getTokenState().getAdditionalIdentifier());
			
			// Equivalent to !foldersOnly || isFolder. With foldersOnly set, only folders are kept;
			// otherwise everything is kept.
			if((this.getFoldersOnly() && parsedFile.getIsFolder()) || !this.getFoldersOnly())
			{
				files.add(parsedFile);
			}
		}
		
		return files;
	}
	
	public String resolveAction()
	{
		return "files/list_folder";
	}
// endregion
}
