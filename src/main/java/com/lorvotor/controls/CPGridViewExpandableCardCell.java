package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class CPGridViewExpandableCardCell extends CPGridViewItemCellBase implements CPGridViewCellSetupDelegate
{
	/**
	 *
	 * @param itemStyle
	 * @param identifier
	 */
	public CPGridViewExpandableCardCell(String itemStyle, String identifier)
	{
		super(itemStyle,identifier);

			// create the expandable header
		this._expandableCell = this.createExpandableHeaderCell(itemStyle);
		
		this._expandableCell.addExpansionChangedListener( new ObjectBoolBlock()
		{
			@Override
			public void invoke(Object sender, boolean animated)
			{
				CPGridViewExpandableCardCell.this.expansionChanged(animated, true);
			}
		});
		
		this._expandableCell.setExpansionType(CPGridViewItemExpandableType.TREE);
		this._expandableCell.setHasSeparator(false);
		this._expandableCell.setCornerRadius(0);
		this.getContentContainer().addView(this._expandableCell);


		// create the grid
		this._gridView = new CPGridView();
		this._gridView.headerHeight = 0;
		this._gridView.rowSeparatorHeight = 0;
		this._gridView.setAlwaysBounceVertical(false);
		this._gridView.setScrollBarVisiblitity(false,false);
		// Child rows start at the header height; layoutCard and getCalculatedHeight also count
		// each child row at getRowHeight().
		this._gridView.rowHeight = this.getRowHeight();
		this.setupGrid(this._gridView);
		this.getContentContainer().addView(this._gridView);
		
		// create the data source helper
		this._dsh = this.createDSH(new CreateNewCellBlock()
		{
			@Override
			public CPGridViewCellBase invoke(String columnKey)
			{
				return CPGridViewExpandableCardCell.this.createCell(columnKey);
			}
		});
		this._gridView.setDataSource(this._dsh);	
		
		
		// the layout
		if(this.getShouldApplyShadow()) {
			ThemeManager.theme().applyLevel1Shadow(this.getShadowView());
		}
		
		this.disable();
	}
	
	// NonVisualCell
	private boolean _isNonVisualCell;
	/**
	 * Marks the cell as having no visual presence. When set, updateGrid skips
	 * refreshing the child grid.
	 * @param value
	 */
	public boolean setIsNonVisualCell(boolean value)
	{
		_isNonVisualCell = value;
		return value;
	}
	public boolean getIsNonVisualCell()
	{
		return _isNonVisualCell;
	}

    
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    CPGridViewItemExpandableCell _expandableCell;
	/**
	 * This property provides access to the instance of CPGridViewItemExpandableCell used as the header of the cell.
	 * @return
	 */
	protected CPGridViewItemExpandableCell getExpandableCell()
	{
		return this._expandableCell;
	}
	
    CPGridView _gridView;
	/**
	 * The CPGridView used to display the children of the parent cell.
	 * @return
	 */
	public CPGridView getGrid()
	{
		return this._gridView;
	}
	
	/**
	 * Provides access to the expansion state of the parent cell.
	 * @return
	 */
	public abstract boolean getIsExpanded();
	
	@Override
	protected boolean getSupportsShadow()
	{
		return true;
	}
	
	/**
	 * Read only in the constructor; changing the result later does not add or remove the shadow.
	 */
	protected boolean getShouldApplyShadow()
	{
		return this.getSupportsShadow();
	}
	
	/** 
	 * Sets the row height of the child grid
	 */
	protected void setRowHeight(int rowHeight)
	{		
		this._gridView.rowHeight = rowHeight;
	}
	
	/** 
	 * Use thi method to update the list of children we display in the grid.
	 */
	protected void setDataList(ArrayList dataList)
	{
		this._dsh.setData(dataList);
		
		// The helper gets the list first so the grid reloads from it.
		this.updateGrid();
	}
	
	/**
	 * Returns the CPGridView instance used as the grid
	 * @return
	 */
	protected CPGridView getExpandedGridView()
	{
		return this._gridView;
	}
	
	protected void updateGrid()
	{
		// non-visual cells skip refreshing the grid
		if( !this.getIsNonVisualCell() )
        {
			this._gridView.updateData(true);
        }
	}
	
	protected ArrayList getDSHData()
	{
		return this._dsh.getData();
	}
	
	/**
	 * Turns the expansion UI on or off. If this is changed it is not reflected back in getIsExpanded,
	 * where the value must be determined by the underlying representation in the model
	 * @param expand visualize or not
	 * @param animated animated or not
	 */
	public void setExpansionState(boolean expand, boolean animated)
	{
		this.expansionChanged(expand, animated);
	}

	/**
	 * Model state is updated before the row refresh, so getIsExpanded already reports the new
	 * value when the row is refreshed.
	 */
	private void expansionChanged(final boolean expanded, final boolean animated)
	{
		updateExpandedState(expanded);
		this.updateRow(animated);
	}
	protected abstract void updateExpandedState(boolean expand);
	
	public void updateRow(boolean animated)
	{
		// Nothing is refreshed while this cell is not hosted by a grid.
		CPGridView gv = gridView;
		if(gv != null) {
			gv.updateRowAtIndex(this.path.sectionIndex, this.path.rowIndex, animated);
		}
	}

	protected void setupGrid(CPGridView grid)
	{
	}

	protected abstract CPGridViewCellBase createCell(String columnKey);
	protected abstract CPGridViewItemExpandableCell createExpandableHeaderCell(String itemStyle);
	
	protected CPGridViewSingleFieldMultiColumnDataSourceHelper createDSH(CreateNewCellBlock block)
	{
		return new CPGridViewSingleFieldMultiColumnDataSourceHelper( 
				new CPGridViewColumnDefinition(this, block));
	}

	//------------------------------------------------------------------
	// cell life-cycle and lay out
	
	@Override 
	public void cellClicked(CPGridViewCellBase cell) {
		
	}
	
	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{	
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		// size changed has occured so layout the card.
		this.layoutCard(newWidth, newHeight);
	}
	
	public int getRowHeight()
	{
		return this.getSizingGuide().getHeight();
	}
	
	protected void layoutCard(int width, int height)
	{
		int availableHeight = 0;
		
		// parent header
		int headerHeight = this.getRowHeight();
		// The header takes the top getRowHeight() pixels, and the grid starts right below it.
		this.getContentContainer().measureView( this._expandableCell, 0, availableHeight, width, headerHeight, 1 );
		
		// get the height of the grid and lay it out
		availableHeight += headerHeight;
		// Without a data list only the header is laid out.
		if( this._dsh.getData() != null )
		{
			int rowCount = this._dsh.getData().size();
			// Each row counts once plus one spacing, plus one extra spacing; e.g. 3 rows of 44
			// with spacing 2 give 132 + 6 + 2 = 140. This layout runs whether expanded or not;
			// only getCalculatedHeight depends on expansion.
			int childH = rowCount * headerHeight + 
					rowCount * this._gridView.rowSpacing +
					this._gridView.rowSpacing;

			measureGrid(0, availableHeight, width, childH);
		}
	}
	
	protected void measureGrid(int left, int top, int width, int height)
	{
		this.getContentContainer().measureView(	this._gridView, left, top, width, height, 1 );
	}

	@Override
	public int getCalculatedHeight()
	{
		int calculatedHeight = this.getRowHeight();
		
		// Collapsed or without data, the cell is just the header; an expanded empty list still
		// adds one rowSpacing.
		if( this._dsh.getData() != null && this.getIsExpanded() )
		{
			int rowCount = this._dsh.getData().size();
			int childH = rowCount * calculatedHeight + 
					rowCount * this._gridView.rowSpacing +
					this._gridView.rowSpacing;

			calculatedHeight += childH;
		}
		
		return calculatedHeight;
	}
	
	@Override
	public void onAttached()
	{
		super.onAttached();
		
		//pass this along
		this._expandableCell.gridView = this.gridView;
		this._expandableCell.path = this.path;
		this._expandableCell.onAttached();
	}
	@Override
	public void onDetached()
	{
		super.onDetached();
		
		this._expandableCell.onDetached();

	}

	@Override
	public void unload()
	{
		super.unload();
		// Header and child grid belong to this cell and are unloaded with it.
		this._expandableCell.unload();
		this._gridView.unload();
	}
}
