/*
 * Lays out a message bubble with a character figure and switches between two arrangements based on
 * the available height. Views taller than 350 density-scaled units get a large figure at the
 * bottom, with the rounded content panel and an arrowed popup background placed directly above it.
 * Shorter views shrink the figure into a circular clip container at the top of a vertically
 * centered panel and hide the popup background. sizeChanged picks the mode and places the outer
 * views, calculateBubbleSize stacks the panel's children and returns its height, and
 * ensureSizeState moves the figure between this view and the small container, tracked by
 * _wasPreviouslySmallView.
 */
package com.lorvotor.controls;

import android.view.Gravity;

import java.util.ArrayList;

public class EmilyMessageView extends CPViewBase
{
	public EmilyMessageView()
	{
		this(EmilyView.emilyMoodHappy);
	}

	public EmilyMessageView(String emilyMood)
	{
		// The content panel holds the user icon, the small figure container, the title and the
		// message, so all of them move with the bubble.
		_calloutContent = new CPView();
		_calloutContent.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_calloutContent.setCornerRadius(ThemeManager.theme().getContainerCornerRadius());

		addView(_calloutContent);

		ThemeManager.theme().applyLevel1Shadow(_calloutContent);

		_userIcon = new EMTeamIconView();
		_userIcon.setIsHidden(true);
		_calloutContent.addView(_userIcon);

		// Stays hidden until the short layout; with clipping on, the corner radius set later to
		// half the icon size turns it into a circle.
		_smallEmilyContainer = new CPView();
		_smallEmilyContainer.setIsHidden(true);
		_smallEmilyContainer.setClipToBounds(true);
		_smallEmilyContainer.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		_calloutContent.addView(_smallEmilyContainer);

		// The figure starts as a direct child of this view; ensureSizeState is the only place that
		// reparents it.
		_emilyView = new EmilyView(emilyMood);
		addView(_emilyView);

		// False matches the figure's starting parent, so the first ensureSizeState(false) does
		// nothing.
		_wasPreviouslySmallView = false;

		_calloutView = new CPPopupBackgroundView();
		_calloutView.popupLocation = CPPopupPosition.ABOVE;
		_calloutView.arrowPosition = 0.5;
		_calloutView.arrowSize = 0.05;
		_calloutView.borderWidth = 1;
		_calloutView.backgroundColor = ThemeManager.theme().getItemBackgroundColor().getColor();
		_calloutView.borderColor = ThemeManager.theme().getDividerColor().getColor();
		addView(_calloutView);

		_messageLabel = new CPLabel();
		_messageLabel.setTextWrapping(true);
		_messageLabel.setGravity(Gravity.CENTER);
		_messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_messageLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_calloutContent.addView(_messageLabel);

		_titleLabel = new CPLabel();
		_titleLabel.setTextWrapping(true);
		_titleLabel.setGravity(Gravity.CENTER);
		_titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
		_titleLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_titleLabel.setIsHidden(true);
		_calloutContent.addView(_titleLabel);

		// One size is shared by the user icon and the shrunken figure, which are placed in the
		// same square.
		_iconSize = ThemeManager.theme().getLargeHitSize();
	}

	/**
	 * Null falls through to setMessage, which clears the label. Otherwise, literal backslash-n
	 * pairs become line breaks, the bold markers are parsed out into replacement keys, and the
	 * result is rebuilt as styled runs using the bold font.
	 */
	public void setStyledMessage(String styledMessage)
	{
		if (styledMessage == null)
		{
			setMessage(styledMessage);
		}
		else
		{
			styledMessage = NativeStringUtility.replace(styledMessage, "\\n", "\n");

			ArrayList replacementKeys = new ArrayList();
			String paramString = CPLabelTextStyle.parseLocalizedStringForBoldStyling(styledMessage, replacementKeys);
			ArrayList textStyle = CPLabelTextStyle.buildLocalizedParamString(paramString, replacementKeys, ThemeManager.theme().getBoldFont(), 0, 0);
			_messageLabel.setStyledText(textStyle);
		}
	}

	/**
	 * Turns each two-character backslash-n sequence into a real line break; null is passed to the
	 * label unchanged.
	 */
	public void setMessage(String message)
	{
		if (message != null)
		{
			message = NativeStringUtility.replace(message, "\\n", "\n");
		}

		_messageLabel.setText(message);
	}

	/**
	 * A null or empty title hides the label, so calculateBubbleSize leaves no room for it.
	 */
	public void setTitle(String title)
	{
		if (title != null && title.length() > 0)
		{
			_titleLabel.setIsHidden(false);
			_titleLabel.setText(title);
		}
		else
		{
			_titleLabel.setIsHidden(true);
			_titleLabel.setText("");
		}
	}

	/**
	 * A null id hides the icon, though the id is still handed to it.
	 */
	public void setUserId(String userId)
	{
		_userIcon.setIsHidden(userId == null);
		_userIcon.setMemberId(userId);
	}

	public EmilyView getEmily()
	{
		return _emilyView;
	}

	/**
	 * Holds the bubble's y from the last sizeChanged, or 0 before the first layout.
	 */
	public int getBubbleTop()
	{
		return _actualTopOfEmilyBubble;
	}

	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);

		int bubbleWidth = resolveBubbleWidth(newWidth);

		// Tall case, example with densify at scale 1: a height of 800 with a 200-high bubble gives
		// a figure size of min(600, 300) = 300. The figure then sits at y 500 and the bubble at y
		// 300.
		if (newHeight > NativeUIUtility.utility().densify(350))
		{
			int bubbleHeight = calculateBubbleSize(newWidth, false, false);
			int emilySize = Math.min(newHeight - bubbleHeight, NativeUIUtility.utility().densify(300));
			int emilyY = newHeight - emilySize;

			measureView(_emilyView, newWidth / 2 - emilySize / 2, emilyY, emilySize, emilySize, 1.0);

			int bubbleY = emilyY - bubbleHeight;

			measureView(_calloutContent, newWidth / 2 - bubbleWidth / 2, bubbleY, bubbleWidth, bubbleHeight, 1.0);
			int inflater = ThemeManager.theme().getPadding10();
			// The popup background is padding10 taller than the content panel, so it extends below
			// the panel toward the figure.
			measureView(_calloutView, newWidth / 2 - bubbleWidth / 2, bubbleY, bubbleWidth, bubbleHeight + inflater, 1.0);

			_actualTopOfEmilyBubble = bubbleY;
		}
		else
		{
			// Short case: the figure is placed inside the bubble by calculateBubbleSize. The
			// bubble is centered vertically and clamped to y 0 when it is taller than the view.
			int bubbleHeight = calculateBubbleSize(newWidth, true, false);
			int bubbleY = Math.max(0, newHeight / 2 - bubbleHeight / 2);

			measureView(_calloutContent, newWidth / 2 - bubbleWidth / 2, bubbleY, bubbleWidth, bubbleHeight, 1.0);
			_actualTopOfEmilyBubble = bubbleY;
		}
	}
	/**
	 * The width is capped both by the parent width minus the outer island padding and by 380
	 * density-scaled units.
	 */
	private int resolveBubbleWidth(int parentWidth)
	{
		int emilyBubbleWidth = Math.min(parentWidth - ThemeManager.theme().getOuterIslandPadding(), NativeUIUtility.utility().densify(380));
		return emilyBubbleWidth;
	}
	/**
	 * Returns the bubble height: top padding, an icon row, the title plus spacing if visible, the
	 * message, and bottom padding. The icon row is always present when small, and present when
	 * large only if the user icon is shown. With noMeasure true, it only sizes the labels and
	 * computes the height, without positioning children or switching mode.
	 */
	public int calculateBubbleSize(int newWidth, boolean isSmall, boolean noMeasure)
	{
		int bubbleWidth = resolveBubbleWidth(newWidth);

		int hPadding = ThemeManager.theme().getPadding15();
		int vPadding = ThemeManager.theme().getPadding25();
		int vSpacing = ThemeManager.theme().getPadding15();

		int width = bubbleWidth - hPadding * 2;
		int height = 0;

		if (isSmall)
		{
			if (!noMeasure)
			{
				ensureSizeState(true);
				// The figure's circle and the user icon share the same top-centered square, so a
				// visible user icon covers the figure.
				_calloutContent.measureView(_smallEmilyContainer, bubbleWidth / 2 - _iconSize / 2, vPadding, _iconSize, _iconSize, 1.0);
				_smallEmilyContainer.setCornerRadius(_iconSize / 2.0);
				_smallEmilyContainer.measureView(_emilyView, 0, 0, _iconSize, _iconSize, 1.0);
				_calloutContent.measureView(_userIcon, bubbleWidth / 2 - _iconSize / 2, vPadding, _iconSize, _iconSize, 1.0);
			}

			// Example: with vPadding 25, an icon of 44, vSpacing 15, no title and a 60-high
			// message, the result is 25+44+15+60+25 = 169.
			int y = vPadding + _iconSize;
			y += vSpacing;

			if (!_titleLabel.getIsHidden())
			{
				_titleLabel.calculateSizeToFit(width);
				int titleHeight = _titleLabel.getCalculatedHeight();

				if (!noMeasure)
				{
					_calloutContent.measureView(_titleLabel, hPadding, y, width, titleHeight, ThemeManager.theme().getRestOpacity());
				}

				y += titleHeight;
				y += vSpacing;
			}

			_messageLabel.calculateSizeToFit(width);
			height = _messageLabel.getCalculatedHeight();

			if (!noMeasure)
			{
				_calloutContent.measureView(_messageLabel, hPadding, y, width, height, ThemeManager.theme().getRestOpacity());
			}

			y += height;
			y += vPadding;

			return y;
		}
		else
		{
			if (!noMeasure)
			{
				ensureSizeState(false);
			}

			int y = vPadding;
			if (!_userIcon.getIsHidden())
			{
				if (!noMeasure)
				{
					_calloutContent.measureView(_userIcon, bubbleWidth / 2 - _iconSize / 2, vPadding, _iconSize, _iconSize, 1.0);
				}

				y += _iconSize;
				y += vSpacing;
			}
			if (!_titleLabel.getIsHidden())
			{
				_titleLabel.calculateSizeToFit(width);
				int titleHeight = _titleLabel.getCalculatedHeight();

				if (!noMeasure)
				{
					_calloutContent.measureView(_titleLabel, hPadding, y, width, titleHeight, ThemeManager.theme().getRestOpacity());
				}

				y += titleHeight;
				y += vSpacing;
			}

			_messageLabel.calculateSizeToFit(width);
			int labelHeight = _messageLabel.getCalculatedHeight();

			if (!noMeasure)
			{
				_calloutContent.measureView(_messageLabel, hPadding, y, width, labelHeight, ThemeManager.theme().getRestOpacity());
			}

			y += labelHeight;
			y += vPadding;

			return y;
		}
	}

	/**
	 * Acts only when the mode actually changes, so repeated calls with the same value do nothing.
	 * The figure is always removed from its old parent before it is added to the new one.
	 */
	public void ensureSizeState(boolean isSmall)
	{
		if (isSmall && !_wasPreviouslySmallView)
		{
			_calloutView.setIsHidden(true);
			_wasPreviouslySmallView = true;

			_smallEmilyContainer.setIsHidden(false);

			removeView(_emilyView);
			_smallEmilyContainer.addView(_emilyView);
		}
		else if (!isSmall && _wasPreviouslySmallView)
		{
			_calloutView.setIsHidden(false);
			_smallEmilyContainer.setIsHidden(true);
			_wasPreviouslySmallView = false;

			_smallEmilyContainer.removeView(_emilyView);
			addView(_emilyView);
		}
	}

	CPView _calloutContent;

	EmilyView _emilyView;
	CPLabel _titleLabel;
	CPLabel _messageLabel;
	CPView _smallEmilyContainer;
	boolean _wasPreviouslySmallView;
	int _actualTopOfEmilyBubble;

	CPPopupBackgroundView _calloutView;
	EMTeamIconView _userIcon;

	int _iconSize;
}
