/*
 * Implements the data-layer cloud file service by building requests and running them through one
 * SimpleRequestManager. Request callbacks are turned into calls on the caller's blocks.
 * downloadFile hands back the downloaded path or an error. getMetadata wraps a JSON result in a
 * GenericCloudFile, or reports a null result as a 404 error. getUserId reads the identifier of the
 * current user file. None of these methods use the context argument.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.ICloudFileService;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;

public class CloudFileService implements ICloudFileService
{
	/**
	 * One manager runs every request from this instance; executeAndManage starts each request.
	 */
	SimpleRequestManager _reqManager = new SimpleRequestManager();
	
	public CloudFileService()
	{
		
	}
	
	/**
	 * Lets the anonymous callbacks reach the caller's handlers through a final local.
	 */
	class DownloadFileClosure
	{
		public FileDownloadedBlock downloadHandler;
		public CloudErrorBlock errorHandler;
	}
	
	class GetMetadataClosure
	{
		public CloudErrorBlock errorHandler;
		public CloudFileBlock handler;
	}

	public void downloadFile(String fileId, IDataLayerUserContext context, FileDownloadedBlock downloadHandler, CloudErrorBlock errorHandler)
	{
		final DownloadFileClosure closure = new DownloadFileClosure();
		closure.downloadHandler = downloadHandler;
		closure.errorHandler = errorHandler;
		
		// Only the error and file-downloaded callbacks pass anything on. Success and progress are
		// ignored, so the caller learns of completion only through the downloaded path.
		LorvotorDownloadCloudFileRequest request = new LorvotorDownloadCloudFileRequest(fileId, new RequestSuccessBlock() {
			
			@Override
			public void invoke(RequestBase request, Object results) {
				
			}
		}, new RequestErrorBlock() {
			
			@Override
			public void invoke(RequestBase request, CloudError error) {
				closure.errorHandler.invoke(error);
			}
		}, new SessionRequestProgressUpdateBlock() {
			
			@Override
			public void invoke(RequestBase request, long percentage, long timeRemaining) {

			}
		}, new SessionRequestFileDownloadedBlock() {
			
			@Override
			public void invoke(RequestBase request, String path) {
				closure.downloadHandler.invoke(path);
			}
		});
		
		_reqManager.executeAndManage(request);
	}

	public void getMetadata(String fileId, IDataLayerUserContext context, CloudFileBlock handler, CloudErrorBlock errorHandler)
	{
		final GetMetadataClosure closure = new GetMetadataClosure();
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		
		// Requests the linked document of cloud-file type for this id; the three nulls are passed
		// as they are.
		LorvotorGetLinkedDocumentRequest req = new LorvotorGetLinkedDocumentRequest(DocumentLink.documentTypeCloudFile, 
				fileId, null, null, null, new RequestSuccessBlock() {
			
			@Override
			public void invoke(RequestBase request, Object results) {
				
				// A success with no payload becomes a not-found error with code 404. This way,
				// handler only ever receives a file built from JSON.
				if (results != null)
				{
					// Assumes the payload is a CPJSONObject; any other type throws
					// ClassCastException here.
					CPJSONObject jsonResults = (CPJSONObject)results;
					
					GenericCloudFile gcf = new GenericCloudFile(jsonResults);

					closure.handler.invoke(gcf);
				} 
				else 
				{
					CloudError cloudError = new CloudError("File not found.", null);
					
					cloudError.setErrorCode(404);
					
					closure.errorHandler.invoke(cloudError);
				}
			}
			
		}, new RequestErrorBlock() {
			
			@Override
			public void invoke(RequestBase request, CloudError error) {
				closure.errorHandler.invoke(error);
			}
		});
		
		_reqManager.executeAndManage(req);
	}

	public String getUserId(IDataLayerUserContext context) 
	{
		// Returns null when no user file is loaded.
		String result = null;
		
		EMUserFile userFile = EMUserFileManager.getUserFile();
		
		if (userFile != null)
		{
			result = userFile.getIdentifier();
		}
		
		return result;
	}

	/**
	 * The context is not stored.
	 */
	public void setContext(IDataLayerContext context) 
	{

	}
}
