/*
 * Callback interface through which ServerSideProcessingTransformer builds a single server-side
 * query. The transformer calls it in a fixed order: processSelectedFields, processMainTable,
 * processExpressions, then processJoinTable, processJoinCondition for each condition, and
 * processEndJoinTable for each additional table, and finally getQuery. When a boolean method
 * returns false, the transformer stops and returns false.
 */
package com.lorvotor.reportplus.datalayer.engine.blending;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;

import java.util.ArrayList;
import java.util.HashMap;

public interface IServerSideProcessingDelegate
{
    /**
     * This is read only after every table and condition has been passed in, so an implementation
     * may build the query text incrementally.
     */
    public String  getQuery();
    
    public void processEndJoinTable();
    public boolean processExpressions(ArrayList<Field> joinCalculatedFields, ArrayList<Field> expressionFields, ArrayList<Field> fields, HashMap staticParametersDict, DataLayerErrorBlock errorBlock);
    public void processJoinCondition(String leftFieldId, String rightFieldId);
    public boolean processJoinTable(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String alias, DataLayerErrorBlock errorBlock);
    public boolean processMainTable(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DataLayerErrorBlock errorBlock);
    public void processSelectedFields(ArrayList<Field> fields);
}
