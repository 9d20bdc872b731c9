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
