/*
 * Scrollbar for the bucket view whose thickness and thumb sizes all equal its current height, so
 * the height the owner lays it out with decides how thick it draws. Colours and corner radii come
 * from the theme.
 */
package com.lorvotor.controls;

public class CPBucketViewScrollbar extends CPScrollBarView
{
    public CPBucketViewScrollbar()
    {
        super(false);

        // Constructed with alwaysVisible set to true.
        this.alwaysVisible = true;
    }

    @Override
    protected int getScrollbarThickness()
    {
        return this.getCurrentHeight();
    }

    @Override
    protected int getThumbSmallSize()
    {
        return this.getCurrentHeight();
    }

    @Override
    protected int getThumbLargeSize()
    {
        return this.getCurrentHeight();
    }

    @Override
    protected int getThumbLargeCornerRadius()
    {
        return ThemeManager.theme().getItemCornerRadius();
    }

    @Override
    protected int getThumbSmallCornerRadius()
    {
        return ThemeManager.theme().getItemCornerRadius();
    }

    @Override
    protected int getThumbColor()
    {
        return ThemeManager.theme().getForegroundColorOverMainAtDisabled().getNative();
    }

    @Override
    protected int getBarColor()
    {
        return ThemeManager.theme().getForegroundColorOverMainAtDisabled().getNative();
    }

    /**
     * With zero padding, the thumb fills the bar's full height.
     */
    @Override
    protected int getThumbPadding()
    {
        return 0;
    }
}
