package com.lorvotor.controls;

/**
 * Grid cell with an icon and header on one row and a description below. calculateHeightForWidth
 * and sizeChanged must use the same padding scheme.
 */
public class EMEmilyLandingItemView extends CPGridViewCellBase
{
	private CPLabel _headerLabel;
	private PathIconView _iconView;
	private CPLabel _descriptionLabel;

	public EMEmilyLandingItemView(String contextId, String headerLocalizationKey, String descriptionLocalizationKey, PathIcon icon, String identifier)
	{
		super(contextId, identifier);
		
		// set up background color
		this.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		this.setCornerRadius(getCurrentTheme().getItemCornerRadius());
		
		// set up header label
		_headerLabel = new CPLabel(contextId);
		_headerLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getMediumFont());
		_headerLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
		// Text is shown as passed, without a NativeEMLocalizeUtil lookup.
		_headerLabel.setText(headerLocalizationKey);
		_headerLabel.setTextWrapping(true);
		_headerLabel.setTextClipping(true);
		this.addView(_headerLabel);
		
		// set up icon view
		_iconView = new PathIconView(contextId);
		_iconView.setShouldSteaFocusFromTextEditors(getShouldSteaFocusFromTextEditors());
		_iconView.outlineOnly = false;
		_iconView.setIconColor(getCurrentTheme().getForegroundColor().getNative());
		_iconView.setIcon(icon);
		this.addView(_iconView);
		
		// set up description label
		_descriptionLabel = new CPLabel(contextId);
		_descriptionLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
		_descriptionLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
		_descriptionLabel.setText(descriptionLocalizationKey);
		_descriptionLabel.setTextWrapping(true);
		_descriptionLabel.setTextClipping(true);
		// The description shows at most 4 lines.
		_descriptionLabel.setNumberOfLinesToClipBy(4);
		this.addView(_descriptionLabel);
	}
	
	/**
	 * Example with padding15 = 15, icon 24, padding5 = 5 and width 300: header width 300 − 30 − 29
	 * = 241 and description width 270. Height = max(headerH, 24) + 15 + 10 + descH + 15.
	 */
	@Override
	public int calculateHeightForWidth(int targetCellWidth)
	{
		int outerPadding = getCurrentTheme().getPadding15();
		int iconSize = getCurrentTheme().getSmallIconSize();
		int headerSpace = getCurrentTheme().getPadding5();
		int headerBottomPadding = getCurrentTheme().getPadding10();
		
		// start with target cell width
		int targetW = targetCellWidth;
		
		// padding scheme:
		//	------------
		// [	[o]  label	]
		// [	 _	field	]	
		//	------------
		
		// add padding at the start
		targetW -= (outerPadding * 2);
		// Clamped so a narrow cell never passes a negative width.
		targetW = Math.max(0, targetW);

		// subtract even the icon size from it whether the icon is present or not
		targetW -= (iconSize + headerSpace);
		targetW = Math.max(0, targetW);
		
		_headerLabel.calculateSizeToFit(targetW);
		// The header row is at least icon-tall.
		int headerH = Math.max(_headerLabel.getCalculatedHeight(), iconSize);
		
		// measure target width for the inset elements - this will be the full simple width (just the insets - nothing in between)
		targetW = targetCellWidth;
		targetW -= (outerPadding * 2); // always without the icon even if it's not present
		targetW = Math.max(0, targetW);
		
		_descriptionLabel.calculateSizeToFit(targetW);
		
		// think about the padding scheme as [outerPadding [ HEADER ][padding][description ] outerPadding]
		// so 3 paddings
		int totalH = headerH + outerPadding + headerBottomPadding + _descriptionLabel.getCalculatedHeight() + outerPadding;
		return totalH;
	}
	
	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		
		int outerPadding = getCurrentTheme().getPadding15();
		int iconSize = getCurrentTheme().getSmallIconSize();
		int headerSpace = getCurrentTheme().getPadding5();
		int headerBottomPadding = getCurrentTheme().getPadding10();
				
		// reserve space for the icon next to the header label
		int targetW = Math.max(0, w - (outerPadding * 2));
		// Same widths as calculateHeightForWidth, so measured heights agree.
		int targetLabelW = Math.max(0, targetW - (iconSize + headerSpace));
		_headerLabel.calculateSizeToFit(targetLabelW);
		
		int headerH = _headerLabel.getCalculatedHeight();
		
		int headerAreaHeight = Math.max(headerH, iconSize);
		
		// Icon and header are each centered vertically in the header area.
		measureView(_iconView, outerPadding, outerPadding + (headerAreaHeight / 2) - (iconSize / 2), iconSize, iconSize);
		measureView(_headerLabel, outerPadding + iconSize + headerSpace, outerPadding + (headerAreaHeight / 2) - (headerH / 2), targetLabelW, headerH);
		
		// remaining height for the description
		int targetH = Math.max(0, h - ((outerPadding * 2) + headerAreaHeight + headerBottomPadding));
		_descriptionLabel.calculateSizeToFit(targetW);
		
		measureView(_descriptionLabel, outerPadding, outerPadding + headerAreaHeight + headerBottomPadding, targetW, targetH);
	}
}
