package com.lorvotor.controls;

/**
 * Stacks a title, a subtitle and an optional sub-sub line, with an unread dot placed beside the
 * title.
 */
public class EMCardLabelView extends CPViewBase
{
	CPOverflowLabel _titleLabel;
	CPOverflowLabel _subLabel;
	CPOverflowLabel _subSubLabel;
	private boolean _hasUnread;
	private boolean _labelNeedsMeasure;
	float _currentFontSize;
	String _itemStyle;
	double _overrideSubLabelOpacity;

	public CPItemLayoutGuide getSizingGuide()
	{
		if (_itemStyle != null)
		{
			return ThemeManager.theme().resolveItemGuide(_itemStyle);
		}
		else
		{
			return null;
		}
	}

	public EMCardLabelView(String style)
	{
		_itemStyle = style;
		_titleLabel = new CPOverflowLabel();
		_titleLabel.setTextAlignment(3);
		_titleLabel.setClipToBounds(true);
		_titleLabel.setTextWrapping(false);
		_titleLabel.setTextClipping(true);
		_titleLabel.setIgnoreCalculatingDefaultSize(true);
		// The style must not be null, since getSizingGuide returns null for a null style.
		_currentFontSize = getSizingGuide().getFontSize();
		_titleLabel.setFont(_currentFontSize, ThemeManager.theme().getRegularFont());
		addView(_titleLabel);

		_subLabel = new CPOverflowLabel();
		_subLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_subLabel.setTextAlignment(3);
		_subLabel.setClipToBounds(true);
		_subLabel.setTextWrapping(false);
		_subLabel.setIgnoreCalculatingDefaultSize(true);
		addView(_subLabel);

		_subSubLabel = new CPOverflowLabel();
		_subSubLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_subSubLabel.setTextAlignment(3);
		_subSubLabel.setTextWrapping(false);
		_subSubLabel.setClipToBounds(true);
		addView(_subSubLabel);
	}

	public EMCardLabelView(String contextId, String style)
	{
		this(style);
	}

	/**
	 * Hides the subtitle line, for labels that show a title only.
	 */
	public void setDisableSubLabel(boolean value)
	{
		_subLabel.setIsHidden(value);
	}

	public String getTitle()
	{
		return _titleLabel.getText();
	}

	public boolean isTitleOverflow()
	{
		return _titleLabel.isOverflow();
	}

	/**
	 * Shows title and subtitle directly, for labels that are not bound to a card.
	 */
	public void setText(String title, String subtitle)
	{
		_titleLabel.setText(title);
		_subLabel.setText(subtitle);
		triggerSizeChanged();
	}

	@Override
	public boolean setShouldSteaFocusFromTextEditors(boolean shouldStealFocus)
	{
		super.setShouldSteaFocusFromTextEditors(shouldStealFocus);

		_titleLabel.setShouldSteaFocusFromTextEditors(shouldStealFocus);
		_subLabel.setShouldSteaFocusFromTextEditors(shouldStealFocus);
		_subSubLabel.setShouldSteaFocusFromTextEditors(shouldStealFocus);

		return shouldStealFocus;
	}

	@Override
	public boolean getShouldSteaFocusFromTextEditors()
	{
		return super.getShouldSteaFocusFromTextEditors();
	}

	public void applyCard(EMDataCard card)
	{
		_titleLabel.setText(CPStringUtility.stripNewLines(card.resolveTitle()));
		_subLabel.setText(CPStringUtility.stripNewLines(card.resolveSubtitle()));

		// With a sub-sub line the title drops to the secondary font size. Otherwise it uses the
		// guide's size.
		float desiredFontSize = getSizingGuide().getFontSize();
		String newValue = card.getSubSubTitle();
		if (!CPStringUtility.isNullOrEmpty(newValue))
		{
			_subSubLabel.setIsHidden(false);
			_subSubLabel.setText(newValue);
			desiredFontSize = ThemeManager.theme().getFontSizeSecondary();
		}
		else if (_subSubLabel != null)
		{
			_subSubLabel.setText(null);
			_subSubLabel.setIsHidden(true);
		}

		// The font is only reset when the size actually changes.
		if (_currentFontSize != desiredFontSize)
		{
			_currentFontSize = desiredFontSize;
			_titleLabel.setFont(_currentFontSize, ThemeManager.theme().getRegularFont());
		}

		// A failed load overrides the branch above: the subtitle shows in the error color at full
		// opacity and the sub-sub line is hidden.
		if (card.getFailedToLoad())
		{
			_overrideSubLabelOpacity = 1;
			_subLabel.setTextColor(ThemeManager.theme().getErrorColor().getNative());
			_subSubLabel.setText(null);
			_subSubLabel.setIsHidden(true);
		}
		else
		{
			// Zero means no override, and sizeChanged then falls back to the theme's disabled
			// opacity.
			_overrideSubLabelOpacity = 0;
			_subLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		}

		triggerSizeChanged();
	}

	public void setColor(CPThemeColor color)
	{
		_titleLabel.setTextColor(color.getNative());
		_subLabel.setTextColor(color.getNative());
		_subSubLabel.setTextColor(color.getNative());
	}

	public boolean setHasUnread(boolean value)
	{
		_hasUnread = value;
		return value;
	}

	public boolean getHasUnread()
	{
		return _hasUnread;
	}

	private boolean setLabelNeedsMeasure(boolean value)
	{
		_labelNeedsMeasure = value;
		return value;
	}

	private boolean getLabelNeedsMeasure()
	{
		return _labelNeedsMeasure;
	}

	/**
	 * sizeChanged clears the flag. If measureView did not lead to sizeChanged, the flag is still
	 * set, so a relayout is forced to show or hide the dot.
	 */
	public void measureLabel(final CPViewBase parentView, int x, int y, int maxWidth, int maxHeight, boolean hasUnread)
	{
		if (getHasUnread() != hasUnread)
		{
			setHasUnread(hasUnread);
			setLabelNeedsMeasure(true);
		}

		parentView.measureView(this, x, y, maxWidth, maxHeight, 1.0);

		if (getLabelNeedsMeasure())
		{
			triggerSizeChanged();
		}
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);

		setLabelNeedsMeasure(false);

		_titleLabel.calculateSizeToFit();
		int titleHeight = _titleLabel.getCalculatedHeight();

		int totalHeight = titleHeight;
		int subHeight = 0;
		if (!CPStringUtility.isNullOrEmpty(_subLabel.getText()))
		{
			_subLabel.setIsHidden(false);
			subHeight = _subLabel.calculateSize(newWidth);
			totalHeight += subHeight;
		}
		else
		{
			_subLabel.setIsHidden(true);
		}

		int subSubHeight = 0;
		if (!CPStringUtility.isNullOrEmpty(_subSubLabel.getText()))
		{
			_subSubLabel.setIsHidden(false);
			subSubHeight = _subSubLabel.calculateSize(newWidth);

			totalHeight += subSubHeight;
		}
		else
		{
			_subSubLabel.setIsHidden(true);
		}

		// The visible labels are centred vertically. For example, height 60 and labels of 20 + 16
		// = 36 give an offset of 12.
		int viewOffsetY = (newHeight - totalHeight) / 2;

		int titleWidth = newWidth;
		if (getHasUnread())
		{
			int titleTextWidth = _titleLabel.getCalculatedWidth();

			int padding = ThemeManager.theme().getPadding5();
			int viewWidth = ThemeManager.theme().getNotificationSize();

			if (_softNotification == null)
			{
				_softNotification = ThemeManager.theme().createNotificationIcon();
				addView(_softNotification);
			}

			_softNotification.setIsHidden(false);

			// place the notification after the title text, or at the right edge if it does not fit
			if (titleTextWidth + padding + viewWidth <= newWidth)
			{
				measureView(_softNotification, titleTextWidth + padding, viewOffsetY + (titleHeight / 2) - (viewWidth / 2), viewWidth, viewWidth, 1.0);
			}
			else
			{
				measureView(_softNotification, newWidth - viewWidth, viewOffsetY + (titleHeight / 2) - (viewWidth / 2), viewWidth, viewWidth, 1.0);
			}

			// In both placements the title is narrowed by the dot and padding, so its text never
			// runs under the dot.
			titleWidth = newWidth - (viewWidth + padding);
		}
		else if (_softNotification != null)
		{
			_softNotification.setIsHidden(true);
		}

		measureView(_titleLabel, 0, viewOffsetY, titleWidth, titleHeight, 1.0);

		viewOffsetY += titleHeight;

		if (subHeight > 0)
		{
			double opacityValue = _overrideSubLabelOpacity;
			if (opacityValue == 0)
				opacityValue = ThemeManager.theme().getDisabledOpacity();

			measureView(_subLabel, 0, viewOffsetY, newWidth, subHeight, opacityValue);

			viewOffsetY += subHeight;
		}

		if (subSubHeight > 0)
		{
			measureView(_subSubLabel, 0, viewOffsetY, newWidth, subSubHeight, 1.0);
		}
	}

	CPCircleView _softNotification;

	/**
	 * Returns null unless some shown label overflows.
	 */
	public CPLabelTooltip resolveTooltipContent()
	{
		boolean hasTooltip = false;
		
		String title = _titleLabel.getText();
		if (title.length() > 0 && _titleLabel.isOverflow())
			hasTooltip = true;
		
		String subTitle = null;
		if (_subLabel != null)
		{
			subTitle = _subLabel.getText();
			if (!hasTooltip && subTitle.length() > 0)
				hasTooltip = _subLabel.isOverflow();
		}
		
		if (_subSubLabel != null && !_subSubLabel.getIsHidden())
		{
			// with a visible sub-sub label, the tooltip shows the subtitle and the sub-sub text
			if (!CPStringUtility.isNullOrEmpty(subTitle))
				title = subTitle;
			
			subTitle = _subSubLabel.getText();
			if (!hasTooltip && subTitle.length() > 0)
				hasTooltip = _subSubLabel.isOverflow();
		}
		
		CPLabelTooltip ret = null;
		if (hasTooltip)
			ret = new CPLabelTooltip(title, subTitle, null);
		
		return ret;
	}
}
