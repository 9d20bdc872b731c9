/*
 * Copy request that takes everything from DropboxFileRequest except its endpoint, which is
 * files/copy_v2.
 */
package com.lorvotor.controls;

/** @exclude */ 
public class DropboxCopyFileRequest extends DropboxFileRequest
{
	public DropboxCopyFileRequest(TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error) {
		super("DropBox_CopyFile", tokenState, success, error);
	}
	
	@Override
	public String resolveAction()
	{
		return "files/copy_v2";
	}
}
