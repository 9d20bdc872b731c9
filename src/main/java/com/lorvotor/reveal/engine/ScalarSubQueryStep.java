/*
 * Resolves scalar subqueries one at a time before the rest of the query chain runs. run walks the
 * tree depth first for a ScalarSubQueryNode, executes its inner table expression through the
 * IQueryLoader into a one-column in-memory loader, swaps the subquery for a ConstantNode holding
 * the result, and calls itself on the rewritten tree. When a pass finds no scalar subquery, the
 * tree goes to the next step of the StepsChainRunner. Everything the asynchronous callbacks need
 * travels in a RunContext built per call.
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
import com.lorvotor.reveal.core.IQueryLoader;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.DFSVisitor;
import com.lorvotor.reveal.core.query.FoundNode;
import com.lorvotor.reveal.core.query.QueryNode;
import com.lorvotor.reveal.core.query.ScalarSubQueryNode;

import java.util.ArrayList;

public class ScalarSubQueryStep implements IQueryExecutionStep{

    private IQueryLoader queryLoader;

    public ScalarSubQueryStep(IQueryLoader queryLoader){
        this.queryLoader = queryLoader;
    }

    public void run(StepsChainRunner chain, final IServiceLocator serviceLocator, BaseTableNode node, final BaseDataSource dataSource, final BaseDataSourceItem dataSourceItem, final IDataLoader dataLoader, final ArrayList<Field> allFields, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

        // The callbacks below are anonymous classes, which can only capture effectively final
        // locals; a holder object lets the visitor callback write its match into fields that run
        // reads afterwards.
        RunContext context = new RunContext();
        context.chain = chain;
        context.serviceLocator = serviceLocator;
        context.dataSource = dataSource;
        context.dataSourceItem = dataSourceItem;
        context.dataLoader = dataLoader;
        context.allFields = allFields;
        context.handler = handler;
        context.errorHandler = errorHandler;
        context.scalarSubQueryNode = null;
        context.subQueryNodeParents = null;

        DFSVisitor.visit(node, new FoundNode()
        {
            public boolean invoke(ArrayList parents, QueryNode queryNode)
            {
                if (queryNode instanceof ScalarSubQueryNode)
                {
                    // Keeps the match and a copy of its parent path, which queryByReplacing later
                    // uses to locate the node; the callback answers false on a match and true for
                    // every other node.
                    context.scalarSubQueryNode = (ScalarSubQueryNode)queryNode;
                    context.subQueryNodeParents = new ArrayList(parents);
                    return false;
                }
                return true;
            }
        });

        // Each pass removes one subquery, so the recursion ends once the rewritten tree holds
        // none. The chain is advanced only in the else branch, so it moves a single step however
        // many subqueries were resolved.
        if (context.scalarSubQueryNode != null)
        {
            getValue(context.serviceLocator, context.scalarSubQueryNode.getQueryTableExpression(), context.dataSource, context.dataSourceItem, context.allFields,
                new DataLayerObjectSuccessBlock(){
                    public void invoke (Object uniqueValue){
                        // For example, if the inner query yields 42, the subquery is replaced in
                        // place by the constant 42 and the next pass looks for any remaining
                        // subquery.
                        ConstantNode constantNode = new ConstantNode(uniqueValue);
                        BaseTableNode node = context.scalarSubQueryNode.queryByReplacing(constantNode, context.subQueryNodeParents);
                        // Recursive call to process next sub-query

                        ScalarSubQueryStep.this.run(context.chain, context.serviceLocator, node, context.dataSource, context.dataSourceItem, context.dataLoader, context.allFields, context.handler, context.errorHandler);
                    }
                },
                errorHandler);
        }
        else
        {
            context.chain.run(context.serviceLocator, node, context.dataSource, context.dataSourceItem, context.dataLoader, context.allFields, context.handler, context.errorHandler);
        }
    }

    private void getValue(IServiceLocator serviceLocator, BaseTableNode node, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, ArrayList<Field> allFields, final DataLayerObjectSuccessBlock valueHandler, final DataLayerErrorBlock errorHandler){

        // A fresh loader per subquery, prepared with one NUMBER column, gives the inner query a
        // target whose single value getScalar reads back after success.
        final InMemoryDataLoader dataLoader = new InMemoryDataLoader(10000, 0);
        final ArrayList<TableSchemaColumn> schemaColumns = new ArrayList<TableSchemaColumn>();
        schemaColumns.add(new TableSchemaColumn("Scalar", null, DashboardDataType.NUMBER));

        dataLoader.prepare(schemaColumns,null,null);

        // Failures of the inner query are reported through the caller's errorHandler; only the
        // success block resumes the rewrite.
        queryLoader.runDataQuery(serviceLocator, dataSource, dataSourceItem, node, dataLoader, allFields,
                new DataLayerSuccessBlock(){
                    public void invoke(){
                        Object scalar = dataLoader.getScalar();
                        valueHandler.invoke(scalar);
                    }
                },
                errorHandler);
    }

    /**
     * Per-call state shared between run and its callbacks; the last two fields are filled by the
     * visitor and stay null when the tree has no scalar subquery.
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
        public ScalarSubQueryNode scalarSubQueryNode;
        public ArrayList subQueryNodeParents;
    }
}
