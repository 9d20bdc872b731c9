/*
 * Sets up a sign-in button on the icon-label base. Every style uses a densified 24-unit icon, full
 * icon and background opacity, the theme's rest opacity, and a background and shadow as tall as
 * the button. The ACCENT style also gets the H3 font size, a fixed densified 300 by 44 size, and a
 * layout that centers icon and label together.
 */
package com.lorvotor.controls;

public class EMSignInButton extends CPIconLabelButton
{
    public EMSignInButton(String sizingGuide, CPIconButtonStyle style)
    {
        super(sizingGuide, style);
        if(getButtonStyle() == CPIconButtonStyle.ACCENT)
        {
            setOverrideFontSize(ThemeManager.theme().getFontSizeH3());
        }
    }
    @Override
    public int getIconSize()
    {
        return NativeUIUtility.utility().densify(24);
    }
    @Override
    protected double getIconOpacity()
    {
        return resolveOpacity(1, true);
    }
    @Override
    protected double getBackgroundDisplayViewOpacity()
    {
        return resolveOpacity(1, true);
    }
    @Override
    public int getCalculatedHeight()
    {
        if(getButtonStyle() == CPIconButtonStyle.ACCENT)
        {
            return NativeUIUtility.utility().densify(44);
        }
        return super.getCalculatedHeight();
    }
    @Override
    public int getCalculatedWidth()
    {
        if(getButtonStyle() == CPIconButtonStyle.ACCENT)
        {
            return NativeUIUtility.utility().densify(300);
        }
        return super.getCalculatedWidth();
    }
    @Override
    protected void applyButtonStyling()
    {
        super.applyButtonStyling();
        setRestOpacity(ThemeManager.theme().getRestOpacity());
    }
    @Override
    protected void layoutButton(int width, int height)
    {
        if(getButtonStyle() == CPIconButtonStyle.ACCENT)
        {
            int iconWidthWithPadding = 0;
            int iconTotalWidth = 0;
            if(getHasIcon())
            {
                int iconSize = getIconSize();
                iconWidthWithPadding = iconSize + ThemeManager.theme().getPadding15();
                iconTotalWidth = iconWidthWithPadding + getHInset();
            }
            // The label is fitted to the width left after the icon block.
            CPLabel label = getLabelToLayout();
            label.calculateSizeToFit(width - iconTotalWidth);
            // Icon, padding and inset are centered together with the label as one block, and
            // integer division truncates. Example: width 300, iconWidthWithPadding 40, inset 20
            // and label 120 give an offset of 150 - 90 = 60, with the icon at 60 and the label at
            // 100, leaving the inset after the label.
            int initialOffset = width / 2 - (iconTotalWidth + label.getCalculatedWidth()) / 2;
            if(getHasIcon())
            {
                layoutIcon(initialOffset, height);
                initialOffset += iconWidthWithPadding;
            }
            measureView(label, initialOffset, height / 2 - label.getCalculatedHeight() / 2, label.getCalculatedWidth(), label.getCalculatedHeight(), getLabelOpacity());
        }
        else
        {
            super.layoutButton(width, height);
        }
    }
    @Override
    protected int resolveShadowAndBackgroundHeight(int height)
    {
        // Background and shadow span the full height given, with no reduction.
        return height;
    }
}
