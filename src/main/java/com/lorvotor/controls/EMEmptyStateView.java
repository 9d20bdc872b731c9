/*
 * Renders a placeholder panel. Its parts are stacked and centered top to bottom: an icon, a major
 * label, a minor label, an optional hint label, an optional accent add button (optionally paired
 * with a bordered secondary button) and an optional progress indicator. The constructors build the
 * views. Setters that change size call update, which reruns sizeChanged to measure and position
 * everything. A click anywhere on the view runs the stored action only while _allowAction is set,
 * and the hint-label methods toggle that flag together with the cursor. Subclasses can insert
 * extra content below the hint through getIconLabelPadding and layoutAdditionalContent.
 */
package com.lorvotor.controls;

public class EMEmptyStateView extends CPInteractionView
{
	PathIconView _iconView;
	CPLabel _majorLabel;
	CPLabel _minorLabel;
	CPIconLabelButton _addButton;
	ObjectBlock _addAction;
	ProgressDisplayView _progress;
	CPLabel _hintLabel;
	
	CPIconLabelButton _secondaryButton;
	private int _calculatedContentHeight;
	boolean _removedIcon;
	boolean _allowAction;
	ExecutionBlock _action;
	
	public EMEmptyStateView(ExecutionBlock action, PathIcon icon, String majorText, String minorText)
	{
		// Delegates with no progress, no hint text and no add action, so the only interaction is
		// the whole-view click action.
		this(action, icon, majorText, minorText, false, null, null, null);
	}
	
	public EMEmptyStateView(ExecutionBlock action, PathIcon icon, String majorText, String minorText, String addActionText, final ObjectBlock addAction)
	{
		this(action, icon, majorText, minorText, false, null, addActionText, addAction);
	}
	
	public EMEmptyStateView(ExecutionBlock action, PathIcon icon, String majorText, String minorText, boolean showProgress, PathIcon progressIcon, String addActionText, final ObjectBlock addAction)
	{
		// Passes null for the hint text, so a non-null action gets the localized default hint.
		this(action, icon, majorText, minorText, null, showProgress, null, addActionText, addAction);
	}

	public EMEmptyStateView(ExecutionBlock action, PathIcon icon, 
			String majorText, String minorText, String hintText, boolean showProgress, PathIcon progressIcon, String addActionText, final ObjectBlock addAction)
	{
		setClipToBounds(true);
		this.setIsFocusable(false);	
		// Icon defaults are at most 500 density-independent units, 65% of the smaller view
		// dimension and fully opaque; sizeChanged reads these on every layout.
		_maxIconSize = NativeUIUtility.utility().densify(500);
		_iconSizePercent = .65;
		_iconOpacity = 1.0;
		iconScale = 1;
		_action = action;
		
		final EMEmptyStateView This = this;
		
		// The handler reads _action and _allowAction when the click happens, so later calls to
		// allowAction or hideShowMeLabel take effect without registering a new handler.
		this.addClickHandler(new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y)
			{
				if (This._action != null && This._allowAction) 
				{
					This._action.invoke();
				}
					
			}
		});
		
		this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		this._iconView = new PathIconView();
		this._iconView.outlineOnly = false;
		this._iconView.setIcon(icon);
		this.addView(this._iconView);
		
		// With no action, the view and icon show the default cursor.
		if (action == null) 
		{
			this.setCursor(CPCursors.DEFAULT);
			this._iconView.setCursor(CPCursors.DEFAULT); 
		}
		
		// 17: centered gravity
		this._majorLabel = new CPLabel();
		this._majorLabel.setTextWrapping(true);
		this._majorLabel.setGravity(17);
		this._majorLabel.setText(majorText);
		this.addView(this._majorLabel);
		
		this._minorLabel = new CPLabel();
		this._minorLabel.setGravity(17);
		this._minorLabel.setTextWrapping(true);
		this._minorLabel.setText(minorText);
		this.addView(this._minorLabel);
		
		// A non-null action wins here: the hint label is shown and addAction is ignored. The add
		// button is created only when there is no action, though setAddAction can still add it
		// later.
		if (action != null) 
		{
			this.setHintLabelText(hintText, true);
			this._allowAction = true;
		}
		else if (addAction != null)
			this.setAddAction(null, addActionText, addAction);
		
		
		// The progress indicator exists only if requested here; showProgress and hideProgress do
		// nothing on a view built without it.
		if (showProgress) 
		{
			this._progress = new ProgressDisplayView(true, null, null);
			this.addView(this._progress);
			this._progress.start();
		}
	}
	
	public void setAddActionStyle(CPIconButtonStyle style)
	{
		if (this._addButton != null)
			this._addButton.changeButtonStyle(style);
	}
	
	public void removeAddIcon()
	{
		this._removedIcon = true;
		if (this._addButton != null)
		{
			this._addButton.setIcon(null);
			this._addButton.update();
		}
	}
	
	/**
	 * Creates the accent button on first use and reuses it afterwards, so repeated calls replace
	 * its text, icon and callback instead of adding buttons.
	 */
	public void setAddAction(PathIcon icon, String addActionText, final ObjectBlock addAction)
	{
		final EMEmptyStateView This = this;
		if (this._addButton == null)
		{
			this._addButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
			// The handler looks up _addAction at click time, so a later setAddAction call swaps
			// the callback with no second handler; the button itself is passed to the callback.
			this._addButton.addClickHandler(new PointExecutionBlock() {
				@Override
				public void invoke(int x, int y) {
					This._addAction.invoke(This._addButton);
				}
			});
			
			addView(this._addButton);
		}
		
		this._addAction = addAction;
		this._addButton.setText(addActionText);
		// A null icon falls back to the plus icon unless removeAddIcon was called; passing an
		// explicit icon clears that flag again.
		if (icon == null) 
		{
			if (!this._removedIcon) 
			{
				this._addButton.setIcon(EMIcons.icons().getPlusIcon());
			}
		}
		else
		{
			this._removedIcon = false;
			this._addButton.setIcon(icon);
		}
				
		this._addButton.update();
		
		// Unhides the button in case hideAddAction was called earlier, but does not call update,
		// so its placement waits for the next layout.
		this._addButton.setIsHidden(false);
	}
	
	public void setTextWrapping(boolean majorWrapping, boolean minorWrapping, boolean hintWrapping)
	{
		this._majorLabel.setTextWrapping(majorWrapping);
		this._minorLabel.setTextWrapping(minorWrapping);
		this._hintLabel.setTextWrapping(hintWrapping);
	}
	
	public void setTextClipping(boolean majorClipping, boolean minorClipping, boolean hintClipping)
	{
		this._majorLabel.setTextClipping(majorClipping);
		this._minorLabel.setTextClipping(minorClipping);
		this._hintLabel.setTextClipping(hintClipping);
	}
	
	/**
	 * Stops the animation as well as hiding the indicator; update reruns layout so its space is
	 * dropped.
	 */
	public void hideProgress()
	{
		if (this._progress != null) 
		{
			this._progress.stop();
			this._progress.setIsHidden(true);
			this.update();
		}
		
	}
	
	public void showProgress()
	{
		if (this._progress != null) 
		{
			this._progress.start();
			this._progress.setIsHidden(false);
			this.update();
		}
		
	}
	

	public void hideAddAction()
	{
		if (this._addButton != null)
			this._addButton.setIsHidden(true);
	}
	
	public void showAddAction()
	{
		if (this._addButton != null) {
			this._addButton.setIsHidden(false);
		}
	}
	
	/**
	 * Creates the hint label lazily. The allowAction argument only picks the style: bold accent
	 * body text or regular foreground secondary text. It does not change _allowAction, which
	 * allowAction, hideShowMeLabel and unhideShowMeLabel set.
	 */
	public void setHintLabelText(String hintText, boolean allowAction)
	{
		if (this._hintLabel == null) 
		{
			this._hintLabel = new CPLabel();
			this._hintLabel.setTextWrapping(true);
			this._hintLabel.setGravity(17);
			this.addView(this._hintLabel);
		}
		
		if (hintText == null) 
			hintText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.showMe);
		
		if (allowAction) 
		{	
			this._hintLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
			this._hintLabel.setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
			
		}
		else 
		{
			this._hintLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
			this._hintLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		}
		
		this._hintLabel.setText(hintText);
	}
	
	public void allowAction(boolean allowAction)
	{
		this._allowAction = allowAction;
	}
	
	int _maxIconSize;
	double _iconSizePercent;
	double _iconOpacity;
	public double iconScale;
	
	/**
	 * Pixel cap on the icon; sizeChanged uses the smaller of this and the percentage size.
	 */
	public void setIconMaxSize(int maxSize) 
	{
		this._maxIconSize = maxSize;
	}
	
	/**
	 * Sets _iconSizePercent, the fraction of the shorter view side the icon may take, not the
	 * iconScale field; it applies at the next layout.
	 */
	public void setIconScale(double scale) 
	{
		this._iconSizePercent = scale;
	}
	
	public void setIconColor(int color)
	{
		this._iconView.setIntColor(color);
	}
	
	public void setIconOpacity(double opacity) 
	{
		this._iconOpacity = opacity;
	}
	
	public void useSecondaryColors() {
		
	}
	
	public void updateColors(CPThemeColorSet colors, CPThemeColorSet secondaryColors) {
		this.setBackgroundColor(colors.getNative());
		this._iconView.setIconColor(colors.getForeground().getNative());
		this._majorLabel.setTextColor(colors.getForeground().getNative());
		this._minorLabel.setTextColor(colors.getForeground().getNative());
	}
	
	public void setSubTitleTextColor(int color) 
	{
		this._minorLabel.setTextColor(color);
	}
	
	public void updateEmptyState(PathIcon iconPath, String majorText, String minorText) 
	{
		this._iconView.setIcon(iconPath);
		this._majorLabel.setText(majorText);
		this._minorLabel.setText(minorText);
		this._iconView.render(false);
		this.update();
	}
	
	/**
	 * Expects the add button to exist already, that is, setAddAction was called before. Here a
	 * null icon clears the button icon rather than falling back to the plus icon.
	 */
	public void updateEmptyState(PathIcon iconPath, String majorText, String minorText, String actionText, PathIcon icon) 
	{
		this._addButton.setText(actionText);
		this._addButton.setIcon(icon);
		this._addButton.update();
		
		this.updateEmptyState(iconPath, majorText, minorText);
	}
	
	/**
	 * Makes the view non-interactive: the hint is hidden, both cursors become default, and clicks
	 * stop invoking _action. unhideShowMeLabel reverses all three.
	 */
	public void hideShowMeLabel()
	{
		this.hideHintLabel();
		
		this.setCursor(CPCursors.DEFAULT);
		this._iconView.setCursor(CPCursors.DEFAULT); 
		
		this._allowAction = false;
	}
	
	public void unhideShowMeLabel() 
	{
		this.showHintLabel();
		
		this.setCursor(CPCursors.CLICKABLE);
		this._iconView.setCursor(CPCursors.CLICKABLE); 
		
		this._allowAction = true;
	}
	
	public void hideHintLabel() 
	{
		if (this._hintLabel != null) this._hintLabel.setIsHidden(true);
	}
	
	public void showHintLabel() 
	{
		if (this._hintLabel != null) this._hintLabel.setIsHidden(false);
	}
	
	/**
	 * The secondary button is laid out only while the add button is visible, placed to its left.
	 */
	public void addSecondaryButton(PathIcon icon, String text, final ObjectBlock addAction) 
	{
		this._secondaryButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
		this._secondaryButton.setText(text);
		this._secondaryButton.setIcon(icon);
		final EMEmptyStateView This = this;
		this._secondaryButton.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				addAction.invoke(This._secondaryButton);
			}
		});
		this.addView(this._secondaryButton);
	}
	
	
	
	/**
	 * Goes through triggerSizeChanged so the layout in sizeChanged reruns with the current size.
	 */
	public void update() 
	{
		this.triggerSizeChanged();
	}
	
	/**
	 * Returns its argument so a caller can store and use the value in one expression.
	 */
	protected int setCalculatedContentHeight(int calculateContentHeight)
	{
		this._calculatedContentHeight = calculateContentHeight;
		return calculateContentHeight;
	}
	
	/**
	 * Returns the contentHeight required by the contents of this EMEmptyStateView.
	 * May be overridden in subclasses. The default implementation returns
	 * _calculatedContentHeight.
	 *
	 */
	protected int getCalculatedContentHeight()
	{
		return this._calculatedContentHeight;
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		int w = newWidth;
		int h = newHeight;
		// Icon size is the smaller of _iconSizePercent of the shorter side and _maxIconSize; for
		// example, an 800x600 view at 0.65 gives 390, kept if the cap is larger.
		int offset = (int)(Math.min(w, h) * this._iconSizePercent);
		int size = Math.min(offset, this._maxIconSize);
		
		float ratio = (int)(NativeUIUtility.utility().dedensify(size) * 0.07);
		ratio = Math.max((int)ratio , 18);
		ratio = Math.min((int)ratio, 28);
		
		// Wide layouts get a larger bold major label and, further down, doubled major padding and
		// wider section padding.
		boolean largeArea = ThemeManager.theme().isLargeArea(w);
		
		if (!largeArea) 
		{
			this._majorLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
		}
		else
		 	this._majorLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
		
		this._minorLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		
		int rowPadding = ThemeManager.theme().getPadding3();
    	int sectionPadding = ThemeManager.theme().getPadding10();
    	
		int edgePadding = ThemeManager.theme().getPadding40();
		
		// Labels wrap within the width minus the 40-unit edge padding on each side, floored at 0
		// for very narrow views.
		int labelWidth = Math.max(0, newWidth - edgePadding*2);

		
		int majorWidth = 0;
		int majorHeight = 0;
		int majorMarginBottom = 0;
		int hintWidth = 0;
		int hintHeight = 0;
		int minorWidth = 0;
		int minorHeight = 0;
		int addActionButtonWidth = 0;
		int addActionButtonHeight = 0;
		int progressSize = 0;
		int progressPadding = 0;
		
		this._majorLabel.calculateSizeToFit(labelWidth);
		majorWidth = this._majorLabel.getCalculatedWidth();
		majorHeight = this._majorLabel.getCalculatedHeight();
		majorMarginBottom = majorHeight / 4;
		
		this._minorLabel.calculateSizeToFit(labelWidth);
		minorWidth = this._minorLabel.getCalculatedWidth();
		minorHeight = this._minorLabel.getCalculatedHeight();
		
		// A hidden hint label or button keeps zero sizes, so it adds no height.
		if (this._hintLabel != null && !this._hintLabel.getIsHidden()) 
		{
			this._hintLabel.calculateSizeToFit(labelWidth);
			hintWidth = this._hintLabel.getCalculatedWidth();
			hintHeight = this._hintLabel.getCalculatedHeight();
		}
		
		if (this._addButton != null && !this._addButton.getIsHidden()) 
		{
			this._addButton.calculateSizeToFit();
			addActionButtonWidth = this._addButton.getCalculatedWidth();
			addActionButtonHeight = this._addButton.getCalculatedHeight();
		}
		
		// Without an icon, no vertical space is reserved for it.
		if (!this._iconView.hasIcon)
			size = 0;
		
		// A hidden indicator leaves progressSize and progressPadding at 0, so counting it through
		// hasProgressIcon below adds nothing.
		if (this._progress != null && !this._progress.getIsHidden()) 
		{
			progressPadding = ThemeManager.theme().getPadding15();
			progressSize = (int) (ThemeManager.theme().getLargeHitSize() * .5);
		}
		
		// spacing below the major label
		int majorPadding = rowPadding;
		if (largeArea) 
		{
			majorPadding = rowPadding + rowPadding;
			sectionPadding = sectionPadding + rowPadding;
		}
		

		// hasSubbutton refers to the hint label. When the add button also shows, the hint row is
		// followed by section padding instead of row padding.
		boolean hasSubbutton = this._hintLabel != null && !this._hintLabel.getIsHidden();
		boolean hasMainButton = this._addButton != null && !this._addButton.getIsHidden();
		boolean combineActionRows = hasSubbutton && hasMainButton;
		
		boolean hasProgressIcon = this._progress != null;

		// Example with rowPadding 3, sectionPadding 10, major 30, minor 20, visible hint 18,
		// visible button 36, no progress and zero icon padding: 30+3+20+10+(18+10)+(36+3) = 130.
		int contentHeight = majorHeight + majorPadding + minorHeight + sectionPadding 
				+ (hasSubbutton ? (hintHeight + (combineActionRows ? sectionPadding : rowPadding)) : 0)
				+ (hasMainButton ? (addActionButtonHeight + rowPadding) : 0) + (hasProgressIcon ? (progressSize + progressPadding) : 0) + getIconLabelPadding();
		
		offset = size;
		// The stored content height includes the icon size but not the subclass's additional
		// content.
		this.setCalculatedContentHeight(contentHeight + offset);
		
		// This first call to layoutAdditionalContent, with measure false, only asks for a height;
		// the later call with measure true positions the content.
		int additionalContentHeight = getAdditionalContentHeight(labelWidth, h, 0);
		int totalContentHeight = contentHeight + additionalContentHeight;
		
		// The icon shrinks to whatever height the content leaves and keeps its full size when it
		// fits.
		int actualIconSize = Math.min(size, h - totalContentHeight);
		
		// Centers icon plus content vertically; for example, h 600, content 130 and icon 390 give
		// a top offset of 300 - 260 = 40.
		offset = h / 2 - (totalContentHeight + actualIconSize) / 2;

		double iconScale = this.iconScale;
		
		this.measureView(this._iconView, w / 2 - actualIconSize / 2, offset, actualIconSize, actualIconSize, this._iconOpacity);
		// Each step advances offset by the element's height plus the same padding used in
		// contentHeight, so placement matches the measured total.
		offset += actualIconSize + getIconLabelPadding();
		this.measureView(this._majorLabel, w / 2 - majorWidth / 2, offset, majorWidth, majorHeight, ThemeManager.theme().getRestOpacity());
		offset += majorHeight + majorPadding;	
		this.measureView(this._minorLabel, w / 2 - minorWidth / 2, offset, minorWidth, minorHeight, ThemeManager.theme().getRestOpacity());
		offset += minorHeight + sectionPadding;
		
		if (hasSubbutton) 
		{
			this.measureView(this._hintLabel, w / 2 - hintWidth / 2, offset, hintWidth, hintHeight, 1);
			offset += hintHeight;
			offset += hasMainButton && hasSubbutton ? sectionPadding : rowPadding;
		}
		
		// Subclass content goes after the hint row and before the buttons; the height it returns
		// advances offset.
		offset += this.layoutAdditionalContent(true, w, h, offset);
		
		// With both buttons visible they share a row: secondary button on the left, then the add
		// button after a sectionPadding gap, and the row height is the taller of the two.
		if (hasMainButton && this._secondaryButton != null && !this._secondaryButton.getIsHidden()) 
		{
			this._secondaryButton.calculateSizeToFit();
			int secondaryButtonWidth = this._secondaryButton.getCalculatedWidth();
			int secondaryButtonHeight = this._secondaryButton.getCalculatedHeight();
			int xOffset = w / 2 - (addActionButtonWidth + secondaryButtonWidth) / 2;
			
			this.measureView(this._secondaryButton, xOffset, offset, secondaryButtonWidth, secondaryButtonHeight, 1);
			xOffset += secondaryButtonWidth;
			xOffset += sectionPadding;
			this.measureView(this._addButton, xOffset, offset, addActionButtonWidth, addActionButtonHeight, 1);
			offset += Math.max(secondaryButtonHeight, addActionButtonHeight);
			offset += rowPadding;
		}
		else if (hasMainButton) 
		{
			this.measureView(this._addButton, w / 2 - addActionButtonWidth / 2, offset, addActionButtonWidth, addActionButtonHeight, 1);
			offset += addActionButtonHeight;
			offset += rowPadding;
		}
		
		if (hasProgressIcon) 
		{
			// The indicator is centered, progressPadding below the last row.
			this.measureView(this._progress, w / 2 - progressSize / 2, offset + progressPadding, progressSize, progressSize, 1);
		}
	}
	
	
	protected int getAdditionalContentHeight(int w, int h, int offset) 
	{
		return this.layoutAdditionalContent(false, w, h, offset);
	}
	
	@Override
	public void unload()
	{
		// Stops the progress animation before unloading the indicator.
		super.unload();
		
		if (this._progress != null)
		{
			this._progress.stop();
			this._progress.unload();
		}
	}
	
	/**
	 * Hook for the gap between icon and major label; it is counted in the content height as well
	 * as in placement. The default is 0.
	 */
	protected int getIconLabelPadding()
	{
		return 0;
	}
	
	/**
	 * Hook for subclasses. With measure false it returns the height of extra content; with measure
	 * true it also positions that content at offset and returns the height used. The measuring
	 * call passes labelWidth as w and 0 as offset. The default adds nothing.
	 */
	protected int layoutAdditionalContent(boolean measure, int w, int h, int offset) 
	{
		return 0;
	}
}
