/*
 * Grid cell that shows one connected app setting: the title, subtitle and icon come from its
 * EMAppSettingItem. For a removable app, it adds a trash overflow that asks for confirmation. On
 * confirmation it deletes the provider from the user file, or only the subsite under its parent.
 */
package com.lorvotor.controls;

public class EMAppsSettingCell extends CPGridViewItemIconCell {
    public EMAppsSettingCell(String itemStyle) {
        super(itemStyle, "appsCell");

        this.setCornerRadius(0);

        this.setIgnoreDisabledOpacity(true);

        this.disable();
    }

    @Override
    protected void dataSet() {
        // Runs each time data is set; the data must be an EMAppSettingItem or the cast throws.
        EMAppSettingItem setting = (EMAppSettingItem) getData();

        this.getTextLabel().setText(setting.getTitle());
        this.getSubTextLabel().setText(setting.getSubTitle());
        this.setIcon(setting.getIcon());

        if (setting.getIsRemovable()) {
            this.setOverflowIcon(EMIcons.icons().getTrashIcon());

            this.overflowClickedAction = new ObjectBlock() {
                @Override
                public void invoke(Object item) {
                    deleteAppClicked();
                }
            };
        } else {
            // Non-removable apps show no overflow, so no delete action is wired.
            this.setOverflowVisiblity(false);
        }
    }

    private void deleteAppClicked() {
        EMAppSettingItem setting = (EMAppSettingItem) getData();

        // The message is the localized remove word, a space and the provider's title, plus the
        // subtitle in parentheses on a new line when it is non-empty, for example remove + " " +
        // title + "\n(sub)".
        String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove) + " " + CloudProviderTypeUtility.convertTypeToContentProviderTitle(setting.getProviderType());

        if (setting.getSubTitle() != null && setting.getSubTitle().length() > 0) {
            message += "\n(" + setting.getSubTitle() + ")";
        }

        CPPopupManager.ask(EMUtility.getRootView(), message,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                ThemeManager.theme().getErrorColor().getNative(),
                null,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object value) {
                        // deleteApp runs only from the confirm button.
                        deleteApp();
                    }
                }, null);
    }

    private void deleteApp() {
        EMAppSettingItem setting = (EMAppSettingItem) getData();

        EMUserFile userFile = EMUserFileManager.getUserFile();

        // An item with a parent id is removed as a subsite of that parent; otherwise the whole
        // provider is removed.
        if (setting.getParentId() != null) {
            userFile.deleteProviderSubsite(setting.getParentId(), setting.getId(), setting.getProviderType());
        } else {
            userFile.deleteProvider(setting.getId(), setting.getProviderType());
        }
    }
}
