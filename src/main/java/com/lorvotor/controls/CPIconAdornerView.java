/*
 * A small rounded view that centers a filled path icon at the theme's adorner icon size. It also
 * reports the size and offset a host should give it, along with a position code that the host
 * reads when placing it.
 */
package com.lorvotor.controls;

public class CPIconAdornerView extends CPView {
    /**
     * Position codes compared by the host when placing the adorner; a new adorner holds 0,
     * bottom-right, until setPosition changes it.
     */
    public static int adornerPositionBottomRight = 0;
    public static int adornerPositionCenter = 1;
    PathIconView _iconView;
    private int _overrideSize;
    private int _position;

    public CPIconAdornerView(String contextId) {
        super(contextId);

        this.setCornerRadius(this.getCurrentTheme().getAdornerCornerRadius());

        _iconView = new PathIconView(this.getContextId());
        _iconView.outlineOnly = false;
        this.addView(_iconView);
    }

    public void setIcon(PathIcon icon) {
        _iconView.setIcon(icon);

        _iconView.render(false);
    }

    public PathIconView getIconView() {
        return _iconView;
    }

    public int setPosition(int value) {
        _position = value;
        return _position;
    }

    public int getPosition() {
        return _position;
    }

    public int setOverrideSize(int value) {
        _overrideSize = value;
        return _overrideSize;
    }

    public int getOverrideSize() {
        return _overrideSize;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        this.resolveSize();
        int iconSize = this.getCurrentTheme().getAdornerIconSize();
        // The icon keeps the theme's adorner icon size whatever the view size, centered using
        // integer halves.
        this.measureView(_iconView, width / 2 - iconSize / 2, height / 2 - iconSize / 2, iconSize, iconSize, 1);
    }

    public int resolveSize() {
        // A positive override wins; zero, which is the default, or a negative value falls back to
        // the theme's adorner size.
        return this.getOverrideSize() > 0 ? this.getOverrideSize() : this.getCurrentTheme().getAdornerSize();
    }

    public int resolveOffset() {
        return this.getCurrentTheme().getAdornerOffset();
    }

    @Override
    public void unload() {
        super.unload();

        _iconView.unload();
    }
}
