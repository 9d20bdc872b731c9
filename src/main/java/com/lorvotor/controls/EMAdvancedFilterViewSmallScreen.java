/*
 * Shows a filter rule's settings stacked vertically on small screens: an optional logical-operator
 * list, then field type, operator and value, with a done button at the bottom. Each cell opens its
 * drop-down anchored to the parent filter cell, and once a choice is made the whole view is
 * refreshed from that cell's current data through initialize. sizeChanged and getCalculatedHeight
 * use the same padding and order, and showPopup uses the calculated height to size the popup. The
 * popup id, kept by showPopup, is needed before close can dismiss the popup.
 */
package com.lorvotor.controls;

public class EMAdvancedFilterViewSmallScreen extends CPViewBase
{
	public EMAdvancedFilterViewSmallScreen(String filterKey, EMFilterScope scope, final EMFilterViewCellBase filterViewCell, boolean hideLogicalOperatorCell)
	{
		_parentCell = filterViewCell;
		CPTheme theme = ThemeManager.theme();
		String itemGuide = CPTheme.itemGuideStyleMedium;
		
		setBackgroundColor(theme.getMainBackgroundColor().getNative());
		// When hidden, _logicalOperatorCell stays null, and every later use checks for that.
		if (!hideLogicalOperatorCell)
		{
			_logicalOperatorCell = new EMFilterDropDownCellWithList(filterKey, scope, EMFilterField.LOGICAL_OPERATOR, itemGuide);
			_logicalOperatorCell.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int xPosition, int yPosition)
				{
					_logicalOperatorCell.dropDown(_parentCell, new ExecutionBlock()
					{
						@Override
						public void invoke()
						{
							// Re-reads the parent cell's data after the choice so that all four
							// cells are refreshed, not only the one that changed.
							EMAdvancedFilterViewSmallScreen.this.initialize((EMFilterItemBase)filterViewCell.getData());
						}
					});
				}
			});
			
			addView(_logicalOperatorCell);
		}

		_fieldTypeCell = new EMFilterDropDownCellWithList(filterKey, scope, EMFilterField.FIELD_TYPE, itemGuide);
		_fieldTypeCell.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int xPosition, int yPosition)
			{
				_fieldTypeCell.dropDown(_parentCell, new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						EMAdvancedFilterViewSmallScreen.this.initialize((EMFilterItemBase)filterViewCell.getData());
					}
				});
			}
		});
		addView(_fieldTypeCell);
		
		_operatorCell = new EMFilterDropDownCellWithList(filterKey, scope, EMFilterField.OPERATOR, itemGuide);
		_operatorCell.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int xPosition, int yPosition)
			{
				_operatorCell.dropDown(_parentCell, new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						EMAdvancedFilterViewSmallScreen.this.initialize((EMFilterItemBase)filterViewCell.getData());
					}
				});
			}
		});
		addView(_operatorCell);
		
		_valueCell = new EMFilterDropDownCell(EMFilterField.VALUE, itemGuide);
		_valueCell.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int xPosition, int yPosition)
			{
				_valueCell.dropDown(_parentCell, new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						EMAdvancedFilterViewSmallScreen.this.initialize((EMFilterItemBase)filterViewCell.getData());
					}
				});
			}
		});
		addView(_valueCell);
		
		_buttonArea = new CPButtonAreaView();
		_buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new PointExecutionBlock()
		{
			@Override
			public void invoke(int xPosition, int yPosition)
			{
				EMAdvancedFilterViewSmallScreen.this.close();
			}
		}, CPIconButtonStyle.ACCENT);
		addView(_buttonArea);
		
		// Fills the cells from the parent's current data before the first layout.
		initialize((EMFilterItemBase)filterViewCell.getData());
	}
	
	private String _popupId;
	
	public String setPopupId(String popupId)
	{
		_popupId = popupId;
		return _popupId;
	}
	
	public String getPopupId()
	{
		return _popupId;
	}
	
	private void close()
	{
		// Does nothing until showPopup has stored the id.
		if (getPopupId() != null)
		{
			CPPopupManager.closePopup(getPopupId(), true);
		}
	}
	
	private void initialize(EMFilterItemBase filterItem)
	{
		EMFilterViewCell.onDataSetHelper(this, filterItem, _logicalOperatorCell, _fieldTypeCell, _operatorCell, _valueCell);
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		CPTheme theme = ThemeManager.theme();
		// Cells get a 10-unit margin on the left, right and top, with 5 units between cells; each
		// is sized to fit before its height is read.
		int itemx = theme.getPadding10();
		int itemy = theme.getPadding10();
		int itemw = width - (theme.getPadding10() * 2);
		
		if (_logicalOperatorCell != null)
		{
			_logicalOperatorCell.calculateSizeToFit();
			int h = _logicalOperatorCell.getCalculatedHeight();
			measureView(_logicalOperatorCell, itemx, itemy, itemw, h);
			itemy += h + theme.getPadding5();
		}
		
		_fieldTypeCell.calculateSizeToFit();
        int h = _fieldTypeCell.getCalculatedHeight();
        measureView(_fieldTypeCell, itemx, itemy, itemw, h);
        itemy += h + theme.getPadding5();
        
        _operatorCell.calculateSizeToFit();
        h = _operatorCell.getCalculatedHeight();
        measureView(_operatorCell, itemx, itemy, itemw, h);
        itemy += h + theme.getPadding5();

        _valueCell.calculateSizeToFit();
        h = _valueCell.getCalculatedHeight();
        measureView(_valueCell, itemx, itemy, itemw, h);
        
        _buttonArea.calculateSizeToFit();
        h = _buttonArea.getCalculatedHeight(width);
        // The buttons are pinned to the bottom of the given height rather than placed after the
        // value cell. When the height comes from getCalculatedHeight, the trailing padding10
        // becomes the gap above the buttons.
        measureView(_buttonArea, 0, height - h, width, h);
	}
	
	@Override
	public int getCalculatedHeight()
	{
		return this.getCalculatedHeight(this.getCurrentWidth());
	}

	public int getCalculatedHeight(int width)
	{
		if (_logicalOperatorCell != null)
			_logicalOperatorCell.calculateSizeToFit();
		_fieldTypeCell.calculateSizeToFit();
		_operatorCell.calculateSizeToFit();
		_valueCell.calculateSizeToFit();
		CPTheme theme = ThemeManager.theme();
        // Sums the same stack as sizeChanged. With padding 10 and 5, four cells 40 high and
        // buttons 50 high, the total is 10 + 45 + 45 + 45 + 40 + 50 + 10 = 245.
        int h = theme.getPadding10();
        if (_logicalOperatorCell != null)
        	h += _logicalOperatorCell.getCalculatedHeight() + theme.getPadding5();
        h += _fieldTypeCell.getCalculatedHeight() + theme.getPadding5() + _operatorCell.getCalculatedHeight() + theme.getPadding5() + _valueCell.getCalculatedHeight();
        _buttonArea.calculateSizeToFit();
		h += _buttonArea.getCalculatedHeight(width);
		h += theme.getPadding10();
		return h;
	}

	EMFilterViewCellBase _parentCell;
	EMFilterDropDownCellWithList _logicalOperatorCell;
	EMFilterDropDownCellWithList _fieldTypeCell;
	EMFilterDropDownCellWithList _operatorCell;
	EMFilterDropDownCell _valueCell;
	CPButtonAreaView _buttonArea;
	
	public static String showPopup(CPViewBase anchorView, final EMAdvancedFilterViewSmallScreen filterView, final ExecutionBlock onClosed)
	{
		// The popup is 300 density units wide, and its height is computed at that same width so
		// the laid-out content fits.
		int contentWidth = NativeUIUtility.utility().densify(300);
		String popupId = CPPopupManager.showContentPopup(anchorView, anchorView, filterView, contentWidth, filterView.getCalculatedHeight(contentWidth), CPPopupPosition.AUTO, null, null);
		filterView.setPopupId(popupId);
		
		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				// onClosed may be null, in which case the close notification is simply ignored.
				if (onClosed != null)
				{
					onClosed.invoke();
				}
			}
		});
		return popupId;
	}
}
