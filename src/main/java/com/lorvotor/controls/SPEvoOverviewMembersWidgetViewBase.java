/*
 * Shows a grid of member cells for an overview widget and turns a click on a cell into a
 * selection-change callback carrying a member id, or null when the clicked member was already
 * selected. The constructor builds a one-column grid whose cell factory is the subclass's
 * createCell, wrapped so that every cell gets a click hook. setData hands the list to the data
 * source helper, then refreshes the visible cells so they re-apply their selected state. On
 * resize, the row height and layout are chosen by comparing the usable width with a densified
 * threshold.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class SPEvoOverviewMembersWidgetViewBase extends CPViewBase
{
    /**
     * Set by registerSelectionChangeCallback and fired from cellClicked; when it is null, clicks
     * change nothing.
     */
    StringBlock _selectionChangedCallback;
    CPGridView _gridView;
    /**
     * Owns the member list shown by the grid; setData replaces it, and the grid reads it through
     * setDataSource.
     */
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    /**
     * Changed only through the accessors below; setData decides on a full reload from its own
     * argument, not from this field.
     */
    private boolean _isWidgetExpanded;
    /**
     * Subclasses build the concrete cell for a reuse identifier; createNewCell wraps it and adds
     * the click handling.
     */
    protected abstract SPEvoOverviewMembersWidgetCellViewBase createCell(String identifier);
    StringBlock _overdueClickedCallback;
    
    
    public SPEvoOverviewMembersWidgetViewBase(String contextId)
    {
        super(contextId);
        
        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        
        
        _gridView = new CPGridView(getContextId());
        _gridView.columnSpacing = getCurrentTheme().getPadding15();
        _gridView.rowSpacing = getCurrentTheme().getPadding10();
        _gridView.rowSeparatorHeight = 0;
        _gridView.headerHeight = 0;
        _gridView.selectionType = CPGridViewSelectionType.ROW;
        addView(_gridView);
        
        
        // A single column whose cell factory sends every new cell through createNewCell, so
        // recycled and fresh cells alike report clicks.
        CPGridViewColumnDefinition column = new CPGridViewColumnDefinition(getContextId(),
            null,
            new CreateNewCellBlock()
            {
                public CPGridViewCellBase invoke(String reuseIdentifier)
                {
                    return createNewCell(reuseIdentifier);
                }
                
            }
            );
        
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(column);
        _gridView.setDataSource(_dsh);
        
    }

    /**
     * Stores the flag and returns the same value it was given.
     */
    public boolean setIsWidgetExpanded(boolean value)
    {
        _isWidgetExpanded = value;
        return value;
    }
    
    public boolean getIsWidgetExpanded()
    {
        return _isWidgetExpanded;
    }

    public void registerOverdueClickedCallback(
            StringBlock overdueClickedCallback)
    {
        _overdueClickedCallback = overdueClickedCallback;
    }
    
    /**
     * Does nothing when no overdue callback is registered; otherwise passes the group id straight
     * through.
     */
    protected void notifyOverdueClicked(String groupId)
    {
        if (_overdueClickedCallback != null)
            _overdueClickedCallback.invoke(groupId);
    }

    /**
     * The widget argument is not read here; the data list goes to the helper, and cells are
     * refreshed before the optional extra reload.
     */
    public void setData(SPEvoOverviewMembersWidget widget, ArrayList data, boolean isWidgetExpanded)
    {
        _dsh.setData(data);
        
        updateCells();
        
        // The second updateData call, with true, runs only when the caller says the widget is
        // expanded; a collapsed widget gets just the lighter refresh done in updateCells.
        if (isWidgetExpanded == true)
        {
            _gridView.updateData(true);
        }
    }
    
    /**
     * Subclasses return the row height for compact or regular layout; sizeChanged applies it
     * before laying out the grid.
     */
    protected abstract int resolveRowHeight(boolean isSmall);
    
    public static int smallLayoutThreshold()
    {
        return    NativeUIUtility.utility().densify(530);
    }
    /**
     * True only when the width is strictly below the densified 530 threshold; a width equal to it
     * counts as regular mode.
     */
    public static boolean isSmallMode(int width)
    {
        if (width < smallLayoutThreshold())
            return true;
        
        return false;
    }
    
    

    
    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        
        // Horizontal column spacing is removed twice before the test, so with a spacing of 15 and
        // a width of 600 the checked width is 570.
        boolean isSmallMode = isSmallMode(w - (_gridView.columnSpacing * 2));
        _gridView.rowHeight = resolveRowHeight(isSmallMode);
         
            layoutGrid(0, 0, w, h, isSmallMode);        
    }
    /**
     * The default fills the whole given area and ignores the mode flag; subclasses can override it
     * to place other views.
     */
    protected void layoutGrid(int x, int y, int w, int h, boolean isSmallMode)
    {
        measureView(_gridView, x, y, w, h, 1.0);
    }
    private SPEvoOverviewMembersWidgetCellViewBase createNewCell(String reuseIdentifier)
    {
        SPEvoOverviewMembersWidgetCellViewBase cell = createCell(reuseIdentifier);
        
        ObjectBlock block = new ObjectBlock()
        {
            public void invoke(Object cellObj)
            {
                cellClicked((SPEvoOverviewMembersWidgetCellViewBase) cellObj);
            }
        
        };
        
        cell.registerForSelectionCallback(block);
        return cell;
    }
    public void registerSelectionChangeCallback(
            StringBlock selectionChangedCallback)
    {
        _selectionChangedCallback = selectionChangedCallback;
    }

    /**
     * Toggles selection: clicking a member whose data is already selected sends null to clear it,
     * otherwise that member's id is sent.
     */
    private void cellClicked(SPEvoOverviewMembersWidgetCellViewBase cellObj)
    {
        SPEvoOverviewMemberWidgetData data = (SPEvoOverviewMemberWidgetData) cellObj.getData();
        
        if (_selectionChangedCallback != null)
        {
            if (data.getIsSelected())
            {
                _selectionChangedCallback.invoke(null);
            } 
            else
            {
                _selectionChangedCallback.invoke(data.getMemberId());
            }       
        }
    }
    public void groupByItemSelected(String viewIdentifier)
    {
        updateCells();
    }
    /**
     * Reloads the grid without the full flag, then asks each visible cell to re-apply its selected
     * state from its data.
     */
    private void updateCells()
    {
        _gridView.updateData(false);
        
        ArrayList paths =_gridView.getVisibleCellsPaths();
        for (int i = 0; i < paths.size(); i++)
        {
            CPCellPath cellPath = (CPCellPath) paths.get(i);
            SPEvoOverviewMembersWidgetCellViewBase cell = (SPEvoOverviewMembersWidgetCellViewBase) _gridView.cellAtPath(cellPath);
            // A visible path can yield no cell, so such paths are skipped rather than cast and
            // used.
            if (cell == null)
                continue;
            
            cell.ensureSelectedState();
        }
    }
    @Override
    public void unload()
    {
        // The base unload runs first, then the grid is unloaded explicitly because it was created
        // and added here.
        super.unload();
           
        _gridView.unload();
    }
}
