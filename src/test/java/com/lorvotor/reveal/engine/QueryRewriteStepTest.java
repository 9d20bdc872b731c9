/*
 * Checks that a steps chain with a QueryRewriteStep followed by a ConnectorInvokingExecutionStep
 * rewrites a FYEAR2 call before the connector receives the query. The connector declares FYEAR2
 * disabled. The test first checks that constructing Engine2ConnectorAdapter updates the metadata's
 * supported functions: FYEAR2 is listed and LOG is not. The recording connector calls success
 * inline, so the whole chain finishes inside run and the results can be checked as soon as it
 * returns.
 */
package com.lorvotor.reveal.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reveal.core.Disabilities;
import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.IQueryInterpreterConnector;
import com.lorvotor.reveal.core.IQueryLoader;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.DefinesListNode;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FieldReferenceNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.NumericBinaryOperationNode;
import com.lorvotor.reveal.core.query.NumericOperator;
import com.lorvotor.reveal.core.query.ProjectionNode;
import com.lorvotor.reveal.core.query.SortSpecificationListNode;
import com.lorvotor.reveal.core.query.TableNode;
import com.lorvotor.reveal.e2adapter.Engine2ConnectorAdapter;
import com.lorvotor.reveal.e2adapter.sql.SqlMetadataProviderAdapter;
import com.lorvotor.reveal.servicelocator.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class QueryRewriteStepTest {

    /** A connector that can't compute FYEAR2 or LOG; it keeps the query it is asked to run. */
    static class RecordingConnector implements IQueryInterpreterConnector, IQueryLoader {
        /**
         * The last query node passed to runDataQuery; null until the chain reaches the connector.
         */
        BaseTableNode received;

        @Override
        public HashMap getDisabilities() {
            // A new map on each call, listing post-summarization filters and the FYEAR2 and LOG
            // functions as unsupported.
            HashMap disabilities = new HashMap();
            Disabilities.addDisability(disabilities, Disabilities.postSummarizationFilters);
            Disabilities.addDisability(disabilities, Functions.FYEAR2);
            Disabilities.addDisability(disabilities, Functions.LOG);
            return disabilities;
        }

        @Override
        public IQueryLoader getQueryLoader() {
            // Returning itself makes the execution step call this class's runDataQuery.
            return this;
        }

        @Override
        public TaskHandle runDataQuery(IServiceLocator serviceLocator, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem,
                BaseTableNode queryTableNode, IDataLoader dataLayerProvider, ArrayList<Field> params,
                DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
            received = queryTableNode;
            // Succeeds synchronously before returning, which is what lets the test check done
            // right after run.
            successBlock.invoke();
            return new TaskHandle();
        }
    }

    @Test
    public void disabledFunctionIsRewrittenBeforeTheChainReachesTheConnector() {
        RecordingConnector connector = new RecordingConnector();

        // The adapter takes a rewriter for FYEAR2, so it stays supported; LOG has none.
        SqlMetadataProviderAdapter metadata = new SqlMetadataProviderAdapter(null, "TEST", null, null);
        // Only the constructor's effect on the metadata's supported functions is checked; the
        // adapter object itself is not kept.
        new Engine2ConnectorAdapter(metadata, connector, "TEST");
        assertTrue(metadata.getSupportedFunctions().contains(Functions.FYEAR2));
        assertFalse(metadata.getSupportedFunctions().contains(Functions.LOG));

        ArrayList<ExpressionNode> projection = new ArrayList<>();
        // FYEAR2 with OrderDate and a constant of 10 as its second argument.
        projection.add(new FunctionNode(Functions.FYEAR2, new FieldReferenceNode("OrderDate"), new ConstantNode(10)));
        TableNode query = new TableNode(new DefinesListNode(new ArrayList<>()), new ProjectionNode(projection), null,
                new SortSpecificationListNode(new ArrayList<>()), null, null);

        ArrayList rewriters = new ArrayList();
        // The rewriter list given to QueryRewriteStep, holding a FYearRewriter created with false.
        rewriters.add(new FYearRewriter(false));
        ArrayList steps = new ArrayList();
        steps.add(new QueryRewriteStep(rewriters));
        steps.add(new ConnectorInvokingExecutionStep(connector));
        // A one-element array, because the anonymous callback can only change state held by an
        // effectively final variable.
        final boolean[] done = new boolean[1];
        new StepsChainRunner(steps).run(new ServiceLocator(), query, null, null, null, new ArrayList<Field>(),
                new DataLayerSuccessBlock() {
                    @Override
                    public void invoke() {
                        done[0] = true;
                    }
                }, new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError error) {
                        // Any error fails the test at once from inside the chain.
                        throw new AssertionError(error);
                    }
                });

        assertTrue(done[0]);
        // FYEAR2(OrderDate, 10) reaches the connector as YEAR(OrderDate) + IF(MONTH(OrderDate) >= 10, 1, 0)
        NumericBinaryOperationNode fiscalYear = (NumericBinaryOperationNode) connector.received.getProjection().getFieldList().get(0);
        assertEquals(NumericOperator.ADDITION, fiscalYear.getOperator());
        assertEquals(Functions.yEAR, ((FunctionNode) fiscalYear.getLeftOperand()).getFunctionName());
        assertEquals(Functions.iF, ((FunctionNode) fiscalYear.getRightOperand()).getFunctionName());
    }
}
