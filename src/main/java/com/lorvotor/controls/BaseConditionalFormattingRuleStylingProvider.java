/*
 * Supplies the default styling controls for a conditional-formatting rule editor, with every
 * toggle turned on and separators on the left, right and reset sides. Subclasses name their
 * visualization type and override only the getters for controls their chart cannot use.
 */
package com.lorvotor.controls;

public abstract class BaseConditionalFormattingRuleStylingProvider implements IConditionalFormattingRuleStylingProvider
{

    public BaseConditionalFormattingRuleStylingProvider()
    {
    }

    public abstract VisualizationType getVisualizationType();

    public RuleStylingLayoutConfig getLayoutConfig()
    {
        // Each call returns a fresh instance, so a caller that changes it never alters the
        // defaults seen by others.
        RuleStylingLayoutConfig t = new RuleStylingLayoutConfig();
        t.setShowSeparatorLeft(true);
        t.setShowSeparatorRight(true);
        t.setShowSeparatorReset(true);
        t.setSpacingMultiplier(1);
        return t;
    }

    public boolean getShowBackgroundColor()
    {
        return true;
    }

    public boolean getShowBold()
    {
        return true;
    }

    public boolean getShowForegroundColor()
    {
        return true;
    }

    public boolean getShowIconColor()
    {
        return true;
    }

    public boolean getShowIconSelector()
    {
        return true;
    }

    public boolean getShowItalic()
    {
        return true;
    }

    public boolean getShowReset()
    {
        return true;
    }

    public boolean getShowStrikethrough()
    {
        return true;
    }
}
