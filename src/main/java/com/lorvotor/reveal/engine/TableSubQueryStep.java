/*
 * Resolves IN-list conditions whose list comes from a table subquery, one per pass. run searches
 * the tree depth first for a ValueInListNode holding a table subquery, executes that subquery
 * through the IQueryLoader into a one-column in-memory loader, and replaces the node with an IN
 * list of the returned values, or with an always-false 1 = 0 comparison when none come back. It
 * then calls itself on the new tree until no such node is left, and only then passes the tree to
 * the next chain step. State for the asynchronous callbacks lives in a RunContext built per call.
 */
package com.lorvotor.reveal.engine;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.InMemoryDataLoader;
import com.lorvotor.reportplus.datalayer.engine.InMemoryDataset;
import com.lorvotor.reveal.core.IQueryLoader;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.ComparisonNode;
import com.lorvotor.reveal.core.query.ComparisonOperator;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.DFSVisitor;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FoundNode;
import com.lorvotor.reveal.core.query.QueryNode;
import com.lorvotor.reveal.core.query.ValueInListNode;

import java.util.ArrayList;

public class TableSubQueryStep implements IQueryExecutionStep{

    private IQueryLoader queryLoader;

    public TableSubQueryStep(IQueryLoader queryLoader){
        this.queryLoader = queryLoader;
    }

    @Override
    public void run(StepsChainRunner chain, final IServiceLocator serviceLocator, BaseTableNode node, final BaseDataSource dataSource, final BaseDataSourceItem dataSourceItem, final IDataLoader dataLoader, final ArrayList<Field> allFields, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

        // A holder object lets the anonymous visitor and result callbacks, which can only capture
        // effectively final locals, record the match and read the call arguments.
        RunContext context = new RunContext();
        context.chain = chain;
        context.serviceLocator = serviceLocator;
        context.dataSource = dataSource;
        context.dataSourceItem = dataSourceItem;
        context.dataLoader = dataLoader;
        context.allFields = allFields;
        context.handler = handler;
        context.errorHandler = errorHandler;
        context.foundNode = null;
        context.foundNodeParents = null;

        DFSVisitor.visit(node, new FoundNode(){
            public boolean invoke(ArrayList parents, QueryNode queryNode){
                if (queryNode instanceof ValueInListNode){
                    ValueInListNode valueInListNode = (ValueInListNode)queryNode;
                    // IN lists that carry literal values have no table subquery and are skipped,
                    // so they pass through unchanged.
                    if (valueInListNode.getTableSubQuery() != null){
                        // Records the match with a copy of its parent path for queryByReplacing,
                        // answering false on a match and true otherwise.
                        context.foundNode = valueInListNode;
                        context.foundNodeParents = new ArrayList(parents);
                        return false;
                    }
                }
                return true;
            }
        });

        // The chain is advanced only when no table subquery remains, so every recursive pass
        // shares the same chain position.
        if (context.foundNode != null){
            getValues(context.serviceLocator, context.foundNode.getTableSubQuery().getQueryTableExpression(), context.dataSource, context.dataSourceItem, context.allFields,
                new DataLayerObjectSuccessBlock(){
                    public void invoke(Object uniqueValues){

                        ExpressionNode filterNode;

                        ArrayList values = (ArrayList)uniqueValues;
                        // With no values, the comparison 1 = 0 takes the node's place so the
                        // condition matches no rows; for example, a subquery returning 3 and 7
                        // gives operand IN (3, 7), while one returning nothing gives 1 = 0.
                        if (values.size() > 0){
                            // filterNode = operand IN (values)
                            filterNode = new ValueInListNode(context.foundNode.getOperand(), values);
                        }
                        else{
                            // filterNode = 1 = 0, always false
                            filterNode = new ComparisonNode(ComparisonOperator.EQUALS, new ConstantNode(1), new ConstantNode(0));
                        }

                        // The new filter keeps the original node's operand and is put at the
                        // position recorded in the saved parent path.
                        BaseTableNode node = context.foundNode.queryByReplacing(filterNode, context.foundNodeParents);
                        // Recursive call
                        TableSubQueryStep.this.run(context.chain, context.serviceLocator, node, context.dataSource, context.dataSourceItem, context.dataLoader, context.allFields, context.handler, context.errorHandler);
                }},
                errorHandler);
        }
        else{
            context.chain.run(context.serviceLocator, node, context.dataSource, context.dataSourceItem, context.dataLoader, context.allFields, context.handler, context.errorHandler);
        }
    }

    private void getValues(IServiceLocator serviceLocator, BaseTableNode node, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, ArrayList<Field> allFields, final DataLayerObjectSuccessBlock valuesHandler, final DataLayerErrorBlock errorHandler){

        // A fresh one-column NUMBER loader per subquery receives the inner query's rows;
        // getAllValues(0) then reads that first column as the value list.
        final InMemoryDataLoader dataLoader = new InMemoryDataLoader(10000, 0);
        final ArrayList<TableSchemaColumn> schemaColumns = new ArrayList<TableSchemaColumn>();
        schemaColumns.add(new TableSchemaColumn("Single", null, DashboardDataType.NUMBER));

        dataLoader.prepare(schemaColumns,null,null);

        // Errors from the inner query go to the caller's errorHandler; only success resumes the
        // rewrite.
        queryLoader.runDataQuery(serviceLocator, dataSource, dataSourceItem, node, dataLoader, allFields,
                new DataLayerSuccessBlock(){
                    public void invoke(){

                        InMemoryDataset memoryDataset = (InMemoryDataset)dataLoader.getDataset();
                        ArrayList allValues = dataLoader.getAllValues(0);
                        valuesHandler.invoke(allValues);
                    }
                },
                errorHandler);
    }

    /**
     * Per-call state for run and its callbacks; foundNode and foundNodeParents stay null when no
     * table subquery is found, which sends the tree on to the chain.
     */
    class RunContext
    {
        public StepsChainRunner chain;
        public IServiceLocator serviceLocator;
        public BaseDataSource dataSource;
        public BaseDataSourceItem dataSourceItem;
        public IDataLoader dataLoader;
        public ArrayList<Field> allFields;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        public ValueInListNode foundNode;
        public ArrayList foundNodeParents;
    }
}
