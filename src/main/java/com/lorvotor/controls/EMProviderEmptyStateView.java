/*
 * Extends the empty-state view with an optional bold name label and a regular subtitle label, plus
 * a grid listing providers. layoutAdditionalContent stacks these below the base content, centred,
 * and reports the height they take. Called with shouldActuallyPlace false, it only measures the
 * labels. The view acts as its own cell-setup delegate, filling each icon cell from the
 * ProviderBase stored as its data.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

 public  class EMProviderEmptyStateView extends EMEmptyStateView implements CPGridViewCellSetupDelegate
{
	public EMProviderEmptyStateView(String addActionText, ObjectBlock addAction)
	{
		// Only the add action and its text are given; icon and all texts stay null.
		super(null, null, null, null, false, null, addActionText, addAction);
	}
	
	public EMProviderEmptyStateView(PathIcon icon, String majorText, String minorText, PathIcon progressIcon, String addActionText, ObjectBlock addAction)
	{
		super(null, icon, majorText, minorText, null, false, progressIcon, addActionText, addAction);
	}
	
	CPGridView _providerGridView;
	CPLabel _nameLabel;
	CPLabel _subtitleLabel;
	
	public CPLabel getNameLabel()
	{
		if(_nameLabel == null)
			_nameLabel = new CPLabel();
		
		return _nameLabel;
	}
	
	/**
	 * Each label is created and added as a subview only on its first non-null text. Later calls
	 * restyle it and replace its text, and a null argument leaves an existing label untouched.
	 */
	public void addLabels(String Name, String subtitle)
	{
		if(Name != null)
		{
			if(_nameLabel == null)
			{
				_nameLabel = new CPLabel();
				addView(_nameLabel);
			}
			_nameLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
			_nameLabel.setGravity(17);
			_nameLabel.setTextWrapping(true);
			_nameLabel.setTextClipping(false);
			_nameLabel.setText(Name);
		}
		if(subtitle != null)
		{
			if(_subtitleLabel == null)
			{
				_subtitleLabel = new CPLabel();
				addView(_subtitleLabel);
			}
			_subtitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
			_subtitleLabel.setGravity(17);
			_subtitleLabel.setTextWrapping(true);
			_subtitleLabel.setTextClipping(false);
			_subtitleLabel.setText(subtitle);
		}
	}
	
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	public void updateGridData(java.util.ArrayList list)
	{
		// The grid is built once, on the first non-empty list. Later calls do nothing, even with a
		// different list.
		if(list != null && (list.size() > 0) && _providerGridView == null)
		{
			_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
			{
				@Override
				public CPGridViewCellBase invoke(String identifier)
				{
					CPGridViewCellBase retval = createCell(identifier);

					// The cell identifier doubles as its content description.
					retval.setContentDescription(identifier);

					return retval;
				}
			}));
			
			_dsh.setData(list);
			_providerGridView = new CPGridView();
			_providerGridView.headerHeight = 0;
			_providerGridView.setAlwaysBounceVertical(false);
			_providerGridView.setDataSource(_dsh);
			_providerGridView.updateData(true);
			addView(_providerGridView);
		}
	}
	
	
	private CPGridViewCellBase createCell(String identifier)
	{
		CPGridViewItemIconCell headerCell = new CPGridViewItemIconCell(CPTheme.itemGuideStyleMedium, identifier);
		return headerCell;
	}
	
	public void updateProvider(ProviderBase provider, PathIcon icon, String title, String animatingText, String buttonText, PathIcon buttonIcon)
	{
		// The provider must be non-null; its name and subtitle fill the two labels.
		addLabels(provider.getName(), provider.getSubTitle());
		updateEmptyState(icon, title, animatingText, buttonText, buttonIcon);
	}
	
	public void cellClicked(CPGridViewCellBase cell)
	{
		
	}
	
	public java.util.ArrayList cellResolveOverflowItems(CPGridViewCellBase baseCell)
	{
		// Returning null means cells offer no overflow menu items.
		return null;	}
	
	/**
	 * The data must be a ProviderBase and the cell a CPGridViewItemIconCell, as created by
	 * createCell. The cell is disabled but ignores disabled opacity.
	 */
	public void cellDataSet(CPGridViewCellBase baseCell)
	{
		ProviderBase provider = (ProviderBase) baseCell.getData();
		CPGridViewItemIconCell cell = (CPGridViewItemIconCell) baseCell;
		cell.getTextLabel().setText(provider.getName());
		cell.getSubTextLabel().setText(provider.getSubTitle());
		cell.setIcon(CloudFileUtility.resolveIconForProvider(provider.getProvider()));
		cell.setSupportsInteractionOpacity(false);
		cell.setIgnoreDisabledOpacity(true);
		cell.disable();
	}
	
	protected int getIconLabelPadding()
	{
		return ThemeManager.theme().getPadding5();
	}
	
	private int getRowHeight()
	{
		// Valid only once updateGridData has created the grid.
		return _providerGridView.rowHeight + _providerGridView.rowSeparatorHeight;
	}
	
	private boolean _supportsMaxWidth;
	public boolean setSupportsMaxWidth(boolean value){return _supportsMaxWidth=value;}
	public boolean getSupportsMaxWidth(){return _supportsMaxWidth;}
	
	private int _maxWidth;
	public int setMaxWidth(int value){return _maxWidth=value;}
	public int getMaxWidth(){return _maxWidth;}

	private int _labelPadding;
	public int setLabelPadding(int value){return _labelPadding=value;}
	public int getLabelPadding(){return _labelPadding;}
	
	/**
	 * Returns the height consumed from y: name, optional label gap, subtitle, grid and a trailing
	 * padding. The grid is measured even when shouldActuallyPlace is false.
	 */
	protected int layoutAdditionalContent(boolean shouldActuallyPlace, int width, int availableHeight, int y)
	{
		int startingY = y;

		int padding = ThemeManager.theme().getPadding20();
		
		// Zero width stays zero. Otherwise padding is removed on both sides: 400 with padding 20
		// gives 360, which is then capped by the max width when supported.
		int maxWidth = width == 0 ? width : width - padding * 2;
		
		if(getSupportsMaxWidth())
			maxWidth = Math.min(maxWidth, getMaxWidth());
		
		if (_nameLabel != null)
		{
			_nameLabel.calculateSizeToFit(maxWidth);
			int totalHeight = _nameLabel.getCalculatedHeight();
			int measuredWidth = _nameLabel.getCalculatedWidth();

			y += ThemeManager.theme().getPadding10();
			if (shouldActuallyPlace) // see if we really set the measure
				// attributes
				this.measureView(_nameLabel, (width / 2) - (measuredWidth / 2), y, measuredWidth, totalHeight, ThemeManager.theme().getRestOpacity());

			y += totalHeight + ThemeManager.theme().getPadding3();
		}

		// The extra label gap applies only when both labels exist.
		if (getLabelPadding() > 0 && _nameLabel != null && _subtitleLabel != null) {
			y += getLabelPadding();
		}

		if (_subtitleLabel != null)
		{
			_subtitleLabel.calculateSizeToFit(maxWidth);
			int totalHeight = _subtitleLabel.getCalculatedHeight();
			int measuredWidth = _subtitleLabel.getCalculatedWidth();
			if (shouldActuallyPlace) // see if we really set the measure
										// attributes
				this.measureView(_subtitleLabel, (width / 2) - (measuredWidth / 2), y, measuredWidth, totalHeight, ThemeManager.theme().getRestOpacity());

			y += totalHeight;
		}

		
		if (_providerGridView != null)
		{
			int extraPadding = ThemeManager.theme().getPadding10();

			int totalHeight = getRowHeight();  
			
			// One provider gets one row height. With more, the grid takes the remaining height,
			// but when that leaves over one padding of empty space it shrinks to the rows: 500
			// remaining and 3 rows of 60 give extraSpace 320, so 180.
			if(_dsh.getData().size() > 1)
			{

				totalHeight = availableHeight - getCalculatedContentHeight();
				
				int extraSpace = totalHeight - (_dsh.getData().size() * getRowHeight());
				
				if(extraSpace > padding)
				{
					totalHeight -= extraSpace;
				}
			}

			y +=  extraPadding;
			// The grid is centred at the content width maxWidth, not the full width.
			this.measureView(_providerGridView, (width / 2) - (maxWidth / 2), y, maxWidth, totalHeight, ThemeManager.theme().getRestOpacity());
			y += totalHeight;
		}
		
		
		y += padding;

		return y - startingY;
	}

}
