/*
 * Shows an empty or error state as a centered icon, a wrapped title and an optional subtitle
 * button, all placed by sizeChanged. setEmptyState or setActionEmptyState fills the child views,
 * stores its inputs in fields, and then lays the view out again. The action variant can make the
 * subtitle a clickable button that runs a stored block. When the full layout is taller than the
 * view, sizeChanged switches to a compact icon-and-short-title layout, and a click rebuilds a full
 * copy from the stored fields through duplicateEmptyState and shows it in a popup. setTheme must
 * come before either setter, because both read _theme without a null check.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPLabelErrorStateView extends CPInteractionView
{
	/**
	 * Upper bound in pixels on the icon's side; sizeChanged also caps the icon at densify(250)
	 * whatever this holds.
	 */
	private int _maximumIconSize;
	/**
	 * Share of the smaller of width and height given to the icon before the caps apply: 0.5 after
	 * construction and 0.8 in the editor preset.
	 */
	private double _iconSizeFactor;
	/**
	 * Height of the area reserved for the icon; above zero, sizeChanged scales it by iconSize over
	 * the maximum to place the title, and at zero the title sits right under the icon.
	 */
	private int _iconHeight;
	
	public int setMaximumIconSize(int value)
	{
		_maximumIconSize = value;
		return value;
	}
	
	public int getMaximumIconSize()
	{
		return _maximumIconSize;
	}
	
	public double setIconSizeFactor(double value)
	{
		_iconSizeFactor = value;
		return value;
	}

	public double getIconSizeFactor()
	{
		return _iconSizeFactor;
	}
	
	public int setIconHeight(int value)
	{
		_iconHeight = value;
		return value;
	}

	public int getIconHeight()
	{
		return _iconHeight;
	}
	
	/**
	 * True after setActionEmptyState and false after setEmptyState. sizeChanged uses it to pick
	 * smaller fonts, a fixed padding-40 icon and a bold subtitle, and duplicateEmptyState uses it
	 * to pick which setter to replay.
	 */
	boolean showActionLayout;
    /**
     * Decides whether space for the subtitle button is counted in sizeChanged; setEmptyState only
     * ever sets it to true.
     */
    boolean showActionButton;
    ArrayList _triggers;
    ExecutionBlock _actionBlock;
    PathIcon _iconToShow;
	
    CPLabel _shortTitleLabel;
	InteractiveLabel _titleLabel;
	CPGridViewItemCell _subtitleActionButton;

	String _titleText;
	
	DashboardTheme _theme;

    String _subtitleText;
    String _shortTextKey;
    
    /**
     * Set only on the copy shown in a popup, so that the copy's action click can close its own
     * popup.
     */
    String _popupId = null;
    
    public void setPopupId(String popupId)
    {
        _popupId = popupId;
    }
	
	public void setTheme(DashboardTheme theme)
	{
		_theme = theme;

        // The button is created in the constructor, so a later theme change recolors its
        // background right away.
        if (_subtitleActionButton != null)
        {
            _subtitleActionButton.setBackgroundColor(_theme.resolveNativeColor(_theme.getWidgetBackgroundColor()));
        }
	}
	
    PathIconView _icon;

    public RPLabelErrorStateView()
	{
		showActionLayout = false;
        showActionButton = false;

        _icon = new PathIconView();
        _icon.outlineOnly = false;
		addView(_icon);
		
		_shortTitleLabel = new CPLabel();
		_shortTitleLabel.setGravity(17);
		// Stays hidden until sizeChanged picks compact mode.
		_shortTitleLabel.setIsHidden(true);
		addView(_shortTitleLabel);
		
		_titleLabel = new InteractiveLabel();
		_titleLabel.setTextWrapping(true);
		addView(_titleLabel);
		
		_subtitleActionButton = new CPGridViewItemCell(CPTheme.itemGuideStyleMedium, "x");
        _subtitleActionButton.getTextLabel().setTextAlignment(17);
        _subtitleActionButton.setTextWrapping(true);
        _subtitleActionButton.setAlignTextToTop(true);
		addView(_subtitleActionButton);
		
		// Defaults: icon at half the smaller side, at most 100 density units, and no reserved icon
		// area.
		setMaximumIconSize(NativeUIUtility.utility().densify(100));
		setIconSizeFactor(0.5);
		setIconHeight(0);
	}
	
	/**
	 * The height and width arguments are not used; the popup is 300 by 200 density units, placed
	 * below this view, and the copy keeps the popup id so its action can close it.
	 */
	private void showFullModeTooltip(int height, int width)
	{
		RPLabelErrorStateView fullView = duplicateEmptyState();
		
        fullView.setPopupId(CPPopupManager.showContentPopup(this, this, fullView, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(200), CPPopupPosition.BELOW, null, null));
	}
	
	/**
	 * Replays the stored icon, texts, triggers and action into a new view with the same theme, so
	 * the copy can lay out in full mode at popup size.
	 */
	private RPLabelErrorStateView duplicateEmptyState()
	{
		RPLabelErrorStateView newView = new RPLabelErrorStateView();
		newView.setTheme(_theme);
		
		if (showActionLayout)
		{
			newView.setActionEmptyState(_iconToShow, _shortTextKey, _titleText, _subtitleText, _triggers, _actionBlock);
		}
		else
		{
			newView.setEmptyState(_iconToShow, _shortTextKey, _titleText, _subtitleText, _triggers);
		}
		
		return newView;
	}

	/**
	 * Preset for the widget editor: factor 0.8, maximum 333 and icon area 200 density units, with
	 * the localized title used as both short and full text. The view ends without a click handler
	 * and disabled.
	 */
	public void setEmptyState()
	{
		setIconSizeFactor(0.8);
		setMaximumIconSize(NativeUIUtility.utility().densify(333));
		setIconHeight(NativeUIUtility.utility().densify(200));
		
		String noWidget = NativeEMLocalizeUtil.localize(EMLocalizationKeys.widgetEditorEmptyStateTitle);
		
		setEmptyState(VizIcons.icons().getEditorEmptyStateIcon(),
				noWidget, noWidget, NativeEMLocalizeUtil.localize(EMLocalizationKeys.widgetEditorEmptyStateSubtitle), null);

		this.addClickHandler(null);
		disable();
	}
	
	/**
	 * Passive layout: the subtitle is dim text inside a disabled button that keeps full opacity.
	 * shortTextKey is localized for the compact label, while titleText is shown as given.
	 */
	public void setEmptyState(PathIcon iconToShow, String shortTextKey, String titleText, String subtitle, ArrayList triggers)
	{
		showActionLayout = false;
		
		_icon.setIcon(iconToShow);
		_icon.render(true);
		_iconToShow = iconToShow;
		_shortTextKey = shortTextKey;
		_shortTitleLabel.setText(NativeEMLocalizeUtil.localize(shortTextKey));

		_titleLabel.setText(titleText, triggers);
		_titleLabel.render(true);
        _titleText = titleText;
        _triggers = triggers;
		
		_titleLabel.setColors(_theme.getForegroundColor(), _theme.getForegroundColor());
		
		_subtitleActionButton.getTextLabel().setText(subtitle);
        _subtitleText = subtitle;
		_subtitleActionButton.setBackgroundColor(_theme.resolveNativeColor(_theme.getWidgetBackgroundColor()));
		// Alpha 200 dims the foreground color so the subtitle reads as secondary text.
		_subtitleActionButton.getTextLabel().setTextColor(
				ColorUtility.applyAlphaToNativeColor(200, _theme.resolveNativeColor(_theme.getForegroundColor())));
		_subtitleActionButton.disable();
		_subtitleActionButton.setIgnoreDisabledOpacity(true);
		_subtitleActionButton.setSupportsInteractionOpacity(false);
		
		// A blank subtitle leaves showActionButton as it was rather than clearing it.
		if (!CPStringUtility.isNullOrEmpty(subtitle))
        {
            showActionButton = true;
        }

        addClickHandler(null);
		
		// Lays out again only once the view has a size; before that, the parent's first
		// sizeChanged does the layout.
		if (getCurrentWidth() > 0 && getCurrentHeight() > 0)
			sizeChanged(getCurrentWidth(), getCurrentHeight());
	}

    /**
     * Action layout: a blank subtitle hides the button. Otherwise the subtitle shows in the accent
     * color and runs actionBlock on click when one is given, or in the plain foreground color with
     * no handler.
     */
    public void setActionEmptyState(PathIcon iconToShow, String shortTextKey, String titleText, String subtitleText, ArrayList triggers, ExecutionBlock actionBlock)
	{
		showActionLayout = true;
		_actionBlock = actionBlock;
		
		_icon.setIcon(iconToShow);
		_icon.render(true);
		_iconToShow = iconToShow;
		_shortTextKey = shortTextKey;
		_shortTitleLabel.setText(NativeEMLocalizeUtil.localize(shortTextKey));
		
		_titleLabel.setText(titleText, triggers);
		_titleLabel.render(true);
		_titleText = titleText;
        _triggers = triggers;

		_titleLabel.setColors(_theme.getForegroundColor(), _theme.getForegroundColor());
		
        _subtitleText = subtitleText;

        if (CPStringUtility.isBlank(subtitleText))
        {
            _subtitleActionButton.setIsHidden(true);
            showActionButton = false;
            _subtitleActionButton.getTextLabel().setTextColor(_theme.resolveNativeColor(_theme.getForegroundColor()));
        }
        else
        {
            _subtitleActionButton.setIsHidden(false);
            showActionButton = true;

            _subtitleActionButton.getTextLabel().setText(subtitleText);

            if (actionBlock != null)
            {
                _subtitleActionButton.getTextLabel().setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
                _subtitleActionButton.addClickHandler(new PointExecutionBlock()
				{
					@Override
					public void invoke(int arg1, int arg2)
					{
						// Reads the field rather than the argument, so a later setActionEmptyState
						// call changes what this handler runs.
						_actionBlock.invoke();

                        if (_popupId != null)
                        {
                            CPPopupManager.closePopup(_popupId, false);
                        }
					}
				});
                _subtitleActionButton.setCursor(CPCursors.CLICKABLE);
            }
            else
            {
                _subtitleActionButton.getTextLabel().setTextColor(_theme.resolveNativeColor(_theme.getForegroundColor()));
                _subtitleActionButton.addClickHandler(null);
            }
        }
		
		// Unlike setEmptyState, this lays out again even before the view has a size.
		triggerSizeChanged();
	}
	
    /**
     * Holder that lets the anonymous compact-mode click handler read the width and total height
     * from this layout pass.
     */
    class SizeChangedState
    {
        public int width;
        public int totalHeight;
    }
	
	@Override
	public void sizeChanged(int width, int height)
	{
		final SizeChangedState state = new SizeChangedState();
		
		state.width = width;
		super.sizeChanged(state.width, height);
		
		int sidePadding = ThemeManager.theme().getPadding10();

		int calculatedWidth = state.width - (sidePadding * 2);

		// Example: at 400 by 300 with factor 0.5 this gives 150, which is then capped by the
		// maximum (100 density units by default) and by 250 density units.
		int potentialIconSize = (int) (Math.min(state.width, height) * getIconSizeFactor());
		
		int maxIconSize = getMaximumIconSize();

		int iconSize = Math.min(potentialIconSize, maxIconSize);
		iconSize = Math.min(iconSize, NativeUIUtility.utility().densify(250));
		
		double fontSizeFactor = 0.07;
		if (showActionLayout)
		{
			fontSizeFactor = 0.04;
		}
		double dedensifiedIconSize = NativeUIUtility.utility().dedensify(iconSize);
		// Example: an icon of 200 density units gives 200 × 0.07 = 14, which is raised to the
		// minimum of 18; in the action layout 200 × 0.04 = 8 is raised to 13.
		int fontSize = (int)(dedensifiedIconSize * fontSizeFactor);

		int minFontSize = 18;
		if (showActionLayout)
			minFontSize = 13;
		fontSize = Math.max(fontSize, minFontSize);
		
		_shortTitleLabel.setFont(fontSize, ThemeManager.theme().getBoldFont());
		_titleLabel.setFont(fontSize, showActionLayout 
				? ThemeManager.theme().getRegularFontName()
						: ThemeManager.theme().getBoldFontName(),
				ThemeManager.theme().getBoldFontName());
		
		_subtitleActionButton.setFont(
				showActionLayout 
						? ThemeManager.theme().getBoldFont()
						: ThemeManager.theme().getRegularFont());
		// In the passive layout the subtitle is three quarters of the title size, so 18 becomes 13
		// after truncation.
		_subtitleActionButton.setOverrideFontSize(
				(int)(fontSize * (showActionLayout 
						? 1.0 : 0.75)));

		_titleLabel.calculateSizeToFit(calculatedWidth);
		int currentGap = _titleLabel.getCalculatedHeight();

		int margin = showActionButton 
                ? ThemeManager.theme().getPadding10() 
                : ThemeManager.theme().getPadding20();
		
        int actualButtonHeight = _subtitleActionButton.getSizingGuide().getHeight();
		
		int multipleViewIconSize = showActionLayout
				? ThemeManager.theme().getPadding40()
						: iconSize;

		// Counts icon, margin and title, plus either one more margin or, with a button, two
		// margins and a second title height for the button. With margin 10, icon 100 and title 40,
		// that is 100 + 10 + 40 + 10 + 10 + 40 = 210.
		state.totalHeight = multipleViewIconSize + margin + currentGap + (showActionButton 
                ? margin + (margin + currentGap) 
				: margin);

		// Top offset that centers the full block; it is clamped at zero, and the overflow case is
		// handled by compact mode below.
		int y = (height - state.totalHeight) / 2;
		if (y < 0)
			y = 0;

		// Not enough room for the full layout: show only the icon and short title, and open the full view in a popup on click
		boolean compactMode = state.totalHeight > height;
		
		_shortTitleLabel.setIsHidden(!compactMode);
		_titleLabel.setIsHidden(compactMode);
		_subtitleActionButton.setIsHidden(compactMode || !showActionButton);
		
		if (compactMode)
		{
			// Each layout pass sets the click handler again, so clicking opens the popup only
			// while the view is compact.
			this.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int arg1, int arg2)
				{
					showFullModeTooltip(state.totalHeight, state.width);
					
				}
			});
			int padding = ThemeManager.theme().getPadding10();
			_shortTitleLabel.calculateSizeToFit(calculatedWidth);
			int currentHeight = _shortTitleLabel.getCalculatedHeight();
			int smallIconMargin = ThemeManager.theme().getPadding3();
			int totalHeight = multipleViewIconSize + smallIconMargin + currentHeight;
			// Centers only the icon and the short title, spaced by padding 3, inside the full
			// height.
			int yPos = (height - totalHeight) / 2;
			
			int x = state.width / 2 - multipleViewIconSize / 2;
			measureView(_icon, x, yPos, multipleViewIconSize, multipleViewIconSize, 1.0);
			
			yPos += multipleViewIconSize + smallIconMargin;
			
			measureView(_shortTitleLabel, padding, yPos, calculatedWidth, currentHeight, 1.0);
		}
		else
		{
            this.addClickHandler(null);
			
			int x = state.width / 2 - multipleViewIconSize / 2;
			measureView(_icon, x, y, multipleViewIconSize, multipleViewIconSize, 1.0);

            int newY;
            // Example: area 200, maximum 333 and icon 250 give 200 × 250 / 333 = 150 in integer
            // division, so the title starts at y + 150 + 2 × margin.
            if (getIconHeight() > 0)
            {
                int areaHeight = getIconHeight();
                int iconHeight = areaHeight;

                if (getMaximumIconSize() > multipleViewIconSize)
            	{
                	iconHeight = areaHeight * multipleViewIconSize / getMaximumIconSize();
            	}

                newY = y + iconHeight + margin;
            }
            else
            {
                newY = y + multipleViewIconSize;
            }
            newY += margin;

            // The x offset centers the measured title width within the padded width and then
            // shifts it by margin.
            measureView(_titleLabel,
				(calculatedWidth - _titleLabel.getCalculatedWidth()) / 2 + margin,
                newY, calculatedWidth, currentGap, 1.0);

            int bottomY = newY + (currentGap + margin);
            if (!_subtitleActionButton.getIsHidden())
            {
                _subtitleActionButton.calculateSizeToFit();
                measureView(_subtitleActionButton, margin, bottomY, calculatedWidth, actualButtonHeight, 1.0);
            }
			
			_titleLabel.render(true);

		}
	}
	
	/**
	 * Runs the layout again with the current size, picking up changed text, fonts or theme
	 * padding.
	 */
	public void refreshView()
	{
		triggerSizeChanged();
	}
	
	/**
	 * Recolors the view for a new theme: the action subtitle uses the accent color when a block is
	 * set, and every other case uses the dimmed foreground.
	 */
	public void applyTheme(DashboardTheme theme)
	{
		setTheme(theme);

		_titleLabel.setColors(theme.getForegroundColor(), theme.getForegroundColor());
		_shortTitleLabel.setTextColor(theme.resolveNativeColor(theme.getForegroundColor()));
		
		if (showActionLayout && _actionBlock != null)
		{
			_subtitleActionButton.getTextLabel().setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
		}
		else
		{
            _subtitleActionButton.getTextLabel().setTextColor(
                    ColorUtility.applyAlphaToNativeColor(200, theme.resolveNativeColor(theme.getForegroundColor())));
		}
	}

	/**
	 * Puts the same converted color on the view and on the subtitle button, so the button does not
	 * stand out from the view.
	 */
	public void makeTransparent()
	{
		int clearColor = NativeColorUtility.convertIntToNativeColor(0x000000);
		setBackgroundColor(clearColor);
		_subtitleActionButton.setBackgroundColor(clearColor);
	}
}
