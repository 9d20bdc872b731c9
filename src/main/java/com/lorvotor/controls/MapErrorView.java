/*
 * Shows an error icon with a title, and lays them out again on every size change. When the icon,
 * full title and two paddings fit the height, it shows the full title and an optional subtitle
 * button. When they don't fit, it shows the short title instead, and a click opens a popup holding
 * a copy of this view with the same theme and texts. `setText` must run before layout so that the
 * labels, and any copy, carry the three messages. The subtitle button opens a help page and,
 * inside a popup copy, also closes that popup.
 */
package com.lorvotor.controls;

public class MapErrorView extends CPInteractionView
{
	String _popupId;
	DashboardTheme _theme;
	CPLabel _shortTitleLabel;
	CPLabel _titleLabel;
	PathIconView _icon;
	CPGridViewItemCell _subtitleActionButton;
	String _fullModeMessage;
	String _shortfallModeMessage;
	String _subTitle;

	public MapErrorView()
	{
		int backgroundColor = NativeColorUtility.convertIntToNativeColor(0);
		this.setBackgroundColor(backgroundColor);

		this._popupId = null;

		this._icon = new PathIconView();
		this._icon.outlineOnly = false;
		this._icon.setIcon(EMIcons.icons().getErrorAlertIcon());
		this.addView(this._icon);

		this._shortTitleLabel = new CPLabel();
		this._shortTitleLabel.setGravity(17);
		this._shortTitleLabel.setIsHidden(true);
		this.addView(this._shortTitleLabel);

		this._titleLabel = new CPLabel();
		this._titleLabel.setGravity(17);
		this._titleLabel.setTextWrapping(true);
		this.addView(this._titleLabel);

		this._subtitleActionButton = new CPGridViewItemCell(CPTheme.itemGuideStyleSmall, "x");
		this._subtitleActionButton.getTextLabel().setTextAlignment(17);
		this._subtitleActionButton.setTextWrapping(false);
		this._subtitleActionButton.setBackgroundColor(backgroundColor);
		this._subtitleActionButton.setDisableBackgroundHighlights(true);
		this.addView(this._subtitleActionButton);
	}

	public void setPopupId(String popupId)
	{
		this._popupId = popupId;
	}

	public void setTheme(DashboardTheme value)
	{
		this._theme = value;
	}

	private void showFullModeTooltip(final int contentHeight, final int width)
	{
		// The popup holds a new view with this view's theme and texts. Its popup id is stored on it so
		// its subtitle action can close that popup.
		final MapErrorView tooltipView = this.duplicateEmptyState();
		String popupId = CPPopupManager.showContentPopup(this, this, tooltipView, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(200), CPPopupPosition.BELOW, null, null);
		tooltipView.setPopupId(popupId);
	}

	/**
	 * The copy takes the theme and the three texts but not the popup id, which
	 * `showFullModeTooltip` sets once the popup exists.
	 */
	private MapErrorView duplicateEmptyState()
	{
		MapErrorView result = new MapErrorView();
		result.setTheme(this._theme);
		result.setText(this._fullModeMessage, this._shortfallModeMessage, this._subTitle);
		return result;
	}

	@Override
	public void sizeChanged(final int width, final int height)
	{
		super.sizeChanged(width, height);
		int sidePadding = ThemeManager.theme().getPadding10();

		// The text area is the view width minus side padding on both edges.
		int maxTextWidth = width - sidePadding * 2;

		int maxIconSize = NativeUIUtility.utility().densify(24);
		// The icon is half the smaller dimension, capped at 24 density-independent units. For
		// example, 200 by 60 gives 30, which is capped to densify(24).
		int iconSize = Math.min((int)(Math.min(width, height) * 0.5), maxIconSize);
		// The font is 7% of the icon size in density-independent units, with a floor of 15. A
		// 24-unit icon gives 1, so 15 is used.
		int fontSize = Math.max((int)(NativeUIUtility.utility().dedensify(iconSize) * 0.07), 15);

		this._shortTitleLabel.setFont((float)fontSize, ThemeManager.theme().getRegularFont());
		this._titleLabel.setFont((float)fontSize, ThemeManager.theme().getRegularFont());
		this._subtitleActionButton.setFont(ThemeManager.theme().getRegularFont());
		this._subtitleActionButton.setOverrideFontSize((float)fontSize);

		this._titleLabel.calculateSizeToFit(maxTextWidth);
		int titleHeight = this._titleLabel.getCalculatedHeight();
		int padding = ThemeManager.theme().getPadding10();
		int subtitleHeight = this._subtitleActionButton.getSizingGuide().getHeight();

		// Vertically centres the icon, title and two paddings. It is clamped to 0 when that block
		// is taller than the view.
		int top = (height - (iconSize + titleHeight + padding + padding)) / 2;
		if (top < 0)
		{
			top = 0;
		}

		// Not enough room for the full title: show the short title and open the full one on click.
		boolean shortfallMode = (iconSize + titleHeight + padding + padding) > height;
		this._shortTitleLabel.setIsHidden(!shortfallMode);
		this._titleLabel.setIsHidden(shortfallMode);
		if (shortfallMode)
		{
			this.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					// Captures this layout's measurements, but `showFullModeTooltip` sizes the
					// popup itself and does not use them.
					MapErrorView.this.showFullModeTooltip(iconSize + titleHeight + padding + padding, width);
				}
			});
			int shortfallModePadding = ThemeManager.theme().getPadding10();

			this._shortTitleLabel.calculateSizeToFit(maxTextWidth);
			int shortfallTitleHeight = this._shortTitleLabel.getCalculatedHeight();
			int shortfallTopPadding = ThemeManager.theme().getPadding3();
			// Centres the icon, the short title and a smaller gap, independently of the full-mode
			// top.
			int shortfallTop = (height - (iconSize + shortfallTitleHeight + shortfallTopPadding)) / 2;

			this.measureView(this._icon, width / 2 - iconSize / 2, shortfallTop, iconSize, iconSize, 1.0);
			this.measureView(this._shortTitleLabel, shortfallModePadding, shortfallTop + iconSize + shortfallTopPadding, maxTextWidth, shortfallTitleHeight, 1.0);
		}
		else
		{
			// Clears any click handler left from an earlier shortfall layout, so a roomy view no
			// longer opens the popup.
			this.addClickHandler(null);
			this.measureView(this._icon, width / 2 - iconSize / 2, top, iconSize, iconSize, 1.0);
			this.measureView(this._titleLabel, padding, top + iconSize + padding, maxTextWidth, titleHeight, 1.0);

			int textWidth, subWidth, subLeft;
			// The button is as wide as its text plus padding on each side, centred in the text
			// area. For example, maxTextWidth 180 and text width 100 give width 120 and left 10 +
			// 30 = 40.
			if (!this._subtitleActionButton.getIsHidden())
			{
				this._subtitleActionButton.getTextLabel().calculateSizeToFit();
				textWidth = this._subtitleActionButton.getTextLabel().getCalculatedWidth();
				subWidth = textWidth + ThemeManager.theme().getPadding10() * 2;
				subLeft = padding + ((maxTextWidth - subWidth) / 2);

				this.measureView(this._subtitleActionButton, subLeft, top + iconSize + padding + titleHeight, subWidth, subtitleHeight, 1.0);
			}
		}
	}

	public void refreshView()
	{
		this.triggerSizeChanged();
	}
	/**
	 * Keeps the theme so copies made for the popup inherit it, and colours both titles with its
	 * foreground.
	 */
	public void applyTheme(DashboardTheme theme)
	{
		this.setTheme(theme);
		this._titleLabel.setTextColor(theme.resolveNativeColor(theme.getForegroundColor()));
		this._shortTitleLabel.setTextColor(theme.resolveNativeColor(theme.getForegroundColor()));
	}

	public void setText(String fullModeMessage, String shortfallModeMessage, String subTitle)
	{
		this._fullModeMessage = fullModeMessage;
		this._shortfallModeMessage = shortfallModeMessage;
		this._subTitle = subTitle;
		this._shortTitleLabel.setText(shortfallModeMessage);
		this._titleLabel.setText(fullModeMessage);
		this.disable();
		// The subtitle button is hidden when the subtitle is blank or when running embedded. In
		// that case no help link is offered.
		if (CPStringUtility.isBlank(subTitle) || SdkUtility.isEmbedded())
		{
			this._subtitleActionButton.setIsHidden(true);
		}
		else
		{
			this._subtitleActionButton.setIsHidden(false);
			this._subtitleActionButton.getTextLabel().setText(subTitle);
			this._subtitleActionButton.getTextLabel().setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
			this._subtitleActionButton.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.mapLocationDataRequirementsTroubleshooting, EMProductType.REVEAL));

					// Only a copy shown by `showFullModeTooltip` has a popup id. In the original
					// view this stays null, so only the URL opens.
					if (MapErrorView.this._popupId != null)
					{
						CPPopupManager.closePopup(MapErrorView.this._popupId, false);
					}
				}
			});
			this._subtitleActionButton.setCursor(CPCursors.CLICKABLE);
		}
	}
}
