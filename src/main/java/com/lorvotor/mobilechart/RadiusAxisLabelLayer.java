/*
 * Draws the numeric labels of a polar chart's radius axis, one per step from a rounded-down start
 * value. The frame getters report the radius-axis frame stored on the PolarSeriesSnapshot.
 * renderLayer either places labels along a free-standing axis beside its frame, offset from the
 * centre by each value's distance, or stacks them upward from the centre at the middle of the
 * layer, stopping past the outer radius. Stack-100 mode switches the labels to whole percentages,
 * and a logarithmic axis uses powers of its base.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.Orientation;

public class RadiusAxisLabelLayer extends CalculatedLayer {

    /**
     * Reused for every label on the stacked path; the constructor fixes its vertical alignment to
     * TOP.
     */
    TextInstructions _textInstructions;

    public RadiusAxisLabelLayer() {
        _textInstructions = new TextInstructions();
        _textInstructions.alignment = TextVerticalAlignment.TOP;
    }

    public float frameX(SnapshotBase snapshot) {
        return ((PolarSeriesSnapshot) snapshot).radiusAxisFrameX;
    }

    public float frameY(SnapshotBase snapshot) {
        return  ((PolarSeriesSnapshot) snapshot).radiusAxisFrameY;
    }

    public float frameWidth(SnapshotBase snapshot) {
        return ((PolarSeriesSnapshot)snapshot).radiusAxisFrameWidth;
    }

    public float frameHeight(SnapshotBase snapshot) {
        return ((PolarSeriesSnapshot)snapshot).radiusAxisFrameHeight;
    }

    public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase snapshot, float x, float y, float width, float height) {


        PolarSeriesSnapshot internal = (PolarSeriesSnapshot) snapshot;

        _textInstructions.textColor = internal.fontColor;
        _textInstructions.font = internal.fontName;
        _textInstructions.fontSize = internal.fontSize;
        _textInstructions.degrees = 0;

        int numberOfMaxRadiusAxisLabels = internal.numberOfMaxRadiusAxisLabels;
        float majorStepValue = internal.radiusAxisStepSize;

        float angle = 0;

        boolean free = internal.resolvedFreeStandingRadiusAxisVisible;
        Orientation orientation = internal.freeStandingRadiusAxisOrientation;
        boolean vertical = orientation == Orientation.VERTICAL;
        RadiusAxisLocation location = internal.freeStandingRadiusAxisLocation;
        boolean isTop = location == RadiusAxisLocation.TOP_LEFT || location == RadiusAxisLocation.TOP_RIGHT;
        boolean isRight = location == RadiusAxisLocation.BOTTOM_RIGHT || location == RadiusAxisLocation.TOP_RIGHT;

        // Horizontal free-standing axes draw their text rotated 90 degrees, while vertical ones
        // keep 0.
        if (!vertical) {
            angle = 90;
        }

        boolean pvUseMagnitudeFormatting = internal.primaryAxisValueFormatUseMKFormatting;
        FormatSettingsNegativeNumberMode pvNegativeNumberMode = internal.primaryAxisValueFormatNegativeMode;
        FormatSettingsNumberType pvNumberFormatType = internal.primaryAxisValueFormatType;
        int pvFractionDigits = internal.primaryAxisValueFormatFractionDigits;
        String pvCurrencySymbol = internal.primaryAxisValueFormatCurrencySymbol;
        boolean pvShowGroupSeparator = internal.primaryAxisValueFormatShowGroupingSeparator;
        String pvLocale = internal.primaryAxisValueFormatLocale;

        // Stack-100 charts show whole percentages without magnitude suffixes, whatever the axis
        // format says.
        if (internal.actualStack100ModeEnabled) {
            pvUseMagnitudeFormatting = false;
            pvNumberFormatType = FormatSettingsNumberType.PERCENT;
            pvFractionDigits = 0;
        }
        double value = internal.radiusAxisMin;
        float logBase = -1;
        if (internal.radiusAxisIsLogarithmic) {
            logBase = internal.radiusAxisLogBase;
        }
        // The start is the minimum truncated to a multiple of the step: min 23 with step 10 gives
        // div 2 and 20, and min -23 gives -20, since the int cast rounds toward zero.
        int div = (int)(value / majorStepValue);
        double val = div * majorStepValue;

        // Logarithmic axes never start below 0.
        if (val < 0 && logBase != -1) {
            val = 0;
        }

        // The inclusive bound yields numberOfMaxRadiusAxisLabels + 1 candidate labels.
        for (int i = 0; i <= numberOfMaxRadiusAxisLabels; i++)
        {
            float v = (float) (val + i * majorStepValue);

            // The label becomes val plus logBase to the power i, e.g. base 10 from 0 gives 1, 10,
            // 100, instead of equal steps.
            if (logBase != -1) {
                // logarithmic case
                v = (float) (val + Math.pow(logBase, i));
            }

            String text = ChartsUtility.labelForValue(v, pvUseMagnitudeFormatting, pvNegativeNumberMode, pvNumberFormatType, pvFractionDigits, pvCurrencySymbol, pvLocale);


            if (free) {
                if (vertical)
                {
                    float labelTop;
                    float labelLeft;
                    labelLeft = internal.radiusAxisFrameX + 5;
                    // Label tops are centred on the tick height and move up from the centre for
                    // top locations and down otherwise, by the value's distance from the centre.
                    labelTop = (internal.centerY - internal.labelTextHeight / 2) + (isTop ? -1 : 1) * internal.distanceFromCenter(v);
                    view.drawText(canvas, labelLeft, labelTop, angle, text, internal.fontColor,  internal.fontSize, internal.fontName, internal.labelTextHeight);
                }
                else {
                    float labelTop;
                    float labelLeft;
                    labelTop = internal.radiusAxisFrameY + 5;
                    // Horizontal axes move right of the centre for right locations and left
                    // otherwise.
                    labelLeft = internal.centerX + internal.labelTextHeight / 2 + (isRight ? 1 : -1) * internal.distanceFromCenter(v);
                    view.drawText(canvas, labelLeft, labelTop, angle, text, internal.fontColor, internal.fontSize, internal.fontName, internal.labelTextHeight);
                }

            } else {
                float left;
                float top;
                left = x + width / 2;
                // Labels climb straight up from the centre along the middle of the layer.
                top = internal.centerY - internal.distanceFromCenter(v);

                // stop once the labels run past the top of the chart radius
                if (top < (internal.centerY - internal.radius - internal.labelTextHeight / 2)) {
                    break;
                }
                // Labels outside the canvas frame's vertical span are skipped, but the loop goes
                // on.
                if (top >= internal.canvasFrameY && top <= internal.canvasFrameY + internal.canvasFrameHeight) {
                    _textInstructions.x = left;
                    // Half the label height is subtracted because the text is TOP-aligned, which
                    // centres it on the tick.
                    _textInstructions.y = top - internal.labelTextHeight / 2;
                    _textInstructions.text = text;

                    _textInstructions.draw(view, canvas);
                }
            }
        }
    }

    /**
     * Answers false to the clipping query inherited from CalculatedLayer.
     */
    public boolean shouldClip() {
        return false;
    }


}
