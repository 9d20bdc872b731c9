/*
 * Callback for a download that reports whether the file was modified, along with both paths.
 */
package com.lorvotor.controls;

public abstract class FileDownloadedIfModifiedBlock
{
	public abstract void invoke(boolean modified, String path, String destinationPath);
}
