/*
 * Draws the angle-axis labels of a polar chart from a PolarSeriesSnapshot. Label values come
 * either from category items or from stepping across the numeric angle range. Each value is
 * formatted with the primary or secondary axis number format and placed on a circle just beyond
 * the radius axis maximum. It is then drawn level, rotated along its spoke, or curved along an
 * arc. One TextInstructions object is reused for every label, so its fields carry over from one
 * draw to the next.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPSize;

public class AngleAxisLabelLayer extends CalculatedLayer {

    public AngleAxisLabelLayer() {
        super();
        // Labels are vertically centered on their anchor. Later code only changes the color, font,
        // size, text, position and rotation.
        _textInstructions.alignment = TextVerticalAlignment.CENTER;
    }

    
    public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase snapshot, float x, float y, float w, float h) {
        // Any snapshot type other than PolarSeriesSnapshot throws ClassCastException here.
        PolarSeriesSnapshot psSnapshot = (PolarSeriesSnapshot)snapshot;
        if (psSnapshot.angleAxisLabelOrientation == AngleAxisLabelOrientation.NO_LABELS) {
            return;
        }

        if (psSnapshot.mode == ChartAxisMode.NUMERIC_RADIUS_CATEGORY_VALUE &&
            (psSnapshot.labels == null || psSnapshot.labels.size() == 0)) {
            return;
        }

        _textInstructions.textColor = psSnapshot.fontColor;
        _textInstructions.font = psSnapshot.fontName;
        _textInstructions.fontSize = psSnapshot.fontSize;
        // Rotation is reset here because only the SPOKE case sets it, and the shared instructions
        // would otherwise keep the last label's angle.
        _textInstructions.degrees = 0;

        float step;
        double min = 0;
        // Pushes labels out past the radius axis maximum by labelExtent plus half the text height.
        // Pixels are turned into axis units by scaling with the axis range over the pixel radius.
        // Example: axis 0..100, radius 200, extent 10 and text height 20 give 100 + 100*20/200 =
        // 110.
        float radiusOfLabels = (psSnapshot.radiusAxisMax + ((psSnapshot.radiusAxisMax - psSnapshot.radiusAxisMin) * (psSnapshot.labelExtent + psSnapshot.labelTextHeight / 2) / psSnapshot.radius));
        // -1 marks a linear angle axis; any other value is used as the logarithm base.
        float logBase = -1;
        float itemIdxOffset = 0;
        int labelCount;

        boolean useMkFormatting = psSnapshot.useSecondaryAxisValueFormat ? psSnapshot.secondaryAxisValueFormatUseMKFormatting : psSnapshot.primaryAxisValueFormatUseMKFormatting;
        FormatSettingsNegativeNumberMode negativeNumberMode = psSnapshot.useSecondaryAxisValueFormat ? psSnapshot.secondaryAxisValueFormatNegativeMode : psSnapshot.primaryAxisValueFormatNegativeMode;
        FormatSettingsNumberType numberType = psSnapshot.useSecondaryAxisValueFormat ? psSnapshot.secondaryAxisValueFormatType : psSnapshot.primaryAxisValueFormatType;
        int fractionDigits = psSnapshot.useSecondaryAxisValueFormat ? psSnapshot.secondaryAxisValueFormatFractionDigits : psSnapshot.primaryAxisValueFormatFractionDigits;
        String currencySymbol = psSnapshot.useSecondaryAxisValueFormat ? psSnapshot.secondaryAxisValueFormatCurrencySymbol : psSnapshot.primaryAxisValueFormatCurrencySymbol;
        boolean includeGroupingSeparator = psSnapshot.useSecondaryAxisValueFormat ? psSnapshot.secondaryAxisValueFormatShowGroupingSeparator : psSnapshot.primaryAxisValueFormatShowGroupingSeparator;
        String format = psSnapshot.useSecondaryAxisValueFormat ? psSnapshot.secondaryAxisValueFormatLocale : psSnapshot.primaryAxisValueFormatLocale;

        if (psSnapshot.mode == ChartAxisMode.NUMERIC_RADIUS_CATEGORY_VALUE) {
            step = 1;
            // Shifts category labels by half an item, so each sits midway through its slot rather
            // than at its start.
            itemIdxOffset = 0.5f;
            min = 0;
            // Integer division. With indices 0..9 and valueInterval 3, labelCount is 10/3 = 3,
            // which labels items 0, 3 and 6. A valueInterval of 0 throws ArithmeticException.
            labelCount = ((psSnapshot.endIndex - psSnapshot.startIndex + 1) / psSnapshot.valueInterval);
        } else {
            step = psSnapshot.angleAxisStepSize;
            // Truncates. A range of 0..100 with step 30 gives 3 labels (0, 30, 60), so the maximum
            // itself is not labelled.
            labelCount = (int)((psSnapshot.angleAxisMax - psSnapshot.angleAxisMin) / step);
            min = psSnapshot.angleAxisMin;
            if (psSnapshot.angleAxisIsLogarithmic) {
                logBase = psSnapshot.angleAxisLogBase;
            }
        }

        // The cast truncates toward zero, so min 25 with step 10 starts at 20, and min -25 starts
        // at -20.
        double minAngle = (int)(min / step) * step;
        if (minAngle < 0 && logBase != -1) {
            minAngle = 0;
        }

        for (int x_  = 0; x_ < labelCount; x_++) {
            float value = (float)(minAngle + x_ * step);
            if (logBase != -1) {
                // A log axis replaces the linear value with minAngle plus logBase to the power x_.
                // For example, base 10 from 0 gives 1, 10, 100.
                value = (float)(minAngle + Math.pow((double)logBase, (double)x_));
            }

            String text;
            if (psSnapshot.mode != ChartAxisMode.NUMERIC_RADIUS_CATEGORY_VALUE) {
                text = ChartsUtility.labelForValue(value, useMkFormatting, negativeNumberMode, numberType, fractionDigits, includeGroupingSeparator, currencySymbol, format);
            } else {
                value += itemIdxOffset;
                // Category labels are looked up by item index, advancing valueInterval items per
                // label.
                text = psSnapshot.labelForItem(x_ * psSnapshot.valueInterval);
            }

            CPSize textSize = NativeUtility.utility().measureText(text, _textInstructions.font, _textInstructions.fontSize);
            // Spoke labels lie along the radius, so their radius also grows by half the text
            // width.
            if (psSnapshot.angleAxisLabelOrientation == AngleAxisLabelOrientation.SPOKE) {
                radiusOfLabels = (psSnapshot.radiusAxisMax + ((psSnapshot.radiusAxisMax - psSnapshot.radiusAxisMin) * (psSnapshot.labelExtent + psSnapshot.labelTextHeight / 2 + textSize.width / 2) / psSnapshot.radius));
            }

            CPPoint pt = psSnapshot.calculateXYPosition(radiusOfLabels, value);

            _textInstructions.text = text;

            switch (psSnapshot.angleAxisLabelOrientation) {
                case HORIZONTAL:
                    // x moves half the text width away from centerX, on whichever side of center
                    // the point lies.
                    _textInstructions.x = pt.x > psSnapshot.centerX?pt.x + textSize.width / 2:pt.x - textSize.width / 2;
                    _textInstructions.y = pt.y;
                    _textInstructions.draw(view, canvas);
                    break;
                case SPOKE:
                    _textInstructions.x = pt.x;
                    _textInstructions.y = pt.y;
                    // Rotation follows the label's angular slot. Between 90 and 270 degrees an
                    // extra 180 is added. Example: 8 labels, x_ = 3 gives 135, drawn at 315.
                    float degs = (x_ + itemIdxOffset) * 360 / labelCount;
                    _textInstructions.degrees = degs > 90 && degs < 270?degs + 180:degs;
                    _textInstructions.draw(view, canvas);
                    break;
                case ARC:
                    // The arc angle runs the opposite way (360 minus the slot angle).
                    // useAltDirection is set for points above the center.
                    float degrees = 360 - (x_ + itemIdxOffset) * 360 / labelCount;
                    boolean useAltDirection = pt.y < psSnapshot.centerY;
                    float radius = psSnapshot.distanceFromCenter(radiusOfLabels);
                    view.drawCenteredArcText(canvas, psSnapshot.centerX, psSnapshot.centerY, text, radius, CPMathUtility.convertDegreesToRadians(degrees), _textInstructions.textColor, _textInstructions.font, _textInstructions.fontSize, useAltDirection);
                    break;
            }
        }
    }

    /**
     * This one object is shared by all labels and all render calls; each draw uses whatever fields
     * the loop last set.
     */
    TextInstructions _textInstructions = new TextInstructions();
}
