/*
 * Base popup view that splits itself into a header band and a content area on every resize.
 * Subclasses fill in layoutHeaderArea and layoutContent, which do nothing here.
 */
package com.lorvotor.controls;

public abstract class EMHeaderedPopupViewBase  extends  CPViewBase {

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // The background colour is reapplied on every resize, so it follows the current theme.
        this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        CPTheme theme = this.getTheme();
        EMUtility.isLargeScreenMode();
        int minLargeHeaderHeight = theme.getNavBarHeight();
        float headerTitleFontSize = theme.getFontSizeH3();

        // The padding depends on width; vertical padding is at least padding15, so width 400 with
        // a padding of 20 gives a header width of 400 - 40 = 360.
        int padding = this.getTheme().resolvePadding(width);
        int minVerticalPadding = Math.max(this.getTheme().getPadding15(), padding);

        int headerTopPadding = minVerticalPadding;
        int leftOffset = 0;
        int headerWidth = width - minVerticalPadding * 2;

        this.layoutHeaderArea(((int)headerTitleFontSize), padding, width, headerTopPadding, leftOffset, headerWidth, minLargeHeaderHeight);

        // Content starts below a header one nav bar tall and is inset by padding on both sides:
        // width 400 with padding 20 gives left 20 and width 360.
        this.layoutContent(padding, minLargeHeaderHeight, width - padding * 2, height - minLargeHeaderHeight);
    }

    protected CPTheme getTheme()
    {
        return ThemeManager.theme();
    }

    protected void layoutHeaderArea(int headerTitleFontSize, int padding, int width, int headerTopPadding, int leftOffset, int headerWidth, int minLargeHeaderHeight) {
    }

    protected void layoutContent(int left, int top, int width, int height) {
    }
}
