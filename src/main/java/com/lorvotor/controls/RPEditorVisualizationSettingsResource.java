/*
 * Adds image-specific rows to the base provider's settings list: a zoom toggle and a content-mode
 * picker. Each row pairs two blocks. The first writes the user's choice into the shared settings
 * object and calls notifySettingsUpdated(true). The second loads the current value into the row
 * for display. Content modes travel as serialized enum strings, and each string serves as both the
 * localization key and the popup item value, which is later parsed back into the enum. Every
 * handler casts _settings to AssetVisualizationSettings.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardContentModeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;

public class RPEditorVisualizationSettingsResource extends RPEditorBaseSettingsProvider
{
    public RPEditorVisualizationSettingsResource(CPViewBase view, VisualizationDataSpec visualizationSpec, VisualizationSettings visualizationSettings)
    {
        super(view, visualizationSpec, visualizationSettings);

        // _settings is assigned again after the base constructor. getAssetSettings and every
        // private handler cast it to AssetVisualizationSettings, so any other settings subtype
        // throws ClassCastException on first access.
        _settings = visualizationSettings;
    }

    public AssetVisualizationSettings getAssetSettings()
    {
        return (AssetVisualizationSettings)_settings;
    }

    @Override
    public ArrayList resolveSettingsList()
    {
        // The base provider's rows come first. The two image rows are appended only when the proxy
        // has a resource that reports itself as an image; otherwise the base list is returned as
        // is.
        ArrayList settingsList = super.resolveSettingsList();

        if (widgetProxy.resource != null && widgetProxy.resource.isImage())
        {
            // Boolean row. The first block copies the row's displayBool into the settings, and the
            // second fills displayBool from the settings. Both cast the callback parameter to the
            // row info.
            settingsList.add(RPEditorSettingsInfo.createProperty(
                    EMLocalizationKeys.zoomEnabled, "", 
                    RPEditorSettingsDisplayValueType.BOOL, 
                    new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object param)
                        {
                            zoomEnabledChanged((RPEditorSettingsInfo)param);
                        }
                    },
                    new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object param)
                        {
                            setupZoomEnabled((RPEditorSettingsInfo)param);
                        }
                    }));

            // Unlike the toggle row, the first block's parameter is cast to a cell. That cell's
            // height sizes the popup items, and the cell is used to show the popup of content
            // modes.
            settingsList.add(RPEditorSettingsInfo.createProperty(
                    EMLocalizationKeys.adjustImageSize, "", 
                    RPEditorSettingsDisplayValueType.STRING1, 
                    new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object param)
                        {
                            showImageSizeList((RPEditorSettingsBaseCell)param);
                        }
                    },
                    new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object param)
                        {
                            setupImageContentMode((RPEditorSettingsInfo)param);
                        }
                    }));
        }

        return settingsList;
    }

    private void setupZoomEnabled(RPEditorSettingsInfo info)
    {
        AssetVisualizationSettings settings = (AssetVisualizationSettings)_settings;

        info.displayBool = settings.getZoomEnabled();
    }

    private void zoomEnabledChanged(RPEditorSettingsInfo info)
    {
        AssetVisualizationSettings settings = (AssetVisualizationSettings)_settings;
        // The value goes straight into the shared settings object before listeners are notified.
        settings.setZoomEnabled(info.displayBool);

        notifySettingsUpdated(true);
    }

    private void setupImageContentMode(RPEditorSettingsInfo info)
    {
        AssetVisualizationSettings settings = (AssetVisualizationSettings)_settings;
        // The serialized enum name is also the localization key, so this label matches the text of
        // the corresponding popup item.
        String contentModeSerialzed = DashboardEnumSerialization.writeContentModeType(settings.getContentMode());

        info.displayString = NativeEMLocalizeUtil.localize(contentModeSerialzed);
    }

    private void showImageSizeList(RPEditorSettingsBaseCell cell)
    {
        ArrayList popupItems = new ArrayList();

        AssetVisualizationSettings settings = (AssetVisualizationSettings)_settings;
        DashboardContentModeType currentContentMode = settings.getContentMode();

        // Three fixed options in fill, fit, full-size order. Each item matches the cell's current
        // height, and the one equal to the current mode is flagged as selected.
        popupItems.add(createItemForImageContentMode(DashboardContentModeType.ASPECT_FILL, null, cell.getCurrentHeight(), currentContentMode));
        popupItems.add(createItemForImageContentMode(DashboardContentModeType.ASPECT_FIT, null, cell.getCurrentHeight(), currentContentMode));
        popupItems.add(createItemForImageContentMode(DashboardContentModeType.FULL_SIZE, null, cell.getCurrentHeight(), currentContentMode));

        cell.showCellPopup(popupItems);
    }

    private CPPopupListItem createItemForImageContentMode(DashboardContentModeType type, PathIcon icon, int height, DashboardContentModeType currentContentMode)
    {
        String localizationKey = DashboardEnumSerialization.writeContentModeType(type);

        // The serialized key is used both to localize the item text and as the item's value. The
        // selection block receives that value and hands it to imageContentModeSelected.
        return new CPPopupListItem(icon, 0, NativeEMLocalizeUtil.localize(localizationKey), 
                                   currentContentMode == type, localizationKey, height, new CancellableObjectBlock()
                                                                                        {
                                                                                            @Override
                                                                                            public boolean invoke(Object param)
                                                                                            {
                                                                                                imageContentModeSelected((String)param);

                                                                                                return true;
                                                                                            }
                                                                                        });
    }

    private void imageContentModeSelected(String param)
    {
        AssetVisualizationSettings settings = (AssetVisualizationSettings)_settings;
        // param is the key written in createItemForImageContentMode. For example, the string
        // written for ASPECT_FIT reads back as ASPECT_FIT.
        DashboardContentModeType contentMode = DashboardEnumDeserialization.readContentModeType(param);

        settings.setContentMode(contentMode);

        notifySettingsUpdated(true);
    }
}
