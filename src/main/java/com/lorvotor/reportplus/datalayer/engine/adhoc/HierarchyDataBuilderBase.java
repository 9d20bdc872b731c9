/*
 * Builds a hierarchical ("ad hoc") table by fetching one level of summarized data per builder and
 * splicing the rows of expanded child levels beneath the rows they expand. A root builder and its
 * child builders form a tree; each one clones its request's data spec, and updateDataSpecRows
 * rewrites that spec to summarize by the ad hoc row at the builder's level. buildData asks the
 * service for that level asynchronously. Once the data arrives, any child builders run through
 * AdHocUtility, and mergeData interleaves their rows, attaching HierarchyCell row descriptors that
 * record each row's path. A dimension field with drill-down elements hands the whole build to a
 * new builder one drill-down level deeper, and subclasses supply cell names, the merged column's
 * label and type, and child builder lookup.
 */
package com.lorvotor.reportplus.datalayer.engine.adhoc;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataTable;
import com.lorvotor.reportplus.datalayer.FieldTableColumn;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.InternalAdHocTabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.PivotAdhocColumn;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RowDescriptor;
import com.lorvotor.reportplus.datalayer.TableCell;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.TabularDataService;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;

import java.util.ArrayList;

public abstract class HierarchyDataBuilderBase {
    private IDataLayerContext _context;
    private TabularDataService _service;
    private TabularDataServiceRequest _baseRequest;
    private TabularDataSpec _dataSpec;
    private HierarchyDataBuilderBase _parentBuilder;
    private SummarizationDimensionField _summarizationDimensionField;
    private Field _summarizationField;
    private ArrayList<HierarchyDataBuilderBase> _childBuilders;
    /**
     * Depth of this builder in the tree: 0 for the root, and one more than the parent for each
     * child constructor call.
     */
    private int _level;
    /**
     * Set after child builders finish, from AdHocUtility.calcLevelsCount over those children.
     */
    private int _levelsCount;
    /**
     * Number of drill-down steps above this builder. It is subtracted from _level to get the
     * indentation written into hierarchy cells, so a builder that took over a drill-down at level
     * 1 starts again at indentation 0.
     */
    private int _drillDownLevels = 0;
    private IDataTable _data;
    private String _expandedItem;
    /**
     * Number of leading data spec rows that are ad hoc rows; initOriginalRows uses it to split the
     * rows.
     */
    private int _adHocFields;
    /**
     * Shared by a whole builder tree: the root fills both lists and every child reuses the same
     * list instances.
     */
    private ArrayList<SummarizationDimensionField> _originalRegularRows;
    private ArrayList<SummarizationDimensionField> _originalAdHocRows;

    /**
     * Used both as the hierarchy name on each newly created HierarchyCell and as the prefix of
     * every level unique name.
     */
    public static final String HierarchyUniqueName = "__adhoc";
    public static final String NullAxisMarker = "_rp_null";

    public IDataLayerContext setContext(IDataLayerContext value) {
        return _context = value;
    }

    public IDataLayerContext getContext() {
        return _context;
    }


    public TabularDataService setService(TabularDataService value) {
        return _service = value;
    }

    public TabularDataService getService() {
        return _service;
    }


    protected TabularDataServiceRequest setBaseRequest(TabularDataServiceRequest value) {
        return _baseRequest = value;
    }

    protected TabularDataServiceRequest getBaseRequest() {
        return _baseRequest;
    }

    protected TabularDataSpec setDataSpec(TabularDataSpec value) {
        return _dataSpec = value;
    }

    protected TabularDataSpec getDataSpec() {
        return _dataSpec;
    }


    protected HierarchyDataBuilderBase setParentBuilder(HierarchyDataBuilderBase value) {
        return _parentBuilder = value;
    }

    protected HierarchyDataBuilderBase getParentBuilder() {
        return _parentBuilder;
    }


    public SummarizationDimensionField setSummarizationDimensionField(SummarizationDimensionField value) {
        return _summarizationDimensionField = value;
    }

    public SummarizationDimensionField getSummarizationDimensionField() {
        return _summarizationDimensionField;
    }


    public Field setSummarizationField(Field value) {
        return _summarizationField = value;
    }

    public Field getSummarizationField() {
        return _summarizationField;
    }


    protected ArrayList<HierarchyDataBuilderBase> setChildBuilders(ArrayList<HierarchyDataBuilderBase> value) {
        return _childBuilders = value;
    }

    protected ArrayList<HierarchyDataBuilderBase> getChildBuilders() {
        return _childBuilders;
    }


    public int setLevel(int value) {
        return _level = value;
    }

    public int getLevel() {
        return _level;
    }


    public int setLevelsCount(int value) {
        return _levelsCount = value;
    }

    public int getLevelsCount() {
        return _levelsCount;
    }


    public IDataTable setData(IDataTable value) {
        return _data = value;
    }

    public IDataTable getData() {
        return _data;
    }


    protected String setExpandedItem(String value) {
        return _expandedItem = value;
    }

    public String getExpandedItem() {
        return _expandedItem;
    }

    /**
     * Root constructor: level 0 with no expanded item, so the root's level unique names carry no
     * item suffix.
     */
    public HierarchyDataBuilderBase(IDataLayerContext context, TabularDataService service, TabularDataServiceRequest request) {
        initBuilder(context, service, request, 0, null);
    }

    /**
     * Child constructor: takes context and service from the parent, sits one level deeper and
     * copies the parent's drill-down count, adding one when incrementDrillDownLevel is set, as
     * buildData does for a builder that takes over a drill-down. The request passed in, not the
     * parent's, is the one cloned for this child's data spec.
     */
    protected HierarchyDataBuilderBase(HierarchyDataBuilderBase parent, TabularDataServiceRequest request, String expandedItem, boolean incrementDrillDownLevel) {
        setParentBuilder(parent);

        setDrillDownLevels(parent.getDrillDownLevels());

        if (incrementDrillDownLevel)
            setDrillDownLevels(getDrillDownLevels() + 1);

        initBuilder(parent.getContext(), parent.getService(), request, parent.getLevel() + 1, expandedItem);
    }

    protected int setDrillDownLevels(int value) {
        return _drillDownLevels = value;
    }

    protected int getDrillDownLevels() {
        return _drillDownLevels;
    }

    /**
     * True only when the dimension field exists and lists at least one drill-down element;
     * buildData then delegates to a new builder for the first element.
     */
    public boolean getIsDrilling() {
        return this.getSummarizationDimensionField() != null && this.getSummarizationDimensionField().getDrillDownElements() != null && this.getSummarizationDimensionField().getDrillDownElements().size() > 0;
    }

    protected int setAdHocFields(int value) {
        return _adHocFields = value;
    }

    protected int getAdHocFields() {
        return _adHocFields;
    }

    protected ArrayList<SummarizationDimensionField> setOriginalAdHocRows(ArrayList<SummarizationDimensionField> value) {
        return _originalAdHocRows = value;
    }

    protected ArrayList<SummarizationDimensionField> getOriginalAdHocRows() {
        return _originalAdHocRows;
    }

    protected ArrayList<SummarizationDimensionField> setOriginalRegularRows(ArrayList<SummarizationDimensionField> value) {
        return _originalRegularRows = value;
    }

    protected ArrayList<SummarizationDimensionField> getOriginalRegularRows() {
        return _originalRegularRows;
    }

    /**
     * The root needs its data spec and ad hoc field count set first. It splits clones of the spec
     * rows so that the first getAdHocFields() rows are ad hoc and the rest regular; with 3 rows
     * and 2 ad hoc fields, rows 0 and 1 are ad hoc and row 2 is regular. Children reuse the
     * parent's lists instead of splitting their own spec.
     */
    protected void initOriginalRows() {
        if (this.getParentBuilder() == null) {
            ArrayList<SummarizationDimensionField> dataSpecRows = getDataSpec().getSummarizationSpec().getRows();

            setOriginalAdHocRows(new ArrayList<SummarizationDimensionField>());
            setOriginalRegularRows(new ArrayList<SummarizationDimensionField>());

            for (int i = 0; i < dataSpecRows.size(); i++) {
                SummarizationDimensionField row = getClonedSummarizationField(dataSpecRows.get(i));

                if (i < getAdHocFields())
                    getOriginalAdHocRows().add(row);
                else
                    getOriginalRegularRows().add(row);
            }
        } else {
            setOriginalAdHocRows(getParentBuilder().getOriginalAdHocRows());
            setOriginalRegularRows(getParentBuilder().getOriginalRegularRows());
        }
    }

    /**
     * Cloning lets each builder change its own copy without touching the shared original rows.
     */
    private static SummarizationDimensionField getClonedSummarizationField(SummarizationDimensionField field) {
        return (SummarizationDimensionField)((IDashboardModelObject)field).clone();
    }

    /**
     * Counts the ad hoc rows, whether or not every level has data.
     */
    protected int calcLevelsCount() {
        return this.getOriginalAdHocRows().size();
    }

    /**
     * Rewrites this builder's data spec to summarize by a single ad hoc row: the ad hoc row at
     * this level comes first, followed by clones of every regular row, and the spec's ad hoc field
     * list is cleared. With ad hoc rows [A, B], regular rows [R] and level 1, the rows become [B,
     * R]. getLevel() must be below the ad hoc row count, or the get call throws.
     */
    protected void updateDataSpecRows() {
        setSummarizationDimensionField(getClonedSummarizationField(this.getOriginalAdHocRows().get(this.getLevel())));
        // The matching Field is looked up by name among the data spec's active fields.
        setSummarizationField(DashboardModelUtils.getField(DashboardModelUtils.getActiveFields(this.getDataSpec()), getSummarizationDimensionField().getFieldName()));

        ArrayList<SummarizationDimensionField> rows = new ArrayList<SummarizationDimensionField>();

        rows.add(getSummarizationDimensionField());

        for (int i = 0; i < getOriginalRegularRows().size(); i++)
            rows.add(getClonedSummarizationField(this.getOriginalRegularRows().get(i)));

        getDataSpec().getSummarizationSpec().setRows(rows);
        getDataSpec().getSummarizationSpec().setAdHocFields(null);
    }

    /**
     * Returns the task handle at once, creating one when none is passed; results and errors arrive
     * later through handler and errorHandler. A precondition error is reported synchronously, and
     * no request is made in that case.
     */
    public TaskHandle buildData(final DataLayerDataTableSuccessBlock handler, final DataLayerErrorBlock errorHandler, TaskHandle taskHandle) {
        TaskHandle finalHandle = taskHandle;

        if (finalHandle == null)
            finalHandle = new TaskHandle();

        final TaskHandle fHandle = finalHandle;

        ReportPlusError error = validatePreConditions();

        if (error != null) {
            errorHandler.invoke(error);
            return finalHandle;
        }

        // Pairs the base request with this builder's own rewritten data spec.
        final InternalAdHocTabularDataServiceRequest newRequest = new InternalAdHocTabularDataServiceRequest(getBaseRequest(), getDataSpec());

        //begin of drill-down support:
        if (this.getIsDrilling()) {
            // The new builder gets this builder's request and the first drill-down element as its
            // expanded item. Its drill-down count rises by one, so its rows are indented from 0
            // again.
            final HierarchyDataBuilderBase drillingBuilder = this.createNewBuilder(this, newRequest, this.getSummarizationDimensionField().getDrillDownElements().get(0), true);

            // Keeps the drilling builder referenced while its asynchronous build runs; both
            // callbacks release it before forwarding.
            final AsyncObjectRetainer retainer = AsyncObjectRetainer.createRetainer();
            retainer.retainObject(drillingBuilder);

            drillingBuilder.buildData(new DataLayerDataTableSuccessBlock() {
                @Override
                public void invoke(IDataTable data) {
                    retainer.stopRetainingObject(drillingBuilder);

                    handler.invoke(data);
                }
            }, new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError error) {
                    retainer.stopRetainingObject(drillingBuilder);

                    errorHandler.invoke(error);
                }
            }, fHandle);

            return finalHandle;
        }
        //end of drill-down support

        getContext().getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                getService().getDataForRequest(getContext(), newRequest, new DataLayerObjectSuccessBlock() {
                    @Override
                    public void invoke(Object result) {
                        // The data is stored before the cancellation check, so a cancelled build
                        // still keeps the fetched table.
                        setData((IDataTable) result);

                        //if request is cancelled -> stop
                        if (fHandle.getIsCancelled())
                            return;

                        //update the hierarchy properties to reflect the recently arrived data
                        int adjustedLevel = getLevel() - getDrillDownLevels();

                        // Turns column 0 cells into HierarchyCells with fresh unique names and
                        // indentation equal to level minus drill-down levels; level 2 under one
                        // drill-down gets indentation 1. The casts in mergeData and in the root
                        // branch below depend on this.
                        updateDataColumnWithHierarchyCells((IDataTable) result, 0, adjustedLevel, getExpandedItem(), true);

                        // Child builders run from index 0. After they succeed, the level count is
                        // taken from them and mergeData splices their rows into this table.
                        if (getChildBuilders().size() > 0) { //merge data
                            AdHocUtility.executeBuilders(getChildBuilders(), 0, new DataLayerSuccessBlock() {
                                @Override
                                public void invoke() {
                                    //if request is cancelled -> stop
                                    if (fHandle.getIsCancelled())
                                        return;

                                    setLevelsCount(AdHocUtility.calcLevelsCount(getChildBuilders()));

                                    handler.invoke(mergeData());
                                }
                            }, errorHandler, fHandle);
                        } else { //return data
                            IDataTable data = (IDataTable) result;

                            // A root with no children still gets the ad hoc column in place of
                            // column 0, plus a one-element row descriptor on each row.
                            if (isRootLevel()) { //create adhoc column
                                data = createAdHocTableWithNoExpansions(data);
                                data.getColumns().set(0, createAdHocColumn());

                                //construct row markers for root level
                                SequentialRowsTracker firstLevelTracker = new SequentialRowsTracker();
                                // Holds the index of the row that started the current group.
                                int currentIndex = 0;

                                for (int i = 0; i < data.getRowCount(); i++) {
                                    String item = data.getFormattedValue(i, 0);

                                    // A row the tracker reports true for starts a new group at its
                                    // own index, and later rows reuse that index. If only rows 0
                                    // and 2 are reported, the descriptors are [0], [0], [2], [2]
                                    // for four rows.
                                    if (firstLevelTracker.trackValue(item))
                                        currentIndex = i;

                                    int[] coordinates_i = new int[] {currentIndex};

                                    ((HierarchyCell)data.getDataColumn(0).cells[i]).setRowDescriptor(new RowDescriptor(coordinates_i));
                                }

                                //set first column cells not expanded
                                DataColumn firstColumn = data.getDataColumn(0);

                                // With no child data merged in, no root row is shown as expanded.
                                for (int i = 0; i < data.getRowCount(); i++) {
                                    HierarchyCell cell = (HierarchyCell)firstColumn.cells[i];

                                    cell.setIsExpanded(false);
                                }
                                //end of constructing row markers for root level
                            }

                            handler.invoke(data);
                        }
                    }
                }, new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError error) {
                        errorHandler.invoke(error);
                    }
                });
            }
        }, errorHandler);

        return finalHandle;
    }

    /**
     * Replaces every cell of the column with a HierarchyCell, reusing cells that already are one.
     * With ensureClean, the unique name and indentation are recomputed; without it, existing
     * HierarchyCells keep theirs. New cells copy the value and formatted value, use the formatted
     * value as caption, and are marked total only on the last row of a table that has a totals
     * row.
     */
    private void updateDataColumnWithHierarchyCells(IDataTable data, int columnIndex, int indentation, String parentItem, boolean ensureClean) {
        int rowCount = data.getRowCount();
        DataColumn dataColumn = data.getDataColumn(columnIndex);

        Object[] cells = new Object[rowCount];

        for (int i = 0; i < rowCount; i++) {
            TableCell cell = data.getCell(i, columnIndex);

            HierarchyCell hrCell;

            if (cell instanceof HierarchyCell) {
                hrCell = (HierarchyCell)cell;
                hrCell.setUniqueName(ensureClean ? getCellUniqueName(cell) : hrCell.getUniqueName());
                hrCell.setIndentation(ensureClean ? indentation : hrCell.getIndentation());
            } else {
                hrCell = new HierarchyCell();
                hrCell.setFormattedValue(cell.getFormattedValue());
                hrCell.setValue(cell.getValue());
                hrCell.setHierarchyUniqueName(HierarchyUniqueName);
                hrCell.setIndentation(ensureClean ? indentation : hrCell.getIndentation());
                hrCell.setUniqueName(ensureClean ? getCellUniqueName(cell) : hrCell.getUniqueName());
                hrCell.setCaption(cell.getFormattedValue());
                hrCell.setLevelUniqueName(constructLevelUniqueName(parentItem, indentation));
                hrCell.setIsTotal(i + 1 == data.getRowCount() && data.hasTotalsRow());
            }

            cells[i] = hrCell;
        }

        // Assigning a new array swaps in all converted cells at once; only the column's cells are
        // changed.
        dataColumn.cells = cells;
    }

    /**
     * An item that is null or "" at level 1 gives "__adhoc:1"; item "East" at level 2 gives
     * "__adhoc:2:East".
     */
    protected String constructLevelUniqueName(String item, int level) {
        String levelName = HierarchyUniqueName + ":" + level;

        if (item != null && !item.equals(""))
            levelName += ":" + item;

        return levelName;
    }

    /**
     * Called for each row when ensureClean is set; the result becomes that HierarchyCell's unique
     * name.
     */
    protected abstract String getCellUniqueName(TableCell cell);

    /**
     * Builds the column that replaces column 0 of the result. It needs this builder's data to be
     * loaded, and it takes its name and source field from the current column 0, which must be a
     * FieldTableColumn.
     */
    protected PivotAdhocColumn createAdHocColumn() {
        PivotAdhocColumn adhocNewColumn = new PivotAdhocColumn();

        if (getChildBuilders() != null && getChildBuilders().size() > 0)
            adhocNewColumn.setLabel((getData().getColumns().get(0).getLabel() + " - " + getChildBuilders().get(0).getData().getColumns().get(0).getLabel()));
        else
            adhocNewColumn.setLabel(getData().getColumns().get(0).getLabel());

        // The label that finally stays is the one from the subclass.
        adhocNewColumn.setLabel(constructAdHocColumnLabel());

        adhocNewColumn.setName(getData().getColumns().get(0).getName());
        adhocNewColumn.setSourceField(((FieldTableColumn)getData().getColumns().get(0)).getSourceField());
        adhocNewColumn.setDimensionField(getSummarizationDimensionField());
        // This is the number of ad hoc rows, not the value stored through setLevelsCount.
        adhocNewColumn.setLevelsCount(calcLevelsCount());
        adhocNewColumn.setDrillDownLevels(getDrillDownLevels());

        adhocNewColumn.setType(resolveMergedColumnType());

        return adhocNewColumn;
    }

    protected abstract String constructAdHocColumnLabel();

    /**
     * Gives the type of the ad hoc column that replaces column 0.
     */
    protected abstract DashboardDataType resolveMergedColumnType();

    /**
     * Only a root level keeps the grand total row, and only if the spec did not already hide it;
     * every non-root level hides it, so nested levels add no grand total rows.
     */
    protected void updateGrandTotals() {
        boolean showGrandTotalRow = !this.getDataSpec().getSummarizationSpec().getHideGrandTotalRow() && isRootLevel();

        this.getDataSpec().getSummarizationSpec().setHideGrandTotalRow(!showGrandTotalRow);
    }

    /**
     * A builder that took over a drill-down from its parent counts as a root, so it builds the ad
     * hoc column and row descriptors itself.
     */
    protected boolean isRootLevel() {
        return getLevel() == 0 || (getParentBuilder() != null && getParentBuilder().getIsDrilling());
    }

    /**
     * Row descriptors are built by root builders and by builders that are drilling.
     */
    protected boolean shouldTrackMetadata() {
        return isRootLevel() || getIsDrilling();
    }

    /**
     * Each builder starts with an empty child list, which buildData's size check needs. It also
     * gets its own clone of the request's data spec, so later rewrites of the spec leave the
     * request alone.
     */
    private void initBuilder(IDataLayerContext context, TabularDataService service, TabularDataServiceRequest request, int level, String expandedItem) {
        setChildBuilders(new ArrayList<HierarchyDataBuilderBase>());
        this.setContext(context);
        this.setService(service);
        this.setBaseRequest(request);
        this.setLevel(level);
        this.setExpandedItem(expandedItem);

        setDataSpec((TabularDataSpec)request.getDataSpec().clone());
    }

    protected abstract void createChildBuilders();

    /**
     * Wraps the raw data in a new DataTable built over the same DataColumn objects, keeping the
     * columns, row count and totals flag.
     */
    private IDataTable createAdHocTableWithNoExpansions(IDataTable rawData) {
        ArrayList<DataColumn> data = new ArrayList<DataColumn>();

        for (int i = 0; i < rawData.getColumnCount(); i++)
            data.add(rawData.getDataColumn(i));

        //set adhoc hierarchy coordinates
        ArrayList<int[]> adhocCoordinates = new ArrayList<int[]>();

        for (int i = 0; i < rawData.getRowCount(); i++) {
            int[] coordinates_i = new int[] {i};

            adhocCoordinates.add(coordinates_i);
        }

        return new DataTable(getContext(), rawData.getColumns(), data, rawData.getRowCount(), rawData.hasTotalsRow());
    }

    /**
     * Needs this level's table in getData() and each child builder's loaded data. Walks this
     * table's rows and, at the end of each expanded item's run, inserts the child builder's rows
     * beneath it in every column, growing the stored table as it goes. The result has the ad hoc
     * column first and the other columns in their original order.
     */
    private IDataTable mergeData() {
        ArrayList<TableColumn> mergedColumns = new ArrayList<TableColumn>();
        PivotAdhocColumn adHocColumn = createAdHocColumn();

        //merge adhoc columns
        mergedColumns.add(adHocColumn);

        for (int i = 1; i < getData().getColumnCount(); i++)
            mergedColumns.add(getData().getColumn(i));

        // ensureClean is false, so cells converted when the data arrived keep their unique names
        // and indentation.
        updateDataColumnWithHierarchyCells(getData(), 0, getLevel() - getDrillDownLevels(), getExpandedItem(), false);

        ArrayList<DataColumn> mergedData = new ArrayList<DataColumn>();

        for (int i = 0; i < getData().getColumnCount(); i++)
            mergedData.add(getData().getDataColumn(i));

        getSummarizationDimensionField().getExpandedItems();

        //begin build adhoc hierarchy coordinates
        ArrayList<int[]> adhocCoordinates = shouldTrackMetadata() ? new ArrayList<int[]>() : null;

        // When tracking, the coordinate list holds one array per merged row in order, so entry i
        // always belongs to row i.
        SequentialRowsTracker row1Tracker = new SequentialRowsTracker();

        // i indexes rows of the growing merged table, while iteration counts loop passes; inserted
        // child rows advance i but are never counted as passes.
        int i = 0;
        int previousDataOfItemsRow1 = -1;
        //number of loop iterations so far, used as the marker of a new item
        int iteration = 0;

        //iterate rows of the main data
        while (i < getData().getRowCount()) {
            String item_i = getData().getFormattedValue(i, 0);
            boolean isLastRowWithSameValueInFirstColumn1 = row1Tracker.trackValue(item_i);

            //get the data for the to-be-expanded item
            HierarchyDataBuilderBase builder = getChildBuilderForExpandedItem(i, getData());
            boolean isDataNeedsToBeExpanded1 = builder != null;

            //get item from the next row (if there is one)
            String item_i1 = getData().getRowCount() > i + 1 ? getData().getFormattedValue(i + 1, 0) : null;

            // On a row the tracker reports, the cell is marked expanded only when a child builder
            // exists for it and this builder is not drilling. The pass number then becomes the
            // coordinate for following rows.
            if (isLastRowWithSameValueInFirstColumn1) {
                ((HierarchyCell)mergedData.get(0).cells[i]).setIsExpanded(isDataNeedsToBeExpanded1 && !this.getIsDrilling());

                previousDataOfItemsRow1 = iteration;
            }

            if (shouldTrackMetadata()) {
                adhocCoordinates.add(new int[1]);

                // get(i) is valid because each earlier pass added one entry for its row and one
                // for each child row it inserted.
                adhocCoordinates.get(i)[0] = previousDataOfItemsRow1;
            }

            //if there is data for growing and next row change
            if (isDataNeedsToBeExpanded1 && row1Tracker.checkIsLast(item_i1)) { //grow only in posible row change
                // Reached only when row i has a child builder and checkIsLast reports that the
                // next row's value (null past the end) ends the item's run, so each item's
                // children are inserted once.
                IDataTable expandedData = builder.getData();
                int expandedLevelRowCount = expandedData.getRowCount();

                if (shouldTrackMetadata()) {
                    ArrayList<Integer> expandedAdHocCoords = new ArrayList<Integer>();
                    expandedAdHocCoords.add(previousDataOfItemsRow1);
                    expandedAdHocCoords.add(i);

                    // The path starts as [item coordinate, i]. A child row indented deeper than
                    // the current depth pushes i + k, and a shallower one pops, one step per row.
                    // For i = 4, item coordinate 3 and child indentations [1, 2, 2, 1], the paths
                    // are [3,4], [3,4,5], [3,4,5], [3,4].
                    int protectedLevel = 1;

                    for (int k = 0; k < builder.getData().getRowCount(); k++) {
                        HierarchyCell cell = (HierarchyCell)builder.getData().getCell(k, 0);

                        if (cell.getIndentation() > protectedLevel) {
                            expandedAdHocCoords.add(i + k);
                            protectedLevel++;
                        } else if (cell.getIndentation() < protectedLevel) {
                            expandedAdHocCoords.remove(expandedAdHocCoords.size() - 1);
                            protectedLevel--;
                        }

                        if (k < builder.getData().getRowCount() - 1) {
                            HierarchyCell nextCell = (HierarchyCell)builder.getData().getCell(k + 1, 0);

                            // A child row is marked expanded when the next child row is indented
                            // deeper; in the [1, 2, 2, 1] example only the first row is. The last
                            // child row keeps its existing flag.
                            cell.setIsExpanded(cell.getIndentation() < nextCell.getIndentation());
                        }

                        adhocCoordinates.add(AdHocUtility.toIntArray(expandedAdHocCoords));
                    }
                }

                for (int j = 0; j < getData().getColumnCount(); j++) {
                    DataColumn column1 = mergedData.get(j);
                    // Child cells are created only when the merged column already has cells, so
                    // both sides of the merge match.
                    DataColumn row2Column = findOrCreateMatchingChildColumn(j, builder.getData(), column1.cells != null);

                    // i + 1 is the row just after the expanded item; the index jump below assumes
                    // the child rows are placed there.
                    mergedData.set(j, AdHocUtility.mergeDataColumns(column1, row2Column, i + 1, adHocColumn));
                }

                // Skips the expanded row and every inserted child row; at i = 4 with 3 child rows,
                // the next pass reads row 8.
                i += expandedLevelRowCount + 1;

                // Removing the builder keeps it from being merged a second time.
                AdHocUtility.removeAlredyProccessedBuilder(getChildBuilders(), builder);

                // The stored table grows by the child row count, so later getData() calls in this
                // loop read the merged rows.
                setData(new DataTable(getContext(), getData().getColumns(), mergedData, getData().getRowCount() + expandedLevelRowCount, getData().hasTotalsRow()));
            } else {
                i++;
            }

            iteration++;
        }

        // After the loop, i equals the merged row count, so every merged row gets its descriptor.
        if (shouldTrackMetadata()) {
            for (int j = 0; j < i; j++)
                ((HierarchyCell)mergedData.get(0).cells[j]).setRowDescriptor(new RowDescriptor(adhocCoordinates.get(j)));
        }

        return new DataTable(getContext(), mergedColumns, mergedData, i, getData().hasTotalsRow());
    }

    /**
     * Column 0 always pairs with the child's column 0, and other columns pair by name with child
     * columns from index 1 on. With no match, a filler column with the parent column's name, label
     * and type is built: NaN values when the parent column has a values array, wrapped nulls
     * otherwise.
     */
    private DataColumn findOrCreateMatchingChildColumn(int j, IDataTable childLevelData, boolean includeCells) {
        if (j == 0) {
            return includeCells ? DashboardModelUtils.ensureDataColumnCells(childLevelData, 0) : childLevelData.getDataColumn(0);
        }

        TableColumn column1 = getData().getColumns().get(j);

        for (int k = 1; k < childLevelData.getColumns().size(); k++) {
            TableColumn column2 = childLevelData.getColumns().get(k);

            if (column2.getName().equals(column1.getName())) {
                return includeCells ? DashboardModelUtils.ensureDataColumnCells(childLevelData, k) : childLevelData.getDataColumn(k);
            }
        }

        DataColumn originalColumnData = getData().getDataColumn(j);
        TableSchemaColumn schemaColumn = new TableSchemaColumn(originalColumnData.name, originalColumnData.label, originalColumnData.type);
        DataColumn row2Column;

        int rowCount = childLevelData.getRowCount();

        if (originalColumnData.values != null) {
            double[] row2Data = new double[childLevelData.getRowCount()];

            for (int k = 0; k < rowCount; k++)
                row2Data[k] = Double.NaN;

            row2Column = new DataColumn(schemaColumn, row2Data);
        } else {
            Object[] row2Data = new Object[childLevelData.getRowCount()];

            for (int k = 0; k < rowCount; k++)
                row2Data[k] = NativeDataLayerUtility.wrapNull(null);

            row2Column = new DataColumn(schemaColumn, row2Data);
        }

        if (includeCells)
            fillEmptyCells(row2Column, rowCount);

        return row2Column;
    }

    /**
     * Cells for a column with a values array show an empty string with a NaN value; other columns
     * get default TableCells.
     */
    private static void fillEmptyCells(DataColumn column, int cellCount) {
        Object[] cells = new Object[cellCount];

        if (column.values != null) {
            for (int i = 0; i < cellCount; i++) {
                TableCell cell = new TableCell();

                cell.setFormattedValue("");
                cell.setValue(Double.NaN);

                cells[i] = cell;
            }
        } else {
            for (int i = 0; i < cellCount; i++)
                cells[i] = new TableCell();
        }

        column.cells = cells;
    }

    /**
     * Should return the child builder whose data expands row i, or null when the row is not
     * expanded; mergeData calls it for each row it visits in the growing table.
     */
    protected abstract HierarchyDataBuilderBase getChildBuilderForExpandedItem(int i, IDataTable data);

    /**
     * buildData calls this for drill-down, passing the first drill-down element as the expanded
     * item and true to add a drill-down level.
     */
    protected abstract HierarchyDataBuilderBase createNewBuilder(HierarchyDataBuilderBase parentBuilder, TabularDataServiceRequest request, String expandedItem, boolean isDrilling);

    /**
     * The default reports no error. A non-null result makes buildData call errorHandler at once
     * and skip the request.
     */
    protected ReportPlusError validatePreConditions() {
        return null;
    }

}
