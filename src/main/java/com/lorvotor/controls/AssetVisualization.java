/*
 * A visualization that hosts one NativeAssetView sized to its full area. After the base loadAsset,
 * and only when the widget's settings are AssetVisualizationSettings, it passes those settings to
 * the view. It also passes the stream, content type and asset URL taken from
 * widgetWrapper.resource.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;

public class AssetVisualization extends BaseVisualization {

    private NativeAssetView _assetView;

    public AssetVisualization() {
        _assetView = new NativeAssetView();

        this.addView(_assetView);
    }

    @Override
    public void loadAsset() {
        super.loadAsset();

        if (widgetWrapper.widget.getVisualizationSettings() instanceof AssetVisualizationSettings) {
            ResourceResult result = widgetWrapper.resource;

            _assetView.setSettings(getSettings());

            _assetView.loadAssetFromStream(result.getStream(), result.getContentType(), result.getAssetUrl());
        }
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        // The asset view is placed at the origin with the full new width and height.
        measureView(_assetView, 0, 0, newWidth, newHeight);
    }

    public AssetVisualizationSettings getSettings() {
        // The cast throws for other settings types. loadAsset calls this only after its instanceof
        // check.
        return (AssetVisualizationSettings) widgetWrapper.widget.getVisualizationSettings();
    }
}
