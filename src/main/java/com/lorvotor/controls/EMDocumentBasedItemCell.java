/*
 * Abstract grid cell for document-backed items that shows a paywall restricted icon in the
 * overflow slot. Subclasses supply the document id and type, and the state is checked again after
 * every data assignment. The constructor sets the cell as a non-expandable tree cell.
 */
package com.lorvotor.controls;

public abstract class EMDocumentBasedItemCell extends CPGridViewItemExpandableCell {
    /**
     * Tracks whether the restricted icon is shown, so the overflow icon is swapped only when the
     * state changes.
     */
    boolean _isShowingRestrcitedIcon;

    protected abstract String getDocumentIdentifier();

    protected abstract String getDocumentType();

    public EMDocumentBasedItemCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);
        setIsExpandable(false);
        setExpansionHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
        setExpansionType(CPGridViewItemExpandableType.TREE);
    }

    @Override
    protected void dataSet() {
        super.dataSet();
        ensureRestrictedState();
    }

    protected void ensureRestrictedState() {
        // When the id or type is null, nothing changes and the current icon stays. A restricted
        // document sets the restricted icon once. Otherwise the default icon is restored only if
        // the restricted icon was showing.
        String documentIdentifier = getDocumentIdentifier();
        String documentType = getDocumentType();
        if (documentIdentifier != null && documentType != null) {
            if (getSupportsShowingRestrictedState() && EMPaywallManager.isDocumentRestricted(documentIdentifier, documentType)) {
                if (!this._isShowingRestrcitedIcon) {
                    this._isShowingRestrcitedIcon = true;
                    setOverflowIcon(EMPaywallManager.getRestrictedIcon());
                    return;
                }
                return;
            }
            if (this._isShowingRestrcitedIcon) {
                this._isShowingRestrcitedIcon = false;
                setOverflowIcon(getDefaultOverflowIcon());
            }
        }
    }

    /**
     * Subclasses can return false so the restricted icon is never shown.
     */
    protected boolean getSupportsShowingRestrictedState() {
        return true;
    }
}
