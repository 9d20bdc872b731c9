/*
 * A clickable themed grid tile that shows an icon centred above a wrapping, centred label.
 * calculateCellHeight stacks top spacing, icon size, the label's height for the given width and a
 * bottom padding. sizeChanged places the icon at the top and the label beneath it. It reads the
 * label's already calculated height rather than measuring again.
 */
package com.lorvotor.controls;

import android.view.Gravity;

public class EMFeedbackRatingCell extends CPGridViewCellBase
{
    public EMFeedbackRatingCell(String reuseIdentifier)
    {
        super(reuseIdentifier);

        _label = new CPOverflowLabel();
        _label.setTextAlignment(Gravity.CENTER);
        _label.setClipToBounds(true);
        _label.setIgnoreCalculatingDefaultSize(true);
        _label.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        _label.setTextWrapping(true);
        _label.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        addView(_label);

        _iconView = new PathIconView();
        _iconView.outlineOnly = false;
        addView(_iconView);

        _spacing = ThemeManager.theme().getPadding5();
        // The icon is a square 35 units wide, scaled for screen density.
        _iconSize = NativeUIUtility.utility().densify(35);
    }

    @Override
    public void setup()
    {
        super.setup();

        setPreferredCursor(CPCursors.CLICKABLE);

        setSupportsInteractionOpacity(true);
        setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
    }

    CPOverflowLabel _label;
    PathIconView _iconView;
    int _spacing;
    int _iconSize;

    public void setLabelAndIcon(String label, PathIcon icon)
    {
        _label.setText(label);
        _iconView.setIcon(icon);
    }

    int _calcH;

    @Override
    public int calculateCellHeight(int width)
    {
        // For example, spacing 5, icon 35, label height 40 and padding 10 give a cell height of
        // 90.
        int h = _spacing;
        h += _iconSize;
        int labelH = _label.calculateSize(width);
        h += labelH;
        h += ThemeManager.theme().getPadding10();

        _calcH = h;

        markSizeDirty();

        return h;
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        int top = _spacing;
        // With width 200 and icon 35, integer division puts the icon at x = 82.
        measureView(_iconView, (newWidth - _iconSize) / 2, top, _iconSize, _iconSize, 1.0);
        top += _iconSize;

        int labelH = _label.getCalculatedHeight();
        // The label spans the full cell width; its opacity comes from the theme's rest opacity.
        measureView(_label, 0, top, newWidth, labelH, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
    }

    @Override
    protected boolean getSupportsHighlightBackgroundView()
    {
        return true;
    }
}
