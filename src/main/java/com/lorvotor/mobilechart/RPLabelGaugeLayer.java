/*
 * Draws a gauge that shows one formatted value as text, plus a small marker shape near the
 * top-right corner of the layer. renderLayer centres a square of side min(width, height) and hands
 * it to renderGauge. renderGauge formats the snapshot value, picks a font size with calcFontSize,
 * caps it and draws it through drawText. renderLayer then draws a circle, an arrow via drawArrow,
 * or a dash, depending on the snapshot's shape, and nothing for any other shape. One
 * TextInstructions object is reused for both measuring and drawing, so renderGauge must set its
 * font before calcFontSize measures with it.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPSize;

public class RPLabelGaugeLayer extends CalculatedLayer {

    /**
     * Font size chosen by the latest renderGauge call, after the cap by maxFontSize; it is kept
     * between calls but only read inside renderGauge.
     */
    float _fontSize;
    /**
     * Shared between measuring and drawing: calcFontSize reads its font, and drawText overwrites
     * its text, size, position and alignment on each call.
     */
    TextInstructions _textInstructions;

    public RPLabelGaugeLayer()
    {
        _textInstructions = new TextInstructions();
    }

    public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase snapshot, float x, float y, float width, float height) {



        RPGaugeSnapshot gauge = (RPGaugeSnapshot) snapshot;


        // The gauge square's side is the shorter side, e.g. a 400×300 layer gives ds 300 and a
        // square corner at (50, 0).
        float ds = Math.min(width, height);
        // Center gauge itself
        float gaugeX = width / 2 - ds / 2;
        float gaugeY = height / 2 - ds / 2;




        renderGauge(view, canvas, gaugeX, gaugeY, width, height, gauge);

        float valueX = width;
        float valueY = 0;

        // Marker size is the larger of half the minimum font in pixels and 5% of the square, each
        // truncated to int: minFontSize 12 at density 2 gives 12, ds 400 gives 20, so 20. Height
        // equals width, so every marker fits a square box.
        float valueWidth = Math.max((int)(gauge.minFontSize * NativeUtility.utility().getScreenDensity() * 0.5), (int)(ds * 0.05));
        float valueHeight = valueWidth;


        // Draw the block
        if (gauge.shape == GaugeShape.CIRCLE) {
            float offset = valueWidth / 2;
            // With valueWidth 20 the radius is 10 and the centre is at (width - 30, 30), one
            // marker width in from the right edge.
            view.drawCircle(canvas, (valueX - (offset + valueWidth)), (valueY + offset + valueHeight), offset, gauge.valueColor, 0, 0);

        } else if (gauge.shape == GaugeShape.ARROW_UP || gauge.shape == GaugeShape.ARROW_DOWN
                || gauge.shape == GaugeShape.ARROW_LEFT || gauge.shape == GaugeShape.ARROW_RIGHT) {
            drawArrow(view, canvas, gauge.shape, width, valueWidth, valueHeight, gauge.valueColor);
        } else if (gauge.shape == GaugeShape.DASH) {
            float[] xPoints = new float[4];
            float[] yPoints = new float[4];
            xPoints[0] = valueX - (valueHeight + valueWidth);
            // The dash is a bar int(0.3 × valueHeight) tall starting half that height below
            // valueHeight: with both sizes 20 it spans y 23 to 29 and x width-40 to width-20.
            yPoints[0] = (int)(valueHeight * 0.3) / 2.0F + valueHeight;
            xPoints[1] = valueX - valueWidth;
            yPoints[1] = (int)(valueHeight * 0.3) / 2.0F + valueHeight;
            xPoints[2] = valueX - valueWidth;
            yPoints[2] = (int)(valueHeight * 0.3) / 2.0F + valueHeight + (int)(valueHeight * 0.3);
            xPoints[3] = valueX - (valueHeight + valueWidth);
            yPoints[3] = (int)(valueHeight * 0.3) / 2.0F + valueHeight + (int)(valueHeight * 0.3);

            view.drawCustomShape(canvas, xPoints, yPoints, true, gauge.valueColor, 0, 0);
        }
    }

    /**
     * Builds a filled triangle in the same corner box as the other markers, between x = width -
     * (valueHeight + valueWidth) and width - valueHeight, from y = valueHeight down, with an arrow
     * depth of int(0.75 × valueWidth). With both sizes 20, ARROW_UP has its tip at (width - 30,
     * 20) and its base at y 35.
     */
    private void drawArrow(ChartCanvasView view, Canvas canvas, GaugeShape direction, float width, float valueWidth, float valueHeight, int fillColor)
    {
        float[] xPoints = new float[3];
        float[] yPoints = new float[3];

        if (direction == GaugeShape.ARROW_UP)
        {
            xPoints[0] = width - (valueHeight + valueWidth) + valueWidth / 2;
            yPoints[0] = valueHeight;
            xPoints[1] = width - (valueHeight + valueWidth);
            yPoints[1] = valueHeight + (int)(valueWidth * 0.75);
            xPoints[2] = width - valueHeight;
            yPoints[2] = valueHeight + (int)(valueWidth * 0.75);
        }
        else if (direction == GaugeShape.ARROW_DOWN)
        {
            xPoints[0] = width - (valueHeight + valueWidth);
            yPoints[0] = valueHeight;
            xPoints[1] = width - valueHeight;
            yPoints[1] = valueHeight;
            xPoints[2] = width - (valueHeight + valueWidth) + valueWidth / 2;
            yPoints[2] = valueHeight + (int)(valueWidth * 0.75);
        }
        else if (direction == GaugeShape.ARROW_LEFT)
        {
            xPoints[0] = width - ((int)(valueWidth * 0.75) + valueHeight);
            yPoints[0] = valueHeight + (valueWidth / 2);
            xPoints[1] = width - valueHeight;
            yPoints[1] = valueHeight;
            xPoints[2] = width - valueHeight;
            yPoints[2] = valueHeight + valueWidth;
        }
        else if (direction == GaugeShape.ARROW_RIGHT)
        {
            xPoints[0] = width - ((int)(valueWidth * 0.75) + valueHeight);
            yPoints[0] = valueHeight;
            xPoints[1] = width - ((int)(valueWidth * 0.75) + valueHeight);
            yPoints[1] = valueHeight + valueWidth;
            xPoints[2] = width - valueHeight;
            yPoints[2] = valueHeight + (valueWidth / 2);
        }



        view.drawCustomShape(canvas, xPoints, yPoints, true, fillColor, 0, 0);
    }

    /**
     * Finds a font size at which labelText fits inside width × height. It measures the text at one
     * density unit and takes how many whole times it fits each way, e.g. a 50×20 measure in
     * 200×100 gives min(4, 5) = 4, times density 2 = 8. A non-zero percent replaces that guess
     * with percent × the shorter side. The loop then lowers the size by 1 until the measured text
     * fits, so it can return 0 or less when nothing fits.
     */
    private float calcFontSize(String labelText, float width, float height, float  percent) {
        // measure the text at unit size to estimate how far it can be scaled
        CPSize textSize = NativeUtility.utility().measureText(labelText, _textInstructions.font, NativeUtility.utility().getScreenDensity() * 1.0F);

        float newFont1 = (int) Math.floor(width / textSize.width);
        float newFont2 = (int) (height == -1 ? newFont1 : Math.floor(height / textSize.height));
        float fontsize = Math.min(newFont1, newFont2) * NativeUtility.utility().getScreenDensity();

        if (percent != 0) {
            fontsize = Math.min(width, height) * percent;
        }
        while (fontsize > 0) {
            CPSize proposedSize = NativeUtility.utility().measureText(labelText, _textInstructions.font, fontsize);
            if (!(proposedSize.width > width) && !(proposedSize.height > height)) {
                break;
            }

            fontsize -= 1.0;
        }
        return fontsize;
    }


    /**
     * Centres the text on the box: the anchor is the box midpoint, truncated to int, with vertical
     * alignment CENTER.
     */
    private void drawText(ChartCanvasView view, Canvas canvas, String text, float x, float y, float width, float height, float pixelSize) {
        _textInstructions.text = text;
        _textInstructions.fontSize = pixelSize;
        _textInstructions.x = (int)(x + (width / 2));
        _textInstructions.y = (int)(y + (height / 2));
        _textInstructions.alignment = TextVerticalAlignment.CENTER;

        _textInstructions.draw(view, canvas);
    }

    private void renderGauge(ChartCanvasView view, Canvas canvas, float x, float y, float width, float height, RPGaugeSnapshot gauge) {

        float ds = Math.min(width, height);
        // Font and colour are set here because calcFontSize measures with _textInstructions.font.
        _textInstructions.textColor = gauge.textColor;
        _textInstructions.font = gauge.fontName;
        String labelText = ChartsUtility.labelForValue(gauge.value, gauge.valueFormatUseMKFormatting, gauge.valueFormatNegativeMode, gauge.valueFormatType, gauge.valueFormatFractionDigits, gauge.valueFormattingShowGroupingSeparator, gauge.valueFormatCurrencySymbol, gauge.valueFormatLocale);


        // Fits against the whole layer size, while the text is then centred in the ds square.
        _fontSize = calcFontSize(labelText, width, height, gauge.fontSizePercent);


        // The fitted size is capped at maxFontSize scaled by the screen density.
        _fontSize = Math.min(_fontSize, (gauge.maxFontSize * NativeUtility.utility().getScreenDensity()));

        // Skips drawing when the fitting loop found no positive size.
        if (_fontSize > 0)
        {
            drawText(view, canvas, labelText, x, y, ds, ds, _fontSize);
        }

    }

}
