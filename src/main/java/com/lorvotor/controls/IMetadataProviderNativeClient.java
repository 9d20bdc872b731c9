/*
 * Asynchronous metadata queries against a data source, from provider metadata and the root down to
 * children, parameters and parameter values. Each method starts work and returns a TaskHandle at
 * once, then reports results through an ObjectBlock callback. Every method except
 * processCloudFileItem also takes a separate error callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public interface IMetadataProviderNativeClient {
    TaskHandle getProviderMetadata(ObjectBlock callback, ObjectBlock errorCallback);

    TaskHandle getRoot(BaseDataSource dataSource, ObjectBlock callback, ObjectBlock errorCallback);

    TaskHandle getChildren(BaseDataSource dataSource, MetadataItem metadataItem, boolean forceRefresh, ObjectBlock callback, ObjectBlock errorCallback);

    /**
     * Same query without the forceRefresh flag.
     */
    TaskHandle getChildren(BaseDataSource dataSource, MetadataItem metadataItem, ObjectBlock callback, ObjectBlock errorCallback);

    TaskHandle getParameters(BaseDataSource dataSource, MetadataItem metadataItem, ObjectBlock callback, ObjectBlock errorCallback);

    /**
     * The parameter name and the untyped parameters list go with the data source item to choose
     * which values are returned.
     */
    TaskHandle getParameterValues(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String associatedNameOfParameter, ArrayList parameters, ObjectBlock callback, ObjectBlock errorCallback);

    TaskHandle getAdditionalMetadata(BaseDataSource dataSource, String metadataType, AccountMetadata accountMetadata, ObjectBlock callback, ObjectBlock errorCallback);

    /**
     * This is the only method here with no error callback, so callers get a result through
     * callback alone.
     */
    TaskHandle processCloudFileItem(BaseDataSource dataSource, CloudFile fileItem, ObjectBlock callback);
}
