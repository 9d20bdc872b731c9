/*
 * Bridges provider-specific download and folder-listing requests to the callback interface of
 * CloudFileManager. The download overloads all end in one method, and the listing overloads all
 * end in getFiles. Each of these two methods copies the caller's callbacks into a small holder
 * object and builds a request object. Anonymous callbacks on that request drop the RequestBase
 * argument and pass only the payload on to the caller's handler, skipping any handler that is
 * null. The class also reports its provider type and returns false from both permission checks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPCloudFileManager extends CloudFileManager
{
	public RPCloudFileManager()
	{
		super(null);
	}
	
	/**
	 * Gathers the caller's three download callbacks behind one final reference that the anonymous
	 * callbacks in downloadFile can capture. Any field may be null; the event meant for a null
	 * field is then dropped silently.
	 */
	class DownloadFileHandlers {
		public ProgressFileBlock handler;
		public FileDownloadedBlock downloadHandler;
		public CloudErrorBlock errorHandler;
	}
	/**
	 * Delegates to the five-argument overload with a null local path, so both download entry
	 * points share one request-building path.
	 */
	@Override
	public Request downloadFile(String fileId, ProgressFileBlock handler, FileDownloadedBlock downloadHandler, CloudErrorBlock errorHandler)
	{
		return downloadFile(fileId, null, handler, downloadHandler, errorHandler);
	}
	
	@Override
	public Request downloadFile(String fileId, String localPath, ProgressFileBlock handler, FileDownloadedBlock downloadHandler, CloudErrorBlock errorHandler) {
		final DownloadFileHandlers handlers = new DownloadFileHandlers();
		handlers.handler = handler;
		handlers.downloadHandler = downloadHandler;
		handlers.errorHandler = errorHandler;
		// The request receives the file id and null as its second argument. Its error, progress
		// and completion callbacks pass on the CloudError, the byte counts, or the downloaded file
		// path.
		return new RPDownloadDashboardRequest(fileId, null, new RequestErrorBlock() {
			@Override
			public void invoke(RequestBase requestBase, CloudError error) {
				if(handlers.errorHandler != null)
					handlers.errorHandler.invoke(error);
			} }, new SessionRequestProgressUpdateBlock(){
				
				@Override
				public void invoke(RequestBase requestBase, long bytesReceived, long totalBytes) {
					// Byte counts are passed through unchanged and in the same order. For example,
					// a callback of (512, 2048) reaches the caller as handler.invoke(512, 2048).
					if(handlers.handler != null)
						handlers.handler.invoke(bytesReceived, totalBytes);
				}
				
		}, new SessionRequestFileDownloadedBlock(){
			
			@Override
			public void invoke(RequestBase requestBase, String filePath) {
				if(handlers.downloadHandler != null)
					handlers.downloadHandler.invoke(filePath);
				
			}} );
	}
	
	/**
	 * Plays the same role as DownloadFileHandlers for listings: it holds the result and error
	 * callbacks, and either may be null.
	 */
	class GetFilesHandlers {
		public CloudFilesBlock handler;
		public CloudErrorBlock errorHandler;
	}
	
	
	
	@Override
	public Request getFilesFromCloudFolder(CloudFile folder, CloudFilesBlock handler, CloudErrorBlock errorHandler) {
		// A null folder becomes a null path instead of throwing. Otherwise the folder's path
		// identifier becomes the path, so folder-object and path-based listings build the same
		// request.
		return getFilesInFolder(folder == null ? null : folder.getPathIdentifier(), handler, errorHandler);
	}
	
	@Override
	public Request getFilesInFolder(String folderPath, CloudFilesBlock handler, CloudErrorBlock errorHandler)
	{
		// Defaults to a non-recursive listing, then goes through the boolean overload to getFiles.
		return getFilesInFolder(false, folderPath, handler, errorHandler);
	}
	@Override
	public Request getFilesInFolder(boolean recursive, String folderPath, CloudFilesBlock handler, CloudErrorBlock errorHandler) {
		return getFiles(recursive, folderPath, handler, errorHandler); 
	}
	
	private Request getFiles(boolean recursive, String folderPath, CloudFilesBlock handler, CloudErrorBlock errorHandler) {
		final GetFilesHandlers handlers = new GetFilesHandlers();
		handlers.handler = handler;
		handlers.errorHandler = errorHandler;
		
		// The request is built from the folder path and the two forwarding callbacks.
		RPGetFilesRequest req = new RPGetFilesRequest(folderPath, new RequestSuccessBlock(){

			@Override
			public void invoke(RequestBase requestBase, Object param1) {
				if(handlers.handler != null) {
					// The success payload is cast to ArrayList<CloudFile> without a check. A
					// payload of any other type throws ClassCastException when the callback runs,
					// not when the request is built.
					handlers.handler.invoke((ArrayList<CloudFile>) param1);
				}
			}}, new RequestErrorBlock() {
				@Override
				public void invoke(RequestBase requestBase, CloudError error) {
					if(handlers.errorHandler != null)
						handlers.errorHandler.invoke(error);
				}

			} );
				
		// The request is returned exactly as built, and no method is called on it here.
		return req;
	}
	
	@Override
	public CloudProviderType getProviderType() {
		// Identifies this manager as the LORVOTOR provider.
		return CloudProviderType.LORVOTOR;
	}
	
	@Override
	public boolean canAddFileInFolder(String parentId)
	{
		// Reports false for every parent id, null included.
		return false;
	}
	
	@Override
	public boolean canDeleteFile(String fileId) {
		// Reports false for every file id, null included.
		return false;
	}
	
	@Override
	public Request copyFile(String sourceId, String sourceRev, String destFolderId, ProgressFileBlock handler, CloudFileBlock handler1, CloudErrorBlock handler2) {
		return null;
	}
	
	@Override
	public Request createFolder(String folderName, String parentFolderId, CloudFileBlock handler, CloudErrorBlock errorHandler) {
		return null;
	}

	@Override
	public Request createSharedLink(String link, CloudFileBlock handler, CloudErrorBlock errorHandler)
	{
		return null;
	}
	
	@Override
	public Request deleteFile(String fileId, RequestSuccessBlock handler, CloudErrorBlock errorHandler) {
		return null;
	}

	@Override
	public Request deleteFileMemberPermissions(String link, CloudFileMemberPermissions permissions, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler) {
		return null;
	}
	
	@Override
	public Request deleteFilePermanent(String link, RequestSuccessBlock successHandler, CloudErrorBlock errorHandler) {
		return null;
	}
	
	
	@Override
	public Request deleteFilePermissions(String link, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler) {
		return null;
	}
	
	@Override
	public Request getAccountInfo(CloudAccountUserInfoBlock handler, CloudErrorBlock errorHandler) {
		return null;
	}
	
	@Override
	public Request getDownloadLink(String link, RequestSuccessBlock handler, RequestErrorBlock handler1) {
		return null;
	}
	
	@Override
	public Request getFileByName(String fileName, String folderId, CloudFilesBlock handler, CloudErrorBlock errorHandler)
	{
		return null;
	}
	
	@Override
	public Request getFileMembersPermissions(String fileId, CloudFilePermissionsBlock handler, RequestErrorBlock errorHandler)
	{
		return null;
	}
	
	@Override
	public Request getFilePermissions(String link, CloudFilePermissionsBlock handler, RequestErrorBlock errorHandler)
	{
		return null;
	}
	
	@Override
	public Request getMetadata(String id, CloudFileBlock handler, CloudErrorBlock errorHandler) {
		return null;
	}
	
	@Override
	public Request getParentForFile(String fileId, CloudFileBlock parentFolder, CloudErrorBlock errorHandler) {
		return null;
	}
	
	@Override
	public Request getParentSharedLink(String link, StringBlock handler, CloudErrorBlock errorHandler) {
		return null;
	}
	
	@Override
	public Request getSharedLink(String link, StringBlock handler, CloudErrorBlock errorHandler) {
		return null;
	}
	
	@Override
	public Request grantPermissionsForFile(String link, TokenState state, RequestSuccessBlock handler, RequestErrorBlock errorHandler) {
		return null;
	}
	
	@Override
	public Request moveFile(String sourceId, String sourceRev, String destFolderId, ProgressFileBlock handler, CloudFileBlock handler1, CloudErrorBlock handler2) {
		return null;
	}
	
	@Override
	public Request overwriteFile(String destFolderId, String destName, String sourceId, ProgressFileBlock handler, CloudFileBlock handler1, CloudErrorBlock handler2) {
		return null;
	}
	
	@Override
	public Request searchFiles(String searchTerm, CloudFilesBlock handler, CloudErrorBlock errorHandler) {
		return null;
	}
	
	@Override
	public Request uploadFile(String folderId, String newFileName, String filePath, String localIdentifier, ProgressFileBlock handler, CloudFileBlock handler1, CloudErrorBlock handler2) {
		return null;
	}
	
}
