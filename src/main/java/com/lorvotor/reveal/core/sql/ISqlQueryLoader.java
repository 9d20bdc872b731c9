/*
 * Contract for running a SQL string against a data source and item, with result fields, a data
 * loader and success and error callbacks.
 */
package com.lorvotor.reveal.core.sql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reveal.core.IServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;

public interface ISqlQueryLoader {
    /**
     * Returns a TaskHandle for the started query. parameters is a raw HashMap, so its key and
     * value types are not checked at compile time.
     */
    public abstract TaskHandle runDataQuery(IServiceLocator services, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String sql, HashMap parameters, ArrayList<Field> fields, IDataLoader dataLoader, DataLayerSuccessBlock completionHandler, DataLayerErrorBlock errorHandler);
}
