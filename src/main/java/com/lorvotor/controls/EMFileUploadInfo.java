/*
 * Holds the mutable state of one file upload: the file id fixed at construction, the cloud file,
 * upload state, progress, size, name, MIME type, error, memory lookup key and file manager. Each
 * public setter stores its argument and returns it, so a call can be used as an expression.
 */
package com.lorvotor.controls;

//Data structure for file upload
class EMFileUploadInfo
{

    public EMFileUploadInfo(String fileId)
    {
        this.setFileId(fileId);
    }
    
    private GenericCloudFile _file;
    public GenericCloudFile setFile(GenericCloudFile file) { _file = file; return _file; }
    public GenericCloudFile getFile() { return _file; }
    
    private String _fileId;
    /**
     * The id setter is private, so the id can only be given through the constructor.
     */
    private String setFileId(String fileId){ _fileId = fileId; return _fileId; }
    public String getFileId() { return _fileId; }
    
    private UploadState _state;
    /**
     * State and error stay null until set.
     */
    public UploadState setState(UploadState state){ _state = state; return _state; }
    public UploadState getState() { return _state; }

    private double _progress;
    public double setProgress(double progress){ _progress = progress; return _progress; }
    public double getProgress() { return _progress; }

    private long _size;
    public long setSize(long size){ _size = size; return _size; }
    public long getSize() { return _size; }

    private String _name;
    public String setName(String name){ _name = name; return name; }
    public String getName() { return _name; }

    private String _type;
    public String setType(String type){ _type = type; return _type; }
    public String getType() { return _type; }

    private CloudError _error;
    public CloudError setError(CloudError error){ _error = error; return error; }
    public CloudError getError() { return _error; }

    //Memory lookup key for this upload
    private String _memoryLookupKey;
    public String setMemoryLookupKey(String memoryLookupKey){ _memoryLookupKey = memoryLookupKey; return memoryLookupKey; }
    public String getMemoryLookupKey() { return _memoryLookupKey; }

    //File manager associated with this upload
    private CloudFileManager _fileManager;
    public CloudFileManager setFileManager(CloudFileManager fileManager){ _fileManager = fileManager; return fileManager; }
    public CloudFileManager getFileManager() { return _fileManager; }

}
