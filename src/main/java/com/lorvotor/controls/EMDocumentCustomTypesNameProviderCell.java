/*
 * Shows a custom type as an icon on the left and a name-and-description label in the center. The
 * constructor adds both views to the content container, and updateCustomTypesUI fills them. Layout
 * places the icon in the left area and measures the label in the center area. cleanup and unload
 * run the base class first and then pass on to the child views.
 */
package com.lorvotor.controls;

public class EMDocumentCustomTypesNameProviderCell extends EMDocumentCustomTypesProviderCellBase {
	public EMDocumentCustomTypesNameProviderCell(String contextId, String sizingGuideName, String identifier, String customTypesDocType, String childDocType) {
		super(contextId, sizingGuideName, identifier, customTypesDocType, childDocType);
		
		_iconView = new CPIconView(contextId);
		this.getContentContainer().addView(_iconView);

		_labelView = new EMCardLabelView(contextId, sizingGuideName);
		this.getContentContainer().addView(_labelView);
	}

	@Override
	public int getNumberOfItemsInLeftContentArea() {
		// The left area is sized to hold as many items as the icon view has slots.
		return _iconView.getNumberOfIconSlots();
	}

	@Override
	protected void layoutLeftContentArea(int x, int height, CPItemLayoutGuide sizingGuide) {
		super.layoutLeftContentArea(x, height, sizingGuide);

		_iconView.layoutIcon(this, height);
	}

	@Override
	protected void updateCustomTypesUI(EMDocumentCustomType type, boolean animated) {
		super.updateCustomTypesUI(type, animated);

        // Newlines are removed from the description before it is passed as the label's second
        // text.
        _labelView.setText(type.getName(), CPStringUtility.stripNewLines(type.getDescription()));

		_iconView.setIcon(null, type.resolveIcon(), null);
	}

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide sizingGuide) {
        super.layoutCenterContentArea(x, width, height, sizingGuide);

        _labelView.measureLabel(this.getContentContainer(), x, 0, width, height, false);
    }

	@Override
	protected boolean getSupportsTooltips() {
		// Tooltips are turned off while isCloneDraggingCell is set.
		return !isCloneDraggingCell;
	}

	@Override
	protected CPViewBase resolveTooltipContent() {
		return _labelView.resolveTooltipContent();
	}

	@Override
	protected int getCellContentType() {
		return CELL_CONTENT_TYPE_CUSTOM;
	}
	
	@Override
	protected void cleanup() {
		super.cleanup();
		
		_iconView.cleanup();
	}

	@Override
	public void unload() {
		super.unload();
		
		_iconView.unload();
		_labelView.unload();
	}

	@Override
	public boolean getHasLeftContent() {
		return true;
	}
	
	@Override
	protected boolean getSupportsEdgePadding() {
		return true;
	}

	CPIconView _iconView;
	EMCardLabelView _labelView;
}
