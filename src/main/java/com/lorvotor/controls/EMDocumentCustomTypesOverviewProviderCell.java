/*
 * Shows a custom type with an icon and a name-and-description label, plus an overflow button on
 * the right that opens the document overflow menu. Card styling is applied or removed once, in the
 * constructor. The flag is kept so that clone can build a matching cell. Switching to a selection
 * mode removes the overflow button for good. After that, right-area layout places the checkbox
 * instead, and updateCustomTypesUI no longer touches the button.
 */
package com.lorvotor.controls;

public class EMDocumentCustomTypesOverviewProviderCell extends EMDocumentCustomTypesProviderCellBase  {
	public EMDocumentCustomTypesOverviewProviderCell(String contextId, String sizingGuideName, String identifier, 
			String customTypesDocType, String childDocType, boolean useCardStyling) {
		super(contextId, sizingGuideName, identifier, customTypesDocType, childDocType);
        
		_iconView = new CPIconView(contextId);
		_iconView.setExcludeAddIconInsetToTheSizeOfTheIcon(true);
		this.getContentContainer().addView(_iconView);

		_labelView = new EMCardLabelView(contextId, sizingGuideName);
		this.getContentContainer().addView(_labelView);
		
		_useCardStyling = useCardStyling;
		if (useCardStyling) {
			this.applyCardStyling();
		} else {
			this.removeCardStyling();
		}

		_overflowButton = new CPIconButton(contextId, this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_overflowButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
				// Clicks go to overflowClicked, which anchors the overflow menu on the button
				// itself.
				overflowClicked();
			}
		});
		_overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
		this.getContentContainer().addView(_overflowButton);
	}

    @Override
	protected void switchToSelectionMode(EMProviderSelectionType selectionType) {
		super.switchToSelectionMode(selectionType);

		// MULTI gets a multi-select checkbox and SINGLE a single-select one. PREVIEW_AND_SELECT
		// switches to preview. Any other type only loses the overflow button.
		if (selectionType == EMProviderSelectionType.MULTI || selectionType == EMProviderSelectionType.SINGLE) {
			switchToCheckBox(selectionType == EMProviderSelectionType.MULTI);
		}
		else if (selectionType == EMProviderSelectionType.PREVIEW_AND_SELECT) {
			switchToPreview();
		}

		// The null check lets this run more than once. Once removed, the field stays null, and
		// both layoutRightContentArea and updateCustomTypesUI test for that.
		if (_overflowButton != null) {
			this.getContentContainer().removeView(_overflowButton);
			_overflowButton = null;
		}
	}

    private void overflowClicked() {
    	showDocumentOverflow(_overflowButton);
    }
	
	@Override
	protected void layoutRightContentArea(int x, int y, CPItemLayoutGuide sizingGuide) {
		super.layoutRightContentArea(x, y, sizingGuide);

		CPIconButton buttonToLayout = _overflowButton;
		if (buttonToLayout == null) {
			// Selection mode replaced the overflow button with a checkbox
			this.layoutButton(this.getCheckBox(), 0, false, false, x, y, sizingGuide);
			return;
		}
	
		// The overflow button is laid out at the given position with index 0, the same slot the
		// checkbox uses.
		this.layoutButton(buttonToLayout, 0, false, false, x, y, sizingGuide);
	}

    @Override
	public int getNumberOfItemsInLeftContentArea() {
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

        _labelView.setText(type.getName(), CPStringUtility.stripNewLines(type.getDescription()));

		_iconView.setIcon(null, type.resolveIcon(), null);
		
		// When the provider's view info disables actions, the overflow button is hidden. With no
		// provider, its visibility is left as it was.
		EMLinkedDocumentProvider provider = this.getDocumentProvider();
		if (provider != null) {
			if (_overflowButton != null) {
				_overflowButton.setIsHidden(provider.getViewInfo().disableActions);
			}
		}
	}

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide sizingGuide) {
    	super.layoutCenterContentArea(x, width, height, sizingGuide);

        _labelView.measureLabel(this.getContentContainer(), x, 0, width, height, false);
    }

	@Override
	protected boolean getSupportsTooltips() {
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
	public CPGridViewCellBase clone() {
		// The copy is built from the context, sizing guide name, both doc types and the
		// card-styling flag, with the fixed identifier "x". The constructor is given no other
		// state of this cell.
		return new EMDocumentCustomTypesOverviewProviderCell(getContextId(), this.getSizingGuide().getName(), "x", 
				this.getCustomTypesDocType(), this.getChildDocType(), _useCardStyling);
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
	public boolean getHasRightContent() {
		return true;
	}
	
	@Override
	public int getNumberOfItemsInRightContentArea() {
		// The right area always holds one item, either the overflow button or the checkbox that
		// replaces it.
		return 1;
	}
	
	@Override
	protected boolean getSupportsEdgePadding() {
		return true;
	}

	CPIconView _iconView;
	EMCardLabelView _labelView;

	CPIconButton _overflowButton;
	
	boolean _useCardStyling;
}
