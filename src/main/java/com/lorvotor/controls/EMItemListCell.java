/*
 * Checkbox grid cell that turns on shadow support and applies the theme's level-one shadow to its
 * shadow view.
 */
package com.lorvotor.controls;

public class EMItemListCell extends CPGridViewItemCheckBoxCell {

public EMItemListCell(String itemStyle, String identifier) {
    super(itemStyle, identifier);

    ThemeManager.theme().applyLevel1Shadow(this.getShadowView());
}

@Override
protected boolean getSupportsShadow() {
    return true;
}

}
