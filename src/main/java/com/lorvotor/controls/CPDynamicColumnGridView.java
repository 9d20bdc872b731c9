/*
 * Shows a data list in an embedded CPGridView whose number of columns, side margins and spacing
 * are worked out from the theme and the width at each layout. Items reach the grid through a
 * single-field dynamic-column data source helper, which is either passed to the constructor or
 * built later from the cell delegate and create block. setData attaches that helper to the grid,
 * passes it the list and reloads the grid. sizeChanged gets the margin from calculateSizeMargin,
 * which also updates _columnSpacing. It then sets the helper's column count, the content offsets
 * and the row and column spacing on the grid, and lays the grid out over the whole view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * An embeddable component that displays a dataSource with as many columns as can fit.
 */
public class CPDynamicColumnGridView extends CPViewBase
{
    /**
     * Only the cell delegate and block are stored here; the data source helper is built from them
     * on the first setData call or the first layout, whichever comes first.
     */
    public CPDynamicColumnGridView(CPGridViewCellSetupDelegate setupCellDelegate, CreateNewCellBlock createCellBlock)
    {
        _setupCellDelegate = setupCellDelegate;
        _createCellBlock = createCellBlock;
        setupView();
    }

    public CPDynamicColumnGridView(CPGridViewSingleFieldDynamicColumnDataSourceHelper dataSource)
    {
        _dsh = dataSource;
        setupView();
    }

    int _columnSpacing;

    protected void setupView()
    {
        defaultRowSpacingSize = NativeUIUtility.utility().densify(1);
        defaultColumnSpacingSize = NativeUIUtility.utility().densify(1);

        _gridView = new CPGridView();
        _gridView.rowHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        _gridView.sectionHeaderHeight = _gridView.rowHeight;
        // _columnSpacing is still 0 here because calculateSizeMargin has not run yet; sizeChanged
        // sets columnSpacing again at every layout.
        _gridView.columnSpacing = _columnSpacing;
        _gridView.setScrollBarVisiblitity(false, true);
        _gridView.neverUseSideSpacing = true;
        addView(_gridView);

        // Only the constructor that takes a helper reaches this with one; with the delegate
        // constructor the grid has no data source until setData.
        if(_dsh != null)
        {
            _gridView.setDataSource(_dsh);
        }
    }

    CPGridView _gridView;
    CPGridViewCellSetupDelegate _setupCellDelegate;
    CreateNewCellBlock _createCellBlock;
    CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;


    public CPGridViewCellSetupDelegate getCellSetupDelegate() { return _setupCellDelegate; }

    public CPGridView getGrid()
    {
        return _gridView;
    }

    public CPGridViewSingleFieldDynamicColumnDataSourceHelper getDataSourceHelper()
    {
        return _dsh;
    }

    public boolean getHasData()
    {
        return _dsh != null && _dsh.getData() != null && _dsh.getData().size() > 0;
    }

    public void setData(ArrayList data)
    {
        // Stays false on the first call, when the helper is built here, so a brand new helper is
        // not invalidated.
        boolean dataChanged = false;
        if(_dsh == null)
        {
            _dsh = resolveDSH();
            _gridView.setDataSource(_dsh);
        }
        else
        {
        	// sizeChanged can build the helper without attaching it, so a first setData after
        	// layout lands here and must attach it.
        	if(_gridView.getDataSource() == null)
        	{
                _gridView.setDataSource(_dsh);
        	}
        	
            // The same list instance may have been modified in place, so force a refresh
            dataChanged = data == _dsh.getData();
        }

        // The list is stored before invalidation so the invalidated helper reads the new list.
        _dsh.setData(data);
        if(dataChanged)
        {
            _dsh.invalidateData();
        }
        refreshGrid();
    }

    public void refreshGrid()
    {
        // Any running animation is stopped before the full reload.
        _gridView.stopAnimating();
        _gridView.updateData(true);
    }

    protected CPGridViewSingleFieldDynamicColumnDataSourceHelper resolveDSH()
    {
        return new CPGridViewSingleFieldDynamicColumnDataSourceHelper(
            new CPGridViewColumnDefinition(_setupCellDelegate, _createCellBlock));
    }

    /**
     * A positive custom margin is returned as is; otherwise the theme gives modal or display-area
     * padding for contentWidth. _columnSpacing is updated only on that theme path.
     */
    public int calculateSizeMargin(int contentWidth)
    {
        int margin = 0;

        //A custom side margin is set,
        if(getCustomSideMargin() > 0)
        {
            return getCustomSideMargin();
        }
        else
        {
            margin = isModal?
                ThemeManager.theme().resolvePaddingForModalGridContent(contentWidth):
                ThemeManager.theme().resolveDisplayAreaPadding(contentWidth);
        }

        _columnSpacing = useColumnSpacing?
        	ThemeManager.theme().getDisplayAreaPadding():
        	defaultColumnSpacingSize;
        
        return  margin;
    }
    public int defaultColumnSpacingSize;
    public int defaultRowSpacingSize;
    private int _forcedNumberOfColumns;

    public int setForcedNumberOfColumns(int value)
    {
        _forcedNumberOfColumns = value;
        return value;
    }
    
    public int getForcedNumberOfColumns()
    {
        return _forcedNumberOfColumns;
    }

    public int bottomInset;

    private int _customSideMargin;

    public int setCustomSideMargin(int value)
    {
        _customSideMargin = value;
        return value;
    }
    
    public int getCustomSideMargin()
    {
        return _customSideMargin;
    }

    public boolean useRowSpacing;
    public boolean useColumnSpacing;
    public boolean isModal;

    @Override
    public void sizeChanged(int width, int height)
    {
        int marginSize = calculateSizeMargin(width);
        // Margins apply on both sides, e.g. width 800 and margin 24 give 752 for the column
        // calculation.
        int contentWidth = width - marginSize * 2;

        if(_dsh == null)
        {
            // Built here when layout comes before the first setData; setData attaches it.
            _dsh = resolveDSH();
        }

        // Zero or a negative value means the helper picks a count that fits contentWidth.
        if(getForcedNumberOfColumns() <= 0)
        {
            // Uses the helper from the constructor, from setData or built above.
            _dsh.forcedNumberOfColumns = _dsh.calculateNumberOfColumns(contentWidth, height);
        }
        else
        {
            _dsh.forcedNumberOfColumns = getForcedNumberOfColumns();
        }

        // A single column without a custom margin loses its side margins so cells span the full
        // width; with a custom margin of 16 and one column, 16 is kept.
        if(_dsh.forcedNumberOfColumns == 1 &&  getCustomSideMargin() == 0)
        {
            marginSize = 0;
        }

        _gridView.contentOffsetRight = marginSize;
        _gridView.contentOffsetLeft = marginSize;

        if(useRowSpacing)
        {
            // Small areas and single columns get a 1-dp row gap; wider multi-column layouts use
            // theme padding.
            if(ThemeManager.theme().isSmallArea(width) || _dsh.forcedNumberOfColumns == 1)
            {
                _gridView.rowSpacing = NativeUIUtility.utility().densify(1);
            }
            else
            {
                _gridView.rowSpacing = ThemeManager.theme().getDisplayAreaPadding();
            }
        }
        else
        {
            _gridView.rowSpacing = defaultRowSpacingSize;
        }

        if(_dsh != null && _dsh.forcedNumberOfColumns == 1)
        {
            // When there is only 1 column we don't need to add any padding inside
            // of the grid itself because it ends up becoming padding between items
            // horizontally and we don't want that.
            _gridView.columnSpacing = 0;
        }
        else
        {
            _gridView.columnSpacing = _columnSpacing;
        }

        _gridView.gridBottomInset =  0 + bottomInset;

        // The grid always fills the full view; side margins come only from the content offsets set
        // above.
        measureView(_gridView, 0, 0, width, height, 1);
    }

    @Override
    public void unload()
    {
        super.unload();

        // The embedded grid is unloaded after the base view.
        if(_gridView != null)
        {
            _gridView.unload();
        }
    }
}
