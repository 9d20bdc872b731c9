/*
 * Lays out one titled section of the dependency tooltip: a header label, an optional header icon,
 * and one row per dependency. With a click action, each dependency becomes a clickable icon-label
 * button that reports its identifier. Without one, each becomes an icon and label pair kept at the
 * same index in _icons and _labels and indented by 10 density units. calculateSizeToFit
 * accumulates _calcW and _calcH row by row. sizeChanged then stacks the rows using those
 * calculated sizes, so sizing must precede layout. Completed dependencies get a check icon and
 * reduced opacity.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;

public class SPEvoTasksDependencyToolTipItem extends CPViewBase
{
    public SPEvoTasksDependencyToolTipItem(ArrayList dependencyItems, PathIcon headerIcon, String headerText, final StringBlock clickAction)
    {
        CPTheme theme = ThemeManager.theme();

        CPThemeColorSet itemTextColor = theme.getTooltipColor();

        int overrideFontSize = theme.getFontSizeBody();
        Typeface regularFont = theme.getRegularFont();

        // The mode is fixed here; every later method branches on _isInteractive and reads only the
        // matching lists.
        _isInteractive = clickAction != null;

        if (_isInteractive)
        {
            _itemIndent = 0;
        }
        else
        {
            _itemIndent = NativeUIUtility.utility().densify(10);
        }

        _icons = new ArrayList();
        _labels = new ArrayList();
        _itemViews = new ArrayList();

        _headerLabel = createLabel(headerText, false, itemTextColor, overrideFontSize, regularFont, theme.getRestOpacity());
        // Without a hydrate flag, a null header icon yields null, so the header row simply has no
        // icon.
        _headerIcon = (PathIconView)createIcon(headerIcon, false);

        // One placeholder icon is created lazily on first need and shared by every incomplete
        // interactive row.
        PathIcon noop = null;

        for (int i = 0; i < dependencyItems.size(); i++)
        {
            EMTaskDependency dep = (EMTaskDependency)dependencyItems.get(i);
            String itemText = dep.getTitle();

            PathIcon pathIcon = null;
            if (dep.getIsComplete())
            {
                pathIcon = EMIcons.icons().getTaskscheckIcon();
            }

            if (_isInteractive)
            {
                CPIconLabelButton view = null;

                // Interactive rows always get an icon slot, so incomplete items use an empty placeholder icon
                if (pathIcon == null)
                {
                    if (noop == null)
                    {
                        noop = new PathIcon(0, 24, new ArrayList());
                    }

                    pathIcon = noop;
                }

                // A final per-iteration copy is captured by the click handler, so each button
                // reports its own dependency's identifier.
                final String itemId = dep.getIdentifier();

                // Incomplete items use the theme's rest opacity and completed ones the disabled
                // opacity.
                double opacity = !dep.getIsComplete() ? theme.getRestOpacity() : theme.getDisabledOpacity();

                view = this.createItemView(pathIcon, itemText, true, itemTextColor.getForeground(), overrideFontSize, regularFont, opacity);
                view.tagData = dep;
                final StringBlock block = clickAction;
                view.addClickHandler(new PointExecutionBlock()
                    {
                        public void invoke(int x, int y)
                        {
                            block.invoke(itemId);
                        }
                    });

                _itemViews.add(view);
            }
            else
            {
                // Opacity exactly 1 makes createLabel use the plain foreground colour; completed
                // items get an alpha-blended colour instead.
                double opacity = !dep.getIsComplete() ? 1 : theme.getDisabledOpacity();
                // For incomplete items pathIcon is null, and hydrate true makes createIcon return
                // the empty sentinel, keeping _icons and _labels the same length and
                // index-aligned.
                _icons.add(createIcon(pathIcon, true));
                _labels.add(createLabel(itemText, true, itemTextColor, overrideFontSize, regularFont, opacity));
            }
        }
    }

    private CPIconLabelButton createItemView(PathIcon icon, String label, boolean hasIcon, CPThemeColor overrideColor, float overrideFontSize, Typeface regularFont, double rest)
    {
        CPIconLabelButton view = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        view.setText(label);
        view.setIcon(icon);
        view.setFont(regularFont);
        view.setOverrideFontSize(overrideFontSize);
        view.setRestOpacity(rest);
        view.setColor(overrideColor.getNative());

        this.addView(view);
        return view;
    }

    /**
     * Sentinel stored in _icons for rows with no icon; getIcon turns it back into null.
     */
    private Object empty = new Object();

    private Object createIcon(PathIcon icon, boolean hydrate)
    {
        if (icon == null)
        {
            // hydrate chooses between the sentinel, used for list entries that must keep a slot,
            // and a plain null.
            return hydrate ? empty : null;
        }

        PathIconView dv = new PathIconView();
        dv.setIcon(icon);
        dv.outlineOnly = false;
        this.addView(dv);
        return dv;
    }

    private PathIconView getIcon(Object object)
    {
        if (empty == object)
        {
            return null;
        }

        return (PathIconView)object;
    }

    /**
     * clip turns wrapping on (item labels pass true, the header false); clipping is always on and
     * limited to 2 lines.
     */
    private CPLabel createLabel(String content, boolean clip, CPThemeColorSet usedColor, float overrideFontSize, Typeface regularFont, double rest)
    {
        CPLabel lbl = new CPLabel();
        lbl.setFont(overrideFontSize, regularFont);
        lbl.setText(content);
        lbl.setTextWrapping(clip);
        lbl.setTextClipping(true);
        lbl.setNumberOfLinesToClipBy(2);

        // Any rest other than exactly 1 blends the foreground colour's alpha, for example 0.5 for
        // a half-transparent label.
        if (rest == 1)
        {
            lbl.setTextColor(usedColor.getForeground().getNative());
        }
        else
        {
            lbl.setTextColor(ColorUtility.convertToNative(ColorUtility.transitionAlpha(usedColor.getForeground().getColor(), rest)));
        }

        this.addView(lbl);
        return lbl;
    }

    /**
     * Stays 0 in interactive mode and becomes 10 density units otherwise; it is the left offset of
     * every dependency row.
     */
    private int _itemIndent = 0;
    private boolean _isInteractive;
    private ArrayList _icons;
    private ArrayList _labels;
    private ArrayList _itemViews;
    private CPLabel _headerLabel;
    private PathIconView _headerIcon;

    /**
     * Reset at the start of calculateSizeToFit(int) and accumulated by measureRow and the
     * interactive loop.
     */
    int _calcW;

    int _calcH;

    /**
     * Row width is left plus the icon size (when there is an icon or it is a dependency row) plus
     * the label width; row height is the larger of icon and label. The widest row sets _calcW and
     * heights add to _calcH. With left 10, icon 16 and a 100×20 label, the row adds width 126 and
     * height 20.
     */
    private void measureRow(PathIconView icon, CPLabel lbl, int left, int maxWidth, boolean isDependency)
    {
        int curH = 0,
            curW = left;
        int iconSize = ThemeManager.theme().getSmallIconSize();

        if (icon != null || isDependency)
        {
            curW += iconSize;
            curH += iconSize;
        }

        if (lbl != null)
        {
            // A positive maxWidth limits the label to the remaining width, never below 0; zero or
            // negative, such as the -1 from the no-argument overload, measures it unconstrained.
            if (maxWidth > 0)
            {
                int lblW = maxWidth - curW;

                lbl.calculateSizeToFit(Math.max(0, lblW));
            }
            else
            {
                lbl.calculateSizeToFit();
            }

            curW += lbl.getCalculatedWidth();
            curH = Math.max(curH, lbl.getCalculatedHeight());
        }

        if (_calcW < curW)
        {
            _calcW = curW;
        }

        _calcH += curH;
    }

    public void calculateSizeToFit(int maxWidth)
    {
        _calcW = 0;
        _calcH = 0;

        int off = _isInteractive ? 0 : 0;

        // The header starts at 0 and reserves icon space only when a header icon exists.
        measureRow(_headerIcon, _headerLabel, 0, maxWidth, false);

        ArrayList items = _isInteractive ? _itemViews : _icons;
        int count = items.size();
        for (int i = 0; i < count; i++)
        {
            if (_isInteractive)
            {
                CPIconLabelButton iconLabelButton = (CPIconLabelButton)_itemViews.get(i);
                iconLabelButton.calculateSizeToFit();
                // A button's width is padded by padding10, for example 120 + 10 = 130, matching
                // the width subtracted in sizeChanged.
                int width = off + iconLabelButton.getCalculatedWidth() + ThemeManager.theme().getPadding10();
                if (width > _calcW)
                {
                    _calcW = width;
                }

                _calcH += iconLabelButton.getCalculatedHeight();
            }
            else
            {
                PathIconView icon = this.getIcon(_icons.get(i));
                CPLabel lbl = (CPLabel)_labels.get(i);
                measureRow(icon, lbl, _itemIndent, maxWidth, true);
            }
        }
    }

    @Override
    public void calculateSizeToFit()
    {
        super.calculateSizeToFit();

        // -1 means no width limit, because measureRow applies the limit only when maxWidth is
        // positive.
        int maxW = -1;

        this.calculateSizeToFit(maxW);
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

    /**
     * Mirrors measureRow: the row height is the label height, raised to the icon size for icon or
     * dependency rows, and the icon and label are centred in it. With a 14-high label and icon
     * size 16 the row is 16 and the label top is top + 1. The height is returned so the caller can
     * advance.
     */
    private int arrangeRow(PathIconView icon, CPLabel lbl, int left, int top, boolean isDependency)
    {
        int curH = 0;
        int iconSize = ThemeManager.theme().getSmallIconSize();

        if (lbl != null)
        {
            curH = lbl.getCalculatedHeight();
        }

        boolean tall = icon != null || isDependency;
        if (tall && curH < iconSize)
        {
            curH = iconSize;
        }

        if (icon != null)
        {
            this.measureView(icon, left, top + (curH / 2) - (iconSize / 2), iconSize, iconSize);
        }

        int x = left;
        if (icon != null || isDependency)
        {
            x += iconSize;
        }

        if (lbl != null)
        {
            int w = lbl.getCalculatedWidth();
            int h = lbl.getCalculatedHeight();
            this.measureView(lbl, x, top + (curH / 2) - (h / 2), w, h);
        }

        return curH;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int top = 0;
        int h;
        // The header row is always first, at the top.
        h = arrangeRow(_headerIcon, _headerLabel, 0, top, false);
        top += h;

        int off = _itemIndent;
        ArrayList items = _isInteractive ? _itemViews : _icons;
        int count = items.size();
        for (int i = 0; i < count; i++)
        {
            // In interactive mode the icon and label are null and only the button is used;
            // otherwise the button is null.
            PathIconView icon = this.getIcon(_isInteractive ? null : _icons.get(i));
            CPLabel lbl = (CPLabel)(_isInteractive ? null : _labels.get(i));
            CPIconLabelButton iconLabelButton = (CPIconLabelButton)(_isInteractive ? _itemViews.get(i) : null);
            if (_isInteractive)
            {
                // The button starts at the indent and spans the width minus the indent and
                // padding10, at its calculated height.
                measureView(iconLabelButton, off, top, width - (off + ThemeManager.theme().getPadding10()), iconLabelButton.getCalculatedHeight());

                h = iconLabelButton.getCalculatedHeight();
            }
            else
            {
                h = arrangeRow(icon, lbl, off, top, true);
            }

            top += h;
        }
    }
}
