/*
 * Draws a half-circle gauge from an RPGaugeSnapshot: a background arc over 180 to 360 degrees and,
 * when the value is in range, a value arc and a short marker on top of it. The formatted value
 * goes in a box under the arc, with the min and max labels beneath the two ends. renderLayer fits
 * a square into the frame and records the frame height, which renderGauge needs to find the
 * frame's bottom. All text shares one TextInstructions, so its font has to be set before
 * calcFontSize measures with it.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPSize;

public class RPGaugeLayer extends CalculatedLayer {

    TextInstructions _textInstructions; {
        _textInstructions = new TextInstructions();
    }
    float  _actualHeight;
    public void renderLayer(ChartCanvasView canvasView, Canvas c , SnapshotBase snapshot, float x , float y , float width , float height) {
        RPGaugeSnapshot gaugeSnapshot = (RPGaugeSnapshot)snapshot;
        // For example, width 300 and height 100 give a length of 140 and offsets x+80 and y-20, so
        // the square hangs over the frame vertically.
        float length = Math.min(width , 1.4f * height);
        // Must be set before renderGauge, which reads it to size the min and max labels.
        _actualHeight = height;
        renderGauge(canvasView, c ,x + (width - length) / 2, y + (height - length) / 2, length, length, gaugeSnapshot);
    }

    private  float calcFontSize ( String label, float w ,  float h ){
        // The label is measured once at one density unit, which gives an estimate of how many
        // units fit. The size then shrinks by one pixel at a time until the label fits; an h of -1
        // means only the width counts. At density 2, a label 20 wide and w of 100 give 5 units, so
        // fs starts at 10. The result can be zero or negative when nothing fits.
        CPSize sizeemp = NativeUtility.utility().measureText(label, _textInstructions.font, 1 * NativeUtility.utility().getScreenDensity());
        int ifsw = (int) Math.floor(w / sizeemp.width);
        int ifsh = (int) Math.floor(h / sizeemp.height);
        int ifs = Math.min(ifsw, (h == -1 ? ifsw : ifsh));
        float fs = ifs * NativeUtility.utility().getScreenDensity();
        while (fs > 0) {
            CPSize size = NativeUtility.utility().measureText(label, _textInstructions.font, fs);
            if ((size.width > w) || (h != -1 && size.height > h))
                fs -= 1;
            else
                break;
        }
        return fs;
    }

    private void drawText(ChartCanvasView canvasView, Canvas c, String label, float x, float y, float w, float h, float fontSize) {
        _textInstructions.text = label;
        _textInstructions.fontSize = fontSize;
        // The centre of the box is the anchor, truncated to int.
        _textInstructions.x = (int)(x + w / 2);
        _textInstructions.y = (int)(y +  h / 2);
        _textInstructions.alignment = TextVerticalAlignment.CENTER;
        _textInstructions.draw(canvasView, c);
    }

    private void renderGauge(ChartCanvasView canvasView, Canvas c, float x , float y, float width, float height, RPGaugeSnapshot snapshot) {
        // value maps onto the upper half circle, from 180 to 360 degrees
        float valueAngle = (float) ((snapshot.value - snapshot.min) / (snapshot.max - snapshot.min)) * 180 + 180;
        // For min 0, max 100 and value 25, valueAngle is 225. The background is drawn first so the
        // value arc paints over it.
        canvasView.drawSlice(c, x , y + height / 4, width, height, 180, 360, 0.75f, 0.9f, snapshot.nonValueColor, 0, 0);
        if (snapshot.value >= snapshot.min && snapshot.value <= snapshot.max) {
            canvasView.drawSlice(c, x, y + height / 4, width, height, 180, valueAngle, 0.75f, 0.9f, snapshot.valueColor, 0, 0);
            // A 2-degree slice centered on valueAngle, drawn with the 0.6/0.7 factors instead of
            // the arc's 0.75/0.9.
            canvasView.drawSlice(c, x , y + height / 4, width, height, valueAngle - 1, valueAngle + 1, 0.6f, 0.7f, snapshot.valueColor, 0, 0);
        }
        float valueY = (int)ChartsUtility.sliceOuterEndPointY(315, 315, x, y + height / 4, width, height, 0.6f, 0.6f);
        float valueBottomY = (int)ChartsUtility.sliceOuterEndPointY(180, 360, x, y + height / 4, width, height, 0.9f, 0.9f);
        float valueX = (int)ChartsUtility.sliceOuterStartPointX(225, 315, x, y + height / 4, width, height, 0.6f, 0.6f);
        float valueWidth = (int)ChartsUtility.sliceOuterEndPointX(225, 315, x, y + height / 4, width, height, 0.6f, 0.6f) - valueX;
        float valueHeight = valueBottomY - valueY;
        _textInstructions.textColor = snapshot.textColor;
        // The font must be in place here because calcFontSize measures with
        // _textInstructions.font.
        _textInstructions.font = snapshot.fontName;
        String postfix = ChartsUtility.labelForValue(snapshot.value, snapshot.valueFormatUseMKFormatting, snapshot.valueFormatNegativeMode, snapshot.valueFormatType, snapshot.valueFormatFractionDigits, snapshot.valueFormattingShowGroupingSeparator, snapshot.valueFormatCurrencySymbol, snapshot.valueFormatLocale) ;
        float valueFontSize = calcFontSize(postfix, valueWidth , valueHeight) ;
        // A size of zero or less means the label does not fit, and it is skipped.
        if (valueFontSize > 0)
            drawText(canvasView, c, postfix, valueX, valueY, valueWidth, valueHeight, valueFontSize);
        // calc width of min and max labels
        float minX = (int)ChartsUtility.sliceOuterStartPointX(180, 360, x, y + height / 4, width, height, 0.75f, 1);
        float minmaxwidth =  (int)ChartsUtility.sliceOuterStartPointX(180, 360, x, y + height / 4, width, height, 0.6f, 0.65f) - minX;
        float minmaxMargin = NativeUtility.utility().getScreenDensity() * 2;
        // y is the frame top plus (frameHeight - length)/2, so adding (frameHeight + length)/2
        // reaches the frame bottom. The labels get the space from the arc's bottom to that edge,
        // minus a margin of 2 density units.
        float minmaxheight = y + (_actualHeight + height) / 2 - valueBottomY - minmaxMargin;
        String minPostfix = ChartsUtility.labelForValue(snapshot.min, snapshot.valueFormatUseMKFormatting, snapshot.valueFormatNegativeMode, snapshot.valueFormatType, snapshot.valueFormatFractionDigits, snapshot.valueFormattingShowGroupingSeparator, snapshot.valueFormatCurrencySymbol, snapshot.valueFormatLocale);
        String maxPostfix = ChartsUtility.labelForValue(snapshot.max, snapshot.valueFormatUseMKFormatting, snapshot.valueFormatNegativeMode, snapshot.valueFormatType, snapshot.valueFormatFractionDigits, snapshot.valueFormattingShowGroupingSeparator, snapshot.valueFormatCurrencySymbol, snapshot.valueFormatLocale);
        // Both labels share one size, at most 0.6 of the value font and small enough for each
        // label.
        float fs = 0.6f * valueFontSize;
        fs = Math.min(fs, calcFontSize(minPostfix, minmaxwidth, minmaxheight));
        fs = Math.min(fs, calcFontSize(maxPostfix, minmaxwidth, minmaxheight));
        // Below minFontSize, both labels are dropped together.
        if (fs >= snapshot.minFontSize) {
            minmaxheight = Math.min(minmaxheight, 1.5f * fs);
            // The two minmaxwidth/2 terms cancel, so the min box starts at minX.
            drawText(canvasView, c, minPostfix, minX + minmaxwidth / 2 - minmaxwidth / 2 , valueBottomY, minmaxwidth, minmaxheight, fs);
            float maxX = (int)ChartsUtility.sliceOuterEndPointX(180, 360, x, y + height / 4, width, height, 0.6f, 0.65f);
            // The max box is centered on the midpoint between its two end-point X values.
            drawText(canvasView, c, maxPostfix, maxX + ((int)ChartsUtility.sliceOuterEndPointX(180, 360, x, y + height / 4, width, height, 0.6f, 1) - maxX)/2 - minmaxwidth/2, valueBottomY, minmaxwidth, minmaxheight, fs);
        }
    }
}
