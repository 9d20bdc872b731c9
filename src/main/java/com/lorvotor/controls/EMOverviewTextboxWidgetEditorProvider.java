/*
 * Describes the textbox widget type to the overview editor, which covers its title-visibility
 * checkbox, icon, localized type name and edit-mode view provider. Before a save, it asks this
 * widget's view provider to record on the widget which image cards to add and remove.
 */
package com.lorvotor.controls;

class EMOverviewTextboxWidgetEditorProvider extends EMOverviewWidgetEditorProvider {
    public EMOverviewTextboxWidgetEditorProvider(String contextId, String overviewId) {
        super(contextId, overviewId);
    }

    @Override
    protected void updateSettingsItems(EMOverviewWidget widget) {
        // The checkbox shows as checked when the title is not hidden, and toggling it flips
        // hideTitle. Both blocks cast the item to EMOverviewTextBoxWidget.
        this.registerSettingsItem(new EMOverviewWidgetSettingsCheckBoxItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showTitle), new BoolForDoubleObjectBlock() {
            @Override
            public boolean invoke(Object item, Object extraObj) {
                EMOverviewTextBoxWidget w = (EMOverviewTextBoxWidget) item;
                return !w.getHideTitle();
            }
        }, new DoubleObjectBlock() {
            @Override
            public void invoke(Object item, Object extraObj) {
                EMOverviewTextBoxWidget w = (EMOverviewTextBoxWidget) item;
                w.setHideTitle(!w.getHideTitle());
            }
        }));
    }

    @Override
    public PathIcon getIcon() {
        return EMIcons.icons().getTextboxWidgetIcon();
    }

    @Override
    public String getWidgetTypeName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.textbox);
    }

    @Override
    public void ensureWidgetIsFilledToSave(EMOverviewWidget widget) {
        super.ensureWidgetIsFilledToSave(widget);
        // The cast assumes the provider came from createViewProvider, and the card update is
        // skipped when no provider is resolved.
        EMOverviewTextboxWidgetEditModeViewProvider provider = (EMOverviewTextboxWidgetEditModeViewProvider) resolveViewProvider(widget);
        if (provider != null) {
            provider.updateDocumentCards((EMOverviewTextBoxWidget) widget);
        }
    }

    @Override
    protected EMOverviewWidgetViewProvider createViewProvider(EMOverviewWidget widget) {
        return new EMOverviewTextboxWidgetEditModeViewProvider(getContextId(), getOverviewId(), widget);
    }

    @Override
    public boolean getShowWidgetInSmallMode() {
        return true;
    }
}
