/*
 * Disabled, square-cornered grid cell for a subgroup heading in secondary navigation, styled with
 * the bold font, the secondary font size and the level 3 colors. Its data is expected to be a
 * String, which dataSet copies into the text label each time data is set.
 */
package com.lorvotor.controls;

/**
 * @hide
 */
public class EMSecondaryNavigationSubgroupHeaderCell extends CPGridViewItemCell {

	/**
	 * @suppress
	 */
	public EMSecondaryNavigationSubgroupHeaderCell(String sizingGuideName, String identifier) {
		super(sizingGuideName, identifier);
		
		disable();
		
		setFont(ThemeManager.theme().getBoldFont());
		setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
		setBackgroundColor(ThemeManager.theme().getLevel3ColorSet().getNative());
		getTextLabel().setTextColor(ThemeManager.theme().getLevel3ColorSet().getForeground().getNative());
		setCornerRadius(0);
	}
	
	/**
	 * @suppress
	 */
	@Override
    protected void dataSet() {
        super.dataSet();
        
        getTextLabel().setText((String) getData());
    }
	
}
