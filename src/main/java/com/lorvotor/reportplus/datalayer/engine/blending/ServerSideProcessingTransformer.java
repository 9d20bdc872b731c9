/*
 * Rewrites a tabular widget's data spec so that its joins and calculated fields are evaluated by a
 * server-side query rather than locally. A fresh delegate receives, in order, the non-calculated
 * selected fields, the main table, the calculated expressions, and each additional table with its
 * join conditions, and then returns the query text. Only after every step succeeds is the spec
 * changed. The query becomes the custom query of the main data source item, server aggregation
 * mode is switched on, field table aliases are cleared and the additional tables are dropped, so
 * the spec then describes one source. Any step that returns false or null makes the method return
 * false and leaves the spec unchanged.
 */
package com.lorvotor.reportplus.datalayer.engine.blending;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataBlendingModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IServerSideProcessingTransformer;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.BindingSupport;
import com.lorvotor.reportplus.datalayer.engine.TabularQueryPlanner;
import com.lorvotor.reportplus.datalayer.engine.transformations.CalculatedFieldsTransformation;
import com.lorvotor.reportplus.datalayer.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerSideProcessingTransformer implements IServerSideProcessingTransformer
{
    private IProvideServerSideProcessingDelegate serverSideProcessingDelegateProvider;

    public ServerSideProcessingTransformer(IProvideServerSideProcessingDelegate serverSideProcessingDelegateProvider)
    {
        this.serverSideProcessingDelegateProvider = serverSideProcessingDelegateProvider;
    }

    /* override */ public boolean transformToServerSideProcessing(IDataLayerContext dataLayerContext, Widget widget, WidgetContext widgetContext, DataLayerErrorBlock errorBlock)
    {
        // A new delegate is made for each call, so query state builds up only within this one
        // transformation.
        IServerSideProcessingDelegate delegate = serverSideProcessingDelegateProvider.createServerSideProcessingDelegate(dataLayerContext);
        
        // The cast requires a TabularDataSpec. Any other spec type throws ClassCastException here.
        TabularDataSpec dataSpec = (TabularDataSpec)widget.getDataSpec();
        BaseDataSourceItem mainTableDataSourceItem = widget.getDataSpec().getDataSourceItem();
        BaseDataSource mainTableDataSource = DashboardModelUtils.getDataSource(mainTableDataSourceItem, widgetContext);
        ArrayList<Field> joinBindingFields = BindingSupport.getBindingFields(widget, widgetContext);
        
        // Passing the join binding fields lets fields used for bindings be selected even when the
        // spec does not list them. A null result aborts before the delegate has been given
        // anything.
        ArrayList<Field> selectedFields = TabularQueryPlanner.getSelectedFields(dataLayerContext, null, mainTableDataSource, mainTableDataSourceItem, dataSpec.getFields(), joinBindingFields, dataSpec.getSummarizationSpec(), errorBlock);
        if (selectedFields == null)
        {
            return false;
        }

        // Calculated fields are kept out of the plain selection and reach the delegate through
        // processExpressions instead.
        ArrayList<Field> fieldsWithoutCalculated = DashboardModelUtils.getNonCalculatedFields(selectedFields);
        delegate.processSelectedFields(fieldsWithoutCalculated);
        
        if (!delegate.processMainTable(mainTableDataSource, mainTableDataSourceItem, errorBlock))
        {
            return false;
        }
        
        // The variables map is passed as the static parameters of the expressions. The key
        // "_userTimeZone" is the same name ExprFunctionNodeCurrenttimezone looks up, and without a
        // widget context the map stays empty.
        HashMap variables = new HashMap();
        if (widgetContext != null)
            variables.put("_userTimeZone", widgetContext.getUserTimeZone());
        
        ArrayList<Field> joinCalcFields = DataBlendingModelUtils.collectJoinCalculatedFields(dataSpec);
        // The join calculated fields and the sorted calculated fields are handed over separately,
        // and the full field list is passed alongside them.
        boolean prepareExpressionsMadeCorrectly = prepareExpressionsForJoin(delegate, dataSpec.getFields(), joinCalcFields, variables, errorBlock);
        if (!prepareExpressionsMadeCorrectly)
            return false;

        // For each table the delegate gets the table, then its conditions in order, then the end
        // marker, before the next table starts.
        for (AdditionalTable additionalTable : dataSpec.getAdditionalTables())
        {
            BaseDataSourceItem additionalTableBaseDataSourceItem = additionalTable.getDataSpec().getDataSourceItem();
            BaseDataSource additionalBaseDataSource = DashboardModelUtils.getDataSource(additionalTableBaseDataSourceItem, widgetContext);
            if (!delegate.processJoinTable(additionalBaseDataSource, additionalTableBaseDataSourceItem, additionalTable.getAlias(), errorBlock))
            {
                return false;
            }
            
            for (JoinCondition joinCondition : additionalTable.getJoinConditions())
            {
                delegate.processJoinCondition(joinCondition.getLeftFieldName(), joinCondition.getRightFieldName());
            }
            
            delegate.processEndJoinTable();
        }

        // Nothing has been written to the spec up to this point, so the early false returns above
        // leave it as it was.
        String query = delegate.getQuery();
        // The same query string is stored in both the parameters and the properties of the data
        // source item.
        dataSpec.getDataSourceItem().getParameters().setObjectValue(SettingsConstants.rPCustomQuery, query);
        dataSpec.getDataSourceItem().getProperties().setObjectValue(SettingsConstants.rPCustomQuery, query);
        dataSpec.getDataSourceItem().getProperties().setBoolValue(ProviderKeys.serverAggregationMode, true);
        // Aliases are cleared because after the rewrite every field comes from the single query's
        // result. Additional tables are set to null, not to an empty list.
        for (Field field : dataSpec.getFields())
        {
            field.setTableAlias(null);
        }
        dataSpec.setAdditionalTables(null);
        
        return true;
    }

    /**
     * Picks out only the calculated fields and orders them with
     * CalculatedFieldsTransformation.sortCalculatedFields. A null result from that sort returns
     * false without calling the delegate; otherwise the delegate's result is returned.
     */
    private boolean prepareExpressionsForJoin(IServerSideProcessingDelegate delegate,
            ArrayList<Field> fields, ArrayList<Field> joinCalculatedFields,
            HashMap variables, DataLayerErrorBlock errorBlock)
    {
        ArrayList<Field> justCalculatedFields = DashboardModelUtils.getCalculatedFields(fields);
        ArrayList<Field> sortedCalculatedFields = CalculatedFieldsTransformation.sortCalculatedFields(justCalculatedFields, errorBlock);
        if (sortedCalculatedFields == null)
            return false;
        
        return delegate.processExpressions(joinCalculatedFields, sortedCalculatedFields, fields, variables, errorBlock);
    }
}
