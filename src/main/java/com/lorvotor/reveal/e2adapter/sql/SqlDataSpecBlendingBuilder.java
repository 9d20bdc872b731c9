/*
 * Extends a tabular data spec in place with the fields of tables related to its own table, so one
 * spec can use columns from tables that its table references. The walk is breadth-first over table
 * relationships and runs as an asynchronous chain. visitNextTable takes the head of a shared queue
 * and fetches that table from the metadata provider. In the callback it joins the table's spec
 * into the spec it was reached from, enqueues related tables on the many-to-one side, and then
 * calls itself again. The queue and a visited-table map are shared by the whole chain, and the
 * caller's handler runs once the queue is empty.
 */
package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBasedDataSourceHelper;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.db.DbTableColumn;
import com.lorvotor.reveal.core.db.IDatabaseMetadataProvider;
import com.lorvotor.reveal.core.db.RelationshipCardinality;
import com.lorvotor.reveal.core.db.Table;
import com.lorvotor.reveal.core.db.TableRelationship;

import java.util.ArrayList;
import java.util.HashMap;

public class SqlDataSpecBlendingBuilder {

    /**
     * With a depth of 1, only tables directly related to the starting table are joined. Their own
     * relations are not enqueued, because depth 1 is not less than 1.
     */
    int maxDepth = 1;
    IDatabaseMetadataProvider dbMetadataProvider;
    /**
     * One generator per builder, shared by every join this builder makes, so each joined table
     * gets a distinct alias.
     */
    TableAliasGenerator tableAliasGenerator;

    public SqlDataSpecBlendingBuilder(IDatabaseMetadataProvider dbMetadataProvider) {
        this.dbMetadataProvider = dbMetadataProvider;
        this.tableAliasGenerator = new TableAliasGenerator();
    }
    
    /*
     * Walks the related tables breadth-first, starting with the table of the given data spec,
     * and adds the fields of each related table to the data spec of the table it was reached from.
     */
    public TaskHandle extendDataSpecWithAdditionalTables(IDataLayerContext context, RequestContext requestContext, 
                final TabularDataSpec dataSpec,
                final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        TaskHandle taskHandle;
        String tableName = SqlBasedDataSourceHelper.getTable(dataSpec.getDataSourceItem());
        // A data source item without a table name cannot be expanded, so the else branch returns
        // the spec unchanged and calls the handler synchronously.
        if (tableName != null) {
            ArrayList<SqlDataSpecBlendingBuilderVisitData> bfsQueue;
            bfsQueue = new ArrayList<SqlDataSpecBlendingBuilderVisitData>();
            
            HashMap<String, String> visitedTables;
            // Used as a set of table names: key and value are both the table name.
            visitedTables = new HashMap<String, String>();
            
            SqlDataSpecBlendingBuilderVisitData currentDataSpecInfo;
            
            BaseDataSource dataSourceLocal;
            // The data source and service locator are resolved once and reused for every table
            // lookup in the walk.
            dataSourceLocal = DashboardModelUtils.getDataSource(dataSpec.getDataSourceItem(), requestContext);
            
            IServiceLocator serviceLocator;
            serviceLocator = context.getServiceLocatorFactory().create(context, requestContext);
            
            // start with the table of the given data spec
            currentDataSpecInfo = new SqlDataSpecBlendingBuilderVisitData();
            // The root entry has depth 0 and no left spec, so it is never joined into anything.
            // Its right spec is the caller's spec, so fields of depth-1 tables are added directly
            // to it.
            currentDataSpecInfo.setDepth(0);
            currentDataSpecInfo.setRightDataSpec(dataSpec);
            currentDataSpecInfo.setRightTableName(tableName);
            bfsQueue.add(currentDataSpecInfo);

            // The handler ignores the walk's result and passes the caller's own spec object, which
            // the walk has mutated in place.
            taskHandle = visitNextTable(bfsQueue, visitedTables, serviceLocator, dataSourceLocal, new ExecutionBlock() {
                          @Override
                          public void invoke() {
                              handler.invoke(dataSpec);                              
                          }
                        }, errorHandler);
            
        } else {
            taskHandle = new TaskHandle();
            handler.invoke(dataSpec);
        }
        return taskHandle;
    }

    private TaskHandle visitNextTable(
        final ArrayList<SqlDataSpecBlendingBuilderVisitData> bfsQueue,
        final HashMap<String, String> visitedTables,
        IServiceLocator serviceLocator,
        final BaseDataSource dataSource, final ExecutionBlock handler,
        DataLayerErrorBlock errorHandler) {

        // Each step gets its own handle and attaches the next step's handle as an internal task,
        // forming a nested chain.
        TaskHandle taskHandle = new TaskHandle();

        if (bfsQueue.size() > 0) {
            final SqlDataSpecBlendingBuilderVisitData current = bfsQueue.get(0);
            // Taking from the front while appending at the back keeps first-in, first-out order,
            // which makes the walk breadth-first.
            bfsQueue.remove(0);

            if (NativeDictionaryUtility.containsKey(visitedTables, current.getRightTableName())) { // The table was already visited - recurse to the next one in the queue
                taskHandle.addInternalTask(visitNextTable(bfsQueue, visitedTables, serviceLocator, dataSource, handler, errorHandler));
                return taskHandle;
            }
            // The rest of the walk continues only from this success callback; failures are passed
            // to errorHandler.
            taskHandle.addInternalTask( dbMetadataProvider.getDatabaseObject(serviceLocator, dataSource, current.getRightTableName(), new ObjectBlock() 
            {
                @Override
                public void invoke(Object p1) {
                   Table table = (Table) p1;
                   // The table is marked visited on arrival, so a table queued twice through two
                   // relations is joined only once.
                   visitedTables.put(table.getName(), table.getName());

                   // get simple data spec
                   if (current.getRightDataSpec() == null) {
                       // Only non-root entries reach this branch: they get a data source item for
                       // the table and a spec listing all of its columns.
                       DataSourceItem dataSourceItem = SqlMetadataProviderAdapter.createDataSourceItem(dataSource.getId(), table);
                       current.setRightDataSpec(buildSimpleDataSpec(dataSourceItem, table));
                   }
                   
                   if (current.getLeftDataSpec() != null) {
                       // Each join takes the next alias, so columns of different joined tables
                       // cannot collide in the left spec.
                       String currentAlias = tableAliasGenerator.nextAlias();
                       // Example: orders.customer_id related MANY_TO_ONE to customers.id yields an
                       // entry with left spec orders, left column customer_id, right column id.
                       // All customer fields are then added to the orders spec under a new alias.
                       current.getLeftDataSpec().addAdditionalFields(current.getRightDataSpec(), currentAlias, 
                               current.getLeftColumn(), current.getRightColumn(), false);
                   }
                   
                   // enqueue all related tables for further visit, up to max depth
                   if (current.getDepth() < maxDepth && table.getRelationships() != null) {
                       for (int i = 0; i < table.getRelationships().size(); i++) {
                           String thisTable = table.getName();
                           TableRelationship relation = (TableRelationship) table.getRelationships().get(i);
                           
                           SqlDataSpecBlendingBuilderVisitData visitData;
                           visitData = new SqlDataSpecBlendingBuilderVisitData();
                           
                           boolean relationIsValid = false;
                           visitData.setDepth(current.getDepth() + 1);
                           // The newly found table will be joined into the current table's spec.
                           // For the root, that is the caller's spec.
                           visitData.setLeftDataSpec(current.getRightDataSpec());

                           // A relation can name the current table on either side, so the columns
                           // are swapped to keep the left column on the current table.
                           if (thisTable.equals(relation.getTable1())) {
                               relationIsValid = relation.getCardinality() == RelationshipCardinality.MANY_TO_ONE;
                               visitData.setLeftColumn(relation.getColumn1());
                               visitData.setRightColumn(relation.getColumn2());
                               visitData.setRightTableName(relation.getTable2());
                           }
                                // we are table 2
                           else if (thisTable.equals(relation.getTable2())) {
                               // Seen from table 2, ONE_TO_MANY means table 2 is the many side,
                               // which is the same direction accepted in the branch above. A
                               // relation naming neither table leaves the flag false and is
                               // dropped.
                               relationIsValid = relation.getCardinality() == RelationshipCardinality.ONE_TO_MANY;
                               visitData.setLeftColumn(relation.getColumn2());
                               visitData.setRightColumn(relation.getColumn1());
                               visitData.setRightTableName(relation.getTable1());
                           }

                           if (relationIsValid) // only follow many-to-one relationships from this table
                               bfsQueue.add(visitData);
                       }
                   }

                   // The recursion starts inside the callback, so this step's handle gains the
                   // next step after it has already been returned to the caller.
                   taskHandle.addInternalTask(visitNextTable(bfsQueue, visitedTables,
                       serviceLocator, dataSource, handler, errorHandler));
               }

            }, errorHandler));


        } else // finished the list
            handler.invoke();

        return taskHandle;
    }

    /**
     * Adds one field per column, in column order, carrying only the column's name and data type.
     */
    private TabularDataSpec buildSimpleDataSpec(BaseDataSourceItem dataSourceItem, Table table) {
        TabularDataSpec dataSpec = new TabularDataSpec();
        dataSpec.setDataSourceItem(dataSourceItem);
        for (int k = 0; k < table.getColumns().size(); k++) {
            DbTableColumn col = (DbTableColumn) table.getColumns().get(k);
            addField(dataSpec, col.getName(), col.getDataType());
        }
        return dataSpec;
    }
    
    /**
     * The returned field is ignored by buildSimpleDataSpec; callers can use it to adjust the field
     * further.
     */
    private static Field addField(TabularDataSpec spec, String fieldName,
            DashboardDataType fieldType) {
        Field toReturn = new Field();
        toReturn.setFieldName(fieldName);
        toReturn.setFieldType(fieldType);
        spec.getFields().add(toReturn);
        return toReturn;
    }
}
