/*
 * Lets the user choose a department for their user file, either from a popup list of localized
 * presets or by typing a custom name. The button shows the saved department or a localized prompt.
 * A click builds one radio item per preset, marks the preset whose localized text equals the saved
 * value, and adds a footer text field. Either kind of choice goes through valueChanged, which
 * writes the user file, saves it and fires the optional settingChanged callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/** @hide */
public class EMTeamSettingsDepartmentCell extends EMUserSettingsBaseCell
{
    public EMTeamSettingsDepartmentCell(String itemStyle, ExecutionBlock settingChanged)
    {
        super(itemStyle, "departmentCell");
        _settingChanged = settingChanged;
    }

    /* protected */
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.department);
    }

    protected String resolveButtonTitle()
    {
        // Falls back to the localized select prompt when there is no user file or when the
        // department is null or empty.
        String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.select);

        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile != null)
        {
            String department = userFile.getDepartment();
            if (!CPStringUtility.isNullOrEmpty(department))
            {
                text = department;
            }
        }
        return text;
    }

    private ArrayList getDropdownKeys()
    {
        // The order of these keys is the order of the popup items.
        ArrayList dropdownKeys = new ArrayList();
        dropdownKeys.add(EMLocalizationKeys.departmentAccountingFinance);
        dropdownKeys.add(EMLocalizationKeys.departmentConsulting);
        dropdownKeys.add(EMLocalizationKeys.departmentGM);
        dropdownKeys.add(EMLocalizationKeys.departmentHR);
        dropdownKeys.add(EMLocalizationKeys.departmentIT);
        dropdownKeys.add(EMLocalizationKeys.departmentMarketing);
        dropdownKeys.add(EMLocalizationKeys.departmentOperations);
        dropdownKeys.add(EMLocalizationKeys.departmentPR);
        dropdownKeys.add(EMLocalizationKeys.departmentRD);
        dropdownKeys.add(EMLocalizationKeys.departmentSales);
        dropdownKeys.add(EMLocalizationKeys.departmentSelfEmployed);
        return dropdownKeys;
    }

    /* override */
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        EMUserFile userFile = EMUserFileManager.getUserFile();

        ArrayList listItems = new ArrayList();
        ArrayList dropdownKeys = getDropdownKeys();
        String selectedValue = userFile.getDepartment();
        boolean valueFoundInPredefined = false;
        for (int i = 0; i < dropdownKeys.size(); i++)
        {
            final String dropdownKey = (String)dropdownKeys.get(i);
            String value = NativeEMLocalizeUtil.localize(dropdownKey);
            // Matching compares localized text, so a department saved under one language matches a
            // preset only when it equals that preset's label in the current language.
            final boolean isSelected = CPStringUtility.areStringsEqual(selectedValue, value);
            if (isSelected)
            {
                valueFoundInPredefined = true;
            }

            CPPopupListItem item = new CPPopupListItem(null, 0, value, isSelected, value, new CancellableObjectBlock()
            {
                public boolean invoke(Object item)
                {
                    String value = (String)item;
                    valueChanged(value);
                    return true;
                }
            });
            item.alwaysShowRadialSelectionIndicator = true;

            listItems.add(item);
        }

        listItems.add(new CPPopupListItemSpacer());

        // A saved value that matches no preset, such as a typed custom name, prefills the text
        // field. When a preset matched, the field gets null instead.
        CPPopupListFooterWithTextInput footerItem = new CPPopupListFooterWithTextInput((valueFoundInPredefined == true) ? null : selectedValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.customDepartmentName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
        new ObjectBlock()
        {
            public void invoke(Object object)
            {
                String value = (String)object;
                // Empty or null input is ignored and the popup stays open. Otherwise the popup is
                // closed explicitly, using the id kept from showList.
                if (!CPStringUtility.isNullOrEmpty(value))
                {
                    valueChanged(value);
                    CPPopupManager.closePopup(_cellPopupId, false);
                }
            }
        });

        // The id is stored so that the footer callback can close this popup.
        _cellPopupId = CPPopupManager.showList(this.getRightButton(), null, listItems, CPPopupPosition.AUTO, null, -1, -1, -1, -1, footerItem, null);
    }

    private void valueChanged(String value)
    {
        EMUserFileManager.getUserFile().setDepartment(value);
        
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
