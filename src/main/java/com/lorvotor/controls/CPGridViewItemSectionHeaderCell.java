package com.lorvotor.controls;

/// <summary>
/// A cell type used for section headers.
/// </summary>
public class CPGridViewItemSectionHeaderCell extends CPGridViewItemCell {

//region Members
    private boolean _canBeRecycled;


//endregion

//region Constructor
    public CPGridViewItemSectionHeaderCell(String identifier, String reuseIdentifier) {
        this(identifier, reuseIdentifier, true);
    }

    public CPGridViewItemSectionHeaderCell(String contextId, String identifier, String reuseIdentifier) {
        this(identifier, reuseIdentifier);
        _contextId = contextId;
    }

    /**
     * Headers are not focusable and stay disabled. setIgnoreDisabledOpacity keeps the disabled
     * state from dimming them. canBeRecycled returns the flag given here.
     */
    public CPGridViewItemSectionHeaderCell(String identifier, String reuseIdentifier, boolean canBeRecycled) {
        super(identifier, reuseIdentifier);

        this.setIsFocusable(false);

        _canBeRecycled = canBeRecycled;

        this.setIgnoreDisabledOpacity(true);

        this.disable();

        this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        this.setFont(ThemeManager.theme().getBoldFont());
    }

    public CPGridViewItemSectionHeaderCell(String contextId, String identifier, String reuseIdentifier, boolean canBeRecycled) {
        this(identifier, reuseIdentifier, canBeRecycled);
        _contextId = contextId;
    }
//endregion

//region Methods
    @Override
    public boolean canBeRecycled() {
        return _canBeRecycled;
    }

    @Override
    public boolean capturesFocus() {
        return false;
    }

//endregion
}
