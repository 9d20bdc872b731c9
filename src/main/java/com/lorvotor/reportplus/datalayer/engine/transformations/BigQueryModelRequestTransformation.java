/*
 * Turns a tabular request against a BigQuery table into a request against a BigQuery ML prediction
 * by rewriting the data source's table id into an ML.PREDICT call over the model and a SELECT of
 * the request's plain fields. The column list comes from getPredictModelInputFields, and every
 * identifier passes through quoteIdentifier before it enters the SQL text. The rewrite finishes
 * synchronously before transform returns its TaskHandle.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.BigQueryMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingInputField;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class BigQueryModelRequestTransformation implements ITabularRequestTransformation
{
    public BigQueryModelRequestTransformation(BigQueryMLDataProcessingTask task)
    {
        _bigQueryTask = task;
    }

    /**
     * The ML task supplying the model id and the input-field renames for every request this
     * instance transforms.
     */
    private BigQueryMLDataProcessingTask _bigQueryTask;
    @Override
    public TaskHandle transform(IDataLayerContext context,
            TabularDataServiceRequest request,
            DataLayerObjectSuccessBlock successBlock,
            DataLayerErrorBlock errorBlock)
    {

        String modelId = _bigQueryTask.getModelId();
        BaseDataSourceItem dataSource = request.getDataSpec().getDataSourceItem();

        String tableId = (String) dataSource.getProperties().getObjectValue("tableId");
        // Forms the qualified dataset as project.dataset, so projectId p and datasetId d give p.d.
        // It is used to qualify both the source table and an unqualified model id.
        String datasetId = (String)dataSource.getProperties().getObjectValue("projectId") + "." + (String)dataSource.getProperties().getObjectValue("datasetId");

        String predictModuleInputFields = getPredictModelInputFields(request);

        // an unqualified model id is prefixed with the project and dataset
        if (!NativeStringUtility.contains(modelId, '.'))
        {
            modelId = datasetId + "." + modelId;
        }
        // With model m, dataset p.d, table t and columns a, b this yields ML.PREDICT(MODEL
        // `p.d.m`, (SELECT `a`, `b` FROM `p.d.t`)).
        String tableName = "ML.PREDICT(MODEL " + quoteIdentifier(modelId) + ", (SELECT " + predictModuleInputFields + " FROM " + quoteIdentifier(datasetId + "." + tableId) + "))";

        // Stores the prediction expression as the table id, together with a flag marking it as
        // already qualified.
        dataSource.getProperties().setObjectValue("tableId", tableName);
        dataSource.getProperties().setBoolValue("isTableIdQualified", true);

        // The success block receives the same request object, now carrying the rewritten data
        // source.
        successBlock.invoke(request);
        return new TaskHandle();
    }
    
    private String getPredictModelInputFields(TabularDataServiceRequest request)
    {
        ArrayList<Field> fields = DashboardModelUtils.getNonCalculatedFields(request.getDataSpec().getFields());        
        
        StringBuilder sb = new StringBuilder();        
        boolean first = true;
        for (Field field : fields)
        {
        	// Fields carrying a table alias are left out of the prediction input.
        	if (field.getTableAlias() != null) continue;
            String fieldName = field.getFieldName();
            if (first) {first = false;} else {sb.append(", ");}
            sb.append(quoteIdentifier(fieldName));
        }        
        
        // Each input field whose result column differs from its input column is appended as a
        // rename, so result x and input y add `x` AS `y`. Input fields with equal or missing names
        // add nothing.
        for(DataProcessingInputField inputField : _bigQueryTask.getInputFields())
        {
            String resultColumnName = inputField.getResultColumnName();
            String inputColumnName = inputField.getInputColumnName();
            
            if (resultColumnName != null && inputColumnName != null && !resultColumnName.equals(inputColumnName))
            {
                sb.append(", ");
                sb.append(quoteIdentifier(resultColumnName));
                sb.append(" AS ");
                sb.append(quoteIdentifier(inputColumnName));
            }
        }
        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    private static String quoteIdentifier(String name)
    {
        // Backslashes are doubled before backticks are escaped, so the backslash added for a
        // backtick is not doubled again: a`b becomes `a\`b`.
        return "`" + name.replace("\\", "\\\\").replace("`", "\\`") + "`";
    }

    @Override
    public String getTransformationName()
    {
        return "BigQueryModel";
    }
}
