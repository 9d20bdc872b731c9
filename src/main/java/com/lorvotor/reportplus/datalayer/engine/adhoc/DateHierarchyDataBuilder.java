/*
 * Builds one level of a date hierarchy. It treats the first summarization row as its date
 * dimension and the original ad-hoc rows as the ordered aggregation levels below it. Most of the
 * work happens during construction: invalid drill-down elements are dropped, a drill moves the
 * dimension to the next inner level and narrows the field's filter to the drilled item's
 * timeframe, and a child builder does the same for the item it was created to expand. The builder
 * then updates the data spec rows and grand totals and creates one child builder per expanded item
 * at the current level. Problems go into _errors rather than being thrown, and
 * validatePreConditions reports them; axis items pass between these steps as DateHierarchyAxisItem
 * key strings.
 */
package com.lorvotor.reportplus.datalayer.engine.adhoc;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableCell;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.TabularDataService;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class DateHierarchyDataBuilder extends HierarchyDataBuilderBase {

    /**
     * Logs expanded items and drill-down elements that are discarded as invalid.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("DateHierarchyDataBuilder");

    /**
     * Root builder: starts from parent level 0 with no expanded item.
     */
    public DateHierarchyDataBuilder(IDataLayerContext context, TabularDataService service, TabularDataServiceRequest baseRequest) {
        super(context, service, baseRequest);
        initDateBuilder(context, service, baseRequest, 0, null);
    }

    /**
     * Reached through createNewBuilder; the context, service and level come from the parent
     * builder.
     */
    private DateHierarchyDataBuilder(HierarchyDataBuilderBase parentBuilder, TabularDataServiceRequest request, String expandedItem, boolean isDrilling) {
        super(parentBuilder, request, expandedItem, isDrilling);
        initDateBuilder(parentBuilder.getContext(), parentBuilder.getService(), request, parentBuilder.getLevel(), expandedItem);
    }

    /**
     * Filled during initDateBuilder. Adding an error ends initialization early, so the spec rows,
     * grand totals and child builders are not set up, and validatePreConditions then fails with
     * the first message.
     */
    ArrayList<String> _errors;

    /**
     * Order matters here: the original rows are captured before anything reads
     * getOriginalAdHocRows, and invalid drill-down elements are removed before a drill reads the
     * last one. The dimension's level and filter change before the spec rows are rebuilt, and
     * children are created before expanded items are cleared.
     */
    private void initDateBuilder(IDataLayerContext context, TabularDataService service, TabularDataServiceRequest baseRequest, int parentLevel, String expandedItem)
    {
        int adHocFieldCount = DashboardModelUtils.getAdhocFieldCount(getDataSpec().getSummarizationSpec());

        setAdHocFields(adHocFieldCount);
        this.initOriginalRows();

        _errors = new ArrayList<>();

        // The first row is taken as the date dimension of this builder
        setSummarizationDimensionField(getDataSpec().getSummarizationSpec().getRows().get(0));
        // The cast requires the first summarization row to be a date field.
        SummarizationDateField summDateField = (SummarizationDateField)getSummarizationDimensionField();

        setSummarizationField(DashboardModelUtils.getField(DashboardModelUtils.getActiveFields(getDataSpec()), getSummarizationDimensionField().getFieldName()));

        setCurrentAggregationLevel(summDateField.getDateAggregationType());

        int fiscalStartMonth = FilterUtility.getFiscalYearStartMonth(getSummarizationField());


        // Runs before the drilling branch so that the element it picks is one that parsed and
        // passed validation.
        this.clearInvalidDrillDownElements();

        if (this.getIsDrilling())
        {
            // The last drill-down element is the most recent drill, so it decides which timeframe
            // this builder narrows to.
            int drillDownIndex = getSummarizationDimensionField().getDrillDownElements().size();
            String item = getSummarizationDimensionField().getDrillDownElements().get(drillDownIndex - 1);
            setParsedExpandedItem(new DateHierarchyAxisItem(item, getSummarizationField().getFieldType(), fiscalStartMonth));

            DashboardDateAggregationType nextAggregationLevel = null;
            DateFormattingSpec nextDateFormattingSpec = null;

            int nextDateFieldIndex = AdHocUtility.getNextDateAdHocFieldIndex(this.getOriginalAdHocRows(), getParsedExpandedItem().getAggregationLevel());
            // No ad-hoc row follows the drilled level.
            if (nextDateFieldIndex < 0)
            {
                // With several ad-hoc rows, those rows define the available levels, so a drill
                // past the last one is an error instead of a fallback.
                if (this.getOriginalAdHocRows().size() > 1)
                {
                    _errors.add("There is no inner aggregation level for drill down after " + DashboardEnumSerialization.writeDateAggregationType(getParsedExpandedItem().getAggregationLevel()) + ".");
                    return;
                }


                // With at most one ad-hoc row, the model's next aggregation for the field type and
                // its default formatting are used, and the level becomes 0.
                nextAggregationLevel = DashboardModelUtils.getNextDateAggregation(getSummarizationField().getFieldType(), getParsedExpandedItem().getAggregationLevel());
                nextDateFormattingSpec = context.getFormatting().getDefaultDateAggregationFormattingSpec(getSummarizationField().getFieldType(), nextAggregationLevel);

                nextDateFieldIndex = 0;
            } else {

                // Otherwise the next level and its formatting are taken from the ad-hoc row that
                // follows the drilled level.
                SummarizationDimensionField sdf = this.getOriginalAdHocRows().get(nextDateFieldIndex);
                if (!(sdf instanceof SummarizationDateField))
                {
                    _errors.add("Invalid summarization field type.");
                    return;
                }

                SummarizationDateField sumDimField = (SummarizationDateField)sdf;
                nextAggregationLevel = sumDimField.getDateAggregationType();
                nextDateFormattingSpec = sumDimField.getDateFormatting();
            }

            // Need to restrict the filters with specific toDate and fromDate
            setCurrentAggregationLevel(summDateField.setDateAggregationType(nextAggregationLevel));
            // The new filter is built from the drilled item, the field's existing filter and the
            // fiscal start month.
            getSummarizationField().setFilter(AdHocUtility.createDateTimeFilterForTimeframe(context, getParsedExpandedItem(), getSummarizationField().getFilter(), fiscalStartMonth));

            // Drill down is bringing a new set of elements which may need to be drilled into again.
            getSummarizationDimensionField().setDrillDownElements(new ArrayList<String>());

            //update the level of this meta-builder
            summDateField.setDateFormatting(nextDateFormattingSpec);
            // The drilled level is also recorded as the drill-down level, so isRootLevel treats it
            // as this hierarchy's root.
            setLevel(nextDateFieldIndex);

            setDrillDownLevels(getLevel());
        }

        // Only child builders receive an expanded item, and their parent is always a
        // DateHierarchyDataBuilder, which the cast relies on.
        if (expandedItem != null)
        {

            ArrayList<SummarizationDimensionField> upstreamAdHocFields = ((DateHierarchyDataBuilder)getParentBuilder()).getOriginalAdHocRows();

            // The next inner level is looked up in the parent's original ad-hoc rows, relative to
            // the level this builder currently has.
            int downstreamLevelIndex = AdHocUtility.getNextDateAdHocFieldIndex(upstreamAdHocFields, getCurrentAggregationLevel());
            if (downstreamLevelIndex < 0)
            {

                _errors.add("There is no inner aggregation level for expansion after " + DashboardEnumSerialization.writeDateAggregationType(getCurrentAggregationLevel()) + ".");
                return;
            }

            SummarizationDateField sumDimField = (SummarizationDateField)upstreamAdHocFields.get(downstreamLevelIndex);
            DashboardDateAggregationType nextAggregationLevel = sumDimField.getDateAggregationType();

            // The item is parsed and the filter narrowed to its timeframe before the dimension
            // moves to the inner level and adopts that row's formatting.
            setParsedExpandedItem(new DateHierarchyAxisItem(expandedItem, getSummarizationField().getFieldType(), FilterUtility.getFiscalYearStartMonth(getSummarizationField())));

            getSummarizationField().setFilter(AdHocUtility.createDateTimeFilterForTimeframe(context, getParsedExpandedItem(), getSummarizationField().getFilter(), fiscalStartMonth));

            setCurrentAggregationLevel(summDateField.setDateAggregationType(nextAggregationLevel));
            summDateField.setDateFormatting(sumDimField.getDateFormatting());
        }


        // The spec rows are rewritten only when the summarization has ad-hoc fields.
        if (adHocFieldCount > 0)
        {
            updateDataSpecRows();
        }
        updateGrandTotals();

        // Children are created after the spec update, so each child's request is built from the
        // updated data spec.
        createChildBuilders();

        // the expanded items that were applicable to this level should have been Swapped out to child builders by now
        getSummarizationDimensionField().setExpandedItems(new ArrayList<String>());
    }

    /**
     * After the base update, the drill-down elements consumed during initialization are removed
     * from the dimension field.
     */
    @Override
    protected void updateDataSpecRows()
    {
        super.updateDataSpecRows();

        getSummarizationDimensionField().setDrillDownElements(null);
    }

    /**
     * The child list is always reset. A drilling builder creates no children, and others create
     * one child per expanded item at the current aggregation level.
     */
    @Override
    protected void createChildBuilders()
    {
        setChildBuilders(new ArrayList<HierarchyDataBuilderBase>());
        // ########################## SET UP CHILD BUILDERS ############################
        if (!getIsDrilling())
        {

            ArrayList<String> expandedItems;
            expandedItems = this.resolveExpandedItems();

            // determine which levels this builder needs expanded
            if (expandedItems != null && expandedItems.size() > 0)
            {
                // Items at levels that cannot be expanded are logged and dropped before matching.
                this.clearInvalidExpandedItems(expandedItems);
                for (int i = 0; i < expandedItems.size(); ++i)
                {

                    DateHierarchyAxisItem parsedAxisItem = new DateHierarchyAxisItem(expandedItems.get(i), getSummarizationField().getFieldType(), FilterUtility.getFiscalYearStartMonth(getSummarizationField()));

                    if (parsedAxisItem.getAggregationLevel() == getCurrentAggregationLevel()) // Only create children for my level
                    {

                        String childExpandedItem = expandedItems.get(i);

                        // A consumed item is removed and the index stepped back so the following
                        // item is not skipped.
                        expandedItems.remove(i);
                        i--;

                        //send a new request to the lower level dataservice, not to the whole datalayer chain
                        HierarchyDataBuilderBase childBuilder = createNewBuilder(this, new TabularDataServiceRequest(getBaseRequest(), getDataSpec()), childExpandedItem, false);
                        getChildBuilders().add(childBuilder);

                    }
                }
            }
        }
    }

    /**
     * Level 0 is the normal root, and after a drill the recorded drill-down level also counts as
     * root.
     */
    @Override
    protected boolean isRootLevel() {
        return getLevel() == 0 || getLevel() == getDrillDownLevels();
    }

    /**
     * Uses the dimension field's own expanded items when it has any. Otherwise it searches the
     * ad-hoc rows from index level-1 down to 0; for example, at level 2 with three rows it checks
     * row 1, then row 0. At level 0 nothing is searched and the result is null.
     */
    private ArrayList<String> resolveExpandedItems()
    {
        if (getSummarizationDimensionField().getExpandedItems() != null && getSummarizationDimensionField().getExpandedItems().size() > 0)
        {
            // ExpandedItems are resolved at current level
            return getSummarizationDimensionField().getExpandedItems();
        }


        // in case of two-dimensional, we need to decipher expanded items based on ad-hoc rows
        ArrayList<SummarizationDimensionField> originalAdHocRows = this.getOriginalAdHocRows();

        //Search up until currentlevel was found
        int upStreamLevelsLeft = this.getLevel();
        // The pre-decrement moves to the row above, and the search stops at the first index
        // outside the ad-hoc rows.
        while (--upStreamLevelsLeft >= 0 && upStreamLevelsLeft < originalAdHocRows.size())
        {
            if (originalAdHocRows.get(upStreamLevelsLeft).getExpandedItems() != null && originalAdHocRows.get(upStreamLevelsLeft).getExpandedItems().size() > 0)
            {
                return originalAdHocRows.get(upStreamLevelsLeft).getExpandedItems();
            }
        }

        return null;
    }

    /**
     * Set when drilling or when this builder is a child for an expanded item, and left null
     * otherwise; getChildBuilderForExpandedItem reads it from each child.
     */
    private DateHierarchyAxisItem _parsedExpandedItem;

    public DateHierarchyAxisItem setParsedExpandedItem(DateHierarchyAxisItem value)
    {
        _parsedExpandedItem = value;
        return value;
    }

    public DateHierarchyAxisItem getParsedExpandedItem()
    {
        return _parsedExpandedItem;
    }


    /**
     * The aggregation level this builder currently groups by. It changes when drilling or
     * expanding, and children are matched against it.
     */
    private DashboardDateAggregationType _currentAggregationLevel;

    DashboardDateAggregationType setCurrentAggregationLevel(DashboardDateAggregationType value)
    {
        _currentAggregationLevel = value;
        return value;
    }

    DashboardDateAggregationType getCurrentAggregationLevel()
    {
        return _currentAggregationLevel;
    }

    // Removes expanded items whose aggregation level is not valid for this hierarchy.
    private void clearInvalidExpandedItems(ArrayList<String> expandedItems)
    {
        DateHierarchyAxisItem parsedAxisItem;
        if (expandedItems == null || expandedItems.size() <= 0)
        {
            return;
        }

        for (int i = 0; i < expandedItems.size(); ++i)
        {

            // Each item is parsed only to read its aggregation level; validity is checked in
            // expansion mode.
            parsedAxisItem = new DateHierarchyAxisItem(expandedItems.get(i), getSummarizationField().getFieldType(), FilterUtility.getFiscalYearStartMonth(getSummarizationField()));

            if (!this.isAggregationLevelValidForExpansionDrillDown(getSummarizationField().getFieldType(), parsedAxisItem.getAggregationLevel(), true))
            {
                logger.error("ExpandedItem {} is invalid for the current hierarchy and will be disregarded.", parsedAxisItem);

                // Removing in place with the index stepped back keeps the scan from skipping the
                // next item.
                expandedItems.remove(i);
                i--;
            }
        }
    }

    /**
     * Elements without "&" cannot be parsed into an axis item, so they are discarded as invalid
     * without being parsed and are logged as null. The rest must pass the drill-down validity
     * check.
     */
    private void clearInvalidDrillDownElements()
    {
        ArrayList<String> drillDownElements = getSummarizationDimensionField().getDrillDownElements();
        if (drillDownElements == null || drillDownElements.size() <= 0)
        {
            return;
        }

        DateHierarchyAxisItem parsedItem;
        for (int i = 0; i < drillDownElements.size(); ++i)
        {

            if (!NativeStringUtility.contains(drillDownElements.get(i), "&"))
            {

                parsedItem = null;
            }
            else
            {

                parsedItem = new DateHierarchyAxisItem(drillDownElements.get(i), getSummarizationField().getFieldType(), FilterUtility.getFiscalYearStartMonth(getSummarizationField()));
            }

            if (parsedItem == null || !this.isAggregationLevelValidForExpansionDrillDown(getSummarizationField().getFieldType(), parsedItem.getAggregationLevel(), false))
            {
                logger.error("DrillDownElement {} is invalid for the current hierarchy and will be disregarded.", parsedItem);

                drillDownElements.remove(i);
                i--;
            }
        }
    }

    /**
     * A level is valid if any ad-hoc row except the last has it, because a row below exists to
     * move into. For example, with rows YEAR, QUARTER and MONTH, both YEAR and QUARTER pass and
     * MONTH fails. With at most one row the loop never matches, so expansion always fails, while a
     * drill-down passes unless the level is the data type's last aggregation.
     */
    private boolean isAggregationLevelValidForExpansionDrillDown(DashboardDataType dataType, DashboardDateAggregationType aggregationLevel, boolean forExpansion)
    {
        ArrayList<SummarizationDimensionField> originalAdHocRows = this.getOriginalAdHocRows();

        int originalAdHocRowsCount = originalAdHocRows.size();

        //find the item in ad-hoc rows at a level lower than current
        for (int i = 0; i < originalAdHocRowsCount - 1; i++)
        {

            // The cast requires every ad-hoc row checked here to be a date field.
            SummarizationDateField sumDateField = (SummarizationDateField)originalAdHocRows.get(i);
            if (sumDateField.getDateAggregationType() == aggregationLevel)
            {
                return true;
            }
        }

        // a drill down with at most one ad-hoc row is valid unless it is already at the last aggregation level
        return !forExpansion && originalAdHocRowsCount <= 1 && DashboardModelUtils.getLastDateAggregation(dataType) != aggregationLevel;
    }

    /**
     * Children are always built as date builders, and the parent must be one too because the
     * private constructor is called with a cast.
     */
    @Override
    protected HierarchyDataBuilderBase createNewBuilder(HierarchyDataBuilderBase parentBuilder, TabularDataServiceRequest request, String expandedItem, boolean isDrilling) {
        return new DateHierarchyDataBuilder((DateHierarchyDataBuilder)parentBuilder, request, expandedItem, isDrilling);
    }

    /**
     * Reads the date from column 0 of this builder's own data at parentRow, and returns the first
     * child whose expanded item matches that date at the item's aggregation level.
     */
    @Override
    protected HierarchyDataBuilderBase getChildBuilderForExpandedItem(int parentRow, IDataTable parentTable)
    {
        Object cellValue = getData().getValue(parentRow, 0);

        // Null or non-date cells have no child builder.
        if (!(cellValue instanceof Calendar))
        {
            return null;
        }

        Calendar cellDate = (Calendar)cellValue;

        for (int j = 0; j < getChildBuilders().size(); j++)
        {

            DateHierarchyDataBuilder currentChild = (DateHierarchyDataBuilder)getChildBuilders().get(j);
            DateHierarchyAxisItem parsedAxisItem = ((DateHierarchyDataBuilder)getChildBuilders().get(j)).getParsedExpandedItem();

            if (AdHocUtility.areDateTimeValuesMatching(parsedAxisItem.getDataType(), parsedAxisItem.getAggregationLevel(), parsedAxisItem.getTargetDateValue(), cellDate))
            {
                return currentChild;
            }
        }

        return null;
    }

    /**
     * The merged column takes the type of the active field named by the date dimension.
     */
    @Override
    protected DashboardDataType resolveMergedColumnType()
    {
        return DashboardModelUtils.getField(DashboardModelUtils.getActiveFields(getDataSpec()), getSummarizationDimensionField().getFieldName()).getFieldType();
    }

    /**
     * Date cells are turned into the same key that DateHierarchyAxisItem.toString writes, built at
     * the current level with the field's fiscal start month, so the parsing constructor can read
     * it back for expansion or drilling. Other values use toString, and null stays null.
     */
    @Override
    protected String getCellUniqueName(TableCell cell) {
        if (cell.getValue() instanceof Calendar)
        {
            return (new DateHierarchyAxisItem(getSummarizationField().getFieldName(), getSummarizationField().getFieldType(), getCurrentAggregationLevel(), (Calendar)cell.getValue(), FilterUtility.getFiscalYearStartMonth(getSummarizationField()))).toString();
        }
        return cell.getValue() != null ? cell.getValue().toString() : null;
    }

    /**
     * The first column's label serves as the ad-hoc column label.
     */
    @Override
    protected String constructAdHocColumnLabel() {
        return this.getData().getColumns().get(0).getLabel();
    }

    /**
     * Tells whether the first row of the summarization uses a semester or quarter aggregation.
     */
    private static boolean usesNewAggregations(SummarizationSpec summSpec)
    {
        if (summSpec.getRows().size() == 0)
        {
            return false;
        }
        SummarizationDateField firstField = (SummarizationDateField)summSpec.getRows().get(0);
        return firstField.getDateAggregationType() == DashboardDateAggregationType.SEMESTER
                || firstField.getDateAggregationType() == DashboardDateAggregationType.QUARTER;
    }

    /**
     * Only the first recorded error is reported, even when several were collected.
     */
    @Override
    protected ReportPlusError validatePreConditions()
    {

        if (this._errors.size() > 0)
        {
            return new ReportPlusError(this._errors.get(0));
        }
        return null;
    }
}
