/*
 * A grid icon cell styled for the level-1 navigation column: a regular body-size font, the level-1
 * background and interaction colours, and extra right-edge padding taken from the theme.
 */
package com.lorvotor.controls;

public class EMLevel1NavItemCell extends CPGridViewItemIconCell {

    public EMLevel1NavItemCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);
        getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
        applyInteractionColorSet(ThemeManager.theme().getLevel1InteractiveColorSet());
        
        setAdditionalRightEdgePadding(ThemeManager.theme().getLevel1NavRightPadding());
    }
    
}
