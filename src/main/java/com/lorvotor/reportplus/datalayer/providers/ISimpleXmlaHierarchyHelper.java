/*
 * Declares what a helper offers for exposing one entity through XMLA-style schema calls. There are
 * field lookups for the entity and its keys, and capability checks per data source and item. There
 * are asynchronous queries for dimensions, measure groups, measures, hierarchies, levels and sets,
 * plus element search and data loading. Each asynchronous method takes a success block and an
 * error block and returns a TaskHandle.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureGroupListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaSetListSuccessBlock;
import com.lorvotor.reportplus.datalayer.FieldAggregationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public interface ISimpleXmlaHierarchyHelper {
    String getEntityName();
    /**
     * Field lookups: the field tied to another entity given by name, and the entity's own id
     * field.
     */
    Field foreignKeyFieldForEntity(String entityName);
    Field idField();
    /**
     * Answers by field name alone, with no data source or item given.
     */
    boolean ownsField(String fieldName);
    TaskHandle getDimensions(IDataLayerContext context, XmlaDataServiceSchemaRequest schemaRequest,
                                    DataLayerXmlaDimensionListSuccessBlock successBlock,
                                    DataLayerErrorBlock errorBlock);

    /**
     * Capability checks receive the data source and item, so answers may differ per source and
     * item.
     */
    boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem);
    boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem);

    /**
     * Also receives the field and the filter being checked.
     */
    boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem item, Field field, Filter filter);

    /**
     * Aggregation details are looked up by field name alone.
     */
    FieldAggregationInfo getFieldAggregationInfo(String fieldName);
    boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem);

    /**
     * Takes the whole list of requested fields and answers with a single Field.
     */
    Field requiresId(ArrayList<Field> fieldsList);

    /**
     * Each schema query reports through a typed list success block. Measures are scoped by
     * measureGroupName, hierarchies and sets by dimensionName, and levels by hierarchyName, while
     * measure groups and dimensions take only the schema request.
     */
    TaskHandle getMeasures(IDataLayerContext context,
                                  XmlaDataServiceSchemaRequest schemaRequest,
                                  String measureGroupName,
                                  DataLayerXmlaMeasureListSuccessBlock successBlock,
                                  DataLayerErrorBlock errorBlock);

    TaskHandle getMeasureGroups(IDataLayerContext context,
                                       XmlaDataServiceSchemaRequest schemaRequest,
                                       DataLayerXmlaMeasureGroupListSuccessBlock successBlock,
                                       DataLayerErrorBlock errorBlock);

    TaskHandle getHierarchies(IDataLayerContext context,
                                     XmlaDataServiceSchemaRequest schemaRequest,
                                     String dimensionName,
                                     DataLayerXmlaHierarchyListSuccessBlock successBlock,
                                     DataLayerErrorBlock errorBlock);

    TaskHandle getHierarchyLevels(IDataLayerContext context,
                                         XmlaDataServiceSchemaRequest schemaRequest,
                                         String hierarchyName,
                                         DataLayerXmlaLevelListSuccessBlock successBlock,
                                         DataLayerErrorBlock errorBlock);


    /**
     * Searches by text with two flags, caseSensitive and contains, and reports through a generic
     * object success block rather than a typed list.
     */
    TaskHandle searchDimensionElements(IDataLayerContext context,
                                              XmlaDataServiceSchemaRequest schemaRequest,
                                              boolean caseSensitive,
                                              boolean contains,
                                              String text,
                                              DataLayerObjectSuccessBlock successBlock,
                                              DataLayerErrorBlock errorBlock);


    /**
     * Unlike the schema queries, rows go into the caller's IDataLoader, and successBlock carries
     * no list.
     */
    TaskHandle loadData(IDataLayerContext context,
                        ProviderDataRequest generalDataRequest,
                        IDataLoader loader,
                               DataLayerSuccessBlock successBlock,
                               DataLayerErrorBlock errorBlock) ;

    TaskHandle getSets(IDataLayerContext context,
                              XmlaDataServiceSchemaRequest schemaRequest,
                              String dimensionName,
                              DataLayerXmlaSetListSuccessBlock successBlock,
                              DataLayerErrorBlock errorBlock);
}
