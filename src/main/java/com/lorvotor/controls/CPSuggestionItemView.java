/*
 * Rounded, bordered suggestion item with an optional leading icon, a wrapping label, and a
 * trailing chevron when built as a drop-down. calculateSizeToFit adds up paddings, icon widths and
 * the label's width, and caches the width and height; sizeChanged then places the parts left to
 * right, each centred vertically. The leading icon stays hidden until setIcon gets a non-null
 * icon.
 */
package com.lorvotor.controls;

public class CPSuggestionItemView extends CPInteractionView {
    PathIconView _icon;
    CPLabel _label;

    PathIconView _dropDownIcon;
    boolean _isDropDown;
    /**
     * Cached results of calculateSizeToFit; both are zero until it has run.
     */
    int _calcW;
    int _calcH;

    public CPSuggestionItemView(String contextId, boolean isDropDown) {
        super(contextId);
        _isDropDown = isDropDown;
        _icon = new com.lorvotor.controls.PathIconView(contextId);
        _icon.setIsHidden(true);
        this.addView(_icon);

        _label = new com.lorvotor.controls.CPLabel(contextId);
        _label.setTextWrapping(true);
        this.addView(_label);

        if (isDropDown) {
            _dropDownIcon = new com.lorvotor.controls.PathIconView(this.getContextId());
            _dropDownIcon.setIcon( UIPathIcons.icons().getChevronRightIcon() );
            this.addView(_dropDownIcon);
        }

        this.setIgnoreDisabledOpacity(true);

        this.setBorderWidth(this.getCurrentTheme().getBorderWidth1());
        this.getCurrentTheme().applyCornerRadiusToButton(this, this.getCurrentTheme().getPadding16());
        this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        this.setBorderColor(this.getCurrentTheme().getSubtleColor().getNative());
        _label.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
        _label.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
    }

    public void setIcon(PathIcon value) {
        _icon.setIcon(value);
        // Passing null hides the icon, which also switches the paddings back to the wider values.
        _icon.setIsHidden(value == null);
    }

    public CPLabel getTextLabel() {
        return _label;
    }

    public PathIconView getDropDownIcon() {
        return _dropDownIcon;
    }

    @Override
    public void calculateSizeToFit() {
        this.calculateSizeToFit(0);
    }
    public void calculateSizeToFit(int dimension) {
        com.lorvotor.controls.CPTheme theme = this.getCurrentTheme();
        boolean isIconInUse = _icon != null && !_icon.getIsHidden();

        // The left padding is narrower with an icon; the right padding is narrower for a drop-down
        // or when an icon is shown.
        int padding = isIconInUse ? theme.getPadding10() : theme.getPadding16();
        int rightPadding = _isDropDown || isIconInUse ? theme.getPadding10() : theme.getPadding16();

        int padding8 = NativeUIUtility.utility().densify(8);

        int runningX = padding + rightPadding;

        if (_dropDownIcon != null && !_dropDownIcon.getIsHidden()) {
            // A visible chevron adds its width plus a small gap; a visible icon adds its width
            // only.
            runningX += theme.getPadding16() + theme.getPadding3();
        }

        if (_icon != null && !_icon.getIsHidden()) {
            runningX += theme.getPadding16();
        }

        if (dimension > 0) {
            // A positive dimension caps the total width and the label wraps within what is left,
            // never under 20; e.g. 200 with 60 used gives 140, while 190 used gives 20.
            int textMeasureW = Math.max(20, dimension - runningX);

            _label.calculateSizeToFit(textMeasureW);
        }
        else {
            _label.calculateSizeToFit();
        }

        runningX += _label.getCalculatedWidth();

        _calcW = runningX;
        // Height is the label height plus 8 density-scaled pixels above and below.
        _calcH = _label.getCalculatedHeight() + padding8 * 2;
    }

    @Override
    public int getCalculatedHeight() {
        return _calcH;
    }

    @Override
    public int getCalculatedWidth() {
        return _calcW;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        com.lorvotor.controls.CPTheme theme = this.getCurrentTheme();

        boolean isIconInUse = _icon != null && !_icon.getIsHidden();

        int padding = isIconInUse ? theme.getPadding10() : theme.getPadding16();
        int rightPadding = _isDropDown || isIconInUse ? theme.getPadding10() : theme.getPadding16();

        int padding8 = NativeUIUtility.utility().densify(8);

        int currentX = padding;

        int iconSize = theme.getPadding16();

        if (isIconInUse) {
            // Centred vertically: a 40-pixel-high item with a 16-pixel icon puts the icon at y 12.
            this.measureView(_icon, padding, height / 2 - iconSize / 2, iconSize, iconSize, 1.0);
            // After the icon, the label starts one small gap further right.
            currentX  += iconSize + theme.getPadding3();
        }

        int labelHeight = _label.getCalculatedHeight();
        int labelWidth = _label.getCalculatedWidth();

        this.measureView(_label, currentX, height / 2 - labelHeight / 2, labelWidth, labelHeight, 1.0);
        currentX += labelWidth;

        if (_dropDownIcon != null && !_dropDownIcon.getIsHidden()) {
            // The chevron sits right after the label, vertically centred like the icon.
            this.measureView(_dropDownIcon, currentX, height / 2 - iconSize / 2, iconSize, iconSize, 1.0);
        }
    }
}
