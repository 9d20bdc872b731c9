package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.ColorUtility;

/** 
 * The layer type that can render a Radial Progress style bullet gauge.
 *
 */
public class RPBulletGaugeLayer extends CalculatedLayer
{
    /** 
     * A set of instructions describing any text to draw on the layer.
     */
    TextInstructions _textInstructions = new TextInstructions();

    /** 
     * Renders the actual contents of this layer.
     * @param view
     * The view used to draw the layer.
     * @param canvas
     * The canvas to render the layer to.
     * @param state
     * An object containing state resources required by the layer.
     * @param x
     * The left edge of the bounds to render the layer within.
     * @param y
     * The top edge of the bounds to render the layer within.
     * @param width
     * The width of the bounds to render the layer within.
     * @param height
     * The height of the bounds to render the layer within.
     */
    @Override
    public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase state, float x, float y, float width, float height)
    {
        RPGaugeSnapshot snapshot = (RPGaugeSnapshot)state;

        // For example, a height of 40 gives 4 pixels of padding. The same value insets the target
        // indicator from the top.
        int offset = (int)(0.1 * height);         //padding for label

        //draw background bar
        view.drawRect(canvas, x, y, width, height, snapshot.nonValueColor, -1, 0);

        //draw value bar
        int valWidth = snapshot.getValueX();
        // The value bar starts at x and is valWidth pixels wide, drawn over the background bar.
        view.drawRect(canvas, x, y, valWidth, height, snapshot.valueColor, -1, 0);

        //draw first band mark
        double ratio = (snapshot.firstBandValue - snapshot.min) / (snapshot.max - snapshot.min);
        // Example: min 0, max 200, band value 50 and width 300 give a ratio of 0.25 and bandX
        // x + 75. If max equals min, the ratio is infinite or NaN.
        float bandX = x + (float)(int)(ratio * width);
        // Centres the mark on bandX. bandWidth / 2 is integer division, so a width of 5 shifts the
        // mark left by 2.
        view.drawRect(canvas, bandX - snapshot.bandWidth / 2, y, snapshot.bandWidth, height, snapshot.bandColor, -1, 0);

        //draw second band mark
        ratio = (snapshot.secondBandValue - snapshot.min) / (snapshot.max - snapshot.min);
        bandX = x + (float)(int)(ratio * width);
        view.drawRect(canvas, bandX - snapshot.bandWidth / 2, y, snapshot.bandWidth, height, snapshot.bandColor, -1, 0);

        //draw target value if exists
        if (snapshot.targetValue != -1.0)
        {
            // Reached only when targetValue is not the -1 marker. The indicator is twice the band
            // width wide, centred on bandX.
            ratio = (snapshot.targetValue - snapshot.min) / (snapshot.max - snapshot.min);
            bandX = x + (float)(int)(ratio * width);
            drawTargetIndicator(view, canvas, bandX - snapshot.bandWidth, y + offset, snapshot.bandWidth * 2, height - offset, snapshot.bandColor);
        }

        //draw the value label inside the right end of the value bar when it fits, otherwise just right of the value bar
        _textInstructions.fontSize = Math.max((int)(height * 0.45), 8);            //45% of height, at least 8
        _textInstructions.textColor = snapshot.bandColor;
        _textInstructions.font = snapshot.fontName;                   //set from properties
        _textInstructions.text = ChartsUtility.labelForValue(snapshot.value,
                                                               snapshot.valueFormatUseMKFormatting, snapshot.valueFormatNegativeMode, snapshot.valueFormatType, snapshot.valueFormatFractionDigits,
                                                               snapshot.valueFormattingShowGroupingSeparator, snapshot.valueFormatCurrencySymbol, snapshot.valueFormatLocale);
        _textInstructions.alignment = TextVerticalAlignment.CENTER;
        _textInstructions.hAlignment = TextHorizontalAlignment.LEFT;
        // Vertical centre of the gauge, used with centre vertical alignment.
        _textInstructions.y = (int)(y + height / 2f);
        CPSize lblSize = NativeUtility.utility().measureText(_textInstructions.text, _textInstructions.font, _textInstructions.fontSize);
        // When the label plus padding is wider than the value bar, the label is drawn just right
        // of the bar in the value colour.
        if (lblSize.width + offset > valWidth)
        {
            _textInstructions.x = x + ((float)(valWidth + offset));
            _textInstructions.textColor = snapshot.valueColor;
        }
        else
        {
            //draw inside the right end of the value bar
            _textInstructions.x = x + ((float)valWidth - lblSize.width - offset);
            //draw background for text
            int fillOpacity = 150;
            // Value colour with alpha 150, drawn behind the label so the text stands out against
            // the bar.
            int brush = ColorUtility.applyAlphaToColor(fillOpacity, snapshot.valueColor);
            view.drawRect(canvas, _textInstructions.x, y, lblSize.width, height, brush, -1, 0);
        }
        _textInstructions.draw(view, canvas);
    }

    /** 
     * Draw the target indicator
     * @param x x location of top left
     * @param y y location of top left
     * @param width width
     * @param height height
     * @param color color
     */
    private void drawTargetIndicator(ChartCanvasView view, Canvas canvas, float x, float y, float width, float height, int color)
    {
        float[] pointsX = new float[5];
        float[] pointsY = new float[5];
        // The corners sit at 75% of the height. For a height of 36 that is 27.
        int kneePx = (int)(height * 0.75);

        // Five points: the top-left corner, down to the corner row, the bottom centre, back up to
        // the corner row, then the top-right corner. This forms a downward-pointing shape.
        pointsX[0] = x;
        pointsY[0] = y;
        pointsX[1] = x;
        pointsY[1] = y + kneePx;
        pointsX[2] = x + (int)(width * 0.5);
        pointsY[2] = y + height;
        pointsX[3] = x + width;
        pointsY[3] = y + kneePx;
        pointsX[4] = x + width;
        pointsY[4] = y;
        view.drawCustomShape(canvas, pointsX, pointsY, true, color, -1, 0);
    }

}
