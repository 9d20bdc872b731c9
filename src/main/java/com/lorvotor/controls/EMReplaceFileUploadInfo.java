/*
 * Holds everything needed to replace a file by upload: the file manager, the local upload file,
 * the cloud file, the remote folder id, the upload info, a progress block and the success, error
 * and cancelled blocks. Every setter is private and is called only from the constructor, so each
 * reference is fixed after construction, and the getters expose them to whatever carries out the
 * upload.
 */
package com.lorvotor.controls;

class EMReplaceFileUploadInfo
{
	private CloudFileManager _fileManager;
	private CPFile _uploadFile;
    private CloudFile _file;
    private String _remoteFolderId;
    private EMFileUploadInfo _uploadInfo;
	private ProgressFileBlock _progressBlock;
    /**
     * The three outcome blocks share one type, so only their position in the constructor tells
     * success, error and cancelled apart.
     */
    private DoubleObjectBlock _successBlock;
    private DoubleObjectBlock _errorBlock;
    private DoubleObjectBlock _cancelledBlock;

    /**
     * Stores each argument as given; none is checked for null.
     */
    public EMReplaceFileUploadInfo(CloudFileManager fileManager, CPFile uploadFile, CloudFile file, String remoteFolderId, EMFileUploadInfo uploadInfo, ProgressFileBlock progressBlock, DoubleObjectBlock successBlock, DoubleObjectBlock errorBlock, DoubleObjectBlock cancelledBlock)
    {
	    setFileManager(fileManager);
	    setUploadFile(uploadFile);
        setFile(file);
        setRemoteFolderId(remoteFolderId);
        setUploadInfo(uploadInfo);
	    setProgressBlock(progressBlock);
        setSuccessBlock(successBlock);
        setErrorBlock(errorBlock);
        setCancelledBlock(cancelledBlock);
    }

	/**
	 * Each private setter returns the value it stored.
	 */
	private CloudFileManager setFileManager(CloudFileManager newValue)
	{
		_fileManager = newValue;
		return newValue;
	}
	public CloudFileManager getFileManager()
	{
		return _fileManager;
	}
	private CPFile setUploadFile(CPFile newValue)
	{
		_uploadFile = newValue;
		return newValue;
	}
	public CPFile getUploadFile()
	{
		return _uploadFile;
	}

    private CloudFile setFile(CloudFile newValue)
    {
        _file = newValue;
        return newValue;
    }
    public CloudFile getFile()
	{
        return _file;
    }

    private String setRemoteFolderId(String newValue)
    {
        _remoteFolderId = newValue;
        return newValue;
    }
    public String getRemoteFolderId()
    {
        return _remoteFolderId;
    }

    private EMFileUploadInfo setUploadInfo(EMFileUploadInfo newValue)
    {
        _uploadInfo = newValue;
        return newValue;
    }
    public EMFileUploadInfo getUploadInfo()
    {
        return _uploadInfo;
    }

	private ProgressFileBlock setProgressBlock(ProgressFileBlock newValue)
	{
		_progressBlock = newValue;
		return newValue;
	}
	public ProgressFileBlock getProgressBlock()
	{
		return _progressBlock;
	}

    private DoubleObjectBlock setSuccessBlock(DoubleObjectBlock newValue)
    {
        _successBlock = newValue;
        return newValue;
    }
    public DoubleObjectBlock getSuccessBlock()
    {
        return _successBlock;
    }

    private DoubleObjectBlock setErrorBlock(DoubleObjectBlock newValue)
    {
        _errorBlock = newValue;
        return newValue;
    }
    public DoubleObjectBlock getErrorBlock()
    {
        return _errorBlock;
    }

    private DoubleObjectBlock setCancelledBlock(DoubleObjectBlock newValue)
    {
        _cancelledBlock = newValue;
        return newValue;
    }
    public DoubleObjectBlock getCancelledBlock()
    {
        return _cancelledBlock;
    }
}
