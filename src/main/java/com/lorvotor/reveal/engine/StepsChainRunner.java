/*
 * Runs a list of IQueryExecutionStep objects in order, handing each step the runner itself so the
 * step can pass the query on by calling run again. One index is shared across calls, so a runner
 * walks its list only once.
 */
package com.lorvotor.reveal.engine;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;

import java.util.ArrayList;

public class StepsChainRunner {
    private ArrayList steps;
    private int nextStepIndex;

    public StepsChainRunner(ArrayList steps){
        nextStepIndex = 0;
        this.steps = steps;
    }

    public void run(IServiceLocator serviceLocator, BaseTableNode node, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, IDataLoader dataLoader, ArrayList<Field> allFields, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {

        // Reaching the end means a step tried to continue past the last one, so the final step
        // must finish through the handlers instead of calling run.
        if (this.nextStepIndex >= steps.size()){
            throw new RuntimeException("No more steps to execute");
        }
        IQueryExecutionStep step = (IQueryExecutionStep)steps.get(this.nextStepIndex);
        // The index moves before the step runs, so a step calling back into the runner, even from
        // a callback, reaches the following step.
        this.nextStepIndex = this.nextStepIndex + 1;
        step.run(this, serviceLocator, node, dataSource, dataSourceItem, dataLoader, allFields, handler, errorHandler);
    }
}
