/*
 * Shows an accent-colored bar with wrapped styled message text, an optional close button and two
 * action buttons, each of which invokes its supplied block when that block is non-null. Sizing and
 * placement both go through calculateSizeAndLayout. On large widths the message and buttons share
 * one row of one medium hit size. On small widths the message and close button take the first row
 * and the action buttons sit centered on a second row. Button sizes are measured first, and the
 * message gets whatever width remains.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAppMessageToolbar extends EMAppMessageToolbarBase
{
	CPIconButton _closeButton;
	CPLabel _message;
	CPIconLabelButton _primaryActionButton;
	CPIconLabelButton _secondaryActionButton;
	
	ExecutionBlock _primaryAction;
	ExecutionBlock _secondaryAction;
	ExecutionBlock _closeAction;
	
	public EMAppMessageToolbar(ArrayList text, String primaryText, String secondaryText, ExecutionBlock primaryAction, ExecutionBlock secondaryAction, ExecutionBlock closeAction)
	{
		_primaryAction = primaryAction;
		_secondaryAction = secondaryAction;
		_closeAction = closeAction;
		
		CPThemeColorSet set = ThemeManager.theme().getAccentColor();
		
		setBackgroundColor(set.getNative());
		
		_closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_closeButton.applyInteractionColorSet(set);
		
		_closeButton.setIcon(EMIcons.icons().getCloseIcon());
		// With no close action the button is hidden, and layout reserves no width for it.
		_closeButton.setIsHidden(_closeAction == null);
		_closeButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				close();
			}
		});
		addView(_closeButton);
		
		_message = new CPLabel();
		_message.setTextWrapping(true);
		_message.setStyledText(text);
		_message.setTextColor(set.getForeground().getNative());
		_message.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		addView(_message);
		
		_primaryActionButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
		_primaryActionButton.setAccentColor(ThemeManager.theme().getAccentInverseColor());
		_primaryActionButton.setText(primaryText);
		_primaryActionButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				primaryActionButtonClicked();
			}
		});
		addView(_primaryActionButton);
		
		_secondaryActionButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.BORDERED);
		_secondaryActionButton.applyInteractionColorSet(set);
		_secondaryActionButton.setText(secondaryText);
		_secondaryActionButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				secondaryActionButtonClicked();
			}
		});
		addView(_secondaryActionButton);
	}
	
	private void close()
	{
		if(_closeAction != null)
		{
			_closeAction.invoke();
		}
	}
	
	private void primaryActionButtonClicked()
	{
		if(_primaryAction != null)
		{
			_primaryAction.invoke();
		}
	}
	
	private void secondaryActionButtonClicked()
	{
		if(_secondaryAction != null)
		{
			_secondaryAction.invoke();
		}
	}
	
	protected int calculateSizeAndLayout(int width, boolean layout)
	{
		boolean smallWidth = !ThemeManager.theme().isLargeArea(width);
		// Small widths start at two hit-size rows and large widths at one; the small case is
		// recomputed below from the message height.
		int guide = smallWidth ? 2 : 1;
		
		int minHitSize = ThemeManager.theme().getMediumHitSize();
		int height = guide * minHitSize;
		
		int closeWidth = 0;
		int closeHeight = 0;
		
		// Buttons are measured on every call before the message, because the message width is
		// whatever is left after them.
		_closeButton.calculateSizeToFit();
		closeWidth = _closeButton.getCalculatedWidth();
		closeHeight = _closeButton.getCalculatedHeight();
		
		int primaryWidth = 0;
		int primaryHeight = 0;
		
		_primaryActionButton.calculateSizeToFit();
		primaryWidth = _primaryActionButton.getCalculatedWidth();
		primaryHeight = _primaryActionButton.getCalculatedHeight();
		
		int secondaryWidth = 0;
		int secondaryHeight = 0;
		
		_secondaryActionButton.calculateSizeToFit();
		secondaryWidth = _secondaryActionButton.getCalculatedWidth();
		secondaryHeight = _secondaryActionButton.getCalculatedHeight();
		
		int padding = ThemeManager.theme().getPadding5();
		int pagePadding2x = ThemeManager.theme().getPadding10();
		
		int maxMessageWidth;
		
		// Small example: width 360, close 40, padding 5 and page padding 10 give 360 - 40 - 5 - 20
		// = 295 for the message.
		if(smallWidth)
		{
			//message on the first row, buttons on the second
			maxMessageWidth = width - (_closeButton.getIsHidden() ? 0 : closeWidth) - padding - (pagePadding2x * 2);
			_message.setGravity(17); //centered
		}
		else
		{
			//all in one line
			maxMessageWidth = width - (_closeButton.getIsHidden() ? 0 : closeWidth) - padding - primaryWidth - padding - secondaryWidth - padding - (pagePadding2x * 2);
			_message.setGravity(3); //left aligned
		}
		
		_message.calculateSizeToFit(maxMessageWidth);
		
		int messageWidth = _message.getCalculatedWidth();
		int messageHeight = _message.getCalculatedHeight();
		
		int row1Height = 0;
		int row2Top = 0;
		int row2Height = 0;
		
		if(smallWidth)
		{
			// The first row is at least one hit size and grows to the message height plus padding,
			// while the second row is always one hit size.
			row1Height = Math.max(minHitSize, messageHeight + padding);
			row2Top = row1Height;
			row2Height = minHitSize;
			height = row1Height + row2Height;
		}
		
		if(layout)
		{
			// Layout runs right to left, starting one page padding in from the right edge.
			int closeLeft = width - pagePadding2x;
			
			if(!_closeButton.getIsHidden())
			{
				closeLeft -= closeWidth;
				closeLeft -= padding; //put another padding on the right side before the button
			}
			
			if(smallWidth)
			{
				this.measureView(_closeButton, closeLeft, (minHitSize/2) - (closeHeight / 2), closeWidth, closeHeight, 1);
				
				// Centers the message between the left page padding and the close button; for
				// example, closeLeft 305 and page padding 10 give a center of 157.
				int messageLeft = (closeLeft + pagePadding2x) / 2;
				messageLeft -= (messageWidth / 2);
				
				this.measureView(_message, messageLeft, (row1Height / 2) - (messageHeight / 2), messageWidth, messageHeight, 1);
				
				// The primary button ends one padding left of center and the secondary starts one
				// padding right of it, so the pair straddles the center with a two-padding gap.
				int primaryLeft = (width / 2) - primaryWidth - padding;
				this.measureView(_primaryActionButton, primaryLeft, row2Top + (row2Height/2) - (primaryHeight / 2), primaryWidth, primaryHeight, 1);
				this.measureView(_secondaryActionButton, primaryLeft + primaryWidth + (padding * 2), row2Top + (row2Height / 2) - (secondaryHeight / 2), secondaryWidth, secondaryHeight, 1);
			}
			else
			{
				this.measureView(_closeButton, closeLeft, (height/2) - (closeHeight / 2), closeWidth, closeHeight, 1);

				// The secondary button sits directly left of the close button, or at the right
				// padding when close is hidden.
				closeLeft -= secondaryWidth;

				if(!_closeButton.getIsHidden())
				{
					//add another padding between the two
					closeLeft -= padding;
				}

				this.measureView(_secondaryActionButton, closeLeft, (height/2) - (secondaryHeight/2), secondaryWidth, secondaryHeight, 1);

				closeLeft -= primaryWidth;
				closeLeft -= padding;

				this.measureView(_primaryActionButton, closeLeft, (height/2) - (primaryHeight/2), primaryWidth, primaryHeight, 1);

				closeLeft -= padding;
				closeLeft -= messageWidth;

				// The message is placed last, directly left of the primary button, at its measured
				// width.
				this.measureView(_message, closeLeft, (height/2) - (messageHeight/2), messageWidth, messageHeight, 1);
			}
		}
		
		return height;
			
	}
}
