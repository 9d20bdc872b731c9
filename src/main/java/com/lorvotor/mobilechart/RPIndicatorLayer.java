/*
 * Lays out and draws one indicator: a formatted value, a variation label with an optional shape
 * beside it, and an optional notice line, all sized to fit the rectangle given to renderLayer.
 * renderLayer hands the snapshot to renderIndicator. That method uses a stacked layout when the
 * value fits at 24 × density or more, or a one-row value-plus-variation layout for smaller
 * positive sizes. Each layout fills the four reusable instruction objects and their _has flags,
 * and renderInstructions shifts them down by half the unused height and draws them. When value or
 * variation is NaN, a centred no-data label is drawn instead.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.ThemeManager;

/**
 * @hide
 */
public class RPIndicatorLayer extends CalculatedLayer {

    
    /**
     * @hide
     * 
     */ 
    public RPIndicatorLayer()
    {
        super();

        // The instruction objects are created once and refilled on every render, so their fields
        // keep the previous frame's values until prepareDrawText or prepareDrawShape overwrites
        // them.
        this._textInstructionValue = new TextInstructions();
        this._textInstructionVariation = new TextInstructions();
        this._textInstructionNoticeLine = new TextInstructions();
        this._shapeInstruction = new RPIndicatorShapeInstruction();
    }

    
    /**
     * @hide
     * 
     */ 
    @Override
    public void renderLayer(ChartCanvasView provider, 
                            Canvas canvasRef,
                            SnapshotBase snapshot,
                            float availableRectX,
                            float availableRectY,
                            float availableRectWidth,
                            float availableRectHeight)
    {
            // The cast means this layer accepts only an RPIndicatorSnapshot; any other snapshot
            // type throws ClassCastException here.
            this.renderIndicator(provider, canvasRef, availableRectX, availableRectY, availableRectWidth, availableRectHeight, (RPIndicatorSnapshot)snapshot);
    }


    private TextInstructions _textInstructionValue;

    private TextInstructions _textInstructionVariation;

    private TextInstructions _textInstructionNoticeLine;

    private RPIndicatorShapeInstruction _shapeInstruction;

    /**
     * The four flags record which instructions were filled in the current render; renderIndicator
     * clears them first, and renderInstructions draws only the flagged ones.
     */
    private boolean _hasValue;

    private boolean _hasShape;

    private boolean _hasVariation;

    private boolean _hasNoticeLine;

    /**
     * Estimates a size from one measurement at 1 × density, then steps down by 1 until both limits
     * hold. For example, at density 2 a text measuring 10 wide and 3 tall, with maxWidth 100 and
     * maxHeight 60, gives ratios 10 and 20, so the search starts at 10 × 2 = 20. With maxHeight -1
     * the width ratio also stands in for the height ratio in the estimate. Whole steps from a
     * density-scaled start can pass zero (1.5 → 0.5 → -0.5), so a result of zero or less means
     * nothing fitted, and callers test for > 0.
     */
    private float calcFontSize(Typeface font, String text, float maxWidth, float maxHeight)
    {
        // Calculates font size which will fit the available width and height

        float fontSize = 1;
        
        CPSize size = NativeUtility.utility().measureText(text, font, fontSize * NativeUtility.utility().getScreenDensity());

        int fontWidth = (int)Math.floor(maxWidth / size.width);
        int fontHeight = (int)Math.floor(maxHeight == -1 ? fontWidth : maxHeight / size.height);

        int testFontSize = Math.min(fontWidth, fontHeight);

        fontSize = (float)testFontSize * NativeUtility.utility().getScreenDensity();
		
		// Each pass re-measures at the candidate size; the first size whose width and height are
		// both within the limits ends the search.
		while (fontSize > 0) {
			CPSize size2 = NativeUtility.utility().measureText(text, font, fontSize);
			
			if (size2.width > maxWidth || size2.height > maxHeight)
			{
				fontSize--;
				continue;
			}
			break;
		}
        
        return fontSize;
    }

    /**
     * Alignment is fixed to TOP and LEFT, so x and y are the top-left corner of the drawn text.
     */
    private void prepareDrawText(TextInstructions instructions, String text, float x, float y, float width, float height, float fontSize, int color, Typeface font)
    {
        instructions.text = text;
        instructions.fontSize = fontSize;
        instructions.textColor = color;
        instructions.font = font;
        instructions.x = x;
        instructions.y = y;

        instructions.alignment = TextVerticalAlignment.TOP;
        instructions.hAlignment = TextHorizontalAlignment.LEFT;
    }

    /**
     * x and y are the top-left of the shapeSize box, which is how RPIndicatorShapeInstruction.draw
     * reads them.
     */
    private void prepareDrawShape(RPIndicatorShapeInstruction instruction, GaugeShape shape, float x, float y, float size, int color)
    {
        instruction.shape = shape;
        instruction.x = x;
        instruction.y = y;
        instruction.shapeSize = size;
        instruction.fillColor = color;
    }

    private void renderIndicator(ChartCanvasView provider, 
                            Canvas canvasRef, 
                            float availableRectX,
                            float availableRectY,
                            float availableRectWidth,
                            float availableRectHeight,
                            RPIndicatorSnapshot ss)
                
    {
        // Clearing the flags first keeps a line that fitted in the previous render from being
        // redrawn when it no longer fits.
        _hasValue = false;
        _hasShape = false;
        _hasVariation = false;
        _hasNoticeLine = false;
        
        Typeface ttf = ss.fontName;
        float density = NativeUtility.utility().getScreenDensity();
        // In the stacked layout this caps the no-data label unless a fitted notice replaces it; in
        // the one-row layout it is the default notice size and that same cap.
        float minFontSize = ss.minFontSize * density;
        
        String valueLabel;
        // A NaN value still gets a label so the layout can measure it; the NaN checks further down
        // keep it from being drawn.
        if (Double.isNaN(ss.value)) {
            valueLabel = "NaN";
        } else {
            valueLabel = ChartsUtility.labelForValue(ss.value, 
                                                     ss.valueFormatUseMKFormatting, 
                                                     ss.valueFormatNegativeMode,
                                                     ss.valueFormatType, 
                                                     ss.valueFormatFractionDigits, 
                                                     ss.valueFormattingShowGroupingSeparator, 
                                                     ss.valueFormatCurrencySymbol, 
                                                     ss.valueFormatLocale);
        }

        String variationLabel;
        if (Double.isNaN(ss.variation)) {
            variationLabel = "NaN";
        } else {
            // The difference passed on is value minus prevValue, e.g. value 120 and prevValue 100
            // give 20.
            variationLabel = formatVariationValue(ss.variation, ss.value - ss.prevValue, ss.differenceMode, ss.valueFormatUseMKFormatting, ss.valueFormattingShowGroupingSeparator);
        }
        
        String noticeTextFirstLine = ss.noticeTextFirstLine;
        
        String noticeTextFinal;

        // Both notice lines are joined into one row, e.g. "Q1" and "target" become "Q1 / target".
        // When the first line is null the result is null and no notice is laid out, whatever the
        // second line holds.
        if (noticeTextFirstLine != null && ss.noticeTextSecondLine != null) {
            noticeTextFinal = String.format("%s / %s", noticeTextFirstLine, ss.noticeTextSecondLine);
        } else {
            noticeTextFinal = noticeTextFirstLine;
        }

        float availableWidth = availableRectWidth;
        float availableHeight = availableRectHeight;
        float scale = (float) 0.5;
        float maxFontSize = ss.maxFontSize * density;

        float upperBound = maxFontSize;
        // The value may take at most half the height, leaving room for the rows below, and never
        // exceeds the snapshot's maxFontSize × density.
        float fontSizeValue = Math.min(calcFontSize(ttf, valueLabel, availableWidth, availableHeight * scale), upperBound);

        // Stacked layout: value, variation and notice each get their own row. When the value fits
        // at no size, neither branch runs and nothing is drawn, not even the no-data label.
        if (fontSizeValue >= 24 * density) {

            // measure for single line only!

            CPSize sz = NativeUtility.utility().measureText(valueLabel, ttf, fontSizeValue);
            float singleLineValueWidth = sz.width;
            float singleLineValueHeight = sz.height;

            // finalValueX is twice the rect's centre, so (finalValueX - width) / 2 is the left
            // edge that centres a line. With x 10, width 200 and text 80 wide, 220 gives 70, which
            // equals 10 + (200 - 80) / 2.
            float finalValueX = 2 * availableRectX + availableWidth;

            float valueX = (finalValueX - sz.width) / 2f;
            float valueY = availableRectY;

            float previousHeight = valueY + singleLineValueHeight;

            // The variation is kept to half the value's size and to 60% of the height left below
            // the value, then capped at 40 × density.
            upperBound = (float) (0.5 * fontSizeValue); 
            float variationAvailHeight = (float) (0.6 * (availableRectY + availableHeight - previousHeight));
            float fontSizeVariation = Math.min(calcFontSize(ttf, variationLabel, availableWidth, variationAvailHeight), upperBound);
            fontSizeVariation = Math.min(fontSizeVariation, 40 * density);

            float variationWidth;
            float variationHeight;
            float variationX;
            float variationY;

            float shapeSize;
            float shapeSpacing;
            float shapeY;
		
            // When the variation cannot fit, nothing is prepared and every flag stays false, so
            // the value is not drawn either; only the no-data path can still paint.
            if (fontSizeVariation > 0)
            {
                CPSize szVariation = NativeUtility.utility().measureText(variationLabel, ttf, fontSizeVariation);
                variationWidth = szVariation.width;
                variationHeight = szVariation.height;
                variationX = (finalValueX - szVariation.width) / 2f;
                variationY = previousHeight;

                // The shape is half the variation's text height but at least 8 × density, and its
                // top sits 30% of that height below the variation's top. The gap to the text is a
                // third of that 30%, e.g. text 30 high at density 1 gives shape 15, top offset 9
                // and gap 3.
                shapeSize = (float) Math.max(szVariation.height * 0.5, 8 * density);
                float shapeGap = (float) (szVariation.height * 0.3);
                
                shapeSpacing = shapeGap / 3f;
                shapeY = variationY + shapeGap;

                // Every shape except DASH, NONE included, reserves a slot here;
                // RPIndicatorShapeInstruction.draw paints nothing for shapes it does not handle.
                if (ss.shape != GaugeShape.DASH)
                {
                    _hasShape = true;

                    // Re-calculate available sizes and font size
                    variationAvailHeight = (float) (0.6 * (availableRectY + availableHeight - previousHeight));
                    // The variation is refitted into the width left after the shape and its
                    // spacing.
                    fontSizeVariation = Math.min(calcFontSize(ttf, variationLabel, availableWidth - (shapeSize + shapeSpacing), variationAvailHeight), upperBound);
                    fontSizeVariation = Math.min(fontSizeVariation, 40 * density);

                    szVariation = NativeUtility.utility().measureText(variationLabel, ttf, fontSizeVariation);
                    variationWidth = szVariation.width;
                    variationHeight = szVariation.height;
				
                    // Shifting left by half of shapeGap + shapeSize roughly centres the text and
                    // the shape as one group.
                    variationX -= ((shapeGap + shapeSize) / 2);
                }

                previousHeight = variationY + variationHeight;

                float noticeX = 0;
                float noticeY = 0;
                float noticeHeight = 0;
                float noticeWidth = 0;

                float fontSizeNotice = 0;

                if (noticeTextFinal != null)
                {
                    // The notice is limited to half the variation size but allowed at least 12 ×
                    // density, then capped at 20 × density, and may use all the height still left.
                    upperBound = (float)Math.max(0.5 * fontSizeVariation, 12 * density);
                    float fontSizeNoticeRaw = Math.min(calcFontSize(ttf, noticeTextFinal, availableWidth, availableRectY + availableHeight - previousHeight), upperBound);
                    fontSizeNotice = Math.min(fontSizeNoticeRaw, 20 * density);
					
					if (fontSizeNotice > 0)
					{
                        CPSize szNotice = NativeUtility.utility().measureText(noticeTextFinal, ttf, fontSizeNotice);
                        noticeWidth = szNotice.width;
                        noticeHeight = szNotice.height;
                        noticeX = (finalValueX - szNotice.width) / 2f;
                        noticeY = previousHeight;
                        previousHeight = noticeY + noticeHeight;

                        _hasNoticeLine = true;

                        // The fitted notice size becomes the cap for a no-data label later in this
                        // render.
                        minFontSize = fontSizeNotice;
                    }                    
                }

				// Every line starts at the leftmost of the three centered positions, never below
				// 0. noticeX counts only when a notice line was fitted.
				float startX = Math.max(Math.min(Math.min(valueX, variationX), _hasNoticeLine ? noticeX : valueX), 0);

                // Value and variation are prepared only when they are numbers; a NaN leaves its
                // flag false and sends control to the no-data path below.
                if (!Double.isNaN(ss.value))
                {
                    this.prepareDrawText(this._textInstructionValue, valueLabel, startX, valueY, availableWidth, singleLineValueHeight, fontSizeValue, ss.textColor, ttf);
                    this._hasValue = true;
                }

                if (!Double.isNaN(ss.variation))
                {
                    this.prepareDrawText(this._textInstructionVariation, variationLabel, startX, variationY, variationWidth, variationHeight, fontSizeVariation, ss.valueColor, ttf);
                    this._hasVariation = true;
                }
				
                if (_hasShape)
                {
                    // The shape sits to the right of the variation text, separated by
                    // shapeSpacing, at the top offset held in shapeY.
                    this.prepareDrawShape(this._shapeInstruction, ss.shape, startX + variationWidth + shapeSpacing, shapeY, shapeSize, ss.valueColor);
                }

                if (_hasNoticeLine)
                {
                    this.prepareDrawText(this._textInstructionNoticeLine, noticeTextFinal, startX, noticeY, noticeWidth, noticeHeight, fontSizeNotice, ss.noticeColor, ttf);
                }
                
			}

            // Passing half the unused height below the last line centres the whole block
            // vertically.
            if (!Double.isNaN(ss.value) && !Double.isNaN(ss.variation))
            {
                renderInstructions(provider, canvasRef, (availableRectY + availableHeight - previousHeight) / 2f);
            }
            else
            {
                String noDataLabel = ss.noDataText;

                // The no-data label may use the whole rectangle but is capped at minFontSize, and
                // it is drawn at once with the notice instruction, outside renderInstructions.
                float fontSizeNoData = Math.min(calcFontSize(ttf, noDataLabel, availableWidth, availableHeight), minFontSize);

                if (fontSizeNoData > 0)
                {
                    float szNoDataHeight = NativeUtility.utility().measureText(noDataLabel, ttf, fontSizeNoData).height;

                    // Vertical centring: the rect's top plus half the height the label leaves
                    // free.
                    this.prepareDrawText(this._textInstructionNoticeLine,
                        noDataLabel,
                        availableRectX,
                        availableRectY + ((availableRectHeight - szNoDataHeight) / 2f),
                        availableRectWidth,
                        szNoDataHeight,
                        fontSizeNoData,
                        ss.noticeColor,
                        ttf);

                    this._textInstructionNoticeLine.draw(provider, canvasRef);
                }
            }

            return;
        }
        else if (fontSizeValue > 0) {

			// Rendering variation label in the same line as Value label.

            float labelPadding = ThemeManager.theme().getPadding10();
            // One-row layout: value and variation are fitted as one string into the width less the
            // theme's padding, which picks a shared size.
            String fullLabelText = valueLabel + variationLabel;
            float fontSizeSingleLine = Math.min(calcFontSize(ttf, fullLabelText, availableWidth - labelPadding, availableHeight * scale), upperBound);

            float minLabelFontSize = 14 * density;
            // The 14 × density floor can make the text larger than what fitted; the wrap check
            // below moves the variation down when it overflows.
            fontSizeSingleLine = Math.max(fontSizeSingleLine, minLabelFontSize);

            float singleLineValueWidth;
            float singleLineValueHeight;

            float valueY = availableRectY;

            CPSize sz = NativeUtility.utility().measureText(valueLabel, ttf, fontSizeSingleLine);
            singleLineValueWidth = sz.width;
            singleLineValueHeight = sz.height;

            if (!Double.isNaN(ss.value))
            {
                // In this layout the value starts at the rect's left edge instead of being
                // centred.
                this.prepareDrawText(this._textInstructionValue, valueLabel, availableRectX, valueY, availableWidth, singleLineValueHeight, fontSizeSingleLine, ss.textColor, ttf);
                this._hasValue = true;
            }

            // The variation is sized to the value's line height, kept under 70% of the value size,
            // then clamped between 14 × density and 16 × density, so the > 0 test below holds for
            // any positive density.
            float variationUpperBound = (float) (0.7 * fontSizeSingleLine);
            float fontSizeVariation = Math.min(calcFontSize(ttf, variationLabel, availableWidth, singleLineValueHeight), variationUpperBound);
            float maxVariationFontSize = 16 * density;
            fontSizeVariation = Math.max(Math.min(fontSizeVariation, maxVariationFontSize), minLabelFontSize);

            float previousHeight = valueY;
            float fontSizeNotice = minFontSize;

            if (fontSizeVariation > 0)
            {
                CPSize szVariation = NativeUtility.utility().measureText(variationLabel, ttf, fontSizeVariation);
                float variationWidth = szVariation.width;
                float variationHeight = szVariation.height;

                // The variation is placed after the value plus padding and centred on the value's
                // line height.
                float variationX = availableRectX + labelPadding + singleLineValueWidth;
                float variationY = valueY + (singleLineValueHeight - variationHeight) / 2f;
                // The shape is half the variation height, at least 8, and sits shapeSpacing / 3
                // (10% of that height) to the right of the text.
                float shapeSize = (float) Math.max(variationHeight * 0.5, 8);
                float shapeSpacing = (float) (variationHeight * 0.3);

                if (ss.shape != GaugeShape.DASH)
                {
                    _hasShape = true;
				
                    // Re-calculate the variation font size leaving room for the shape
                    fontSizeVariation = Math.min(calcFontSize(ttf, variationLabel, availableWidth - (shapeSpacing / 3f + shapeSize), singleLineValueHeight), variationUpperBound);
                    fontSizeVariation = Math.max(Math.min(fontSizeVariation, maxVariationFontSize), minLabelFontSize);

                    szVariation = NativeUtility.utility().measureText(variationLabel, ttf, fontSizeVariation);
                    variationWidth = szVariation.width;
                    variationHeight = szVariation.height;
                }

                // previousHeight tracks the bottom of the lowest placed line, so the notice and
                // the centring offset start below it.
                previousHeight = valueY + singleLineValueHeight;

                if (!Double.isNaN(ss.variation))
                {
                    // Wraps when variation, gap and shape together would pass the right edge; the
                    // variation then starts at the left edge on the next line.
                    if (variationX + variationWidth + shapeSpacing / 3f + shapeSize > availableRectX + availableWidth)
                    {
                        // Not enough room: move the variation label below the value label
                        variationX = availableRectX;
                        variationY = previousHeight;
                        previousHeight = variationY + variationHeight;
                    }

                    this.prepareDrawText(this._textInstructionVariation, variationLabel, variationX, variationY, variationWidth, variationHeight, fontSizeVariation, ss.valueColor, ttf);
                    this._hasVariation = true;
                }

                if (this._hasShape)
                {
                    // The shape is centred vertically on the variation's row, which is the lower
                    // row when the wrap above applied.
                    this.prepareDrawShape(this._shapeInstruction, ss.shape, variationX + variationWidth + shapeSpacing / 3f, variationY + (variationHeight - shapeSize) / 2f, shapeSize, ss.valueColor);
                }

                if (noticeTextFinal != null)
                {
                    // Calculate the height of the second line independently
                    float fontSizeNoticeRaw = Math.min(calcFontSize(ttf, noticeTextFinal, availableWidth, availableRectY + availableHeight - previousHeight), (float)(fontSizeVariation * 0.75));
				
                    // The notice may use all remaining height but is capped at 75% of the
                    // variation size, with no fixed floor or ceiling in this layout; it starts at
                    // the left edge.
                    if (fontSizeNoticeRaw > 0)
				    {
                        // A fitted notice replaces the default minFontSize as the cap for the
                        // no-data label below.
                        fontSizeNotice = fontSizeNoticeRaw;

                        CPSize szNoticeHeight = NativeUtility.utility().measureText(noticeTextFinal, ttf, fontSizeNotice);
                        float szNoticeWidth = szNoticeHeight.width;
                        float noticeHeight = szNoticeHeight.height;

                        this.prepareDrawText(this._textInstructionNoticeLine, noticeTextFinal, availableRectX, previousHeight, szNoticeWidth, noticeHeight, fontSizeNotice, ss.noticeColor, ttf);
                    
                        _hasNoticeLine = true;

                        previousHeight += noticeHeight;
                    }
                }
            }

            if (!Double.isNaN(ss.value) && !Double.isNaN(ss.variation))
            {
                renderInstructions(provider, canvasRef, (availableRectY + availableHeight - previousHeight) / 2f);
            }
            else
            {
                String noDataLabel = ss.noDataText;

                // Same no-data fallback as the stacked layout, capped by the notice size, or by
                // minFontSize when no notice fitted.
                float fontSizeNoData = Math.min(calcFontSize(ttf, noDataLabel, availableWidth, availableHeight), fontSizeNotice);

                if (fontSizeNoData > 0)
                {
                    float szNoDataHeight = NativeUtility.utility().measureText(noDataLabel, ttf, fontSizeNoData).height;

                    this.prepareDrawText(this._textInstructionNoticeLine,
                        noDataLabel,
                        availableRectX,
                        availableRectY + ((availableRectHeight - szNoDataHeight) / 2f),
                        availableRectWidth,
                        szNoDataHeight,
                        fontSizeNoData,
                        ss.noticeColor,
                        ttf);

                    this._textInstructionNoticeLine.draw(provider, canvasRef);
                }
            }

            return;
        }
    }

    /**
     * Adds deltaY to each flagged instruction's y in place and then draws it. This relies on every
     * flagged instruction having been refilled in the same render, otherwise the shift would stack
     * on the last frame's position. Items are drawn as notice, value, shape, variation, so later
     * ones paint over earlier ones where they overlap.
     */
    private void renderInstructions(ChartCanvasView provider, Canvas canvasRef, float deltaY)
    {
        if (this._hasNoticeLine)
        {
            this._textInstructionNoticeLine.y += deltaY;
            this._textInstructionNoticeLine.draw(provider, canvasRef);
        }

       if (this._hasValue)
        {
            this._textInstructionValue.y += deltaY;
            this._textInstructionValue.draw(provider, canvasRef);
        }
       
       if (this._hasShape)
        {
            this._shapeInstruction.y += deltaY;
            this._shapeInstruction.draw(provider, canvasRef);
        }

       if (this._hasVariation)
        {
            this._textInstructionVariation.y += deltaY;
            this._textInstructionVariation.draw(provider, canvasRef);
        }
    }

    /**
     * Picks fraction digits from the variation's size: 0 when it is 0 or its magnitude exceeds 1,
     * else 2, so 1.5 gets 0 while 1.0 and 0.05 get 2. VALUE shows the signed difference with no
     * decimals. VALUE_AND_PERCENTAGE shows that difference followed by the unsigned variation as a
     * percentage in parentheses. Any other mode shows the variation alone as a signed percentage.
     */
    private String formatVariationValue(double variation, double difference, IndicatorDifferenceMode differenceMode, boolean useMKFormatting, boolean showGroupingSeparator)
    {
        int digits = 0;
        if (Math.abs(variation) > 1.0 || variation == 0.0)
        {
            digits = 0;
        }
        else
        {
            digits = 2;
        }

        switch (differenceMode)
        {
            case VALUE:
                {
                    return ChartsUtility.labelForValue(difference,
                                                useMKFormatting,
                                                FormatSettingsNegativeNumberMode.MINUS,
                                                FormatSettingsPositiveNumberMode.PLUS,
                                                FormatSettingsNumberType.NUMBER,
                                                0,
                                                showGroupingSeparator, 
                                                null, 
                                                null);
                }

            case VALUE_AND_PERCENTAGE:
                {
                    return ChartsUtility.labelForValue(difference,
                                        useMKFormatting,
                                        FormatSettingsNegativeNumberMode.MINUS,
                                        FormatSettingsPositiveNumberMode.PLUS,
                                        FormatSettingsNumberType.NUMBER,
                                        0, 
                                        showGroupingSeparator,
                                        null, 
                                        null) + " (" + 
                            ChartsUtility.labelForValue(Math.abs(variation),
                                        false,
                                        FormatSettingsNegativeNumberMode.MINUS,
                                        FormatSettingsNumberType.PERCENT,
                                        digits, 
                                        showGroupingSeparator,
                                        null, 
                                        null) + 
                            ")";
                }

            default:
                {
                     return ChartsUtility.labelForValue(variation,
                                            false,
                                            FormatSettingsNegativeNumberMode.MINUS,
                                            FormatSettingsPositiveNumberMode.PLUS,
                                            FormatSettingsNumberType.PERCENT,
                                            digits, 
                                            showGroupingSeparator,
                                            null, 
                                            null);
                }
        }

    }
}
