package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * The CloudFileManager is responsible for communicating with the cloud.
 * It is initialized with a token state used for authentication. When a
 * network call is unsuccessful, the CloudErrorBlock will be called with the
 * desired CloudError object. If an error block is not passed to the method
 * then the CloudErrorBlock will not be run.
 * 
 */
public abstract class CloudFileManager
{
	// region constructor
	/***
	 * Initializes the CloudFileManager with a TokenState object, which is
	 * used to authenticate with the provider if needed..
	 * 
	 * @param tokenState - the TokenState object.
	 */
	public CloudFileManager(TokenState tokenState)
	{
		// When this constructor is used alone, the credentials provider stays null.
		this._state = tokenState;
	}

	/***
	 * Initializes the CloudFileManager with a TokenState object, as well as a ProvideCredentialsBlock block, both of which are to be used if an access/refresh token is needed.
	 * 
	 * @param tokenState - the TokenState object.
	 * @param getCredentialsBlock - the block that is executed when credentials are needed for authentication.
	 */
	public CloudFileManager(TokenState tokenState, ProvideCredentialsBlock getCredentialsBlock)
	{
		this(tokenState);
		// Calls the one-argument constructor first, so the token state is always set before the
		// credentials block.
		this._credentialsProvider = getCredentialsBlock;
	}

	// endregion

	private TokenState _state;
	/***
	 * The TokenState object used by the CloudFileManager, used for
	 * authenticating with the provider and account.
	 */
	public TokenState getTokenState()
	{
		return this._state;
	}

	private ProvideCredentialsBlock _credentialsProvider;

	/**
	 * May return null when the manager was built without a credentials block.
	 */
	protected ProvideCredentialsBlock getCredentialsProvider()
	{
		return this._credentialsProvider;
	}

	private String _identifier;
	public String setIdentifier(String identifier)
	{
		this._identifier = identifier;
		return identifier;
	}
	public String getIdentifier()
	{
		return this._identifier;
	}

	/***
	 * Returns the current cloud provider type.
	 */
	public abstract CloudProviderType getProviderType();

	/***
	 * Returns whether the current cloud provider requires authentication.
	 */
	public boolean requiresAuthentication()
	{
		// The default is false. Providers that authenticate override it.
		return false;
	}
	/**
	 * Created lazily by executeAndManage and shared by every request this manager runs.
	 */
	SimpleRequestManager _reqManager;

	/**
	 * Passes the request to a single lazily created SimpleRequestManager.
	 */
	public void executeAndManage(Request request)
	{
		if (_reqManager == null)
		{
			_reqManager = new SimpleRequestManager();
		}
		_reqManager.executeAndManage(request);
	}

	/**
	 * Holds the ids of uploads in progress, each at most once. It is null whenever no upload is
	 * tracked.
	 */
	private ArrayList _uploadFileIds;

	public void initializeFileUpload(String fileId)
	{
		if (_uploadFileIds == null)
		{
			_uploadFileIds = new ArrayList();
		}
		// Repeated calls for the same id add it only once.
		if ((!_uploadFileIds.contains(fileId)))
		{
			_uploadFileIds.add(fileId);
		}
	}
	/**
	 * Removing an id that was never tracked does nothing. Removing the last one drops the list
	 * back to null.
	 */
	public void finalizeFileUpload(String fileId)
	{
		if (_uploadFileIds != null && _uploadFileIds.contains(fileId))
		{
			_uploadFileIds.remove(fileId);
			if (_uploadFileIds.size() == 0)
			{
				_uploadFileIds = null;
			}
		}
	}

	/**
	 * Returns false when nothing is tracked, because the list is then null.
	 */
	protected boolean hasFileUpload(String fileId)
	{
		return _uploadFileIds != null && _uploadFileIds.contains(fileId);
	}

	/***
	 * Returns whether the current cloud provider supports a file upload.
	 */
	public boolean getSupportsFileUpload()
	{
		return true;
	}

	/**
	 * The default treats no error as an expired token. Providers override it to detect one.
	 */
	public boolean hasExpiredToken(CloudError error)
	{
		return false;
	}

	/**
	 * The default treats no error as item-not-found.
	 */
	public boolean hasItemNotFoundError(CloudError error)
	{
		return false;
	}

	/***
	 * Grants permissions for a file using the given token.
	 */
	public abstract Request grantPermissionsForFile(String accountId, TokenState token, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler);

	/***
	 * Uploads a file on the client device to the cloud.
	 * 
	 * @param uploadFileId - the id under which the upload is tracked (initializeFileUpload).
	 * @param fileName - the name of the file that will be generated in the cloud.
	 * @param localFilePath - the local path to the file on the device.
	 * @param folderId - the file id of the folder to upload to.
	 * @param progressBlock - called to provide a progress object that can track upload progress.
	 * @param successBlock - the block run after the upload completes.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request uploadFile(String uploadFileId, String fileName, String localFilePath, String folderId, ProgressFileBlock progressBlock, CloudFileBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Uploads a file on the client device to the cloud.
	 * 
	 * @param uploadFileId - the id under which the upload is tracked (initializeFileUpload).
	 * @param localFilePath - the local path to the file on the device.
	 * @param fileId - the file id of the file to overwrite.
	 * @param progressBlock - called to provide a progress object that can track upload progress.
	 * @param successBlock - the block run after the upload completes.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request overwriteFile(String uploadFileId, String localFilePath, String fileId, ProgressFileBlock progressBlock, CloudFileBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Copy a file via its reference.
	 * 
	 * @param fileId - the file id of the file to copy.
	 * @param parentId - the file id of the file to copy to.
	 * @param newName - the desired name of the copied file.
	 * @param progressBlock - called to provide a progress object that can track copy progress.
	 * @param successBlock - the block run after the copy completes.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request copyFile(String fileId, String parentId, String newName, ProgressFileBlock progressBlock, CloudFileBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Moves a file via its reference.
	 * 
	 * @param fileId - the file id of the file to move.
	 * @param parentId - the file id of the file to move to.
	 * @param newName - the desired name of the moved file.
	 * @param progressBlock - called to provide a progress object that can track move progress.
	 * @param successBlock - the block run after the move completes.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request moveFile(String fileId, String parentId, String newName, ProgressFileBlock progressBlock, CloudFileBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Deletes a file via its reference.
	 * 
	 * @param fileId - the file id of the file to delete.
	 * @param successBlock - the block run after the delete completes.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request deleteFile(String fileId, RequestSuccessBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Permanently deletes a file via its reference.
	 * 
	 * @param fileId - the file id of the file to delete.
	 * @param successBlock - the block run after the delete completes.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request deleteFilePermanent(String fileId, RequestSuccessBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Returns a direct download link for a file.
	 * 
	 * @param fileId - the file id of the file whose download link is desired.
	 * @param successBlock - the block run after the link is found.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request getDownloadLink(String fileId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock);

	/***
	 * Returns a direct download link or file data for a file.
	 * 
	 * @param fileId - the file id of the file to download.
	 * @param progressBlock - the block providing a progress object that can be used to track file download progress.
	 * @param downloadBlock - the block containing information about the request in progress, used when the manager implementation handles data reading of the downloaded file
	 * @param successBlock - the block containing the file data when the manager implementation does not handle data reading of the downloaded file.
	 * @param errorBlock - the error handling block.
	 */
	public Request downloadFileData(String fileId, ProgressFileBlock progressBlock, RequestSuccessBlock downloadBlock, FileDownloadedBlock successBlock, CloudErrorBlock errorBlock)
	{
		// The default returns null and downloads nothing. Callers must handle a null Request.
		return null;
	}

	/***
	 * Downloads a file on the cloud to the user's device, if the provider has a direct download.
	 * 
	 * @param fileId - the file id of the file to download.
	 * @param progressBlock - the block providing a progress object that can be used to track file download progress.
	 * @param successBlock - the block containing the file data when the manager implementation handles file downloading.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request downloadFile(String fileId, ProgressFileBlock progressBlock, FileDownloadedBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Downloads a file on the cloud to the user's device, if the provider has a direct download.
	 * 
	 * @param fileId - the file id of the file to download.
	 * @param exportType - the type to export the file as.
	 * @param progressBlock - the block providing a progress object that can be used to track file download progress.
	 * @param successBlock - the block containing the file data when the manager implementation handles file downloading.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request downloadFile(String fileId, String exportType, ProgressFileBlock progressBlock, FileDownloadedBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Downloads a file on the cloud to the user's device if it has been modified since the last grab
	 * 
	 * @param fileId - the file id of the file to download.
	 * @param lastVersion - the version id of the last downloaded copy.
	 * @param exportType - the type to export the file as.
	 * @param progressBlock - the block providing a progress object that can be used to track file download progress.
	 * @param successBlock - the block containing the file data when the manager implementation handles file downloading, the string is the new version id
	 * @param errorBlock - the error handling block.
	 */
	public Request downloadFile(final String fileId, final String lastVersion, final String exportType, final ProgressFileBlock progressBlock, final FileDownloadedIfModifiedBlock successBlock, final CloudErrorBlock errorBlock)
	{
		// Checks the version first. A download happens only when lastVersion is null or differs
		// from the current resource version.
		final CloudFileManager manager = this;
		return this.getMetadata(fileId, new CloudFileBlock()
			{
			@Override
			public void invoke(CloudFile file)
			{
				final String currentVersion = file.getResourceVersionIdentifier();
				if (lastVersion != null && lastVersion.equals(currentVersion))
				{
					// The file is unchanged, so the data is null and the flag is false. The
					// current version is passed back to the caller.
					successBlock.invoke(false, null, currentVersion);
				}
				else
				{
					Request request = manager.downloadFile(fileId, exportType, progressBlock, new FileDownloadedBlock()
						{
						@Override
						public void invoke(String data)
						{
							successBlock.invoke(true, data, currentVersion);
						}}, errorBlock);
					// The returned Request is only the metadata call, so this inner download is
					// run through the request manager here.
					executeAndManage(request);
				}
			}}, errorBlock);
	}

	/***
	 * Finds the metadata of a file's id.
	 * 
	 * @param path - the file id of the file whose metadata is needed.
	 * @param successBlock - the block containing the file metadata.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request getMetadata(String path, CloudFileBlock successBlock, CloudErrorBlock errorBlock);

	/**
	 * Same as getMetadata. The id goes through unchanged.
	 */
	public Request getFileMetaData(String fileId, CloudFileBlock successHandler, CloudErrorBlock errorHandler)
	{
		return getMetadata(fileId, successHandler, errorHandler);
	}

	/***
	 * Returns a file object's parent.
	 * 
	 * @param fileId - the file id of the file whose parent is needed.
	 * @param successBlock - the block containing the file parent.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request getParentForFile(String fileId, CloudFileBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Finds a file with the specified name located in the specified folder.
	 * 
	 * @param fileName - the name to find
	 * @param folderId - the file id of the folder to search in.
	 * @param successBlock - the block containing the file found.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request getFileByName(String fileName, String folderId, CloudFilesBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Searches the entire cloud storage for files with a name containing the passed pathName string.
	 * 
	 * @param pathName - the pathName which potential files contain.
	 * @param successBlock - the block containing the file found.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request searchFiles(String pathName, CloudFilesBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Searches the cloud storage for files matching the passed query.
	 * 
	 * @param searchQuery - object representing the query to run
	 * @param successBlock - the block containing the file found.
	 * @param errorBlock - the error handling block.
	 */
	public Request searchFilesWithQuery(SearchQuery searchQuery, CloudFilesBlock successBlock, CloudErrorBlock errorBlock)
	{
		// The default returns null. Query search is available only where a provider overrides it.
		return null;
	}

	/***
	 * Returns file members and their permissions.
	 * 
	 * @param listId - the ID of the file to retrieve the list of members from.
	 * @param successHandler - the block containing the file member permissions.
	 * @param errorHandler - the error handling block.
	 */
	public abstract Request getFileMembersPermissions(String listId, CloudFilePermissionsBlock successHandler, RequestErrorBlock errorHandler);

	/***
	 * Deletes the given member permissions from the file.
	 * 
	 * @param listId - the ID of the file to delete the member permissions from.
	 * @param memberPermissions - the permissions who's members should be deleted.
	 * @param successHandler - the block run after the delete completes.
	 * @param errorHandler - the error handling block.
	 */
	public abstract Request deleteFileMemberPermissions(String listId, CloudFileMemberPermissions memberPermissions, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler);

	/***
	 * Returns added file permissions.
	 * 
	 * @param fileId - the ID of the file permissions to retrieve.
	 * @param successHandler - the block containing the file permissions.
	 * @param errorHandler - the error handling block.
	 */
	public abstract Request getFilePermissions(String fileId, CloudFilePermissionsBlock successHandler, RequestErrorBlock errorHandler);

	/***
	 * Deletes the permissions of the file.
	 * 
	 * @param fileId - the ID of the file permissions to delete.
	 * @param successHandler - the block run after the delete completes.
	 * @param errorHandler - the error handling block.
	 */
	public abstract Request deleteFilePermissions(String fileId, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler);

	/***
	 * Gets information about the current logged in account.
	 * 
	 * @param successBlock - the block containing the account information.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request getAccountInfo(CloudAccountUserInfoBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Generates a link to view a file.
	 * 
	 * @param fileId - the ID of the file to create a shared link for.
	 * @param successBlock - the block run after the link is created.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request createSharedLink(String fileId, CloudFileBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Generates a folder in which files can be created.
	 * 
	 * @param folderName - the name that the new folder will get.
	 * @param parentId - the parent ID of where you want the folder to be created.
	 * @param successBlock - the block run after the folder is created.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request createFolder(String folderName, String parentId, CloudFileBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Returns a link to view a file.
	 * 
	 * @param fileId - the ID of the file that the link will point to.
	 * @param successBlock - the block containing the link.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request getSharedLink(String fileId, StringBlock successBlock, CloudErrorBlock errorBlock);

	/***
	 * Deletes a file's link to view that file.
	 * 
	 * @param linkId - the ID of the file link to delete that will point to a file.
	 * @param successBlock - the block run after the link is deleted.
	 * @param errorBlock - the error handling block.
	 */
	public Request deleteSharedLink(String linkId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		// The default returns null and deletes nothing.
		return null;
	}

	/***
	 * Returns a link to view a file that was created from this file.
	 * 
	 * @param fileId - the ID of the file that the link was created from (copied or moved to other provider).
	 * @param successBlock - the block containing the link.
	 * @param errorBlock - the error handling block.
	 */
	public abstract Request getParentSharedLink(String fileId, StringBlock successBlock, CloudErrorBlock errorBlock);

	/** returns all files in a folder without recursion 
	 _param folderId: the folder to get the files from
	 _param filesBlock: the completion block
	 _param errorBlock: the error block
	 _returns: the request
	 **/
	public abstract Request getFilesInFolder(String folderId, CloudFilesBlock filesBlock, CloudErrorBlock errorBlock);

	/** returns all files in a folder 
	 _param withRecursion: true if we should get all files in the subfolders
	 _param fileId: the folder to get the files from
	 _param filesBlock: the completion block
	 _param errorBlock: the error block
	 _returns: the request
	 **/
	public abstract Request getFilesInFolder(boolean withRecursion, String fileId, CloudFilesBlock filesBlock, CloudErrorBlock errorBlock);

	public Request getFilePath(CloudFile folder, CloudFileBlock filesBlock, CloudErrorBlock errorBlock)
	{
		// The default returns null.
		return null;
	}
	public abstract Request getFilesFromCloudFolder(CloudFile folder, CloudFilesBlock filesBlock, CloudErrorBlock errorBlock);

	protected String getEndpoint()
	{
		// The default has no endpoint and returns null.
		return null;
	}

	/**
	 * Resolves the name from metadata. A null handler still runs the request but discards the
	 * name.
	 */
	public Request getFilePathName(String fileId, final StringBlock handler, CloudErrorBlock errorHandler)
	{
		return this.getFileMetaData(fileId, new CloudFileBlock()
			{
			@Override
			public void invoke(CloudFile file)
			{
				if (handler != null)
				{
					handler.invoke(file.getName());
				}
			}
			}, errorHandler);
	}

	/**
	 * Retrieves the name of the root folder.
	 */
	public String getRootPath()
	{
		// The default returns null, meaning there is no root name.
		return null;
	}

	/** 
	 * Returns a list of scopes that we should use when authenticating during sharing.
	 */
	public ArrayList getShareLinkScope()
	{
		// A new empty list is returned on each call, so callers may change it freely.
		return new ArrayList();
	}

	/** 
	 * Returns a list of scopes that we should use when authenticating to read files.
	 */
	public ArrayList getReadFilesScope()
	{
		// A new empty list is returned on each call.
		return new ArrayList();
	}
	public Request downloadFileFromLink(String link, String password, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		// The default returns null. Link download is not supported here.
		return  null;
	}
	public Request validateUrl(String url, String password, DoubleStringBlock successBlock, CloudErrorBlock errorBlock)
	{
		// The default returns null. URL checks are not supported here.
		return  null;
	}

	protected void error(String message, CloudErrorBlock errorBlock)
	{
		// Uses error code 0 when the caller gives none.
		this.error(message, 0, errorBlock);
	}
	protected void error(String message, int errorCode, CloudErrorBlock errorBlock)
	{
		// Nothing is built or reported when no error block is given.
		if (errorBlock != null)
		{
			CloudError error = new CloudError();
			error.setErrorMessage(message);
			error.setErrorCode(errorCode);
			errorBlock.invoke(error);
		}
	}
	public abstract boolean canAddFileInFolder(String fileId);

	public abstract boolean canDeleteFile(String fileId);
}
