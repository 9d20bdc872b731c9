package com.lorvotor.controls;

/**
 * EMCardProviderOverviewCell is a document card cell designed for use in the overview panel.
 * It contains an icon and a label to display the document meta data.  An overflow button can be clicked to bring up a menu with some action on the document; in selection mode it is replaced by a check box.  The document metadata is provided via an EMDataCard.
 */
public class EMCardProviderOverviewCell extends EMCardProviderBaseCell {

    /**
     * Constructs a cell with the given document ID and group ID
     * @param useCardStyling whether card styling is applied
     * @param docId ID of the document
     * @param groupId ID of group in which the document belongs
     */
    public EMCardProviderOverviewCell(boolean useCardStyling, String docId, String groupId){
		super(docId, groupId);
		// Card styling is switched on or off per instance when the cell is built.
		if(!useCardStyling){
			removeCardStyling();
		}else{
			applyCardStyling();
		}
		
		_iconView = new EMIconView();
		getContentContainer().addView(_iconView);
		
		_labelView = new EMCardLabelView(docId);
		getContentContainer().addView(_labelView);

        // The overflow button takes the single right-area slot until selection mode is entered.
        _overflowButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);

        _overflowButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                overflowClicked();
            }
        });
        _overflowButton.setIcon(EMIcons.icons().getOverflowIcon());

        getContentContainer().addView(_overflowButton);
	}

    public EMCardProviderOverviewCell(String contextId, boolean useCardStyling, String docId, String groupId) {
        this(useCardStyling, docId, groupId);
        _contextId = contextId;
    }

    /** @exclude */
    protected void switchToSelectionMode(boolean value){
        super.switchToSelectionMode(value);
        this.switchToCheckBox(value);

        // Once removed, the button stays null, and a null button is what makes layout place the
        // check box instead; the null check keeps repeated calls harmless.
        if(_overflowButton != null){
            getContentContainer().removeView(_overflowButton);
            _overflowButton = null;
        }
    }

	private void overflowClicked(){
		this.showDocumentOverflow(_overflowButton);
	}

	/** @exclude */
	@Override
	protected void layoutRightContentArea(int inY, int inXPadding, CPItemLayoutGuide inLayoutGuide) {
		super.layoutRightContentArea(inY, inXPadding, inLayoutGuide);

            // The right area always holds exactly one item, as getNumberOfItemsInRightContentArea
            // reports.
            if(_overflowButton == null){
                layoutButton(getCheckBox(),0,false,false,inY,inXPadding,inLayoutGuide);
            }else{
                layoutButton(_overflowButton,0,false,false,inY,inXPadding,inLayoutGuide);
            }

	}
	
	/** @exclude */
	@Override
	public int getNumberOfItemsInLeftContentArea() {
		// Left area width follows however many icon slots the icon view needs.
		return _iconView.getNumberOfIconSlots();
	}
	
	/** @exclude */
	@Override
	public boolean getHasLeftContent(){
		return true;
	}
	
	/** @exclude */
	public int getNumberOfItemsInRightContentArea(){
		return 1;
	}
	
	/** @exclude */
	@Override
	protected void layoutLeftContentArea(int inY, int inXPadding, CPItemLayoutGuide inLayoutGuide) {
		super.layoutLeftContentArea(inY, inXPadding, inLayoutGuide);
		_iconView.layoutIcon(this, inXPadding);
	}
	
	/** @exclude */
	public void fillInUIForCell(EMDataCard card) {
        super.fillInUIForCell(card);
		_labelView.applyCard(card);
		_iconView.setCard(card);
	}

    /** @exclude */
    protected boolean getSupportsTooltips(){
        // The clone cell shown while dragging gets no tooltip.
        return !isCloneDraggingCell;
    }

    /** @exclude */
    protected CPViewBase resolveTooltipContent(){
        return _labelView.resolveTooltipContent();
    }

	/** @exclude */
	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide inLayoutGuide) {
    	super.layoutCenterContentArea(x, width, height, inLayoutGuide);
    	
    	// The unread flag resolves the card again on every layout; with no card it is false.
    	_labelView.measureLabel(getContentContainer(), x, 0, width, height, getHasUnread());
	}
	
	/** @exclude */
	protected int getCellContentType(){
		return CELL_CONTENT_TYPE_CUSTOM;
	}

    /** @exclude */
    @Override
    protected void cleanup(){
    	super.cleanup();
        // Runs after super.cleanup, which unregisters the cell from its card.
        _iconView.cleanup();
    }

    /** @exclude */
    public void unload() {
        super.unload();
        _iconView.unload();
    	_labelView.unload();
    }

	/** @exclude */
	@Override
	protected boolean getSupportsShadow(){
		return true;
	}
	
	/** @exclude */
	@Override
	protected boolean getSupportsEdgePadding(){
		return true;
	}
	
	CPIconButton _overflowButton;
	EMCardLabelView _labelView;
	EMIconView _iconView;
}
