/*
 * Builds a modal header with a non-clickable title icon button on the left, a close button and an
 * optional overflow button, all created in setup. Both buttons are added through setupButton.
 * Close invokes the block given to setup when it is non-null, and overflow shows the given list in
 * a popup anchored on its button. layoutLevel1LeftContent places the title centered vertically
 * within its band, trimmed to the available width.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAppModalToolbar extends EMAppToolbarBase
{
	public EMAppModalToolbar() { }

	public EMAppModalToolbar(String contextId) { super(contextId); }

	CPIconLabelButton _titleIconButton;
	ExecutionBlock _closeBlock;
	public void setup(PathIcon icon, String title, final ExecutionBlock closeBlock, final ArrayList overflowItems)
	{
		// This overload supplies the standard close icon.
		setup(icon, title, EMIcons.icons().getCloseIcon(), closeBlock, overflowItems);
	}
	
	protected float getHeaderFontSize()
	{
		return ThemeManager.theme().getFontSizeH3();
	}
	

	public void setup(PathIcon icon, String title, PathIcon closeIcon, final ExecutionBlock closeBlock, final ArrayList overflowItems)
	{
		
		_titleIconButton = new CPIconLabelButton(this.getSizingGuideName(), CPIconButtonStyle.STANDARD);
		// Disabled so it does not react to taps, while ignoring disabled opacity keeps the title
		// at full strength.
		_titleIconButton.disable();
		_titleIconButton.setIgnoreDisabledOpacity(true);
		_titleIconButton.setOverrideFontSize(getHeaderFontSize());
		_titleIconButton.applyInteractionColorSet(getInteractiveColorSet());
		_titleIconButton.setFont(ThemeManager.theme().getMediumFont());
		_titleIconButton.setIcon(icon);
		_titleIconButton.setText(title);
		this.addView(_titleIconButton);
		
		_closeBlock = closeBlock;
		
		CPIconButton closeButton = new CPIconButton(this.getSizingGuideName(), CPIconButtonStyle.STANDARD);
		this.setupButton(closeButton, closeIcon, null, null, new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				close();
			}
		}, true, null);
		
		// The overflow button exists only when a list is given; tapping it pops the list up next
		// to the button.
		if(overflowItems != null)
		{
			final CPIconButton overflow = new CPIconButton(this.getSizingGuideName(), CPIconButtonStyle.STANDARD);
			this.setupButton(overflow, EMIcons.icons().getOverflowIcon(), null, null, new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					CPPopupManager.showList(overflow, overflowItems, CPPopupPosition.AUTO, null);
				}
			}, true, null);			
		}
	}
	
	void close()
	{
		if(_closeBlock != null)
		{
			_closeBlock.invoke();
		}
	}

	protected int layoutLevel1LeftContent(int left, int top, int width, int height, boolean shouldLayout)
	{
		_titleIconButton.calculateSizeToFit();
		
		int contentWidth = _titleIconButton.getCalculatedWidth();
		int contentHeight = _titleIconButton.getCalculatedHeight();
		
		// The title is clamped to the available width, and the returned right edge is left plus
		// that width; for example, left 16 and a 200-wide title give 216.
		if(contentWidth > width)
		{
			contentWidth = width;
		}
		
		this.measureView(_titleIconButton, left, top + (height/2) - (contentHeight / 2), contentWidth, contentHeight, 1);
		
		return left + contentWidth;
	}
}
