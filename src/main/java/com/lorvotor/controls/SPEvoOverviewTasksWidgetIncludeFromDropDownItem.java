/*
 * Settings drop-down item captioned with the localized include text. Its button-update and click
 * overrides are empty, and it reports that its view provider is not a document provider.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksWidgetIncludeFromDropDownItem extends EMOverviewWidgetSettingsDropDownItem
{
    public SPEvoOverviewTasksWidgetIncludeFromDropDownItem(String contextId)
    {
        super(contextId);
    }

    @Override public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.include);
    }

    /**
     * Both overrides have empty bodies, so this item neither sets its own button text nor acts on
     * a click.
     */
    @Override public void updateDropDownButton(
        EMOverviewWidget widget,
        EMOverviewWidgetEditorProvider provider,
        EMOverviewWidgetEditorSettingsDropDownView view)
    {
    }

    @Override public void dropdownButtonClicked(
        CPViewBase prevView,
        EMOverviewWidget widget,
        EMOverviewWidgetEditorProvider provider,
        ExecutionBlock notifyBlock)
    {
    }

    @Override protected boolean getIsViewProviderADocumentProvider()
    {
        return false;
    }
}
