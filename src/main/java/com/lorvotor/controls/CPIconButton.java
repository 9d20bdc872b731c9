package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Standard platform button that displays and icon and optionally a notification or dropdown
 */
public class CPIconButton extends CPInteractionView {
    private boolean _useStandardPressedAndHoverWhenAccent;

    /**
     * An object you can associate to the button to carry extra info
     */
    public Object tagData;
    /**
     * Extra int tag (like a tag)
     */
    public int tagInfo;

    /**
     * property: Accent Color for the button (overrides the global accent color for this button)
     */
    CPThemeColorSet _accent;

    /**
     * propert: The button style
     */
    CPIconButtonStyle _buttonStyle;

    CPView _buttonBorderView;
    CPView _backgroundDisplayView;

    String _buttonSizingGuide;

    /**
     * true if the dropdown part of the button is shown
     */
    boolean _isDropDown;

    /**
     * icon view that is used to render the interior icon
     */
    PathIconView _icon;
    /**
     * View that displays the dropdown and when clicked goes into dropdown mode
     */
    PathIconView _dropDown;

    /**
     * Circle view that displays the notification
     */
    CPCircleView _softNotification;

    /**
     * The color at which to display _icon and _dropDown
     */
    int _buttonForegroundColor;

    /**
     * color to be currently applied
     */
    int _currentColor;

    /**
     * property: This can override the color at which to display the _dropdown
     */
    int _overrideDropDownColor;

    /**
     * property: In order to change the dropdown color, this must be set
     */
    boolean _hasDropDownColorOverride;

    /**
     * The current path icon displayed by _icon
     */
    PathIcon _pathIcon;

    /**
     * Property: Used to determine the white space around the icon
     */
    private int _overrideIconWhiteSpace;

    /**
     * Property: the opacity of the button when it is not interacted with
     */
    private double _restOpacity;

    /**
     * Property: Allows you to override the edge padding on only the edge used for LABEL when there is a label
     */
    private int _overrideLabelEdgePadding;
    /**
     * Property: Allows you to override the icon edge padding
     */
    private int _overrideIconEdgePadding;
    /**
     * Property: Allows you to override the left edge padding
     */
    private int _iconOnlyLeftEdgePadding;
    /**
     * property: Allows you to adjust the hinsets value
     */
    private int _overrideHInset;

    /**
     * property: used to change the size of the drop down
     */
    private int _overrideDropDownSize;

    /**
     * property: Allows you to change the size of the icon
     */
    private int _overrideIconSize;

    /**
     * property: allows you to override the y position on the icon
     */
    private double _iconVerticalOffsetPercent;

    /**
     * property: softindicator should be rendered on the right
     */
    private boolean _softIndicatorShouldBeOnRight;

    /**
     * badge view
     */
    CPView _badgeView;

    /**
     * badge label
     */
    CPLabel _badgeLabel;

    /**
     * Property: the block to fire when clicked (self reference)
     */
    ObjectBlock _selfClickBlock;

    /**
     * Initializes a standard square toolbar button
     *
     * @param style buttonStyle
     */
    public CPIconButton(String sizingGuide, CPIconButtonStyle style) {
        _buttonSizingGuide = sizingGuide;
        _isDropDown = false;
        _buttonStyle = style;
        applyButtonStyling();
    }

    /**
     * Creates a standard rect button with drop down option
     *
     * @param style          The button style
     * @param supportsDropDn True if dropdown button
     */
    public CPIconButton(String sizingGuide, CPIconButtonStyle style, boolean supportsDropDn) {
        _buttonSizingGuide = sizingGuide;
        _isDropDown = supportsDropDn;
        _buttonStyle = style;
        applyButtonStyling();
    }

    public CPIconButton(String contextId, String sizingGuide, CPIconButtonStyle style) {
        this(sizingGuide, style);
        _contextId = contextId;
    }

    public CPIconButton(String contextId, String sizingGuide, CPIconButtonStyle style, boolean supportsDropDn) {
        this(sizingGuide, style, supportsDropDn);
        _contextId = contextId;
    }

    /***
     * Sets up the default platform styling for the button
     */
    public void setup() {
        super.setup();
        // Only these three use -1 as "unset". The white space, dropdown size and icon size
        // overrides stay 0, which also resolves to the guide.
        setOverrideLabelEdgePadding(-1); // -1 means the sizing guide value is used
        setOverrideIconEdgePadding(-1); // -1 means the sizing guide value is used
        setOverrideHInset(-1); // -1 means the sizing guide value is used
    }

    /**
     * Rebuilds the rendering views to resolve the appearance gof the button style
     */
    protected void applyButtonStyling() {
        // The theme rest opacity is the default. STANDARD_LINK, ACCENT, ACCENT_SMALL and LINK then
        // force 1.0.
        setRestOpacity(ThemeManager.theme().getRestOpacity());

        // Old rendering views are removed before rebuilding, so repeated restyling does not stack
        // duplicate children.
        if (_icon != null)
            removeView(_icon);

        if (_buttonBorderView != null)
            removeView(_buttonBorderView);
        _buttonBorderView = null;

        if (_backgroundDisplayView != null)
            removeView(_backgroundDisplayView);
        _backgroundDisplayView = null;

        // now build accordingly based on button style.
        {
            // The new icon view must be assigned before any setColor call below, because setColor
            // dereferences _icon.
            PathIconView newIcon = createIconView();
            if (_icon != null) {
                // Focus-stealing and outline settings carry over from the replaced icon view, so
                // restyling keeps them.
                newIcon.setShouldSteaFocusFromTextEditors(_icon.getShouldSteaFocusFromTextEditors());
                newIcon.outlineOnly = _icon.outlineOnly;
            }

            _icon = newIcon;
        }

        // The new icon view starts empty, so the remembered path icon is reapplied.
        if (_pathIcon != null)
            setIcon(_pathIcon);

        // The default is off; only STANDARD and STANDARD_LINK turn cursor control back on.
        setCanTakeControlOfMouseCursor(false);

        if (_buttonStyle == CPIconButtonStyle.STANDARD) {
            setCanTakeControlOfMouseCursor(true);
            setColor(ThemeManager.theme().getForegroundColor().getNative());
        } else if (_buttonStyle == CPIconButtonStyle.STANDARD_LINK) {
            setCanTakeControlOfMouseCursor(true);
            setColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
            this.setRestOpacity(1.0);
        } else if (_buttonStyle == CPIconButtonStyle.MINIMAL) {
            setColor(ThemeManager.theme().getForegroundColor().getNative());
        } else if (_buttonStyle == CPIconButtonStyle.BORDERED ||
                _buttonStyle == CPIconButtonStyle.BORDERED_SMALL) {
            _buttonBorderView = new CPView();
            _buttonBorderView.setBorderWidth(ThemeManager.theme().getBorderWidth1());
            _buttonBorderView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
            this.addView(_buttonBorderView);
            setColor(ThemeManager.theme().getForegroundColor().getNative());
        } else if (_buttonStyle == CPIconButtonStyle.ACCENT ||
                _buttonStyle == CPIconButtonStyle.ACCENT_SMALL) {
            this.setRestOpacity(1.0);
            // The background view must be created before setAccentColor, which paints it when it
            // is non-null.
            _backgroundDisplayView = new CPView();
            _backgroundDisplayView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
            setAccentColor(ThemeManager.theme().getAccentColor());
            this.addView(_backgroundDisplayView);
        } else if (_buttonStyle == CPIconButtonStyle.LINK) {
            this.setRestOpacity(1.0);
            // The accent set must be assigned before applyRestColor, which reads _accent for LINK.
            // _accent is therefore non-null whenever the LINK hover, pressed and rest paths run.
            setAccentColor(new CPThemeColorSet(ThemeManager.theme().getAccentColorTextOnly().getColor()));
            this.applyRestColor();
        }

        ensureHighlightBGView();

        this.addView(_icon);

        this.setSupportsInteractionOpacity(true);
    }

    /***
     * Changes the style of the button
     * @param style new style
     */
    public void changeButtonStyle(CPIconButtonStyle style) {
        // Setting the same style again is a no-op. Otherwise all rendering views are rebuilt and
        // the size is recalculated.
        if (_buttonStyle != style) {
            _buttonStyle = style;
            applyButtonStyling();
            triggerSizeChanged();
        }
    }

    protected CPIconButtonStyle getButtonStyle() {
        return _buttonStyle;
    }

    public void applyInteractionColorSet(CPThemeColorSet set) {
        super.applyInteractionColorSet(set);

        // in this spot you can apply colors from set to things
        if (set != null) {
            // A null set leaves the current icon color unchanged.
            setColor(set.getForeground().getNative());
        }
    }

    protected void applySelectedState(CPThemeColorSet set) {
        super.applySelectedState(set);
        // The selected foreground is applied as a temporary color, keeping the color to restore.
        setColor(set.getSelectedForeground().getNative(), true);
        this.update();
    }

    protected void clearSelectedState() {
        super.clearSelectedState();
        // Restores the last non-temporary color. This is also temporary so the remembered value is
        // not overwritten.
        setColor(_currentColor, true);
        this.update();
    }

    /**
     * accent color
     */
    public CPThemeColorSet getAccentColor() {
        return _accent;
    }

    /**
     * setBackgroundColor is a no-op on this class, so this is the only route to the base
     * background color.
     */
    public void setOverrideBackgroundColor(int color) {
        // allow the view code to set temporary background colors without compromising
        // the rest of the toolbutton styling.
        super.setBackgroundColor(color);
    }

    /**
     * accent must not be null. The parameter, not the stored copy, supplies the colors applied
     * here. Background and color change only for the accent styles.
     */
    public void setAccentColor(CPThemeColorSet accent) {
        {
            _accent = accent.copy();

            if (_buttonStyle == CPIconButtonStyle.ACCENT ||
                    _buttonStyle == CPIconButtonStyle.ACCENT_SMALL) {
                if (_backgroundDisplayView != null) {
                    _backgroundDisplayView.setBackgroundColor(accent.getNative());
                }
                setColor(accent.getForeground().getNative());
            }

        }
    }

    public boolean setUseStandardPressedAndHoverWhenAccent(boolean value) {
        _useStandardPressedAndHoverWhenAccent = value;
        return value;
    }

    public boolean getUseStandardPressedAndHoverWhenAccent() {
        return _useStandardPressedAndHoverWhenAccent;
    }

    protected CPThemeColor getBackgroundPressedColor() {
        // For accent styles _accent was set during styling, so it is non-null here unless the flag
        // asks for the standard colors instead.
        if ((_buttonStyle == CPIconButtonStyle.ACCENT || _buttonStyle == CPIconButtonStyle.ACCENT_SMALL) &&
                getUseStandardPressedAndHoverWhenAccent() == false) {
            return _accent.getPressed();
        } else if (_buttonStyle == CPIconButtonStyle.BORDERED ||
                _buttonStyle == CPIconButtonStyle.BORDERED_SMALL ||
                _buttonStyle == CPIconButtonStyle.MINIMAL
                || _buttonStyle == CPIconButtonStyle.LINK) {
            // These styles show no pressed background. Feedback comes from color or opacity
            // changes instead; BORDERED uses its own pressed opacity below.
            return CPTheme.clearColor();
        }

        return super.getBackgroundPressedColor();
    }

    protected CPThemeColor getBackgroundHoverColor() {
        if ((_buttonStyle == CPIconButtonStyle.ACCENT || _buttonStyle == CPIconButtonStyle.ACCENT_SMALL) &&
                getUseStandardPressedAndHoverWhenAccent() == false) {
            return _accent.getHover();
        } else if (_buttonStyle == CPIconButtonStyle.BORDERED ||
                _buttonStyle == CPIconButtonStyle.BORDERED_SMALL ||
                _buttonStyle == CPIconButtonStyle.MINIMAL
                || _buttonStyle == CPIconButtonStyle.LINK) {
            return CPTheme.clearColor();
        }

        return super.getBackgroundHoverColor();
    }

    protected void applyHoverColor() {
        super.applyHoverColor();
        if (_buttonStyle == CPIconButtonStyle.LINK)
            setColor(_accent.getActualHoverColor().getNative());
    }

    protected void applyPressedColor() {
        super.applyPressedColor();
        if (_buttonStyle == CPIconButtonStyle.LINK)
            setColor(_accent.getActualPressedColor().getNative());
    }

    protected void applyRestColor() {
        super.applyRestColor();
        if (_buttonStyle == CPIconButtonStyle.LINK)
            setColor(_accent.getNative());
    }

    protected double getPressedOpacity() {
        if (_buttonStyle == CPIconButtonStyle.BORDERED ||
                _buttonStyle == CPIconButtonStyle.BORDERED_SMALL) {
            return ThemeManager.theme().getPressedOutlineOpacity();
        }
        return super.getPressedOpacity();
    }

    /***
     * sets the icon for the drop down part of this button
     * <param name="icon"></param>
     */
    public void setDropDownIcon(PathIcon icon) {
        // ensureDropDown creates the view only when _isDropDown is true. Before this is called,
        // the button must be a dropdown button or the view must already exist.
        ensureDropDown();
        _dropDown.setIcon(icon);
    }

    /**
     * returns the drop down path icon view associated with this button
     * can return null
     */
    protected PathIconView getDropDown() {
        return _dropDown;
    }

    /**
     * the drop down view
     */
    private void ensureDropDown() {
        if (_isDropDown) {
            if (_dropDown == null) {
                _dropDown = new PathIconView();
                _dropDown.setIcon(UIPathIcons.icons().getChevronDownIcon());
                // The override color applies only after setOverrideDropDownColor has set the flag.
                // Otherwise the dropdown follows the button color.
                _dropDown.setIconColor(_hasDropDownColorOverride ? getOverrideDropDownColor() : getColor());
                addView(_dropDown);
            }
            _dropDown.setIsHidden(false);
        } else {
            if (_dropDown != null) {
                _dropDown.setIsHidden(true);
            }
        }
    }

    /**
     * shows the drop down button (if it was hidden or not existing)
     */
    public void showDropDownButton() {
        // Only the flag changes here. The dropdown view is created or hidden on the next size
        // change.
        if (_isDropDown == false) {
            _isDropDown = true;
            triggerSizeChanged();
        }
    }

    /**
     * hides the currently shown drop down button
     */
    public void hideDropDownButton() {
        if (_isDropDown) {
            _isDropDown = false;
            triggerSizeChanged();
        }
    }

    /**
     * show the soft notification...
     */
    public void showSoftNotification() {
        if (_softNotification == null) {
            _softNotification = new CPCircleView();
            // The view starts hidden, so the check below unhides it and triggers a single size
            // change for both new and existing views.
            _softNotification.setIsHidden(true);
            _softNotification.setBackgroundColor(ThemeManager.theme().getNotificationColor().getNative());
            this.addView(_softNotification);
        }

        if (_softNotification.getIsHidden()) {
            _softNotification.setIsHidden(false);
            this.triggerSizeChanged();
        }
    }

    /**
     * hid the soft notification
     */
    public void hideSoftNotofication() {
        if (_softNotification != null && _softNotification.getIsHidden() == false) {
            _softNotification.setIsHidden(true);
            this.triggerSizeChanged();
        }
    }

    /**
     * property: true if soft notification is shown
     */
    public boolean getHasSoftNotification() {
        return _softNotification != null && _softNotification.getIsHidden() == false;
    }

    /**
     * The soft notification
     */
    protected CPCircleView getSoftNotificationView() {
        return _softNotification;
    }

    /**
     * property: returns the size of the notification
     */
    protected int getSoftNotificationSize() {
        return NativeUIUtility.utility().densify(6);
    }

    /**
     * property: returns the spacing of the soft notification
     */
    protected int getSoftNotificationSpacing() {
        return ThemeManager.theme().getPadding3();
    }

    /**
     * Enter and Space are added on top of the inherited commands, and both act like a click.
     */
    public ArrayList getSupportedKeyCommands() {
        ArrayList supportedKeyCommands = super.getSupportedKeyCommands();
        //Enter:
        CPKeyCommand keyCommand = new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
            public void invoke(CPKeyCombo keyCombo) {
                //click on enter...
                triggerClick();
            }
        });
        supportedKeyCommands.add(keyCommand);
        //Space:
        keyCommand = new CPKeyCommand(new CPKeyCombo(62), new CPKeyboardCommandBlock() {
            public void invoke(CPKeyCombo keyCombo) {
                //click on space...
                triggerClick();
            }
        });
        supportedKeyCommands.add(keyCommand);

        return supportedKeyCommands;
    }

    /**
     * returns the button sizing guide associated with the sizing key or a default guide
     */
    public CPButtonLayoutGuide getSizingGuide() {
        // The guide is resolved on every call, so a key that does not resolve still yields the
        // theme's default guide.
        return ThemeManager.theme().resolveButtonGuide(_buttonSizingGuide);
    }

    /**
     * changes the sizing guide
     */
    public void changeSizingGuide(String sizingGuideKey) {
        // This does not trigger a size change. The new guide is used the next time the button is
        // laid out.
        _buttonSizingGuide = sizingGuideKey;
    }

    /**
     * This view will take precedence over text editors for focus
     */
    public boolean setShouldSteaFocusFromTextEditors(boolean value) {
        super.setShouldSteaFocusFromTextEditors(value);
        // _icon is always set by the constructors, so it is non-null here.
        _icon.setShouldSteaFocusFromTextEditors(value);

        if (_backgroundDisplayView != null) {
            _backgroundDisplayView.setShouldSteaFocusFromTextEditors(value);
        }

        if (_buttonBorderView != null) {
            _buttonBorderView.setShouldSteaFocusFromTextEditors(value);
        }

        return value;
    }

    public boolean getShouldSteaFocusFromTextEditors() {
        return super.getShouldSteaFocusFromTextEditors();
    }

    public void setIconRotation(float iconRotation, boolean invertable) {
        if (_icon != null)
            _icon.setRotation(iconRotation, invertable);
    }


    protected PathIconView createIconView() {
        PathIconView pv = new PathIconView();
        pv.outlineOnly = false;
        pv.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        return pv;
    }

    /**
     * Sets the icon color displayed by this button
     * Notes: This will also apply to the dropdown button if shown
     *
     * @param value The new value
     */
    public void setColor(int value) {
        this.setColor(value, false);
    }

    /**
     * Applies the color; when onlyTemp is true the remembered current color is kept
     */
    private void setColor(int value, boolean onlyTemp) {
        // A temporary color leaves _currentColor untouched so clearSelectedState can restore the
        // color from before selection.
        if (!onlyTemp) this._currentColor = value;

        this._buttonForegroundColor = value;
        this._icon.setIconColor(value);

        if (_buttonBorderView != null) {
            _buttonBorderView.setBorderColor(value);
        }

        if (_dropDown != null) {
            _dropDown.setIconColor(_hasDropDownColorOverride ? getOverrideDropDownColor() : value);
        }

        this.update();
    }

    /**
     * sets just the icon color value (doesnt change the context based color)
     */
    public void setIconColor(int color) {
        this._icon.setIconColor(color);
        this.update();
    }

    /**
     * the color of this button (not the dropdown color)
     */
    public int getColor() {
        return _buttonForegroundColor;
    }

    /**
     * The icon is remembered so applyButtonStyling can reapply it to a rebuilt icon view.
     */
    public void setIcon(PathIcon icon) {
        this._pathIcon = icon;
        this._icon.setIcon(icon);
        if (_customIconView != null) {
            _customIconView.setIsHidden(true);
            _icon.setIsHidden(false);
        }
    }

    public void setRotation(float rot, boolean invertable) {
        this._icon.setRotation(rot, invertable);
    }

    /**
     * updates the rendering of this button by either the selected state
     * or the non-selected state
     */
    public void update() {
        this._icon.render(false);

        if (_dropDown != null) {
            _dropDown.render(false);
        }
    }

    public void setOutlineOnly(boolean mode) {
        this._icon.outlineOnly = mode;
    }

    /**
     * set the rest opacity
     */
    public double setRestOpacity(double value) {
        _restOpacity = value;
        return value;
    }

    /***
     * Returns the rest opacity of this button
     * essentially the un-touched opacity of the button
     */

    public double getRestOpacity() {
        return _restOpacity;
    }

    /**
     * A non-zero value forces the white space of the toolbar button to
     * be the value of the setting
     */
    public int setOverrideIconWhiteSpace(int value) {
        _overrideIconWhiteSpace = value;
        return value;
    }

    /**
     * overriden icon white space value. 0 means use sizing guide
     */
    public int getOverrideIconWhiteSpace() {
        return _overrideIconWhiteSpace;
    }

    // A subclass may round its button in its own way.
    protected void applyCornerRadius(CPView nativeButton, int cornerRadius) {
        ThemeManager.theme().applyCornerRadiusToButton(nativeButton, cornerRadius);
    }

    public void sizeChanged(int w, int h) {
        //apply a corner radius...
        this.applyCornerRadius(this, h);

        super.sizeChanged(w, h);
        // The dropdown view must exist, or be hidden, before layoutButton measures it.
        // showDropDownButton and hideDropDownButton only flip the flag and rely on this call
        // through the size change.
        ensureDropDown();
        layoutButton(w, h);
    }

    /**
     * resolve the icon white space
     */
    protected int resolveIconWhiteSpace() {
        // Here 0, not a negative value, means use the sizing guide, unlike the inset and
        // edge-padding overrides.
        return (getOverrideIconWhiteSpace() == 0) ? getSizingGuide().getIconWhiteSpace() : getOverrideIconWhiteSpace();
    }

    /**
     * Positions the icon, the dropdown and the soft notification
     */
    protected void layoutButton(int w, int h) {
        //determine where icon should go...
        int iconSize = getIconSize();
        int iconWSpace = this.resolveIconWhiteSpace();
        int iconPosX;

        //determine icon X position based on label edge padding
        {
            // With a dropdown, the block to centre is the icon plus the dropdown minus the shared
            // white space. For example, dropdown 16, white space 4 and icon 24 give 36; with w =
            // 48 and no left padding, iconPosX = 24 - 18 = 6.
            int actualIconWidth = _isDropDown ? (getDropDownSize() - iconWSpace + iconSize) : iconSize;
            int iconOnlyEdgePaddingOnLeft = getIconOnlyLeftEdgePadding();
            // Only half the left padding shifts the centre, because getCalculatedWidth adds the
            // full padding to the width. For example, a padding of 8 moves the icon 4 to the right
            // of the true centre.
            int halfIconOffset = iconOnlyEdgePaddingOnLeft / 2;
            int centerX = (w / 2);
            int theOffset = actualIconWidth / 2;
            iconPosX = centerX + halfIconOffset - theOffset;
        }

        int posY = 0;

        {
            //layout icon...
            layoutIcon(iconPosX, h);
            // posY accumulates a horizontal offset despite its name. Each later part starts after
            // the icon minus its white space, so the dropdown overlaps the icon's padding. For
            // example, an icon size of 24 with white space 4 puts the dropdown at iconPosX + 20.
            posY += (iconSize - iconWSpace);
        }

        //drop down posy...
        {
            //layout dropdown
            if (_isDropDown) {
                // The dropdown is centred vertically with its own square size, independent of the
                // icon size.
                layoutDropDown(iconPosX + posY, (h / 2) - (getDropDownSize() / 2), h);
                posY += getDropDownSize();
            }
        }

        //Notification position, draw on right or left
        if (getSoftIndicatorShouldBeOnRight()) {
            // On the right, the notification follows the icon and the dropdown. On the left, it
            // starts at the left padding.
            layoutSoftNotification(iconPosX + posY, h);
        } else {
            //layout soft notification on the left
            layoutSoftNotification(getIconOnlyLeftEdgePadding(), h);
        }
    }

    /**
     * Property: Determine where the soft indicator renders within the button
     */
    public boolean setSoftIndicatorShouldBeOnRight(boolean value) {
        _softIndicatorShouldBeOnRight = value;
        return value;
    }

    /**
     * Property: Determine where the soft indicator renders within the button
     */
    public boolean getSoftIndicatorShouldBeOnRight() {
        return _softIndicatorShouldBeOnRight;
    }


    protected CPViewBase getIconToLayout() {
        return getHasCustomIconView() ? _customIconView : _icon;
    }

    CPIconView _customIconView;

    /**
     * Shows an image, an icon with an adorner icon in its corner, or a custom view in place of the
     * plain icon, until setIcon is called again.
     */
    public void setCustomIcon(CPImage image, PathIcon icon, PathIcon adornerIcon, CPCustomIconViewDelegate customIconDelegate) {
        if (_customIconView == null) {
            _customIconView = new CPIconView(getContextId());
            addView(_customIconView);
        }
        _customIconView.setAdornerIcon(adornerIcon);
        _customIconView.setIcon(image, icon, customIconDelegate);
        _customIconView.setIsHidden(false);
        _icon.setIsHidden(true);
        triggerSizeChanged();
    }

    public boolean getHasCustomIconView() {
        return _customIconView != null && !_customIconView.getIsHidden();
    }

    public CPIconView getCustomIconView() {
        return _customIconView;
    }

    protected double getIconOpacity() {
        return resolveOpacity(getRestOpacity(), true);
    }

    /**
     * Resolves the value for the layout of the icon
     */
    protected void layoutIcon(int posX, int h) {
        //determine vertical center of _icon
        int theSize = getIconSize();
        // This centres the icon vertically. For example, h = 40 and size 24 give 8.
        int centerVerticalY = (h / 2) - (theSize / 2);
        //measure the _icon
        double iconOpacity = getIconOpacity();
        this.measureIcon(posX, centerVerticalY, theSize, theSize, iconOpacity);

        if (_badgeView != null && _badgeView.getIsHidden() == false) {
            //Size labels...
            _badgeLabel.calculateSizeToFit();

            //now we size the label and circle...
            int lblWidth = _badgeLabel.getCalculatedWidth();
            int lblHeight = _badgeLabel.getCalculatedHeight();
            int badgeSize = ThemeManager.theme().getBadgeSize();

            //Width must be at least equal to the height
            int badgeWidth = Math.max(lblWidth + ThemeManager.theme().getPadding3(), badgeSize);

            // A corner radius of half the height makes the badge a pill. It is placed so its right
            // and bottom edges match the icon's bottom-right corner.
            _badgeView.setCornerRadius(badgeSize / 2.0);

            //measure the badge view
            this.measureView(_badgeView, posX + theSize - badgeWidth, centerVerticalY + theSize - badgeSize, badgeWidth, badgeSize, 1);

            //measure the badge label
            _badgeView.measureView(_badgeLabel, (badgeWidth / 2) - (lblWidth / 2), (badgeSize / 2) - (lblHeight / 2), lblWidth, lblHeight, 1);
        }
    }

    /**
     * allows the caller to adjust the vertical position of the icon by percent of _icon size it moves
     */
    public double setIconVerticalOffsetPercent(double value) {
        _iconVerticalOffsetPercent = value;
        return value;
    }

    public double getIconVerticalOffsetPercent() {
        return _iconVerticalOffsetPercent;
    }

    /**
     * This method is now being used to figure out any special rendering if needed
     * for the _icon.
     */
    protected void measureIcon(int posX, int posY, int theWidth, int theHeight, double opacity) {
        //apply additional offset as needed...

        if (this.getIconVerticalOffsetPercent() != 0) {

            // The offset is a fraction of the icon height, truncated toward zero. For example, 24
            // × 0.1 = 2.4 moves the icon down 2, and a negative percent moves it up.
            posY += (int) (theHeight * this.getIconVerticalOffsetPercent());
        }

        this.measureView(this.getIconToLayout(), posX, posY, theWidth, theHeight, opacity);
    }


    /**
     * Resolves the value for the layout of the drop down
     */
    protected void layoutDropDown(int posX, int posY, int h) {

        //position/size the chevron...
        int ddHeight = getDropDownSize();
        this.measureView(_dropDown, posX, posY, ddHeight, ddHeight, this.resolveOpacity(getRestOpacity(), true));
    }

    /**
     * resolves the layout of the notification ui ...
     */
    protected void layoutSoftNotification(int posX, int h) {
        //position/size the soft notification...
        if (_softNotification != null && _softNotification.getIsHidden() == false) {
            int notSize = getSoftNotificationSize();
            // Unlike the icon and dropdown, the notification resolves from full opacity with
            // constraining off.
            this.measureView(_softNotification, posX + getSoftNotificationSpacing(), (h / 2) - (notSize / 2), notSize, notSize, this.resolveOpacity(1, false));
        }
    }

    protected double getBackgroundDisplayViewOpacity() {
        boolean constrainOpacity = false;
        double originalOpacity = 1.0;
        if (_buttonStyle == CPIconButtonStyle.ACCENT ||
                _buttonStyle == CPIconButtonStyle.ACCENT_SMALL) {
            // Only accent backgrounds fade with rest opacity. Other background views are resolved
            // from full opacity.
            originalOpacity = this.getRestOpacity();
            constrainOpacity = true;
        }

        return this.resolveOpacity(originalOpacity, constrainOpacity);
    }

    /**
     * given the height of the control determines the height at which
     * to shadow and background
     */
    protected int resolveShadowAndBackgroundHeight(int h) {
        // h is ignored. The height comes only from the sizing guide, for example size 40 and inset
        // 8 give 32.
        return this.getSizingGuide().getSize() - this.getSizingGuide().getInset();
    }

    /**
     * Renders the background for highlighted or interior background
     */
    protected void measureHighlightBackgroundView(CPView view, int w, int h) {
        //resolve w and h...
        int width = Math.max(0, w - this.getHInset());
        int height = Math.max(0, resolveShadowAndBackgroundHeight(h));

        // small styles are inset further
        if (_buttonStyle == CPIconButtonStyle.ACCENT_SMALL || _buttonStyle == CPIconButtonStyle.BORDERED_SMALL) {
            // Small styles shrink by 1.5 times the horizontal inset, truncated. For example, an
            // inset of 6 removes 9 from both width and height.
            int paddingReductionForSmallButtons = (int) (this.getHInset() * 1.5); //This is how much we want to pad in.
            width -= paddingReductionForSmallButtons;
            height -= paddingReductionForSmallButtons;
        }

        this.applyCornerRadius(view, height);

        //compute the height...
        int xPos = (w / 2) - (width / 2);
        // The highlight rectangle is centred in the button. The border and background views below
        // reuse the same rectangle and corner radius.
        int yPos = (h / 2) - (height / 2);

        //measure HighlightBG view
        this.measureView(view, xPos, yPos, width, height, 1);

        //prep for border view here...
        if (_buttonBorderView != null) {
            this.applyCornerRadius(_buttonBorderView, height);
            this.measureView(_buttonBorderView, xPos, yPos, width, height, this.resolveOpacity(getRestOpacity(), true));
        }

        if (_backgroundDisplayView != null) {
            this.applyCornerRadius(_backgroundDisplayView, height);
            double alpha = getBackgroundDisplayViewOpacity();
            this.measureView(_backgroundDisplayView, xPos, yPos, width, height, alpha);
        }

    }

    /**
     * determines which of the views is used to represent the shadow
     */
    public CPView getShadowView() {
        // The background view takes precedence over the border. This returns null for styles that
        // create neither.
        if (_backgroundDisplayView != null) {
            return _backgroundDisplayView;
        } else if (_buttonBorderView != null) {
            return _buttonBorderView;
        }

        return null;
    }

    /**
     * Property: Allows you to change how much the edge to edge width of the button is
     * (usually this is set by the sizing guides but you can override it here.
     */
    public int setOverrideHInset(int value) {
        _overrideHInset = value;
        return value;
    }

    /**
     * property: the overridden horizontal inset, negative means use the sizing guide
     */
    public int getOverrideHInset() {
        return _overrideHInset;
    }

    /**
     * the horizontal inset, from the override or the sizing guide
     */
    public int getHInset() {
        // A zero override is a valid inset. Only negative values, such as the -1 set in setup,
        // fall back to the guide.
        return (getOverrideHInset() >= 0) ? getOverrideHInset() : getSizingGuide().getInset();
    }

    /**
     * Calculated width
     */
    public int getCalculatedWidth() {
        // With a dropdown, the left edge padding is not added. For example, size 40 and dropdown
        // 16 give 56, plus the notification size and spacing when the notification is visible.
        return _isDropDown ? getSizingGuide().getSize() + getDropDownSize() + getTotalSoftNotificationSize() : getSizingGuide().getSize() + getIconOnlyLeftEdgePadding() + getTotalSoftNotificationSize();
    }

    /**
     * the total spacing needed for a notification
     */
    protected int getTotalSoftNotificationSize() {
        // Hidden or never-created notifications take no width.
        return _softNotification != null && _softNotification.getIsHidden() == false ? getSoftNotificationSize() + getSoftNotificationSpacing() : 0;
    }

    /**
     * Calculated height
     */
    public int getCalculatedHeight() {
        return this.getSizingGuide().getSize();
    }

    public void unload() {
        super.unload();
        if (_icon != null)
            _icon.unload();
    }


    /**
     * Returns the icon view associated with this button
     *
     * @return the icon view
     */
    public PathIconView getIconView() {
        return _icon;
    }


    /**
     * true if the button has an icon
     */
    public boolean getHasIcon() {
        return _icon.hasIcon;
    }

    protected boolean getHasDropDown() {
        return _isDropDown;
    }

    /**
     * Sets the drop down color for this button
     * This can be different than the button color
     * This must be an ARGB value in the correct byte order
     */
    public int setOverrideDropDownColor(int value) {
        // The flag is never cleared afterwards. The new color reaches an existing dropdown only on
        // the next setColor call.
        this._hasDropDownColorOverride = true;
        this._overrideDropDownColor = value;
        return value;
    }

    /**
     * the overriden drop down color
     */
    public int getOverrideDropDownColor() {
        return _overrideDropDownColor;
    }

    /**
     * Sets the override drop down size; values <= 0 resolve to the sizing guide
     */
    public int setOverrideDropDownSize(int value) {
        _overrideDropDownSize = value;
        return value;
    }

    /**
     * the overriden drop down size
     */
    public int getOverrideDropDownSize() {
        return _overrideDropDownSize;
    }


    /**
     * If the _overrideDropDownSize > 0 then we will use that value otherwise use the
     * sizing guides dropdownsize
     */
    protected int getDropDownSize() {
        // Zero or negative overrides fall back to the guide's dropdown size.
        return this.getOverrideDropDownSize() > 0 ? getOverrideDropDownSize() : this.getSizingGuide().getDropDownSize();
    }

    /**
     * Sets the override icon size
     */
    public int setOverrideIconSize(int value) {
        _overrideIconSize = value;
        return value;
    }

    /**
     * the overriden icon size
     */
    public int getOverrideIconSize() {
        return _overrideIconSize;
    }

    /**
     * If the _overrideIconSize > 0 then we will use that value otherwise use the
     * sizing guides iconSize
     */
    public int getIconSize() {
        // Zero or negative overrides fall back to the guide's icon size.
        int size = this.getOverrideIconSize() > 0 ? getOverrideIconSize() : this.getSizingGuide().getIconSize();
        if (_restrictToMeasuredSize && getCurrentWidth() > 0 && getCurrentHeight() > 0) {
            size = Math.min(size, Math.min(getCurrentWidth(), getCurrentHeight()));
        }
        return size;
    }

    boolean _restrictToMeasuredSize;

    /**
     * The icon never grows past the size the button was measured to.
     */
    public void setRestrictToMeasuredSize(boolean value) {
        _restrictToMeasuredSize = value;
    }

    /**
     * If the _overrideIconEdgePadding >= 0 then we will use that value otherwise use the
     * the icon edge padding or default guide
     */
    public int getIconEdgePadding() {
        // The override wins. Otherwise MINIMAL and LINK get 0, the standard styles use the normal
        // guide padding, and the rest use the large padding.
        if (getOverrideIconEdgePadding() >= 0)
            return getOverrideIconEdgePadding();
        else if (_buttonStyle == CPIconButtonStyle.MINIMAL || _buttonStyle == CPIconButtonStyle.LINK)
            return 0;
        else if (_buttonStyle == CPIconButtonStyle.STANDARD || _buttonStyle == CPIconButtonStyle.STANDARD_LINK)
            return this.getSizingGuide().getIconEdgePadding();

        return this.getSizingGuide().getLargeIconEdgePadding();
    }

    /**
     * Property: allows the caller to additionally override the icon edge padding
     */
    public int setOverrideIconEdgePadding(int value) {
        _overrideIconEdgePadding = value;
        return value;
    }

    /**
     * property: the overridden icon edge padding, negative means not overridden
     */
    public int getOverrideIconEdgePadding() {
        return _overrideIconEdgePadding;
    }


    /**
     * Property: allows the caller to override the label edge padding
     */
    public int setOverrideLabelEdgePadding(int value) {
        _overrideLabelEdgePadding = value;
        return value;
    }

    /**
     * the overridden label edge padding, negative means not overridden
     */
    public int getOverrideLabelEdgePadding() {
        return _overrideLabelEdgePadding;
    }

    public int setIconOnlyLeftEdgePadding(int value) {
        _iconOnlyLeftEdgePadding = value;
        return value;
    }

    /**
     * if the button has no label, we resolve the left edge padding...
     */
    public int getIconOnlyLeftEdgePadding() {
        return _iconOnlyLeftEdgePadding;
    }

    /**
     * Property: notification badge number
     */
    public void setBadgeValue(int value) {
        // Zero hides the badge. Any other value, including a negative one, is shown as its decimal
        // text.
        if (value == 0) {
            hideBadge();
        } else {
            // Badge views are created once and then only hidden and unhidden.
            if (_badgeView == null) {
                _badgeView = new CPView();
                _badgeView.setBackgroundColor(ThemeManager.theme().getNotificationColor().getNative());
                this.addView(_badgeView);

                _badgeLabel = new CPLabel();
                _badgeLabel.setFont(ThemeManager.theme().getFontSizeSubSecondary(), ThemeManager.theme().getBoldFont());
                _badgeLabel.setTextColor(ThemeManager.theme().getNotificationColor().getForeground().getNative());
                _badgeView.addView(_badgeLabel);

            } else {
                _badgeView.setIsHidden(false);
                _badgeLabel.setIsHidden(false);
            }

            _badgeLabel.setText(Integer.toString(value));
            this.triggerSizeChanged();
        }
    }

    /**
     * Hides the notification badge view
     */
    public void hideBadge() {
        // Unlike setBadgeValue, hiding does not trigger a size change.
        if (_badgeView != null) {
            _badgeView.setIsHidden(true);
            _badgeLabel.setIsHidden(true);
        }
    }

    /**
     * Resolves the edge padding for a label and the icon
     */
    public int getLabelEdgePadding() {
        // Uses the same priority order as getIconEdgePadding, but with the label paddings.
        if (getOverrideLabelEdgePadding() >= 0)
            return getOverrideLabelEdgePadding();
        else if (_buttonStyle == CPIconButtonStyle.MINIMAL || _buttonStyle == CPIconButtonStyle.LINK)
            return 0;
        else if (_buttonStyle == CPIconButtonStyle.STANDARD || _buttonStyle == CPIconButtonStyle.STANDARD_LINK) {
            return this.getSizingGuide().getLabelEdgePadding();
        }

        return this.getSizingGuide().getLargeLabelEdgePadding();
    }

    /**
     * Sets the handler that is fired when clicked. This can be a great way to update ui's with the same button state
     * Ex: "Add/Remove from favorites"
     */
    public void addSelfReferenceClickHandler(ObjectBlock objectBlock) {
        _selfClickBlock = objectBlock;
    }

    /**
     * Fires the clicked and executes event handler
     */
    protected void handleClick(int offsetX, int offsetY) {
        super.handleClick(offsetX, offsetY);
        if (_selfClickBlock != null) {
            // The block receives the button itself, after the base click handling has run.
            _selfClickBlock.invoke(this);
        }
    }

    /**
     * Always returns true as we need to always render a background view
     */
    protected boolean getSupportsHighlightBackgroundView() {
        // The highlight view is what measureHighlightBackgroundView sizes, and the border and
        // background views are placed with it.
        return true;
    }

    public void setIconAccessibilityName(String value) {

    }

    /**
     * Prevent text inputs from changing the iconbuttons backgroundcolor
     */
    public void setBackgroundColor(int color) {

    }
}
