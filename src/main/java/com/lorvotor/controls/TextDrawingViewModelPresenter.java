package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Typeface;

/**
 * Draws a text model straight onto a canvas. Values are cached from the model in onModelUpdated
 * and read on every draw.
 */
class TextDrawingViewModelPresenter extends DrawingViewModelPresenter
{
    private double  preferredWidth;
    private double  preferredHeight;
    private String  text;
    private float   fontSize;
    private int     textColor;
    private ModelTextAlignment textAlignment;
    private Typeface fontType;

    @Override
    public void draw(DrawingViewBase context, Canvas canvas, float scrollPosX, float scrollPosY, float worldToDeviceX, float worldToDeviceY)
    {
        // Only the scroll offset is subtracted here; the element's x and y are already in device
        // units.
        float deviceX = x;
        float deviceY = y;

        // transform to scroll relative coordinate
        deviceX -= scrollPosX;
        deviceY -= scrollPosY;

        // start from the element's own size
        float deviceWidth = deviceWidth = this.width;
        float deviceHeight = deviceHeight = this.height;

        // LEFT needs no measuring and draws at x with the element's full width. Any other value,
        // including CENTER, goes through measuring.
        if (textAlignment != ModelTextAlignment.LEFT)
        {
            // get the size
            context.measureText(text, fontType, fontSize);

            // perform alignment
            if (textAlignment == ModelTextAlignment.CENTER)
            {
                // position the left based off the difference in our size vs. the text's size
				deviceX += deviceWidth / 2.0f - context.getMeasuredTextWidth() / 2.0f;

                // provide the precalculated measured width
                deviceWidth = context.getMeasuredTextWidth();
            }
            else // ModelTextAlignment.Right
            {
                // position the left based off the difference in our size vs. the text's size
                deviceX += deviceWidth - context.getMeasuredTextWidth();

                // provide the precalculated measured width
                deviceWidth = context.getMeasuredTextWidth();
            }
        }

        // just use the standard drawText which handles clipping if overflowing bounds
        context.drawText(canvas, text, deviceX, deviceY, deviceWidth, deviceHeight, textColor, fontType, fontSize);
    }

    /**
     * Returns true when the base reported a change or any text property was dirty. The preferred
     * sizes are copied on every call but never count as a change.
     */
    @Override
    protected boolean onModelUpdated(XPlatModelBase modelBase)
    {
        boolean baseResult = super.onModelUpdated(modelBase);

        // The model must be an XPlatTextModel, or the cast throws.
        XPlatTextModel modelText = (XPlatTextModel)modelBase;

        // take size optimizers
        preferredWidth = modelText.getPreferredWidth();
        preferredHeight = modelText.getPreferredHeight();

        boolean newValue = baseResult;

        // check updated properties
        if (modelText.isDirtyById(XPlatTextModel.textPropertyId)) {
            text = modelText.getText();
            newValue = true;
        }

        if (modelText.isDirtyById(XPlatTextModel.textAlignmentPropertyId)) {
            textAlignment = modelText.getTextAlignment();
            newValue = true;
        }

        if (modelText.isDirtyById(XPlatTextModel.textColorPropertyId)) {
            textColor = XPlatformUtility.getColor(modelText.getTextColor());
            newValue = true;
        }

        if (modelText.isDirtyById(XPlatTextModel.fontInfoPropertyId)) {
            XPlatFontInfo fontInfo = modelText.getFontInfo();
            // Null font info keeps the previous size and typeface and does not flag a change.
            if (fontInfo != null) {
                fontSize = fontInfo.getFontSize();
                fontType = fontInfo.getFontType();

                newValue = true;
            }
        }

        return newValue;
    }
}
