/*
 * Side-bar panel that edits a basic filter through a list of field descriptors shown in a grid.
 * loadFieldDescriptors stores the filter and the descriptors, then builds one grid row per cell
 * that each descriptor creates. Rows are grouped by field under expandable headers, and the title
 * section has no header. clear empties every descriptor and refreshes the existing cells. save
 * sets the filter as basic and merges all descriptors' items into it. Hosts register blocks for
 * the keyboard apply action and for button state.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMBasicFilterSideBarView
    extends CPView
{
    public EMBasicFilterSideBarView()
    {
        _gridView = new CPGridView();
        // Rows are drawn without a header or separators. Their height and spacing come from the
        // theme.
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        _gridView.rowHeight = ThemeManager.theme().getSmallHitSize();
        _gridView.rowSpacing = ThemeManager.theme().getPadding3();
        addView(_gridView);
        
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new EMBasicFilterSideBarColumn());
        // Rows are grouped into sections by their "Field" key, and the sections are not sorted.
        _dsh.sectionKey = "Field";
        _dsh.sectionSortType = CPSectionSortType.NONE;
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock()
        {
            public CPGridViewCellBase invoke(final CPGridView gridView, final CPCellPath path)
            {
                return createSectionHeaderCell(gridView, path);
            }
        };
        
        _dsh.sectionHeaderHeightListener = new CPGridViewRowHeightBlock()
        {
            public int invoke(final int tag, final int sectionIndex)
            {
                return getSectionHeaderHeight(sectionIndex);
            }
        };
        
        // An empty list lets getIsDirty and clear work before any load. _filter stays null until
        // loadFieldDescriptors, so save needs that call first.
        _descriptors = new ArrayList();
        
        _gridView.setDataSource(_dsh);
    }
    
    /**
     * Stores the key of the section that gets no header, and returns the value it was given.
     */
    public String setTitleSectionKey(final String value)
    {
        _titleSectionKey = value;
        
        return value;
    }
    public String getTitleSectionKey()
    {
        return _titleSectionKey;
    }
    
    public void registerApplyFilterBlock(final ExecutionBlock applyFilterBlock)
    {
        _applyFilterBlock = applyFilterBlock;
    }
    
    private void applyFilter()
    {
        if (_applyFilterBlock != null)
        {
            _applyFilterBlock.invoke();
        }
    }
    
    /**
     * The descriptor list is kept by reference. Loading always rebuilds all rows, then reports
     * button state with done set to false.
     */
    public void loadFieldDescriptors(final EMFilter filter, final ArrayList filterDescriptors, final StringForObjectBlock headerTitleBlock)
    {
        _filter = filter;
        _descriptors = filterDescriptors;
        _headerTitleBlock = headerTitleBlock;
        
        updateGridData(true);
        
        ensureButtonState(false);
    }
    
    private void updateGridData(boolean fullUpdate)
    {
        ArrayList existingData = _dsh.getData();
        
        // The full rebuild runs when requested or when the helper has no data yet.
        if (fullUpdate || (existingData == null))
        {
            if (existingData != null)
            {
                for (int i = 0; i < existingData.size(); i++)
                {
                    EMBasicFilterSideBarCellData cellData = (EMBasicFilterSideBarCellData)existingData.get(i);
                    
                    // Only cells still attached to a cells panel are removed and unloaded.
                    CPGridViewCellsPanelBase cellsPanel = (CPGridViewCellsPanelBase)cellData.getCell().getParent();
                    
                    if (cellsPanel != null)
                    {
                        cellsPanel.removeCell(cellData.getCell());
                        
                        cellData.getCell().unload();
                    }
                }
                
                // After the old cells are removed, the engine's visible and locked cell sets are
                // reset, so they no longer hold the old cells.
                _gridView.getEngine().resetVisibleCells();
                _gridView.getEngine().resetLockedCells();
            }
            
            // One block is shared by every descriptor that supports a keyboard action. It runs the
            // host's apply-filter block.
            ExecutionBlock keyboardAction = new ExecutionBlock()
            {
                public void invoke()
                {
                    applyFilter();
                }
            };

            int filtersCount = _descriptors.size();
            
            ArrayList dataArray = new ArrayList();
        
            for (int i = 0; i < filtersCount; i++)
            {
                EMBasicFilterDescriptor filter = (EMBasicFilterDescriptor)_descriptors.get(i);
                
                if (filter.getSupportsKeyboardAction())
                {
                    filter.registerKeyboardAction(keyboardAction);
                }
                
                // Cells are requested again on each rebuild, so descriptors with popup items
                // recreate those items as well.
                ArrayList filterColumns = filter.createSideBarFilterCells();
                
                int columnCount = filterColumns.size();
                
                for (int j = 0; j < columnCount; j++)
                {
                    // Each cell becomes its own row. A descriptor with three popup items plus a
                    // text descriptor with one cell gives four rows.
                    dataArray.add(new EMBasicFilterSideBarCellData(filter, (CPGridViewCellBase)filterColumns.get(j)));
                }
            }
            
            _dsh.setData(dataArray);
        }
        else
        {
            // Keep the existing cells and only refresh their contents
            for (int i = 0; i < existingData.size(); i++)
            {
                ((EMBasicFilterSideBarCellData)existingData.get(i)).getCell().invalidateData();
            }
        }
        
        // The grid is refreshed on both paths.
        _gridView.updateData(true);
    }
    
    private static ArrayList getSelectedItemTags(final ArrayList popupListItems)
    {
        int count = popupListItems.size();
        
        ArrayList selectedValuesTags = new ArrayList();
        
        for (int i = 0; i < count; i++)
        {
            CPPopupListItem item = (CPPopupListItem)popupListItems.get(i);
            
            if (item.isSelected)
            {
                selectedValuesTags.add(item.tag);
            }
        }
        
        return selectedValuesTags;
    }
    
    public void registerUpdateButtonStateBlock(final ExecutionBoolBlock updateButtonStateBlock)
    {
        _updateButtonStateBlock = updateButtonStateBlock;
    }
    
    /**
     * The done flag is passed straight to the host block: loading passes false and clear passes
     * true.
     */
    public void ensureButtonState(boolean done)
    {
        if (_updateButtonStateBlock != null)
        {
            _updateButtonStateBlock.invoke(done);
        }
    }
    
    public EMFilter getFilter()
    {
        return _filter;
    }
    
    public boolean getCanSave()
    {
        return getIsDirty();
    }
    
    /**
     * Returns true as soon as any descriptor has items. An empty descriptor list returns false.
     */
    public boolean getIsDirty()
    {
        for (int i = 0; i < _descriptors.size(); i++)
        {
            if (((EMBasicFilterDescriptor)_descriptors.get(i)).isDirty())
            {
                return true;
            }
        }
        return false;
    }

    public void clear()
    {
        // Each descriptor's clear also fires that descriptor's own update callback.
        for (int i = 0; i < _descriptors.size(); i++)
        {
            ((EMBasicFilterDescriptor)_descriptors.get(i)).clear();
        }
        
        ensureButtonState(true);
        // Cells are kept and only their data is invalidated, so the popup items that descriptors
        // hold stay attached to live cells.
        updateGridData(false);
    }

    public void save()
    {
        // Uses the filter stored by loadFieldDescriptors.
        getFilter().setIsBasicFilter(true);

        ArrayList items = new ArrayList();
        
        for (int i = 0; i < _descriptors.size(); i++)
        {
            EMBasicFilterDescriptor descriptor = (EMBasicFilterDescriptor)_descriptors.get(i);
            
            ArrayList newItemsForField = descriptor.getFilterItems();

            // The first item of each non-empty field is switched to AND, while the rest keep OR.
            // For example, Status items [Open OR, Closed OR] and one member item [M OR] give Open
            // AND, Closed OR, M AND. Fields without items add nothing.
            if (newItemsForField.size() > 0)
            {
                ((EMFilterItemBase)newItemsForField.get(0)).setLogicalOperator(EMFilter.logicalOperator_AND);
                
                ArrayUtility.addToCPReadOnlyList(items, newItemsForField);
            }
        }
        
        // The filter's items are replaced with the merged list, built in descriptor order.
        getFilter().updateItems(items);
    }
    
    public void sizeChanged(final int newWidth, final int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        
        // The grid fills the whole view.
        measureView(_gridView, 0, 0, newWidth, newHeight, 1.0);
    }

    private CPGridViewCellBase createSectionHeaderCell(final CPGridView gridView, final CPCellPath path)
    {
        // The title section gets no header cell here and a height of 0 in getSectionHeaderHeight.
        String fieldTag = _dsh.resolveSectionKey(path.sectionIndex);

        if (fieldTag.equals(getTitleSectionKey()))
        {
            return null;
        }
        else
        {
            String fieldLabel = fieldTag;
            
            // The label comes from the host block when it returns non-null. Otherwise the raw
            // field tag is shown.
            String resolvedFieldLabel = _headerTitleBlock == null ? null : _headerTitleBlock.invoke(fieldTag);
            if (resolvedFieldLabel != null)
            {
                fieldLabel = resolvedFieldLabel;
            }

            // Header cells are reused under the "headerCell" identifier. Styling is applied only
            // when a cell is first created, while expansion state and text are set on every call.
            CPGridViewItemExpandableCell cell = (CPGridViewItemExpandableCell)gridView.dequeueReusableCellWithIdentifier("headerCell");
            
            if (cell == null)
            {
                cell = new CPGridViewItemExpandableCell(CPTheme.itemGuideStyleSmall, "headerCell");
                cell.autoExpandCollapseSection = true;
                cell.setExpansionType(CPGridViewItemExpandableType.TREE);
                cell.setUseChevronIconForTreeType(true);
                cell.setCustomLeftEdgePadding(0);
                
                cell.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
                cell.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
                cell.setDisableBackgroundHighlights(true);
                cell.setSupportsInteractionOpacity(false);
                
                cell.showTopBorder(ThemeManager.theme().getSubtleColor().getColor(), false);
            }

            // The expansion state mirrors the helper's collapse state for this section.
            cell.setIsExpanded(!_dsh.isSectionCollapsed(path.sectionIndex));
            cell.getTextLabel().setText(fieldLabel);
            return cell;
        }
    }
    
    private int getSectionHeaderHeight(final int sectionIndex)
    {
        String fieldTag = _dsh.resolveSectionKey(sectionIndex);

        if (fieldTag.equals(getTitleSectionKey()))
        {
            return 0;
        }
        else
        {
            // All other sections use the theme's very small hit size as header height.
            return ThemeManager.theme().getVerySmallHitSize();
        }
    }

    ArrayList _descriptors;
    StringForObjectBlock _headerTitleBlock;
    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    ExecutionBlock _applyFilterBlock;
    private String _titleSectionKey;
    ExecutionBoolBlock _updateButtonStateBlock;
    EMFilter _filter;
}
