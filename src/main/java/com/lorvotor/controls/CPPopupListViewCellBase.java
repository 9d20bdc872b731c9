/*
 * Base cell for popup list items. setItem stores the item and styles a selection indicator for its
 * selection mode: a border, a filled circle behind the icon, or a check mark. It then runs the
 * processItem hook for subclasses and re-runs sizeChanged to lay everything out again. handleClick
 * updates selection across the grid's data: single-select clears the other items (or only those in
 * the same selection group), multi-select toggles the item. Then it calls the item's action and
 * hides the owning popup when the action returns true.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPPopupListViewCellBase extends CPGridViewItemIconCell
{
	CPPopupListItemBase _item;
	private boolean _hideSelectedView;

	public CPPopupContainerView popup;

	protected int selectionBoxBaseSize;

	public CPPopupListViewCellBase(String cellIdentifier)
	{
		super(ThemeManager.theme().getPopupListSizingGuide().getName(), cellIdentifier);
		this.setCornerRadius(0);
		// getSupportsSelectedView is virtual, so a subclass override returning false (as the drill
		// cell does) means these views are never created. _hideSelectedView is still false at this
		// point.
		if (this.getSupportsSelectedView())
		{
			this._selectedBorderView = new CPView();
			this._selectedBorderView.setBorderWidth(ThemeManager.theme().getBorderWidth1());
			this._selectedBorderView.setBorderColor(ThemeManager.theme().getAccentColor().getNative());
			this._selectedBorderView.setIsHidden(true);
			this._selectedBorderView.setShouldSteaFocusFromTextEditors(false);

			this.addView(this._selectedBorderView);
			// Keeps the theme's border width and colour so that BORDER mode can restore them after
			// ICON mode has cleared them.
			this._selectedBorderWidth = this._selectedBorderView.getBorderWidth();
			this._selectedBorderColor = this._selectedBorderView.getBorderColor();

			this._selectedCheckView = new PathIconView();
			this._selectedCheckView.setIcon(UIPathIcons.icons().getCheckedIcon());
			this._selectedCheckView.outlineOnly = false;
			this._selectedCheckView.setIconColor(ThemeManager.theme().getCheckedColor().getNative());
			this._selectedCheckView.setIsHidden(true);
			this._selectedCheckView.setShouldSteaFocusFromTextEditors(false);
			this.addView(this._selectedCheckView);
		}

		this.setIconRestOpacity(this.getRestOpacity());
	}

	public CPPopupListViewCellBase(String contextId, String cellIdentifier)
	{
		this(cellIdentifier);
		_contextId = contextId;
	}

	CPView _selectedBorderView;
	private int _selectedBorderWidth;
	private int _selectedBorderColor;
	PathIconView _selectedCheckView;

	/** 
	 Specefies the width of the border drawn around this cell's icon when this is
	 selected.
	 
	 @property selectedBorderWidth
	 */
	public void setSelectedBorderWidth(int selectedBorderWidth)
	{
		_selectedBorderWidth = selectedBorderWidth;
		this._selectedBorderView.setBorderWidth(_selectedBorderWidth);
	}

	/** 
	 Specefies the color of the border drawn around this cell's icon when this is
	 selected.
	 
	 @property selectedBorderColor
	 */
	public void setSelectedBorderColor(int selectedBorderColor)
	{
		_selectedBorderColor = selectedBorderColor;
		this._selectedBorderView.setBorderColor(_selectedBorderColor);
	}

	public boolean getSupportsDrillDown()
	{
		// Needs setItem to have been called first, since _item is read directly.
		return this._item.getDoesItemSupportsDrillDown();
	}

	protected boolean getSupportsSelectedView()
	{
		return !this.getHideSelectedView();
	}

	public boolean setHideSelectedView(boolean value)
	{
		this._hideSelectedView = value;
		return value;
	}

	public boolean getHideSelectedView()
	{
		return this._hideSelectedView;
	}

	public CPPopupListItemBase getPopupItem()
	{
		return this._item;
	}

	public void invalidateData()
	{
		// Re-applies the current item, after its fields have changed, to refresh the indicators
		// and layout.
		this.setItem(this._item);
	}

	public void setItem(CPPopupListItemBase item)
	{
		this._item = item;
		// item must not be null: it is read straight away, as are its selectionMode fields below.
		this.setShouldSteaFocusFromTextEditors(item.getShouldSteaFocusFromTextEditors());
		if (this.getSupportsSelectedView())
		{
			if (this._item.selectionMode == CPPopupListItemSelectionMode.BORDER)
			{
				// _isIconSelection records which style the shared border view has, so the view is
				// restyled only when the mode switches between BORDER and ICON.
				if (this._isIconSelection)
				{
					this._isIconSelection = false;
					this._selectedBorderView.setBorderWidth(_selectedBorderWidth);
					this._selectedBorderView.setBorderColor(_selectedBorderColor);
					this._selectedBorderView.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
				}

				this._selectedBorderView.setIsHidden(!_item.isSelected);
			}
			else if (this._item.selectionMode == CPPopupListItemSelectionMode.ICON)
			{
				if (!this._isIconSelection)
				{
					this._isIconSelection = true;
					// ICON mode uses the same view as a borderless filled background. layoutIcon
					// later shapes it into a circle.
					this._selectedBorderView.setBorderWidth(0);
					this._selectedBorderView.setBorderColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
					this._selectedBorderView.setBackgroundColor(ThemeManager.theme().getDefaultInteractionColorSet().getNative());
				}

				this._selectedBorderView.setIsHidden(!_item.isSelected);
			}
			else if (this._item.selectionMode == CPPopupListItemSelectionMode.NONE)
			{
				this._selectedBorderView.setIsHidden(true);
				this._selectedCheckView.setIsHidden(true);
			}
			else if (item.alwaysShowRadialSelectionIndicator)
			{
				// Mode is none of the three above, and the item asks for an indicator always on
				// screen: multi-select uses the selected and unselected icons, single-select the
				// checked and unchecked ones, and the colour follows the selection state.
				PathIcon checkIcon = this._item.allowMultipleSelection ? UIPathIcons.icons().getSelectedIcon() : UIPathIcons.icons().getCheckedIcon();
				PathIcon uncheckIcon = this._item.allowMultipleSelection ? UIPathIcons.icons().getUnselectedIcon() : UIPathIcons.icons().getUncheckedIcon();
				PathIcon iconToUse = item.isSelected ? checkIcon : uncheckIcon;
				this._selectedCheckView.setIcon(iconToUse);
				this._selectedCheckView.setIconColor((item.isSelected ? ThemeManager.theme().getCheckedColor() : ThemeManager.theme().getUncheckedColor()).getNative());
				this._selectedCheckView.setIsHidden(false);
				this._selectedCheckView.render(false);
			}
			else
			{
				// Otherwise the check mark shows only while the item is selected.
				this._selectedCheckView.setIsHidden(!this._item.isSelected);
			}
		}

		// Subclass fields are filled first, so sizeChanged then lays out with the new text and
		// icon state.
		this.processItem(item);

		// run size changed to recalc layouts.
		this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());
	}
	
	public void sizeChanged(int width, int height)
    {
        if (this.getHasTextArea())
        {
            super.sizeChanged(width, height);
        }
        else
        {
            // With no text, the icon is centred. For example, width 100, height 40 and icon size
            // 24 give x 38 and y 8.
            int size = this.getSizingGuide().getButtonGuide().getIconSize();
            int y = (height - size) / 2;
            int x = (width - size) / 2;
            this.getContentContainer().measureView(this.getIconView(), x, y, size, size, this.resolveOpacity(this.getRestOpacity(), true));
        }

        if (this.getSupportsSelectedView())
        {
        	int min = Math.min(width, height);
        	
        	// The inset is 10% of the shorter side, truncated. For example, 100 × 40 gives min 40,
        	// inset 4, sq 8 and selectionBoxBaseSize 32, and BORDER mode measures the border at
        	// (4, 4, 92, 32).
        	int selViewSize = (int)((min * 0.1));
        	int sq = 2 * selViewSize;
        	this.selectionBoxBaseSize = min - sq;
            if (this._item != null && this._item.selectionMode == CPPopupListItemSelectionMode.BORDER)
            {
                this.measureSelectedView(selViewSize, selViewSize, width - sq, height - sq, ThemeManager.theme().getItemCornerRadius());
            }
            else
            {
                this.measureSelectedView(0, 0, width, height, ThemeManager.theme().getItemCornerRadius());
            }
        }

    }

	/** 
	Measures the selection indicator views. This exists for the purposes of allowing customization of the layout. 
	 This will be called during the <code>CPView sizeChanged()</code> method. 
	 */
	protected void measureSelectedView(int x, int y, int width, int height, int cornerRadius)
	{
		// Only BORDER mode is placed here. The ICON circle is placed in layoutIcon.
		if (this._item != null && this._item.selectionMode == CPPopupListItemSelectionMode.BORDER)
		{
			this._selectedBorderView.setCornerRadius(cornerRadius);

			this.measureView(_selectedBorderView, x, y, width, height);
		}
	}

	/** 
	Lays out the provided icon view. When the item uses icon selection, the selection
	 view is also positioned as a circle behind the icon.
	 */
	@Override
	protected boolean layoutIcon(CPViewBase iconImage, int index, int currentIndex, int offset, CPItemLayoutGuide itemLayoutGuide)
	{
		if (super.layoutIcon(iconImage, index, currentIndex, offset, itemLayoutGuide))
		{
			if (this._item != null && this._item.selectionMode == CPPopupListItemSelectionMode.ICON)
			{
				// The selection circle matches the button size and is centred vertically at the
				// icon's offset. For example, height 48 and size 32 give y 8 and corner radius 16.
				int size = this.resolveButtonGuide(itemLayoutGuide).getSize();
				int y = (this.getCurrentHeight() / 2) - (size / 2);
				int selViewSize = size;
				this._selectedBorderView.setCornerRadius(selViewSize / 2.0);
				this.measureView(_selectedBorderView, offset, y, size, size, this.resolveOpacity(this.getIconRestOpacity(), true));
			}
			return true;
		}
		return false;
	}
	
	protected int getRightEdgePadding()
	{
		// The right padding mirrors the left, so the content sits evenly.
		return this.getLeftEdgePadding();
	}

	public boolean getHasRightContent()
	{
		if (!this.getSupportsSelectedView())
		{
			return false;
		}

		// Right content space is kept only for a RADIAL item that always shows its indicator,
		// which layoutRightContentArea then places.
		if (this._item != null && this._item.alwaysShowRadialSelectionIndicator && this._item.selectionMode == CPPopupListItemSelectionMode.RADIAL)
		{
			return true;
		}

		return false;
	}

	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide itemLayoutGuide)
	{
		super.layoutRightContentArea(contentIndex, rightArea, itemLayoutGuide);

	   	// The check view goes after the base right content, at the right area's offset.
	   	this.layoutIcon(this._selectedCheckView, 0, contentIndex, rightArea, itemLayoutGuide);
	}

	public Object getCellTag()
	{
		return this._item.tag;
	}

	private boolean _isIconSelection = false;

	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);

		// Single-select also applies when there is no item.
		boolean shouldUnselectOthers = false;

		if (this._item != null && this._item.allowMultipleSelection)
		{
			shouldUnselectOthers = false;
		}
		else
		{
			shouldUnselectOthers = true;
		}

		// unselect all other items.
		if (this.gridView != null && shouldUnselectOthers)
		{
			CPGridViewDatasourceHelper dsh = this.gridView.getDataSource();
			if (dsh != null)
			{

				ArrayList data = dsh.getData();
				int count = data.size();
				for (int i = 0; i < count; i++)
				{
					// Every data element must be a CPPopupListItemBase. A clicked item with no
					// group clears every item, including itself.
					CPPopupListItemBase item =(CPPopupListItemBase)(data.get(i));
					// An item in a selection group unselects only the items of its group.
					if (this._item == null || this._item.selectionGroup == null || CPStringUtility.areStringsEqual(item.selectionGroup, this._item.selectionGroup))
					{
						item.isSelected = false;
					}
				}
			}
		}

		if (this._item != null)
		{
			// toggle current first
			if (shouldUnselectOthers)
			{
				// Single-select sets the item as selected rather than toggling, so clicking the
				// selected item again keeps it selected. setItem is not called again here.
				this._item.isSelected = true;
			}
			else
			{
				// Multi-select toggles, then re-applies the item so its own indicator updates at
				// once.
				this._item.isSelected = !this._item.isSelected;
				setItem(this._item);
			}

			// The callback gets either this cell or the item's tag, as the item chooses.
			Object tagOrItem = this._item.returnCellInCallback ? this : this._item.tag;
			// An action that returns true closes the popup, and hide gets true. An action that
			// returns false leaves it open.
			if (this._item.action != null && this._item.action.invoke(tagOrItem))
			{
				if (this.popup != null)
				{
					this.popup.hide(true);
				}
			}
		}
	}
	
	protected boolean getSupportsTooltips()
    {
        return false;
    }

	protected void processItem(CPPopupListItemBase baseItem)
	{
		// override
	}
}
