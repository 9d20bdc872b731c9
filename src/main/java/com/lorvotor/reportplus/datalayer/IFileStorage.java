/*
 * Asynchronous file storage: opening, saving and clearing a category return nothing and report
 * only through a success block or an error block.
 */
package com.lorvotor.reportplus.datalayer;

import java.io.InputStream;

public interface IFileStorage
{
	void openFile(String path, DataLayerStreamSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	void saveFile(String category, String dashboardId, String widgetId, InputStream stream, DataLayerSaveFileSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	void clearCategory(String category, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
