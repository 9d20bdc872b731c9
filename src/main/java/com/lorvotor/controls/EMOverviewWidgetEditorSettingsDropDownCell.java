/*
 * Grid cell used as a drop-down picker row. It shows a text label, an optional leading icon,
 * optional custom centre content and a trailing icon, which is either a chevron or a plus.
 * setTextAndStyle switches between a filled look for a chosen value and a dimmed, bordered
 * placeholder look. The overridden layout methods of the base cell place the leading icon, the
 * trailing icon and the custom content. A popup id stored with setPopupId lets closeDropDown
 * dismiss that popup later.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetEditorSettingsDropDownCell extends CPGridViewItemCell
{
    // <editor-fold desc="Constructor">
    public EMOverviewWidgetEditorSettingsDropDownCell(String contextId, String guideStyle)
    {
        super(contextId, guideStyle, "x");

        setShowDropDownButton(true);

        CPTheme theme = getTheme();

        // Full opacity here is replaced by the disabled opacity once setBorderProperties runs at
        // the end of the constructor, so a new cell starts in the placeholder look.
        setRestOpacity(1);

        // The trailing icon is tinted with the theme foreground. It is laid out in the right
        // content area and hidden when the drop-down button is off.
        _dropDownArrow = new PathIconView(getContextId());
        _dropDownArrow.setIconColor(theme.getForegroundColor().getNative());
        getContentContainer().addView(_dropDownArrow);

        _iconView = new CPIconView(getContextId());
        getContentContainer().addView(_iconView);

        setCornerRadius(theme.getItemCornerRadius());
        setBorderProperties();
    }
    // </editor-fold>

    // <editor-fold desc="Properties">
    CPViewBase _customContent;
    /**
     * When true, sizeChanged stretches the custom content over the whole cell. When false,
     * layoutCenterContentArea sizes it to fit and centres it vertically.
     */
    private boolean _customContentShouldMatchSize;
    /**
     * Id of the open popup, or null. closeDropDown uses it and then clears it.
     */
    private String _popupId;
    /**
     * Decides whether the right content area holds the trailing icon;
     * getNumberOfItemsInRightContentArea counts from it.
     */
    private boolean _showDropDownButton;

    PathIconView _dropDownArrow;
    CPIconView _iconView;

    // </editor-fold>

    // <editor-fold desc="Configuring">
    public void setDropDownIcon(PathIcon icon)
    {
        _dropDownArrow.setIcon(icon);
        _dropDownArrow.render(false);
    }

    public void setDropDownIconAsDropDownArrow()
    {
        setDropDownIcon(UIPathIcons.icons().getChevronDownIcon());
    }

    /**
     * Only stores the flag. The trailing icon is shown or hidden on the next layout of the right
     * content area.
     */
    public boolean setShowDropDownButton(boolean show)
    {
        _showDropDownButton = show;
        return show;
    }

    public boolean getShowDropDownButton()
    {
        return _showDropDownButton;
    }

    // </editor-fold>

    // <editor-fold desc="UI">

    public void setTextAndStyle(String text)
    {
        // Non-empty text means a value is chosen: full opacity, no border, the secondary
        // background and a chevron. Null or empty text falls back to the placeholder look with the
        // localized add label.
        if(!CPStringUtility.isNullOrEmpty(text))
        {
            setRestOpacity(1);
            setIconRestOpacity(1);
            setBorderWidth(0);
            setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
            setDropDownIconAsDropDownArrow();
            getTextLabel().setText(text);
        }
        else
        {
            setBorderProperties();

            getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDotDotDot));
        }

        // The sub-text is cleared in both cases, and the size is re-triggered so the new label
        // lays out again.
        getSubTextLabel().setText(null);

        triggerSizeChanged();
    }

    public void setNoDataWithCustomText(String text)
    {
        // Applying the placeholder style first sets the plus icon and the add label. The next two
        // calls then replace the label and drop the icon, so this order matters.
        setTextAndStyle(null);
        getTextLabel().setText(text);
        setDropDownIcon(null);
    }

    /**
     * Placeholder look: disabled opacity for text and icon, a border in the divider colour, the
     * item background and a plus as the trailing icon.
     */
    protected void setBorderProperties()
    {
        CPTheme currentTheme = getCurrentTheme();
        setRestOpacity(getCurrentTheme().getDisabledOpacity());
        setIconRestOpacity(getCurrentTheme().getDisabledOpacity());
        setBorderWidth(currentTheme.getBorderWidth1());
        setBorderColor(currentTheme.getDividerColor().getNative());
        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        setDropDownIcon(EMIcons.icons().getPlusIcon());
    }

    protected String setPopupId(String popupId)
    {
        _popupId = popupId;
        return popupId;
    }

    protected String getPopupId()
    {
        return _popupId;
    }

    public void closeDropDown()
    {
        // The popup is closed through the manager of this cell's context only when an id is
        // stored. The id is cleared either way.
        if(getPopupId() != null)
        {
            CPPopupManager.manager(getContextId()).closePopup(getPopupId(), false);
        }

        setPopupId(null);
    }

    public void reset()
    {
        // Returns the cell to its placeholder state and drops the leading icon and any custom
        // content.
        setTextAndStyle(null);
        _iconView.setIcon(null, null, null);
        removeOldCustomContent();
    }

    // </editor-fold>

    // <editor-fold desc="IVars">

    public CPIconView getIconView()
    {
        return _iconView;
    }

    // </editor-fold>

    // <editor-fold desc="Sizing">

    public int getWidth(int width)
    {
        // A negative width is replaced by 100 densified units. The three paddings, the trailing
        // button size and the button's icon edge padding are then added. With padding 8, button
        // size 24 and edge padding 4, a width of 200 becomes 200 + 8 + 8 + 8 + 24 + 4 = 252.
        if(width < 0)
        {
            width = NativeUIUtility.utility().densify(100);
        }

        CPItemLayoutGuide sizingGuide = getSizingGuide();

        width += getLeftEdgePadding() + getRightEdgePadding() + getIndentPadding() +
            sizingGuide.getButtonGuide().getSize() + sizingGuide.getButtonGuide().getIconEdgePadding();

        return width;
    }

    /**
     * All three paddings use the theme's padding5, and getWidth adds them all.
     */
    @Override
    protected int getIndentPadding()
    {
        return getTheme().getPadding5();
    }

    @Override
    protected int getRightEdgePadding()
    {
        return getTheme().getPadding5();
    }

    @Override
    protected int getLeftEdgePadding()
    {
        return getTheme().getPadding5();
    }

    // </editor-fold>

    protected CPTheme getTheme()
    {
        return getCurrentTheme();
    }

    // <editor-fold desc="Right Content Area">

    @Override
    public boolean getHasRightContent()
    {
        return getNumberOfItemsInRightContentArea() > 0;
    }

    @Override
    public int getNumberOfItemsInRightContentArea()
    {
        int numberContent = 0;

        if(getShowDropDownButton())
        {
            numberContent += 1;
        }

        return numberContent;
    }

    @Override
    protected void layoutRightContentArea(int width, int height, CPItemLayoutGuide guide)
    {
        // The base layout runs first. Then the trailing icon is placed in slot 0 of the right
        // area, or hidden when the drop-down button is off.
        super.layoutRightContentArea(width, height, guide);

        if(getShowDropDownButton())
        {
            _dropDownArrow.setIsHidden(false);

            layoutIcon(_dropDownArrow, 0, width, height, guide);
        }
        else
        {
            _dropDownArrow.setIsHidden(true);
        }
    }

    // </editor-fold>

    // <editor-fold desc="Left Content Area">

    @Override
    public boolean getHasLeftContent()
    {
        // Left content counts only when the icon view exists, is visible and has an icon set, so
        // the icon cleared by reset removes the left area.
        return _iconView != null && !_iconView.getIsHidden() && _iconView.getHasAnyIcon();
    }

    @Override
    public int getNumberOfItemsInLeftContentArea()
    {
        return getHasLeftContent() ? 1 : 0;
    }

    @Override
    protected void layoutLeftContentArea(int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutLeftContentArea(width, height, guide);

        if(_iconView != null)
        {
            layoutIcon(_iconView, 0, width, height, guide);
        }
    }

    // </editor-fold>

    // <editor-fold desc="Center Content Area">

    private void removeOldCustomContent()
    {
        // Detaches the custom content from the content container and forgets it. Does nothing if
        // there is none.
        if(_customContent != null)
        {
            getContentContainer().removeView(_customContent);
            _customContent = null;
        }
    }

    public void setCustomContent(CPViewBase content)
    {
        // Any earlier content is removed first, so at most one custom view sits in the container.
        // Passing null just clears it.
        removeOldCustomContent();

        _customContent = content;

        if(content != null)
        {
            getContentContainer().addView(_customContent);
        }
    }

    public boolean setCustomContentShouldMatchSize(boolean shouldMatchSize)
    {
        _customContentShouldMatchSize = shouldMatchSize;
        return shouldMatchSize;
    }

    public boolean getCustomContentShouldMatchSize()
    {
        return _customContentShouldMatchSize;
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(x, width, height, guide);

        // Fit-to-content path: the content's width is capped by the centre area width, and the
        // content is centred vertically. With a height of 40 and a content height of 20, it is
        // placed at y = 20 - 10 = 10.
        if(_customContent != null && !getCustomContentShouldMatchSize())
        {
            _customContent.calculateSizeToFit();

            width = Math.min(_customContent.getCalculatedWidth(), width);

            int calculatedHeight = _customContent.getCalculatedHeight();

            getContentContainer().measureView(_customContent, x, (height / 2) - (calculatedHeight / 2), width, calculatedHeight,
                1);
        }
    }

    @Override
    public boolean getHasCenterContentArea()
    {
        return true;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Match-size path: the custom content covers the whole cell from 0,0, regardless of the
        // centre area.
        if(_customContent != null && getCustomContentShouldMatchSize())
        {
            getContentContainer().measureView(_customContent, 0, 0, width, height, 1);
        }
    }

    // </editor-fold>

    // <editor-fold desc="Lifecycle">

    @Override
    public void onDetached()
    {
        super.onDetached();

        // Custom content is dropped on detach, so it has to be set again after the cell is
        // attached anew.
        removeOldCustomContent();
    }

    @Override
    public void unload()
    {
        super.unload();

        // The leading icon view is unloaded after the base unload.
        _iconView.unload();
    }

    // </editor-fold>
}
