/*
 * Adapts generic cloud-file operations to Google Drive by building one request object per
 * operation from the shared token state, and wrapping its callbacks so results reach the caller's
 * block types, with most callbacks skipping a null handler. Most public methods return a request
 * without starting it, so the caller executes it. Multi-step flows such as delete, share-link
 * creation, parent lookup and path resolution start their follow-up requests themselves inside the
 * first request's success callback. Identifiers are normalised through GoogleFile.extractId before
 * they reach a request. Uploads open a session, read its Location header and then send the file in
 * sequential chunks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * Google file manager
 * 
 */ 
public class GoogleFileManager extends CloudFileManager
{
	/**
	 * Keeps the token state in the base class; each request built below reads it back through
	 * getTokenState().
	 */
	public GoogleFileManager(TokenState tokenState)
	{
		super(tokenState);
	}
	
	/**
	 * Splits a space-separated scope string into a list; with one scope and no spaces the list
	 * holds that single entry.
	 */
	@Override
	public ArrayList getReadFilesScope()
	{
		return ArrayUtility.toList(NativeStringUtility.split("https://www.googleapis.com/auth/drive.readonly", " "));
	}
	
	
	/**
	 * Same split as the read scope, but yields the full-drive scope instead of the read-only one.
	 */
	@Override
	public ArrayList getShareLinkScope()
	{
		return ArrayUtility.toList(NativeStringUtility.split("https://www.googleapis.com/auth/drive", " "));
	}
	
	/**
	 * A null parent stands for the top level: passing null down makes getFilesInFolder build the
	 * root listing of special folders.
	 */
	@Override
	public Request getFilesFromCloudFolder(CloudFile parent, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		return getFilesInFolder(parent == null ? null : GoogleFile.extractId(parent.getPathIdentifier()), handler, errorHandler);
	}
	
	/**
	 * Lists both files and folders by delegating with foldersOnly set to false.
	 */
	@Override
	public Request getFilesInFolder(String parentPath, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		return getFilesInFolder(false, parentPath, handler, errorHandler);
	}
	
	/**
	 * Routes by parentPath: null, empty or "/" gives the root view, the marker "fp_sharedDrives"
	 * lists the shared drives themselves, and any other value lists that folder's children.
	 * foldersOnly reaches only the plain folder listing; the two special branches ignore it.
	 */
	@Override
	public Request getFilesInFolder(boolean foldersOnly, String parentPath, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		// For the root, shared drives are fetched only to learn whether any exist; the drives
		// themselves are dropped and the handler gets the special-folder list instead. With zero
		// drives that list lacks the shared-drives entry, with one or more it is complete. In this
		// branch handler and errorHandler must be non-null, since they are called directly.
		if (parentPath == null || parentPath.length() == 0 || parentPath.equals("/"))
			return getSharedDrives(
				new CloudFilesBlock()
				{
					public void invoke(ArrayList files)
					{
						handler.invoke(filterSpecialFolders(files.size() > 0));
					}
				}, 
				new CloudErrorBlock()
				{
					public void invoke(CloudError error)
					{
						errorHandler.invoke(error);
					}
				}
			);
		else if (parentPath.equals("fp_sharedDrives"))
		{
			// The caller's handlers are passed through as they are, so the drive list arrives
			// unfiltered.
			return getSharedDrives(handler, errorHandler);
		}
		else
			return getFiles(foldersOnly, parentPath, handler, errorHandler);
	}
	
	/**
	 * Returns GoogleFile.getSpecialFolders() as is when displaySharedDrives is true; otherwise
	 * builds a new list without any entry whose MIME type is the shared-drives marker.
	 */
	private static ArrayList filterSpecialFolders(boolean displaySharedDrives)
	{
		ArrayList allfolders = GoogleFile.getSpecialFolders();
		if (!displaySharedDrives)
		{
			ArrayList filteredFolders = new ArrayList();
			for (int i = 0, ii = allfolders.size(); i < ii; i++)
			{
				GoogleFile file = (GoogleFile)allfolders.get(i);
				if (!file.getMimeType().equals("application/vnd.lorvotor-file-providers.sharedDrives"))
					filteredFolders.add(file);
			}
			
			return filteredFolders;
		}
		return allfolders;
	}
	
	/**
	 * Builds the folder-listing request without starting it; the success result is cast to
	 * ArrayList, so the request must deliver a list of files. parentPath is normalised through
	 * GoogleFile.extractId before being set.
	 */
	private GoogleGetFilesRequest getFiles(boolean foldersOnly, String parentPath, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		GoogleGetFilesRequest request = new GoogleGetFilesRequest(getTokenState(), 
				new RequestSuccessBlock()
				{
					public void invoke(RequestBase request, Object result)
					{
						if(handler != null)
						{
							handler.invoke((ArrayList)result);
						}
					}
				}, 
				new RequestErrorBlock()
				{
					public void invoke(RequestBase request, CloudError error)
					{
						if(errorHandler != null)
						{
							errorHandler.invoke(error);
						}
					}
				});
		request.setPath(GoogleFile.extractId(parentPath));
		request.setFoldersOnly(foldersOnly);
		return request;
	}
	
	/**
	 * Same callback wrapping as getFiles, with no path or folder filter set.
	 */
	private GoogleGetSharedDrivesRequest getSharedDrives(final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		GoogleGetSharedDrivesRequest request =  new GoogleGetSharedDrivesRequest(getTokenState(),
				new RequestSuccessBlock()
				{
					public void invoke(RequestBase request, Object result)
					{
						if(handler != null)
						{
							handler.invoke((ArrayList)result);
						}
					}
				}, 
				new RequestErrorBlock()
				{
					public void invoke(RequestBase request, CloudError error)
					{
						if(errorHandler != null)
						{
							errorHandler.invoke(error);
						}
					}
				});
		return request;
	}
	
	/**
	 * Sends the caller's query text unchanged via setQuery, unlike searchFilesWithQuery, which
	 * builds a full expression and sets it through setQ.
	 */
	@Override
	public Request searchFiles(String query, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		GoogleSearchFilesRequest request = new GoogleSearchFilesRequest(getTokenState(), 
				new RequestSuccessBlock()
				{
					public void invoke(RequestBase request, Object result)
					{
						if(handler != null)
						{
							handler.invoke((ArrayList)result);
						}
					}
				}, 
				new RequestErrorBlock()
				{
					public void invoke(RequestBase request, CloudError error)
					{
						if(errorHandler != null)
						{
							errorHandler.invoke(error);
						}
					}
				});
		request.setQuery(query);
		return request;
	}
	
	/**
	 * Static list of the criteria searchFilesWithQuery honours; SEARCH_BY_EMPTY_TEXT fits the fact
	 * that an empty text field simply adds no text clause.
	 */
	public static SearchCapabilities[] getSearchCapabilities()
	{
		return new SearchCapabilities[] { 
			SearchCapabilities.SEARCH_BY_TEXT, 
			SearchCapabilities.SEARCH_BY_AUTHOR, 
			SearchCapabilities.SEARCH_BY_MIME_TYPES, 
			SearchCapabilities.SEARCH_BY_MODIFIED_DATE_TIME, 
			SearchCapabilities.SEARCH_BY_EMPTY_TEXT };
	}
	
	/**
	 * Builds the query clause by clause, joining each one to the previous ones with " and "
	 * through appendAndIfNeeded, then sends it through setQ. Example: text "it's" and author
	 * "sales" produce (name contains 'it\'s' or fullText contains 'it\'s') and ('sales' in owners
	 * or 'sales' in writers). With every criterion null or empty, the query stays the empty
	 * string. searchQuery itself must not be null.
	 */
	@Override
	public Request searchFilesWithQuery(SearchQuery searchQuery, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		String query = "";
		if (searchQuery.text != null && searchQuery.text.length() > 0)
			query = "(name contains '" + escapeSearchTextParameter(searchQuery.text) + "' or fullText contains '" + escapeSearchTextParameter(searchQuery.text) + "')";

		if (searchQuery.author != null && searchQuery.author.length() > 0)
			query = appendAndIfNeeded(query) + "('" + 
			escapeSearchTextParameter(searchQuery.author) + "' in owners or '" + 
			escapeSearchTextParameter(searchQuery.author) + "' in writers)";

			if (searchQuery.fileMimeTypes != null && searchQuery.fileMimeTypes.size() > 0)
			{
				// MIME types are ORed inside one parenthesised group, so the group as a whole is
				// ANDed with the other clauses; two types give (mimeType = 'a' or mimeType = 'b').
				String mimeTypeQuery = appendAndIfNeeded(query) + "(";
				for (int i = 0; i < searchQuery.fileMimeTypes.size(); i++)
				{
					if (i > 0)
						mimeTypeQuery += " or ";
					mimeTypeQuery += "mimeType = '" + (String)searchQuery.fileMimeTypes.get(i) + "'";
				}
				query = mimeTypeQuery + ")";
			}

			// modifiedSince is inclusive (>=) and modifiedBefore exclusive (<), so using both
			// selects a half-open window; dates are written in RFC 3339 UTC form.
			if (!NativeDateUtility.dateIsNull(searchQuery.modifiedSince))
				query = appendAndIfNeeded(query) + "modifiedTime >= '" + DateUtility.formatDateToRFC3339UTC(searchQuery.modifiedSince) + "'";

			if (!NativeDateUtility.dateIsNull(searchQuery.modifiedBefore))
				query = appendAndIfNeeded(query) + "modifiedTime < '" + DateUtility.formatDateToRFC3339UTC(searchQuery.modifiedBefore) + "'";


			GoogleSearchFilesRequest request = new GoogleSearchFilesRequest(getTokenState(), 
					new RequestSuccessBlock()
					{
						public void invoke(RequestBase request, Object result)
						{
							if(handler != null)
							{
								handler.invoke((ArrayList)result);
							}
						}
					}, 
					new RequestErrorBlock()
					{
						public void invoke(RequestBase request, CloudError error)
						{
							if(errorHandler != null)
							{
								errorHandler.invoke(error);
							}
						}
					});
		request.setQ(query);
		return request;
	}

	/**
	 * Adds " and " only when something is already in the query, so the first clause never starts
	 * with a dangling connector.
	 */
	private String appendAndIfNeeded(String query)
	{
		return query.length() > 0 ? query + " and " : query;
	}

	/**
	 * Escapes backslashes first and single quotes second; reversing the order would double the
	 * backslash just added before each quote. For example a\b becomes a\\b and it's becomes it\'s.
	 */
	private String escapeSearchTextParameter(String searchText)
	{
		return NativeStringUtility.replace( NativeStringUtility.replace(searchText, "\\", "\\\\"), "\'", "\\\'");
	}
	
	/**
	 * No success block is given; completion is reported only through the file-downloaded block
	 * with the local file path, and progress as downloaded and total byte counts.
	 */
	@Override
	public Request downloadFile(String fileId, String mimeType, final ProgressFileBlock progressHandler, final FileDownloadedBlock downloadHandler, final CloudErrorBlock errorHandler)
	{
		GoogleDownloadFileRequest request = new GoogleDownloadFileRequest(getTokenState(), null, 
				(RequestErrorBlock)new RequestErrorBlock()
				{
					public void invoke(RequestBase request, CloudError error)
					{
						if(errorHandler != null)
						{
							errorHandler.invoke(error);
						}
					}
				}, 
				new SessionRequestProgressUpdateBlock()
				{
					public void invoke(RequestBase request, long downloaded, long fileSize)
					{
						if(progressHandler != null)
						{
							progressHandler.invoke(downloaded, fileSize);
						}
					}				
				}, 
				new SessionRequestFileDownloadedBlock()
				{
					public void invoke(RequestBase request, String filePath)
					{
						if(downloadHandler != null)
						{
							downloadHandler.invoke(filePath);
						}
					}
				});
		// A MIME type that CloudFile.getExportMimeType maps to an export format switches the
		// request to export mode; a null MIME type, or one without a mapping, downloads the stored
		// bytes.
		if (mimeType != null)
		{
			String exportMimeType = CloudFile.getExportMimeType(mimeType);
			if (exportMimeType != null)
			{
				request.setExport(true);
				request.setExportMimeType(exportMimeType);
			}
		}
		
		request.setPath(GoogleFile.extractId(fileId));
		
		return request;
	}
	
	/**
	 * Passes a null MIME type, so this overload never turns on export.
	 */
	@Override
	public Request downloadFile(String fileId, final ProgressFileBlock handler, final FileDownloadedBlock downloadHandler, final CloudErrorBlock errorHandler)
	{
		return downloadFile(fileId, null, handler, downloadHandler, errorHandler);
	}
	
	/**
	 * Unlike downloadFile, forwards the caller's successBlock unwrapped and sets getFileData;
	 * export is never enabled here. The success result's type is whatever the request produces.
	 */
	@Override
	public Request downloadFileData(String fileId, final ProgressFileBlock progressHandler, RequestSuccessBlock successBlock, final FileDownloadedBlock downloadHandler, final CloudErrorBlock errorHandler)
	{
        GoogleDownloadFileRequest request = new GoogleDownloadFileRequest(getTokenState(), 
                successBlock, 
                (RequestErrorBlock)new RequestErrorBlock()
        {
            public void invoke(RequestBase request, CloudError error)
            {
                if(errorHandler != null)
                {
                    errorHandler.invoke(error);
                }
            }
        }, 
        new SessionRequestProgressUpdateBlock()
        {
            public void invoke(RequestBase request, long downloaded, long fileSize)
            {
                if(progressHandler != null)
                {
                    progressHandler.invoke(downloaded, fileSize);
                }
            }           
        }, 
        new SessionRequestFileDownloadedBlock()
        {
            public void invoke(RequestBase request, String filePath)
            {
                if(downloadHandler != null)
                {
                    downloadHandler.invoke(filePath);
                }
            }
        });
        
        request.setGetFileData(true);
        request.setPath(GoogleFile.extractId(fileId));
        
        return request;
	}	
	
	@Override
	public CloudProviderType getProviderType()
	{
		return CloudProviderType.GOOGLE;
	}

	/**
	 * Fetches one file's metadata by id and hands the parsed CloudFile to handler. The
	 * shared-link, delete and parent-lookup flows below start with this request and continue in
	 * its callback.
	 */
	@Override
	public Request getMetadata(String path, final CloudFileBlock handler,
	    final CloudErrorBlock errorHandler)
	{
	
		GoogleGetMetadataRequest request = new GoogleGetMetadataRequest(getTokenState(), new RequestSuccessBlock(){
			@Override
			public void invoke(RequestBase request, Object result)
			{
				if(handler != null)
				{
					handler.invoke((CloudFile)result);
				}
				
			}
		}, new RequestErrorBlock(){
			@Override
			public void invoke(RequestBase request, CloudError error)
			{
				if(errorHandler != null)
				{
					errorHandler.invoke(error);
				}		        
			}});
		request.setFileId(GoogleFile.extractId(path));
		return request;
	}
	
	/**
	 * One mebibyte (1,048,576 bytes) per upload request; the last chunk carries whatever remains.
	 */
	private static int CHUNK_SIZE = 1024 * 1024;
	
	/**
	 * Uploads one chunk of at most CHUNK_SIZE bytes and starts the next one from the success
	 * callback, so chunks are sent strictly one after another. When hasFileUpload(uploadFileId) is
	 * false it returns without calling any handler.
	 */
	private void uploadChunk(final String uploadFileId, final RequestWrapper requestWrapper, final Request originalRequest, final String path, final String uploadUrl, final long currentUploadedBytes, final ProgressFileBlock progressHandler, final CloudFileBlock finishHandler, final CloudErrorBlock errorHandler)
	{
		if (!hasFileUpload(uploadFileId))
			return;
		
		// The file size is read again for every chunk, so the range and total reported use the
		// size at that moment. For a 2,500,000-byte file the chunks cover 0-1048575,
		// 1048576-2097151 and 2097152-2499999, the last holding 402,848 bytes.
		final long fileSize = NativeFileUtility.getFileSize(path);
		final long leftBytes = fileSize - currentUploadedBytes;
		
		// The cast cannot overflow because the value is at most CHUNK_SIZE (1048576).
		int dataSize = (int)(leftBytes < CHUNK_SIZE ? leftBytes : CHUNK_SIZE);
		final byte[] data = NativeFileUtility.readFile(path, currentUploadedBytes, dataSize);
		
		// A failed read ends the upload: the error is reported and no further chunk is scheduled.
		if (data == null)
		{
			error("Null file data", errorHandler);
			return;
		}		
		
		// The range end is the start plus the bytes actually read minus one, so it is inclusive; a
		// first full chunk spans 0 to 1048575.
		GoogleUploadDataChunkRequest request = new GoogleUploadDataChunkRequest(getTokenState(), new RequestSuccessBlock(){
			@Override
			public void invoke(RequestBase request, Object result)
			{
				
				// Only the last chunk's response is parsed as the created file's JSON, wrapped in
				// a GoogleFile with the account's additional identifier. finishHandler,
				// progressHandler and errorHandler are called without null checks, so both upload
				// paths need all three.
				if(((GoogleUploadDataChunkRequest)request).getIsLast()){
					CloudFile uploadedFile = new GoogleFile((CPJSONObject)result, getTokenState().getAdditionalIdentifier());
					finishHandler.invoke(uploadedFile);
				}
				else
				{
	                long newCurrentUploadedBytes = currentUploadedBytes + NativeRequestUtility.utility().getNativeDataSize(data);
					progressHandler.invoke(newCurrentUploadedBytes, fileSize);
					// The canceled flag checked here belongs to the session-creation request, not
					// the chunk, so a cancel on it stops the chain at the next chunk boundary
					// without calling any handler.
					if (!originalRequest.getIsCanceled())
						uploadChunk(uploadFileId, requestWrapper, originalRequest, path, uploadUrl, newCurrentUploadedBytes, progressHandler, finishHandler, errorHandler);
				}
			}
		}, new RequestErrorBlock(){
			@Override
			public void invoke(RequestBase request, CloudError error)
			{
				errorHandler.invoke(error);
			}
			
		}, uploadUrl, currentUploadedBytes, currentUploadedBytes + NativeRequestUtility.utility().getNativeDataSize(data) - 1, fileSize, data);
		
		// Repoints the wrapper held by the caller at the chunk now in flight, then starts that
		// chunk immediately rather than returning it.
		requestWrapper.setRequest(request);
		executeAndManage(request);
	}
	
	/**
	 * A null parent means the drive root key; otherwise the id is extracted. The request is
	 * returned inside a RequestWrapper for the caller to execute.
	 */
	@Override
	public Request createFolder(String name, String parentFolder, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler)
	{
		RequestWrapper requestWrapper = new RequestWrapper();
		GoogleCreateFolderRequest request = new GoogleCreateFolderRequest(getTokenState(), new RequestSuccessBlock(){
			@Override
			public void invoke(RequestBase request, Object result)
			{
				if(successHandler != null)
				{
					successHandler.invoke((CloudFile)result);
				}
			}}, new RequestErrorBlock(){
				@Override
				public void invoke(RequestBase request, CloudError error)
				{
					if(errorHandler != null)
					{
						errorHandler.invoke(error);
					}
				}});
		request.setNewFolderName(name);
		request.setParentFolderId(parentFolder == null ? GoogleFile.rootKey : GoogleFile.extractId(parentFolder));
		requestWrapper.setRequest(request);
		return requestWrapper;
	}

	/**
	 * Reads metadata first, then picks a link from what the file already carries; no new sharing
	 * is created here.
	 */
	@Override
	public Request getSharedLink(String path, final StringBlock successHandler,
	        final CloudErrorBlock errorHandler)
	        
	{
		return getMetadata(path, new CloudFileBlock()
		{

			@Override
			public void invoke(CloudFile response)
			{
				GoogleFile file = (GoogleFile)response;
				resolveSharedLinkFromFile(file, successHandler);
			}		

		}, errorHandler);
	}
	
	/**
	 * Same link choice as getSharedLink, applied to the parent resolved by getParentForFile; a
	 * file without a parent yields null.
	 */
	@Override
	public Request getParentSharedLink(String path, final StringBlock successHandler,
	    final CloudErrorBlock errorHandler)
	    
	{
		return getParentForFile(path, 
				new CloudFileBlock(){
					@Override
					public void invoke(CloudFile parent) {
						GoogleFile file = (GoogleFile)parent;
						resolveSharedLinkFromFile(file, successHandler);
					}
				},
				errorHandler);
	}
	
	/**
	 * Picks, in order: null for a missing or unshared file, then the edit link, then the view
	 * link, and finally the open URL. A link counts only when it is neither null nor empty.
	 */
	private void resolveSharedLinkFromFile(GoogleFile file, final StringBlock successHandler)
	{
		if (file == null || !file.getIsSharedFile())
			successHandler.invoke(null);
		else if (!CPStringUtility.isNullOrEmpty(file.getSharedEditLink()))
			successHandler.invoke(file.getSharedEditLink());
		else if (!CPStringUtility.isNullOrEmpty(file.getSharedViewLink()))
			successHandler.invoke(file.getSharedViewLink());
		else
			successHandler.invoke(file.getOpenUrl());
	}
	
	/**
	 * Two steps: a metadata lookup, then createSharedLinkForFile, which starts its own request
	 * from the metadata callback.
	 */
	@Override
	public Request createSharedLink(String path, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler)
	{
		return getMetadata(path, new CloudFileBlock()
		{

			@Override
			public void invoke(CloudFile file)
			{
				createSharedLinkForFile(file, successHandler, errorHandler);
			}		
		}, errorHandler);
	}
	
	/**
	 * On success the metadata object is updated in place, with both shared links set to its open
	 * URL, and that same object goes to successHandler, which must be non-null.
	 */
	private void createSharedLinkForFile(final CloudFile file, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler)
	{
		GoogleCreateSharedLinkRequest request = new GoogleCreateSharedLinkRequest(
				getTokenState(),
				new RequestSuccessBlock(){

					@Override
					public void invoke(RequestBase request, Object result) {
						file.setSharedEditLink(file.getOpenUrl());
						file.setSharedViewLink(file.getOpenUrl());
						successHandler.invoke(file);
					}
				}, new RequestErrorBlock(){
					@Override
					public void invoke(RequestBase request, CloudError error)
					{
						if(errorHandler != null)
						{
							errorHandler.invoke(error);
						}
					}});
		request.setFileId(GoogleFile.extractId(file.getPathIdentifier()));				
		executeAndManage(request);
	}
	
	/**
	 * Looks up metadata first because the action depends on trash state: an item not yet in trash
	 * is moved there, and one already in trash is deleted permanently. Two calls on the same item
	 * therefore first trash it, then remove it.
	 */
	@Override
	public Request deleteFile(String path, final RequestSuccessBlock successHandler, final CloudErrorBlock errorHandler)
	{
		return getMetadata(path, new CloudFileBlock()
		{

			@Override
			public void invoke(CloudFile file)
			{
				finishDeletingFile(file, successHandler, errorHandler);
			}		

		}, errorHandler);
		
	}
	/**
	 * Both branches start their request here, because this runs inside the metadata callback and
	 * nothing returns the request to the caller.
	 */
	private void finishDeletingFile(CloudFile file, RequestSuccessBlock successHandler, final CloudErrorBlock errorHandler)
	{
		if(file.getIsInTrash()){
			Request deleteRequest = deleteFilePermanent(file.getPathIdentifier(), successHandler, errorHandler);
			executeAndManage(deleteRequest);
		}
		else
		{
			GoogleTrashFileRequest request = new GoogleTrashFileRequest(getTokenState(),
					successHandler,
					new RequestErrorBlock(){
						@Override
						public void invoke(RequestBase request, CloudError error)
						{
							if(errorHandler != null)
							{
								errorHandler.invoke(error);
							}
						}
					}
					);
					request.setFileId(GoogleFile.extractId(file.getPathIdentifier()));				
					executeAndManage(request);
		}
	}
	
	/**
	 * Deletes without going through the trash and returns the request unstarted;
	 * finishDeletingFile starts it itself.
	 */
	@Override
	public Request deleteFilePermanent(String path, final RequestSuccessBlock successHandler, final CloudErrorBlock errorHandler)
	{
		GoogleDeleteFileRequest request = new GoogleDeleteFileRequest(getTokenState(),
			successHandler,
			new RequestErrorBlock(){
				@Override
				public void invoke(RequestBase request, CloudError error)
				{
					if(errorHandler != null)
					{
						errorHandler.invoke(error);
					}
				}});
		
		request.setFileId(GoogleFile.extractId(path));
		return request;
	}	
	
	/**
	 * The result is cast to GoogleAccountUserInfo, so successHandler receives the Drive-specific
	 * user info.
	 */
	@Override
	public Request getAccountInfo(final CloudAccountUserInfoBlock successHandler, final CloudErrorBlock errorHandler)
	{
		GoogleGetAccountInfo request = new GoogleGetAccountInfo(getTokenState(), new RequestSuccessBlock(){
			@Override
			public void invoke(RequestBase request, Object result)
			{
				if(successHandler != null)
				{
					successHandler.invoke((GoogleAccountUserInfo)result);
				}				
			}
		}, new RequestErrorBlock(){
			@Override
			public void invoke(RequestBase request, CloudError error)
			{
				if(errorHandler != null)
				{
					errorHandler.invoke(error);
				}				
			}});
		return request;
	}

	/**
	 * "root" is always allowed, and it is tested before the empty check. Null or empty is refused,
	 * as is any value equal to a special folder's extracted id; anything else is allowed.
	 */
	@Override
	public boolean canAddFileInFolder(String destinationFolder)
	{
		if (destinationFolder != null && destinationFolder.equals("root"))
			return true;		
		
		if (destinationFolder == null || destinationFolder.length() == 0)
			return false;
		for (int i = 0, ii = GoogleFile.getSpecialFolders().size(); i < ii; i++)
		{
			if (destinationFolder.equals(GoogleFile.extractId(((GoogleFile)GoogleFile.getSpecialFolders().get(i)).getPathIdentifier())))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Unlike canAddFileInFolder, a null identifier returns true; only a value equal to a special
	 * folder's extracted id is refused.
	 */
	@Override
	public boolean canDeleteFile(String identifier)
	{
		if (identifier == null)
			return true;
		for (int i = 0, ii = GoogleFile.getSpecialFolders().size(); i < ii; i++)
		{
			if (identifier.equals(GoogleFile.extractId(((GoogleFile)GoogleFile.getSpecialFolders().get(i)).getPathIdentifier())))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Chains two metadata lookups: the file's own record yields its parent identifier, and a
	 * second lookup, started here with executeAndManage, yields the parent's CloudFile. A null
	 * parent identifier short-circuits with successHandler(null), which setParentPath reads as the
	 * shared-with-me case.
	 */
	@Override
	public Request getParentForFile(String identifier, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler)
	{
		return getMetadata(identifier, new CloudFileBlock()
		{

			@Override
			public void invoke(CloudFile file)
			{
				String parent = ((GoogleFile)file).getParentPathIdentifier();
				if (parent == null)
				{
					successHandler.invoke(null);
				}
				else
				{
					Request request = getMetadata(parent, successHandler, errorHandler);
					executeAndManage(request);
				}
			}
		}, errorHandler);
	}
	
	/**
	 * Looks up files by name in one folder, with a null folder meaning the root key; the result is
	 * passed on as a list and the request is returned wrapped and unstarted.
	 */
	@Override
	public Request getFileByName(String fileName, String parentFolderId, final CloudFilesBlock successHandler, final CloudErrorBlock errorHandler)
	{
		RequestWrapper requestWrapper = new RequestWrapper();
		GoogleGetFileRequest request = new GoogleGetFileRequest(getTokenState(), 
				new RequestSuccessBlock(){
					@Override
					public void invoke(RequestBase request, Object result)
					{
						CloudFilesBlock handler = successHandler;
						if(handler != null)
						{
							handler.invoke((ArrayList)result);
						}				
					}
				}, 
				new RequestErrorBlock(){
					@Override
					public void invoke(RequestBase request, CloudError error)
					{
						CloudErrorBlock errorHandle = errorHandler;
						if(errorHandle != null)
						{
							errorHandle.invoke(error);	
						}				
					}});
		request.setFileName(fileName);
		request.setParentFolderId(parentFolderId == null ? GoogleFile.rootKey : GoogleFile.extractId(parentFolderId));
		requestWrapper.setRequest(request);
		return requestWrapper;
	}
	

	/**
	 * Passes the caller's raw request blocks straight through, so the result type is whatever
	 * GoogleDownloadLinkRequest delivers.
	 */
	@Override
	public Request getDownloadLink(String path, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler)
	{
		GoogleDownloadLinkRequest request = new GoogleDownloadLinkRequest(getTokenState(), 
				successHandler,
				errorHandler);
		request.setPath(GoogleFile.extractId(path));
		return request;
	}	
	
	/**
	 * Shared builder for copy and move. The destination is rejected when it is null, empty or
	 * starts with "fp_", the prefix of marker ids such as "fp_sharedDrives"; the error is then
	 * reported and null returned. Success always passes null to successHandler rather than the
	 * resulting file, and only a move also records the source path.
	 */
	private GoogleFileRequest processFile(String identifier, String fromPath, final String path, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler, boolean copy)
	{
		if (path == null || path.length() == 0 || (path.length() >= 3 && NativeStringUtility.substring(path, 0, 3).equals("fp_")))
		{
			error("Invalid destination", errorHandler);
			return null;
		}			
		
		GoogleFileRequest request;
		if (copy)
			request = new GoogleCopyFileRequest(getTokenState(), new RequestSuccessBlock()
			{
			@Override
			public void invoke(RequestBase request, Object result)
			{
				successHandler.invoke(null);
			}
			}, new RequestErrorBlock()
				{

			@Override
			public void invoke(RequestBase request, CloudError error)
			{
				errorHandler.invoke(error);
			}
				});
		else
		{
			request = new GoogleMoveFileRequest(getTokenState(), new RequestSuccessBlock()
			{
			@Override
			public void invoke(RequestBase request, Object result)
			{
				successHandler.invoke(null);
			}
			}, new RequestErrorBlock()
				{

			@Override
			public void invoke(RequestBase request, CloudError error)
			{
				errorHandler.invoke(error);
			}
				});
			((GoogleMoveFileRequest)request).setFilePath(fromPath);
		}
		
		request.setFileId(GoogleFile.extractId(identifier));
		request.setDestinationPath(path);
		
		return request;
	}
	
    /**
     * Starts the request right away and returns it, or returns null when the destination was
     * rejected; progressHandler is not used.
     */
    @Override
    public Request copyFile(String identifier, String fromPath, String path, ProgressFileBlock progressHandler, CloudFileBlock successHandler, CloudErrorBlock errorHandler)
    {
        GoogleFileRequest request = processFile(identifier, fromPath, path, successHandler, errorHandler, true);
        if (request != null)
            executeAndManage(request);
        return request;
    }
    
    @Override
    public Request moveFile(String identifier, String fromPath, String path, ProgressFileBlock progressHandler, CloudFileBlock successHandler, CloudErrorBlock errorHandler)
    {
        GoogleFileRequest request = processFile(identifier, fromPath, path, successHandler, errorHandler, false);
        if (request != null)
            executeAndManage(request);
        return request;
	}
	
	/**
	 * errorHandler goes straight to the request; only the success result is cast to
	 * CloudFilePermissions.
	 */
	@Override
	public Request getFilePermissions(String path, final CloudFilePermissionsBlock successHandler, final RequestErrorBlock errorHandler)
	{
		GoogleGetFilePermissionsRequest request = new GoogleGetFilePermissionsRequest(
				getTokenState(), 
				(RequestSuccessBlock)new RequestSuccessBlock()
				{
					public void invoke(RequestBase request, Object result)
					{
						successHandler.invoke((CloudFilePermissions)result);
					}				
				}, 
				errorHandler);
		request.setFileId(GoogleFile.extractId(path));
		return request;
	}
	
	/**
	 * Builds GoogleFilePermissions from the raw permission list, using the current account's email
	 * and user id read from the token state when the response arrives.
	 */
	@Override
	public Request getFileMembersPermissions(String path, final CloudFilePermissionsBlock successHandler, final RequestErrorBlock errorHandler)
	{
		GoogleListFilePermissionsRequest request = new GoogleListFilePermissionsRequest(
				getTokenState(), 
				new RequestSuccessBlock()
				{
					public void invoke(RequestBase request, Object result)
					{
						successHandler.invoke(new GoogleFilePermissions((CPJSONObject)result, getTokenState().getUserInfo().getEmail(), getTokenState().getUserInfo().getUserId()));
					}				
				}, 
				errorHandler);
		request.setFileId(GoogleFile.extractId(path));
		return request;
	}
	
	/**
	 * Returns null without calling any handler when permissions or its key is missing; otherwise
	 * returns the unstarted delete request.
	 */
	@Override
	public Request deleteFileMemberPermissions(String fileIdentifier, CloudFileMemberPermissions permissions, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler)
	{
		Request request = null;
		if (permissions != null && permissions.getPermissionKey() != null)
			request = deletePermission(fileIdentifier, successHandler, errorHandler, permissions.getPermissionKey());
		return request;
	}
	
	/**
	 * Lists the file's permissions and, in the callback, starts one delete for each entry of type
	 * "user"; other types are kept. successHandler runs with the listing result right after those
	 * deletes are started, and the same handler is also given to each delete request.
	 */
	@Override
	public Request deleteFilePermissions(final String path, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler)
	{
		GoogleListFilePermissionsRequest request = new GoogleListFilePermissionsRequest(
				getTokenState(), 
				new RequestSuccessBlock()
				{
					public void invoke(RequestBase request, Object result)
					{
						ArrayList permissions = ((CPJSONObject)result).resolveListForKey("permissions");
						for (int i = 0; i < permissions.size(); i++)
						{
							CPJSONObject perm = CPJSONObject.createFromJSONObject(permissions.get(i));
							deletePermission(path, successHandler, errorHandler, perm);
						}											
						successHandler.invoke(request, result);
					}				
				}, 
				errorHandler);
		request.setFileId(GoogleFile.extractId(path));
		return request;
	}
	
	/**
	 * Builds, but does not start, the deletion of one permission id.
	 */
	private Request deletePermission(String path, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler, String permissionId)
	{
		GoogleDeleteFilePermissionsRequest request = new GoogleDeleteFilePermissionsRequest(
				getTokenState(), 
				successHandler, 
				errorHandler);
		request.setFileId(GoogleFile.extractId(path));
		request.setPermissionId(permissionId);
		return request;
	}
	
	/**
	 * Filters by type: only "user" entries are deleted, and each deletion is started immediately.
	 */
	private void deletePermission(String path, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler, CPJSONObject perm)
	{
		if ("user".equals(perm.resolveStringForKey("type")))
		{
			Request request = deletePermission(path, successHandler, errorHandler, perm.resolveStringForKey("id"));
			executeAndManage(request);
		}
	}
	
	/**
	 * Checks the passed tokenState for a user email before building anything. Without one, an
	 * error with a fixed message goes to errorHandler with a null request, and null is returned.
	 * The request itself uses getTokenState(), while the email it shares with comes from the
	 * passed tokenState.
	 */
	@Override
	public Request grantPermissionsForFile(String path, final TokenState tokenState, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler)
	{
		if (tokenState.getUserInfo() == null || ((GoogleAccountUserInfo)tokenState.getUserInfo()).getEmail() == null)
		{
			CloudError error = new CloudError();
			error.setErrorMessage("Missing user information from Google Drive.");
			errorHandler.invoke(null, error);
			return null;
		}
		
		GoogleShareObjectRequest request = new GoogleShareObjectRequest(
				getTokenState(), 
				new RequestSuccessBlock()
				{
					public void invoke(RequestBase request, Object result)
					{
						GoogleFilePermissions perm = new GoogleFilePermissions((CPJSONObject)result, tokenState.getUserInfo().getEmail(), tokenState.getUserInfo().getUserId());
						successHandler.invoke(request, perm);
					}				
				}, 
				errorHandler);
		request.setFileId(GoogleFile.extractId(path));
		request.setEmailAddress(((GoogleAccountUserInfo)tokenState.getUserInfo()).getEmail());
		return request;
	}
	
	/**
	 * Holds the request for the current step of the parent walk: set by traverseParentsToRoot,
	 * cleared when a step finishes or fails, and shared by every path lookup on this manager.
	 */
	private Request _getFilePathRequest;
	
	/**
	 * A file that already has a location path gets null back and no lookup. Otherwise the first
	 * parent lookup is built, stored in _getFilePathRequest by traverseParentsToRoot and returned
	 * for the caller to execute; later steps start themselves.
	 */
	@Override
	public Request getFilePath(CloudFile cloudFile, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler)
	{
		if (cloudFile.getLocationPath() != null)
			return null;
		
		traverseParentsToRoot(cloudFile, cloudFile, successHandler, errorHandler);
		
		return _getFilePathRequest;
	}
	
	private void traverseParentsToRoot(final CloudFile cloudFile, final CloudFile parentCloudFile, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler)
	{
		_getFilePathRequest = getParentForFile(GoogleFile.extractId(parentCloudFile.getPathIdentifier()),
				new CloudFileBlock()
		{
				public void invoke(CloudFile response)
				{
					setParentPath(cloudFile, parentCloudFile, response, successHandler, errorHandler);
				}
		},
		new CloudErrorBlock()
		{
				public void invoke(CloudError error)
				{
					failedFilePathRequest(errorHandler, error);
				}
		});		
	}
	
	/**
	 * Handles one step's answer; a null response arrives when the starting file has no parent, and
	 * the localized shared-with-me name then becomes the root prefix.
	 */
	private void setParentPath(CloudFile cloudFile, CloudFile parentCloudFile, CloudFile response, CloudFileBlock successHandler, CloudErrorBlock errorHandler)
	{
		_getFilePathRequest = null;
		if (response == null)
		{
			successfulFilePathRequest(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.sharedWithMeFolderName), successHandler, cloudFile);
		}
		else
		{
			// Prepends each parent's name, except a folder named like the localized My Drive root,
			// which is added once as the prefix instead. Trace for a file in Q1 inside Projects
			// inside My Drive: step one sets "Q1", step two "Projects/Q1", and step three skips My
			// Drive and, finding no further parent, yields the localized My Drive name plus
			// "/Projects/Q1".
			String parentPath = response.getName();
			if (!parentPath.equals(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.myDriveFolderName)))
			{
				String currentPath = cloudFile.getLocationPath();
				if (currentPath == null)
					cloudFile.setLocationPath(parentPath);
				else
					cloudFile.setLocationPath(parentPath + "/" + currentPath);
			}
			
			if (((GoogleFile)response).getParentPathIdentifier() == null)
			{
				successfulFilePathRequest(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.myDriveFolderName), successHandler, cloudFile);
			}
			else
			{
				// Deeper steps are started here with execute(), because only the first step's
				// request is handed back to the caller; the field is read right after
				// traverseParentsToRoot stores the new step in it.
				traverseParentsToRoot(cloudFile, response, successHandler, errorHandler);
				if (_getFilePathRequest != null)
					_getFilePathRequest.execute();
			}
		}		
	}
	
	/**
	 * Prepends the root name; when no path was collected the result is just the root name.
	 */
	private void successfulFilePathRequest(String rootFolderName, CloudFileBlock successHandler, CloudFile cloudFile)
	{
		String currentPath = cloudFile.getLocationPath();
		cloudFile.setLocationPath(rootFolderName + (currentPath == null ? "" : ("/" + currentPath)));
		if (successHandler != null)
			successHandler.invoke(cloudFile);
	}
	
	/**
	 * Clears the step field, so a failed walk leaves no request behind for later calls.
	 */
	private void failedFilePathRequest(CloudErrorBlock errorHandler, CloudError error)
	{
		_getFilePathRequest = null;
		if (errorHandler != null)
			errorHandler.invoke(error);
	}
	
	/**
	 * Classifies by case-insensitive substring on the message: "autherror", "invalid credentials"
	 * or "insufficientpermissions". "Invalid Credentials" lowercases to a match, while a null
	 * error or empty message becomes "" and gives false. The error code is not consulted.
	 */
	@Override
	public boolean hasExpiredToken(CloudError error)
	{
		String message = error == null || CPStringUtility.isNullOrEmpty(error.getErrorMessage()) ? "" : error.getErrorMessage().toLowerCase();
		return (NativeStringUtility.contains(message, "autherror")) ||
				 (NativeStringUtility.contains(message, "invalid credentials")) ||
				NativeStringUtility.contains(message, "insufficientpermissions");
	}
	
	/**
	 * True for HTTP code 404 or for a message containing "notfound" in any case, so code 0 with
	 * the message "File NotFound" still matches.
	 */
	@Override
	public boolean hasItemNotFoundError(CloudError error)
	{
		String message = error == null || CPStringUtility.isNullOrEmpty(error.getErrorMessage()) ? "" : error.getErrorMessage().toLowerCase();
		return (error != null && error.getErrorCode() == 404) || NativeStringUtility.contains(message, "notfound");
	}
	
	public static boolean hasDropCapability()
	{
		return true;
	}
	
	/**
	 * Returns the request unstarted; identifier is not used.
	 */
	@Override
	public Request downloadFileFromLink(String identifier, String downloadLink, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		return new GoogleDownloadFileFromLinkRequest(downloadLink, getTokenState(), successBlock, errorBlock);
	}

	/**
	 * Returns the request unstarted, built only from the link and the token state.
	 */
	@Override
	public Request deleteSharedLink(String sharedLink, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		return new GoogleDeleteSharedLinkRequest(sharedLink, getTokenState(), successBlock, errorBlock);
	}
	
	/**
	 * Opens an overwrite session for an existing file, then uploads the new content in chunks from
	 * offset 0. The session response is a header map whose Location header is the upload URL that
	 * every chunk is sent to. The session request's canceled flag is what uploadChunk checks
	 * between chunks. Only the wrapped session request is returned, for the caller to execute.
	 */
	@Override
	public Request overwriteFile(final String uploadFileId, final String localFilePath, String path, final ProgressFileBlock progressHandler, final CloudFileBlock finishHandler, final CloudErrorBlock errorHandler)
	{
		final RequestWrapper requestWrapper = new RequestWrapper();
		Request request = new GoogleCreateOverwriteSessionRequest(getTokenState(), 
				new RequestSuccessBlock()
		{
			@Override
			public void invoke(RequestBase request, Object result)
			{
				String uploadUrl = RQHTTPUtils.getHeaderValue((HashMap<String, String>)result, "Location");
				uploadChunk(uploadFileId, requestWrapper, (Request)request, localFilePath, uploadUrl, 0, progressHandler, finishHandler, errorHandler);
			}
		}, 
		new RequestErrorBlock()
		{
			@Override
			public void invoke(RequestBase request, CloudError error)
			{
				if(errorHandler != null)
				{
					errorHandler.invoke(error);
				}				
			}
		});
		((GoogleCreateOverwriteSessionRequest)request).setFileId(path);
		requestWrapper.setRequest(request);
		
		return requestWrapper;
	}
	
	/**
	 * Same flow as overwriteFile, but opens a session for a new file named fileName in
	 * targetFolderId, which is passed as given, without extractId.
	 */
	@Override
	public Request uploadFile(final String uploadFileId, String fileName, final String localFilePath, String targetFolderId, final ProgressFileBlock progressHandler, final CloudFileBlock finishHandler, final CloudErrorBlock errorHandler)
	{
		final RequestWrapper requestWrapper = new RequestWrapper();
		Request request = new GoogleCreateUploadSessionRequest(getTokenState(), 
				new RequestSuccessBlock()
		{
			@Override
			public void invoke(RequestBase request, Object result)
			{
				String uploadUrl = RQHTTPUtils.getHeaderValue((HashMap<String, String>)result, "Location");
				uploadChunk(uploadFileId, requestWrapper, (Request)request, localFilePath, uploadUrl, 0, progressHandler, finishHandler, errorHandler);
			}
		}, 
		new RequestErrorBlock()
		{
			@Override
			public void invoke(RequestBase request, CloudError error)
			{
				if(errorHandler != null)
				{
					errorHandler.invoke(error);
				}				
			}
		});
		((GoogleCreateUploadSessionRequest)request).setTitle(fileName);
		((GoogleCreateUploadSessionRequest)request).setParentFolderId(targetFolderId);
		requestWrapper.setRequest(request);
		
		return requestWrapper;
	}
}
