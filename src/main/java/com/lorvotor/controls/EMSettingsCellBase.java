/*
 * Common base for settings rows: it sets the icon with the foreground tint, the title text and
 * square corners. It reports left content only when an icon was given, so a row built without one
 * lays out no icon area.
 */
package com.lorvotor.controls;

public class EMSettingsCellBase extends CPGridViewItemIconCell
{
    boolean _hasLeftContent;

    public EMSettingsCellBase(PathIcon icon, String value, String reuseIdentifier)
    {
        super(CPTheme.itemGuideStyleLarge, reuseIdentifier);

        _hasLeftContent = icon != null;
        this.setIcon(icon);
        this.getIconView().setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        this.getTextLabel().setText(value);
        this.setCornerRadius(0);
    }

    @Override
    public boolean getHasLeftContent()
    {
        return _hasLeftContent;
    }

    @Override
    protected void layoutLeftContentArea(int top, int bottom, CPItemLayoutGuide sizingGuide)
    {
        this.layoutIcon(getIconView(), top, top, bottom, sizingGuide);
    }

    @Override
    public boolean canBeRecycled()
    {
        return false;
    }
}
