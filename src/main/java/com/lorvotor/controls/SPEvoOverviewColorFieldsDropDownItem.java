/*
 * A dropdown setting that picks which field colors events. A click builds a popup list of color
 * fields from the provider's event specs, sorted alphabetically on Name. Picking one stores its
 * key on the specs and runs the notify block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewColorFieldsDropDownItem extends EMOverviewWidgetViewProviderWithDocumentDropDownItemBase
{
    public SPEvoOverviewColorFieldsDropDownItem(String contextId)
    {
        super(contextId);
    }

    @Override
    public String getRecycleKey()
    {
        // Every instance returns the same static lookup id as its recycle key.
        return defaultLookupId;
    }

    @Override
    public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.color);
    }

    @Override
    protected void handleClick(CPViewBase dropDownView, EMOverviewWidget widget, final EMLinkedDocumentProvider docProvider, final ExecutionBlock notifyBlock)
    {
        final SPEvoEventSpecsBase specs =(SPEvoEventSpecsBase)docProvider.getViewTypeSpecs();
        // The StringBlock receives the chosen field key when the user picks an item.
        ArrayList<CPPopupListItem> items = specs.createColorFieldPopupItems(true, null, new StringBlock() {
            public void invoke(String colorField)
            {
                fieldSelected(specs, colorField, notifyBlock);
            }
        });
        NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), items, true);

        CPPopupManager.showList(dropDownView, items, null);
    }

    private void fieldSelected(SPEvoEventSpecsBase specs, String colorKey, ExecutionBlock notifyBlock)
    {
        specs.setColorKey(colorKey);

        if (notifyBlock != null)
            notifyBlock.invoke();
    }

    @Override
    protected void updateUIWithDocProvider(EMOverviewWidget widget, final EMLinkedDocumentProvider docProvider, EMOverviewWidgetEditorSettingsDropDownView dropDownView)
    {
        SPEvoEventSpecsBase specs =(SPEvoEventSpecsBase)docProvider.getViewTypeSpecs();
        String key = specs.getColorKey();
        // With no key set, the label shows the localized "none".
        if (CPStringUtility.isNullOrEmpty(key))
        {
            key = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
        }
        else
        {
            // A key that resolves to no field is shown raw, capitalized.
            EMDocumentField field = docProvider.resolveField(key);
            if (field != null)
                key = field.resolveNameForFieldId(key);
        }

        dropDownView.setTextAndStyle(CPStringUtility.capitalize(key));
    }

    /**
     * Static but not final, so reassigning it changes the recycle key of every instance.
     */
    public static String defaultLookupId = "eventColorField";
}
