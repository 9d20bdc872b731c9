package com.lorvotor.controls;

/**
 * A cell that shows a PathIcon in its left content area. The icon view is created on first use,
 * and changes to it are rendered only when _isDirty is set.
 */
public class CPGridViewItemIconCell extends CPGridViewItemCell {

    //region Members
    boolean _isDirty;

    PathIcon _icon;

    PathIconView _iconView;
    //endregion

    //region Constructor
    public CPGridViewItemIconCell(String itemStyle, String identifier) { this(null, itemStyle, identifier); }

    public CPGridViewItemIconCell(String contextId, String itemStyle, String identifier) {
        super(contextId, itemStyle, identifier);
    }
    //endregion

    //region Methods
    protected void ensureIconView() {
        // The new view takes the cell's current focus setting and foreground color. Later changes
        // must be pushed to an existing view, as setShouldSteaFocusFromTextEditors and setColor
        // do.
        if (_iconView == null) {
            _iconView = this.createIconView();
            _iconView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
            _iconView.setIconColor(this.getForegroundColor().getNative());
            _iconView.outlineOnly = false;
            this.getContentContainer().addView(_iconView);
        }

    }

    /**
     * Gets or sets whether the cell should steal focus from a text box editor when the cell receives focus.
     * @param value
     */
    @Override
    public boolean setShouldSteaFocusFromTextEditors(boolean value) {
        super.setShouldSteaFocusFromTextEditors(value);
        if (_iconView != null) {
            _iconView.setShouldSteaFocusFromTextEditors(value);
        }

        return value;
    }

    @Override
    public boolean getShouldSteaFocusFromTextEditors() {
        return super.getShouldSteaFocusFromTextEditors();
    }

    @Override
    public void setColor(CPThemeColor color) {
        super.setColor(color);
        if (_iconView != null) {
            _iconView.setIconColor(this.getForegroundColor().getNative());
        }
        // The flag is set even when no view exists yet. layoutCell creates the view through
        // getIconView so it can render.
        _isDirty = true;
    }


    /**
     * Sets the color of the icon.
     * @param value
     */
    public void setIconColor(int value) {
        this.ensureIconView();
        _iconView.setIconColor(ColorUtility.convertToNative(value));
    }

    public void setIconDesaturatePercent(double value) {
        this.ensureIconView();
        _iconView.desaturatePercent = value;
        _isDirty = true;
    }


    /**
     * Lightens or darkens the icon colors by the given percentage.
     * @param lighten
     * @param percentage
     */
    public void lightenOrDarkenIconColorByPercentage(boolean lighten, double percentage) {
        this.ensureIconView();
        _iconView.lightenOrDarkenIconColorByPercentage(lighten, percentage);
        _isDirty = true;
    }

    /// <summary>
    /// Creates a new icon view for the cell. The default implmentation simply creates a new PathIconView. Override this if you need to swap in a custom PathIconView subclass.
    /// </summary>
    /// <returns>An instance of PathIconView.</returns>
    protected PathIconView createIconView() {
        return new PathIconView();
    }

    /// <summary>
    /// Sets whether only the outline of the icon is to be displayed.
    /// </summary>
    public void setIconOutline(boolean value) {
        this.ensureIconView();
        _iconView.outlineOnly = value;
        _isDirty = true;
    }



    /// <summary>
    /// Gets or sets the icon used in the cell.
    /// </summary>
    public void setIcon(PathIcon value) {
        // The view is ensured first so setIcon always has a target. A null value makes getHasIcon
        // and getHasLeftContent return false.
        this.ensureIconView();
        if (_customIconView != null) {
            // A plain icon replaces the one set by setCustomIcon.
            this.getContentContainer().removeView(_customIconView);
            _customIconView = null;
            _iconView.setIsHidden(false);
        }
        _icon = value;
        _iconView.setIcon(_icon);
        _isDirty = true;
    }

    public PathIcon getIcon() {
        return _icon;
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="CPGridViewItemIconCell"/> has an icon.
    /// </summary>
    /// <value><c>true</c> if an icon is set, <c>false</c> no icon is set.</value>
    public boolean getHasIcon() {
        return _icon != null;
    }

    /// <summary>
    /// Re-renders the icon if it has pending changes.
    /// </summary>
    public void refreshIcon() {
        if (_isDirty) {
            PathIconView iconView = this.getIconView();
            iconView.render(false);
        }
    }

    @Override
    public void layoutCell() {
        if (_isDirty) {
            // The flag is cleared before rendering, so pending changes render once per layout.
            // Rendering happens before the base class lays out the views.
            _isDirty = false;
            PathIconView iconView = this.getIconView();
            iconView.render(false);
        }

        super.layoutCell();
    }

    //region Reading Methods
    protected PathIconView getIconView() {
        this.ensureIconView();
        return _iconView;
    }

    @Override
    public boolean getHasLeftContent() {
        // Both a created view and a set icon are required. Checking the field avoids creating the
        // view just to answer this.
        return _iconView != null && _icon != null;
    }

    @Override
    protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide layoutGuide) {
        // If layoutIcon returns false, the base class lays out its own left content instead.
        if (!this.layoutIcon(_customIconView != null ? _customIconView : _iconView,
                this.getIconLayoutIndex(),
                contentIndex,
                offset,
                layoutGuide)) {
            super.layoutLeftContentArea(contentIndex, offset, layoutGuide);
        }
    }

    CPIconView _customIconView;

    /**
     * Shows an image, an icon with an adorner icon in its corner, or a custom view in place of the
     * plain icon.
     */
    public void setCustomIcon(CPImage image, PathIcon icon, PathIcon adornerIcon, CPCustomIconViewDelegate customIconDelegate) {
        this.ensureIconView();
        if (_customIconView == null) {
            _customIconView = new CPIconView(getContextId());
            this.getContentContainer().addView(_customIconView);
        }
        _customIconView.setAdornerIcon(adornerIcon);
        _customIconView.setIcon(image, icon, customIconDelegate);
        _icon = icon;
        _iconView.setIsHidden(true);
    }

    /**
     * Slot used for the icon; 0 is the first. Subclasses override this to move it.
     */
    protected int getIconLayoutIndex() {
        return 0;
    }
    //endregion


}
