/*
 * Lays out a file-picker header with a provider icon, a title and warning text for that provider,
 * and a button that runs the caller's action. layoutContent holds all the geometry and serves two
 * callers: sizeChanged, which positions the views, and calculateHeightForWidth, which only
 * measures and returns the height. The text column is capped at a fixed width, and the button
 * moves below the text when the whole row would not fit.
 */
package com.lorvotor.controls;

public class EMFilePickerHeader extends CPView {

	PathIconView _iconView;
	CPLabel _titleLabel;
	CPLabel _subtitleLabel;
	CPIconLabelButton _button;
	
	public EMFilePickerHeader(String contextId, CloudProviderType template, ExecutionBlock buttonAction)
	{
		super(contextId);
		
		_iconView = new PathIconView(getContextId());
		_iconView.setIcon(CloudResourcesUtility.resolveIconForProvider(getContextId(), template));
		_iconView.setIconColor(getCurrentTheme().getForegroundColor().getNative());
		_iconView.outlineOnly = false;
		addView(_iconView);
		
		_titleLabel = new CPLabel(getContextId());
		// The localized title's "%@" placeholder is replaced with the provider's title.
		_titleLabel.setText(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerFilesTitle), "%@", CloudProviderTypeUtility.convertTypeToContentProviderTitle(template)));
		_titleLabel.setTextColor(ColorUtility.convertToNative(ColorUtility.lightenColor(getCurrentTheme().getForegroundColor().getColor(), .4)));
		_titleLabel.setFont(getCurrentTheme().getFontSizeH2(), getCurrentTheme().getBoldFont());
		_titleLabel.setTextWrapping(true);
		_titleLabel.setTextClipping(false);
		addView(_titleLabel);
		
		_subtitleLabel = new CPLabel(getContextId());
		_subtitleLabel.setText(CloudResourcesUtility.resolveFilePickerWarningForProvider(template));
		_subtitleLabel.setTextColor(ColorUtility.convertToNative(ColorUtility.lightenColor(getCurrentTheme().getForegroundColor().getColor(), .4)));
		_subtitleLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
		_subtitleLabel.setTextWrapping(true);
		_subtitleLabel.setTextClipping(false);
		addView(_subtitleLabel);
		
		// Declared as CPIconLabelButton but built as the headered variant, with its drop-down part
		// hidden.
		_button = new CPIconHeaderedLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED, false);
		_button.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.openFilePicker));
		_button.hideDropDownButton();
		_button.addClickHandler(new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y) {
				buttonAction.invoke();
			}
		});
		addView(_button);
		
		// The background is transparent, so whatever lies behind the header shows through.
		setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		layoutContent(newWidth, newHeight, true);
	}
	
	/**
	 * Returns the height the content needs at newWidth. Views are positioned only when
	 * performLayout is true.
	 */
	private int layoutContent(int newWidth, int newHeight, boolean performLayout)
	{
		_button.calculateSizeToFit();
		int buttonWidth = _button.getCalculatedWidth();
		int buttonHeight = _button.getCalculatedHeight();
		
		int padding10 = getCurrentTheme().getPadding10();
		int padding15 = getCurrentTheme().getPadding15();
		int iconSize = getCurrentTheme().getMediumHitSize();

		int iconTextPadding = padding10;
		int iconTextSpacing = padding15;
		
		int maxTextWidth = 350;
		// Text width is the smaller of a density-scaled 350 and what remains after the left
		// margin, icon, icon gap and right margin. E.g. with paddings 15 and 10 and icon 40,
		// newWidth 500 leaves 500-15-40-10-15 = 420, so the cap of 350 (at density 1) wins.
		maxTextWidth = Math.min(NativeUIUtility.utility().densify(maxTextWidth), newWidth - padding15 - iconSize - iconTextPadding - padding15);
		
		// The layout stacks when icon, text, button and margins together exceed the width.
		// Continuing the example with a 120-wide button: 15+40+10+350+15+120+15 = 565 > 500, so
		// the button goes below the text.
		boolean needsStacked = padding15 + iconSize + iconTextPadding + maxTextWidth + iconTextSpacing + buttonWidth + padding15 > newWidth;
		
		_titleLabel.calculateSizeToFit(maxTextWidth);
		int titleLabelHeight = _titleLabel.getCalculatedHeight();
		
		_subtitleLabel.calculateSizeToFit(maxTextWidth);
		int subtitleHeight = _subtitleLabel.getCalculatedHeight();
		
		// Height of the text block alone. The icon, and the button when side by side, are centred
		// against it.
		int calculatedHeight = titleLabelHeight + subtitleHeight;
		
		if (performLayout) {
			if (needsStacked)
			{
				measureView(_iconView, padding15, (calculatedHeight - iconSize) / 2, iconSize, iconSize);
				
				int currentX = padding15 + iconSize + iconTextPadding;
				int currentY = 0;
				
				measureView(_titleLabel, currentX, currentY, maxTextWidth, titleLabelHeight);
				measureView(_subtitleLabel, currentX, currentY + titleLabelHeight, maxTextWidth, subtitleHeight);
				// Stacked: the button lines up with the text's left edge, one padding15 below the
				// subtitle.
				measureView(_button, currentX, currentY + titleLabelHeight + subtitleHeight + padding15, buttonWidth, buttonHeight);
			}
			else 
			{
				measureView(_iconView, padding15, (calculatedHeight - iconSize) / 2, iconSize, iconSize);
				
				int currentX = padding15 + iconSize + iconTextPadding;
				int currentY = 0;
				
				measureView(_titleLabel, currentX, currentY, maxTextWidth, titleLabelHeight);
				measureView(_subtitleLabel, currentX, currentY + titleLabelHeight, maxTextWidth, subtitleHeight);
				
				// Side by side: the button sits one padding15 to the right of the text column.
				measureView(_button, currentX + maxTextWidth + iconTextSpacing, (calculatedHeight - buttonHeight) / 2, buttonWidth, buttonHeight);
			}
		}
		
		// When stacked, the button sits below the text
		if (needsStacked)
		{
			calculatedHeight += buttonHeight + padding15;
		}
		
		return calculatedHeight;
	}
	
	@Override
	public int getCalculatedWidth()
	{
		// Reports a width of at least a density-scaled 300.
		return Math.max(super.getCalculatedWidth(), NativeUIUtility.utility().densify(300));
	}
	
	@Override
	public int calculateHeightForWidth(int maxWidth)
	{
		return layoutContent(maxWidth, getCurrentHeight(), false);
	}
	
}
