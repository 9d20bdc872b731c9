/*
 * A draggable grid cell that shows one pivot column spec in a visualization editor section and
 * turns user gestures into RPEditorPivotInstructions sent to the update-pivot callback. Data comes
 * in through dataSet and the aggregation setters, which choose the main and sub label texts.
 * Reordering within a section produces a MOVE, dragging the cell out produces a REMOVE, and
 * dropping another field onto it replaces it with REMOVE and INSERT instructions while also
 * editing the grid data source's list. The cell registers as a drop target while attached and
 * unregisters on cleanup, and a border view highlights it while a drag hovers over it. A click
 * opens a field editor dialog.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationEditorSectionInfo;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;

public class RPEditorPivotFieldCell extends RPEditorFieldCellBase implements CPDroppableViewDelegate
{
    /**
     * True when the sub label should show the column's aggregation name; it is set from outside
     * through setAggregatable.
     */
    boolean _aggregatable;
    /**
     * True only when the section allows date aggregation and the column type is date, datetime or
     * time; see setDateAggregatable.
     */
    boolean _dateAggregatable;
    /**
     * Section-level switch that setDateAggregatable ANDs with the type check, so a date column in
     * a section without it shows no date aggregation.
     */
    boolean _dateAggregatableSection;
    /**
     * Id returned by CPDroppableViewManager.register; it is non-null only between onAttached and
     * cleanup.
     */
    String _dropId;
    /**
     * Copied from the spec's hidden flag; getHasRightContent uses it to show the hidden icon.
     */
    boolean _isCellHidden;
    
    /**
     * When true, cellLocationChangedInViewport indents the cell by the theme padding.
     */
    boolean _isHierarchy;
    /**
     * Starts false, so the constructor's first setNormalState call really applies the plain
     * border; after that the flag prevents repeated color writes.
     */
    boolean _isNormalState;

    /**
     * This callback and _dataSpecUpdated are only passed on to the field editor in handleClick.
     */
    DoubleObjectBlock _fieldUpdatedAction;
    /**
     * Receives every pivot instruction built here. When it is null, as in cells made by clone, no
     * instruction is sent, but the data list edits in the drag and drop code still happen.
     */
    ObjectBlock _updatePivotAction;

    ObjectBlock _dataSpecUpdated;
    WidgetEditorDelegate _editorDelegate;
    CPView _borderView;
    PathIconView _hiddenIcon;

    /**
     * Set only in clone, and on the cell being cloned rather than on the copy; removeFromPivot
     * sends nothing unless both this and location are set.
     */
    protected String fieldName;
    protected String location;

    /**
     * Builds the themed cell with a border view for the drag highlight and an icon for hidden
     * fields; clone passes null for all three callbacks.
     */
    public RPEditorPivotFieldCell(String identifier, ObjectBlock updatePivotAction, DoubleObjectBlock fieldUpdatedAction,
                                  ObjectBlock dataSpecUpdated, WidgetEditorDelegate editorDelegate)
    {
        super(identifier);

        _fieldUpdatedAction = fieldUpdatedAction;
        _updatePivotAction = updatePivotAction;
        _dataSpecUpdated = dataSpecUpdated;

        this._editorDelegate = editorDelegate;

        CPTheme manager = ThemeManager.theme();

        this.setBackgroundColor(manager.getMainBackgroundColor().getNative());
        this.setCornerRadius(manager.getItemCornerRadius());

        // The border view is stretched over the whole cell in sizeChanged, and only its color
        // changes with drag state.
        _borderView = new CPView();

        _borderView.setBorderWidth(manager.getBorderWidth1());
        _borderView.setCornerRadius(manager.getItemCornerRadius());
        this.addView(_borderView);

        _hiddenIcon = new PathIconView();
        _hiddenIcon.setIcon(EMIcons.icons().getNonVisibleIcon());
        _hiddenIcon.setIntColor(manager.getForegroundColor().getColor());
        this.addView(_hiddenIcon);

        this.setNormalState();
    }

    /**
     * Only BaseColumnSpec data updates the cell; any other data leaves the texts, the hidden flag
     * and the date state unchanged. setField gets the display type, while updateDateAggregatable
     * checks the underlying type.
     */
    @Override
    protected void dataSet()
    {
        super.dataSet();

        if(this.getData() instanceof BaseColumnSpec)
        {
            BaseColumnSpec dspec = (BaseColumnSpec)this.getData();
            this.getTextLabel().setText(dspec.getDisplayCaption());
            DashboardDataType type = dspec.getDisplayType();
            com.lorvotor.reportplus.dashboardmodel.FormattingSpec formatting = dspec.getFormatting();
            String displayCaption = dspec.getDisplayCaption();
            String description = dspec.getDescription();
            this.setField(type, formatting, displayCaption, description);

            _isCellHidden = dspec.getIsHidden();

            // Runs last because setDateAggregatable may replace the caption set above with the
            // date aggregation name.
            updateDateAggregatable();
        }
    }

    /**
     * Date, datetime and time types count as date aggregatable. setDateAggregatable still requires
     * the section flag, so a DATE column in a section without that flag ends up false.
     */
    private void updateDateAggregatable()
    {
        if(this.getData() instanceof BaseColumnSpec)
        {
            BaseColumnSpec dspec = (BaseColumnSpec)this.getData();
            DashboardDataType type = dspec.getType();
            if(type == DashboardDataType.DATE || type == DashboardDataType.DATE_TIME || type == DashboardDataType.TIME)
            {
                this.setDateAggregatable(true);
            }
            else
            {
                this.setDateAggregatable(false);
            }
        }
    }
    public void setIsHierarchy(boolean value)
    {
        _isHierarchy = value;
    }

    /**
     * Sub label priority: a calculated field always shows the calculated text; otherwise an
     * aggregatable field shows its localized aggregation name; otherwise the label is cleared,
     * unless date aggregation has already filled it. Layout runs even when the data is not a
     * BaseColumnSpec.
     */
    public void setAggregatable(boolean value)
    {
        _aggregatable = value;

        BaseColumnSpec dspec;

        if(this.getData() instanceof BaseColumnSpec)
        {
            dspec = (BaseColumnSpec)this.getData();
            if(dspec.getIsCalculated())
            {
                this.setIsCalculatedSubText();
            }
            else if(_aggregatable)
            {
                //set aggregation type
                String dataAggregationTypeName = DashboardEnumSerialization.writeAggregationType(dspec.getAggregation());
                this.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(dataAggregationTypeName));
            }
            else if(!_dateAggregatable)
            {
                //set empty string.
                this.getSubTextLabel().setText("");
            }
        }
        this.layoutCell();
    }

    /**
     * Changing the section flag re-runs the type check so that _dateAggregatable follows it; clone
     * calls this after setAggregatable.
     */
    public void setDateAggregatableSection(boolean value)
    {
        _dateAggregatableSection = value;
        updateDateAggregatable();
    }
    
    /**
     * Requires BaseColumnSpec data, because the cast is unchecked. In the date branch the labels
     * swap: the main label shows the localized date aggregation name and the sub label shows the
     * caption. If only _aggregatable holds, the sub label is left as setAggregatable set it.
     */
    public void setDateAggregatable(boolean value)
    {
        
        // Example: section flag false and value true give false.
        _dateAggregatable = _dateAggregatableSection && value;

        BaseColumnSpec dspec;
        dspec = (BaseColumnSpec)this.getData();
        this.getTextLabel().setText(dspec.getDisplayCaption());

        if(dspec.getIsCalculated())
        {
            this.setIsCalculatedSubText();
        }
        else if(_dateAggregatable)
        {
            String dataDateAggregationTypeName = DashboardEnumSerialization.writeDateAggregationType(dspec.getDateAggregation());
            this.getTextLabel().setText(NativeEMLocalizeUtil.localize(dataDateAggregationTypeName));
            this.getSubTextLabel().setText(dspec.getDisplayCaption());
        }
        else if(!_aggregatable)
        {
            this.getSubTextLabel().setText("");
        }

        this.layoutCell();
    }

    /**
     * A hierarchy row places itself: it is shifted right by the theme padding and narrowed by the
     * same amount, then returns true. With x 0, width 300 and padding 20, it is measured at x 20
     * with width 280. Other rows return false and leave placement to the caller.
     */
    @Override
    public boolean cellLocationChangedInViewport(double vo, double ho, int x, int y, int parentWidth, int parentHeight)
    {
        if(_isHierarchy)
        {
            CPViewBase gridView = (CPViewBase)this.getParent();
            CPTheme manager = ThemeManager.theme();
            int indentationDepth = manager.getPadding20();

            gridView.measureView(this, x + indentationDepth, y,
                parentWidth - indentationDepth, parentHeight);

            return true;
        }

        return false;
    }

    /**
     * Makes a detached copy with identifier "x" and no callbacks, so the copy never sends pivot
     * instructions; it gets this cell's data and both aggregation flags. It also stores the
     * identifier and location on this cell, which removeFromPivot later needs.
     */
    @Override
    public CPGridViewCellBase clone()
    {
        RPEditorPivotFieldCell field = new RPEditorPivotFieldCell("x", null, null, null, _editorDelegate);
        field.setData(this.getData());
        field.setAggregatable(_aggregatable);
        field.setDateAggregatableSection(_dateAggregatableSection);
        BaseColumnSpec dspec = (BaseColumnSpec)this.getData();
        fieldName = dspec.getIdentifier();
        location = dspec.getLocation();

        return field;
    }

    /**
     * A row may only move within its own section and to a different row. The target must be
     * another field cell, or the add-hierarchy cell when that is not the last row: with 4 rows, an
     * add-hierarchy cell at row 2 passes (3 > 2), but one at row 3 fails.
     */
    @Override
    protected boolean canMoveRowToNewPath(CPCellPath newPath)
    {
        if(newPath.sectionIndex == this.path.sectionIndex && newPath.rowIndex != this.path.rowIndex)
        {
            CPGridViewCellBase testCell = this.gridView.cellAtPath(newPath);
            if(testCell instanceof RPEditorPivotFieldCell)
            {
                return true;
            }

            if(testCell instanceof RPEditorPivotAddCell &&
                ((RPEditorPivotAddCell)testCell).getIsAddHierarchyCell() &&
                this.gridView.getDataSource().getNumberOfRowsInSection(newPath.sectionIndex) - 1 > newPath.rowIndex)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Turns a finished drag within the section into a single MOVE instruction; without the update
     * callback it does nothing. The local location shadows the field of the same name.
     */
    @Override
    protected void finishedReordering(CPCellPath startingPath, CPCellPath endingPath)
    {
        if(this._updatePivotAction != null)
        {
            RPEditorPivotDSH dsh = (RPEditorPivotDSH)this.gridView.getDataSource();
            String location = dsh.resolveSectionKey(this.path.sectionIndex);
            boolean isHierarchy = false;
            boolean hierarchyViolation = false;

            if(dsh.sectionSupportsHierarchy(this.path.sectionIndex))
            {
                int maxSize = dsh.getHierarchyDepth();

                // With hierarchy depth 2: moving from row 3 to row 1 enters the hierarchy from
                // below, so it counts as a violation and skips the path adjustment; moving from 0
                // to 1 is a move inside the hierarchy; moving from 1 to 3 is neither.
                if(startingPath.rowIndex > maxSize && endingPath.rowIndex <= maxSize)
                {
                    hierarchyViolation = true;
                    isHierarchy = true;
                }
                else if(startingPath.rowIndex < maxSize && endingPath.rowIndex < maxSize)
                {
                    isHierarchy = true;
                }
            }

            if(!hierarchyViolation)
            {
                // The data source may adjust the target path, and the instruction uses the row
                // index of the adjusted path.
                endingPath = dsh.ensurePathBecauseOfHiearchy(endingPath);
            }

            BaseColumnSpec dspec = (BaseColumnSpec)this.getData();

            if(_updatePivotAction != null)
            {
                RPEditorPivotInstructions instruction = new RPEditorPivotInstructions(RPEditorPivotInstructionType.MOVE, dspec.getIdentifier(), location, endingPath.rowIndex, isHierarchy, true);
                instruction.setMovedColumn(dspec);

                // Date-based dimensions also carry their serialized date aggregation with the
                // move.
                if(dspec instanceof DimensionColumnSpec && DashboardModelUtils.isDateBasedDataType(dspec.getType()))
                {
                    String typeString = DashboardEnumSerialization.writeDateAggregationType(dspec.getDateAggregation());
                    instruction.setDateAggregation(typeString);
                }

                _updatePivotAction.invoke(instruction);
            }
        }
    }

    /**
     * Adds the add cell's drop type to the base keys; onAttached registers this cell under the
     * same type.
     */
    @Override
    protected ArrayList getDropRegistryKeys()
    {
        ArrayList list = super.getDropRegistryKeys();
        list.add(RPEditorPivotAddCell.rPDropType);
        return list;
    }  
    
    /**
     * Holds the data read before removal so that the animation's completion block can still use it
     * after the row is gone.
     */
    class DroppedOutsideState
    {
        public Object data;
    } 

    /**
     * Dragging the cell outside any target deletes the field: it is hidden through frame opacity,
     * removed from the data list, and only then removed from the pivot. The row count is read
     * before removal. A lone row refreshes the grid at once, while with more rows the REMOVE waits
     * for the delete animation's completion block. The drop is always reported as handled.
     */
    @Override
    protected boolean droppedOutside()
    {
        final DroppedOutsideState droppedOutsideState = new DroppedOutsideState();

        super.droppedOutside();

        this.frameOpacity = 0.0;

        CPGridViewDatasourceHelper dsh = this.gridView.getDataSource();
        int numberOfRows = dsh.getNumberOfRowsInSection(this.path.sectionIndex);

        droppedOutsideState.data = this.getData();
        this.removeFromDSH(dsh);

        if (numberOfRows == 1)
        {
            this.gridView.updateData(true);
            this.removeFromPivot(droppedOutsideState.data);
        }
        else
        {
            ArrayList list = new ArrayList();
            list.add(this.path);

            CPGridViewDeleteRowAnimator animator = new CPGridViewDeleteRowAnimator();
            animator.completionBlock = new ExecutionBlock()
            {
                @Override
                public void invoke() {
                    removeFromPivot(droppedOutsideState.data);
                }
            };

            this.gridView.removeRows(list, animator);
        }

        return true;
    }

    /**
     * ArrayList.remove drops only the first element equal to the data; invalidateData follows each
     * list edit, as it does in the drop code below.
     */
    protected void removeFromDSH(CPGridViewDatasourceHelper dsh)
    {
        ArrayList data = dsh.getData();
        data.remove(this.getData());
        dsh.invalidateData();
    }

    /**
     * Restores the opacity cleared in droppedOutside, then sends a REMOVE with index -1 and no
     * hierarchy flag. It uses the name and location stored by clone, not those of the dropped
     * object. Date aggregation is set only for date-based dimensions and is null otherwise.
     */
    protected void removeFromPivot(Object droppedObject)
    {
        this.frameOpacity = 1.0;

        if(this._updatePivotAction != null && this.fieldName != null && this.location != null)
        {
            String aggType = null;

            if(droppedObject instanceof DimensionColumnSpec)
            {
                DimensionColumnSpec dcs = (DimensionColumnSpec)droppedObject;
                boolean isDate = DashboardModelUtils.isDateBasedDataType(dcs.getType());

                if (isDate)
                {
                    String typeString = DashboardEnumSerialization.writeDateAggregationType(dcs.getDateAggregation());
                    aggType = typeString;
                }
            }

            RPEditorPivotInstructions instruction = new RPEditorPivotInstructions(RPEditorPivotInstructionType.REMOVE, this.fieldName, this.location, -1, false, true);
            instruction.setDateAggregation(aggType);

            _updatePivotAction.invoke(instruction);
        }
    }

    @Override
    protected boolean dropCaptured()
    {
        super.dropCaptured();
        return true;
    }

    /**
     * The border view covers the whole cell so that its color frames the cell.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        this.measureView(_borderView, 0, 0, width, height);
    }

    protected WidgetEditorDelegate getWidgetEditorDelegate()
    {
        return _editorDelegate;
    }

    /**
     * Drag flags: the cell does not animate back after a drag, it is always draggable, and it is
     * hidden while dragged outside the draggable view.
     */
    @Override
    protected boolean getCanDraggingCellAnimateAfterFinishedDragging()
    {
        return false;
    }

    @Override
    protected boolean getDraggable()
    {
        return true;
    }

    @Override
    protected boolean getHideCellWhileDraggingOutsideDraggableView()
    {
        return true;
    }

    /**
     * Drop target settings: no small-mode content, coordinates relative to this cell, and no
     * clipping container.
     */
    @Override
    public boolean preferSmallModeDroppableContent(String dropId)
    {
        return false;
    }

    @Override
    public CPViewBase resolveDroppableRelativeView()
    {
        return this;
    }

    @Override
    public CPViewBase resolveDropViewClippingContainer()
    {
        return null;
    }

    /**
     * Replaces this field with the dragged one. If the dragged item is a spec already in the
     * pivot, it is first removed from the pivot and from the list. Then this cell's own data is
     * removed, and a placeholder spec for the dragged field is inserted at this row. The REMOVE
     * instructions carry updateImmediately false and the final INSERT carries true. Returns true
     * whether or not anything changed.
     */
    @Override
    public boolean dropOperationFinished(boolean endedInDroppableArea, String dropRegistryKey, Object dragData)
    {
        if(endedInDroppableArea)
        {
            RPEditorPivotDSH dropDSH = (RPEditorPivotDSH)this.gridView.getDataSource();
            String location = dropDSH.resolveSectionKey(this.path.sectionIndex);
            // Used only if the drag data is a wrapper or a spec; for any other drag data cellName
            // stays null and nothing changes.
            DashboardDataType type = DashboardDataType.STRING1;
            // The row index is captured before any of the list removals below.
            int dropIndex = this.path.rowIndex;
            // string on the cell
            String cellName = null;
            String cellLabel = null;
            String cellAggType = null;

            if( dragData instanceof RPEditorFieldWrapper)
            {
                RPEditorFieldWrapper fw = (RPEditorFieldWrapper)dragData;
                type = fw.getType();
                cellName = fw.getName();
                cellLabel = fw.getLabel();
                cellAggType = fw.getDateAggregation();
            }
            else if(dragData instanceof BaseColumnSpec)
            {
                BaseColumnSpec dspec = (BaseColumnSpec)dragData;
                type = dspec.getType();
                cellName = dspec.getIdentifier();
                String dataCaption = dspec.getDisplayCaption();
                if(dspec instanceof DimensionColumnSpec)
                {
                    // Every dimension gets its date aggregation serialized here, whether
                    // date-based or not.
                    cellAggType = DashboardEnumSerialization.writeDateAggregationType(dspec.getDateAggregation());
                }

                RPEditorPivotInstructions instruction = new RPEditorPivotInstructions(RPEditorPivotInstructionType.REMOVE, dspec.getIdentifier(), dspec.getLocation(), -1, false, false);
                if(_updatePivotAction != null)
                {
                    _updatePivotAction.invoke(instruction);
                }

                ArrayList data = dropDSH.getData();
                data.remove(dspec);
                dropDSH.invalidateData();

                cellLabel = dataCaption;
            }

            if(cellName != null)
            {
                ArrayList data = dropDSH.getData();
                data.remove(this.getData());

                boolean isHierarchy = false;
                if(_updatePivotAction != null)
                {
                    // Together the two checks set isHierarchy only for rows below depth minus one:
                    // with depth 3, rows 0 and 1 qualify, row 2 does not (maxSize drops to 2), and
                    // row 3 does not.
                    if(dropDSH.sectionSupportsHierarchy(this.path.sectionIndex))
                    {
                        int maxSize = dropDSH.getHierarchyDepth();
                        if(this.path.rowIndex < maxSize)
                        {
                            maxSize--;
                        }
                        if(this.path.rowIndex < maxSize)
                        {
                            isHierarchy = true;
                        }
                    }

                    BaseColumnSpec dspec = (BaseColumnSpec)this.getData();
                    // This cell's own column leaves the pivot before the new one is inserted; both
                    // this REMOVE and the hierarchy flag depend on the callback being present.
                    RPEditorPivotInstructions instruction = new RPEditorPivotInstructions(RPEditorPivotInstructionType.REMOVE, dspec.getIdentifier(), dspec.getLocation(), -1, false, false);
                    _updatePivotAction.invoke(instruction);
                }

                RPDummyColumnSpec spec = new RPDummyColumnSpec(cellName, cellLabel, location, type);

                // Rows out of range append instead. With three entries and a drop on row 2,
                // removing this cell's data leaves two, so 2 is not below the size and the spec is
                // added at the end.
                if (dropIndex < dropDSH.getData().size() && dropIndex >= 0)
                {
                    dropDSH.getData().add(dropIndex, spec);
                }
                else
                {
                    dropDSH.getData().add(spec);
                }

                dropDSH.invalidateData();

                if(_updatePivotAction != null)
                {
                    RPEditorPivotInstructions instruction = new RPEditorPivotInstructions(RPEditorPivotInstructionType.INSERT, cellName, location, dropIndex, isHierarchy, true);
                    instruction.setDateAggregation(cellAggType);

                    _updatePivotAction.invoke(instruction);
                }
            }
        }
        return true;
    }

    @Override
    public void dragIsOverView(CPViewBase draggingView, CPViewBase dragRelativeView, int x, int y) {
        // Hover switches the border to the accent color, and leaving switches it back; each setter
        // does nothing when the state is already set.
        this.setDragOverState();
    }

    @Override
    public void dragHasLeftView(CPViewBase draggingView) {
        this.setNormalState();
    }

    /**
     * Decides whether the dragged field may land on this row from the section's supported types,
     * its hierarchy rules and any duplicate column. The section's first column decides whether the
     * section is treated as date related.
     */
    @Override
    public boolean acceptsDropObject(String dropRegistryKey, Object dragData)
    {
        boolean result = false;
        // Without a name from the drag data this type is never checked and the result stays false.
        DashboardDataType type = DashboardDataType.DATE;
        String cellName = null;
        String cellAggName = null;

        if(dragData instanceof RPEditorFieldWrapper)
        {
            RPEditorFieldWrapper fw = (RPEditorFieldWrapper)dragData;
            cellName = fw.getName();
            type = fw.getType();
            cellAggName = fw.getDateAggregation();
        }
        else if(dragData instanceof BaseColumnSpec)
        {
            BaseColumnSpec dspec = (BaseColumnSpec)dragData;
            cellName = dspec.getIdentifier();
            type = dspec.getType();
            cellAggName = DashboardEnumSerialization.writeDateAggregationType(dspec.getDateAggregation());
        }

        if(cellName != null)
        {
            RPEditorPivotDSH dsh = (RPEditorPivotDSH)this.gridView.getDataSource();
            VisualizationEditorSectionInfo desc = dsh.getVizSection(this.path.sectionIndex);

            if(desc.isTypeSupported(type))
            {
                ArrayList data = dsh.resolveSectionData(this.path.sectionIndex);
                BaseColumnSpec dspec = null;
                boolean dateRelated = false;

                if(data.size() > 0)
                {
                    dspec = (BaseColumnSpec)data.get(0);
                }

                if(desc.getHierarchyAllowed() && dspec != null &&
                        DashboardModelUtils.isDateBasedDataType(dspec.getType()))
                {
                    dateRelated = true;
                }

                // In a date hierarchy deeper than one level, only row 0 can take a drop.
                if( dateRelated && dsh.getHierarchyDepth() > 1 && this.path.rowIndex > 0 )
                {
                    return false;
                }
                else if( (dateRelated || desc.getIsDateOnly()) && this.path.rowIndex == 0)
                {
                    // On row 0 of a date-related or date-only section, the same column as the
                    // first one is accepted at once, before the duplicate scan.
                    if(dspec.getIdentifier().equals(cellName))
                    {
                        //they are equal. return
                        return true;
                    }
                }

                // A date field cannot enter a hierarchy section whose first column is not a date
                // once the depth exceeds one.
                if(!dateRelated && desc.getHierarchyAllowed() && DashboardModelUtils.isDateBasedDataType(type) && dsh.getHierarchyDepth() > 1)
                {
                    return false;
                }

                // Acceptance is assumed here and then withdrawn if the column is already in the
                // section.
                result = true;
                for(int i = 0; i < data.size(); i++)
                {
                    BaseColumnSpec current = (BaseColumnSpec)data.get(i);
                    if(current.getIdentifier().equals(cellName))
                    {
                        // the date check uses the first column of the section
                        if(desc.getDateAggregationAllowed() && dspec != null &&
                                DashboardModelUtils.isDateBasedDataType(dspec.getType()))
                        {
                            // A duplicate is still accepted when the section allows date
                            // aggregation, its first column is a date and the date levels differ,
                            // for example the same column already present at one level and dragged
                            // at another. Two null levels count as equal, so that duplicate is
                            // rejected.
                            String typeString = DashboardEnumSerialization.writeDateAggregationType(current.getDateAggregation());
                            if( (typeString == null && cellAggName != null) || (typeString != null && !typeString.equals(cellAggName)))
                            {
                                return true;
                            }
                        }

                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Registers as a drop target for the add cell's drop type each time the cell is attached;
     * cleanup undoes the registration.
     */
    @Override
    public void onAttached()
    {
        super.onAttached();
        this.setNormalState();
        _dropId = CPDroppableViewManager.register(this, RPEditorPivotAddCell.rPDropType);
    }

    @Override
    protected void cleanup()
    {
        super.cleanup();
        this.setNormalState();

        // Clearing the id makes a second cleanup skip the unregister call.
        if(_dropId != null)
        {
            CPDroppableViewManager.unregister(_dropId, RPEditorPivotAddCell.rPDropType);
            _dropId = null;
        }
    }

    /**
     * Guarded by _isNormalState so that the border color is written only when the state changes.
     */
    private void setNormalState()
    {
        if (!_isNormalState)
        {
            _isNormalState = true;
            _borderView.setBorderColor(ColorUtility.convertToNative(0));
        }
    }

    private void setDragOverState()
    {
        if (_isNormalState)
        {
            _isNormalState = false;
            _borderView.setBorderColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
        }
    }

    /**
     * Opens the field editor modally for this spec and hands it both aggregation flags, the
     * callbacks and the filter flag; the proxy is null when there is no editor delegate.
     */
    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        RPEditorFieldEditor editor = new RPEditorFieldEditor((BaseColumnSpec)this.getData(), _aggregatable, _dateAggregatable, _fieldUpdatedAction, _dataSpecUpdated, this.getIsFilterCell(), _editorDelegate);

        WidgetWrapper proxy = (_editorDelegate != null) ? _editorDelegate.getWidgetProxy() : null;
        editor.widgetProxy = proxy;

        CPPopupManager.showNarrowTallScreenModalDialog(this, editor, true);
    }

    /**
     * Also updates the hidden icon, which is shown only when the field is hidden; the return value
     * says whether there is right-side content.
     */
    @Override
    public boolean getHasRightContent()
    {
        if(_hiddenIcon!=null) {
            _hiddenIcon.setIsHidden(!_isCellHidden);
        }
        return _isCellHidden;
    }

    /**
     * Centers the icon in the button-sized slot and vertically in the cell: with a slot of 40 and
     * an icon of 16, the offset is 20 - 8 = 12. The opacity is resolved from the theme's disabled
     * opacity.
     */
    @Override
    protected void layoutRightContentArea(int originX, int originY, CPItemLayoutGuide layoutGuide)
    {
        super.layoutRightContentArea(originX, originY, layoutGuide);
        CPButtonLayoutGuide buttonGuide = layoutGuide.getButtonGuide();
        int calculatedX = originY;
        int iconSize = layoutGuide.getButtonGuide().getIconSize();
        
        CPView contentContainer = this.getContentContainer();
        contentContainer.measureView(_hiddenIcon, calculatedX + buttonGuide.getSize()/2 - iconSize/2, this.getCurrentHeight() / 2 - iconSize / 2, iconSize, iconSize, resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
    }

    /**
     * Overridable flag passed to the field editor; it is false here.
     */
    protected boolean getIsFilterCell() {
        return false;
    }

    @Override
    protected boolean getSupportsReordering()
    {
        return true;
    }
}
