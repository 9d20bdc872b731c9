/*
 * Shows a popup grid of filter cells for a list of search type filters, with one section for each
 * filter that produces cells and an Apply/Clear footer below. The manager of each filter's doc
 * type turns the filter's fields into cells, and any filter items already on the filter are
 * preloaded into the matching cells. Cell edits mark the view dirty and recount the selected
 * items, and these two values decide which footer buttons are enabled. Clear removes items from
 * both the filters and the cells. Apply copies the cells' items back onto the type filters and
 * then calls the dismissed callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMFullSearchItemFilterPopupView extends CPViewBase
{
    /**
     * Set by any cell update or by Clear and never reset here; it is what enables the Apply
     * button.
     */
    boolean _isDirty;
    ArrayList _typeFilters;
    String _searchText;
    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    ArrayList _cells;
    /**
     * Maps a type filter's unique ID to the cells built for it; Apply walks this map to write
     * items back to the filters.
     */
    HashMap _cellsByTypeFilter;
    /**
     * Total filter items held across all cells; Clear is enabled only when this is above zero.
     */
    int _filterItemCount;
    EMPopupApplyClearButtonFooter _buttonFooter;

    private CPGridViewCellBase createSectionHeaderCell( CPGridView gridView, CPCellPath cellPath )
    {
        // Header cells are reused by their "sh" identifier, and a new one is themed only when none
        // can be dequeued.
        CPGridViewItemSectionHeaderCell retCell = (CPGridViewItemSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier( "sh" );
        if ( retCell == null )
        {
            retCell = new CPGridViewItemSectionHeaderCell( CPTheme.itemGuideStyleMedium, "sh" );
            retCell.setBackgroundColor( ThemeManager.theme().getItemBackgroundColor().getNative() );
        }

        // Section keys are type filter unique IDs (see the constructor), so the header shows the
        // title of the filter with that ID; if none matches, the label text is not set.
        String sectionKey = this._dsh.resolveSectionKey( cellPath.sectionIndex );
        for ( int i = 0; i < _typeFilters.size(); i++ )
        {
            EMFullSearchTypeFilter filter = (EMFullSearchTypeFilter)_typeFilters.get( i );
            if ( filter.getUniqueID().equals( sectionKey ) )
            {
                retCell.getTextLabel().setText( filter.getTitle() );
                break;
            }
        }

        return retCell;
    }

    private void clearCells()
    {
        // Calls clear on every cell and resets the running count to zero, so Clear becomes
        // disabled afterwards.
        for ( int i = 0; i < _cells.size(); i++ )
        {
            EMBasicFilterCellBase cell = (EMBasicFilterCellBase)_cells.get( i );
            cell.clear();
        }

        _filterItemCount = 0;
    }

    private void clearFilterItems()
    {
        // Items are removed from the filters straight away, so the cleared state stays on them
        // even if Apply is never pressed.
        int count = _typeFilters.size();
        for ( int i = 0; i < count; i++ )
        {
            EMFullSearchTypeFilter filter = (EMFullSearchTypeFilter)_typeFilters.get( i );
            filter.setFilterItems( null );
        }
    }

    private ArrayList createCells( HashMap cellsByTypeFilter, EMFullSearchTypeFilter filter, String searchText, ExecutionBlock updatedBlock )
    {
        ArrayList retArray = new ArrayList();
        ArrayList cellsForFilter = new ArrayList();
        // The entry is registered before any cell is built, so a filter whose fields produce no
        // cells still maps to an empty list, and Apply then gives it an empty item list.
        cellsByTypeFilter.put( filter.getUniqueID(), cellsForFilter );

        ArrayList fields = filter.getFilterFields();
        if ( fields != null )
        {
            for ( int i = 0; i < fields.size(); i++ )
            {
                String field = (String)fields.get( i );
                // Each field asks the manager of the filter's doc type for a cell; a field that
                // yields a null cell is skipped.
                EMLinkedDocumentManager manager = EMManager.managerForDocType( filter.getDocType() );
                EMBasicFilterCellBase cell = manager.createBasicFilterCellForField( field, new ExecutionBlock()
                {
                    public void invoke()
                    {
                        // Each cell's change callback forwards to the block passed in, which the
                        // constructor points at onCellUpdated.
                        updatedBlock.invoke();
                    }
                }, null, searchText );
                if ( cell != null )
                {
                    //set any selections
                    ArrayList filterItems = getFilterItemsForCell( cell, filter.getFilterItems() );
                    _filterItemCount += filterItems.size();
                    cell.setFilterItems( filterItems );

                    retArray.add( cell );
                    cellsForFilter.add( cell );
                }
            }
        }

        return retArray;
    }

    public EMFullSearchItemFilterPopupView( ArrayList typeFilters, ExecutionBlock dismissed, final String searchText )
    {
        _typeFilters = typeFilters;
        _searchText = searchText;
        _gridView = new CPGridView();
        _gridView.rowSeparatorHeight = 0;
        _gridView.headerHeight = 0;
        _gridView.rowSpacing = ThemeManager.theme().getPadding10();
        // Row height comes from the basic filter cell's sizing guide, and getCalculatedHeight
        // reuses it to derive the height from the cell count.
        _gridView.rowHeight = ThemeManager.theme().resolveItemGuide( EMBasicFilterCellBase.getSizingGuideName() ).getHeight();

        addView( _gridView );

        CPGridViewColumnDefinition columnDef = new CPGridViewColumnDefinition();
        // Each section's data is a list of ready-made cells rather than records to render.
        columnDef.setDataIsListOfCells( true );

        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper( columnDef );
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock()
        {
            public CPGridViewCellBase invoke( CPGridView gridView, CPCellPath cellPath )
            {
                return createSectionHeaderCell( gridView, cellPath );
            }
        };

        //build up list of cells from the passed type filters
        _cells = new ArrayList();
        _cellsByTypeFilter = new HashMap();
        _filterItemCount = 0;
        int count = this._typeFilters.size();
        // Only filters that yield at least one cell get a section and add to _cells; each section
        // is keyed by its filter's unique ID, which the header generator looks up.
        for ( int i = 0; i < count; i++ )
        {
            EMFullSearchTypeFilter filter = (EMFullSearchTypeFilter)typeFilters.get( i );
            ArrayList cellsForTypeFilter = createCells( this._cellsByTypeFilter, filter, searchText, new ExecutionBlock()
            {
                public void invoke()
                {
                    onCellUpdated();
                }
            } );
            if ( cellsForTypeFilter.size() > 0 )
            {
                ArrayUtility.addToCPReadOnlyList( this._cells, cellsForTypeFilter );
                this._dsh.addSection( filter.getUniqueID(), cellsForTypeFilter );
            }
        }

        // The data source is assigned only after all sections have been added.
        _gridView.setDataSource( _dsh );

        //add clear all / apply buttons
        _buttonFooter = new EMPopupApplyClearButtonFooter( new ExecutionBlock()
        {
            public void invoke()
            {
                // Clear removes items from the filters and the cells, marks the view dirty so
                // Apply becomes enabled, and redraws the grid.
                clearFilterItems();
                clearCells();

                _isDirty = true;
                _gridView.updateData( true );
                updateButtonStates();
            }
        }, new ExecutionBlock()
        {
            public void invoke()
            {
                // Cell items are written back onto the type filters before the dismissed callback
                // runs, so the callback sees the new items.
                EMFullSearchItemFilterPopupView.this.updateTypeFilterItemsFromCellFilterItems();
                if ( dismissed != null )
                {
                    dismissed.invoke();
                }
            }
        } );
        addView( _buttonFooter );

        //setup buttons states
        updateButtonStates();
    }

    public int getCalculatedHeight()
    {
        _buttonFooter.calculateSizeToFit();
        // The height is the footer, plus one row and one spacing per cell, plus a trailing
        // spacing; for example, a footer of 50, spacing of 10, row height of 40 and 3 cells give
        // 50 + 50 × 3 + 10 = 210.
        int retHeight = _buttonFooter.getCalculatedHeight() + ( _gridView.rowSpacing + _gridView.rowHeight ) * _cells.size() + _gridView.rowSpacing;

        int sectionCount = _dsh.getNumberOfSectionsInGrid();
        // Section headers are counted only when there is more than one section; with 2 sections
        // and a header height of 30, the example above gains 30 × 2 + 10 = 70, for a total of 280.
        if ( sectionCount > 1 )
        {
            int sectionHeight = ( _gridView.sectionHeaderHeight * sectionCount ) + _gridView.rowSpacing;
            retHeight += sectionHeight;
        }

        return retHeight;
    }

    private ArrayList getFilterItemsForCell( EMBasicFilterCellBase cell, ArrayList itemsFromFilter )
    {
        ArrayList retList = new ArrayList();

        // A null item list yields an empty list, so the caller can always add its size.
        if ( itemsFromFilter != null )
        {
            int count = itemsFromFilter.size();
            for ( int i = 0; i < count; i++ )
            {
                EMFilterItemBase cellItem = (EMFilterItemBase)itemsFromFilter.get( i );
                if ( cellItem.getFieldType().equals( cell.getField() ) )
                {
                    retList.add( cellItem );
                }
            }
        }

        return retList;
    }

    private EMFullSearchTypeFilter getTypeFilterById( String typeFilterId )
    {
        // A linear search by unique ID that returns null when nothing matches; the Apply path
        // skips such IDs.
        EMFullSearchTypeFilter retFilter = null;
        int count = this._typeFilters.size();
        for ( int i = 0; i < count; i++ )
        {
            EMFullSearchTypeFilter cFilter = (EMFullSearchTypeFilter)_typeFilters.get( i );
            if ( cFilter.getUniqueID().equals( typeFilterId ) )
            {
                retFilter = cFilter;
                break;
            }
        }

        return retFilter;
    }

    private void onCellUpdated()
    {
        _isDirty = true;
        // The count is rebuilt from all cells rather than adjusted, so it stays exact whatever a
        // cell changed.
        updateFilterItemCount();
        this.updateButtonStates();
    }

    public void sizeChanged( int width, int height )
    {
        super.sizeChanged( width, height );

        ThemeManager.theme().getPadding5();
        int padding10 = ThemeManager.theme().getPadding10();

        _buttonFooter.calculateSizeToFit(); // not necessary but good practice
        // The footer is sized for the full width and pinned to the bottom, and the grid takes the
        // remaining height, inset by the theme's 10 padding on each side.
        int footerHeight = _buttonFooter.getCalculatedHeight( width );
        measureView( this._buttonFooter, 0, height - footerHeight, width, footerHeight, 1 );

        int gridHeight = height - footerHeight;
        measureView( this._gridView, padding10, 0, width - padding10 * 2, gridHeight, 1 );
    }

    private void updateButtonStates()
    {
        // Apply is enabled only after a change, and Clear only when some cell holds items.
        _buttonFooter.enableApplyButton( _isDirty );
        _buttonFooter.enableClearButton( _filterItemCount > 0 );
    }

    private void updateFilterItemCount()
    {
        _filterItemCount = 0;

        for ( int i = 0; i < _cells.size(); i++ )
        {
            EMBasicFilterCellBase cell = (EMBasicFilterCellBase)_cells.get( i );
            ArrayList cellFilterItems = cell.getFilterItems();
            _filterItemCount += cellFilterItems.size();
        }
    }

    private void updateTypeFilterItemsFromCellFilterItems()
    {
        // Visits every type filter that had cells built, including those that got none, and
        // replaces its items with its cells' items concatenated in cell order.
        ArrayList typeFilterIds = NativeDictionaryUtility.getKeys( _cellsByTypeFilter );
        int count = typeFilterIds.size();
        for ( int i = 0; i < count; i++ )
        {
            String typeFilterId = (String)typeFilterIds.get( i );
            ArrayList cells = (ArrayList)_cellsByTypeFilter.get( typeFilterId );
            ArrayList combinedFilterItems = new ArrayList();

            for ( int k = 0; k < cells.size(); k++ )
            {
                EMBasicFilterCellBase cell = (EMBasicFilterCellBase)cells.get( k );
                ArrayList cellFilterItems = cell.getFilterItems();
                if ( cellFilterItems.size() > 0 )
                {
                    // Only the first item taken from each non-empty cell is given the AND
                    // operator; the other items keep whatever operator they already carry.
                    EMFilterItemBase item = (EMFilterItemBase)cellFilterItems.get( 0 );
                    item.setLogicalOperator( EMFilter.logicalOperator_AND );

                    ArrayUtility.addToCPReadOnlyList( combinedFilterItems, cellFilterItems );
                }
            }

            EMFullSearchTypeFilter typeFilter = this.getTypeFilterById( typeFilterId );
            if ( typeFilter != null )
            {
                typeFilter.setFilterItems( combinedFilterItems );
            }
        }
    }

}
