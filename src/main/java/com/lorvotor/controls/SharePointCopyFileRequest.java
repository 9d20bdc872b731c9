/*
 * Builds a request to copy a file; the action names the source path and the destination path, and
 * the overwrite flag starts out false.
 */
package com.lorvotor.controls;

public class SharePointCopyFileRequest extends SharePointFileRequest
{
	private boolean _overWriteFile;
	public boolean setOverWriteFile(boolean value)
	{
		_overWriteFile = value;
		return value;
	}
	public boolean getOverWriteFile()
	{
		return _overWriteFile;
	}


    public SharePointCopyFileRequest(TokenState accountState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("SharePointCopyFile", accountState, successBlock, errorBlock);
        this.setOverWriteFile(false);
    }

    /**
     * Both paths are put inside single-quoted literals, with any apostrophes doubled.
     */
    @Override
    public String resolveAction()
    {
        // Example: source "/a/b.txt" and destination "/c/b.txt" give
        // "/web/getfilebyserverrelativeurl('/a/b.txt')/copyTo('/c/b.txt')".
        return "/web/getfilebyserverrelativeurl('" + quoteSegment(this.getFilePath()) + "')/copyTo('" + quoteSegment(this.getDestinationPath())  + "')";
    }
}
