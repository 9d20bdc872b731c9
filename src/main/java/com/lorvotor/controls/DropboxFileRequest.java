package com.lorvotor.controls;

/**
 * Copies getFilePath to getDestinationPath. Subclasses reuse this body and change only the action.
 */
public class DropboxFileRequest extends DropboxRequestBase
{		
// region Properties

// region FilePath
	private String _filePath;
	/** 
		* The source file path
		*/
	public String setFilePath(String value)
	{
		return _filePath = value;
	}
	/** 
		* The source file path
		*/
	public String getFilePath()
	{
		return _filePath;
	}
// endregion

// region DestinationPath
	private String _destinationPath;
	/** 
		* The destination file path
		*/
	public String setDestinationPath(String value)
	{
		return _destinationPath = value;
	}
	/** 
		* The destination file path
		*/
	public String getDestinationPath()
	{
		return _destinationPath;
	}
// endregion

// endregion

// region Constructor
/** 
	* Initializes an instance of a DropBoxFileRequest with the specified token state
		* @param action API action
		* @param tokenState The tokens required to authenticate the request
		* @param onSuccess Success block that responds with strongly typed result object
		* @param onError Error block that will be invoked on error
		*/
	public DropboxFileRequest(String action, TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError)
	{
		super(action, tokenState, onSuccess, onError);
	}
// endregion

// region Overrides
/**
	* The HTTP method used for the request
		*/
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
/**
	* The resolved POST content for the request
		*/
	public String resolvePostContent()
	{
		// Shared folders are allowed and ownership transfer is off. With autorename false, a name
		// clash at the destination is reported rather than renamed. Null paths are written as
		// given.
		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("from_path", this.getFilePath());
		json.setValueForKey("to_path", this.getDestinationPath());
		json.setValueForKey("allow_shared_folder", true);
		json.setValueForKey("autorename", false);
		json.setValueForKey("allow_ownership_transfer", false);
		return json.convertToString();
	}
	
	/**
	 * @return The action to copy a file
	 */
	@Override
	public String resolveAction()
	{
		// this is actually HTTP POST
		return "files/copy_v2";
	}
	// endregion
}
