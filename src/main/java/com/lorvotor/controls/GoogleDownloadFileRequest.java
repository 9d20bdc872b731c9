/*
 * Downloads a Drive file by id, as stored content or exported to a MIME type, either into memory
 * or through a download task. Execution takes two steps: a metadata request first learns the real
 * file size, then the base download runs, and progress updates report against that size. The file
 * size field is the state shared between the steps, with -1 meaning not yet known.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleDownloadFileRequest extends GoogleRequestBase {
    
    private String _path;
    
    public String setPath(String value)
    {
        _path = value;
        return value;
    }
    
    public String getPath()
    {
        return _path;
    }

    private boolean _export;
    
    public boolean setExport(boolean value)
    {
        _export = value;
        return value;
    }
    
    public boolean getExport()
    {
        return _export;
    }

    private String _exportMimeType;
    
    public String setExportMimeType(String value)
    {
        _exportMimeType = value;
        return value;
    }
    
    public String getExportMimeType()
    {
        return _exportMimeType;
    }
    
    private boolean _getFileData;
    
    public boolean setGetFileData(boolean value)
    {
        _getFileData = value;
        return value;
    }
    
    public boolean getGetFileData()
    {
        return _getFileData;
    }

    public GoogleDownloadFileRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, SessionRequestProgressUpdateBlock sessionDownloadUpdateBlock, SessionRequestFileDownloadedBlock sessionDownloadFileToLocationBlock){
        super("Google_DownloadFile", tokenState, successBlock, errorBlock, sessionDownloadUpdateBlock, sessionDownloadFileToLocationBlock);
        
        // Preset this to something invalid. When it comes back from
        // the GetMetaData request it will be set to either something
        // else valid or set to what it was originally
        setFileSize(-1);
    }
    
    @Override
	public String resolveAction()
    {
    	// getPath holds a file id; with id abc and export on, the action is
    	// drive/v3/files/abc/export.
    	String action = "drive/v3/files/" + getPath();
        if (getExport())
        {
            action += "/export";
        }
        return action;      
    }
    
    @Override
	public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    @Override
	public SessionTaskType resolveTaskType()
    {
        // getFileData selects in-memory DATA; otherwise a DOWNLOAD task is used.
        if (getGetFileData())
            return SessionTaskType.DATA;
        return SessionTaskType.DOWNLOAD;
    }
    
    @Override
	public SessionResponseType resolveResponseType()
    {
        if (getGetFileData())
            return SessionResponseType.DATA;
        return super.resolveResponseType();
    }

    @Override
	public HashMap resolveParams()
    {
    	HashMap params = super.resolveParams();
        
        // Export sends mimeType to the export endpoint; otherwise alt=media requests the content
        // itself.
        if (getExport())
            params.put("mimeType", getExportMimeType());
        else
            params.put("alt", "media");

        return params;
    }
    
    /**
     * First obtains the metadata of the file to get the actual file size,
     * which is then used for the download progress information, and then
     * downloads the file.
     */
    @Override
    public void execute()
    {
        // A size already set, by a caller or a previous metadata step, skips the metadata request.
        if (getFileSize() != -1)
            // Size already known -> actually download
            super.execute();
        else
        {
            // First execution -> make the metadata check
            _getMetdataRequest = new GoogleGetMetadataRequest(getTokenState(), new RequestSuccessBlock() {
    			
    			@Override
    			public void invoke(RequestBase request, Object data) {
    				// The metadata result is cast to GoogleFile, so that request must return one.
    				getSize((GoogleFile)data);
    			}
    		}, new RequestErrorBlock() {
    			
    			@Override
    			public void invoke(RequestBase request, CloudError error) {
    				// If the metadata request fails just carry on with the download
                    startDownload();
    			}
    		});
            // The metadata request uses the same id as the download.
            _getMetdataRequest.setFileId(getPath());
            _getMetdataRequest.execute();
        }
    }
    
    private void getSize(GoogleFile gFile)
    {
        // A null file leaves the size at -1, so progress falls back to the session's total.
        if (gFile != null)
            setFileSize(gFile.getSize());

        // startDownload calls the base execute directly, so a size still at -1 here does not start
        // another metadata request.
        startDownload();
    }
    
    @Override
    public void cancel()
    {
        super.cancel();

        // Cancelling during the first step also stops the metadata request that would otherwise
        // start the download.
        if (_getMetdataRequest != null)
            _getMetdataRequest.cancel();
    }
    
    private void startDownload()
    {
        super.execute();
    }
    
    GoogleGetMetadataRequest _getMetdataRequest;

    private long _fileSize;
    
    public long setFileSize(long value)
    {
        _fileSize = value;
        return value;
    }
    
    public long getFileSize()
    {
        return _fileSize;
    }

    @Override
	public void sessionDownloadUpdate(SessionTask backgroundTask, long data, long total)
    {
        // Reports progress against the metadata size when known: with a size of 5000, an update of
        // 1200 bytes is passed on as 1200 of 5000 whatever total the session gives. If metadata
        // failed, the session's total is kept.
        super.sessionDownloadUpdate(backgroundTask, data, getFileSize() != -1 ? getFileSize() : total);
    }
    
    @Override
	public Object processDataResponse(byte[] data)
    {
        return data;
    }
}
