/*
 * Adds one custom-visualization row to the settings list built by the base provider, showing a
 * swap icon and the current title of the DIY settings. Tapping the row opens a large modal dialog
 * on those same settings. When the dialog reports a URL and title through its callback, both are
 * written into the settings object and the base class is notified.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;

public class RPEditorJSExtensionSettingsProvider extends RPEditorBaseSettingsProvider {
    public RPEditorJSExtensionSettingsProvider(CPViewBase parentView, VisualizationDataSpec _spec, VisualizationSettings _settings)
    {
        super(parentView, _spec, _settings);
        // The cast throws ClassCastException unless the settings passed to the base are
        // DIYVisualizationSettings, so this provider only fits DIY visualizations.
        this._vizSettings = (DIYVisualizationSettings)this._settings;
    }
    DIYVisualizationSettings _vizSettings;
    public ArrayList resolveSettingsList()
    {
        ArrayList list = super.resolveSettingsList();
        
        // The first block runs on tap and receives the view that anchors the dialog. The second
        // fills the row's info with the swap icon and the current title as its display text.
        list.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customVisualization),"", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
            public void invoke(Object param) {
                RPEditorJSExtensionSettingsProvider.this.changeVisualization((CPViewBase)param);

            }
        },new ObjectBlock() {
            public void invoke(Object param) {
                RPEditorSettingsInfo info = (RPEditorSettingsInfo)param;
                info.triggerIcon = (EMIcons.icons().getSwapIcon());
                info.displayString =(RPEditorJSExtensionSettingsProvider.this._vizSettings.getTitle());
            }
        }));

        return list;
    }
    private void changeVisualization(CPViewBase cpViewBase) {
        final DIYVisualizationSettings data = (DIYVisualizationSettings)this._vizSettings.clone();

        widgetProxy.widget.getVisualizationDataSpec();

        // The callback writes into _vizSettings itself rather than the local clone, so the
        // settings change only when the dialog reports back, with o1 as the URL and o2 as the
        // title.
        final DoubleObjectBlock updateUrl = new DoubleObjectBlock() {
            public void invoke(Object o1, Object o2) {
                RPEditorJSExtensionSettingsProvider.this._vizSettings.setUrl((String)o1);
                RPEditorJSExtensionSettingsProvider.this._vizSettings.setTitle((String)o2);
                RPEditorJSExtensionSettingsProvider.this.notifySettingsUpdated(true);
            }
        };
        RPEditorCustomVisualizationViewController urlController = new RPEditorCustomVisualizationViewController(this._vizSettings, updateUrl);
        CPPopupManager.showLargeScreenModalDialog(cpViewBase,urlController, true);
    }
}
