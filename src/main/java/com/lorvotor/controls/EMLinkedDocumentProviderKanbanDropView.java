/*
 * Shows a centred icon on the theme's secondary background, acting as a drop target. setIsOver
 * switches between two looks: the drop icon in the disabled foreground colour, or the hover icon
 * in the accent colour.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentProviderKanbanDropView extends CPViewBase {

    PathIcon _dropIcon;
    PathIcon _hoverIcon;
    PathIconView _icon;

    boolean _isOver;

    public EMLinkedDocumentProviderKanbanDropView(PathIcon dropIcon, PathIcon hoverIcon)
    {
        _dropIcon = dropIcon;
        _hoverIcon = hoverIcon;

        _icon = new PathIconView();
        _icon.outlineOnly = false;
        addView(_icon);

        setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());

        // Seeded to the opposite value so the following setIsOver(false) passes its change check
        // and applies the drop icon and colour at construction.
        _isOver = true;
        setIsOver(false);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // The icon is a square 40% of the view height, centred; e.g. a 200x100 view gives iSize
        // 40, half 20, and a 40x40 icon at (80, 30).
        int iSize = (int)(height * 0.4);
        int halfSize = (iSize / 2);
        measureView(_icon, (width / 2) - halfSize, (height / 2) - halfSize, iSize, iSize, 1.0);
    }

    public void setIsOver(boolean isOver)
    {
        if (_isOver != isOver)
        {
            _isOver = isOver;

            if (_isOver)
            {
                _icon.setIcon(_hoverIcon);
                _icon.setIconColor(ThemeManager.theme().getAccentColor().getNative());
            }
            else
            {
                _icon.setIcon(_dropIcon);
                _icon.setIconColor(ThemeManager.theme().getForegroundColorOverMainAtDisabled().getNative());
            }

            // Only re-rendered when the state actually changed, since repeated calls with the same
            // value return early.
            _icon.render(false);
        }
    }
}
