package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;

/**
 * The method returns nothing. Its outcome arrives only through successBlock or errorBlock.
 */
public interface DatasetQueryEvaluator
{
    /**
     * Evaluation of a Dataset query of a dashboard.
     * @param context DataLayer context of the dashboard.
     * @param datasetQuery Query of the Dataset.
     * @param successBlock Invoked with the evaluation result.
     * @param errorBlock Invoked if the evaluation fails.
     */
    void evaluateDatasetQuery(IDataLayerContext context, DatasetQuery datasetQuery,
    		DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
