/*
 * Stores and reads cached data files on the local file system. Opening streams an existing path
 * back, saving writes a stream to a path built from a category, dashboard id and widget id, and
 * clearing removes a whole category. Results return through callback blocks rather than return
 * values. Path lookup and category clearing go to the file system taken from the context supplied
 * at construction.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSaveFileSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStreamSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IFileStorage;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.io.InputStream;

public class LocalFileStorage implements IFileStorage {
    private IDataLayerContext context;

    public LocalFileStorage(IDataLayerContext context) {
        this.context = context;
    }

    public void openFile(String path, final DataLayerStreamSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
        // A missing file goes to the error block with the path in the message, and the success
        // block is not called.
        if (!NativeFileUtility.fileExists(path)) {
            errorBlock.invoke(new ReportPlusError("File not found: " + path));

            return;
        }

        // NativeDataLayerUtility.openFile is handed the error block so it can report read failures
        // itself.
        InputStream stream = NativeDataLayerUtility.openFile(path, errorBlock);

        successBlock.invoke(stream);
    }

    public void saveFile(String category, String dashboardId, String widgetId, InputStream stream, final DataLayerSaveFileSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
        String path = getPath(category, dashboardId, widgetId);
        // When saveFile returns false the success block is skipped, so the caller hears only
        // through the error block that was passed in.
        if (!NativeDataLayerUtility.saveFile(stream, path, errorBlock)) {
            return;
        }

        // The success block receives the computed path, which a later openFile call can use to
        // read the same file back.
        successBlock.invoke(path);
    }

    public void clearCategory(String category, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        context.getFileSystem().clearCacheCategory(category, successBlock, errorBlock);
    }

    /**
     * saveFile builds every write location through this protected method, so a subclass that
     * overrides it changes where all saved files go.
     */
    protected String getPath(String category, String dashboardId, String widgetId) {
        return context.getFileSystem().getPathForCacheFile(category, dashboardId, widgetId);
    }
}
