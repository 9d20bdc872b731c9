/*
 * Gives the cache file storage and clears a cache category through callbacks, and builds path
 * strings for cache, dataset cache and temp files or directories from the parts passed in.
 */
package com.lorvotor.reportplus.datalayer;

public interface IFileSystemService
{
	IFileStorage getCacheFileStorage();

	void clearCacheCategory(String category, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	String getPathForDatasetCacheFile(String subdirectory, String filename, String extension);

	String getPathForCacheFile(String subdirectory, String filename, String extension);

	String getPathForTempFile(String useCase, String filenamePrefix, String extension);

	String getPathForTempDir(String useCase, String directoryName);
}
