/*
 * Fills a popup list cell from a CPPopupListItem. It sets the icon and its colour adjustments, the
 * main text or the styled text given through setStyledText, the description line and the enabled
 * state. With no text at all, the cell reports no text or left areas and centres its icon
 * vertically.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPPopupListViewCell extends CPPopupListViewCellBase
{
	boolean _hasText;
	boolean _hasStyledText;
	ArrayList _styledText;

	public CPPopupListViewCell(String cellIdentifier)
	{
		super(cellIdentifier);
	}

	public CPPopupListViewCell(String contextId, String cellIdentifier)
	{
		this(cellIdentifier);
		_contextId = contextId;
	}

	protected void processItem(CPPopupListItemBase baseItem)
	{
		super.processItem(baseItem);

		CPPopupListItem item = (CPPopupListItem)baseItem;
		_hasText = (item.name != null && item.name.length() > 0);
		// Styled text comes from setStyledText, not from the item, so it must be set before
		// setItem runs processItem.
		_hasStyledText = (_styledText != null && _styledText.size() > 0);
		
		setIconOutline(item.outlineOnly);
		setIcon(item.icon);
		
		// When the text colour matches the icon, setColor gets the item's icon colour. Otherwise
		// only the icon is tinted.
		if (item.textColorMatchesIcon)
			setColor(new CPThemeColor(item.iconColor));
		else
			setIconColor(item.iconColor);

		if (item.iconDesaturatePercent != 0)
			setIconDesaturatePercent(item.iconDesaturatePercent);

		// Zero means no change. Lightening and darkening are applied separately, lighten first,
		// when both are set.
		if (item.lightenIconColorByPercentage != 0)
			lightenOrDarkenIconColorByPercentage(true, item.lightenIconColorByPercentage);

		if (item.darkenIconColorByPercentage != 0)
			lightenOrDarkenIconColorByPercentage(false, item.darkenIconColorByPercentage);

		// Redraws once, after all the icon settings above have been applied.
		refreshIcon();

		if (getHasText())
		{
			getTextLabel().setTextAlignment(item.textAlignment);
			getTextLabel().setFont(item.fontSize, item.font);
			if (_hasText)
			{
				getTextLabel().setText(item.name);
			}
			// With both a name and styled text, the styled text is set last and wraps.
			if (_hasStyledText)
			{
				getTextLabel().setStyledText(_styledText);
				getTextLabel().setTextWrapping(true);
			}
		}

		// A missing or empty description clears the subtext, so a reused cell does not keep the
		// previous item's line.
		if (item.description != null && item.description.length() > 0)
		{
			getSubTextLabel().setText(item.description);
			getSubTextLabel().setTextAlignment(item.textAlignment);
		}
		else
		{
			getSubTextLabel().setText(null);
		}

		if (item.isDisabled)
		{
			disable();
		}
		else
		{
			enable();
		}

	}

	public void setStyledText(ArrayList value)
	{
		_styledText = value;
	}

	private boolean getHasText()
	{
		return this._hasText || this._hasStyledText;
	}

	public boolean getHasTextArea()
	{
		return this.getHasText();
	}

	public boolean getHasCenterContentArea()
	{
		// An icon alone is enough to count as centre content.
		return super.getHasCenterContentArea() || this.getHasIcon();
	}

	public boolean getHasLeftContent()
	{
		// Left content is shown only when the cell also has text.
		return super.getHasLeftContent() && this.getHasText();
	}

	protected void layoutCenterContentArea(int currentY, int contentAreaYOffset, int x, CPItemLayoutGuide itemLayoutGuide)
	{
		if (this.getHasText())
		{
			super.layoutCenterContentArea(currentY, contentAreaYOffset, x, itemLayoutGuide);
		}
		else
		{
			// Without text, the icon is placed vertically at half of currentY + contentAreaYOffset
			// minus half the button size. For example, (60 / 2) − (24 / 2) = 18.
			this.layoutIcon(this.getIconView(), 0, 0, (currentY + contentAreaYOffset) / 2 - (itemLayoutGuide.getButtonGuide().getSize() / 2), itemLayoutGuide);
		}
	}

}
