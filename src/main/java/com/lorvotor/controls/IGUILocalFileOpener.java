package com.lorvotor.controls;

/**
 * Opens a file identified by a CPFileSystem path.
 */
public interface IGUILocalFileOpener {
	/**
	 * Open the local file for the path passed.  The path is a 
	 * path understood by CPFileSystem.
	 * @param file the file to open.
	 */
	public void openLocalFile(String file) ;
}
