/*
 * Chooses and configures the native SQLite storage implementation for a dataset. Both
 * createNativeStorage overloads pick NativeDbSqliteStorageAndroid when the context has a platform
 * context and the DATASET_STORAGE feature setting USE_JDBC is not 1, and pick
 * NativeDbSqliteStorage otherwise. Each storage also receives size limits built from the user's
 * settings.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IUserSettingsService;
import com.lorvotor.reportplus.datalayer.UserSettings;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.DatasetStorageParams;

public class DbDatasetStorageFactoryBase {
    public static final String JDBC_PROPERTY = "USE_JDBC";

    protected static INativeDbDatasetStorage createNativeStorage(DatasetMetadata metadata, String fileName, IDataLayerContext context, IDataLayerUserContext userContext) {
        INativeDbDatasetStorage result;
        // USE_JDBC reads as 0 when it is unset, so a platform context with no setting takes the
        // Android branch, while USE_JDBC 1 or a missing platform context takes the other branch.
        if (context.getPlatformContext() != null && context.getSettings().getFeatureSettings(DbDatasetStorageFactory.FEATURE_NAME).getIntProperty(JDBC_PROPERTY, 0) != 1) {
            result = new NativeDbSqliteStorageAndroid(metadata, fileName, context, datasetStorageParams(context, userContext));
        }
        else {
            result = new NativeDbSqliteStorage(metadata, fileName, context, datasetStorageParams(context, userContext));
        }

        return result;
    }

    protected static INativeDbDatasetStorage createNativeStorage(String fileName, IDataLayerContext context, IDataLayerUserContext userContext) {
        INativeDbDatasetStorage result;
        if (context.getPlatformContext() != null && context.getSettings().getFeatureSettings(DbDatasetStorageFactory.FEATURE_NAME).getIntProperty(JDBC_PROPERTY, 0) != 1) {
            result = new NativeDbSqliteStorageAndroid(fileName, context, datasetStorageParams(context, userContext));
        }
        else {
            result = new NativeDbSqliteStorage(fileName, context, datasetStorageParams(context, userContext));
        }

        return result;
    }

    /**
     * Returns the cell-count and string-size limits from the user's settings when a settings
     * service exists; without a service, all four limits are null.
     */
    private static DatasetStorageParams datasetStorageParams(IDataLayerContext context, IDataLayerUserContext userContext){

        IUserSettingsService service = context.getUserSettingsService();
        if (service != null) {
            UserSettings userSettings = service.getUserSettings(userContext);
            return new DatasetStorageParams(userSettings.getMaxInMemoryCells(), userSettings.getMaxStorageCells(), userSettings.getMaxTotalStringsSize(), userSettings.getMaxStringCellSize());
        }

        return new DatasetStorageParams(null, null, null, null);
    }
}
