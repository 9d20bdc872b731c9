/*
 * Declares cloud file access for a user context: resolving the user id, fetching a file's metadata
 * and downloading the file. The two fetches report through success and error blocks.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.CloudFileBlock;
import com.lorvotor.controls.FileDownloadedBlock;

public interface ICloudFileService
{
	String getUserId(IDataLayerUserContext context);

	void getMetadata(String fileId, IDataLayerUserContext context, CloudFileBlock handler, CloudErrorBlock errorHandler);

	void downloadFile(String fileId, IDataLayerUserContext context, FileDownloadedBlock downloadHandler, CloudErrorBlock errorHandler);
}
