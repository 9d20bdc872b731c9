/*
 * Table cell that shows a catalog item's location in a label, sets that text as the tooltip, and
 * centers the label vertically.
 */
package com.lorvotor.controls;

public class RevealDataCatalogProviderTableLocationCell extends RevealDataCatalogProviderTableCellBase {
	RVLocationLabel _label;
	
	public RevealDataCatalogProviderTableLocationCell(String context, String itemStyle, String identifier) {
		super(context, itemStyle, identifier);
		_label = new RVLocationLabel(context);
		getContentContainer().addView(_label);
	}

	@Override
	protected int getCellContentType() {
		return CELL_CONTENT_TYPE_CUSTOM;
	}

	@Override
	protected void updateCatalogUI(RevealDataCatalogItem item, boolean updateContent) {
		super.updateCatalogUI(item, updateContent);
		
		_label.setDocument(item);
		// The tooltip is read after setDocument so that it matches the newly set label text;
		// triggerSizeChanged then asks for a fresh layout.
		setTooltip(_label.getText(), null);
		triggerSizeChanged();
	}

	@Override
	protected void layoutCenterContentArea(int offset, int width, int height, CPItemLayoutGuide guide) {
		super.layoutCenterContentArea(offset, width, height, guide);
		
		_label.calculateSizeToFit();
		// The label is clipped to the available width; its height is not clamped.
		int labelWidth = Math.min(width, _label.getCalculatedWidth());
		int labelHeight = _label.getCalculatedHeight();
		// Vertical centering uses integer division, for example height 40 and label height 16 give
		// a top of 20 − 8 = 12.
		getContentContainer().measureView(_label, offset, height / 2 - labelHeight / 2, labelWidth, labelHeight, 1.0);
	}
}
