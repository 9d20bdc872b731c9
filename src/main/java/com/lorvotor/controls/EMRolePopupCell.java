/*
 * Renders one role entry in a popup list. processItem fills the title and subtitle from the item's
 * role info, bolding marked parts of the subtitle, and shows an info button carrying the tooltip
 * when there is one. textLabelAreaChanged then places that button beside the title and shrinks the
 * width left for text, and unload releases the button.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMRolePopupCell extends CPPopupListViewCellBase
{
	public EMRolePopupCell(String identifier)
	{
		super(identifier);
	}


	protected void processItem(CPPopupListItemBase item)
	{
		super.processItem(item);
		
		final EMRolePopupItem roleItem = (EMRolePopupItem)item;
		
		setData(roleItem);
		getTextLabel().setText(roleItem.roleInfo.getTitle());
		if (!CPStringUtility.isNullOrEmpty(roleItem.roleInfo.getSubTitle()))
		{
			getSubTextLabel().setText(roleItem.roleInfo.getSubTitle());
			getSubTextLabel().setTextWrapping(true);
			
			// Subtitles containing the "%b" marker are rebuilt as styled text, with the marked
			// parts set in the theme's bold font.
			if (NativeStringUtility.contains(roleItem.roleInfo.getSubTitle(), "%b"))
			{
				ArrayList strings = new ArrayList();
				String localizedString = CPLabelTextStyle.parseLocalizedStringForBoldStyling(roleItem.roleInfo.getSubTitle(), strings);
				getSubTextLabel().setStyledText(CPLabelTextStyle.buildLocalizedParamString(localizedString, strings, ThemeManager.theme().getBoldFont(), 0, 0));
			}
		}
		
		if (!CPStringUtility.isNullOrEmpty(roleItem.roleInfo.getTooltip()))
		{
			// The button is created once and reused when the cell shows another item; it is hidden
			// rather than removed when the next item has no tooltip.
			if (_infoButton == null)
			{
				_infoButton = new CPIconButton(CPTheme.buttonGuideStyleTinyMouseOnly, CPIconButtonStyle.STANDARD);
				_infoButton.setIcon(EMIcons.icons().getInformationIcon());
				addView(_infoButton);
			}
			_infoButton.setIsHidden(false);
			_infoButton.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					_infoButton.showTooltip();
				}
			});
			// Literal backslash-n sequences in the tooltip text become real line breaks.
			_infoButton.setTooltip(NativeStringUtility.replace(roleItem.roleInfo.getTooltip(), "\\n", "\n"), null);
		}
		else if (_infoButton != null)
		{
			_infoButton.setIsHidden(true);
		}
	}
	
	
	protected int textLabelAreaChanged(int textLeft, int textTop, int availableWidth, int availableHeight)
	{
		if (_infoButton != null && !_infoButton.getIsHidden())
		{
			int labelWidth = getTextLabel().getCalculatedWidth();
			int labelHeight = getTextLabel().getCalculatedHeight();
			int labelY = getCurrentLabelTop();
			int buttonSpace = ThemeManager.theme().getPadding5();
			int buttonSize = ThemeManager.theme().getPadding15();

			// Example: label 120 plus gap 5 plus button 15 fits in 150, so the button sits right
			// after the label at textLeft + 125. In a width of 130 it does not fit, so the button
			// is pinned at the right edge, textLeft + 115. In both cases it is centred vertically
			// on the title.
			if (labelWidth + buttonSpace + buttonSize <= availableWidth)
			{
				getContentContainer().measureView(_infoButton, textLeft + labelWidth + buttonSpace, labelY + labelHeight / 2 - buttonSize / 2, buttonSize, buttonSize, resolveOpacity(getSubTextLabelRestOpacity(), true));
			}
			else
			{
				getContentContainer().measureView(_infoButton, textLeft + availableWidth - buttonSize, labelY + labelHeight / 2 - buttonSize / 2, buttonSize, buttonSize, resolveOpacity(getSubTextLabelRestOpacity(), true));
			}

			// The width returned excludes the button and its gap, so the text layout leaves room
			// for it.
			availableWidth -= buttonSize + buttonSpace;
		}
		
		return availableWidth;
	}
	
	
	public void unload()
	{
		super.unload();

		if (_infoButton != null)
		{
			_infoButton.unload();
		}
	}
	
	
	CPIconButton _infoButton;
}
