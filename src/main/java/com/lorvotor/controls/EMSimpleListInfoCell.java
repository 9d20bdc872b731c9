/*
 * Shows a property cell whose value text is the cell's data, cast to String, with the name column
 * set to zero width.
 */
package com.lorvotor.controls;

public class EMSimpleListInfoCell extends EMPropertyCell {

	public EMSimpleListInfoCell(String key) {
		
		super(CPTheme.itemGuideStyleMedium, key);
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
	}

    protected void dataSet() {

        super.dataSet();
        
        // Data must be a String or null, or the cast throws.
        setPropertyValueText((String)this.getData());
    }
    
    public int calculatePropertyValueLabelWidth(int viewWidth, int propertyNameWidth) {

        // With no name column, the value keeps the full width minus one padding.
        return viewWidth - propertyNameWidth - ThemeManager.theme().getPadding10();
    }

    public int calculatePropertyNameLabelWidth(int textMinimumWidth) {

        return 0;
    }

    public int layoutPropertyValueLabelArea(int offsetY, int textYOffset) {

        return ThemeManager.theme().getPadding10();
    }
}
