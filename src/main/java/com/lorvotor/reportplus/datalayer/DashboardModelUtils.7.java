package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.ScriptVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;
import java.util.Calendar;

public class DashboardModelUtils
{
    //Field-related
    public static SummarizationDimensionField createSummarizationField(Field field)
    {
        SummarizationDimensionField dimensionField;
        switch (field.getFieldType())
        {
            case DATE:
            case DATE_TIME:
            {
                //date
                SummarizationDateField sdf = new SummarizationDateField();
                dimensionField = sdf;
                sdf.setFieldName(field.getFieldName());
                // Date and date-time dimensions start aggregated by year. Time-only fields use
                // hour on the branch below.
                sdf.setDateAggregationType(DashboardDateAggregationType.YEAR);
                break;
            }
            case TIME:
            {
                //time
                SummarizationDateField sdf = new SummarizationDateField();
                dimensionField = sdf;
                sdf.setFieldName(field.getFieldName());
                sdf.setDateAggregationType(DashboardDateAggregationType.HOUR);
                break;
            }
            default:
                //regular
                SummarizationRegularField srf = new SummarizationRegularField();
                dimensionField = srf;
                srf.setFieldName(field.getFieldName());
                break;
        }

        if(field.getMetadata() != null)
            dimensionField.setDescription(field.getMetadata().getDescription());

        return dimensionField;
    }

    public static SummarizationValueField createSummarizationValueField(Field field)
    {
        SummarizationValueField valueField = new SummarizationValueField();
        valueField.setFieldName(field.getFieldName());
        // User captions are skipped for the label because the caption is stored separately on the
        // next line.
        valueField.setFieldLabel(getFieldDisplayName(field, false));
        valueField.setUserCaption(field.getUserCaption());
        valueField.setAggregationType(field.getFieldType() == DashboardDataType.NUMBER
                ? DashboardAggregationType.SUM
                : DashboardAggregationType.COUNT_ROWS);

        if (field.getFieldType() == DashboardDataType.NUMBER)
        {
            if(field.getMetadata() != null)
            {
                if(field.getMetadata().getFormatting() instanceof NumberFormattingSpec)
                {
                    //Create a copy that we'll apply to the measure field (non-metadata formatting spec)
                    valueField.setFormatting(new NumberFormattingSpec((NumberFormattingSpec)field.getMetadata().getFormatting()));
                    //Assign the original from metadata to the metadataFormatting
                    valueField.setMetadataFormatting(field.getMetadata().getFormatting());
                }
            }
        }
        else
        {
            // Non-number fields are counted with COUNT_ROWS, so their values are whole numbers and
            // get zero decimal digits. The cast assumes the default NUMBER spec is a
            // NumberFormattingSpec.
            valueField.setFormatting(DashboardModelUtils.getDefaultFormattingSpec(DashboardDataType.NUMBER));
            NumberFormattingSpec nfs = (NumberFormattingSpec)valueField.getFormatting();
            nfs.setDecimalDigits(0);
        }

        if(field.getMetadata() != null)
            valueField.setDescription(field.getMetadata().getDescription());

        return valueField;
    }

    //Utilities - data sources
    private static BaseDataSource getDataSourceFromList(ArrayList<BaseDataSource> dataSources, String id)
    {
        if (dataSources == null)
            return null;

        for (int i = 0, dataSources_size = dataSources.size(); i < dataSources_size; i++)
        {
            BaseDataSource dataSource = dataSources.get(i);
            // Every entry must have a non-null id. A null id argument never matches.
            if (dataSource.getId().equals(id))
                return dataSource;
        }

        return null;
    }

    private static DataSource createLocalDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setId(ProviderKeys.localDataKey);
        dataSource.setProvider(ProviderKeys.localFileProviderKey);
        return dataSource;
    }
    private static DataSource createCsvDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setId(ProviderKeys.cSVDataSourceKey);
        dataSource.setProvider(ProviderKeys.cSVProviderKey);
        return dataSource;
    }

    private static DataSource createGoogleSheetDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setId(ProviderKeys.googleSheetDataSourceKey);
        dataSource.setProvider(ProviderKeys.googleSheetProviderKey);
        return dataSource;
    }

    private static DataSource createExcelDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setId(ProviderKeys.excelDataSourceKey);
        dataSource.setProvider(ProviderKeys.excelProviderKey);
        return dataSource;
    }

    private static DataSource createInMemoryDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setId(ProviderKeys.inMemoryDataSourceKey);
        dataSource.setProvider(ProviderKeys.inMemoryProviderKey);
        return dataSource;
    }

    //Utilities - fields
    public static Field getField(ArrayList<Field> fields, String fieldId)
    {
        Field match = null;
        // A null list is treated as empty and returns null, the same as no match.
        int fieldCount = fields == null ? 0 : fields.size();
        if(fieldCount == 0)
            return null;

        for(int a = 0; a < fieldCount; a++)
        {
            Field f = fields.get(a);
            // Fields with null names are skipped. The first field whose name matches wins. A null
            // fieldId never matches.
            if(f.getFieldName() != null && f.getFieldName().equals(fieldId))
            {
                match = f;
                break;
            }
        }
        return match;
    }

    public static int getFieldIndex(ArrayList<Field> fields, String fieldId)
    {
        // -1 covers a null list, an empty list and no match alike.
        int fieldCount = fields == null ? 0 : fields.size();
        if(fieldCount == 0)
            return -1;

        for(int a = 0; a < fieldCount; a++)
        {
            Field f = fields.get(a);
            if(f.getFieldName() != null && f.getFieldName().equals(fieldId))
                return a;
        }
        return -1;
    }

    public static ArrayList<Field> getFieldsByDataType(ArrayList<Field> fields, DashboardDataType dataType)
    {
        ArrayList<Field> matches = new ArrayList<Field>();
        // The result is always a new list and never null, even for null or empty input.
        if (fields == null || fields.size() == 0)
            return matches;

        for (Field field : fields)
            if (field.getFieldType() == dataType)
                matches.add(field);
        return matches;
    }

    public static ArrayList<Field> getActiveFields(TabularDataSpec tabularDataSpec)
    {
        // Transposed specs work on their own field list, so callers get whichever list is
        // currently displayed.
        return tabularDataSpec.getIsTransposed() ? tabularDataSpec.getTransposedFields() : tabularDataSpec.getFields();
    }

    public static ArrayList<Field> getFieldsExcludingAlias(ArrayList<Field> fields, String tableAlias)
    {
        ArrayList<Field> fieldsExAlias = new ArrayList<Field>();

        for(int i = 0, len = fields.size(); i < len; i++)
        {
            Field field = fields.get(i);

            //Check if field.tableAlias matches tableAlias
            String fieldAlias = field.getTableAlias();
            // Two null aliases count as the same alias, so the field is excluded. If only one side
            // is null, the field is kept.
            if((tableAlias != null || fieldAlias != null) &&//if both are null, next iteration
                    (tableAlias == null || fieldAlias == null || !tableAlias.equals(fieldAlias)))//if only one is null, or the aliases differ, add it
                fieldsExAlias.add(field);
        }

        return fieldsExAlias;
    }


    //Utilities - widgets, tabular data
    public static boolean isScriptingWidget(Widget widget)
    {
        // Scripting widgets are recognized only by the type of their visualization settings.
        return widget.getVisualizationSettings() instanceof ScriptVisualizationSettings;
    }

    //Utilities - drill-down
    public static String getDrillDownPath(Widget widget)
    {
        if(widget == null || widget.getVisualizationDataSpec() == null)
            return "";

        VisualizationDataSpec spec = widget.getVisualizationDataSpec();
        if(!(spec instanceof HierarchyVisualizationDataSpec))
            return "";

        HierarchyVisualizationDataSpec hierarchySpec = (HierarchyVisualizationDataSpec)spec;
        ArrayList<DimensionColumnSpec> rows = hierarchySpec.getRows();
        if(rows == null || rows.size() == 0)
            return "";

        DimensionColumnSpec tileSpec = rows.get(0);
        // Only the first row's spec matters. An XMLA element takes precedence over a summarization
        // field.
        if(tileSpec.getXmlaElement() != null)
            return getDrillDownPathXmla(tileSpec.getXmlaElement());
        else if(tileSpec.getSummarizationField() != null)
            return getDrillDownPathTabular(tileSpec.getSummarizationField());

        return "";
    }

    public static int getCurrentDrillDownLevel(Widget widget)
    {
        if(widget == null || widget.getVisualizationDataSpec() == null)
            return 0;

        VisualizationDataSpec spec = widget.getVisualizationDataSpec();
        if(!(spec instanceof HierarchyVisualizationDataSpec))
            return 0;

        HierarchyVisualizationDataSpec hierarchySpec = (HierarchyVisualizationDataSpec)spec;
        if(hierarchySpec.getRows() == null || hierarchySpec.getRows().size() <= 0)
            return 0;

        DimensionColumnSpec tileSpec = (DimensionColumnSpec)hierarchySpec.getRows().get(0);
        if(tileSpec.getXmlaElement() != null)
            return tileSpec.getXmlaElement().getDrillDownMembers() == null? 0 :  tileSpec.getXmlaElement().getDrillDownMembers().size();
        else if(tileSpec.getSummarizationField() != null && tileSpec.getSummarizationField().getDrillDownElements() != null)
            return tileSpec.getSummarizationField().getDrillDownElements().size();

        return 0;
    }

    //Date formatting/escaping
    public static String applySpecialDateFormatting(Calendar date, String pattern)
    {
        return NativeDateUtility.getStringForDate(date, processSpecialDateFormatting(pattern, date), true);
    }

    public static String processSpecialDateFormatting(String pattern, Calendar d)
    {
        // The localized text is wrapped in single quotes so the date formatter outputs it
        // literally instead of reading its letters as pattern codes.
        if(pattern.contains("QQ"))
        {
            //e: 'Q2'
            pattern = pattern.replace("QQ", "'" + NativeDataLayerLocalizeUtil.localize("QuarterShortText", NativeDataLayerUtility.intToString(getQuarterNumber(d))) + "'");
        }

        if(pattern.contains("WW"))
        {
            //e: 'H2'
            pattern = pattern.replace("WW", "'" + NativeDataLayerLocalizeUtil.localize("SemesterShortText", NativeDataLayerUtility.intToString(getSemesterNumber(d))) + "'");
        }

        return pattern;
    }

    //Display Captions
    public static String getFieldLabelFromMetadata(Field field)
    {
        FieldMetadata metadata = field.getMetadata();
        if(metadata != null && !CPStringUtility.isBlank(metadata.getLabel()))
            return metadata.getLabel();

        return null;
    }

    public static String getFieldDisplayName(Field field)
    {
        return getFieldDisplayName(field, true);
    }

    public static String getFieldDisplayName(Field field, boolean checkCaption)
    {
        // The lookup order is user caption, then metadata label, then field label, then field
        // name. A blank string counts as missing at every step.
        if(checkCaption && !CPStringUtility.isBlank(field.getUserCaption()))
            return field.getUserCaption();

        String label = getFieldLabelFromMetadata(field);
        if(label != null)
            return label;

        //so, either metadata label empty or null
        if(!CPStringUtility.isBlank(field.getFieldLabel()))
            return field.getFieldLabel();
        return field.getFieldName();
    }

    public static String getSummarizationValueFieldDisplayCaption(SummarizationValueField valueField)
    {
        if(!CPStringUtility.isBlank(valueField.getUserCaption()))
            return valueField.getUserCaption();

        // Unlike fields, value fields have no metadata step. The lookup falls back from caption to
        // label to name.
        return CPStringUtility.isBlank(valueField.getFieldLabel()) ? valueField.getFieldName() : valueField.getFieldLabel();
    }

    //Screen Data/Metadata
    public static void mergeFormattingSpecs(FormattingSpec currentFormatting, FormattingSpec newFormatting)
    {
        // A spec that overrides the default settings is never changed. Specs of different kinds,
        // such as number and date, are also left as they are.
        if(currentFormatting.getOverrideDefaultSettings())
            return;

        if(currentFormatting instanceof NumberFormattingSpec && newFormatting instanceof  NumberFormattingSpec)
        {
            NumberFormattingSpec cTileSettings = (NumberFormattingSpec)currentFormatting;
            NumberFormattingSpec nTileSettings = (NumberFormattingSpec)newFormatting;
            // All four number settings are overwritten together from the new spec, so none of the
            // current values survive.
            cTileSettings.setFormatType(nTileSettings.getFormatType());
            cTileSettings.setDecimalDigits(nTileSettings.getDecimalDigits());
            cTileSettings.setCurrencySymbol(nTileSettings.getCurrencySymbol());
            cTileSettings.setShowGroupingSeparator(nTileSettings.getShowGroupingSeparator());
        }
        else if(currentFormatting instanceof DateFormattingSpec && newFormatting instanceof DateFormattingSpec)
        {
            String format = ((DateFormattingSpec)newFormatting).getDateFormat();
            // A null incoming date format keeps the current one.
            if(format != null)
                ((DateFormattingSpec)currentFormatting).setDateFormat(format);
        }
    }

    public static void updateFieldLabelsAndFormatting(TabularDataSpec tabularDataSpec, VisualizationDataSpec tableDataSpec)
    {
        //No visualization data spec, nothing to update
        if(tableDataSpec == null)
            return;

        ArrayList<Field> fields = DashboardModelUtils.getActiveFields(tabularDataSpec);

        //Enumerate all fields, and update the label and the number formatting (applies to measures; dates are ignored)
        ArrayList<MeasureColumnSpec> msFields = tableDataSpec.getAllMeasureColumns();
        for(int a = 0, len = msFields.size(); a < len; a++)
        {
            SummarizationValueField field = msFields.get(a).getSummarizationField();
            if(field == null)
                continue;

            String fieldName = field.getFieldName();
            // A field with a null name cannot be looked up and is skipped.
            Field match = fieldName == null? null : DashboardModelUtils.getField(fields, fieldName);

            if(match == null)
                continue;

            //Update field label
            field.setFieldLabel(DashboardModelUtils.getFieldDisplayName(match));

            //Update number formatting
            field.setMetadataFormatting(match.getMetadata() == null? null : match.getMetadata().getFormatting());
            //Merge the metadata formatting into the field formatting unless the field formatting overrides defaults
            if(field.getFormatting() != null && !field.getFormatting().getOverrideDefaultSettings() && field.getMetadataFormatting() != null)
                DashboardModelUtils.mergeFormattingSpecs(field.getFormatting(),  field.getMetadataFormatting());
            //else, do nothing to be conservative
        }
    }

    public static boolean isDateBasedDataType(DashboardDataType fieldType)
    {
        // TIME counts as date-based even though createSummarizationField aggregates it by hour.
        return fieldType == DashboardDataType.DATE || fieldType == DashboardDataType.DATE_TIME || fieldType == DashboardDataType.TIME;
    }

    //Screen Logic - tab/widget and various shared
    public static ArrayList<Binding> replaceBindings(ArrayList<Binding> bindings, GlobalFilter filter, Binding newBinding, Binding dragInitBinding)
    {
        // A new list is built and the input list is left unchanged. Replacement bindings are
        // appended after the kept ones, with newBinding before dragInitBinding.
        ArrayList<Binding> newBindingSet = getBindingsExcludingFilter(bindings, filter);

        //Replace the existing bindings for the filter with the given ones
        if(newBinding != null)
            newBindingSet.add(newBinding);
        if(dragInitBinding != null)
            newBindingSet.add(dragInitBinding);

        return newBindingSet;
    }

    public static ArrayList<Binding> getBindingsExcludingFilter(ArrayList<Binding> bindings, GlobalFilter filter)
    {
        ArrayList<Binding> cleraedBindings = new ArrayList<Binding>();

        //Enumerate existing and clear bindings for this filter
        for(int a = 0, len = bindings.size(); a < len; a++)
        {
            Binding binding = bindings.get(a);

            //Find appropriate bindings for the filter
            if(binding.getTarget() instanceof DataBasedGlobalFilterBindingTarget)//check for non-date global filter
            {
                DataBasedGlobalFilterBindingTarget dbGfBTarget = (DataBasedGlobalFilterBindingTarget)binding.getTarget();
                String targetId = dbGfBTarget.getGlobalFilterId();
                //Remove the existing binding from the temp array
                if (targetId != null && targetId.equals(filter.getId()))
                    continue;
            }
            else if(binding.getTarget() instanceof DateGlobalFilterBindingTarget && filter instanceof DateGlobalFilter) //date
            {
                //Remove the existing binding from the temp array
                continue;
            }
            cleraedBindings.add(binding);
        }

        return cleraedBindings;
    }

    public static void applyNewTabularFields(TabularDataSpec tabularDataSpec, ArrayList<Field> fields)
    {
        //Merge together any hidden fields or fields used in a formula
        ArrayList<Field> mergedFields = new ArrayList<Field>();

        // A null current list only means no matches, since getField treats null as empty.
        ArrayList<Field> currentFields = tabularDataSpec.getFields();

        int fLen = fields.size();
        ArrayList<String> allNames = new ArrayList<String>();

        //Construct the returned set; try to preserve any non-data-related settings (such as hidden)
        for(int i = 0; i < fLen; i++)
        {
            //field from the set being added; used in case of a new field or a changed field type
            Field field = fields.get(i);
            //field instance with the same name, if any; retain mostly non-data-related settings
            Field matchField = getField(currentFields, field.getFieldName());
            //The field we'll actually add to the return set
            Field targetField = null;

            // A match needs both the same name and the same type. Only then is the existing
            // instance kept, so its own settings such as hidden state and formatting carry over. A
            // type change swaps in the incoming instance.
            if (matchField != null && matchField.getFieldType() == field.getFieldType())//same name and type, keep the existing field
                targetField = matchField;
            else//no match with the same type, so we use the Field instance we got
                targetField = field;

            // This is true only when the existing instance was kept above. A new field, or one
            // whose type changed, always takes the else branch.
            if(targetField == matchField)
            {
                //Transfer data-related properties
                targetField.setProperties(field.getProperties());
                targetField.setMetadata(field.getMetadata());

                //There is formatting for this field; update it from adding field with the metadata formatting
                if (targetField.getFormatting() != null && field.getMetadata() != null && field.getMetadata().getFormatting() != null)
                    mergeFormattingSpecs(targetField.getFormatting(),  field.getMetadata().getFormatting());
            }
            else
            {
                //Hidden for a new field, otherwise keep the hidden state of the field with the same name
                targetField.setIsHidden(matchField == null || matchField.getIsHidden());
            }

            mergedFields.add(targetField);
            allNames.add(targetField.getFieldName());
        }

        //enumerate all fields in the spec's original set; keep calculated and blended fields not yet in the return set
        currentFields = tabularDataSpec.getFields();
        for(int a = 0, len = currentFields.size(); a < len; a++)
        {
            Field field = currentFields.get(a);
            //we won't add what we have already added above
            if(!allNames.contains(field.getFieldName()) && (field.getIsCalculated() || DashboardModelUtils.isBlendedField(field)))
                mergedFields.add(field);
        }

        //set the fields
        tabularDataSpec.setFields(mergedFields);
    }

    //Screen Logic - Scripting-related
    private static boolean isPostTransformationAvailable(Widget widget, IDataTable dataTable)
    {
        // A table with no rows, or a visualization spec that reports itself empty, disables every
        // post-transformation feature below.
        return widget != null && dataTable != null && dataTable.getRowCount() != 0 && widget.getVisualizationDataSpec() != null && !widget.getVisualizationDataSpec().getIsEmpty();
    }

    private static int getNumberOfOutputDimensionColumns(HierarchyVisualizationDataSpec hierarchySpec)
    {
        int rowCount = hierarchySpec.getRows().size();
        // The depth is capped at the row count, so 2 rows with adHocFields 5 give a depth of 2 and
        // a single output column. A null value means no hierarchy.
        int hierarchyDepth = NativeDataLayerUtility.isNullInt(hierarchySpec.getAdHocFields()) ? 0 : Math.min(rowCount, NativeDataLayerUtility.unwrapInt(hierarchySpec.getAdHocFields()));
        // Ad hoc hierarchy levels collapse into one output column. For example, 4 rows with
        // adHocFields 3 give 4 - 3 + 1 = 2 columns. A depth of 0 or 1 leaves the row count
        // unchanged.
        return hierarchyDepth > 1 ? rowCount - hierarchyDepth + 1 : rowCount;
    }

    public static boolean isForecastingAvailable(Widget widget, IDataTable dataTable)
    {
        if(!isPostTransformationAvailable(widget, dataTable))
            return false;

        if(!(widget.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec))
            return false;

        HierarchyVisualizationDataSpec tableSpec = (HierarchyVisualizationDataSpec)widget.getVisualizationDataSpec();

        //For the checks below to be valid, we must have rows
        if(tableSpec.getRows() == null)
            return false;

        //We can only have 1 dimension column (considering ad hoc)
        int dimensionColumnCount = getNumberOfOutputDimensionColumns(tableSpec);
        // A count of exactly 1 also means the row list is non-empty: with no rows the depth
        // becomes min(0, ...) = 0 and the count is 0. The get(0) below relies on this.
        if(dimensionColumnCount != 1)
            return false;

        //row type should be neither number nor string, and the row must not be sorted descending or by another field
        DimensionColumnSpec row = tableSpec.getRows().get(0);

        DashboardDataType rowType = row.getType();
        // Only non-number, non-STRING1 rows qualify. The row must not be sorted descending and
        // must not be sorted by another field.
        if((rowType != DashboardDataType.NUMBER && rowType != DashboardDataType.STRING1) && (row.getSorting() != DashboardSortingType.DESC && row.getSortByField() == null))
        {
            //Check there is at least 1 measure
            ArrayList<MeasureColumnSpec> measures = tableSpec.getAllMeasureColumns();
            if(measures == null || measures.size() == 0)
                return false;

            return true;
        }

        return false;
    }

    public static boolean isForecastingSupportedByData(IDataTable dataTable)
    {
        if(dataTable == null)
            return false;

        int rowCount = dataTable.getRowCount();

        //Remove totals row from count
        if(dataTable.hasTotalsRow())
            rowCount--;

        // Eight data rows are the minimum, not counting totals. For example, 8 rows including a
        // totals row count as 7 and are rejected.
        if(rowCount < 8)
            return false;
        return true;
    }

    public static boolean isLinearRegressionAvailable(Widget widget, IDataTable dataTable)
    {
        //post-transformation check, transformation-specific check
        if(!isPostTransformationAvailable(widget, dataTable))
            return false;

        if(!(widget.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec))
            return false;

        HierarchyVisualizationDataSpec tableSpec = (HierarchyVisualizationDataSpec)widget.getVisualizationDataSpec();

        //One dimension column
        int dimensionColumnCount = getDimensionColumnCount(tableSpec);
        if(dimensionColumnCount != 1)
            return false;

        //Check there is at least 1 measure
        ArrayList<MeasureColumnSpec> measures = tableSpec.getAllMeasureColumns();
        if(measures == null || measures.size() == 0)
            return false;

        return true;
    }

    private static int getDimensionColumnCount(HierarchyVisualizationDataSpec tableSpec)
    {
        // An empty row list yields 0, which every caller rejects.
        if(tableSpec == null || tableSpec.getRows().size() == 0)
            return 0;

        //Hierarchy columns are counted as one
        int hierarchyDepth = NativeDataLayerUtility.isNullInt(tableSpec.getAdHocFields()) ? 1 : Math.max(1, NativeDataLayerUtility.unwrapInt(tableSpec.getAdHocFields()));
        hierarchyDepth = Math.min(tableSpec.getRows().size(), hierarchyDepth);
        return tableSpec.getRows().size() - hierarchyDepth + 1;
    }

    public static boolean isOutliersAvailable(Widget widget, IDataTable dataTable)
    {
        //post-transformation check, transformation-specific check
        if(!isPostTransformationAvailable(widget, dataTable))
            return false;

        if(!(widget.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec))
            return false;

        HierarchyVisualizationDataSpec tableSpec = (HierarchyVisualizationDataSpec)widget.getVisualizationDataSpec();

        //One dimension column
        int dimensionColumnCount = getDimensionColumnCount(tableSpec);
        if(dimensionColumnCount != 1)
            return false;

        //Check there is at least 1 measure
        ArrayList<MeasureColumnSpec> measures = tableSpec.getAllMeasureColumns();
        if(measures == null || measures.size() == 0)
            return false;

        return true;
    }

    //Pretransformation logic - UI-related
    public static boolean isPreTransformationEnabled(Widget widget)
    {
        DataSpec dataSpec = widget.getDataSpec();
        if(!(dataSpec instanceof TabularDataSpec))
            return false;

        TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
        // Pre-transformation is enabled only when at least one additional service table is
        // present.
        return tabularDataSpec.getServiceAdditionalTables() != null && tabularDataSpec.getServiceAdditionalTables().size() > 0;
    }
}
