package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Abstract popup picker that lays the items from resolveData out in a grid. A click reports the
 * item's flat index through the callback and then closes the popup whose id was set with
 * setPopupId.
 */
abstract public class CPPickerBaseView extends CPViewBase implements CPGridViewCellSetupDelegate, CPPopupViewDelegate,CPContentPopupDynamicSizingViewDelegate
{
	private String _popupId;
	
	public String setPopupId(String popupId) 
	{
		_popupId = popupId;
		return popupId;
	}

	public String getPopupId() {
		return _popupId;
	}



	////////////////////////
	// methods to override
	abstract protected int getNumberOfColumns();
	abstract protected ArrayList resolveData();
	abstract protected CPPickerCellBase createCell(String id);
	protected int getOuterPadding()
	{
		return this.getCurrentTheme().getPadding20();
	}
	protected int getRowHeight()
	{
		return this.getCurrentTheme().getSmallHitSize();
	}
	protected int getItemSpacing() { return 0;}
	
	// ivars
	IntBlock		_callback;
	int				_outerPadding;
	
	CPGridView		_gridView;
	CPGridViewSingleFieldMultiColumnDataSourceHelper	_dsh;
	
	
	/**
	 * This constructor calls overridable methods (getOuterPadding, getRowHeight, getItemSpacing,
	 * getNumberOfColumns, resolveData) before any subclass constructor body runs. Overrides must
	 * not rely on subclass fields that are only set there.
	 */
	public CPPickerBaseView(String contextId, IntBlock callback, int selectedIndex)
	{
		super(contextId);
		
		_callback = callback;
		_outerPadding = this.getOuterPadding();
		
		_gridView = new CPGridView( this.getContextId() );
		_gridView.headerHeight = 0;
		_gridView.rowSeparatorHeight = 0;
		_gridView.setScrollbarsAlwaysVisible(false, true);
		
		_gridView.rowHeight = this.getRowHeight();
		// Cells are square because the column width is taken from the row height.
		_gridView.columnWidth = CPColumnWidth.createWithFixedWidth(_gridView.rowHeight);
		
		_gridView.rowSpacing = this.getItemSpacing();
		_gridView.columnSpacing = _gridView.rowSpacing;
	
		this.addView(_gridView);
		
		// set up gridview data source helper
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper( 
				new CPGridViewColumnDefinition( getContextId(), this, new CreateNewCellBlock() 
				{
					public CPGridViewCellBase invoke(String reuseIdentifier) 
					{
						return CPPickerBaseView.this.createCell(reuseIdentifier);
					} 
				}  ));
		_dsh.numberOfColumns = this.getNumberOfColumns();
		_dsh.setData( this.resolveData() );
		_gridView.setDataSource(_dsh);
		

		// -1 means no item starts selected.
		_selectedIndex = selectedIndex;
	}

	protected void reloadData()
	{
		_dsh.setData( this.resolveData() );
		_gridView.updateData(true);
	}
	
	// set by init method
	int	_selectedIndex;

	public CPPopupPosition getForcedPopupPosition() 
	{
		return CPPopupPosition.NONE;
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		measureView( _gridView,  _outerPadding, _outerPadding, 
				width - 2 * _outerPadding, height - 2 * _outerPadding,1 );

		// if we have a selected item
		if (-1 != _selectedIndex)
		{
			// try to get the selected index
			CPCellPath nsIndexPath = new CPCellPath(_selectedIndex,0,0);
			
			// call the datasource helper's denormalize method, as we are not calling the gridview methods, and want the real cell path.
			nsIndexPath = _dsh.deNormalizePath(nsIndexPath);
			
			// try to get the cell at the path
			CPGridViewCellBase currentSelectedCell = _gridView.cellAtPath(nsIndexPath);
			
			if (null != currentSelectedCell)
			{
				// tell it it is selected
				currentSelectedCell.setSelected(true, false);
				// Resetting to -1 applies the initial selection only once, on the first resize
				// where the cell exists. Until then every resize tries again.
				_selectedIndex = -1;
			}
		}
	}

	
	public int getCalculatedHeight() 
	{
		// rows
		int rowCount = _dsh.getNumberOfRowsInSection(0);
		// Spacing is counted between rows and on both outer edges, so there are rowCount + 1 gaps.
		// For example, padding 20, 3 rows of 44 and spacing 4 give 40 + 132 + 16 = 188.
		int height = (2*_outerPadding) + (rowCount * _gridView.rowHeight) + ((1+rowCount) * _gridView.rowSpacing);
		return height;
	}

	@Override
	public int getCalculatedWidth() 
	{
		int cols = _dsh.numberOfColumns;
		return calcWidthForNumberOfColumns(cols);
	}

	private int calcWidthForNumberOfColumns(int cols)
	{
		// Same rule as the height: with padding 20, 4 columns of 44 and spacing 2, the width is 40
		// + 176 + 10 = 226.
		int width = (2*_outerPadding) + (cols * _gridView.columnWidth.value) + ((1+cols) * _gridView.columnSpacing);
		return width;
	}




	////////////////////////////////////////////////////////////////////////
	// 
	// 
	// CPGridViewCellSetupDelegate
	//
	// - implementation
	//
	
	public void cellDataSet(CPGridViewCellBase cellView) 
	{
		// NO-OP
	}

	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cellView) 
	{
		return null;
	}

	
	// CPGridView calls
	public void cellClicked(CPGridViewCellBase clickedCell) 
	{
		// do our work
		this.handleCellClicked(clickedCell);
	
		// close the popup
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
	}

	
	protected void handleCellClicked(CPGridViewCellBase clickedCell) 
	{
		// Converts the grid cell path back to the flat item index that _selectedIndex and the
		// callback use.
		CPCellPath np = _dsh.normalizePath( clickedCell.path );
		// notify via callback
		if (null != _callback) _callback.invoke( np.rowIndex );
	}

	/////////////////////////////////
	//
	// - CPContentPopupDynamicSizingViewDelegate
	//
	
	public void contentPopupContainerSizeChanged(int width, int height) 
	{
		int oldCols = _dsh.numberOfColumns;
	
		// get avail space
		int avail = width - this.getCurrentTheme().getPadding20();
		
		// start with the default columns
		int cols = this.getNumberOfColumns();
		
		
		// try this
		int candidateWidth = this.calcWidthForNumberOfColumns(cols);
		
		// until we get one that fits in the avail space
		while(candidateWidth > avail && cols > 1)
		{
			// for practical purposes do not try to render 0 ;)
			--cols;
		
			// try again
			candidateWidth = this.calcWidthForNumberOfColumns(cols);
		}
		
		_dsh.numberOfColumns = cols;
		
		// if it changes
		if (oldCols != cols)
		{
			// reload data
			_gridView.updateData(true);
		}
	}
	


	////////////////////////////////////////////////////////////////////////
	//
	// - CPPopupViewDelegate
	//
	
	public boolean canContentPopupBeFullScreen() 
	{
		return false;
	}

	public void cleanupAfterPopupCloses() 
	{
	}

	public void popupClosing() 
	{
	}
	
	public void popupFinishedShowing() 
	{
	}

}
