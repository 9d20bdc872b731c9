/*
 * A view shared by the polar line-based series. It keeps a typed reference to its model and sets
 * the model's default drop shadow.
 */
package com.lorvotor.mobile.controls;

class PolarLineSeriesBaseView extends PolarBaseView
{


    private PolarLineSeriesBase _polarLineBaseModel;
    PolarLineSeriesBase setPolarLineBaseModel(PolarLineSeriesBase value)
    {
        _polarLineBaseModel = value;
        return value;
    }
    PolarLineSeriesBase getPolarLineBaseModel()
    {
        return _polarLineBaseModel;
    }


    public PolarLineSeriesBaseView(PolarLineSeriesBase model)
    {
        super(model);

        setPolarLineBaseModel(model);
    }

    /**
     * The default shadow is a half-transparent grey with blur 3, offset 1 right and 4 down, drawn
     * per shape rather than as one single shadow.
     */
    protected void applyDropShadowDefaultSettings()
    {
        Color color = new Color();
        color.setColorString("rgba(95,95,95,0.5)");

        getModel().setShadowColor(color);
        getModel().setShadowBlur(3.0); // 3
        getModel().setShadowOffsetX(1.0); // 1
        getModel().setShadowOffsetY(4.0); // 4
        getModel().setUseSingleShadow(false);
    }


}
