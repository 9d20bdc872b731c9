/*
 * Sets up a section-header cell that cannot be focused, starts disabled, and uses the theme's main
 * background color and bold font. Whether it can be recycled depends on a flag that defaults to
 * true.
 */
package com.lorvotor.controls;

/// <summary>
/// A cell type used for section headers.
/// </summary>
public class CPGridViewItemSectionHeaderCell extends CPGridViewItemCell {

//region Members
    private boolean _canBeRecycled;


//endregion

//region Constructor
    public CPGridViewItemSectionHeaderCell(String itemStyle, String identifier) {
        this(itemStyle, identifier, true);
    }

    public CPGridViewItemSectionHeaderCell(String contextId, String itemStyle, String identifier) {
        // The context id is assigned only after the chained constructors finish, so the base
        // constructor runs without it.
        this(itemStyle, identifier);
        _contextId = contextId;
    }

    public CPGridViewItemSectionHeaderCell(String itemStyle, String identifier, boolean canBeRecycled) {
        super(itemStyle, identifier);

        this.setIsFocusable(false);

        _canBeRecycled = canBeRecycled;

        this.setIgnoreDisabledOpacity(true);

        this.disable();

        this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        this.setFont(ThemeManager.theme().getBoldFont());
    }

    public CPGridViewItemSectionHeaderCell(String contextId, String itemStyle, String identifier, boolean canBeRecycled) {
        this(itemStyle, identifier, canBeRecycled);
        _contextId = contextId;
    }
//endregion

//region Methods
    @Override
    public boolean canBeRecycled() {
        // This returns the flag passed to the constructor, which the two-argument forms default to
        // true.
        return _canBeRecycled;
    }

    @Override
    public boolean capturesFocus() {
        return false;
    }

//endregion
}
