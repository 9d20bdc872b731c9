package com.lorvotor.controls;

/**
 * EMCardProviderTableTitleCell is a document card cell for a tabular view.  The cell contains a combination of an icon and a label to display the document.
 */
public class EMCardProviderTableTitleCell extends EMCardProviderTableCellBase {
	
	/**
     * Constructs a cell with the given document ID and group ID
	 * @param docId ID of the document
	 * @param groupId ID of group in which the document belongs
	 */
	public EMCardProviderTableTitleCell(String docId, String groupId){
		super(docId, groupId);
		
		_iconView = new EMIconView();
		getContentContainer().addView(_iconView);
		
		_labelView = new EMCardLabelView(docId);
		getContentContainer().addView(_labelView);
	}

	public EMCardProviderTableTitleCell(String contextId, String docId, String groupId) {
		this(docId, groupId);
		_contextId = contextId;
	}
	
	/** @exclude */
	public int getNumberOfItemsInLeftContentArea() {
		// Left area width follows the icon view's slot count.
		return _iconView.getNumberOfIconSlots();
	}
	
	/** @exclude */
	public boolean getHasLeftContent(){
		return true;
	}
	
	/** @exclude */
	@Override
	protected void layoutLeftContentArea(int inY, int inXPadding, CPItemLayoutGuide inLayoutGuide) {
		super.layoutLeftContentArea(inY, inXPadding, inLayoutGuide);
		// Icon is placed after the base left layout, using the same padding.
		_iconView.layoutIcon(this, inXPadding);
	}
	
	/** @exclude */
	public void fillInUIForCell(EMDataCard card) {
        super.fillInUIForCell(card);
		// Label and icon are both refreshed from the same card on every card change.
		_labelView.applyCard(card);
		_iconView.setCard(card);
	}
	
	/** @exclude */
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide inLayoutGuide) {
    	super.layoutCenterContentArea(x, width, height, inLayoutGuide);
    	
    	// Label is measured across the full container width; the unread flag comes from the card,
    	// false when none resolves.
    	_labelView.measureLabel(getContentContainer(), x, 0, width, height, getHasUnread());
	}
	
	/** @exclude */
	protected boolean getSupportsEdgePadding(){
		return true;
	}

    /** @exclude */
    protected boolean getSupportsTooltips(){
        // No tooltip on the clone cell used while dragging.
        return !isCloneDraggingCell;
    }

    /** @exclude */
    protected CPViewBase resolveTooltipContent(){
        return _labelView.resolveTooltipContent();
    }

    /** @exclude */
	protected int getCellContentType(){
		return CELL_CONTENT_TYPE_CUSTOM;
	}

    /** @exclude */
    protected void cleanup(){
    	super.cleanup();
        // Icon cleanup runs after super.cleanup has unregistered the cell from its card.
        _iconView.cleanup();


    }

    /** @exclude */
    public void unload(){
        super.unload();
        _iconView.unload();
    	_labelView.unload();
    }

	EMCardLabelView _labelView;
	EMIconView _iconView;
}
