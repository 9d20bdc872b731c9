/*
 * Lets the user set the industry on their user file, either by picking one of a fixed set of
 * localized presets or by typing a custom industry. The button shows the saved industry or a
 * localized select prompt. Each click rebuilds the popup: one radio row per preset, with the row
 * selected whose localized label equals the saved value, followed by a spacer and a text input
 * footer. Both paths end in industryChanged, which stores the value, saves the user file and then
 * calls the optional settingChanged block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/** @hide */
public class EMTeamSettingsIndustryCell extends EMUserSettingsBaseCell
{
    public EMTeamSettingsIndustryCell(String itemStyle, ExecutionBlock settingChanged)
    {
        super(itemStyle, "industryCell");
        _settingChanged = settingChanged;
    }

    /* protected */
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.industry);
    }

    protected String resolveButtonTitle()
    {
        // Shows the select prompt when no user file exists or its industry is null or empty.
        String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.select);

        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile != null)
        {
            String industry = userFile.getIndustry();
            if (!CPStringUtility.isNullOrEmpty(industry))
            {
                text = industry;
            }
        }
        return text;
    }

    private ArrayList getDropdownItemKeys()
    {
        // The order of these keys fixes the order of the popup rows, and each key is localized
        // only when the popup opens.
        ArrayList dropdownItemKeys = new ArrayList();
        dropdownItemKeys.add(EMLocalizationKeys.industryMarketingPR);
        dropdownItemKeys.add(EMLocalizationKeys.industryConstruction);
        dropdownItemKeys.add(EMLocalizationKeys.industryEducation);
        dropdownItemKeys.add(EMLocalizationKeys.industryFinance);
        dropdownItemKeys.add(EMLocalizationKeys.industryGovernment);
        dropdownItemKeys.add(EMLocalizationKeys.industryHealthcare);
        dropdownItemKeys.add(EMLocalizationKeys.industryIT);
        dropdownItemKeys.add(EMLocalizationKeys.industryManufacturing);
        dropdownItemKeys.add(EMLocalizationKeys.industryMedia);
        dropdownItemKeys.add(EMLocalizationKeys.industryRetail);
        dropdownItemKeys.add(EMLocalizationKeys.industryTravel);
        dropdownItemKeys.add(EMLocalizationKeys.industryTelecom);
        return dropdownItemKeys;
    }

    /* override */
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        EMUserFile userFile = EMUserFileManager.getUserFile();

        ArrayList listItems = new ArrayList();
        ArrayList dropdownItemKeys = getDropdownItemKeys();
        String selectedIndustry = userFile.getIndustry();

        boolean valueFoundInPredefined = false;
        for (int i = 0; i < dropdownItemKeys.size(); i++)
        {
            final String dropdownItemKey = (String)dropdownItemKeys.get(i);
            String item = NativeEMLocalizeUtil.localize(dropdownItemKey);
            // The saved industry is compared with the label in the current language, not with the
            // key, so only an exact localized match selects a row.
            final boolean isSelected = CPStringUtility.areStringsEqual(selectedIndustry, item);
            if (isSelected)
            {
                valueFoundInPredefined = true;
            }

            CPPopupListItem popupItem = new CPPopupListItem(null, 0, item, isSelected, item,
                new CancellableObjectBlock()
                {
                    public boolean invoke(Object item)
                    {
                        String value = (String)item;
                        industryChanged(value);
                        return true;
                    }
                });
            popupItem.alwaysShowRadialSelectionIndicator = true;

            listItems.add(popupItem);
        }

        listItems.add(new CPPopupListItemSpacer());

        // When no preset matched, the saved industry, for example a custom entry, is offered as
        // the footer's starting text. When a preset matched, null is passed.
        CPPopupListFooterWithTextInput footerItem = new CPPopupListFooterWithTextInput((valueFoundInPredefined == true) ? null : selectedIndustry,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.customIndustryName),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
            new ObjectBlock()
            {
                public void invoke(Object object)
                {
                    String value = (String)object;
                    // A blank entry does nothing and leaves the list open. A non-empty entry is
                    // stored and the list is closed through the saved popup id.
                    if (!CPStringUtility.isNullOrEmpty(value))
                    {
                        industryChanged(value);
                        CPPopupManager.closePopup(_cellPopupId, false);
                    }
                }
            });

        // Unlike the department cell, this list opens above the button. The returned id lets the
        // footer callback close it.
        _cellPopupId = CPPopupManager.showList(this.getRightButton(), null, listItems, CPPopupPosition.ABOVE, null, -1, -1, -1, -1, footerItem, null);
    }

    private void industryChanged(String industry)
    {
        EMUserFileManager.getUserFile().setIndustry(industry);
        
        // Save User profile
        updateUserFile();

        if (_settingChanged != null)
        {
            _settingChanged.invoke();
        }
    }

    ExecutionBlock _settingChanged;
    String _cellPopupId;
}
