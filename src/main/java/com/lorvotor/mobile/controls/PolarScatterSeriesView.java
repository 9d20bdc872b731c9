/*
 * A view for the scatter series. It keeps a typed reference to its model, sets the default marker
 * type on views that are not thumbnails, and sets a drop shadow.
 */
package com.lorvotor.mobile.controls;

class PolarScatterSeriesView extends PolarBaseView
{

    private PolarScatterSeries _polarScatterModel;
    protected PolarScatterSeries setPolarScatterModel(PolarScatterSeries value)
    {
        _polarScatterModel = value;
        return value;
    }
    protected PolarScatterSeries getPolarScatterModel()
    {
        return _polarScatterModel;
    }

    public PolarScatterSeriesView(PolarScatterSeries model)
    {
        super(model);

        setPolarScatterModel(model);
    }

    public void onInit()
    {
        super.onInit();

        // Thumbnail views keep their current marker type. Only the full view gets the default
        // type.
        if (!getIsThumbnailView())
        {
            getPolarScatterModel().setMarkerType(Defaults.markerSeries_MarkerType);
        }
    }

    /**
     * Same grey as the line views, but offset 2 by 2, which suits standalone markers.
     */
    protected void applyDropShadowDefaultSettings()
    {
        Color color = new Color();
        color.setColorString("rgba(95,95,95,0.5)");

        getModel().setShadowColor(color);
        getModel().setShadowBlur(3.0); // 3
        getModel().setShadowOffsetX(2.0); // 2
        getModel().setShadowOffsetY(2.0); // 2
        getModel().setUseSingleShadow(false);
    }
}
