/*
 * A serializable request that exposes its base request context and the data source it targets.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.IJSONSerializable;

public interface IDataLayerDataSourceRequest extends IJSONSerializable
{
    BaseRequestContext getBaseRequestContext();

    BaseDataSource getResourceOrMainDataSource();
}
