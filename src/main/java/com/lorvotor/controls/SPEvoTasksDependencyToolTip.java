/*
 * Shows a task's predecessors and successors as up to two stacked sections, each a
 * SPEvoTasksDependencyToolTipItem created only when its list has items. The click action is handed
 * to each section, which reports the identifier of a clicked dependency. calculateSizeToFit sizes
 * the sections and the tooltip as a whole. sizeChanged then places the sections using those
 * calculated sizes, so sizing must run before layout.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksDependencyToolTip extends CPViewBase
{
    /**
     * The lists are raw ArrayLists whose elements the section class casts to EMTaskDependency;
     * successors and their icon and text may be null.
     */
    public SPEvoTasksDependencyToolTip(final StringBlock clickAction, ArrayList predecessors, PathIcon predecessorsIcon, String predecessorsText,
        ArrayList successors, PathIcon successorsIcon, String successorsText)
    {
        CPTheme theme = ThemeManager.theme();
        _clickAction = clickAction;

        // _clickAction is assigned above because createDependencies reads it when building each
        // section.
        _predecessors = createDependencies(predecessors, predecessorsIcon, predecessorsText);
        _successors = createDependencies(successors, successorsIcon, successorsText);

        _vPadding = theme.getPadding5();
        _hPadding = theme.getPadding10();
    }

    public SPEvoTasksDependencyToolTip(final StringBlock clickAction, ArrayList predecessors, PathIcon predecessorsIcon, String predecessorsText)
    {
        // Passing null successors means no successors section is created.
        this(clickAction, predecessors, predecessorsIcon, predecessorsText, null, null, null);
    }

    public SPEvoTasksDependencyToolTip(String contextId, StringBlock clickAction, ArrayList predecessors, PathIcon predecessorsIcon, String predecessorsText)
    {
        this(clickAction, predecessors, predecessorsIcon, predecessorsText);
        _contextId = contextId;
    }

    private SPEvoTasksDependencyToolTipItem createDependencies(ArrayList dependencies, PathIcon icon, String headerText)
    {
        // A null or empty list yields no section, so the null checks in sizing and layout skip it
        // entirely.
        if (dependencies == null || dependencies.size() == 0)
        {
            return null;
        }

        SPEvoTasksDependencyToolTipItem displayItem = new SPEvoTasksDependencyToolTipItem(dependencies, icon, headerText, _clickAction);
        this.addView(displayItem);
        return displayItem;
    }

    @Override
    public void calculateSizeToFit()
    {
        super.calculateSizeToFit();

        int hPadding = 0;

        CPTheme theme = ThemeManager.theme();
        int maxWidth = theme.getMaxTooltipWidth();

        hPadding = _hPadding;

        int requiredHeight = 0;
        int requiredWidth = 0;

        if (_predecessors != null)
        {
            // Each section may use the maximum tooltip width minus horizontal padding on both
            // sides; with a maximum of 300 and padding 10, that is 280.
            _predecessors.calculateSizeToFit(maxWidth - (hPadding * 2));
            requiredWidth = Math.max(requiredWidth, _predecessors.getCalculatedWidth());
            requiredHeight += _predecessors.getCalculatedHeight();
        }

        if (_successors != null)
        {
            _successors.calculateSizeToFit(maxWidth - (hPadding * 2));
            requiredWidth = Math.max(requiredWidth, _successors.getCalculatedWidth());
            requiredHeight += _successors.getCalculatedHeight();
        }

        // Height is the sections stacked plus padding above and below, with a floor of 40
        // density-scaled units. For example, sections of 30 and 50 with padding 5 give 90. Width
        // is the widest section plus horizontal padding on both sides, capped at the theme's
        // maximum tooltip width.
        requiredHeight = requiredHeight + (_vPadding * 2);
        _calcH = Math.max(requiredHeight, NativeUIUtility.utility().densify(40));
        _calcW = Math.min(requiredWidth + (hPadding * 2), maxWidth);
    }

    @Override
    public int getCalculatedWidth()
    {
        return _calcW;
    }

    @Override
    public int getCalculatedHeight()
    {
        return _calcH;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        // Sections are stacked downward from the top padding; with _vPadding 5 and a predecessors
        // height of 30, successors start at y 35.
        int y = _vPadding;

        if (_predecessors != null)
        {
            int measuredWidth = _predecessors.getCalculatedWidth();
            int measuredHeight = _predecessors.getCalculatedHeight();

            // Each section is placed at the horizontal padding and given the full view width and
            // its own calculated height.
            measureView(_predecessors, _hPadding, y, width, measuredHeight);
            y += measuredHeight;
        }

        if (_successors != null)
        {
            int measuredWidth = _successors.getCalculatedWidth();
            int measuredHeight = _successors.getCalculatedHeight();

            measureView(_successors, _hPadding, y, width, measuredHeight);
            y += measuredHeight;
        }
    }

    SPEvoTasksDependencyToolTipItem _predecessors;

    SPEvoTasksDependencyToolTipItem _successors;

    int _calcW;

    int _calcH;

    int _vPadding;

    int _hPadding;

    /**
     * This is kept only so createDependencies can pass it on to each section.
     */
    StringBlock _clickAction;
}
