/*
 * Holds the shared logic behind the visualization data specs, which sort dashboard columns into
 * named sections such as values, category or rows. fromJson picks a concrete subclass from a
 * "_type" string. createVisualizationDataSpec builds an empty spec that fits a widget's current
 * settings and carries over the widget's previous columns. That happens through the subclass's
 * loadFromColumns, or, for grid and plain single-row views, by turning the columns into tabular
 * ones. Subclasses own the storage through addColumn, getAllColumns, insertColumn and
 * removeColumn, and the base methods work only through those. The add*Columns helpers each return
 * what they did not take, so a subclass can chain them section by section over one input list.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class VisualizationDataSpec implements IJSONSerializable {
    /**
     * Section names double as the location string stored on every column, and all section checks
     * here compare with equals, so these values must match the locations subclasses write.
     * columnsSection and gridColumnsSection hold the same text, so either name matches the same
     * columns.
     */
    public static String categorySection = "Category";
    public static String chart1Section = "Chart1";
    public static String chart2Section = "Chart2";
    public static String closeSection = "FinancialClose";
    public static String colorSection = "ScatterBubbleColor";
    public static String columnsSection = "Columns";
    public static String dateSection = "Date";
    public static String filtersSection = "Filters";
    public static String gridColumnsSection = "Columns";
    public static String highSection = "FinancialHigh";
    public static String labelSection = "Label";
    public static String latLongSection = "LatLong";
    public static String latitudeSection = "Latitude";
    public static String locationSection = "Location";
    public static String longitudeSection = "Longitude";
    public static String lowSection = "FinancialLow";
    public static String mapColorCategorySection = "MapColorCategory";
    public static String mapColorSection = "MapColor";
    public static String openSection = "FinancialOpen";
    public static String radiusSection = "Radius";
    public static String rowsSection = "Rows";
    public static String scatterMapColorLocalizationKey = "ScatterMapColor";
    public static String singleValueSection = "Value";
    public static String targetSection = "Target";
    public static String urlSection = "URL";
    public static String valuesSection = "Values";
    public static String xAxisSection = "XAxis";
    public static String yAxisSection = "YAxis";
    protected VisualizationDataSpec() {
    }
    /**
     * The base keeps no instance state beyond these static names, so copying and JSON parsing are
     * left to the subclass constructors.
     */
    protected VisualizationDataSpec(VisualizationDataSpec d) {
    }
    protected VisualizationDataSpec(HashMap jsonObject) {
    }
    // Creates the concrete data spec matching the "_type" entry of the JSON map
    public static VisualizationDataSpec fromJson(HashMap jsonObject)
    {
        // A map with no "_type" entry leaves type null, and the first equals call then throws a
        // NullPointerException.
        String type = (String)jsonObject.get("_type");
        if (type.equals("AssetVisualizationDataSpecType"))
        {
            return new AssetVisualizationDataSpec(jsonObject);
        }
        if (type.equals("BubbleVisualizationDataSpecType"))
        {
            return new BubbleVisualizationDataSpec(jsonObject);
        }
        if (type.equals("CategoryVisualizationDataSpecType"))
        {
            return new CategoryVisualizationDataSpec(jsonObject);
        }
        if (type.equals("ChoroplethMapVisualizationDataSpecType"))
        {
            return new ChoroplethMapVisualizationDataSpec(jsonObject);
        }
        if (type.equals("CompositeChartVisualizationDataSpecType"))
        {
            return new CompositeChartVisualizationDataSpec(jsonObject);
        }
        if (type.equals("FinancialVisualizationDataSpecType"))
        {
            return new FinancialVisualizationDataSpec(jsonObject);
        }
        if (type.equals("GridVisualizationDataSpecType"))
        {
            return new GridVisualizationDataSpec(jsonObject);
        }
        if (type.equals("IndicatorBaseVisualizationDataSpecType"))
        {
            return new IndicatorBaseVisualizationDataSpec(jsonObject);
        }
        if (type.equals("IndicatorTargetVisualizationDataSpecType"))
        {
            return new IndicatorTargetVisualizationDataSpec(jsonObject);
        }
        if (type.equals("IndicatorVisualizationDataSpecType"))
        {
            return new IndicatorVisualizationDataSpec(jsonObject);
        }
        if (type.equals("LinearGaugeVisualizationDataSpecType"))
        {
            return new LinearGaugeVisualizationDataSpec(jsonObject);
        }
        if (type.equals("PivotVisualizationDataSpecType"))
        {
            return new PivotVisualizationDataSpec(jsonObject);
        }
        if (type.equals("ScatterMapVisualizationDataSpecType"))
        {
            return new ScatterMapVisualizationDataSpec(jsonObject);
        }
        if (type.equals("ScatterVisualizationDataSpecType"))
        {
            return new ScatterVisualizationDataSpec(jsonObject);
        }
        if (type.equals("SingleGaugeVisualizationDataSpecType"))
        {
            return new SingleGaugeVisualizationDataSpec(jsonObject);
        }
        if (type.equals("SingleValueCategoryVisualizationDataSpecType"))
        {
            return new SingleValueCategoryVisualizationDataSpec(jsonObject);
        }
        if (type.equals("SingleValueLabelsVisualizationDataSpecType"))
        {
            return new SingleValueLabelsVisualizationDataSpec(jsonObject);
        }
        if (type.equals("SingleValueVisualizationDataSpecType"))
        {
            return new SingleValueVisualizationDataSpec(jsonObject);
        }
        if (type.equals("SparklineVisualizationDataSpecType"))
        {
            return new SparklineVisualizationDataSpec(jsonObject);
        }
        if (type.equals("TimeSeriesVisualizationDataSpecType"))
        {
            return new TimeSeriesVisualizationDataSpec(jsonObject);
        }
        if (type.equals("TreeMapVisualizationDataSpecType"))
        {
            return new TreeMapVisualizationDataSpec(jsonObject);
        }
        // A "_type" that matches none of the listed names yields null rather than an exception, so
        // callers must check the result.
        return null;
    }
    /**
     * Routes a raw field by section. Measure sections wrap it as a MeasureColumnSpec with a
     * summarization value field, and the Date section wraps it as a dimension only when the field
     * is DATE, DATE_TIME or TIME. Every other section takes it as a dimension. For example, a
     * STRING field sent to dateSection is dropped and nothing is added.
     */
    public void addField(String section, Field f)
    {
        if (isMeasureSection(section))
        {
            addColumn(section, new MeasureColumnSpec(section, f, DashboardModelUtils.createSummarizationValueField(f)));
        }
        else if (isDateOnlySection(section))
        {
            if (f.getFieldType() == DashboardDataType.DATE || f.getFieldType() == DashboardDataType.DATE_TIME || f.getFieldType() == DashboardDataType.TIME)
            {
                addColumn(section, new DimensionColumnSpec(section, f, DashboardModelUtils.createSummarizationField(f)));
            }
        }
        else
        {
            addColumn(section, new DimensionColumnSpec(section, f, DashboardModelUtils.createSummarizationField(f)));
        }
    }
    public abstract void addColumn(String section, BaseColumnSpec column);
    public abstract ArrayList getAllColumns();
    /**
     * Makes sure a section that holds measures shows at least one. Nothing changes when the
     * section has no measures or already shows one. Otherwise the first calculated measure is
     * unhidden, or, if there is none, the first measure. Example: three hidden measures where only
     * the second is calculated leaves just the second visible.
     */
    public void ensureVisibleMeasure(String section)
    {
    	ArrayList<MeasureColumnSpec> columns = getMeasuresInSection(section);
        int count = columns.size();
        if (count == 0)
        {
            return;
        }
        if (getVisibleMeasureCount(columns) > 0)
        {
            return;
        }
        // Calculated measures get priority, and the method returns after unhiding one, so at most
        // one measure changes visibility per call.
        for (int j = 0; j < count; j++)
        {
        	MeasureColumnSpec column = columns.get(j);
            if (column.getIsCalculated())
            {
                column.setIsHidden(false);
                return;
            }
        }
        columns.get(0).setIsHidden(false);
    }
    /**
     * Filters getAllMeasureColumns by an exact location match and keeps their order. The returned
     * list is new, but its elements are the spec's own column objects, which is why setIsHidden in
     * ensureVisibleMeasure affects the spec.
     */
    private ArrayList<MeasureColumnSpec> getMeasuresInSection(String section)
    {
        ArrayList<BaseColumnSpec> measures = getAllMeasureColumns();
        int count = measures.size();
        ArrayList<MeasureColumnSpec> inSection = new ArrayList<MeasureColumnSpec>();
        for (int j = 0; j < count; j++)
        {
        	MeasureColumnSpec mcs = (MeasureColumnSpec)measures.get(j);
            if (mcs.getLocation().equals(section))
            {
                inSection.add(mcs);
            }
        }
        return inSection;
    }
    /**
     * Keeps only MeasureColumnSpec instances from getAllColumns, in the same order, in a new list.
     * Adding to or removing from the result leaves the list it was built from unchanged.
     */
    public ArrayList getAllMeasureColumns()
    {
    	ArrayList<BaseColumnSpec> columns = getAllColumns();
    	ArrayList<MeasureColumnSpec> measures = new ArrayList<MeasureColumnSpec>();
        int count = columns.size();
        for (int i = 0; i < count; i++)
        {
        	BaseColumnSpec column = columns.get(i);
            if (column instanceof MeasureColumnSpec) {
                measures.add((MeasureColumnSpec)column);
            }
        }
        return measures;
    }
    /**
     * Exactly thirteen sections take measures: values, single value, target, the four financial
     * ones, both axes, radius, both chart sections and map color. Any other name, including
     * category, rows, label, date, location and map color category, is treated as a dimension
     * section by addField.
     */
    protected boolean isMeasureSection(String section)
    {
    	return 
    			section.equals(valuesSection) || section.equals(singleValueSection)
    			|| section.equals(targetSection) || section.equals(openSection) || section.equals(highSection)	
    			|| section.equals(lowSection) || section.equals(closeSection) || section.equals(xAxisSection)
    			|| section.equals(yAxisSection) || section.equals(radiusSection) || section.equals(chart1Section)
    			|| section.equals(chart2Section) || section.equals(mapColorSection);
    }
    /**
     * Only the Date section restricts columns to date-based types, as checked by addField and
     * isCompatibleTypeForSection.
     */
    protected boolean isDateOnlySection(String section)
    {
        return section.equals(dateSection);
    }
    /**
     * Only the Location section restricts columns to STRING1, and only isCompatibleTypeForSection
     * checks this; addField does not.
     */
    protected boolean isStringOnlySection(String section)
    {
        return section.equals(locationSection);
    }
    public abstract boolean getIsEmpty();
    /**
     * Returns true when no column's location equals the section. A null column list counts as
     * empty. Because the section is the receiver of equals, a column with a null location is
     * simply skipped.
     */
    public boolean isEmptySection(String section)
    {
    	ArrayList<BaseColumnSpec> columns = getAllColumns();
        int length = columns == null ? 0 : columns.size();
        for (int i = 0; i < length; i++)
        {
            if (section.equals(columns.get(i).getLocation()))
            {
                return false;
            }
        }
        return true;
    }
    public abstract ArrayList loadFromColumns(ArrayList columns);
    /**
     * Does nothing in the base class; subclasses that need a default date aggregation can override
     * it.
     */
    public void setDefaultDateAggregation(BaseColumnSpec column, String section)
    {
    }
    /**
     * Does nothing in the base class; subclasses can override it.
     */
    public void setSectionType(String s, String s2)
    {
    }
    /**
     * Removes the first column whose identifier matches and returns the index it held, or -1 if
     * none matched. Returning right after remove keeps the loop from reading past the list, which
     * is now one shorter than count.
     */
    protected int removeFromDimensions(ArrayList<DimensionColumnSpec> columns, String identifier)
    {
    	int count = columns.size();
        for (int i = 0; i < count; i++)
        {
        	DimensionColumnSpec column = columns.get(i);
            if (column.getIdentifier().equals(identifier))
            {
                columns.remove(i);
                return i;
            }
        }
        return -1;
    }
    /**
     * Also requires the date aggregation to match, so the same field added twice with different
     * aggregations, such as by year and by month, can be removed one at a time. Only the first
     * full match is removed.
     */
    protected int removeFromDimensions(ArrayList<DimensionColumnSpec> columns, String identifier, DashboardDateAggregationType dateAggregationType)
    {
    	int count = columns.size();
        for (int i = 0; i < count; i++)
        {
        	DimensionColumnSpec column = columns.get(i);
            if (column.getIdentifier().equals(identifier) && column.getDateAggregation() == dateAggregationType)
            {
                columns.remove(i);
                return i;
            }
        }
        return -1;
    }
    /**
     * Works the same way as removeFromDimensions for measures: the first identifier match is
     * removed and its former index returned, or -1 if none matched.
     */
    protected int removeFromMeasures(ArrayList<MeasureColumnSpec> columns, String identifier)
    {
    	int count = columns.size();
        for (int i = 0; i < count; i++)
        {
        	MeasureColumnSpec column = columns.get(i);
            if (column.getIdentifier().equals(identifier))
            {
                columns.remove(i);
                return i;
            }
        }
        return -1;
    }

    public abstract ArrayList getSections(DataSpec dataSpec, VisualizationSettings settings);
    @Override
    public abstract HashMap toJson();
    public abstract int removeColumn(String section, String identifier);
    public abstract void insertColumn(String section, int insertIndex, BaseColumnSpec column);
    protected ArrayList addSectionColumns(String section, ArrayList inputColumns,
                                                   String inputSection)
    {
        // Passing -1 means no limit, because added starts at 0 and only grows, so it never equals
        // -1.
        return addSectionColumns(section, inputColumns, inputSection, -1);
    }
    /**
     * Moves the input columns whose location equals inputSection into section as dimension specs.
     * A column is taken only while the limit is not reached and only when its type suits the
     * target section. Every column not taken keeps its original order in the returned list, ready
     * for the next add call. Example: maxColumns 1 with two matching STRING columns adds the first
     * and returns the second.
     */
    protected ArrayList addSectionColumns(String section, ArrayList inputColumns,
                                                   String inputSection, int maxColumns)
    {
    	ArrayList remaining = new ArrayList();
        int count = inputColumns.size();
        int added = 0;
        for (int i = 0; i < count; i++)
        {
        	BaseColumnSpec column = (BaseColumnSpec)inputColumns.get(i);
            DimensionColumnSpec dc;
            // Conditions short-circuit in order, so conversion happens only for columns already in
            // inputSection. Measure specs convert to null and stay in the remaining list. If a
            // tabular column converts but then fails the limit or the type check, the new
            // dimension is discarded and the original column is returned.
            if (column.getLocation().equals(inputSection) && (dc = toDimensionSpec(column)) != null && added != maxColumns && isCompatibleTypeForSection(section, dc.getType()))
            {
                addColumn(section, dc);
                added++;
            }
            else
            {
                remaining.add(column);
            }
        }
        return remaining;
    }
    /**
     * Only the Date and Location sections restrict types; every other section accepts any type,
     * including measure sections.
     */
    protected boolean isCompatibleTypeForSection(String section, DashboardDataType type)
    {
        if (isDateOnlySection(section))
        {
            return DashboardModelUtils.isDateBasedDataType(type);
        }
        else if (isStringOnlySection(section))
        {
            return type == DashboardDataType.STRING1;
        }
        return true;
    }
    protected ArrayList addNumericColumns(String section, ArrayList inputColumns)
    {
        // Uses -1 for no limit, for the same reason as addSectionColumns.
        return addNumericColumns(section, inputColumns, -1);
    }
    /**
     * Takes columns regardless of their location and converts tabular columns to measures. Only
     * visible measures count toward maxColumns, so hidden ones are added without using up the
     * limit. Example: maxColumns 1 with hidden A, visible B and visible C adds A and B and returns
     * C.
     */
    protected ArrayList addNumericColumns(String section, ArrayList inputColumns, int maxColumns)
    {
        ArrayList remaining = new ArrayList();
        int count = inputColumns.size();
        int added = 0;
        for (int i = 0; i < count; i++)
        {
        	BaseColumnSpec column = (BaseColumnSpec)inputColumns.get(i);
            MeasureColumnSpec mc;
            // Since && binds tighter than ||, any MeasureColumnSpec qualifies whatever its type,
            // while a TabularColumnSpec qualifies only when its type is NUMBER. Dimension specs
            // always go to the remaining list.
            if ((column instanceof MeasureColumnSpec || column instanceof TabularColumnSpec && column.getType() == DashboardDataType.NUMBER) && (mc = toMeasureSpec(column)) != null && added != maxColumns)
            {
                addColumn(section, mc);
                if (!mc.getIsHidden())
                {
                    added++;
                }
            }
            else
            {
                remaining.add(column);
            }
        }
        return remaining;
    }
    /**
     * Takes only the first DATE or DATE_TIME column that converts to a dimension, whatever its
     * location. TIME columns, measure specs and any later date columns all stay in the remaining
     * list.
     */
    protected ArrayList addDateColumn(String section, ArrayList inputColumns)
    {
        ArrayList remaining = new ArrayList();
        int count = inputColumns.size();
        int added = 0;
        for (int i = 0; i < count; i++)
        {
        	BaseColumnSpec column = (BaseColumnSpec)inputColumns.get(i);
            DimensionColumnSpec dc;
            if ((column.getType() == DashboardDataType.DATE || column.getType() == DashboardDataType.DATE_TIME) && (dc = toDimensionSpec(column)) != null && added == 0)
            {
                addColumn(section, dc);
                added = 1;
            }
            else
            {
                remaining.add(column);
            }
        }
        return remaining;
    }
    /**
     * An existing dimension is returned as the same object, so a later setLocation changes the
     * caller's column. A tabular column becomes a new dimension with the same location and field
     * plus a summarization field. Any other kind, such as a measure, yields null.
     */
    private static DimensionColumnSpec toDimensionSpec(BaseColumnSpec column)
    {
        if (column instanceof DimensionColumnSpec)
        {
            return (DimensionColumnSpec)column;
        }
        if (column instanceof TabularColumnSpec)
        {
            return new DimensionColumnSpec(column.getLocation(), column.getTabularField(),
                                            DashboardModelUtils.createSummarizationField(column.getTabularField()));
        }
        return null;
    }
    /**
     * Returns an existing measure as the same object. A tabular column becomes a new measure that
     * always keeps its conditional formatting but keeps its plain formatting only when that is a
     * NumberFormattingSpec. Any other kind yields null.
     */
    private static MeasureColumnSpec toMeasureSpec(BaseColumnSpec column)
    {
        if (column instanceof MeasureColumnSpec)
        {
            return (MeasureColumnSpec)column;
        }
        if (column instanceof TabularColumnSpec)
        {
        	MeasureColumnSpec summarized = new MeasureColumnSpec(column.getLocation(), column.getTabularField(), DashboardModelUtils.createSummarizationValueField(column.getTabularField()));
            summarized.setConditionalFormatting(column.getConditionalFormatting());
            if (column.getFormatting() instanceof NumberFormattingSpec)
            {
                 summarized.setFormatting(column.getFormatting());
            }
            return summarized;
        }
        return null;
    }
    @SuppressWarnings("fallthrough")
    public static VisualizationDataSpec createVisualizationDataSpec(Widget widget)
    {
    	VisualizationSettings targetSettings = widget.getVisualizationSettings();
        VisualizationDataSpec previousDataSpec = widget.getVisualizationDataSpec();
        VisualizationDataSpec newDataSpec = null;
        // Because && binds tighter than ||, a single-row view joins this branch only when the data
        // spec is XMLA. Settings not handled by getEmptyVisualizationDataSpec, such as pivot, DIY
        // or script settings, end up with a PivotVisualizationDataSpec.
        if (targetSettings instanceof ChartVisualizationSettings || targetSettings instanceof PivotVisualizationSettings || targetSettings instanceof GaugeVisualizationSettings || targetSettings instanceof IndicatorVisualizationSettings || targetSettings instanceof IndicatorTargetVisualizationSettings || targetSettings instanceof SparklineVisualizationSettings || targetSettings instanceof TreeMapVisualizationSettings || targetSettings instanceof AssetVisualizationSettings || targetSettings instanceof DIYVisualizationSettings || targetSettings instanceof ScriptVisualizationSettings || targetSettings instanceof ChoroplethMapVisualizationSettings || targetSettings instanceof ScatterMapVisualizationSettings || (targetSettings instanceof SingleRowVisualizationSettings) && widget.getDataSpec().getIsXmla())
        {
            newDataSpec = getEmptyVisualizationDataSpec(targetSettings);
            // Ad hoc fields and expanded elements are carried over only when both the old and the
            // new spec are hierarchy specs.
            if (newDataSpec instanceof HierarchyVisualizationDataSpec && previousDataSpec instanceof HierarchyVisualizationDataSpec)
            {
                ((HierarchyVisualizationDataSpec)newDataSpec).setAdHocFields(((HierarchyVisualizationDataSpec)previousDataSpec).getAdHocFields());
                ((HierarchyVisualizationDataSpec)newDataSpec).setAdHocExpandedElements(((HierarchyVisualizationDataSpec)previousDataSpec).getAdHocExpandedElements());
            }
            if (previousDataSpec != null)
            {
                // The subclass decides where each old column lands. The list loadFromColumns
                // returns is not used here, so columns it does not place are dropped from the new
                // spec.
                newDataSpec.loadFromColumns(previousDataSpec.getAllColumns());
            }
        }
        else if (targetSettings instanceof GridVisualizationSettings || targetSettings instanceof SingleRowVisualizationSettings)
        {
            newDataSpec = new GridVisualizationDataSpec();
            // The grid starts empty and is filled from the old columns only for tabular data
            // specs. Duplicates by identifier are removed first, so each field appears once.
            if (previousDataSpec != null && widget.getDataSpec().getIsTabular())
            {
            	ArrayList<Field> activeFields = DashboardModelUtils.getActiveFields((TabularDataSpec)widget.getDataSpec());
                addTabularColumns(((GridVisualizationDataSpec)newDataSpec).getColumns(), removeDuplicatedColumns(previousDataSpec.getAllColumns()), activeFields);
            }
        }
        return newDataSpec;
    }
    private static VisualizationDataSpec getEmptyVisualizationDataSpec(VisualizationSettings visualizationSettings)
    {
    	VisualizationDataSpec newDataSpec = null;
    	
        if (visualizationSettings instanceof ChartVisualizationSettings)
        {
        	DashboardChartType ct = ((ChartVisualizationSettings)visualizationSettings).getChartType();
        	// Chart types not listed leave newDataSpec null, and the fallback below then gives
        	// them a pivot spec.
        	switch (ct)
            {
                case TIME_SERIES:
                    newDataSpec = new TimeSeriesVisualizationDataSpec();
                    break;
                case OHLC:
                    // fall through
                case CANDLESTICK:
                    newDataSpec = new FinancialVisualizationDataSpec();
                    break;
                case BUBBLE:
                    newDataSpec = new BubbleVisualizationDataSpec();
                    break;
                case PIE:
                    // fall through
                case DOUGHNUT:
                    // fall through
                case FUNNEL:
                    newDataSpec = new SingleValueLabelsVisualizationDataSpec();
                    break;
                case POLAR_AREA:
                    // fall through
                case POLAR_LINES:
                    // fall through
                case POLAR_SCATTER:
                    // fall through
                case SCATTER:
                    newDataSpec = new ScatterVisualizationDataSpec();
                    break;
                case AREA:
                    // fall through
                case BAR:
                    // fall through
                case COLUMN:
                    // fall through
                case LINE:
                    // fall through
                case RADIAL_COLUMNS:
                    // fall through
                case RADIAL_LINES:
                    // fall through
                case RADIAL_PIE:
                    // fall through
                case SPLINE:
                    // fall through
                case SPLINE_AREA:
                    // fall through
                case STACKED_AREA:
                    // fall through
                case STACKED_BAR:
                    // fall through
                case STACKED_COLUMN:
                    // fall through
                case STEP_AREA:
                    // fall through
                case STEP_LINE:
                    newDataSpec = new CategoryVisualizationDataSpec();
                    break;
            	case COMPOSITE:
                    newDataSpec = new CompositeChartVisualizationDataSpec();
                    break;
            }
        }
        else if (visualizationSettings instanceof GaugeVisualizationSettings)
        {
        	DashboardGaugeViewType vt = ((GaugeVisualizationSettings)visualizationSettings).getViewType();
        	// Gauge view types not listed also fall back to a pivot spec.
        	switch (vt)
            {
                case BULLET_GRAPH:
                    // fall through
                case LINEAR:
                    newDataSpec = new LinearGaugeVisualizationDataSpec();
                    break;
                case CIRCULAR:
                    // fall through
                case SINGLE_VALUE:
                    newDataSpec = new SingleGaugeVisualizationDataSpec();
                    break;
            }
        }
        else if (visualizationSettings instanceof IndicatorTargetVisualizationSettings)
        {
            newDataSpec = new IndicatorTargetVisualizationDataSpec();
        }
        else if (visualizationSettings instanceof IndicatorVisualizationSettings)
        {
            newDataSpec = new IndicatorVisualizationDataSpec();
        }
        else if (visualizationSettings instanceof TreeMapVisualizationSettings)
        {
            newDataSpec = new TreeMapVisualizationDataSpec();
        }
        else if (visualizationSettings instanceof SparklineVisualizationSettings)
        {
        	SparklineVisualizationDataSpec ds = new SparklineVisualizationDataSpec();
            // A new sparkline spec starts as a last-months indicator over 12 periods.
            ds.setIndicatorType(DashboardIndicatorVisualizationType.LAST_MONTHS);
            ds.setNumberOfPeriods(12);
            newDataSpec = ds;
        }
        else if (visualizationSettings instanceof AssetVisualizationSettings)
        	{
            newDataSpec = new AssetVisualizationDataSpec();
        }
        else if (visualizationSettings instanceof ChoroplethMapVisualizationSettings)
        {
        	newDataSpec = new ChoroplethMapVisualizationDataSpec();
        }
        else if (visualizationSettings instanceof ScatterMapVisualizationSettings)
        {
            newDataSpec = new ScatterMapVisualizationDataSpec();
        }
        // This is the default for every settings type not matched above.
        if (newDataSpec == null)
        {
            newDataSpec = new PivotVisualizationDataSpec();
        }
        return newDataSpec;
    }
    /**
     * Turns each old column into a TabularColumnSpec in columnsSection. Calculated measures and
     * columns without a tabular field are skipped. Conditional formatting is always copied. Plain
     * formatting is copied only when it suits the field's type and the column is not a date
     * dimension with a summarization field. Example: a DATE dimension with a summarization field
     * loses its DateFormattingSpec.
     */
    private static void addTabularColumns(ArrayList<TabularColumnSpec> columns,
            ArrayList visualizationColumnSpecList,
            ArrayList<Field> activeFields)
    {
    	TabularColumnSpec columnSpec = null;
        Field field = null;
        FormattingSpec fs = null;

        int count = visualizationColumnSpecList.size();
        for (int i = 0; i < count; i++)
        {
        	BaseColumnSpec column = (BaseColumnSpec)visualizationColumnSpecList.get(i);
            if (column instanceof MeasureColumnSpec && ((MeasureColumnSpec)column).getIsCalculated())
            {
                continue;
            }
            field = column.getTabularField();
            if (field == null)
            {
                continue;
            }
            columnSpec = new TabularColumnSpec(VisualizationDataSpec.columnsSection, field);

            columnSpec.setConditionalFormatting(column.getConditionalFormatting());

            fs = column.getFormatting();
            if (isCompatibleFormatting(field.getFieldType(), fs) && !isAggregatedDateColumn(column))
            {
                columnSpec.setFormatting(fs);
            }
            columns.add(columnSpec);
        }
    }
    /**
     * The type check uses the column's own type, not the field's. The result is true only for a
     * date-based column that is a DimensionColumnSpec with a non-null summarization field.
     */
    private static boolean isAggregatedDateColumn(BaseColumnSpec columnSpec)
    {
        if (!DashboardModelUtils.isDateBasedDataType(columnSpec.getType()))
        {
            return false;
        }
        DimensionColumnSpec dimensionColumnSpec = columnSpec instanceof DimensionColumnSpec && ((DimensionColumnSpec) columnSpec).getSummarizationField() != null ? (DimensionColumnSpec) columnSpec : null;
        return dimensionColumnSpec != null;
    }
    /**
     * Date-like types accept only DateFormattingSpec and NUMBER accepts only NumberFormattingSpec.
     * Every other type, and a null formatting, returns false, so for example a STRING column never
     * keeps its formatting.
     */
    public static boolean isCompatibleFormatting(DashboardDataType type, FormattingSpec formatting)
    {
        switch (type)
        {
            case DATE:
                // fall through
            case DATE_TIME:
                // fall through
            case TIME:
                return formatting instanceof DateFormattingSpec;
            case NUMBER:
                return formatting instanceof NumberFormattingSpec;
        }
        return false;
    }
    /**
     * Each helper below overwrites the location of the specs it is given before appending them, so
     * the caller's objects are relabeled in place.
     */
    protected static void addDimensionColumns(ArrayList columns, ArrayList<DimensionColumnSpec> dimensionColumnSpecList, String location)
    {
        int count = dimensionColumnSpecList.size();
        for (int i = 0; i < count; i++)
        {
            DimensionColumnSpec d = dimensionColumnSpecList.get(i);
            d.setLocation(location);
            columns.add(d);
        }
    }
    /**
     * A null spec is skipped, so a subclass can pass an optional single column without checking it
     * first.
     */
    protected static void addDimensionColumn(ArrayList columns, DimensionColumnSpec dimensionColumnSpec, String location)
    {
        if (dimensionColumnSpec != null)
        {
            dimensionColumnSpec.setLocation(location);
            columns.add(dimensionColumnSpec);
        }
    }
    /**
     * Measures are relabeled and appended in list order. The same objects are added, so later
     * changes to them show in both places.
     */
    protected static void addMeasureColumns(ArrayList columns, ArrayList<MeasureColumnSpec> measureColumnSpecList, String location)
    {
        int count = measureColumnSpecList.size();
        for (int i = 0; i < count; i++)
        {
            MeasureColumnSpec m = measureColumnSpecList.get(i);
            m.setLocation(location);
            columns.add(m);
        }
    }
    protected static void addMeasureColumn(ArrayList columns, MeasureColumnSpec measureColumnSpec, String location)
    {
        if (measureColumnSpec != null)
        {
            measureColumnSpec.setLocation(location);
            columns.add(measureColumnSpec);
        }
    }
    /**
     * Public overload for tabular columns; it differs from the private addTabularColumns in its
     * parameters and in that it keeps the specs rather than building new ones.
     */
    protected static void addTabularColumns(ArrayList columns, ArrayList<TabularColumnSpec> tabularColumnSpecList, String location)
    {
        int count = tabularColumnSpecList.size();
        for (int i = 0; i < count; i++)
        {
            TabularColumnSpec d = tabularColumnSpecList.get(i);
            d.setLocation(location);
            columns.add(d);
        }
    }
    /**
     * A null spec is skipped, like the other single-column helpers.
     */
    protected static void addTabularColumn(ArrayList columns, TabularColumnSpec tabularColumnSpec, String location)
    {
        if (tabularColumnSpec != null)
        {
            tabularColumnSpec.setLocation(location);
            columns.add(tabularColumnSpec);
        }
    }
    /**
     * Counts entries whose isHidden flag is false; an empty list gives 0.
     */
    public static int getVisibleMeasureCount(ArrayList<MeasureColumnSpec> columns)
    {
        int count = columns.size();
        int visibleMeasureCount = 0;
        for (int i = 0; i < count; i++)
        {
            if (!columns.get(i).getIsHidden())
            {
                visibleMeasureCount++;
            }
        }
        return visibleMeasureCount;
    }
    /**
     * Keeps the first column for each identifier and preserves the original order. A null or empty
     * input is returned as is, so a null list stays null. Example: A, B, then a column with A's
     * identifier gives A, B.
     */
    protected static ArrayList removeDuplicatedColumns(ArrayList columns)
    {
    	int count = columns == null ? 0 : columns.size();
        if (count == 0)
        {
            return columns;
        }
        ArrayList newColumns = new ArrayList();
        // The map is used only for its keys, to record which identifiers have been seen; the
        // stored values are never read.
        HashMap<String, String> identifiers = new HashMap<String, String>();
        for (int i = 0; i < count; i++)
        {
        	BaseColumnSpec column = (BaseColumnSpec)columns.get(i);
            String identifier = column.getIdentifier();
            if (!identifiers.containsKey(identifier))
            {
                identifiers.put(identifier, "");
                newColumns.add(column);
                continue;
            }
        }
        return newColumns;
    }
}
