/*
 * A grid cell that shows one part of a filter item, given as an EMFilterField, as a drop-down: a
 * text label, an optional path icon or team icon on the left, optional custom content in the
 * centre and a chevron on the right. setMember and setIcon switch between the team icon and the
 * path icon; each is created on first use and afterwards only hidden, never removed. The
 * left-content overrides report content only while one of those icons is visible. dropDown asks
 * the item held by the parent cell to show its editor for this cell and keeps the returned popup
 * id so closeDropDown can close it. After a value is chosen, the parent cell is told, the caller's
 * callback runs and the cell lays itself out again.
 */
package com.lorvotor.controls;

public class EMFilterDropDownCell extends CPGridViewItemCell
{
	EMMultiTeamIconView _teamIconView;

	PathIconView _iconView;
	
	/**
	 * Id of the popup opened by dropDown; null when none is open or after closeDropDown.
	 */
	private String _popupId;
	
	EMFilterField _field;

	PathIconView _dropDownArrow;

	CPViewBase _customContent;

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------

	public EMFilterDropDownCell(EMFilterField field, final String itemStyle)
	{
		super(itemStyle, "x");

		CPTheme theme = getTheme();

		setCornerRadius(theme.getItemCornerRadius());

		// setBorderProperties can be overridden and runs here, before any subclass constructor
		// body has run.
		setBorderProperties(theme);

		_field = field;

		_dropDownArrow = new PathIconView();
		_dropDownArrow.setIcon(UIPathIcons.icons().getChevronDownIcon());
		_dropDownArrow.setIconColor(theme.getForegroundColor().getNative());
		getContentContainer().addView(_dropDownArrow);
	}

	public EMFilterDropDownCell(String contextId, EMFilterField field, String itemStyle)
	{
		this(field, itemStyle);
		// Sets the inherited context id after the other constructor has finished.
		_contextId = contextId;
	}

	// ------------------------------------------------------------------------
	// setBorderProperties
	// ------------------------------------------------------------------------

	protected void setBorderProperties(CPTheme theme)
	{
		setBorderWidth(ThemeManager.theme().getBorderWidth1());
		setBorderColor(theme.getDividerColor().getNative());
	}

	// ------------------------------------------------------------------------
	// popupId
	// ------------------------------------------------------------------------

	protected String setPopupId(String value)
	{
		_popupId = value;
		return value;
	}

	protected String getPopupId()
	{
		return _popupId;
	}

	// ------------------------------------------------------------------------
	// closeDropDown
	// ------------------------------------------------------------------------

	public void closeDropDown()
	{
		if (getPopupId() != null)
		{
			// The popup is closed only when an id is held; the id is cleared either way, so a
			// second call does nothing.
			CPPopupManager.closePopup(getPopupId(), false);
		}

		setPopupId(null);
	}

	// ------------------------------------------------------------------------
	// field
	// ------------------------------------------------------------------------

	public EMFilterField getField()
	{
		return _field;
	}

	// ------------------------------------------------------------------------
	// text
	// ------------------------------------------------------------------------

	public void reset()
	{
		// setText with false restores the normal text colour, setIcon(null) hides both icon views,
		// and any custom content is detached.
		setText(null, false);
		setIcon(null);

		removeOldCustomContent();
	}

	public void setText(String newText, boolean disabled)
	{
		getTextLabel().setText(newText);

		if (disabled)
		{
			// Disabled text is drawn with the theme's disabled opacity...
			getTextLabel().setTextColor(getTheme().getForegroundColorWithAlpha(getTheme().getDisabledOpacity()).getNative());
		}
		else
		{
			getTextLabel().setTextColor(getTheme().getForegroundColor().getNative());
		}
	}

	public void setMember(EMMember member)
	{
		// The label is the localized unassigned text for an unassigned member, otherwise the name,
		// otherwise the email; with a null member the text is cleared and the team icon keeps
		// whatever visibility it had.
		String email = null;

		if (member != null)
		{
			if (member.getIsUnassigned())
			{
				email = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unassigned);
			}
			else if (member.getHasName())
			{
				email = member.getName();
			}
			else
			{
				email = member.getEmail();
			}

			if (_teamIconView == null)
			{
				_teamIconView = new EMMultiTeamIconView();
				getContentContainer().addView(_teamIconView);
			}

			_teamIconView.setMember(member);

			_teamIconView.setIsHidden(false);
		}

		setText(email, false);

		// Hides the path icon so only the team icon shows on the left.
		if (_iconView != null)
		{
			_iconView.setIsHidden(true);
		}
	}

	public void setIcon(PathIcon icon)
	{
		// Any call hides the team icon, even with a null icon, so setIcon(null) leaves the left
		// area empty.
		if (_teamIconView != null)
		{
			_teamIconView.setIsHidden(true);
		}

		if (icon != null)
		{
			if (_iconView == null)
			{
				_iconView = new PathIconView();
				_iconView.outlineOnly = false;
				getContentContainer().addView(_iconView);
			}

			_iconView.setIsHidden(false);
			_iconView.setIcon(icon);
			_iconView.render(false);
		}
		else
		{
			if (_iconView != null)
			{
				_iconView.setIsHidden(true);		// If no path icon is specified, hide the path icon view if it currently exists...
			}
		}
	}

	public int getWidth(int availableWidth)
	{
		if (availableWidth < 0)
		{
			// If we really have no idea what the width should be, use a magic value...
			availableWidth = NativeUIUtility.utility().densify(100);
		}

		// Add the paddings and the drop down button to the content width...
		CPItemLayoutGuide sizingGuide = getSizingGuide();

		// Example: with 100 for the content and paddings of 5 each, the result is 115 plus the
		// button guide's size and icon edge padding, which makes room for the chevron.
		availableWidth = availableWidth + getLeftEdgePadding() + getRightEdgePadding() + getIndentPadding() + sizingGuide.getButtonGuide().getSize() + sizingGuide.getButtonGuide().getIconEdgePadding();

		return availableWidth;
	}

	// ------------------------------------------------------------------------
	// cell settings
	// ------------------------------------------------------------------------

	@Override
	protected int getIndentPadding()
	{
		return getTheme().getPadding5();
	}

	@Override
	protected int getRightEdgePadding()
	{
		return getTheme().getPadding5();
	}

	@Override
	protected int getLeftEdgePadding()
	{
		return getTheme().getPadding5();
	}

	protected CPTheme getTheme()
	{
		return ThemeManager.theme();
	}

	@Override
	public int getNumberOfItemsInRightContentArea()
	{
		// The right area always reserves one slot for the chevron, even when getShowDropDownButton
		// hides it.
		return 1;
	}

	@Override
	public boolean getHasRightContent()
	{
		return getNumberOfItemsInRightContentArea() > 0;
	}

	@Override
	protected void layoutRightContentArea(int availableWidth, int availableHeight, CPItemLayoutGuide guide)
	{
		super.layoutRightContentArea(availableWidth, availableHeight, guide);

		if (getShowDropDownButton())
		{
			_dropDownArrow.setIsHidden(false);
			layoutIcon(_dropDownArrow, 0, availableWidth, availableHeight, guide);
		}
		else
		{
			_dropDownArrow.setIsHidden(true);
		}
	}

	@Override
	public boolean getHasLeftContent()
	{
		// Hidden icon views still exist after setIcon or setMember turns them off, so visibility
		// decides here, not whether the views exist.
		if ((_iconView != null && !_iconView.getIsHidden()) || (_teamIconView != null && !_teamIconView.getIsHidden()))
		{
			return true;
		}

		return false;
	}

	@Override
	public int getNumberOfItemsInLeftContentArea()
	{
		return getHasLeftContent() ? 1 : 0;
	}

	@Override
	protected void layoutLeftContentArea(int availableWidth, int availableHeight, CPItemLayoutGuide guide)
	{
		super.layoutLeftContentArea(availableWidth, availableHeight, guide);

		// Both icon views use the same slot; setMember and setIcon keep at most one of them
		// visible.
		if (_iconView != null)
		{
			layoutIcon(_iconView, 0, availableWidth, availableHeight, guide);
		}

		if (_teamIconView != null)
		{
			layoutIcon(_teamIconView, 0, availableWidth, availableHeight, guide);
		}
	}

	private void removeOldCustomContent()
	{
		if (_customContent != null)
		{
			// Only detaches the view; nothing here unloads it.
			getContentContainer().removeView(_customContent);
			_customContent = null;
		}
	}

	public void setCustomContent(CPViewBase contentView)
	{
		removeOldCustomContent();

		_customContent = contentView;

		if (_customContent != null)
		{
			getContentContainer().addView(_customContent);
		}
	}

	@Override
	public boolean getHasCenterContentArea()
	{
		return true;
	}

	@Override
	protected void layoutCenterContentArea(int leftOffset, int availableWidth, int availableHeight, CPItemLayoutGuide guide)
	{
		super.layoutCenterContentArea(leftOffset, availableWidth, availableHeight, guide);

		if (_customContent != null)
		{
			_customContent.calculateSizeToFit();

			// Example: with matching off, a view measuring 60 by 20 in an area 200 by 40 keeps its
			// 60 by 20 size and its top is (40 / 2) - (20 / 2) = 10.
			int width = _customContentShouldMatchSize ? availableWidth : _customContent.getCalculatedWidth();
			int height = _customContentShouldMatchSize ? availableHeight : _customContent.getCalculatedHeight();

			getContentContainer().measureView(_customContent, leftOffset, (availableHeight / 2) - (height / 2), width, height, 1.0);
		}
	}

	@Override
	public void onDetached()
	{
		super.onDetached();

		// Custom content is dropped on detach, so it has to be set again before the cell shows it.
		removeOldCustomContent();
	}

	public void dropDown(final EMFilterViewCellBase parentCell, final ExecutionBlock onCloseUp)
	{
		// The parent cell's data must be an EMFilterItemBase, or the cast throws.
		EMFilterItemBase data = (EMFilterItemBase)parentCell.getData();

		// The editor's return value becomes the popup id; its callback notifies the parent cell
		// first, then runs onCloseUp, then lays this cell out again for the new value.
		setPopupId(data.showEditor(this, this, parentCell.getSuggestedTeamId(), new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				parentCell.onAfterValueSelected(EMFilterDropDownCell.this);

				if (onCloseUp != null)
				{
					onCloseUp.invoke();
				}

				EMFilterDropDownCell.this.triggerSizeChanged();
			}
		}));
	}

	// ------------------------------------------------------------------------
	// getShowDropDownButton - to be overridden, if needed
	// ------------------------------------------------------------------------

	private boolean _showDropDownButton = true;
	private boolean _customContentShouldMatchSize;

	/**
	 * Read in layoutRightContentArea, so a change shows on the next layout.
	 */
	protected boolean getShowDropDownButton()
	{
		return _showDropDownButton;
	}

	public boolean setShowDropDownButton(boolean value)
	{
		_showDropDownButton = value;
		return value;
	}

	/**
	 * When set, custom content fills the content area instead of keeping its natural size.
	 */
	public boolean setCustomContentShouldMatchSize(boolean value)
	{
		_customContentShouldMatchSize = value;
		return value;
	}

	public void dropDown(EMFilterViewCellBase parentCell)
	{
		// Drops down with no close-up callback.
		dropDown(parentCell, null);
	}
}
