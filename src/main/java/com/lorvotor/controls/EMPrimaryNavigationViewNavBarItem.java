/*
 * Holds the state of one navigation-bar entry (icon, title, optional subtitle, tooltip, action and
 * flags) and builds either a button for it or a popup-list entry when it is shown in an overflow
 * list. createButton builds a button through resolveButton and keeps it in _actualButton. The
 * update methods and setters change the stored value and, when that button exists, the live button
 * as well. Clicks from the button and from the popup entry both reach the stored action block
 * through triggerAction. unregister unloads the button and drops its onboarding registration, and
 * a later createButton builds a fresh button.
 */
package com.lorvotor.controls;

class EMPrimaryNavigationViewNavBarItem {
    /**
     * The live button from the last createButton. It is null before that call and after
     * unregister, and the update methods touch it only when it is non-null.
     */
    CPIconLabelButton _actualButton;
    private boolean _alwaysHide;
    String _currentAddingDropKey;
    private boolean _isHighPriorityItem;
    String _onboardingKey;
    private boolean _shouldRemainVisible;
    public boolean outlineIcon;
    /**
     * Run by notifyButtonSizeChanged after a title, subtitle or icon change, so the owner can lay
     * out again. When it is null, nobody is told.
     */
    public ExecutionBlock triggerButtonLayoutBlock;
    PathIcon _icon = null;
    String _title = null;
    ObjectBlock _action = null;
    /**
     * 0 means no override, and the button keeps its style's color. Any other value is converted
     * with ColorUtility.convertToNative in resolveButton. The value is read only when a button is
     * built, so a change shows on the next createButton.
     */
    public int overrideColor = 0;
    CPIconButtonStyle _buttonStyle;
    String _name = null;
    String _tooltipTitle = null;
    String _tooltipSubTitle = null;
    boolean _dropDownArrow = false;
    boolean _showDropDown = false;
    String _subTitle = null;

    /**
     * Leaves every field at its default, so _buttonStyle stays null. The public constructors set
     * it to STANDARD or to a given style.
     */
    protected EMPrimaryNavigationViewNavBarItem() {
    }

    /**
     * The icon size of the item's button, when not the theme's.
     */
    int _overrideIconSize;
    public int setOverrideIconSize(int value) {
        _overrideIconSize = value;
        return value;
    }

    public int getOverrideIconSize() {
        return _overrideIconSize;
    }

    String _contextId;

    public String getContextId() {
        return _contextId;
    }

    /**
     * Each public constructor without a style argument uses CPIconButtonStyle.STANDARD. Each
     * contextId overload runs the matching constructor and then sets _contextId.
     */
    public EMPrimaryNavigationViewNavBarItem(PathIcon icon, String title, ObjectBlock action) {
        this._icon = icon;
        this._title = title;
        this._action = action;
        this.overrideColor = 0;
        this._buttonStyle = CPIconButtonStyle.STANDARD;
    }

    public EMPrimaryNavigationViewNavBarItem(String contextId, PathIcon icon, String title, ObjectBlock action) {
        this(icon, title, action);
        _contextId = contextId;
    }

    public EMPrimaryNavigationViewNavBarItem(PathIcon icon, String title, String name, ObjectBlock action) {
        this._icon = icon;
        this._title = title;
        this._action = action;
        this._name = name;
        this.overrideColor = 0;
        this._buttonStyle = CPIconButtonStyle.STANDARD;
    }

    public EMPrimaryNavigationViewNavBarItem(String contextId, PathIcon icon, String title, String name, ObjectBlock action) {
        this(icon, title, name, action);
        _contextId = contextId;
    }

    public EMPrimaryNavigationViewNavBarItem(PathIcon icon, String title, String name, CPIconButtonStyle style, ObjectBlock action) {
        this._icon = icon;
        this._title = title;
        this._action = action;
        this._name = name;
        this.overrideColor = 0;
        this._buttonStyle = style;
    }

    public EMPrimaryNavigationViewNavBarItem(String contextId, PathIcon icon, String title, String name, CPIconButtonStyle style, ObjectBlock action) {
        this(icon, title, name, style, action);
        _contextId = contextId;
    }

    public EMPrimaryNavigationViewNavBarItem(PathIcon icon, String title, String name, String tooltipTitle, String tooltipSubTitle, ObjectBlock action) {
        this._icon = icon;
        this._title = title;
        this._action = action;
        this._name = name;
        this._tooltipTitle = tooltipTitle;
        this._tooltipSubTitle = tooltipSubTitle;
        this.overrideColor = 0;
        this._buttonStyle = CPIconButtonStyle.STANDARD;
    }

    public EMPrimaryNavigationViewNavBarItem(String contextId, PathIcon icon, String title, String name, String tooltipTitle, String tooltipSubTitle, ObjectBlock action) {
        this(icon, title, name, tooltipTitle, tooltipSubTitle, action);
        _contextId = contextId;
    }

    public EMPrimaryNavigationViewNavBarItem(PathIcon icon, String title, String name, boolean hasDropDown, String tooltipTitle, String tooltipSubTitle, ObjectBlock action) {
        this._icon = icon;
        this._title = title;
        this._action = action;
        this._name = name;
        this._tooltipTitle = tooltipTitle;
        this._tooltipSubTitle = tooltipSubTitle;
        this._dropDownArrow = hasDropDown;
        this.overrideColor = 0;
        this._buttonStyle = CPIconButtonStyle.STANDARD;
    }

    public EMPrimaryNavigationViewNavBarItem(String contextId, PathIcon icon, String title, String name, boolean hasDropDown, String tooltipTitle, String tooltipSubTitle, ObjectBlock action) {
        this(icon, title, name, hasDropDown, tooltipTitle, tooltipSubTitle, action);
        _contextId = contextId;
    }

    public EMPrimaryNavigationViewNavBarItem(PathIcon icon, String title, String name, boolean hasDropDown, boolean showDropDown, String tooltipTitle, String tooltipSubTitle, ObjectBlock action) {
        this._icon = icon;
        this._title = title;
        this._action = action;
        this._name = name;
        this._tooltipTitle = tooltipTitle;
        this._tooltipSubTitle = tooltipSubTitle;
        this._dropDownArrow = hasDropDown;
        this.overrideColor = 0;
        this._showDropDown = showDropDown;
        this._buttonStyle = CPIconButtonStyle.STANDARD;
    }

    public EMPrimaryNavigationViewNavBarItem(String contextId, PathIcon icon, String title, String name, boolean hasDropDown, boolean showDropDown, String tooltipTitle, String tooltipSubTitle, ObjectBlock action) {
        this(icon, title, name, hasDropDown, showDropDown, tooltipTitle, tooltipSubTitle, action);
        _contextId = contextId;
    }

    /**
     * The only constructor that takes a subtitle. A non-empty subtitle makes resolveButton build a
     * headered button, with the title as its header and the subtitle as its text.
     */
    public EMPrimaryNavigationViewNavBarItem(PathIcon icon, String title, String subTitle, String name, boolean hasDropDown, boolean showDropDown, String tooltipTitle, String tooltipSubTitle, CPIconButtonStyle style, ObjectBlock action) {
        this._icon = icon;
        this._title = title;
        this._subTitle = subTitle;
        this._action = action;
        this._name = name;
        this._tooltipTitle = tooltipTitle;
        this._tooltipSubTitle = tooltipSubTitle;
        this._dropDownArrow = hasDropDown;
        this.overrideColor = 0;
        this._showDropDown = showDropDown;
        this._buttonStyle = style;
    }

    public EMPrimaryNavigationViewNavBarItem(String contextId, PathIcon icon, String title, String subTitle, String name, boolean hasDropDown, boolean showDropDown, String tooltipTitle, String tooltipSubTitle, CPIconButtonStyle style, ObjectBlock action) {
        this(icon, title, subTitle, name, hasDropDown, showDropDown, tooltipTitle, tooltipSubTitle, style, action);
        _contextId = contextId;
    }

    /**
     * The subtitle shows on a headered button; a live plain button keeps its text until rebuilt.
     */
    public void updateSubTitle(String subTitle) {
        this._subTitle = subTitle;
        if (this._actualButton instanceof CPIconHeaderedLabelButton) {
            this._actualButton.setText(subTitle);
        }
        // Fires even when no live button was changed.
        notifyButtonSizeChanged();
    }

    boolean _includeSubTitleInPopup;

    /** When true, the popup list item carries the subtitle as well. */
    public boolean setIncludeSubTitleInPopup(boolean value) {
        _includeSubTitleInPopup = value;
        return value;
    }

    boolean _isDisabled;

    /** A disabled item's button takes no clicks. */
    public boolean setIsDisabled(boolean value) {
        _isDisabled = value;
        // With no live button, the flag is still kept and createButton applies it later.
        if (this._actualButton != null) {
            if (value) {
                this._actualButton.disable();
            } else {
                this._actualButton.enable();
            }
        }
        return value;
    }

    public void updateTitle(String title) {
        this._title = title;
        CPIconLabelButton cPIconLabelButton = this._actualButton;
        if (cPIconLabelButton != null) {
            // A headered button shows the title in its header, because its text holds the
            // subtitle.
            if (cPIconLabelButton instanceof CPIconHeaderedLabelButton) {
                ((CPIconHeaderedLabelButton) cPIconLabelButton).setHeader(title);
            } else {
                cPIconLabelButton.setText(title);
            }
        }
        notifyButtonSizeChanged();
    }

    public void updateTitleAndIcon(String title, PathIcon icon) {
        this._icon = icon;
        CPIconLabelButton cPIconLabelButton = this._actualButton;
        if (cPIconLabelButton != null) {
            cPIconLabelButton.setIcon(icon);
        }
        // updateTitle runs last and sends the layout notification, so one call here notifies once,
        // after both the icon and the title are set.
        updateTitle(title);
    }

    public boolean setIsHighPriorityItem(boolean value) {
        this._isHighPriorityItem = value;
        return value;
    }

    public boolean getIsHighPriorityItem() {
        return this._isHighPriorityItem;
    }

    public void updateIcon(PathIcon icon) {
        this._icon = icon;
        CPIconLabelButton cPIconLabelButton = this._actualButton;
        if (cPIconLabelButton != null) {
            cPIconLabelButton.setIcon(icon);
        }
        notifyButtonSizeChanged();
    }

    public void notifyButtonSizeChanged() {
        ExecutionBlock executionBlock = this.triggerButtonLayoutBlock;
        if (executionBlock != null) {
            executionBlock.invoke();
        }
    }

    public PathIcon getIcon() {
        return this._icon;
    }

    public String getTitle() {
        return this._title;
    }

    public String getToolTipTitle() {
        return this._tooltipTitle;
    }

    public boolean getHasDropDown() {
        return this._dropDownArrow;
    }

    protected String getSizingGuide() {
        return CPTheme.buttonGuideStyleMedium;
    }

    public boolean setShouldRemainVisible(boolean value) {
        this._shouldRemainVisible = value;
        return value;
    }

    public boolean getShouldRemainVisible() {
        return this._shouldRemainVisible;
    }

    public boolean setAlwaysHide(boolean value) {
        this._alwaysHide = value;
        return value;
    }

    public boolean getAlwaysHide() {
        return this._alwaysHide;
    }

    protected CPIconLabelButton resolveButton() {
        CPIconLabelButton result;
        // Null and empty subtitles both give a plain button. For example, subtitle "" gives a
        // CPIconLabelButton that shows only the title.
        if (CPStringUtility.isNullOrEmpty(this._subTitle)) {
            result = new CPIconLabelButton(getSizingGuide(), this._buttonStyle, this._showDropDown);
            result.setText(this._title);
        } else {
            result = new CPIconHeaderedLabelButton(getSizingGuide(), this._buttonStyle, this._showDropDown);
            ((CPIconHeaderedLabelButton) result).setHeader(this._title);
            result.setText(this._subTitle);
        }
        result.setIcon(this._icon);
        result.setClipToBounds(true);
        result.setOutlineOnly(this.outlineIcon);
        // The handler receives the clicked button itself, and triggerAction passes it on to the
        // action block.
        result.addSelfReferenceClickHandler(new ObjectBlock() {
            @Override
            public void invoke(Object clickedButtonRef) {
                EMPrimaryNavigationViewNavBarItem.this.triggerAction((CPViewBase) clickedButtonRef);
            }
        });
        int i = this.overrideColor;
        if (i != 0) {
            result.setColor(ColorUtility.convertToNative(i));
        }
        return result;
    }

    protected void setAction(ObjectBlock value) {
        this._action = value;
    }

    /**
     * With a null action a click does nothing. The subclasses below replace the action with
     * setAction in their constructors.
     */
    protected void triggerAction(CPViewBase buttonRef) {
        ObjectBlock objectBlock = this._action;
        if (objectBlock != null) {
            objectBlock.invoke(buttonRef);
        }
    }

    public void triggerActionOnButton() {
        // Passes _actualButton, which is null when no button has been built or after unregister.
        triggerAction(this._actualButton);
    }

    public CPIconLabelButton getCurrentButton() {
        return this._actualButton;
    }

    /**
     * Only the tooltip changes here, so unlike the title and icon updates, no layout notification
     * follows.
     */
    public void updateTooltip(String tooltipTitle, String tooltipSubTitle) {
        this._tooltipTitle = tooltipTitle;
        this._tooltipSubTitle = tooltipSubTitle;
        CPIconLabelButton cPIconLabelButton = this._actualButton;
        if (cPIconLabelButton != null) {
            cPIconLabelButton.setTooltip(tooltipTitle, tooltipSubTitle);
        }
    }

    String _customOverflowGroupingKey;

    /**
     * The overflow group the item joins when it is shown in the overflow popup.
     */
    public void setCustomOverflowGroupingKey(String key) {
        this._customOverflowGroupingKey = key;
    }

    public CPPopupListItemBase createPopupListItem(final CPViewBase view) {
        String actualTitle = this._title;
        // The popup text falls back to the tooltip title. When _includeSubTitleInPopup is true and
        // the subtitle is non-empty, the subtitle is appended after a space. For example, title
        // null, tooltip title "Files" and subtitle "3" give "Files 3".
        if (actualTitle == null) {
            actualTitle = this._tooltipTitle;
        }
        if (_includeSubTitleInPopup && !CPStringUtility.isNullOrEmpty(this._subTitle)) {
            actualTitle = actualTitle + " " + this._subTitle;
        }
        // An item with a drop-down arrow becomes a drill item keyed by its tooltip title. Its
        // handler hands the action the clicked popup entry and returns false. The plain entry
        // below hands the action the view given to this method and returns true.
        if (this._dropDownArrow) {
            return new CPPopupListDrillItem(this._tooltipTitle, this._icon, actualTitle, null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object clickedItemRef) {
                    EMPrimaryNavigationViewNavBarItem.this.triggerAction((CPViewBase) clickedItemRef);
                    return false;
                }
            }).withGroupInfo(_customOverflowGroupingKey);
        }
        return new CPPopupListItem(this._icon, actualTitle, null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object clickedItemRef) {
                EMPrimaryNavigationViewNavBarItem.this.triggerAction(view);
                return true;
            }
        }).withGroupInfo(_customOverflowGroupingKey);
    }

    public void setOnboardingKey(String value) {
        // Any previous key is unregistered from EMOnBoardingManager and cleared first, so passing
        // null just removes it. A new key is registered only when createButton next runs.
        unregisterOnboardingKey();
        if (value != null) {
            this._onboardingKey = value;
        }
    }

    public CPIconLabelButton createButton() {
        CPIconLabelButton result = resolveButton();
        this._actualButton = result;
        // Settings made before the button existed are applied here: the disabled state, the
        // onboarding registration against the new button, and the tooltip when a tooltip title is
        // set.
        if (this._isDisabled) {
            result.disable();
        }
        if (this._onboardingKey != null) {
            EMOnBoardingManager.manager().registerOnboardingViewForKey(this._onboardingKey, this._actualButton);
        }
        if (this._tooltipTitle != null) {
            result.setTooltip(this._tooltipTitle, this._tooltipSubTitle);
        }
        return result;
    }

    private void unregisterOnboardingKey() {
        if (this._onboardingKey != null) {
            EMOnBoardingManager.manager().unregisterOnboardingViewForKey(this._onboardingKey);
            this._onboardingKey = null;
        }
    }

    public void unregister() {
        // The button is unloaded and dropped, then the onboarding key is unregistered and cleared.
        // A later createButton therefore registers nothing until setOnboardingKey is called again.
        CPIconLabelButton button = this._actualButton;
        if (button != null) {
            button.unload();
            this._actualButton = null;
        }
        unregisterOnboardingKey();
    }

    public int getOverridenButtonHeight() {
        // Every item of this class reports -1, and the subclasses shown keep that value.
        return -1;
    }
}
