/*
 * Base row for the settings grid. Binding an RPEditorSettingsInfo sets the text, sub text, title
 * icon, colors, enabled state and a red "required" dot. A click, or the key command, passes
 * resolveClickActionReturnObject (the cell itself unless a subclass overrides it) to the data's
 * itemClickedAction. The popup helpers open an action list anchored to getPopupRelativeView and
 * close any earlier popup first.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPEditorSettingsBaseCell extends CPGridViewItemCheckBoxCell
{
    /**
     * Group name under which settings cells register their text inputs.
     */
    public static String textInputGrouping = "settingsGrid";

    PathIconView _requiredIcon;

    public RPEditorSettingsBaseCell(String name)
    {
        super(getDefaultItemSizingGuide(), name);

        // Changing the check state does not select the grid cell.
        this.setCheckedStateSelectsCell(false);
    }

    public RPEditorSettingsBaseCell(String itemSizingGuide, String name)
    {
        super(itemSizingGuide, name);

        this.setCheckedStateSelectsCell(false);
    }

    public static String getDefaultItemSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    @Override
    public void setup()
    {
        super.setup();

        setCornerRadius(0);

        // The required indicator is a filled circle in the theme's error color. It is created once
        // in setup and shown per item in dataSet.
        _requiredIcon = new PathIconView();
        _requiredIcon.outlineOnly = false;
        _requiredIcon.setIcon(UIPathIcons.icons().getFilledCircleIcon());
        _requiredIcon.setIconColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
        getContentContainer().addView(_requiredIcon);
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        RPEditorSettingsInfo data = (RPEditorSettingsInfo)this.getData();

        // setupCellAction runs before any field is read, so it can fill or change the display
        // fields for this bind.
        if(data != null && data.setupCellAction != null)
        {
            data.setupCellAction.invoke(data);
        }

        // A color value of 0 means unset: the background falls back to the theme's item color, and
        // the text color is left unchanged.
        if(data.backgroundColor != 0)
        {
            setBackgroundColor(NativeColorUtility.convertIntToNativeColor(data.backgroundColor));
        }
        else
        {
            setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        }

        if(data.textColor != 0)
        {
            setColor(new CPThemeColor(data.textColor));
        }

        getTextLabel().setText(NativeEMLocalizeUtil.localize(data.displayNameLocalizationKey));

        getIconView().setIsHidden(data.titleIcon == null);
        setIcon(data.titleIcon);
        if(data.titleIcon != null)
        {
            // A title icon color of 0 likewise falls back to the theme foreground.
            if(data.titleIcon.color != 0)
            {
                getIconView().setIconColor(ColorUtility.convertToNative(data.titleIcon.color));
            }
            else
            {
                getIconView().setIconColor(ThemeManager.theme().getForegroundColor().getNative());
            }
        }

        if(data.displaySubNameLocalizationKey != null)
        {
            getSubTextLabel().setText(NativeEMLocalizeUtil.localize(data.displaySubNameLocalizationKey));
        }
        else
        {
            // A null sub-name key clears the sub text rather than leaving text from a row bound
            // earlier.
            getSubTextLabel().setText(null);
        }

        itemDisabledStateSet(data.isDisabled);
        setCapturesTabFocus(!data.disableCapturesTab);

        _requiredIcon.setIsHidden(!data.isRequired);
    }

    protected void itemDisabledStateSet(boolean isDisabled)
    {
        if(isDisabled)
        {
            disable();
        }
        else
        {
            enable();
        }
    }

    @Override
    public ArrayList getSupportedKeyCommands()
    {
        ArrayList res = new ArrayList();
        // A disabled cell offers no key commands and returns an empty list. An enabled cell offers
        // one combo that acts like a click.
        if(!isDisabled())
        {
            res.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo combo)
                {
                    triggerClick();
                }
            }));
        }

        return res;
    }

    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        if(!isDisabled())
        {
            RPEditorSettingsInfo data = (RPEditorSettingsInfo)this.getData();
            // Runs only while the cell is enabled, and expects itemClickedAction to be set.
            data.itemClickedAction.invoke(resolveClickActionReturnObject());
        }
    }

    public String showCellPopup(ArrayList actions)
    {
        return showPopup(getPopupRelativeView(), actions);
    }

    public String showCellPopup(ArrayList actions, CPPopupFooter footer)
    {
        return showPopup(getPopupRelativeView(), actions, footer);
    }

    public String showPopup(CPViewBase relativeView, ArrayList actions, CPPopupFooter footer)
    {
        // Any popup already open is closed first.
        closePopup(false);

        // A null or empty action list opens nothing and returns null. Otherwise the new popup's id
        // is returned.
        if(actions != null && actions.size() > 0)
        {
            String popupId = CPPopupManager.showList(relativeView, null, actions, CPPopupPosition.RIGHT, null, -1,  -1, -1, -1, footer, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    closePopup(true);
                }
            });

            CPPopupManagerBase popManager = CPPopupManager.getPopupManagerById(popupId);

            // Only list popups are allowed to close on the option key.
            if(popManager instanceof CPPopupListManager)
            {
                CPPopupListManager listManager = (CPPopupListManager)popManager;
                listManager.setCanOptionKeyClosePopup(true);
            }

            return popupId;
        }
        else
        {
            return null;
        }
    }

    @Override
    protected int textLabelAreaChanged(int relativeLeft, int relativeTop, int innerWidth, int innerHeight)
    {
        // Returns the width left for the text. With no required dot, the whole inner width is
        // used.
        if(_requiredIcon.getIsHidden())
        {
            return innerWidth;
        }

        int widthUsed = getTextLabel().getCalculatedWidth();

        int iconSize = ThemeManager.theme().getPadding5();
        int iconPadding = ThemeManager.theme().getPadding3();

        int left = relativeLeft + widthUsed + iconPadding;

        // For example, with innerWidth 100, text width 95, icon size 10 and padding 4, the total
        // 95+4+10 is over 100. The dot then sits at left+90 and the text is limited to 86.
        if(widthUsed + iconPadding + iconSize > innerWidth)
        {
            left = relativeLeft + innerWidth - iconSize;
            widthUsed = innerWidth - (iconSize + iconPadding);
        }

        getContentContainer().measureView(_requiredIcon, left, relativeTop + innerHeight / 2 - iconSize / 2, iconSize, iconSize, 1d);

        return widthUsed;
    }


    public CPViewBase getPopupRelativeView()
    {
        return this;
    }

    protected Object resolveClickActionReturnObject()
    {
        return this;
    }
}
