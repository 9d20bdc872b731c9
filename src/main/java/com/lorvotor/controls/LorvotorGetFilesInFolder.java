/*
 * Lists the items of one cloud folder by posting the folder id with the fill-items modifier to the
 * cloud file document action, then wrapping each returned entry in a GenericCloudFile, keeping
 * only folders when setFoldersOnly(true) was called.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LorvotorGetFilesInFolder extends LorvotorAPIRequestBase
{
	String _id;

	/**
	 * Read while the response is processed, so it must be set before the request runs.
	 */
	private boolean _foldersOnly;

	public LorvotorGetFilesInFolder(String id, 
			RequestSuccessBlock success, 
			RequestErrorBlock error)
	{
		super("IG_GetFilesInFolder", success, error);

		_id = id;
	}

	public boolean setFoldersOnly(boolean value)
	{
		_foldersOnly = value;
		return value;
	}

	public boolean getFoldersOnly()
	{
		return _foldersOnly;
	}	


	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}

	/**
	 * The modifier list always holds just the fill-items modifier, which asks the service to
	 * include the folder's items in the reply.
	 */
	@Override
	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("id", _id);
		ArrayList<String> modifiers = new ArrayList<String>();
		modifiers.add(DocumentLink.modifierFillItems);
		json.setValueForKey(DocumentLink.modiferKey, modifiers);

		return json.convertToString();
	}		

	@Override
	public String resolveAction() 
	{
		return DocumentLink.documentTypeCloudFile;
	}

	/**
	 * Entries keep the order of the "files" array. For example, a folder A and a file b give [A]
	 * with foldersOnly set, and [A, b] without it.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject json)
	{
		ArrayList<Object> result = new ArrayList<Object>();

		ArrayList<Object> files = json.resolveListForKey("files");
		for (int i = 0; i < files.size(); i++)
		{
			CPJSONObject filterJSONObject = CPJSONObject.createFromJSONObject(files.get(i));
			GenericCloudFile file = new GenericCloudFile(filterJSONObject);

			// When only folders are requested, plain files are skipped
			if (getFoldersOnly() && file.getIsFolder())
				result.add(file);
			else if (!getFoldersOnly())
				result.add(file);
		}

		return result;
	}	
}
