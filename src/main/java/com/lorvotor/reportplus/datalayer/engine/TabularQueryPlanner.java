/*
 * Builds execution plans for tabular data requests. It covers three kinds: the main widget query,
 * the value list for a quick filter, and the value list for a global filter. A main plan is an
 * ordered list of transformations. The list starts with a provider fetch and may continue with
 * calculated-field, external-service, local-filter, pivot and transpose steps. A value-list plan
 * is handed whole to the provider as a distinct-values request when the provider can do it;
 * otherwise it becomes a fetch followed by local steps. Throughout, each filtered field is sorted
 * into provider-side or local work by asking the provider whether it supports that filter.
 * Planning also writes into its inputs: it changes the request's max rows, the summarization
 * totals flags, field filters and data source item parameters.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.BigQueryMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingInputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterMapping;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.FieldAggregationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ITableAggregationDataProvider;
import com.lorvotor.reportplus.datalayer.ITableDataProvider;
import com.lorvotor.reportplus.datalayer.IXmlaDataServicePretender;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TabularDataServiceFieldDataRequest;
import com.lorvotor.reportplus.datalayer.TabularDataServiceGlobalFilterRequest;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.engine.transformations.BigQueryModelRequestTransformation;
import com.lorvotor.reportplus.datalayer.engine.transformations.CalculatedFieldsTransformation;
import com.lorvotor.reportplus.datalayer.engine.transformations.ExternalServiceTransformation;
import com.lorvotor.reportplus.datalayer.engine.transformations.FilterTransformation;
import com.lorvotor.reportplus.datalayer.engine.transformations.GetAggregatedDataTransformation;
import com.lorvotor.reportplus.datalayer.engine.transformations.GetDataTransformation;
import com.lorvotor.reportplus.datalayer.engine.transformations.PivotTableTransformation;
import com.lorvotor.reportplus.datalayer.engine.transformations.TransposeTransformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds no instance fields. The public planning methods only read the request and the static
 * helpers they call, so one instance can plan any number of requests.
 */
public class TabularQueryPlanner {

    /**
     * Row cap for quick filter value lists. It is stored as the plan's max rows and copied onto
     * the provider request when the provider resolves the list itself.
     */
    private static final int QUICK_FILTER_LIMIT = 3000;
    /**
     * Row cap for global filter value lists, applied the same way as the quick filter cap.
     */
    private static final int GLOBAL_FILTER_LIMIT = 3000;

    /**
     * Used only to log summarization field names that cannot be found among the data spec's
     * fields.
     */
    private static ILogger logger =
            LoggerFactory.getInstance().getLogger("TabularQueryPlanner");

    /**
     * Returns null when a step fails; each failing step has been handed errorHandler. Steps run in
     * a fixed order: fetch, then calculated fields and the external service (or aggregated
     * settings), then local filters or the pivot, then the transpose and its own steps. Later
     * steps read columns that earlier steps produce.
     */
    public TabularQueryPlan plan(
            final IDataLayerContext context,
            final TabularDataServiceRequest request,
            final DataLayerErrorBlock errorHandler) {
        ITableDataProvider provider = request.getDataProvider();
        ArrayList transformations = new ArrayList();
        ExternalServiceTransformation serviceTransformation =
                TabularQueryPlanner.getExternalServiceTransformation(request);

        ArrayList<Field> fields = request.getDataSpec().getFields();
        ArrayList<Field> transFields = request.getDataSpec().getTransposedFields();
        // Shortcut for a table that shows nothing. It applies when every field of the list in use
        // is hidden (the transposed list when transposed) and there is no summarization.
        // allFieldsHidden is false for a null or empty list, so a spec with no fields still gets a
        // full plan.
        if (((TabularQueryPlanner.allFieldsHidden(fields) && !request.getDataSpec().getIsTransposed()) ||
                (TabularQueryPlanner.allFieldsHidden(transFields) && request.getDataSpec().getIsTransposed())) &&
                !DashboardModelUtils.isSummarized(request.getDataSpec().getSummarizationSpec())) {
            TabularQueryPlan ret = new TabularQueryPlan();
            ret.setEmptyResult(true);
            return ret;
        }

        // Calculated fields are put in dependency order once, here. Later steps reuse this order
        // through filterFields. A null result means sorting failed, and planning stops.
        boolean hasCalculatedFields = DashboardModelUtils.hasCalculatedFields(fields);
        ArrayList<Field> sortedCalculatedFields =
                (hasCalculatedFields? this.getSortedCalculatedFieldList(
                        fields, serviceTransformation, errorHandler): null);
        if (hasCalculatedFields && sortedCalculatedFields == null) {
            return null;
        }

        BaseDataSourceItem item = request.getDataSpec().getDataSourceItem();
        ArrayList<Field> bindingFields = request.getBindingFields();

        // Without column selection, the fetch step is never given a selected field list.
        // Calculated fields then come straight from the full field list.
        boolean supportsColumnSelection = provider.isColumnSelectionSupported(
                request.getDataSource(), item);
        SummarizationSpec summarizationSpec =
                request.getDataSpec().getSummarizationSpec();
        boolean summarized = DashboardModelUtils.isSummarized(summarizationSpec);
        // Aggregation is pushed to the provider only when the spec is summarized and the provider
        // implements ITableAggregationDataProvider and accepts this summarization. The execution
        // info records that choice for the caller.
        boolean aggregated =
                summarized && TabularQueryPlanner.isAggregationSupported(
                        provider, request.getDataSource(), item, summarizationSpec);
        if (aggregated) {
            request.getRequestContext().getExecutionInfo().setAggregationsInProvider(true);
        }
        GetDataTransformation getData = (aggregated? new GetAggregatedDataTransformation() : new GetDataTransformation());
        // getAggregatedData is either null or the same object as getData, cast. Settings made
        // through either name land on the single fetch step.
        GetAggregatedDataTransformation getAggregatedData =
            (aggregated? (GetAggregatedDataTransformation)getData : null);
        ArrayList<Field> calculatedFields;
        if (supportsColumnSelection) {
            // When transposed, the summarization is withheld, so summarization columns are not
            // forced into the fetch. The selection may hold calculated fields: the provider gets
            // only the stored ones, and the calculated ones are kept for later steps.
            ArrayList<Field> selectedFields = TabularQueryPlanner.getSelectedFields(
                    context, provider, request.getDataSource(), item,
                    fields, bindingFields, (request.getDataSpec().getIsTransposed()? null : request.getDataSpec().getSummarizationSpec()), errorHandler);
            getData.setSelectedFields(DashboardModelUtils.getNonCalculatedFields(selectedFields));
            calculatedFields = (hasCalculatedFields? DashboardModelUtils.getCalculatedFields(selectedFields) : null);

        } else {
            if (hasCalculatedFields) {
                calculatedFields = DashboardModelUtils.getCalculatedFields(fields);
            } else {
                calculatedFields = null;
            }
        }

        // Provider filters come from stored fields plus binding fields. With local=false, only
        // filters the provider reports it supports are kept.
        ArrayList<Field> filterableFields = (hasCalculatedFields? DashboardModelUtils.getNonCalculatedFields(fields) : fields);
        getData.setFilters(
                TabularQueryPlanner.getFilteredFields(
                        context, provider, request.getDataSource(), item, filterableFields, bindingFields, false));
        transformations.add(getData);

        // In the aggregated case, calculated fields are attached to the aggregated fetch step, not
        // appended as separate transformations. This branch does not add the external service
        // transformation.
        if (aggregated) {
            if (hasCalculatedFields && (calculatedFields != null) && calculatedFields.size() > 0) {
                getAggregatedData.setSelectedCalculatedFields(calculatedFields);
                getAggregatedData.setSortedCalculatedFields(
                        TabularQueryPlanner.filterFields(sortedCalculatedFields, calculatedFields));
            }

        } else {
            // The non-aggregated path appends calculated and external-service steps right after
            // the fetch. False means splitting the calculations failed.
            if (!this.addCalcAndExternalTransformations(
                    transformations, hasCalculatedFields, calculatedFields, sortedCalculatedFields,
                    serviceTransformation, errorHandler)) {
                return null;
            }
        }

        ArrayList<SummarizationDimensionField> rows = (summarizationSpec != null ? summarizationSpec.getRows() : null);
        ArrayList<SummarizationValueField> values = (summarizationSpec != null ? summarizationSpec.getValues() : null);
        ArrayList<SummarizationDimensionField> cols = (summarizationSpec != null ? summarizationSpec.getColumns() : null);

        if (summarized) {
            if (!aggregated) {
                // The pivot runs locally here, so the fetch ignores the row cap and the pivot sees
                // every row rather than a truncated set.
                getData.setIgnoreMaxRows(true);

                final SummarizationSpec summarization = summarizationSpec;
                // Totals support is asked for only when at least one grand total is shown. When
                // totals are optional, the wrapper handler drops the provider's error. An
                // unsupported but optional request then hides both grand totals in the request's
                // own summarization spec and carries on. A required one ends planning with null.
                if (!summarization.getHideGrandTotalCol() || !summarization.getHideGrandTotalRow()) {
                    if (!provider.areTotalsSupported(
                            request.getDataSource(), request.getDataSpec(), getData.getSelectedFields(),
                            new DataLayerErrorBlock() {
                                @Override
                                public void invoke(ReportPlusError error) {
                                    if (!summarization.getOptionalTotals()) {
                                        errorHandler.invoke(error);
                                    }
                                }
                            })) {
                        if (summarization.getOptionalTotals()) {
                            // The value returned by setHideGrandTotalRow is passed to
                            // setHideGrandTotalCol, so both flags are written by this one
                            // statement.
                            summarization.setHideGrandTotalCol(summarization.setHideGrandTotalRow(true));

                        } else {
                            return null;
                        }
                    }
                }
            }

        } else {
            // Unsummarized data gets a local step that keeps only visible columns and applies the
            // filters the provider cannot apply. Sorted-only fields are included because the
            // public getFilteredFields passes includeSorted=true.
            FilterTransformation localFilters = new FilterTransformation();
            localFilters.setSelectedFields(
                    TabularQueryPlanner.getVisibleFields(fields));
            localFilters.setFilters(
                    TabularQueryPlanner.getFilteredFields(
                            context, provider, request.getDataSource(), item, fields, bindingFields, true));
            request.getRequestContext().getExecutionInfo().setCountOfLocalFilterFields(
                    localFilters.getFilters().size());
            // Any local filter makes the fetch ignore the row cap, so filtering runs over every
            // row instead of a capped prefix.
            if (localFilters.getFilters().size() > 0) {
                getData.setIgnoreMaxRows(true);
            }

            // Added even with no filters, because it also drops hidden columns from the output.
            transformations.add(localFilters);
        }

        if (!request.getDataSpec().getIsTransposed()) {
            if (summarized) {
                PivotTableTransformation pivotTable = new PivotTableTransformation();
                if (aggregated) {
                    // Here includeSorted=false and includeCalced=true, so a sorted-only field does
                    // not count, and a calculated field counts only if the provider rejects its
                    // filter. Any field left over would need row-level filtering of data the
                    // provider has already aggregated, so planning fails.
                    ArrayList<Field> localFilters =
                            TabularQueryPlanner.getFilteredFields(
                                    context, provider, request.getDataSource(), item, fields,
                                    bindingFields, true, false, true);
                    if (localFilters.size() > 0) {
                        errorHandler.invoke(new ReportPlusError("Local filters not supported for providers with aggregations"));
                        return null;
                    }

                    // With provider aggregation, the pivot receives the merged list of all fields
                    // and binding fields, not just the filtered ones.
                    pivotTable.setFilters(
                            TabularQueryPlanner.mergeFieldLists(context, fields, bindingFields));

                } else {
                    // Here includeCalced=false, so every filtered calculated field is treated as
                    // local and the pivot filters on it.
                    pivotTable.setFilters(
                            TabularQueryPlanner.getFilteredFields(
                                    context, provider, request.getDataSource(), item, fields,
                                    bindingFields, true, false, false));
                }

                // No binding fields are passed, and the summarization is, so the pivot's required
                // fields are the locally filtered fields plus every row, column, value and sort-by
                // field of the summarization.
                pivotTable.setRequiredFields(
                        TabularQueryPlanner.getSelectedFields(
                                context, provider, request.getDataSource(), item,
                                fields, null, request.getDataSpec().getSummarizationSpec(), errorHandler));
                // Indexes of measures an IXmlaDataServicePretender provider reports as
                // non-aggregatable. The list is empty for any other provider.
                pivotTable.setNonAggregatableMeasures(TabularQueryPlanner.getNonAggregatableMeasures(provider, request.getDataSpec().getSummarizationSpec()));
                transformations.add(pivotTable);
            }

        } else {
            // The transpose step comes after the fetch, calculation and local-filter steps for the
            // source fields. The steps that follow work on the transposed field list.
            TransposeTransformation transposeTransformation = new TransposeTransformation();
            transposeTransformation.setMaxRows(request.getMaxRows());

            // The caller's row limit now applies after the transpose. The fetch itself is capped
            // at one row past TransposeTransformation.MAX_ROWS.
            request.setMaxRows(TransposeTransformation.MAX_ROWS + 1);

            transformations.add(transposeTransformation);

            boolean hasCalculatedFieldsTransposed = DashboardModelUtils.hasCalculatedFields(transFields);
            // Transposed calculated fields are sorted on their own, without the synthetic
            // external-service fields used for the main list.
            ArrayList<Field> sortedCalculatedFieldsTransposed = (hasCalculatedFieldsTransposed? CalculatedFieldsTransformation.sortCalculatedFields(
                    DashboardModelUtils.getCalculatedFields(transFields), errorHandler): null);
            if (hasCalculatedFieldsTransposed && sortedCalculatedFieldsTransposed == null) {
                return null;
            }

            ArrayList<Field> calculatedFieldsTransposed;
            if (supportsColumnSelection) {
                // getIsTransposed() is true inside this branch, so the summarization argument is
                // null. The selection only decides which transposed calculated fields are kept.
                ArrayList<Field> selectedFields = TabularQueryPlanner.getSelectedFields(
                        context, provider, request.getDataSource(), item,
                        transFields, bindingFields, (request.getDataSpec().getIsTransposed()? null : request.getDataSpec().getSummarizationSpec()), errorHandler);
                calculatedFieldsTransposed = (hasCalculatedFieldsTransposed? DashboardModelUtils.getCalculatedFields(selectedFields) : null);

            } else {
                if (hasCalculatedFieldsTransposed) {
                    calculatedFieldsTransposed = DashboardModelUtils.getCalculatedFields(transFields);
                } else {
                    calculatedFieldsTransposed = null;
                }
            }

            // The calculation step receives the kept fields in the dependency order computed
            // above.
            if (hasCalculatedFieldsTransposed && calculatedFieldsTransposed != null && calculatedFieldsTransposed.size() > 0) {
                transformations.add(new CalculatedFieldsTransformation(
                        calculatedFieldsTransposed,
                        TabularQueryPlanner.filterFields(sortedCalculatedFieldsTransposed, calculatedFieldsTransposed)));
            }

            // Local filter
            if (!summarized && transFields != null) {
                // The filter list starts empty, so the step does not inherit source-field filters.
                // Only filtered fields whose name matches a transposed field are copied in.
                FilterTransformation localFilters = new FilterTransformation();
                localFilters.setSelectedFields(
                        TabularQueryPlanner.getVisibleFields( transFields ));
                // Only filters on transposed fields are kept
                localFilters.setFilters(new ArrayList());
                // Binding fields are merged into this result. The name match below drops any
                // binding field that is not in the transposed list.
                ArrayList<Field> fieldsWithFilters =
                        TabularQueryPlanner.getFilteredFields(
                                context, provider, request.getDataSource(), item, transFields, bindingFields, true);
                if(fieldsWithFilters.size() != 0) {
                    ArrayList<Field> transposedFilters = new ArrayList();
                    for (int i = 0; i < fieldsWithFilters.size(); i++) {
                        Field fieldWithFilter = fieldsWithFilters.get(i);
                        // A field is added once for each transposed field with the same name, so a
                        // duplicated name in transFields adds it more than once.
                        for (int j = 0; j < transFields.size(); j++) {
                            Field transposedField =  transFields.get(j);
                            if(fieldWithFilter.getFieldName().equals(transposedField.getFieldName()))
                            {
                                Field transposedFilter = fieldWithFilter;
                                transposedFilters.add(transposedFilter);
                            }
                        }
                    }

                    if(transposedFilters.size() > 0) {
                        localFilters.setFilters( transposedFilters );
                    }
                }

                // The step is added only when it removes a hidden column or has a filter to apply.
                // Otherwise it would pass the rows through unchanged.
                if (localFilters.getSelectedFields().size() < transFields.size() ||
                        localFilters.getFilters().size() > 0) {
                    transformations.add(localFilters);
                }
            }
            else if (summarized && transFields != null) {

                // Summarized transposed data is pivoted on the transposed fields, with local
                // filters that include sorted-only fields.
                PivotTableTransformation pivotTableTransformation = new PivotTableTransformation();
                pivotTableTransformation.setFilters(
                        TabularQueryPlanner.getFilteredFields(
                                context, provider, request.getDataSource(), item,
                                transFields, bindingFields, true));
                pivotTableTransformation.setRequiredFields(
                        TabularQueryPlanner.getSelectedFields(
                                context, provider, request.getDataSource(), item,
                                transFields, null, request.getDataSpec().getSummarizationSpec(), errorHandler));
                transformations.add(pivotTableTransformation);
            }

        }

        TabularQueryPlan plan = new TabularQueryPlan();
        plan.setTransformations(transformations);
        // Holds null unless the data spec's first service table has a BigQuery ML task.
        plan.setRequestTransformations(this.getRequestTransformations(request));

        return plan;
    }

    /**
     * Returns Integer positions into the non-calculated value list, not field names. A measure
     * with no aggregation info counts as non-aggregatable. For example, with values [Sales,
     * Margin] where only Margin is reported non-aggregatable, the result is [1].
     */
    private static ArrayList getNonAggregatableMeasures(ITableDataProvider provider, final SummarizationSpec spec1)
    {
        if(provider instanceof IXmlaDataServicePretender == false)
        {
            return new ArrayList();
        }

        ArrayList nonAggregatableMeasures = new ArrayList();
        final IXmlaDataServicePretender xmlaDataServicePretender = (IXmlaDataServicePretender)provider;
        ArrayList<SummarizationValueField> nonCalcVals = spec1.getNonCalculatedValueFields();
        for(int valIndex = 0; valIndex < nonCalcVals.size(); valIndex++)
        {
            SummarizationValueField val = nonCalcVals.get(valIndex);

            final FieldAggregationInfo fieldAggregationInfo = xmlaDataServicePretender.getFieldAggregationInfo(val.getFieldName());
            if(fieldAggregationInfo == null || fieldAggregationInfo.getAggregatable() == false)
            {
                nonAggregatableMeasures.add(valIndex);
            }
        }
        return nonAggregatableMeasures;
    }

    /**
     * Returns false only when splitting the calculations around the service fails. When the
     * service is present, the order is: calculations that do not read service output, the service,
     * then calculations that do.
     */
    private boolean addCalcAndExternalTransformations(
            final ArrayList transformations,
            final boolean hasCalculatedFields,
            final ArrayList<Field> calculatedFields,
            final ArrayList<Field> sortedCalculatedFields,
            final ExternalServiceTransformation serviceTransformation,
            final DataLayerErrorBlock errorHandler) {
        /*
         *  TRY NOT TO ADD calculated field transformations in aggregated cases
         */
        if (hasCalculatedFields && (calculatedFields != null) && calculatedFields.size() > 0) {
            if (serviceTransformation != null) {
                // Calculations referencing the service output run after the service transformation
                ArrayList splitResult =
                        this.splitCalculatedFieldsForExternalTransformation(
                                calculatedFields, serviceTransformation, errorHandler);
                if (splitResult == null) {
                    return false;
                }

                ArrayList<Field> beforeCalcs = (ArrayList<Field>) splitResult.get(0);
                ArrayList<Field> afterCalcs = (ArrayList<Field>) splitResult.get(1);

                if (beforeCalcs.size() > 0) {
                    // Each group keeps the global dependency order, cut down to that group's
                    // members by filterFields.
                    transformations.add(new CalculatedFieldsTransformation(
                            beforeCalcs,
                            TabularQueryPlanner.filterFields(sortedCalculatedFields, beforeCalcs)));
                }

                transformations.add(serviceTransformation);

                if (afterCalcs.size() > 0) {
                    transformations.add(new CalculatedFieldsTransformation(
                            afterCalcs,
                            TabularQueryPlanner.filterFields(sortedCalculatedFields, afterCalcs)));
                }

            } else {
                transformations.add(new CalculatedFieldsTransformation(
                        calculatedFields,
                        TabularQueryPlanner.filterFields(sortedCalculatedFields, calculatedFields)));
            }

        } else if (serviceTransformation != null) {
            transformations.add(serviceTransformation);
        }

        return true;
    }

    /**
     * Returns a two-element list: index 0 holds calculations that read no service output, and
     * index 1 holds calculations that do. It returns null if any expression fails to parse. A
     * calculation goes to the second group when one of its referenced columns equals alias + "." +
     * an output column name. With alias "ml" and output "score", a reference to "ml.score" puts it
     * there.
     */
    private ArrayList splitCalculatedFieldsForExternalTransformation(
            final ArrayList<Field> calculatedFields, final ExternalServiceTransformation serviceTransformation, final DataLayerErrorBlock errorHandler) {

        String tableAlias = serviceTransformation.getTableAlias();

        ArrayList<String> resultColumns = new ArrayList<String>();
        for (DataProcessingOutputField o : serviceTransformation.getDataProcessingTask().getOutputFields()) {
            resultColumns.add(tableAlias + "." + o.getResultColumnName());
        }

        ArrayList<Field> beforeCalcs = new ArrayList<Field>();
        ArrayList<Field> afterCalcs = new ArrayList<Field>();

        for (Field field : calculatedFields) {
            ArrayList<String> referencedFields =
                    ExpressionParser.getReferencedColumns(field.getExpression(), errorHandler);
            if (referencedFields == null) {
                return null;
            }

            if (TabularQueryPlanner.isIntersected(referencedFields, resultColumns)) {
                afterCalcs.add(field);

            } else {
                beforeCalcs.add(field);
            }
        }

        ArrayList ret = new ArrayList();
        ret.add(beforeCalcs);
        ret.add(afterCalcs);

        return ret;
    }

    /**
     * Exact, case-sensitive string match, checked over every pair. Either list being empty gives
     * false.
     */
    private static boolean isIntersected(ArrayList<String> fields1, ArrayList<String> fields2) {

        for (String field1 : fields1) {
            for (String field2 : fields2) {
                if (field1.equals(field2))
                    return true;
            }
        }
        return false;
    }

    /**
     * Output columns of the service are briefly added as synthetic calculated fields. This lets
     * the sort place calculations that read service output after the service's input columns. The
     * synthetic fields, recognised by the service's table alias, are then removed from the result.
     */
    private ArrayList<Field> getSortedCalculatedFieldList(
            final ArrayList<Field> input,
            final ExternalServiceTransformation serviceTransformation,
            final DataLayerErrorBlock errorHandler) {
        ArrayList<Field> calculatedFields =
                DashboardModelUtils.getCalculatedFields(input);
        if (serviceTransformation != null) {
            addExternalServiceOutputAsCalcFields(
                    calculatedFields, serviceTransformation.getDataProcessingTask(), serviceTransformation.getTableAlias());
        }

        ArrayList<Field> sortedCalculatedFields =
                CalculatedFieldsTransformation.sortCalculatedFields(
                        calculatedFields, errorHandler);
        if (sortedCalculatedFields == null) {
            return null;
        }

        if (serviceTransformation != null) {
            String extTableAlias = serviceTransformation.getTableAlias();

            ArrayList<Field> filteredSortedCalculatedFields = new ArrayList<Field>();
            // Fields with a null alias are always kept; only fields carrying the service's alias
            // are dropped.
            for (final Field f : sortedCalculatedFields) {
                if (f.getTableAlias() == null ||
                        !f.getTableAlias().equals(extTableAlias)) {
                    filteredSortedCalculatedFields.add(f);
                }
            }

            return filteredSortedCalculatedFields;
        }
        return sortedCalculatedFields;
    }

    /**
     * Each synthetic field's expression just joins the service's input columns, such as "[a]+[b]"
     * for inputs a and b. The sort therefore sees the outputs as depending on those inputs. With
     * no input fields, the expression stays null.
     */
    private void addExternalServiceOutputAsCalcFields(
            ArrayList<Field> calculatedFields, DataProcessingTask serviceTask, String tableAlias) {

        String expression = null;
        for (final DataProcessingInputField input : serviceTask.getInputFields()) {
            String inputColumn = "[" + input.getResultColumnName() + "]";
            if (expression == null) {
                expression = inputColumn;
            } else {
                expression += "+" + inputColumn;
            }
        }

        for (final DataProcessingOutputField output : serviceTask.getOutputFields()) {
            Field field = new Field();
            field.setFieldName(tableAlias + "." + output.getResultColumnName());
            field.setFieldType(output.getDataType());
            field.setIsCalculated(true);
            field.setExpression(expression);
            field.setTableAlias(tableAlias);

            calculatedFields.add(field);
        }
    }

    /**
     * Returns null after reporting through errorHandler when the field is missing or a calculation
     * fails. The plan either carries a provider distinct-values request or a chain of fetch,
     * optional transpose, calculations and a final filter that keeps only the target field.
     * Binding fields are used only for real quick filters.
     */
    public TabularFieldValuesQueryPlan planQuickFilter(
            final IDataLayerContext context,
            final TabularDataServiceFieldDataRequest request,
            final DataLayerErrorBlock errorHandler) {

        ITableDataProvider provider = request.getDataProvider();
        String fieldName = request.getFieldName();
        String searchTerm = request.getSearchTerm();
        ArrayList<Field> bindingFields =
                (request.getIsQuickFilter() ? request.getBindingFields() : null);
        TabularDataSpec dataSpec = request.getDataSpec();
        BaseDataSourceItem item = request.getDataSpec().getDataSourceItem();

        // For a dynamic quick filter, the candidates are the other active fields that earlier
        // quick filters may have narrowed. For anything else, the list is empty.
        ArrayList<Field> quickFilterCandidateFilters =
                (request.getIsQuickFilter() ?
                        TabularQueryPlanner.getQuickFilterCandidateFilters(dataSpec, fieldName) :
                        new ArrayList<Field>());
        ArrayList<Field> providerFilters;
        ArrayList<Field> localFilters;
        boolean isLocallyFiltered;
        boolean isTransposed = dataSpec.getIsTransposed();
        // Transposed data cannot be filtered by the provider, so every candidate filter is applied
        // locally and providerFilters stays null.
        if (isTransposed) { // TODO - maybe support filtering
            isLocallyFiltered = true;
            providerFilters = null;
            localFilters = quickFilterCandidateFilters;

        } else {
            providerFilters =
                    TabularQueryPlanner.getFilteredFields(
                            context, provider, request.getDataSource(), item,
                            quickFilterCandidateFilters, bindingFields, false);
            localFilters =
                    TabularQueryPlanner.getFilteredFields(
                            context, provider, request.getDataSource(), item,
                            quickFilterCandidateFilters, bindingFields, true);
            isLocallyFiltered = (localFilters != null && localFilters.size() > 0);
        }

        TabularFieldValuesQueryPlan plan = new TabularFieldValuesQueryPlan();
        plan.setMaxRows(NativeDataLayerUtility.wrapInt(TabularQueryPlanner.QUICK_FILTER_LIMIT));
        plan.setField(TabularQueryPlanner.getField(dataSpec, fieldName));
        if (plan.getField() == null) {
            errorHandler.invoke(new ReportPlusError("Field not found: " + fieldName));
            return null;
        }

        // The provider cannot return distinct values of a column it does not store, so a
        // calculated target always takes the local path.
        boolean isCalculatedField = plan.getField().getIsCalculated() && plan.getField().getExpression() != null;

        // The provider answers alone only when nothing must be computed or filtered locally and it
        // supports distinct queries.
        if (!isCalculatedField && !isLocallyFiltered &&
                provider.isDistinctSupported(request.getDataSource(), item)) {
            ProviderFieldDataRequest providerRequest =
                    new ProviderFieldDataRequest(
                            request.getRequestContext(),
                            request.getWidgetId(),
                            request.getDataSource(),
                            dataSpec.getDataSourceItem(),
                            request.getCacheSettings(),
                            providerFilters,
                            fieldName,
                            plan.getField().getFieldType(),
                            searchTerm,
                            true);
            providerRequest.setMaxRows(plan.getMaxRows());

            plan.setResolvedByProvider(true);
            plan.setProviderRequest(providerRequest);

        } else {
            // The search term becomes a CONTAINS filter on a copy of the target.
            // getSearchTermFilter returns null for non-string fields, so no search filter is built
            // for them. The filter goes to the provider if it supports it, and otherwise to the
            // local filters.
            if (searchTerm != null) {
                Field searchTermCondition = TabularQueryPlanner.getSearchTermFilter(dataSpec, fieldName, searchTerm);
                if (searchTermCondition != null) {

                    quickFilterCandidateFilters.add(searchTermCondition);
                    // Check if we should apply the filter to local or provider filters

                    if (provider.isFilterSupported(
                            request.getDataSource(), item, searchTermCondition, searchTermCondition.getFilter())) {
                        // providerFilters is null on the transposed path, so a list is created
                        // before adding.
                        providerFilters = (providerFilters == null? new ArrayList<Field>() : providerFilters);
                        providerFilters.add(searchTermCondition);

                    } else {
                        if (localFilters == null) {
                            localFilters = new ArrayList<Field>();
                        }

                        localFilters.add(searchTermCondition);
                    }
                }
            }

            // The calculations to run locally are the calculated local-filter fields, plus the
            // target itself when it is calculated. A calculated target is left out of
            // requiredFields because the provider cannot fetch it.
            ArrayList<Field> localFiltersCalculatedFields =
                    DashboardModelUtils.getCalculatedFields(localFilters);
            if (isCalculatedField) {
                localFiltersCalculatedFields.add(plan.getField());
            }
            ArrayList<Field> requiredFields = new ArrayList<Field>();
            if (!isCalculatedField) {
                requiredFields.add(plan.getField());
            }
            if (localFiltersCalculatedFields.size() > 0) {
                // This pulls in every field the calculations reference, directly or through other
                // calculations.
                if (!TabularQueryPlanner.addCalculationRequiredFields(
                        DashboardModelUtils.getActiveFields(dataSpec),
                        localFiltersCalculatedFields, requiredFields, errorHandler)) {

                    return null;
                }
                // Calculated fields picked up as references move from requiredFields into the
                // calculation list, so the fetch asks only for stored columns. Decrementing i and
                // count after a removal keeps the scan on the element that slid into slot i. For
                // [A, C1, B] with C1 calculated, C1 is removed at i=1, i drops back to 0 and the
                // next check reads B at index 1.
                for (int i = 0, count = requiredFields.size(); i < count; i++) {
                    Field f = requiredFields.get(i);
                    if (f.getIsCalculated()) {
                        localFiltersCalculatedFields.add(f);
                        requiredFields.remove(i);
                        count--;
                        i--;
                    }
                }
            }

            ArrayList<Field> selectedFields = new ArrayList<Field>();
            selectedFields.add(plan.getField());

            ArrayList transformations = new ArrayList();

            GetDataTransformation getData = new GetDataTransformation();
            // The fetch narrows its columns only when the provider supports column selection and
            // the data is not transposed. The transpose step needs the full row. Local filter
            // fields are added so the local steps can evaluate them.
            if (provider.isColumnSelectionSupported(request.getDataSource(), request.getDataSpec().getDataSourceItem()) && !dataSpec.getIsTransposed()) {

                if (localFilters != null && localFilters.size() > 0) {
                    for (Field f : localFilters) {
                        if (DashboardModelUtils.getField(requiredFields, f.getFieldName()) == null) {
                            requiredFields.add(f);
                        }
                    }
                }

                // Fields without a provider-side filter are replaced by filter-less copies. The
                // fetch then does not apply filters meant for the local step, and the data spec's
                // own fields keep their filters.
                TabularQueryPlanner.removeExcessFilters(requiredFields, providerFilters);
                getData.setSelectedFields(requiredFields);
            }

            getData.setFilters(providerFilters);
            transformations.add(getData);

            // The transpose gets the caller's row limit. The plan's fetch cap becomes one row past
            // TransposeTransformation.MAX_ROWS, replacing the quick filter cap.
            if (dataSpec.getIsTransposed()) {
                TransposeTransformation transposeTransformation = new TransposeTransformation();
                transposeTransformation.setMaxRows(request.getMaxRows());
                plan.setMaxRows(TransposeTransformation.MAX_ROWS + 1);
                transformations.add(transposeTransformation);
            }

            // Sorted here rather than at the top, because the list has only just been completed
            // with referenced calculations.
            if (localFiltersCalculatedFields.size() > 0) {
                ArrayList<Field> sortedCalculatedFields =
                        CalculatedFieldsTransformation.sortCalculatedFields(
                                localFiltersCalculatedFields, errorHandler);
                if (sortedCalculatedFields == null) {
                    return null;
                }

                transformations.add(new CalculatedFieldsTransformation(
                        localFiltersCalculatedFields, sortedCalculatedFields));
            }

            // Always added, even with no local filters, because it trims the output to the target
            // column.
            FilterTransformation filterTransformation = new FilterTransformation();
            filterTransformation.setSelectedFields(selectedFields);
            filterTransformation.setFilters(localFilters);
            transformations.add(filterTransformation);

            plan.setResolvedByProvider(false);
            plan.setTransformations(transformations);
        }

        return plan;
    }

    /**
     * Changes the list in place by swapping elements for copies; the original Field objects are
     * not touched. A null filteredFields strips the filter from every field.
     */
    private static void removeExcessFilters(ArrayList<Field> fields, ArrayList<Field> filteredFields) {

        for (int i = 0, count = fields.size(); i < count; i++) {
            Field field = fields.get(i);
            if (filteredFields == null ||
                    DashboardModelUtils.getField(filteredFields, field.getFieldName()) == null) {
                Field f = new Field(field);
                f.setFilter(null);
                fields.set(i, f);
            }
        }
    }

    /**
     * Returns null after reporting through errorHandler when the selected field is missing.
     * Setting filters on the data spec's own field objects changes that spec, and a search filter
     * copy is appended to the spec's field list on the local path. The plan is resolved either by
     * a provider distinct request, possibly with extra columns, or by a fetch plus local filter.
     */
    public TabularFieldValuesQueryPlan planGlobalFilter(
            final IDataLayerContext context,
            final TabularDataServiceGlobalFilterRequest request,
            final DataLayerErrorBlock errorHandler) {
        ITableDataProvider provider = request.getDataProvider();
        TabularGlobalFilter globalFilter = request.getGlobalFilter();
        String selectedFieldName = globalFilter.getSelectedFieldName();
        TabularDataSpec dataSpec = globalFilter.getDataSpec();
        String searchTerm = request.getSearchTerm();
        BaseDataSourceItem item = (request.getGlobalFilter().getDataSpec().getDataSourceItem());
        ArrayList<Field> fields = dataSpec.getFields();

        // The requested extra columns minus the selected field. It is null when nothing remains,
        // and that null is what lets the provider path skip the extra-columns check.
        ArrayList<String> additionalFields =
                TabularQueryPlanner.getGlobalFilterAdditionalFields(
                        request.getRequiredFields(), selectedFieldName);

        TabularFieldValuesQueryPlan plan = new TabularFieldValuesQueryPlan();
        // For a parameter-based hierarchy, the last expansion step's values are written into the
        // data source item's parameters before any query is planned, and the plan is flagged as
        // hierarchical.
        if(globalFilter instanceof ParameterBasedHierarchyGlobalFilter)
        {
            ParameterBasedHierarchyGlobalFilter hierarchyFilter = (ParameterBasedHierarchyGlobalFilter)globalFilter;
            TabularQueryPlanner.applyExpansionParameters(dataSpec, hierarchyFilter, request.getExpansionPath());
            plan.setHierarchical(true);
        }

        // Returning selected values filters the selected field by its own current selection, so
        // only those values come back. A dynamic filter instead applies the selections of earlier
        // compatible global filters to matching fields, narrowing the choices.
        if (request.getReturnSelectedValues()) {
            Field field = DashboardModelUtils.getField(fields, selectedFieldName);
            if (field != null) {
                ArrayList<FilterValue> filterValues =
                        BindingSupport.getFilterValueListFromGlobalFilterSelectedItems(
                                selectedFieldName, globalFilter.getSelectedItems());
                Filter fl = BindingSupport.createFilterFromSelectedValues(field, filterValues);
                field.setFilter(fl);
            }

        } else if (globalFilter.getIsDynamic()) {
            for (GlobalFilter g : this.getPreviousGlobalFiltersForDynamicFiltering(globalFilter, request)) {
                TabularGlobalFilter f = (TabularGlobalFilter) g;
                Field field = DashboardModelUtils.getField(fields, f.getSelectedFieldName());
                if (field != null) {
                    ArrayList<FilterValue> filterValues =
                            BindingSupport.getFilterValueListFromGlobalFilterSelectedItems(
                                    f.getSelectedFieldName(), f.getSelectedItems());
                    Filter fl = BindingSupport.createFilterFromSelectedValues(field, filterValues);
                    field.setFilter(fl);
                }
            }
        }

        // Binding fields play no part in global filter planning, so only the spec's fields are
        // split between provider and local filtering.
        ArrayList<Field> providerFilters =
                TabularQueryPlanner.getFilteredFields(
                        context, provider, request.getDataSource(), item, fields, null, false);
        ArrayList<Field> localFilters =
                TabularQueryPlanner.getFilteredFields(
                        context, provider, request.getDataSource(), item, fields, null, true);

        boolean isLocallyFiltered = localFilters != null && localFilters.size() > 0;
        // Extra columns need a provider that can return them with distinct values. Without that,
        // the whole list is built locally.
        if (!isLocallyFiltered && additionalFields != null &&
                !provider.isDistinctWithAdditionalFieldsSupported(
                        request.getDataSource(), dataSpec.getDataSourceItem())) {
            isLocallyFiltered = true;
        }

        plan.setMaxRows(NativeDataLayerUtility.wrapInt(TabularQueryPlanner.GLOBAL_FILTER_LIMIT));
        plan.setField(TabularQueryPlanner.getField(dataSpec, selectedFieldName));
        if (plan.getField() == null) {
            errorHandler.invoke(new ReportPlusError("Field not found: " + selectedFieldName));
            return null;
        }

        if (!isLocallyFiltered &&
                provider.isDistinctSupported(request.getDataSource(), item)) {
            // Unlike the quick filter request, sorting by label follows the global filter's own
            // setting.
            ProviderFieldDataRequest providerRequest = new ProviderFieldDataRequest(
                    request.getRequestContext(),
                    globalFilter.getId(),
                    request.getDataSource(),
                    dataSpec.getDataSourceItem(),
                    request.getCacheSettings(),
                    providerFilters,
                    selectedFieldName,
                    plan.getField().getFieldType(),
                    searchTerm,
                    globalFilter.getSortByLabel());
            providerRequest.setMaxRows(plan.getMaxRows());
            providerRequest.setAdditionalSelectedFields(additionalFields);
            plan.setResolvedByProvider(true);
            plan.setProviderRequest(providerRequest);

        } else {
            if (searchTerm != null) {
                Field searchTermCondition = TabularQueryPlanner.getSearchTermFilter(dataSpec, selectedFieldName, searchTerm);
                if (searchTermCondition != null) {
                    fields.add(searchTermCondition); // For the case of local filter
                    // providerFilters and localFilters are never null here, because every path of
                    // getFilteredFields returns a new list.
                    if (provider.isFilterSupported(
                            request.getDataSource(), item, searchTermCondition, searchTermCondition.getFilter())) {
                        providerFilters.add(searchTermCondition);
                    } else {
                        localFilters.add(searchTermCondition);
                    }
                }
            }

            ArrayList<Field> selectedFields = new ArrayList<Field>();
            selectedFields.add(plan.getField());

            if (additionalFields != null) {
                for (String fieldname : additionalFields) {
                    Field f = DashboardModelUtils.getField(fields, fieldname);
                    if (f != null) {
                        selectedFields.add(f);
                    }
                }
            }

            ArrayList transformations = new ArrayList();

            GetDataTransformation getData = new GetDataTransformation();
            // Unlike quick filters, column selection here does not depend on transposition.
            if (provider.isColumnSelectionSupported(request.getDataSource(), dataSpec.getDataSourceItem())) {
                ArrayList<Field> requiredFields = new ArrayList<Field>();
                for (Field f : selectedFields) {
                    requiredFields.add(f);
                }

                if (localFilters != null && localFilters.size() > 0) {
                    for (Field f : localFilters) {
                        if (DashboardModelUtils.getField(requiredFields, f.getFieldName()) == null) {
                            requiredFields.add(f);
                        }
                    }
                }

                TabularQueryPlanner.removeExcessFilters(requiredFields, providerFilters);
                getData.setSelectedFields(requiredFields);
            }

            getData.setFilters(providerFilters);
            transformations.add(getData);

            // The final step keeps the selected field and any extra columns found in the spec, in
            // that order.
            FilterTransformation filterTransformation = new FilterTransformation();
            filterTransformation.setSelectedFields(selectedFields);
            filterTransformation.setFilters(localFilters);
            transformations.add(filterTransformation);

            plan.setResolvedByProvider(false);
            plan.setTransformations(transformations);
            plan.setAdditionalSelectedFields(additionalFields);
        }

        return plan;
    }

    /**
     * Builds a selected-values string filter; the rule type is NONE and there is no rule value.
     */
    public void addStringFilterByValueToField(
            final Field field, final ArrayList<FilterValue> filterValues) {
        this.addStringFilterToField(
                field, DashboardFilterEnumType.SELECTED_VALUES, DashboardStringRuleType.NONE, null, filterValues);
    }

    /**
     * A null field is a no-op. A selected-values filter gets only the value list. Other filter
     * types get the rule type, and get the rule value only when the rule is not NONE. The new
     * filter replaces any filter the field had.
     */
    public void addStringFilterToField(
            final Field field,
            final DashboardFilterEnumType filterType,
            final DashboardStringRuleType ruleType,
            final String ruleValue,
            final ArrayList<FilterValue> filterValues) {
        if (field != null) {
            StringFilter filter = new StringFilter();
            filter.setFilterType(filterType);
            if (filterType == DashboardFilterEnumType.SELECTED_VALUES) {
                filter.setSelectedValues(filterValues);

            } else {
                filter.setRuleType(ruleType);
                if (ruleType != DashboardStringRuleType.NONE) {
                    filter.setValue(ruleValue);
                }
            }

            field.setFilter(filter);
        }
    }

    /**
     * Providers that do not implement ITableAggregationDataProvider never aggregate, so the caller
     * falls back to the local pivot.
     */
    private static boolean isAggregationSupported(
            final ITableDataProvider provider,
            final BaseDataSource dataSource,
            final BaseDataSourceItem item,
            final SummarizationSpec summarizationSpec) {
        if (provider instanceof ITableAggregationDataProvider) {
            return ((ITableAggregationDataProvider)provider).isAggregationSupported(
                    dataSource, item, summarizationSpec);
        }

        return false;
    }

    private ArrayList<GlobalFilter> getPreviousGlobalFiltersForDynamicFiltering(
            final GlobalFilter globalFilter,
            final TabularDataServiceGlobalFilterRequest request) {
        return DashboardModelUtils.getPreviousCompatibleGlobalFilters(
                request.getGlobalFilters(), globalFilter);
    }

    /**
     * Does nothing when there are no mappings or no expansion path. Only the last element of the
     * path is used. A mapping with a field name copies that field's expansion value, and a missing
     * or NaN value removes the parameter. For example, a mapping Region from RegionId with last
     * value 7 sets Region to 7. A fixed value is used only when the mapping has no field name, and
     * a mapping with neither leaves the parameter as it was.
     */
    private static void applyExpansionParameters(
            final TabularDataSpec dataSpec, final ParameterBasedHierarchyGlobalFilter globalFilter, final ArrayList<GlobalFilterValue> expansionPath) {

        if (globalFilter.getExpansionParameters() == null ||
                globalFilter.getExpansionParameters().size() == 0 ||
                expansionPath == null ||
                expansionPath.size() == 0) {
            return;
        }

        // The item is given a new parameter dictionary when it has none, so later writes always
        // have a target.
        NativeTypedDictionary params = dataSpec.getDataSourceItem().getParameters();
        if (params == null) {
            params = new NativeTypedDictionary();
            dataSpec.getDataSourceItem().setParameters(params);
        }

        GlobalFilterValue lastExpansion = expansionPath.get(expansionPath.size() - 1);

        for (ParameterMapping pm : globalFilter.getExpansionParameters()) {
            String paramName = pm.getParameterName();
            if (paramName == null) {
                continue;
            }

            String fieldName = pm.getFieldName();
            Object fixedValue = pm.getFixedValue();
            if (fieldName != null) {
                Object expansionValue = (lastExpansion.getValues() == null ? null : lastExpansion.getValues().getObjectValue(fieldName));
                if (expansionValue != null && NativeDataLayerUtility.isNumber(expansionValue) && Double.isNaN(NativeDataLayerUtility.toDouble(expansionValue))) {
                    expansionValue = null;
                }

                if (expansionValue == null) {
                    params.removeKey(paramName);

                } else {
                    params.setObjectValue(paramName, expansionValue);
                }

            } else if (fixedValue != null) {
                params.setObjectValue(paramName, fixedValue);
            }
        }
    }

    /**
     * A null or empty list gives false, so "all hidden" needs at least one field.
     */
    private static boolean allFieldsHidden(final ArrayList<Field> currentArray) {
        if (currentArray == null || currentArray.size() == 0) {
            return false;
        }

        for(Field field: currentArray) {
            if(!field.getIsHidden()) {
                return  false;
            }
        }
        return true;
    }

    /**
     * For ["Country", "City"] with selected "Country" the result is ["City"]; for ["Country"]
     * alone it is null.
     */
    private static ArrayList<String> getGlobalFilterAdditionalFields(
            final ArrayList<String> fromRequest, final String selectedFieldName) {

        if (fromRequest == null || fromRequest.size() == 0) {
            return null;
        }

        ArrayList<String> ret = new ArrayList<String>();
        for (String field : fromRequest) {
            if (field.equals(selectedFieldName)) {
                continue;
            }

            ret.add(field);
        }

        return ret.size() == 0 ? null : ret;
    }

    /**
     * Returns null when both lists are empty. The result is reordered to match inputFields and
     * holds the inputFields objects themselves, so binding fields whose names are not in
     * inputFields are dropped. Summarization columns and columns referenced by calculations are
     * added before the reordering.
     */
    public static ArrayList<Field> getSelectedFields(
            final IDataLayerContext context,
            final ITableDataProvider provider,
            final BaseDataSource dataSource,
            final BaseDataSourceItem item,
            final ArrayList<Field> inputFields,
            final ArrayList<Field> bindingFields,
            final SummarizationSpec summarizationSpec,
            final DataLayerErrorBlock errorHandler) {

        if (DashboardModelUtils.isEmptyFieldsArray(inputFields) &&
                DashboardModelUtils.isEmptyFieldsArray(bindingFields)) {
            return null;
        }

        SummarizationSpec summarization =
                (DashboardModelUtils.isSummarized(summarizationSpec) ? summarizationSpec : null);
        ArrayList<Field> fields = new ArrayList<Field>();
        if (inputFields != null && inputFields.size() > 0) {
            for (Field field : inputFields) {
                // Local filtering is needed when the field is filtered and is calculated, has no
                // provider, or has a filter the provider rejects.
                boolean isLocallyFiltered =
                        FilterUtility.fieldIsFiltered(field) && (field.getIsCalculated() ||
                                provider == null ||
                                !provider.isFilterSupported(
                                        dataSource, item, field, field.getFilter()));

                // && binds tighter than ||. A locally filtered field is always kept. Other fields
                // are kept only without summarization, and only when visible or sorted. With a
                // summarization, the required columns come from addSummarizationRequiredFields
                // instead.
                if (isLocallyFiltered ||
                        (!field.getIsHidden() || field.getSorting() != DashboardSortingType.NONE) &&
                                summarization == null) {
                    fields.add(field);
                }
            }
        }

        ArrayList<Field> binding = new ArrayList<Field>();
        if (bindingFields != null && bindingFields.size() > 0) {
            for (Field field : bindingFields) {
                // Binding fields use the stricter isLocallyFiltered test. A fiscal-year date
                // setting also makes them local even when the provider supports the filter.
                boolean isLocallyFiltered =
                        FilterUtility.fieldIsFiltered(field) && (field.getIsCalculated() ||
                                provider == null ||
                                TabularQueryPlanner.isLocallyFiltered(
                                        provider, dataSource, item, field, field.getFilter()));
                if (isLocallyFiltered) {
                    binding.add(field);
                }
            }
        }

        ArrayList<Field> localFilterFields = mergeFieldLists(context, fields, binding);
        addSummarizationRequiredFields(inputFields, localFilterFields, summarization);
        addCalculationRequiredFields(
                inputFields, DashboardModelUtils.getCalculatedFields(localFilterFields), localFilterFields, errorHandler);

        return sortFields(localFilterFields, inputFields);
    }

    /**
     * Shorthand that counts sorted-only fields as local (includeSorted=true) and always treats
     * filtered calculated fields as local (includeCalced=false).
     */
    public static ArrayList<Field> getFilteredFields(
            final IDataLayerContext context,
            final ITableDataProvider provider,
            final BaseDataSource dataSource,
            final BaseDataSourceItem item,
            final ArrayList<Field> inputFields,
            final ArrayList<Field> bindingFields,
            final boolean local) {
        return TabularQueryPlanner.getFilteredFields(
                context, provider, dataSource, item, inputFields, bindingFields, local, true, false);
    }

    /**
     * Each list is split on its own. The results are then merged, and a binding field takes the
     * place of an input field with the same name.
     */
    private static ArrayList<Field> getFilteredFields(
            final IDataLayerContext context,
            final ITableDataProvider provider,
            final BaseDataSource dataSource,
            final BaseDataSourceItem item,
            final ArrayList<Field> inputFields,
            final ArrayList<Field> bindingFields,
            final boolean local,
            final boolean includeSorted,
            final boolean includeCalced) {

        if (DashboardModelUtils.isEmptyFieldsArray(inputFields) &&
                DashboardModelUtils.isEmptyFieldsArray(bindingFields)) {
            return new ArrayList();
        }

        ArrayList<Field> inputFiltered =
                TabularQueryPlanner.getFilteredFields(
                        provider, dataSource, item, inputFields, local, includeSorted, includeCalced);
        ArrayList<Field> bindingFiltered =
                TabularQueryPlanner.getFilteredFields(
                        provider, dataSource, item, bindingFields, local, includeSorted, includeCalced);

        return mergeFieldLists(context, inputFiltered, bindingFiltered);
    }

    /**
     * A date field with a valid fiscal year start month is filtered locally even when the provider
     * accepts the filter.
     */
    private static boolean isLocallyFiltered(
            final ITableDataProvider provider,
            final BaseDataSource dataSource,
            final BaseDataSourceItem item,
            final Field field,
            final Filter filter) {
        if (!provider.isFilterSupported(dataSource, item, field, filter)) {
            return true;
        }

        if (field.getSettings() instanceof DateTimeFieldSettings) {
            int val = ((DateTimeFieldSettings) field.getSettings()).getDateFiscalYearStartMonth();
            return FilterUtility.isValidFiscalYearStartMonth(val);
        }

        return false;
    }

    /**
     * Returns a new list, empty for null or empty input; the Field objects are shared, not copied.
     */
    public static ArrayList<Field> getVisibleFields(final ArrayList<Field> inputFields) {
        if (DashboardModelUtils.isEmptyFieldsArray(inputFields)) {
            return new ArrayList<Field>();
        }

        ArrayList<Field> ret = new ArrayList<Field>();

        for (Field f : inputFields) {
            if (f.getIsHidden()) {
                continue;
            }

            ret.add(f);
        }

        return ret;
    }

    /**
     * Setting local picks the side: false collects filters the provider supports, and true
     * collects the rest. When local is true, an unfiltered but sorted field is also collected if
     * includeSorted is set. A fiscal-year field that falls through on the local side is added as a
     * filter-less copy. For example, a provider-filtered fiscal date field appears in the local
     * list with no filter.
     */
    private static ArrayList<Field> getFilteredFields(
            final ITableDataProvider provider,
            final BaseDataSource dataSource,
            final BaseDataSourceItem item,
            final ArrayList<Field> fields,
            final boolean local,
            final boolean includeSorted,
            final boolean includeCalced) {
        ArrayList<Field> ret = new ArrayList<Field>();

        if (fields != null && fields.size() > 0) {
            for (Field inputField : fields) {
                boolean isFiltered = FilterUtility.fieldIsFiltered(inputField);
                if (isFiltered) {
                    // With includeCalced false, a calculated field never counts as
                    // provider-filtered, so it lands on the local side.
                    boolean providerFiltered = (includeCalced || !inputField.getIsCalculated()) &&
                            provider.isFilterSupported(dataSource, item, inputField, inputField.getFilter());
                    if (local != providerFiltered) {
                        ret.add(inputField);
                        continue;
                    }
                } else if (local && includeSorted && inputField.getSorting() != DashboardSortingType.NONE) {
                    ret.add(inputField);
                    continue;
                }

                if (local && isFiscalYearField(inputField)) {
                    ret.add(getFiscalYearOnlyField(inputField));
                }
            }
        }

        return ret;
    }

    private static boolean isFiscalYearField(final Field field) {
        FieldSettings fieldSettings = field.getSettings();
        return fieldSettings != null &&
                fieldSettings instanceof DateTimeFieldSettings &&
                FilterUtility.isValidFiscalYearStartMonth(
                        ((DateTimeFieldSettings) fieldSettings).getDateFiscalYearStartMonth());
    }

    private static Field getFiscalYearOnlyField(final Field baseField) {
        Field ret = new Field(baseField);
        ret.setFilter(null);

        return ret;
    }

    /**
     * Binding fields are copied first, and input fields are copied after them. On a name clash, a
     * date-based field's two filters are merged into their intersection. Any other type takes the
     * input's filter only when it is ad hoc, and otherwise keeps the binding filter. The caller's
     * Field objects are never changed.
     */
    private static ArrayList<Field> mergeFieldLists(
            final IDataLayerContext context,
            final ArrayList<Field> inputFields,
            final ArrayList<Field> bindingFields) {

        ArrayList<Field> ret = new ArrayList<Field>();
        boolean emptyBinding = DashboardModelUtils.isEmptyFieldsArray(bindingFields);

        if (!emptyBinding) {
            for (Field f : bindingFields) {
                ret.add(new Field(f));
            }
        }

        if (!DashboardModelUtils.isEmptyFieldsArray(inputFields)) {
            for (Field f : inputFields) {
                boolean alreadyExists = false;
                if (!emptyBinding) {
                    alreadyExists = TabularQueryPlanner.containsField(bindingFields, f.getFieldName());
                }

                if (alreadyExists) {
                    Field rf = DashboardModelUtils.getField(ret, f.getFieldName());
                    if (DashboardModelUtils.isDateBasedDataType(f.getFieldType())) {
                        Filter filter = TabularQueryPlanner.mergeDateFilters(context, rf.getFilter(), f.getFilter());
                        rf.setFilter(filter);

                    } else {
                        if (f.getFilter() != null && f.getFilter().getIsAdHocFilter()) {
                            rf.setFilter(f.getFilter());
                        }
                    }

                } else {
                    ret.add(new Field(f));
                }
            }
        }

        return ret;
    }

    /**
     * Only a pair of DateTimeFilters is merged; any other pair returns f1 unchanged. If either
     * side is unbounded, the other filter is returned as it is. Otherwise the result is a new
     * custom-range rule holding the intersection of the two ranges.
     */
    public static Filter mergeDateFilters(final IDataLayerContext context, Filter f1, final Filter f2) {
        if (f1 instanceof DateTimeFilter && f2 instanceof DateTimeFilter) {
            DateTimeFilter df1 = (DateTimeFilter) f1;
            DateTimeFilter df2 = (DateTimeFilter) f2;
            DateRange rng1 = TabularQueryPlanner.getDateRange(context, df1);
            DateRange rng2 = TabularQueryPlanner.getDateRange(context, df2);
            if (rng1 == null) {
                return f2;
            } else if (rng2 == null) {
                return f1;
            }

            f1 = new DateTimeFilter();
            ((DateTimeFilter) f1).setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
            ((DateTimeFilter) f1).setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
            ((DateTimeFilter) f1).setCustomDateRange(TabularQueryPlanner.mergeDateRanges(rng1, rng2));
        }

        return f1;
    }

    /**
     * Relative rules are resolved to fixed dates at planning time, with the filter's fiscal year
     * start month, so a merged filter no longer follows the clock. Value-based filters and
     * ALL_TIME/NONE give null, meaning unbounded.
     */
    private static DateRange getDateRange(final IDataLayerContext context, final DateTimeFilter filter) {
        // A value-based date filter has no range to intersect, so it counts as unbounded.
        if (filter.getFilterType() != DashboardFilterEnumType.FILTER_BY_RULE) {
            return null;
        }

        switch (filter.getRuleType()) {
            case ALL_TIME:
            case NONE:
                return null;
            case CUSTOM_RANGE:
                return filter.getCustomDateRange();

            default:
                // Both ends are computed from the context's clock using the filter's own fiscal
                // year start month and its include-today flag.
                Calendar from = NativeDateFilterUtility.getFromDateForDateRangeType(
                        context, filter.getRuleType(), filter.getDateFiscalYearStartMonth(), filter.getIncludeToday());
                Calendar to = NativeDateFilterUtility.getToDateForDateRangeType(
                        context, filter.getRuleType(), filter.getDateFiscalYearStartMonth(), filter.getIncludeToday());
                return TabularQueryPlanner.createDateRange(from, to);
        }
    }

    /**
     * Takes the later of the two start dates and the earlier of the two end dates, using the other
     * range's bound when one is missing. Ties go to rng1. For ranges on days [1, 31] and [20, 60],
     * the result is [20, 31]. If the result comes out inverted, the end is replaced by the end of
     * the range that supplied the start. So [1, 31] and [50, 90] give [50, 90].
     */
    private static DateRange mergeDateRanges(final DateRange rng1, final DateRange rng2) {
        Calendar from, to;
        boolean fromRng1 = true;
        if (NativeNullableUtility.isNullDateTime(rng1.getFrom())) {
            from = rng2.getFrom();
            fromRng1 = false;
        } else if (NativeNullableUtility.isNullDateTime(rng2.getFrom())) {
            from = rng1.getFrom();
        } else if (NativeDataLayerUtility.compareDates(
                NativeNullableUtility.unwrapDateTime(rng1.getFrom()), NativeNullableUtility.unwrapDateTime(rng2.getFrom())) < 0) {
            from = rng2.getFrom();
            fromRng1 = false;
        } else {
            from = rng1.getFrom();
        }

        if (NativeNullableUtility.isNullDateTime(rng1.getTo())) {
            to = rng2.getTo();
        } else if (NativeNullableUtility.isNullDateTime(rng2.getTo())) {
            to = rng1.getTo();
        } else if (NativeDataLayerUtility.compareDates(
                NativeNullableUtility.unwrapDateTime(rng1.getTo()), NativeNullableUtility.unwrapDateTime(rng2.getTo())) <= 0) {
            to = rng1.getTo();
        } else {
            to = rng2.getTo();
        }

        if (!NativeNullableUtility.isNullDateTime(from) && !NativeNullableUtility.isNullDateTime(to) && NativeDataLayerUtility.compareDates(
                NativeNullableUtility.unwrapDateTime(to), NativeNullableUtility.unwrapDateTime(from)) < 0) {
            to = fromRng1 ? rng1.getTo() : rng2.getTo();
        }

        return TabularQueryPlanner.createDateRange(from, to);
    }

    private static DateRange createDateRange(final Calendar from, final Calendar to) {
        DateRange ret = new DateRange();
        ret.setFrom(from);
        ret.setTo(to);
        return ret;
    }

    /**
     * Returns the active fields whose quick filter comes before this one. Fields with no quick
     * filter are included too, because their index of -1 is below any position. With quick filters
     * [Region, City] and a field Sales without one, City's candidates are Region and Sales. A
     * field without a quick filter, or a non-dynamic one, gets an empty list.
     */
    public static ArrayList<Field> getQuickFilterCandidateFilters(
            final TabularDataSpec dataSpec, final String fieldName) {
        int currentQuickFilter =
                TabularQueryPlanner.getQuickFilterIndex(dataSpec.getQuickFilters(), fieldName);
        if (currentQuickFilter < 0) {
            return new ArrayList<Field>();
        }

        boolean isDynamic = dataSpec.getQuickFilters().get(currentQuickFilter).getIsDynamic();
        if (isDynamic) {
            ArrayList<Field> ret = new ArrayList<Field>();
            for (Field f : DashboardModelUtils.getActiveFields(dataSpec)) {
                if (TabularQueryPlanner.getQuickFilterIndex(dataSpec.getQuickFilters(), f.getFieldName()) >= currentQuickFilter) {
                    continue;
                }

                ret.add(f);
            }

            return ret;
        }

        return new ArrayList<Field>();
    }
    
    /**
     * Looks in getFields() rather than the active fields, and only string-typed fields qualify.
     * The returned copy carries a CONTAINS rule on the search term.
     */
    private static Field getSearchTermFilter(final TabularDataSpec dataSpec, final String fieldName, final String searchTerm) {
        ArrayList<Field> fields = dataSpec.getFields();
        int fieldIndex = TabularQueryPlanner.getIndexForField(fields, fieldName);
        Field f = (fieldIndex < 0 ? null : fields.get(fieldIndex));
        if (f == null ||
                f.getFieldType() != DashboardDataType.STRING1) {
            return null;
        }
        f = new Field(f); // Make a copy to avoid changing the state of the dataspec

        StringFilter condition = new StringFilter();
        condition.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
        condition.setRuleType(DashboardStringRuleType.CONTAINS);
        condition.setValue(searchTerm);
        f.setFilter(condition);

        return f;
    }

    /**
     * Returns the spec's own Field object, so callers that set a filter on it change the spec.
     */
    private static Field getField(final TabularDataSpec dataSpec, final String fieldName) {
        ArrayList<Field> fields = DashboardModelUtils.getActiveFields(dataSpec);
        int fieldIndex = TabularQueryPlanner.getIndexForField(fields, fieldName);
        return (fieldIndex < 0 ? null : fields.get(fieldIndex));
    }

    /**
     * Returns the first quick filter whose field name matches, or -1; a null list counts as empty.
     */
    public static int getQuickFilterIndex(
            final ArrayList<QuickFilter> quickFilters, final String fieldName) {
        int currentLength = (quickFilters == null ? 0 : quickFilters.size());
        for (int i = 0; i < currentLength; i++) {
            if (quickFilters.get(i).getFieldName().equals(fieldName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adds row fields, then column fields (each with its sort-by field), then stored value fields.
     * Names already present are skipped.
     */
    private static void addSummarizationRequiredFields(
            final ArrayList<Field> allFields,
            final ArrayList<Field> requiredFields,
            final SummarizationSpec summarizationSpec) {
        if (summarizationSpec == null) {
            return;
        }

        ArrayList<SummarizationDimensionField> rows = summarizationSpec.getRows();
        ArrayList<SummarizationValueField> values = summarizationSpec.getValues();
        ArrayList<SummarizationDimensionField> cols = summarizationSpec.getColumns();

        if (!DashboardModelUtils.isEmptySummarizationFieldsArray(rows)) {
            TabularQueryPlanner.addRequiredDimensionFields(allFields, requiredFields, rows);
        }

        if (!DashboardModelUtils.isEmptySummarizationFieldsArray(cols)) {
            TabularQueryPlanner.addRequiredDimensionFields(allFields, requiredFields, cols);
        }

        if (!DashboardModelUtils.isEmptySummarizationValuesArray(values)) {
            TabularQueryPlanner.addRequiredValueFields(allFields, requiredFields, values);
        }
    }

    /**
     * Later duplicates in allFields overwrite earlier ones in the name map. addedFields is shared
     * by all the calculations, so each referenced name is expanded only once. That also stops
     * recursion on circular references. Returns false when any expression fails to parse.
     */
    private static boolean addCalculationRequiredFields(
            final ArrayList<Field> allFields,
            final ArrayList<Field> calcFields,
            final ArrayList<Field> requiredFields,
            final DataLayerErrorBlock errorHandler) {

        HashSet addedFields = new HashSet();
        HashMap hashFields = new java.util.HashMap();
        for (Field f : allFields) {
            hashFields.put(f.getFieldName(), f);
        }

        for (Field calculatedField : calcFields) {
            if (!TabularQueryPlanner.addReferences(
                    hashFields, requiredFields, calculatedField, addedFields, errorHandler)) {

                return false;
            }
        }

        return true;
    }

    private static boolean addReferences(
            final HashMap fieldsMap,
            final ArrayList<Field> requiredFields,
            final Field calculatedField,
            final HashSet addedFields,
            final DataLayerErrorBlock errorHandler) {

        // Names the map does not know, such as external-service output columns, are skipped.
        ArrayList<String> referencedFieldNames =
                ExpressionParser.getReferencedColumns(calculatedField.getExpression(), errorHandler);
        if (referencedFieldNames == null) {
            return false;
        }

        for (String referencedFieldName : referencedFieldNames) {
            Field field = (fieldsMap.containsKey(referencedFieldName) ? (Field) fieldsMap.get(referencedFieldName) : null);
            if (field == null || addedFields.contains(referencedFieldName)) {
                continue;
            }

            // The name is marked as visited even when it was already required, so its own
            // references are walked once. For C1 = [A]+[C2] and C2 = [B], the required list gains
            // A, C2 and B.
            if (!TabularQueryPlanner.containsField(requiredFields, referencedFieldName)) {
                requiredFields.add(field);
            }
            addedFields.add(referencedFieldName);

            if (field.getIsCalculated() && !TabularQueryPlanner.addReferences(fieldsMap, requiredFields, field, addedFields, errorHandler)) {
                return false;
            }
        }

        return true;
    }

    private static void addRequiredDimensionFields(
            final ArrayList<Field> allFields,
            final ArrayList<Field> requiredFields,
            final ArrayList<SummarizationDimensionField> dimensionFields) {
        // A dimension's sort-by field is needed to order its values, so it is added alongside the
        // dimension.
        for (SummarizationDimensionField f : dimensionFields) {
            TabularQueryPlanner.addRequiredFieldWithName(
                    allFields, requiredFields, f.getFieldName());
            // The sort-by field is required as well
            if (f.getSortByField() != null) {
                TabularQueryPlanner.addRequiredFieldWithName(
                        allFields, requiredFields, f.getSortByField());
            }
        }
    }

    private static void addRequiredValueFields(
            final ArrayList<Field> allFields,
            final ArrayList<Field> requiredFields,
            final ArrayList<SummarizationValueField> valueFields) {
        for (SummarizationValueField f : valueFields) {
            // Calculated value fields are skipped, so only stored columns are added here.
            if (f.getIsCalculated()) {
                continue;
            }

            TabularQueryPlanner.addRequiredFieldWithName(allFields, requiredFields, f.getFieldName());
        }
    }

    /**
     * A name missing from allFields is logged and skipped rather than failing the plan.
     */
    private static void addRequiredFieldWithName(
            final ArrayList<Field> allFields,
            final ArrayList<Field> requiredFields,
            final String fieldName) {
        if (containsField(requiredFields, fieldName)) {
            return;
        }

        Field f = DashboardModelUtils.getField(allFields, fieldName);
        if (f == null) {
            logger.error("Field not found: {}", fieldName);

        } else {
            requiredFields.add(f);
        }
    }

    private static boolean containsField(
            final ArrayList<Field> allFields, final String fieldName) {
        return TabularQueryPlanner.getIndexForField(allFields, fieldName) >= 0;
    }

    /**
     * Keeps the order of toFilter, which is the dependency order where this is used, limited to
     * names present in reference.
     */
    private static ArrayList<Field> filterFields(
            final ArrayList<Field> toFilter, final ArrayList<Field> reference) {
        ArrayList<Field> ret = new ArrayList<Field>();
        for (Field f : toFilter) {
            if (TabularQueryPlanner.containsField(reference, f.getFieldName())) {
                ret.add(f);
            }
        }

        return ret;
    }

    /**
     * Returns the referenceOrder objects in their original order, keeping those whose names appear
     * in toSort. Names found only in toSort are lost.
     */
    private static ArrayList<Field> sortFields(
            final ArrayList<Field> toSort, final ArrayList<Field> referenceOrder) {
        HashSet sortMap = new java.util.HashSet();
        for (Field f : toSort) {
            sortMap.add(f.getFieldName());
        }

        ArrayList<Field> ret = new ArrayList<Field>();
        for (Field f : referenceOrder) {
            if (!sortMap.contains(f.getFieldName())) {
                continue;
            }

            ret.add(f);
        }

        return ret;
    }

    /**
     * Linear scan by exact name that returns the first match, or -1.
     */
    private static int getIndexForField(
            final ArrayList<Field> fields, final String fieldName) {
        int fieldsCount = fields.size();
        for (int i = 0; i < fieldsCount; i++) {
            if (fields.get(i).getFieldName().equals(fieldName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Only the first service table is considered. A BigQuery ML task gives null here, because it
     * is handled as a request transformation instead.
     */
    private static ExternalServiceTransformation getExternalServiceTransformation(final TabularDataServiceRequest request) {
        ArrayList<ServiceAdditionalTable> tables = request.getDataSpec().getServiceAdditionalTables();
        if (tables == null || tables.size() <= 0) {
            return null;
        }

        ServiceAdditionalTable table = tables.get(0);

        if (!TabularQueryPlanner.isRequestTransformationRequired(table)) {
            return new ExternalServiceTransformation(table);
        }

        return null;
    }

    private static boolean isRequestTransformationRequired(final ServiceAdditionalTable table) {
        return table.getDataProcessingTask() instanceof BigQueryMLDataProcessingTask;
    }

    /**
     * Returns null, or a one-element list wrapping the first service table's BigQuery ML task.
     */
    private ArrayList getRequestTransformations(final TabularDataServiceRequest request) {
        ArrayList transformations = null;
        ArrayList<ServiceAdditionalTable> tables = request.getDataSpec().getServiceAdditionalTables();
        if (tables != null && tables.size() > 0) {
            ServiceAdditionalTable table = tables.get(0);
            if (table.getDataProcessingTask() instanceof BigQueryMLDataProcessingTask) {
                transformations = new ArrayList();
                transformations.add(new BigQueryModelRequestTransformation((BigQueryMLDataProcessingTask) table.getDataProcessingTask()));
            }
        }

        return transformations;
    }
}
