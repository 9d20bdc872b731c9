/*
 * Shows a tooltip built in its constructor: a title, a status icon, the status text and, only when
 * a date is given, a date line. calculateSizeToFit() stores the needed size in _cw and _ch.
 * sizeChanged() then lays out the same rows with the same density-scaled spacing, so the two must
 * change together. calculateSizeToFit() must run before layout, because sizeChanged() reads label
 * sizes that only it computes. As a popup delegate, the view just stores its popup id.
 */
package com.lorvotor.controls;

/**
 * Tooltip showing the AI status icon and text, with an optional date.
 */
public class RVAIStatusTooltipView extends CPViewBase implements CPPopupViewDelegate
{

	/**
	 * Zero until calculateSizeToFit() runs; returned as the calculated width and height.
	 */
	int _cw;
	int _ch;

	CPLabel _titleLabel;

	PathIconView _iconView;

	CPLabel _bodyLabel;

	/**
	 * Null when no date was given; both sizing and layout check for this.
	 */
	CPLabel _dateLabel;

	/**
	 * Constructor
	 */
	public RVAIStatusTooltipView(String contextId, String globalAIStatus, CPDateTime date)
	{
		super(contextId);

		// create subItems

		CPTheme theme = ThemeManager.theme(contextId);
		// All labels share the tooltip's foreground colour.
		int fontColor = theme.getTooltipColor().getForeground().getNative();

		// _titleLabel
		_titleLabel = new CPLabel(contextId);
		_titleLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());
		_titleLabel.setTextColor(fontColor);
		_titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIStatusTooltipTitle));
		this.addView(_titleLabel);

		// _iconView
		PathIcon icon = RVCertificationAppHelper.getAIStatusAdornerIcon(contextId, globalAIStatus);
		_iconView = new PathIconView(contextId);
		_iconView.outlineOnly = false;
		_iconView.setIcon(icon);
		this.addView(_iconView);
		_iconView.start();

		// _bodyLabel
		String text = RVCertificationAppHelper.getAIStatusText(globalAIStatus);
		_bodyLabel = new CPLabel(contextId);
		_bodyLabel.setFont(theme.getFontSizeSecondary(), theme.getRegularFont());
		_bodyLabel.setTextColor(fontColor);
		_bodyLabel.setText(text);
		this.addView(_bodyLabel);
		if (date != null)
		{
			// _dateLabel
			_dateLabel = new CPLabel(contextId);
			_dateLabel.setFont(theme.getFontSizeSecondary(), theme.getRegularFont());
			_dateLabel.setTextColor(fontColor);
			// Puts the date's simple date string in place of "{0}" in the localized template.
			text = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIStatusTooltipDate), "{0}", date.getSimpleDateString());
			_dateLabel.setText(text);
			this.addView(_dateLabel);
		}

		this.setBackgroundColor(this.getCurrentTheme().getTooltipColor().getNative());
	}

	/**
	 * Calculates the minimal size the <code>RVAIStatusTooltipView</code> needs based on its subViews.
	 */
	public void calculateSizeToFit()
	{
		super.calculateSizeToFit();

		_titleLabel.calculateSizeToFit();
		_bodyLabel.calculateSizeToFit();

		// These four spacings must match the ones in sizeChanged(), or the computed size and the
		// layout drift apart.
		int padding = NativeUIUtility.utility().densify(11);
		int spacingH1 = NativeUIUtility.utility().densify(6);
		int spacingV = NativeUIUtility.utility().densify(4);
		int iconSize = NativeUIUtility.utility().densify(16);

		_cw = 0;
		_ch = 0;

		// The icon row is as tall as the taller of the icon and the body text.
		int labelsAndIconHeight = Math.max(iconSize, _bodyLabel.getCalculatedHeight());

		// Example at density 1 with title 16 and body 14: the row is 16, so height = 16+6+4+16+6 =
		// 48. A 14-high date adds 4+14, giving 66.
		_ch = _titleLabel.getCalculatedHeight() + spacingH1 + spacingV + labelsAndIconHeight + spacingH1;
		// Example: icon 16 + gap 4 + body 100 = 120, compared with a title 90 wide, gives 120. The
		// left and right padding raise it to 142.
		_cw = Math.max(iconSize + spacingV + _bodyLabel.getCalculatedWidth(), _titleLabel.getCalculatedWidth());
		if (_dateLabel != null)
		{
			_dateLabel.calculateSizeToFit();
			_cw = Math.max(_cw, _dateLabel.getCalculatedWidth());
			_ch += spacingV + _dateLabel.getCalculatedHeight();
		}
		// Padding is added once, after the date width has been taken into account.
		_cw += padding + padding;
	}

	/**
	 * Property Override: See the {@link CPViewBase#getCalculatedHeight} property for general information.
	 */
	public int getCalculatedHeight()
	{
		return _ch;
	}

	/**
	 * Property Override: See the {@link CPViewBase#getCalculatedWidth} property for general information.
	 */
	public int getCalculatedWidth()
	{
		return _cw;
	}

	/**
	 * Lays out the <code>RVAIStatusTooltipView</code>'s subviews based on its current size.
	 */
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int padding = NativeUIUtility.utility().densify(11);
		int spacingH1 = NativeUIUtility.utility().densify(6);
		int spacingV = NativeUIUtility.utility().densify(4);
		int iconSize = NativeUIUtility.utility().densify(16);
		int labelsAndIconHeight = Math.max(iconSize, _bodyLabel.getCalculatedHeight());

		int x = padding;
		// Layout starts at spacingH1 from the top. With the numbers above: title at 6, row from 26
		// to 42, date at 46, and 6 px left at the bottom.
		int y = spacingH1;
		int w, h;

		w = _titleLabel.getCalculatedWidth();
		h = _titleLabel.getCalculatedHeight();
		this.measureView(_titleLabel, x, y, w, h);

		y += _titleLabel.getCalculatedHeight() + spacingV;

		int labelsAndIconTop = y;
		// The icon and the body text are both centred on this line, so the shorter one is offset
		// within the row.
		int labelsAndIconY = y + (labelsAndIconHeight / 2);

		y = labelsAndIconY - (iconSize / 2);
		this.measureView(_iconView, x, y, iconSize, iconSize);

		w = _bodyLabel.getCalculatedWidth();
		h = _bodyLabel.getCalculatedHeight();
		// The body text starts after the icon plus the spacingV gap, the same sum used for the
		// width.
		x += iconSize + spacingV;
		y = labelsAndIconY - (_bodyLabel.getCalculatedHeight() / 2);
		this.measureView(_bodyLabel, x, y, w, h);

		y = labelsAndIconTop + labelsAndIconHeight + spacingV;
		x = padding;
		if (_dateLabel != null)
		{
			this.measureView(_dateLabel, x, y, _dateLabel.getCalculatedWidth(), _dateLabel.getCalculatedHeight());
		}
	}

	/**
	 * Cleans up any objects that should be unloaded.
	 */
	public void unload()
	{
		super.unload();

		// The icon view started in the constructor is unloaded here as well.
		_iconView.unload();
	}

	// ----------------------------------------------------------------
	// Popup delegate implementation
	// ----------------------------------------------------------------

	/**
	 * ID of the popup which was created to show this view.
	 */
	public String setPopupId(String new_value)
	{
		// Stores the popup id that the popup system assigns, and returns it.
		_popupId = new_value;

		return new_value;
	}

	public String getPopupId()
	{
		return _popupId;
	}

	private String _popupId;

	/**
	 * The popup lifecycle callbacks need no work for this view.
	 */
	public void popupFinishedShowing()
	{
	}

	public void popupClosing()
	{
	}

	public void cleanupAfterPopupCloses()
	{
	}
}
