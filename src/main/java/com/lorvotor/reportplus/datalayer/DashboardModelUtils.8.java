package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.engine.transformations.CalculatedFieldsTransformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

public class DashboardModelUtils
{
    /// <summary>
    /// Ensures the DataColumn cells to be filled with data.
    /// </summary>
    public static DataColumn ensureDataColumnCells(IDataTable tbl, int colIdx)
    {
        DataColumn col = tbl.getDataColumn(colIdx);
        // Cells are filled only once. A column that already has cells, even an empty array, is
        // returned as it is, so later changes to the table are not copied again.
        if (col.cells != null)
            return col;
    
        int rowCount = tbl.getRowCount();
        Object[] column = new Object[rowCount];
        
        for (int i = 0; i < rowCount; i++)
            column[i] = tbl.getCell(i, colIdx);
    
        col.cells = column;
        
        return col;
    }
    
    private static int getQuarterNumber(Calendar date)
    {
        int month = NativeDateUtility.getMonthForDate(date, true);
        // Expects a month from 1 to 12. Month 8 gives (8 - 1) / 3 + 1 = 3.
        return (month - 1) / 3 + 1;
    }
    
    private static int getSemesterNumber(Calendar date)
    {
        int month = NativeDateUtility.getMonthForDate(date, true);
        // Month 8 gives (8 - 1) / 6 + 1 = 2, and months 1 to 6 give 1.
        return (month - 1) / 6 + 1;
    }

    /**
     * Joins the drill-down member captions with "_". For captions "2020" and "Q1" the result is
     * "2020_Q1". A null caption becomes "_null_", so [null, "A"] gives "_null__A". No members
     * gives "".
     */
    private static String getDrillDownPathXmla(XmlaDimensionElement dimension)
    {
        ArrayList drillDownElements = dimension.getDrillDownMembers();
        if (drillDownElements == null || drillDownElements.size() == 0)
            return "";
    
        String path = "";
        int elementCount = drillDownElements.size();
    
        for (int i = 0; i < elementCount; i++)
        {
            if (i > 0)
                path += "_";
    
            path += getDrillDownPathElement(((XmlaMember)drillDownElements.get(i)).getCaption());
        }
    
        return path;
    }
    
    /**
     * Same format as the XMLA path, built from the element strings instead of member captions.
     */
    private static String getDrillDownPathTabular(SummarizationDimensionField dimension)
    {
        ArrayList drillDownElements = dimension.getDrillDownElements();
        if (drillDownElements == null || drillDownElements.size() == 0)
            return "";
    
        String path = "";
        int elementCount = drillDownElements.size();
    
        for (int i = 0; i < elementCount; i++)
        {
            if (i > 0)
                path += "_";
    
            path += getDrillDownPathElement((String)drillDownElements.get(i));
        }
    
        return path;
    }
    
    public static BaseDataSource getDataSource(BaseDataSourceItem ds, RequestContext context)
    {
        return getDataSourceFromList(ds, context.getDataSources());
    }
    
    /**
     * First widget with a matching id, or null.
     */
    public static Widget getWidgetById(DashboardModel model, String widgetId)
    {
        for (Widget widget : model.getWidgets())
        {
            if (widget.getId().equals(widgetId))
                return widget;
        }
    
        return null;
    }

    public static XmlaMeasure getXmlaMeasure(ArrayList<XmlaMeasure> measures, String measureUniqueName)
    {
        // Returns the first measure whose unique name equals the argument. Measures without a
        // unique name are skipped, and a null or empty list gives null.
        if (measures == null || measures.size() == 0)
            return null;
    
        for (XmlaMeasure m: measures)
        {
            if (m.getUniqueName() == null)
                continue;
    
            if (m.getUniqueName().equals(measureUniqueName))
                return m;
        }
    
        return null;
    }
    
    /**
     * First field whose name equals queryName, or null when none matches.
     */
    public static SummarizationValueField getValueField(ArrayList<SummarizationValueField> valueFields, String queryName)
    {
        for (SummarizationValueField v: valueFields)
        {
            if (v.getFieldName().equals(queryName))
                return v;
        }
    
        return null;
    }
    
    public static SummarizationDimensionField getDimensionField(ArrayList<SummarizationDimensionField> dimensionFields, String queryName)
    {
        for (SummarizationDimensionField v: dimensionFields)
        {
            if (v.getFieldName().equals(queryName))
                return v;
        }
    
        return null;
    }
    
    public static FilterValue createFilterValue(String name, Object value)
    {
        FilterValue fv = new FilterValue();
        fv.setName(name);
        fv.setValue(value);

        return fv;
    }
    
    public static FilterValue createHierarchicalFilterValue(String name, Object value, String levelName)
    {
        HierarchicalFilterValue fv = new HierarchicalFilterValue();
        fv.setName(name);
        fv.setValue(value);
        fv.setLevelName(levelName);
    
        return fv;
    }
    
    public static WidgetContext createWidgetContext(DashboardModel model)
    {
        WidgetContext context = new WidgetContext();
        applyDashboard(context, model, null);

        return context;
    }
    
    public static ResourceContext createResourceContext(DashboardModel model)
    {
        ResourceContext context = new ResourceContext();
        applyDashboard(context, model, null);

        return context;
    }
    
    public static GlobalFilterContext createGlobalFilterContext(DashboardModel model)
    {
        GlobalFilterContext context = new GlobalFilterContext();
        applyDashboard(context, model, null);
        context.setGlobalFilters(model.getGlobalFilters());

        return context;
    }
    
    /**
     * A null filter list falls back to the model's global filters, both for apply and for the
     * stored filters, so the two always match.
     */
    public static GlobalFilterContext createGlobalFilterContext(DashboardModel model, ArrayList<GlobalFilter> filters)
    {
        GlobalFilterContext context = new GlobalFilterContext();
        applyDashboard(context, model, filters);
        context.setGlobalFilters(filters == null ? model.getGlobalFilters() : filters);

        return context;
    }

    /**
     * Builds a date-typed hierarchy that carries a rule-based date filter of the given rule type.
     */
    public static XmlaDimensionElement createXmlaDateFilter(String dimensionHierarchyUniqueName, String caption, DashboardDateRuleType ruleType)
    {
        XmlaHierarchy dim = new XmlaHierarchy();
        dim.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
        dim.setUniqueName(dimensionHierarchyUniqueName);
        dim.setCaption(caption);
    
        XmlaDateFilter dateFilter = new XmlaDateFilter();
        dateFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
        dateFilter.setRuleType(ruleType);
    
        XmlaFilter filter = new XmlaFilter();
        filter.setFilter(dateFilter);
    
        dim.setXmlaFilter(filter);
    
        return dim;
    }
    
    /**
     * A null filter list means the dashboard's own global filters are used.
     */
    private static void applyDashboard(DashboardContext context, DashboardModel model, ArrayList<GlobalFilter> filters)
    {
        context.setDataSources(model.getDataSources());
        context.apply(filters == null ? model.getGlobalFilters() : filters, model.getGlobalVariables());
    }
    
    public static boolean isEmptyFieldsArray(ArrayList<Field> fields)
    {
        return (fields == null || fields.size() == 0);
    }
    
    public static ArrayList<SummarizationValueField> getVisibleValues(ArrayList<SummarizationValueField> values)
    {
        ArrayList<SummarizationValueField> visibleVals = new ArrayList<SummarizationValueField>();
    
        for (SummarizationValueField v: values)
        {
            if (v.getIsHidden())
                continue;
    
            visibleVals.add(v);
        }
    
        return visibleVals;
    }
    
    public static boolean hasHiddenValueFields(ArrayList<SummarizationValueField> values)
    {
        ArrayList<SummarizationValueField> visibleVals = new ArrayList<SummarizationValueField>();
    
        for (SummarizationValueField v: values)
        {
            if (v.getIsHidden())
                return true;
        }
    
        return false;
    }
    
    public static boolean isSummarizedWithAdHocHierarchy(SummarizationSpec spec)
    {
        // An ad hoc hierarchy needs more than one ad hoc field on a summarized spec.
        return isSummarized(spec) && getAdhocFieldCount(spec) > 1;
    }
    
    public static boolean isSummarizedWithDateAdHocHierarchy(SummarizationSpec spec)
    {
        // Counts as a date hierarchy only when the first row field is a date field.
        return isSummarized(spec) && spec.getRows().size() > 0 && spec.getRows().get(0) instanceof SummarizationDateField;
    }
    
    public static boolean hasCalculatedFields(ArrayList<Field> fields)
    {
        if (fields == null)
            return false;
    
        for(Field f: fields)
        {
            if (isCalculatedWithExpression(f))
                return true;
        }
    
        return false;
    }
    
    public static boolean hasPostCalculatedFields(SummarizationSpec summSpec)
    {
        for (SummarizationValueField valueField: summSpec.getValues())
        {
            if (valueField.getIsCalculated())
                return true;
        }
    
        return false;
    }
    
    public static ArrayList<SummarizationValueField> getNonCalculatedValueFields(SummarizationSpec spec)
    {
        ArrayList<SummarizationValueField> nonCalculatedFields = new ArrayList<SummarizationValueField>();
    
        for (SummarizationValueField valueField: spec.getValues())
        {
            if (valueField.getIsCalculated())
                continue;
    
            nonCalculatedFields.add(valueField);
        }
    
        return nonCalculatedFields;
    }
    
    public static boolean hasPostCalculatedMeasures(XmlaDataSpec dataSpec)
    {
        for (XmlaMeasure measure: dataSpec.getMeasures())
        {
            if (measure.getIsCalculated())
                return true;
        }
    
        return false;
    }

    /**
     * Null input is returned as null, not as an empty list.
     */
    public static ArrayList<Field> getCalculatedFields(ArrayList<Field> fields)
    {
        if (fields == null)
            return fields;
    
        ArrayList<Field> calcFields = new ArrayList<Field>();
    
        for(Field f: fields)
        {
            if (isCalculatedWithExpression(f))
                calcFields.add(f);
        }
    
        return calcFields;
    }
    
    /**
     * Both the flag and a non-null expression are required. A field marked calculated with no
     * expression counts as plain.
     */
    public static boolean isCalculatedWithExpression(Field f)
    {
        return f.getIsCalculated() == true && f.getExpression() != null;
    }

    public static ArrayList<Field> getNonCalculatedFields(ArrayList<Field> fields)
    {
        if (fields == null)
            return null;
    
        ArrayList<Field> nonCalcFields = new ArrayList<Field>();
    
        for(Field f: fields)
        {
            // Only fields that are calculated and also have an expression are excluded. A
            // calculated field with a null expression stays in the list, which matches
            // isCalculatedWithExpression.
            if (f.getIsCalculated() && f.getExpression() != null)
                continue;
    
            nonCalcFields.add(f);
        }
    
        return nonCalcFields;
    }
    
    public static ArrayList<XmlaMeasure> getNonCalculatedMeasures(ArrayList<XmlaMeasure> measures)
    {
        if (measures == null)
            return measures;
    
        ArrayList<XmlaMeasure> nonCalcMeasures = new ArrayList<XmlaMeasure>();
    
        for (XmlaMeasure measure: measures)
        {
            // As with fields, a calculated measure without an expression is kept.
            if (measure.getIsCalculated() && measure.getExpression() != null)
                continue;
    
            nonCalcMeasures.add(measure);
        }
    
        return nonCalcMeasures;
    }
    
    /**
     * Null input is returned as null. Otherwise a new list of the measures that are not hidden, in
     * their original order.
     */
    public static ArrayList<XmlaMeasure> getVisibleMeasures(ArrayList<XmlaMeasure> measures)
    {
        if (measures == null)
            return measures;
    
        ArrayList<XmlaMeasure> visibleMeasures = new ArrayList<XmlaMeasure>();
    
        for (XmlaMeasure measure : measures)
        {
            if (!measure.getIsHidden())
                visibleMeasures.add(measure);
        }
    
        return visibleMeasures;
    }
    
    public static ArrayList<Field> getFieldsFromSchema(ArrayList<TableSchemaColumn> columnDefinitions)
    {
        ArrayList<Field> result = new ArrayList<Field>();
     
        for (TableSchemaColumn cdf: columnDefinitions)
        {
            Field f = new Field();
            f.setFieldName(cdf.getName());
            f.setFieldLabel(cdf.getLabel());
            f.setFieldType(cdf.getType());
    
            // Properties are copied into the new field's own property set, only when the column
            // has any.
            if (cdf.getProperties() != null)
                f.getProperties().copyValues(cdf.getProperties().getValuesDictionary());
            
            result.add(f);
        }
    
        return result;
    }
    
    public static String fieldNameWithoutTableAlias(Field field)
    {
        String fieldName = field.getFieldName();
    
        if (isBlendedField(field))
        {
            String tableAlias = field.getTableAlias();
    
            // Drops the alias and one separator character after it. For alias "t1" and field name
            // "t1_Price" (length 8), the start is 3 and the length is 8 - 2 - 1 = 5, which gives
            // "Price".
            return NativeStringUtility.substring(fieldName, tableAlias.length() + 1, fieldName.length() - tableAlias.length() - 1);
        }
    
        return fieldName;
    }
    
    /**
     * Collects the plain fields a tabular widget needs: columns and quick filters, then join left
     * fields, then field bindings. A widget without a tabular data spec or a visualization spec
     * gets an empty list.
     */
    public static ArrayList<Field> getReferencedFields(Widget widget)
    {
        VisualizationDataSpec spec = widget.getVisualizationDataSpec();
        DataSpec dataSpec = widget.getDataSpec();
    
        if (dataSpec == null || dataSpec.getIsTabular() == false || spec == null)
            return new ArrayList<Field>();
    
        TabularDataSpec tabularSpec = (TabularDataSpec) dataSpec;
        ArrayList<Field> allFields = tabularSpec.getFields();
        ArrayList<Field> referencedFields = new ArrayList<Field>();
    
        // This set is shared by the three collectors below, so a field used by the visualization,
        // a join and a binding is added to referencedFields only once, in first-seen order.
        HashSet<String> inputFields = new HashSet<String>();
    
        addReferencedFieldsInViz(tabularSpec, spec, referencedFields, inputFields);
        addReferencedFieldsInBlending(tabularSpec, referencedFields, inputFields);
        addReferencedFieldsInBindings(tabularSpec, referencedFields, inputFields);
    
        HashSet<String> requiredCalculatedFields = new HashSet<String>();
        ArrayList<Field> result = new ArrayList<Field>();
    
        // Calculated fields are replaced by the non-calculated fields their expressions read, so
        // the result holds only plain source fields. Blended fields are skipped here.
        // requiredCalculatedFields dedupes result names and is shared with
        // addInputFieldsForCalculated, so a field reached both directly and through an expression
        // is listed once.
        for (Field f: referencedFields)
        {
            if (isBlendedField(f))
                continue;
    
            if (f.getIsCalculated())
                addInputFieldsForCalculated(allFields, f.getExpression(), result, requiredCalculatedFields);
            else if (!requiredCalculatedFields.contains(f.getFieldName()))
            {
                result.add(f);
                requiredCalculatedFields.add(f.getFieldName());
            }
        }
    
        return result;
    }
    
    private static void addReferencedFieldsInViz(TabularDataSpec tabularSpec, VisualizationDataSpec spec, ArrayList<Field> referencedFields, HashSet<String> inputFields)
    {
        ArrayList<Field> allFields = tabularSpec.getFields();
        ArrayList<BaseColumnSpec> columns = spec.getAllColumns();
        BaseColumnSpec column;
        Field correspondingTabularField;
    
        for (int  k = 0, length1 = columns.size(); k < length1; k++)
        {
            column = columns.get(k);
            correspondingTabularField = getTabularField(allFields, column);
    
            if (correspondingTabularField != null)
                addReferencedField(allFields, correspondingTabularField.getFieldName(), referencedFields, inputFields);
    
            // A sort-by field adds the column's own matching tabular field, not the sort field by
            // name.
            if (column instanceof TabularColumnSpec && ((TabularColumnSpec)column).getSortByField() != null)
                addReferencedField(allFields, correspondingTabularField.getFieldName(), referencedFields, inputFields);
        }
    
        // Quick filter fields are looked up by name, and names with no matching field are ignored
        // by addReferencedField.
        if (tabularSpec.getQuickFilters() != null)
        {
            for(QuickFilter filter: tabularSpec.getQuickFilters())
            {
                addReferencedField(allFields, filter.getFieldName(), referencedFields, inputFields);
            }
        }
    }
    
    private static Field getTabularField(ArrayList<Field> allFields, BaseColumnSpec column)
    {
        String fieldName = null;
        if (column instanceof TabularColumnSpec)
            fieldName = ((TabularColumnSpec)column).getFieldName();
        else if  (column instanceof DimensionColumnSpec)
        {
            SummarizationDimensionField dimensionField = ((DimensionColumnSpec)column).getSummarizationField();
            if (dimensionField != null)
                fieldName = dimensionField.getFieldName();
        }
        else if (column instanceof MeasureColumnSpec)
        {
            SummarizationValueField valueField = ((MeasureColumnSpec)column).getSummarizationField();
            if (valueField != null)
                fieldName = valueField.getFieldName();
        }
    
        if (fieldName != null)
            return getField(allFields, fieldName);

        return null;
    }
    
    private static void addReferencedField(ArrayList<Field> allFields, String fieldName, ArrayList<Field> referencedFields, HashSet<String> inputFields)
    {
        Field referencedField = getField(allFields, fieldName);
    
        // Unknown names are ignored, and a field already collected under the same name is not
        // added again.
        if (referencedField != null && !inputFields.contains(referencedField.getFieldName()))
        {
            referencedFields.add(referencedField);
            inputFields.add(referencedField.getFieldName());
        }
    }
    
    public static boolean isBlendingEnabled(TabularDataSpec tabularSpec)
    {
        ArrayList<AdditionalTable> additionalTables = tabularSpec.getAdditionalTables();
    
        return additionalTables != null && additionalTables.size() > 0;
    }
    
    private static void addReferencedFieldsInBlending(TabularDataSpec tabularSpec, ArrayList<Field> referencedFields, HashSet<String> inputFields)
    {
        ArrayList<Field> allFields = tabularSpec.getFields();
        ArrayList<AdditionalTable> blending = tabularSpec.getAdditionalTables();
    
        if (blending != null)
        {
            for(AdditionalTable table: blending)
            {
                // Tables without join conditions add nothing. Only the left side of each join is
                // looked up among this spec's fields.
                if (table.getJoinConditions() == null)
                    continue;
    
                for(JoinCondition joinCondition: table.getJoinConditions())
                {
                    addReferencedField(allFields, joinCondition.getLeftFieldName(), referencedFields, inputFields);
                }
            }
        }
    }
    
    private static void addReferencedFieldsInBindings(TabularDataSpec tabularSpec, ArrayList<Field> referencedFields, HashSet<String> inputFields)
    {
        if (tabularSpec.getBindings() == null || tabularSpec.getBindings().getBindings() == null)
            return;
    
        ArrayList<Field> allFields = tabularSpec.getFields();
        ArrayList<Binding> bindings = tabularSpec.getBindings().getBindings();
    
        for(Binding binding: bindings)
        {
            // Only bindings whose source is a field contribute a referenced field.
            if (!(binding.getSource() instanceof FieldBindingSource))
                continue;
    
            FieldBindingSource fieldSource = (FieldBindingSource)binding.getSource();
            addReferencedField(allFields, fieldSource.getFieldName(), referencedFields, inputFields);
        }
    }
    
    /**
     * Gathers the given calculated fields plus every calculated field they depend on, then passes
     * that set to sortCalculatedFields. Sorting errors are discarded, so callers never see them.
     */
    public static ArrayList<Field> sortedCalculationFieldList(ArrayList<Field> initialCalculatedFields,
                                                              ArrayList<Field> fields)
    {
        ArrayList<Field> requiredCalculatedFields = new ArrayList<Field>();
        HashSet<String> requiredFieldNames = new HashSet<String>();
    
        for(Field initialField: initialCalculatedFields)
            addRequiredCalculatedFields(initialField, fields, requiredCalculatedFields, requiredFieldNames);

        // The anonymous block swallows errors, so an unsortable set still returns whatever
        // sortCalculatedFields gives back.
        return CalculatedFieldsTransformation.sortCalculatedFields(requiredCalculatedFields, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                // errors are ignored
            }
        });
    }
    
    /**
     * Records the name before recursing, so a calculated field referenced from several expressions
     * is listed once. A repeated name also stops the walk, so expressions that refer to each other
     * in a loop end. Non-calculated and unknown inputs are not followed.
     */
    private static void addRequiredCalculatedFields(Field currentField, ArrayList<Field> fields,
                                                    ArrayList<Field> requiredCalculatedFields,
                                                    HashSet<String> requiredFieldNames)
    {
        if (requiredFieldNames.contains(currentField.getFieldName()))
            return;
    
        requiredFieldNames.add(currentField.getFieldName());
        requiredCalculatedFields.add(currentField);
    
        ArrayList<String> inputFields = ExpressionParser.getReferencedColumns(currentField.getExpression(), new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                // errors are ignored
            }
        });

        // A null result from the parser is treated as an expression with no inputs. Parse errors
        // are dropped by the block above.
        if (inputFields == null)
            return;

        for(String inputField: inputFields)
        {
            Field input = getField(fields, inputField);
                    
            if (input == null || !input.getIsCalculated())
                continue;
    
            addRequiredCalculatedFields(input, fields, requiredCalculatedFields, requiredFieldNames);
        }
    }
    
    public static ArrayList<Field> getRequiredFieldsForCalculated(ArrayList<Field> calculatedFields, ArrayList<Field> allFields)
    {
        ArrayList<Field> nonCalculatedFields = new ArrayList<Field>();
        HashSet<String> inputFields = new HashSet<String>();
    
        for (Field sf: calculatedFields)
            addInputFieldsForCalculated(allFields, sf.getExpression(), nonCalculatedFields, inputFields);
    
        return nonCalculatedFields;
    }
    
    /**
     * Walks the expression's inputs recursively through calculated fields and appends each plain
     * field once, keyed by name. Names that match no field are skipped.
     */
    private static void addInputFieldsForCalculated(ArrayList<Field> fields, String expression, ArrayList<Field> nonCalculatedFields, HashSet<String> inputFields)
    {
        ArrayList<String> inputFieldNames = ExpressionParser.getReferencedColumns(expression, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                // errors are ignored
            }
        });

        if (inputFieldNames == null)
            return;
    
        for(String inputField: inputFieldNames)
        {
            Field input = getField(fields, inputField);
    
            if (input == null)
                continue;
    
            if (input.getIsCalculated())
                addInputFieldsForCalculated(fields, input.getExpression(), nonCalculatedFields, inputFields);
            else if (!inputFields.contains(input.getFieldName()))
            {
                nonCalculatedFields.add(input);
                inputFields.add(input.getFieldName());
            }
        }
    }

    /**
     * Maps label to name, or name to label when isFieldLabelAsKey is false. Only fields whose
     * display name is non-null and differs from the field name are included. For name "amt" and
     * label "Amount", the label-keyed map holds "Amount" -> "amt". Duplicate keys keep the last
     * field.
     */
    public static HashMap buildFieldLabel2NameMapping(ArrayList fields, boolean isFieldLabelAsKey)
    {
        HashMap fieldWithCaption = new HashMap();

        for (int i = 0; i < fields.size(); i++)
        {
            Field field = (Field)fields.get(i);
            String displayName = getFieldDisplayName(field);

            if (displayName == null || displayName.equals(field.getFieldName()))
                continue;

            String key = isFieldLabelAsKey ? displayName : field.getFieldName();
            String value = isFieldLabelAsKey ? field.getFieldName() : displayName;
            fieldWithCaption.put(key, value);
        }

        return fieldWithCaption;
    }

    public static String getDrillDownPathElement(String value)
    {
        if (value == null)
            return "_null_";
    
        return value;
    }

}
