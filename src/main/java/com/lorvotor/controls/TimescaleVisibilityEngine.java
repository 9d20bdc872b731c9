/*
 * Works out which part of a timescale view is visible and brings its drawable models up to date.
 * calculate turns the start and end offsets of the visible region along the time axis into ticks.
 * It then has positionHeaders lay out the header bands, and positionItems lay out weekend shading
 * in the region left after the header strip is removed. Each pass first removes models that fall
 * out of range, or every time model when the visual model's stored timescale version differs from
 * the observer's. It then creates or reuses models by key through the model controller, with layer
 * cleaning suspended until the pass ends. calculate stores the observer's version only after both
 * passes, so both compare against the previous value.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.Action__1;

/**
 * Responsible for updating only visible items. This includes recycling and updating existing models and generating new model.
 */
class TimescaleVisibilityEngine
{
    private Calendar _lastJump;    
    /**
     * Creates a new instance of the <see cref="TimescaleVisibilityEngine" /> class.
     */
    public TimescaleVisibilityEngine()
    {
        _lastJump = GanttDateUtilities.minValue();
    }
    /**
     * Calculates the elements required to render the view.
     * @param view 
     */
    public void calculate(TimescaleView view)
    {
        TimescaleVisualModel timescaleModel = view.getTimescaleModel();
        // Returning here leaves every model and the stored version untouched, so a version change
        // is still detected on the next call that has a region.
        if (timescaleModel.getIsActualVisibleRegionEmpty())
        {
            return;
        }
        double actualVisibleRegionWidth = timescaleModel.getActualVisibleRegionWidth();
        double actualVisibleRegionHeight = timescaleModel.getActualVisibleRegionHeight();
        // A zero width or height exits the same way, before any offsets are converted to ticks.
        if (actualVisibleRegionWidth == 0 || actualVisibleRegionHeight == 0)
        {
            return;
        }
        double actualVisibleRegionX = timescaleModel.getActualVisibleRegionX();
        double actualVisibleRegionY = timescaleModel.getActualVisibleRegionY();
        boolean isHorizontal = view.getIsHorizontal();
        TimeScrollInfo scrollInfo = view.getScrollInfo();
        double otherExtentTotal = scrollInfo.getOtherExtentTotal();
        
        long pageMin = scrollInfo.getPageMin();
        // Offsets are measured along the time axis, which is X when horizontal and Y when
        // vertical. For example, horizontal with X 200 and width 500 gives start 200 and end 700.
        double startOffset = isHorizontal ? actualVisibleRegionX : actualVisibleRegionY;
        double endOffset = isHorizontal ? actualVisibleRegionX + actualVisibleRegionWidth : actualVisibleRegionY + actualVisibleRegionHeight;
        scrollInfo.setInViewRange(startOffset, endOffset);
        // firstTick and lastTick bound which header and weekend models are kept and where the
        // weekend search starts and stops.
        long ticksFromScrollOffset = scrollInfo.getTicksFromScrollOffset(startOffset);
        long firstTick = ticksFromScrollOffset;
        long ticksFromScrollOffset1 = scrollInfo.getTicksFromScrollOffset(endOffset);
        long lastTick = ticksFromScrollOffset1;
        TimescaleInfo timescale = view.getTimescaleInfo();
        Calendar anchor = view.getAnchorDate();
        // Position the headers.
        positionHeaders(
            view,
            timescaleModel,
            actualVisibleRegionX,
            actualVisibleRegionY,
            actualVisibleRegionWidth,
            actualVisibleRegionHeight,
            scrollInfo,
            firstTick,
            lastTick,
            pageMin);
        // The header strip takes otherExtentTotal across the other axis, so the region handed to
        // positionItems starts past it. For example, Y 0, height 400 and otherExtentTotal 60 give
        // items Y 60 and height 340.
        if (isHorizontal)
        {
            actualVisibleRegionY += otherExtentTotal;
            actualVisibleRegionHeight -= otherExtentTotal;
        }
        else
        {
            actualVisibleRegionX += otherExtentTotal;
            actualVisibleRegionWidth -= otherExtentTotal;
        }
        positionItems(
            view,
            timescaleModel,
            actualVisibleRegionX,
            actualVisibleRegionY,
            actualVisibleRegionWidth,
            actualVisibleRegionHeight,
            scrollInfo,
            firstTick,
            lastTick,
            pageMin);
        // Stored last, so both passes above compared against the old version; a later call with an
        // unchanged version only removes out-of-range models.
        timescaleModel.setTimescaleVersion(view.getTimescaleObserver().getVersion());
    }
    public static void log(String message)
    {
        message = "[" + NativeDateUtility.getStringForDate(DateUtility.now(), "hh:mm:ss:ffff", false) + "] " + message;
    }
    private void positionHeaders(
            TimescaleView view,
            TimescaleVisualModel model,
            double regionX,
            double regionY,
            double regionWidth,
            double regionHeight,
            TimeScrollInfo info,
            long firstVisibleDate,
            long lastVisibleDate,
            long pageMin)// start of first page
        {         
            XPlatModelController modelController = view.getModelController();
            TimescaleInfo timescaleInfo = view.getTimescaleInfo();
            Calendar anchorDate = view.getAnchorDate();
            boolean hideWeekends = info.getHideWeekendsResolved();
            
            WeekendCalculator weekendCalculator = info.getWeekendCalculator();
            XPlatModelLayer headerBackgroundLayer = model.getHeaderBackgroundLayer();
            XPlatModelLayer headerContentLayer = model.getHeaderContentLayer();
            // True when the models in the header layers were built for a different timescale
            // version than the observer now reports.
            boolean versionChanged = model.getTimescaleVersion() != view.getTimescaleObserver().getVersion();
            // Both layers stay suspended while models are removed and re-ensured; they are resumed
            // at the end of this method.
            headerContentLayer.suspendCleaning();
            headerBackgroundLayer.suspendCleaning();
            
            // Recycle band background models that were created previously if the timescale changed.
            if (versionChanged)
            {
                // On a version change, every model in the background layer whose key starts with
                // "BandBackground" is removed, whatever its role.
                recycleModels(model, modelController, headerBackgroundLayer, new Func__2<XPlatModelBase,Boolean>() 
                    { public Boolean invoke(XPlatModelBase model) { return (model.getModelKey().startsWith("BandBackground")); }});
            }
            // Recycle headers that are no longer within range.
            recycleTimeModels(model, modelController, headerContentLayer, TimescaleVisualModel.HeaderContentRole, versionChanged, new Func__2<XPlatModelBase,Boolean>() 
                    { public Boolean invoke(XPlatModelBase header) {  
                    // A header text model is removed when all are dirty, or when weekends are
                    // hidden and its tagged range is a weekend, or when the range lies wholly
                    // outside the visible ticks. For example, a tag of 100..200 with visible ticks
                    // 250..900 is removed because its end is before the first tick.
                    XPlatTickRange tag = (XPlatTickRange)header.getTag();
                    return ((hideWeekends && weekendCalculator.isWeekendRange(tag)) ||
                                    (tag.getStart() > lastVisibleDate || tag.getEnd() < firstVisibleDate));
                    }});
            boolean isHorizontal = view.getIsHorizontal();
            // The band's own style, colour and weekend colour override these view-wide defaults
            // inside the band loop.
            XPlatFontInfo defaultHeaderTextStyle = view.getHeaderTextStyle() == null ? view.getDefaultHeaderTextStyle() :
                view.getHeaderTextStyle();
            XPlatBrush defaultHeaderForeground = view.getHeaderTextColor();
            XPlatBrush weekendHeaderTextColor = view.getWeekendHeaderTextColor() == null ? defaultHeaderForeground : view.getWeekendHeaderTextColor();
            XPlatBrush currentHeaderForeground = view.getCurrentDateHeaderTextColor();
            XPlatBrush tickmarkForeground = view.getHeaderTickmarkColor();
            TimescaleBand[] bands = view.getTimescaleObserver().getVisibleBands();

            // Cross-axis position where the current band's strip begins; it grows by each band's
            // length after that band is laid out.
            double offset = isHorizontal ? regionY : regionX;
            IXPlatTextMeasureEngine textMeasureEngine = view.getTextMeasureEngine();
            
            // Extents are measured from pageMin. beforePageMin is where the visible area starts,
            // and totalLength is where it ends. For example, 300 and 800 give a totalLength of
            // 1100, and band ranges stop being emitted once their running start passes 1100.
            double beforePageMin = info.calculateExtent(pageMin, firstVisibleDate);
            double inPage = info.calculateExtent(firstVisibleDate, lastVisibleDate);
            double totalLength = beforePageMin + inPage;
            double otherExtentTotal = info.getOtherExtentTotal();
            
            // Background of headers.
            XPlatBorderModel backgroundModel = modelController.ensureBorderModel(model, TimescaleVisualModel.HeaderBackground, TimescaleVisualModel.HeaderBackground, headerBackgroundLayer);
            backgroundModel.setBackground(view.getHeaderBackground());
            // The background covers the visible span along the time axis and the whole header
            // strip across it; the axes swap for a vertical view.
            modelController.positionModel(
                backgroundModel,
                isHorizontal ? beforePageMin : regionX,
                isHorizontal ? regionY : beforePageMin,
                isHorizontal ? inPage : otherExtentTotal,
                isHorizontal ? otherExtentTotal : inPage);
            
            // With no separator brush the thickness is zero, so the separator model collapses and
            // the current-date line below takes the separator's space instead.
            double separatorThickness = view.getHeaderSeparator() == null ? 0 : view.getTimescaleSeparatorThickness();
            // Separator
            XPlatBorderModel separatorModel = modelController.ensureBorderModel(model, "HeaderSeparator", TimescaleVisualModel.HeaderBackground, headerBackgroundLayer);
            separatorModel.setBackground(view.getHeaderSeparator());
            // The separator sits at the inner edge of the header strip. For example, regionY 0,
            // otherExtentTotal 60 and thickness 1 place it at y 59 with height 1.
            modelController.positionModel(
                separatorModel,
                isHorizontal ? beforePageMin : regionX + otherExtentTotal - separatorThickness,
                isHorizontal ? regionY + otherExtentTotal - separatorThickness : beforePageMin,
                isHorizontal ? inPage : separatorThickness,
                isHorizontal ? separatorThickness : inPage);
            // Current time as UTC ticks, used to find the smallest-interval range that contains
            // now.
            long currentTicks = GanttDateUtilities.ticksFromUtcDate(GanttDateUtilities.convertLocalToUtc(GanttDateUtilities.now()));
            XPlatTickRange currentBandRange = null;
            Calendar startDateUTC = GanttDateUtilities.utcDateFromTicks(firstVisibleDate);
            Calendar anchorDateUTC = GanttDateUtilities.convertLocalToUtc(anchorDate);
            for (int bandIndex = 0; bandIndex < bands.length; bandIndex++)
            {
                TimescaleBand band = bands[bandIndex];
                // Only the band with the smallest interval can mark the current-date range.
                boolean isSmallestInterval = view.getTimescaleObserver().getSmallestIntervalBand() == band;
                int unitCount = band.getUnitCount();
                // The first range of this band that contains the first visible date, computed from
                // the UTC dates.
                XPlatTickRange bandRange = band.getStart(startDateUTC, anchorDateUTC, timescaleInfo);
                // If weekends are hidden and that range is a weekend, the band restarts at the end
                // of the first weekend range found before lastVisibleDate. If none is found, the
                // weekend range is kept.
                if (hideWeekends && weekendCalculator.isWeekendRange(bandRange))
                {
                    // If we're on weekends, find next any range (should be past date.)
                    // This moves forward to the next range by passing back the first
                    // item in there.
                    XPlatTickRange weekend = weekendCalculator.getFirstWeekendRange(bandRange.getStart(), lastVisibleDate);
                    if (weekend != null)
                    {
                        bandRange = band.getStart(weekend.getEndDate(), anchorDateUTC, timescaleInfo);
                    }
                }
                // Offset of the range start from pageMin; it can be below beforePageMin because
                // the first range may begin before the visible area.
                double bandBegin = info.calculateExtent(pageMin, bandRange.getStart());
                int interval = band.getTickmarkInterval();
                // Keys take the form "Band1-<range start tick>", so the same band range maps to
                // the same text model on every call.
                String currentRole = "Band" + Integer.toString(bandIndex);
                double bandLength = info.getOtherExtent(bandIndex);
                XPlatHorizontalAlignment horzAlign = band.getHorizontalAlignment();
                XPlatVerticalAlignment vertAlign = band.getVerticalAlignment();
                BandTextAlignment textAlign = band.getTextAlignment();
                double paddingLeft = band.getHeaderAreaPaddingLeft();
                double paddingRight = band.getHeaderAreaPaddingRight();
                long tickIndex = 0L;
                // For example, an interval of 2 with a unitCount of 7 gives 14, and tickIndex
                // becomes the unit offset minus 7.
                if (interval > 1)
                {
                    // In case of weeks the calculations should use the actual days and not week count.
                    interval *= unitCount;
                    // To compute the tickindex (month/day etc), get the Unitoffset, then subtract offset of range start.
                    tickIndex = band.getUnitOffset(bandRange, anchorDate, timescaleInfo);
                    tickIndex -= (interval - unitCount);
                }
                // "Background"
                XPlatBrush background = band.getHeaderBackground();
                XPlatFontInfo style = band.getHeaderTextStyle() == null ? defaultHeaderTextStyle : band.getHeaderTextStyle();
                XPlatBrush defaultForegroundBrush = band.getHeaderTextColor() == null ? defaultHeaderForeground : band.getHeaderTextColor();
                XPlatBrush weekendForegroundBrush = band.getHeaderTextColor() == null ? weekendHeaderTextColor : band.getHeaderTextColor();
                double fontHeight = textMeasureEngine.getFontHeight(style);
                // Emits one text model per range and moves to the adjacent range until the running
                // start passes totalLength.
                do 
                {                        
                    XPlatBrush foreground = weekendCalculator.isWeekendRange(bandRange) ? weekendForegroundBrush : defaultForegroundBrush;
                    // The null check means only the first range that contains now (using
                    // containsExclusive) becomes the current range, and only that range gets the
                    // current-date colour.
                    if (currentBandRange == null && isSmallestInterval && bandRange.containsExclusive(currentTicks))
                    {
                        currentBandRange = bandRange;
                        if (currentHeaderForeground != null)
                        {
                            foreground = currentHeaderForeground;
                        }
                    }
                    // get the position of the item.
                    double rangeLength = info.calculateExtent(bandRange.getStart(), bandRange.getEnd());
                    String caption = band.formatRange(bandRange, anchorDate, timescaleInfo, false);
                    // ensureTextModel returns the model already under this key and role, so a
                    // header that stays in view is reused rather than rebuilt.
                    XPlatTextModel textModel = modelController.ensureTextModel(model, currentRole + "-" + bandRange.getStart(), TimescaleVisualModel.HeaderContentRole, headerContentLayer, caption);
                    if (interval > 1)
                    {
                        long hits = java.lang.Math.abs(tickIndex) % interval;
                    }
                    textModel.setBackground(background);
                    textModel.setFontInfo(style);
                    textModel.setTextColor(foreground);
                    textModel.setTextAlignment(ModelTextAlignment.valueOf(textAlign.getValue()));
                    // The range stored as the tag is what the removal check at the top of this
                    // method tests on the next call.
                    textModel.setTag(bandRange);
                    // if the keepHeaderInView flag is set, adjust the left and width for the band
                    // to try to stay in view.
                    double itemBegin = bandBegin;
                    final double cPadding = 0;
                    itemBegin = itemBegin - cPadding;
                    // The start and end are rounded separately so neighbouring headers meet on the
                    // same whole unit. For example, a start of 10.4 and length of 20.3 give an end
                    // of round(30.7) = 31, a start of 10 and a length of 21.
                    double itemLength = Math.round(itemBegin + rangeLength + cPadding);
                    itemBegin = Math.round(itemBegin);
                    itemLength = itemLength - itemBegin;
                    if (band.getKeepHeaderInView())
                    {
                        double textContentWidth = Double.NaN;
                        // This item starts before it should start, so adjust.
                        if (itemBegin < beforePageMin + paddingLeft)
                        {
                            // If the text is too wide for this band, turn the text-content width
                            // on so we can align the header to the right-most edge.
                            textContentWidth = textMeasureEngine.getTextWidth(caption, style);
                            // itemSpan is the right edge, held fixed while the start moves in. For
                            // example, beforePageMin 300, padding 4, start 250 and length 100 give
                            // a span of 350, a start of 304 and a length of 46. If the text is 60
                            // wide, the start becomes floor(350 − 60) = 290 with length 60.
                            double itemSpan = itemBegin + itemLength;
                            itemBegin = Math.floor(beforePageMin + paddingLeft);
                            itemLength = itemSpan - itemBegin;
                            if (itemLength < textContentWidth)
                            {
                                itemBegin = Math.floor(itemSpan - Math.ceil(textContentWidth));
                                itemLength = itemSpan - itemBegin;
                            }
                        }
                        double itemEnd = itemBegin + itemLength;
                        double availableEnd = totalLength - paddingRight;
                        // This item extends past the viewport, adjust the length
                        // (but adjust the length based on the text size, if measured above)
                        if (itemEnd > availableEnd)
                        {
                            if (Double.isNaN(textContentWidth))
                            {
                                textContentWidth = textMeasureEngine.getTextWidth(caption, style);
                            }
                            // The length is trimmed so the item ends at floor(availableEnd), but
                            // never below the smaller of its length and the text width. For
                            // example, start 1000, length 200 and availableEnd 1096 give a trim to
                            // 96, but text 120 wide keeps 120.
                            itemLength = Math.max(
                                Math.min(itemLength, textContentWidth),
                                itemLength - (itemEnd - Math.floor(availableEnd)));
                        }
                    }
                    if (isHorizontal)
                    {
                        // restrict the height of the dates to the font height, so centering works.
                        double y1 = offset;
                        double height = bandLength;
                        
                        // Only TOP, CENTER and BOTTOM shrink the text to the font height; any
                        // other value keeps the full band length. For example, bandLength 30 and
                        // fontHeight 14 centre at offset + 8.
                        switch (vertAlign)
                        {
                            case TOP:
                                height = Math.min(bandLength, fontHeight);
                                break;
                            case CENTER:
                                // restrict height, center
                                y1 = offset + (bandLength - fontHeight) / 2.0;
                                height = Math.min(bandLength, fontHeight);
                                break;
                            case BOTTOM:
                                // restrict the height of the dates to the font height, so centering works.
                                y1 = offset + (bandLength - fontHeight);
                                height = Math.min(bandLength, fontHeight);
                                break;
                        }
                        modelController.positionModel(textModel, itemBegin, y1, itemLength, height);
                    }
                    else
                    {
                        // Vertical layout gives the text the whole band width, with no alignment
                        // adjustment.
                        modelController.positionModel(textModel, offset, itemBegin, bandLength, itemLength);
                    }
                    // The range is emitted before the check, so the last header can extend past
                    // the visible end.
                    bandBegin += rangeLength;
                    // Get next range of date.
                    if (bandBegin > totalLength)
                    {
                        break;
                    }
                    // Moves forward to the next adjacent range, then skips a hidden weekend the
                    // same way as for the band's first range.
                    bandRange = band.getAdjacent(bandRange, true, timescaleInfo);
                    if (hideWeekends && weekendCalculator.isWeekendRange(bandRange))
                    {
                        XPlatTickRange weekend = weekendCalculator.getFirstWeekendRange(bandRange.getStart(), lastVisibleDate);
                        if (weekend != null)
                        {
                            bandRange = band.getStart(weekend.getEndDate(), anchorDateUTC, timescaleInfo);
                        }
                    }
                    tickIndex += unitCount;
                } while (true);
                // Moves the cross-axis offset on to where the next band's strip starts.
                offset += bandLength;
            }
            if (currentBandRange != null && currentHeaderForeground != null)
            {
                XPlatBorderModel lineModel = modelController.ensureBorderModel(model, "HeaderLine", TimescaleVisualModel.CurrentHeaderLineRole, headerContentLayer);
                lineModel.setBackground(currentHeaderForeground);
                double start = info.calculateExtent(pageMin, currentBandRange.getStart());
                double end = info.calculateExtent(pageMin, currentBandRange.getEnd());
                double currentLineSize = view.getCurrentDateHeaderLineThickness() + view.getTimescaleSeparatorThickness() - separatorThickness;     
                if (isHorizontal)
                {
                    modelController.positionModel(
                        lineModel,
                        start,
                        regionY + otherExtentTotal - (currentLineSize + separatorThickness),
                        end - start,
                        currentLineSize);
                }
                else
                {
                    modelController.positionModel(
                        lineModel,
                        regionX + otherExtentTotal - (currentLineSize + separatorThickness),
                        start,
                        currentLineSize,
                        end - start);
                }
            }
            else
            {
                // just in case it was positioned previously.
                recycleModel(model, modelController, headerContentLayer, TimescaleVisualModel.CurrentHeaderLineRole, "HeaderLine", XPlatBorderModel.class);
            }
            // Resumed only after every header model for this call has been ensured.
            headerContentLayer.resumeCleaning();
            headerBackgroundLayer.resumeCleaning();
        }
        
    /**
     * Positions Items (layers).
     * 
     * @param view
     *            The view.
     * @param model
     *            The model.
     * @param regionX
     *            The region X.
     * @param regionY
     *            The region Y.
     * @param regionWidth
     *            Width of the region.
     * @param regionHeight
     *            Height of the region.
     * @param info
     *            The information.
     * @param firstVisibleDate
     *            The first visible date.
     * @param lastVisibleDate
     *            The last visible date.
     * @param pageMin
     *            The page minimum.
     */
    protected void positionItems(
        TimescaleView view,
        TimescaleVisualModel model,
        double regionX,
        double regionY,
        double regionWidth,
        double regionHeight,
        TimeScrollInfo info,
        long firstVisibleDate,
        long lastVisibleDate,
        long pageMin)
    {
        XPlatModelController modelController = view.getModelController();
        XPlatModelLayer weekendLayer = model.getWeekendLayer();
        // Same version comparison as in positionHeaders; calculate has not yet stored the new
        // version at this point.
        boolean versionChanged = model.getTimescaleVersion() != view.getTimescaleObserver().getVersion();
        XPlatBrush weekendBackground = view.getWeekendBackground();
        weekendLayer.suspendCleaning();
        // either everything goes away if there is not a brush, or just dates that dont apply if the version changed.
        // if neither, items outside the range are considered for removal.
        
        // Remove weekend models (only recycle)
        recycleTimeModels(model, modelController, weekendLayer, TimescaleVisualModel.WeekendRole, weekendBackground == null ? true : versionChanged, new Func__2<XPlatModelBase, Boolean>() 
                { public Boolean invoke(XPlatModelBase weekendItem) {  
                // A weekend model is kept only while its range overlaps the visible ticks; a range
                // that just touches the first or last tick counts as overlapping.
                XPlatTickRange weekendRange = (XPlatTickRange)weekendItem.getTag();
                return (weekendRange.getStart() > lastVisibleDate || weekendRange.getEnd() < firstVisibleDate);
                }});
        WeekendCalculator weekendCalculator = info.getWeekendCalculator();
        // Shading is drawn only when a brush is set and the weekend day count is positive and not
        // 7.
        if (weekendBackground != null && weekendCalculator.getDayCount() > 0 && weekendCalculator.getDayCount() != 7)
        {
            // Find first range starting at the first visible date and return that.
            XPlatTickRange currentWeekend = weekendCalculator.getFirstWeekendRange(firstVisibleDate, lastVisibleDate);
            while (currentWeekend != null)
            {
                // Keyed by the weekend's start tick, so a weekend that stays visible keeps its
                // model; the tag feeds the overlap check on the next call.
                XPlatBorderModel weekendModel = modelController.ensureBorderModel(model, Long.toString(currentWeekend.getStart()), TimescaleVisualModel.WeekendRole, weekendLayer);
                weekendModel.setTag(currentWeekend);
                weekendModel.setBackground(weekendBackground);
                // Positioned
                double weekendBegin = info.calculateExtent(pageMin, currentWeekend.getStart());
                double weekendLength = info.calculateExtent(currentWeekend.getStart(), currentWeekend.getEnd());
                // Rounded like the headers, with a length of at least 1. For example, a start of
                // 99.6 and length of 0.3 give 100 and round(99.9) − 100 = 0, which is raised to 1.
                double roundedBegin = Math.round(weekendBegin);
                weekendLength = Math.max(1, Math.round(weekendBegin + weekendLength) - roundedBegin);
                // Spans the whole item region across the time axis, which starts past the header
                // strip.
                modelController.positionModel(weekendModel, roundedBegin, regionY, weekendLength, regionHeight);
                // Stops once a weekend reaches the last visible tick, so no search runs past the
                // view.
                if (currentWeekend.getEnd() >= lastVisibleDate)
                {
                    break;
                }
                long prevEndOfWeekend = currentWeekend.getEnd();
                // This moves forward to the next range by passing back the first
                // item in there.
                currentWeekend = weekendCalculator.getFirstWeekendRange(currentWeekend.getEnd(), lastVisibleDate);
                // if weekend starts on the sunday at the viewport boundary, we're going to get a duplicate range and can bump ahead
                if (currentWeekend != null)
                {
                    if (currentWeekend.getEnd() == prevEndOfWeekend)
                    {
                        currentWeekend = weekendCalculator.getFirstWeekendRange(currentWeekend.getEnd() + GanttDateUtilities.ticksPerDay, lastVisibleDate);
                    }
                }
            }
        }
        // Resumed after all weekend models for this call are in place.
        weekendLayer.resumeCleaning();
    }

    /**
     * Looks up one model by key, role and class in the given layer, removes it if present, and
     * returns it, or null when nothing matched.
     */
    protected XPlatModelBase recycleModel(XPlatVisualModel model, XPlatModelController controller, XPlatModelLayer itemLayer, String role, String modelKey, final Class<?> c)
    {
        XPlatModelBase removedModel = model.getModel(modelKey, role, c, itemLayer);
        if (removedModel != null)
        {
            controller.removeModel(model, removedModel);
        }
        return removedModel;
    }

    /**
     * Removes every model in the layer for which the callback returns true, whatever its role.
     */
    protected void recycleModels(final TimescaleVisualModel visualModel, final XPlatModelController controller, XPlatModelLayer itemLayer, final Func__2<XPlatModelBase, Boolean> shouldRemoveCallback)
    {
        itemLayer.forEach(new Action__1<XPlatModelBase>() 
            {
            public void invoke(XPlatModelBase actualModel) {
                if (shouldRemoveCallback.invoke(actualModel))
                {
                    controller.removeModel(visualModel, actualModel);
                }
            }});
    }

    /**
     * Only models whose role equals role are considered; models of other roles in the same layer
     * are left alone.
     */
    protected void recycleTimeModels(final TimescaleVisualModel visualModel, final XPlatModelController controller, XPlatModelLayer itemLayer, final String role, boolean areAllTimeItemsDirty,
        final Func__2<XPlatModelBase, Boolean> shouldRemoveCallback)
    {
        itemLayer.forEach(new Action__1<XPlatModelBase>() 
            {
            public void invoke(XPlatModelBase actualModel) {
            if (role.equals(actualModel.getModelRole()))
            {
                XPlatModelBase modelBase = actualModel;
                // The dirty flag is tested first, so when it is true the callback, which casts the
                // tag to a tick range, is never called.
                if ((areAllTimeItemsDirty || shouldRemoveCallback.invoke(modelBase) != false))
                {
                    controller.removeModel(visualModel, actualModel);
                }
            }
        }});
    }
}
