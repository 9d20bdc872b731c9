package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

/**
 * Contract for SQL clients that send values through prepared statements instead of splicing them
 * into the text. generatePlatformSpecificPlaceholder returns the driver's placeholder syntax,
 * numbered from parameterStartIndex. The metadata method returns rows through a list block and the
 * stored procedure method streams through dataLoader. Both return a TaskHandle and report failures
 * through errorBlock.
 */
public interface ISqlClientPreparedStatements {
    // region Methods

    String generatePlatformSpecificPlaceholder(int parameterStartIndex);

    /**
     * Loads a metadata set using an SQL query.
     *
     * @param dataSource          The data source.
     * @param dataSourceItem      The data source item.
     * @param query               The SQL query.
     * @param quotingInterpolatedParams               The params to interpolate.
     * @param successBlock        The success block.
     * @param errorBlock          The error block.
     */
    TaskHandle runMetadataQueryUsingPreparedStatements(
            IDataLayerContext dataLayerContext,
            IDataLayerRequestContext RequestContext,
            final BaseDataSource dataSource,
            final BaseDataSourceItem dataSourceItem,
            final String query,
            final ArrayList quotingInterpolatedParams,
            final boolean isJSON,
            final DataLayerListSuccessBlock successBlock,
            final DataLayerErrorBlock errorBlock);

    /**
     * Loads a data set using an SQL query.
     *
     * @param dataSource          The data source.
     * @param dataSourceItem      The data source item.
     * @param query               The SQL query.
     * @param quotingInterpolatedParams               The params to interpolate.
     * @param fields              The fields to load.
     * @param dataLoader          The object that loads the data.
     * @param successBlock        The success block.
     * @param errorBlock          The error block.
     */
    TaskHandle runStoredProcedureUsingPreparedStatements(
            IDataLayerContext dataLayerContext,
            IDataLayerRequestContext RequestContext,
            final BaseDataSource dataSource,
            final BaseDataSourceItem dataSourceItem,
            final String query,
            final ArrayList<String> quotingColumnNamesFromSPParams,
            final ArrayList quotingInterpolatedParams,
            final ArrayList quotingInterpolatedTypes,
            final ArrayList<Field> fields,
            final IDataLoader dataLoader,
            final DataLayerSuccessBlock successBlock,
            final DataLayerErrorBlock errorBlock);

    // endregion
}
