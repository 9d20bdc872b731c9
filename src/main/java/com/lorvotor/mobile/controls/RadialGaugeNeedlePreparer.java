/*
 * Turns a gauge needle's parameters into the outline of a RadialGaugeNeedleFrame. Brushes and
 * stroke thicknesses are copied first. The outline is then built as a chain of two-point
 * MorphSegments: along the upper edge from base to tip, then mirrored back along the underside,
 * with some segments flagged as arcs; the pivot cap circles come last. getNeedleParameters fills
 * NaN fields with per-shape defaults, orders and clamps the extents, and halves every width, so
 * all geometry is in half-widths about the x axis with the pivot near the origin. setParameters
 * must run before prepareNeedle, and every shape preparer resets the whole frame before writing to
 * it.
 */
package com.lorvotor.mobile.controls;

class RadialGaugeNeedlePreparer
{
    /**
     * Stores the value and returns it unchanged.
     */
    public RadialGaugeNeedleParameters setParameters(RadialGaugeNeedleParameters value)
    {
        return this._parameters = value;
    }
    /**
     * Source read by prepareNeedle and by getNeedleParameters on every preparation; it must be
     * non-null before prepareNeedle, which dereferences it immediately.
     */
    private RadialGaugeNeedleParameters _parameters;
    public RadialGaugeNeedleParameters getParameters()
    {
        return this._parameters;
    }

    
    /**
            Updates the shape of the passed in frame based on the needle parameters.
    */
    public void prepareNeedle(RadialGaugeNeedleFrame frame)
    {
        // Brushes, outlines and thicknesses come from the stored parameters as given, not from the
        // normalised copy used for geometry.
        RadialGaugeNeedleParameters parameters = this.getParameters();
        frame.setNeedleBrush(parameters.needleBrush);
        frame.setNeedleOutline(parameters.needleOutline);
        frame.setCapBrush(parameters.capFill);
        frame.setCapOutline(parameters.capOutline);
        frame.setNeedleStrokeThickness(parameters.needleStrokeThickness);
        frame.setCapStrokeThickness(parameters.capStrokeThickness);
        // Every named shape resets the whole frame before writing points; an unmatched shape
        // leaves the frame's segments as they were.
        switch (parameters.needleShape)
        {
            case TRIANGLE:
                this.prepareTriangleNeedle(frame);
                break;
            case RECTANGLE:
                this.prepareRectangleNeedle(frame);
                break;
            case NEEDLE:
                this.prepareNeedleNeedle(frame);
                break;
            case TRAPEZOID:
                this.prepareTrapezoidNeedle(frame);
                break;
            case TRAPEZOID_WITH_BULB:
                this.prepareTrapezoidWithbulbNeedle(frame);
                break;
            case NEEDLE_WITH_BULB:
                this.prepareNeedleWithBulbNeedle(frame);
                break;
            case RECTANGLE_WITH_BULB:
                this.prepareRectangleWithBulbNeedle(frame);
                break;
            case TRIANGLE_WITH_BULB:
                this.prepareTriangleWithBulbNeedle(frame);
                break;
            case NONE:
                this.prepareNoneNeedle(frame);
                break;
            default:
                break;
        }

        // This runs after the shape switch because each shape preparer, NONE included, resets the
        // cap circle segments; doing it first would wipe the circles. Cap shapes not listed add no
        // circle here.
        switch (parameters.capShape)
        {
            case CIRCLE_OVERLAY:
                this.prepareCircle(frame, true, false);
                break;
            case CIRCLE_UNDERLAY:
                this.prepareCircle(frame, false, false);
                break;
            case CIRCLE_OVERLAY_WITH_HOLE:
                this.prepareCircle(frame, true, true);
                break;
            case CIRCLE_UNDERLAY_WITH_HOLE:
                this.prepareCircle(frame, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full circle at the origin from two arc segments: a small clockwise arc from (+r,0)
     * to (-r,0), and a large clockwise arc back. r is the normalised, already halved cap width.
     * With the default cap width of 0.15, r is 0.075. Points are appended, so the segments must
     * have been reset beforehand.
     */
    private void prepareCircle(RadialGaugeNeedleFrame frame, boolean isOverlay, boolean hasHole)
    {
        RadialGaugeNeedleParameters parameters = this.getNeedleParameters();
        double capWidth = parameters.capWidth;
        double capPos = parameters.capPos;
        double capInnerWidth = parameters.capInnerWidth;
        // Overlay and underlay use separate segment sets; only the flag decides which pair is
        // filled.
        MorphSegment capSegment = frame.getCircleUnderlay();
        if (isOverlay)
        {
            capSegment = frame.getCircleOverlay();
        }

        List__1<Point> points = capSegment.segmentPoints;
        capSegment.isArcPhase = true;
        capSegment.isClockwise = true;
        capSegment.isLargeArc = false;
        capSegment.arcRadius = capWidth;
        points.add(new Point(0 + capWidth, 0));
        points.add(new Point(0 - capWidth, 0));
        MorphSegment capSegmentHiddenSide = frame.getCircleUnderlayUnderside();
        if (isOverlay)
        {
            capSegmentHiddenSide = frame.getCircleOverlayUnderside();
        }

        points = capSegmentHiddenSide.segmentPoints;
        capSegmentHiddenSide.isArcPhase = true;
        capSegmentHiddenSide.isClockwise = true;
        capSegmentHiddenSide.isLargeArc = true;
        capSegmentHiddenSide.arcRadius = capWidth;
        points.add(new Point(0 - capWidth, 0));
        points.add(new Point(0 + capWidth, 0));
        // The hole reuses the same two-half construction at the inner radius, but with isClockwise
        // false, so it winds the opposite way to the outer ring.
        if (hasHole)
        {
            capSegment = frame.getCircleUnderlayCutout();
            if (isOverlay)
            {
                capSegment = frame.getCircleOverlayCutout();
            }

            points = capSegment.segmentPoints;
            capSegment.isArcPhase = true;
            capSegment.isClockwise = false;
            capSegment.isLargeArc = false;
            capSegment.arcRadius = capInnerWidth;
            points.add(new Point(0 + capInnerWidth, 0));
            points.add(new Point(0 - capInnerWidth, 0));
            capSegmentHiddenSide = frame.getCircleUnderlayCutoutUnderside();
            if (isOverlay)
            {
                capSegmentHiddenSide = frame.getCircleOverlayCutoutUnderside();
            }

            points = capSegmentHiddenSide.segmentPoints;
            capSegmentHiddenSide.isArcPhase = true;
            capSegmentHiddenSide.isClockwise = false;
            capSegmentHiddenSide.isLargeArc = true;
            capSegmentHiddenSide.arcRadius = capInnerWidth;
            points.add(new Point(0 - capInnerWidth, 0));
            points.add(new Point(0 + capInnerWidth, 0));
        }

    }

    /**
     * Each shape wrapper below only picks the rectangle, triangle, trapezoid and bulb flags for
     * prepareNeedleHelper.
     */
    private void prepareTriangleWithBulbNeedle(RadialGaugeNeedleFrame frame)
    {
        this.prepareNeedleHelper(frame, false, true, false, true);
    }

    private void prepareTrapezoidWithbulbNeedle(RadialGaugeNeedleFrame frame)
    {
        this.prepareNeedleHelper(frame, false, false, true, true);
    }

    private void prepareTrapezoidNeedle(RadialGaugeNeedleFrame frame)
    {
        this.prepareNeedleHelper(frame, false, false, true, false);
    }

    private void prepareTriangleNeedle(RadialGaugeNeedleFrame frame)
    {
        this.prepareNeedleHelper(frame, false, true, false, false);
    }

    private void prepareNeedleWithBulbNeedle(RadialGaugeNeedleFrame frame)
    {
        this.prepareNeedleHelper(frame, false, false, false, true);
    }

    /**
     * Computes the needle outline in normalised units. It finds where the upper edge line crosses
     * the pivot cap circle and, optionally, a bulb circle on the base side, then turns those
     * crossings into arc or line segments. It walks from the base to the tip and mirrors back
     * along the underside. The flags select how the tip is formed.
     */
    private void prepareNeedleHelper(RadialGaugeNeedleFrame frame, boolean isRectangle, boolean isTriangle, boolean isTrapezoid, boolean hasBulb)
    {
        // Segments only ever receive appended points, so they must start empty.
        this.resetFrame(frame);
        // Take the needle parameters and convert to actual points to plot
        RadialGaugeNeedleParameters parameters = this.getNeedleParameters();
        frame.setNeedleStartExtent(parameters.minExtent);
        frame.setNeedleEndExtent(parameters.maxExtent);
        // Math.max returns NaN if either argument is NaN, so each candidate is guarded. For a
        // default NEEDLE the candidates are 0.05, 0.075, 0.03 and 0.07, which gives 0.075.
        // minWidth is not a candidate. The shape adjustments below come later, so a triangle's
        // zeroed point width does not shrink this value.
        frame.setNeedleWidth(0);
        if (!Double.isNaN(parameters.maxWidth))
        {
            frame.setNeedleWidth(Math.max(frame.getNeedleWidth(), parameters.maxWidth));
        }

        if (!Double.isNaN(parameters.capWidth))
        {
            frame.setNeedleWidth(Math.max(frame.getNeedleWidth(), parameters.capWidth));
        }

        if (!Double.isNaN(parameters.pointFeatureWidth))
        {
            frame.setNeedleWidth(Math.max(frame.getNeedleWidth(), parameters.pointFeatureWidth));
        }

        if (!Double.isNaN(parameters.baseFeatureWidth))
        {
            frame.setNeedleWidth(Math.max(frame.getNeedleWidth(), parameters.baseFeatureWidth));
        }

        // A triangle's edge runs from the base width straight to a zero-width tip at maxExtent.
        if (isTriangle)
        {
            parameters.pointFeatureExtent = parameters.maxExtent;
            parameters.pointFeatureWidth = 0;
        }

        // A trapezoid keeps maxWidth all the way to the tip.
        if (isTrapezoid)
        {
            parameters.pointFeatureExtent = parameters.maxExtent;
            parameters.pointFeatureWidth = parameters.maxWidth;
        }

        // Both widths take the larger value, so the edges are parallel: minWidth 0.03 and maxWidth
        // 0.05 both become 0.05.
        if (isRectangle)
        {
            parameters.maxWidth = parameters.minWidth = Math.max(parameters.minWidth, parameters.maxWidth);
            parameters.pointFeatureExtent = parameters.maxExtent;
            parameters.pointFeatureWidth = parameters.maxWidth;
        }

        if (Double.isNaN(parameters.pointFeatureExtent))
        {
            parameters.pointFeatureExtent = parameters.maxExtent;
        }

        // Determine points. A few checks are done to see
        // if shapes overlap and to cut off automatically.
        boolean hasCircleCap = parameters.capShape == RadialGaugePivotShape.CIRCLE || parameters.capShape == RadialGaugePivotShape.CIRCLE_WITH_HOLE;
        double baseWidth = parameters.minWidth;
        // Only rectangles and trapezoids keep a width at the very tip
        double pointWidth = isTrapezoid || isRectangle ? parameters.maxWidth : 0;

        double pointFeatureW = parameters.pointFeatureWidth;
        double circleRadius = parameters.capWidth;
        double baseExtent = parameters.minExtent;
        double extentMax = parameters.maxExtent;
        double baseFeatureExtent = parameters.baseFeatureExtent;
        double pointFeatureExtent = parameters.pointFeatureExtent;
        double baseFeatureWidth = parameters.baseFeatureWidth;
        if (Double.isNaN(pointFeatureExtent))
            pointFeatureExtent = extentMax;
        if (Double.isNaN(baseFeatureExtent))
            baseFeatureExtent = baseExtent;
        double capInnerW = parameters.capInnerWidth;
        double capPivotPos = parameters.capPos;
        double baseEndY = this.getYValue(baseExtent, baseWidth, pointFeatureExtent, pointFeatureW, capPivotPos);
        boolean addCutout = parameters.capShape == RadialGaugePivotShape.CIRCLE_WITH_HOLE;
        // Starting the cap end at the cap position collapses the cap span to a single x whenever
        // no crossing is found.
        double circleEndExtent = capPivotPos;
        if (hasCircleCap)
        {
            // Find the positions where the line intersects with the cap
            Point p1 = new Point(baseExtent, baseWidth);
            Point p2 = new Point(pointFeatureExtent, pointFeatureW);
            // Crosses the upper edge line with the cap circle. A NaN coordinate in either returned
            // point is treated as no crossing, and the cap is dropped.
            Tuple__2<Point, Point> circleX = GeometryUtil.getCircleIntersection(p1, p2, new Point(0, 0), circleRadius);
            boolean hasPart1NaN = Double.isNaN(circleX.getItem1().getX()) || Double.isNaN(circleX.getItem1().getY());
            boolean hasPart2NaN = Double.isNaN(circleX.getItem2().getX()) || Double.isNaN(circleX.getItem2().getY());
            if (hasPart1NaN || hasPart2NaN)
            {
                //Do not show the circle cap
                hasCircleCap = false;
            }
            else
            {
                Point i1 = circleX.getItem1();
                Point i2 = circleX.getItem2();
                capPivotPos = i1.getX();
                circleEndExtent = i2.getX();
                // Orders the crossings so capPivotPos is the one nearer the base. baseEndY comes
                // from that same point, so the base arc later starts on the circle.
                if (capPivotPos > circleEndExtent)
                {
                    double temp = capPivotPos;
                    capPivotPos = circleEndExtent;
                    circleEndExtent = temp;
                    baseEndY = i2.getY();
                }
                else
                {
                    baseEndY = i1.getY();
                }

            }
        }

        // The hole is tested against the inner radius. It is dropped only when the edge crosses
        // the inner circle while no cap is drawn; it is kept when the edge misses the inner
        // circle.
        if (addCutout)
        {
            // Find where the line intersects with the cut out circle
            Point p1 = new Point(baseExtent, baseWidth);
            Point p2 = new Point(pointFeatureExtent, pointFeatureW);
            Tuple__2<Point, Point> circleX = GeometryUtil.getCircleIntersection(p1, p2, new Point(0, 0), capInnerW);
            boolean hasPart1NaN = Double.isNaN(circleX.getItem1().getX()) || Double.isNaN(circleX.getItem1().getY());
            boolean hasPart2NaN = Double.isNaN(circleX.getItem2().getX()) || Double.isNaN(circleX.getItem2().getY());
            if (!hasPart1NaN && !hasPart2NaN && !hasCircleCap)
            {
                // The line crosses the inner circle but no cap is drawn, so drop the hole
                addCutout = false;
            }

        }

        // This test uses the possibly updated cap span. If the whole needle lies beyond it or
        // before it, the span collapses to baseExtent.
        if (baseExtent > circleEndExtent || extentMax < capPivotPos)
        {
            // The needle does not reach the cap, so do not show a circle
            capPivotPos = baseExtent;
            circleEndExtent = capPivotPos;
            hasCircleCap = false;
        }

        // A base at or past the near crossing lies inside the cap, so the cap arc itself closes
        // the base. Likewise a tip at or before the far crossing is closed by the cap arc.
        boolean isBaseArc = hasCircleCap && baseExtent >= capPivotPos;
        boolean isPointArc = hasCircleCap && extentMax <= circleEndExtent;
        // The base feature must not start past the cap, and the point feature must not end inside
        // it.
        if (Double.isNaN(baseFeatureExtent) || baseFeatureExtent > capPivotPos)
            baseFeatureExtent = capPivotPos;
        if (pointFeatureExtent < circleEndExtent)
            pointFeatureExtent = circleEndExtent;

        // if the base feature is not seperate
        if (baseFeatureExtent + baseFeatureWidth > capPivotPos)
        {
            hasBulb = false;
        }

        double bulbEndExtent = baseFeatureExtent;
        double bulbStartY = baseWidth;
        if (hasBulb)
        {
            // Find where the feature circle intersects the line
            Point p1 = new Point(baseExtent, baseWidth);
            Point p2 = new Point(pointFeatureExtent, pointFeatureW);
            // The bulb circle is centred on the axis at baseFeatureExtent. Its two crossings with
            // the edge line replace the feature start and give the bulb's end.
            Tuple__2<Point, Point> circleX = GeometryUtil.getCircleIntersection(p1, p2, new Point(baseFeatureExtent, 0), baseFeatureWidth);
            boolean hasPart1NaN = Double.isNaN(circleX.getItem1().getX()) || Double.isNaN(circleX.getItem1().getY());
            boolean hasPart2NaN = Double.isNaN(circleX.getItem2().getX()) || Double.isNaN(circleX.getItem2().getY());
            if (hasPart1NaN || hasPart2NaN)
            {
                hasBulb = false;
            }
            else
            {
                // Determine order
                Point i1 = circleX.getItem1();
                Point i2 = circleX.getItem2();
                baseFeatureExtent = i1.getX();
                bulbStartY = i1.getY();
                bulbEndExtent = i2.getX();
                // Swaps so that baseFeatureExtent is the nearer crossing; bulbStartY follows the
                // same point.
                if (baseFeatureExtent > bulbEndExtent)
                {
                    bulbStartY = i2.getY();
                    bulbEndExtent = baseFeatureExtent;
                    baseFeatureExtent = i2.getX();
                }

            }

        }

        if (isBaseArc)
        {
            // Base has no bulb if the base is already an arc of the cap
            hasBulb = false;
        }

        double baseEnd;
        double baseArcRadius;
        // If the base starts at or inside the bulb's near crossing, the base is closed by a bulb
        // arc of the bulb's radius.
        if (hasBulb && baseExtent >= baseFeatureExtent)
        {
            baseEnd = baseFeatureExtent;
            baseEndY = bulbStartY;
            isBaseArc = true;
            baseArcRadius = baseFeatureWidth;
        }
        else
        {
            //no base feature in bulb so base ends at cap
            baseEnd = capPivotPos;
            baseArcRadius = circleRadius;
        }
        double pointEnd;
        double pointArcRadius;
        // If the tip does not reach past the bulb's far crossing, the tip is closed by the bulb
        // arc instead of the cap.
        if (hasBulb && extentMax <= bulbEndExtent)
        {
            pointEnd = bulbEndExtent;
            pointArcRadius = baseFeatureWidth;
            isPointArc = true;
        }
        else
        {
            // no point feature in the feature bulb, we end where the cap ends
            pointEnd = circleEndExtent;
            pointArcRadius = circleRadius;
        }


        // FILL IN THE POINTS FOR ALL SEGMENTS:

        // 1. base segment
        MorphSegment baseSegment = frame.getBase();
        List__1<Point> points = baseSegment.segmentPoints;
        // When the base is an arc, the cap arc is already part of the outline and is not added as
        // a separate cap.
        if (isBaseArc)
        {
            baseSegment.isArcPhase = true;
            baseSegment.isLargeArc = false;
            baseSegment.isClockwise = false;
            baseSegment.arcRadius = baseArcRadius;
            hasCircleCap = false;
        }
        else
        {
            // A straight base is a vertical edge at baseExtent spanning plus and minus minWidth.
            baseEndY = baseWidth;
            baseEnd = baseExtent;
        }

        // A tip inside an arc ends at that arc, so the point feature and the tip both move to
        // pointEnd.
        if (isPointArc)
        {
            // the point ends at the end of its arc
            pointFeatureExtent = pointEnd;
            extentMax = pointFeatureExtent;
            hasCircleCap = false;
        }
        // The cap segments are arcs whenever any arc closes the outline or the cap is drawn.
        boolean isNeedleAnArc = isBaseArc || isPointArc || hasCircleCap;
        // The base runs from the mirrored lower point up to the upper point, where the upper-edge
        // walk begins.
        points.add(new Point(baseEnd, baseEndY * -1));
        points.add(new Point(baseEnd, baseEndY));

        // 2. base to featureStart (part 1): line
        MorphSegment baseFeatureLine1 = frame.getBaseToFeature();
        points = baseFeatureLine1.segmentPoints;
        // start
        points.add(new Point(baseEnd, baseEndY));
        // end
        double x = baseFeatureExtent;
        // Every upper-edge y is read off the line through (baseEnd, baseEndY) and
        // (pointFeatureExtent, pointFeatureW). Because the crossings lie on that line, the arc
        // endpoints meet the lines next to them.
        double y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        points.add(new Point(x, y));

        // 3. base feature (arc or line or empty)
        MorphSegment featureStart = frame.getBaseFeature();
        points = featureStart.segmentPoints;
        if (hasBulb)
        {
            featureStart.isArcPhase = true;
            featureStart.isLargeArc = false;
            featureStart.isClockwise = false;
            featureStart.arcRadius = baseFeatureWidth;
        }

        // Without a bulb this piece is a straight line. It has zero length when no bulb crossing
        // was found, since bulbEndExtent then equals baseFeatureExtent.
        points.add(new Point(x, y));
        x = bulbEndExtent;
        y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        points.add(new Point(x, y));

        // 4. base feature to cap: line
        MorphSegment baseFeatureLine2 = frame.getFeatureToCap();
        points = baseFeatureLine2.segmentPoints;
        // start
        points.add(new Point(x, y));
        // end
        x = capPivotPos;
        y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        points.add(new Point(x, y));

        // 5. Circle cap bulb
        MorphSegment circleBulb = frame.getCap();
        points = circleBulb.segmentPoints;
        // Without a cap, capPivotPos equals circleEndExtent, so this piece has zero length.
        if (isNeedleAnArc)
        {
            circleBulb.isArcPhase = true;
            circleBulb.isLargeArc = false;
            circleBulb.isClockwise = false;
            circleBulb.arcRadius = circleRadius;
        }
        points.add(new Point(x, y));
        x = circleEndExtent;
        y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        points.add(new Point(x, y));

        // 6. cap to point feature: line
        MorphSegment baseFeatureLine3 = frame.getCapToFeature();
        points = baseFeatureLine3.segmentPoints;
        points.add(new Point(x, y));
        x = pointFeatureExtent;
        y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        points.add(new Point(x, y));

        // 7. point feature
        MorphSegment featureEnd = frame.getPointFeature();
        points = featureEnd.segmentPoints;
        // Both points are identical, so the point feature has zero length but still carries two
        // points like the other segments.
        points.add(new Point(x, y));
        points.add(new Point(x, y));

        // point feature to point: line
        points = frame.getFeatureToPoint().segmentPoints;
        points.add(new Point(x, y));
        // When the feature and the tip share an x, getYValue returns pointFeatureW. Otherwise it
        // returns pointWidth: a NEEDLE with its feature at 0.4 and tip at 0.48 gets 0, a sharp
        // tip, while a triangle gets its zeroed feature width, also 0.
        double pointY = this.getYValue(pointFeatureExtent, pointFeatureW, extentMax, pointWidth, extentMax);
        x = extentMax;
        points.add(new Point(x, pointY));

        // 8. end circle
        MorphSegment endCircle = frame.getPoint();
        points = endCircle.segmentPoints;
        // When the tip is an arc, it closes at pointEnd with the cap or bulb radius; otherwise it
        // is a vertical edge from pointY to -pointY.
        if (isPointArc)
        {
            endCircle.isArcPhase = true;
            endCircle.isLargeArc = false;
            endCircle.isClockwise = false;
            endCircle.arcRadius = pointArcRadius;
            x = pointEnd;
        }

        points.add(new Point(x, pointY));
        points.add(new Point(x, pointY * -1));

        // 9. point to feature underside
        MorphSegment featureToCap = frame.getPointToFeatureUnderside();
        // The underside revisits the same x stations in reverse with y negated, so the outline is
        // symmetric about the axis.
        points = featureToCap.segmentPoints;
        points.add(new Point(x, pointY * -1));
        x = pointFeatureExtent;
        y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        points.add(new Point(x, y * -1));

        // 7. point feature underside
        MorphSegment featureEndUnderside = frame.getPointFeatureUnderside();
        points = featureEndUnderside.segmentPoints;
        points.add(new Point(x, y * -1));
        points.add(new Point(x, y * -1));

        // 6. point feature to cap underside: line
        MorphSegment featureToCapUnderside = frame.getFeatureToCapUnderside();
        points = featureToCapUnderside.segmentPoints;
        points.add(new Point(x, y * -1));
        x = circleEndExtent;
        y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        points.add(new Point(x, y * -1));

        // 5. Circle cap bulb - underside
        MorphSegment circleBulbUnderside = frame.getCapUnderside();
        points = circleBulbUnderside.segmentPoints;
        if (isNeedleAnArc)
        {
            circleBulbUnderside.isArcPhase = true;
            circleBulbUnderside.isLargeArc = false;
            circleBulbUnderside.isClockwise = false;
            circleBulbUnderside.arcRadius = circleRadius;
        }
        points.add(new Point(x, y * -1));
        x = capPivotPos;
        y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        points.add(new Point(x, y * -1));

        // 4. cap to base feature underside: line
        MorphSegment featureToBaseUnderside = frame.getCapToFeatureUnderside();
        points = featureToBaseUnderside.segmentPoints;
        points.add(new Point(x, y * -1));
        x = bulbEndExtent;
        y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        points.add(new Point(x, y * -1));

        // 3. base feature (arc or line or empty)
        MorphSegment featureStartUnderside = frame.getBaseFeatureUnderside();
        points = featureStartUnderside.segmentPoints;
        if (hasBulb)
        {
            featureStartUnderside.isArcPhase = true;
            featureStartUnderside.isLargeArc = false;
            featureStartUnderside.isClockwise = false;
            featureStartUnderside.arcRadius = baseFeatureWidth;
        }

        points.add(new Point(x, y * -1));
        x = baseFeatureExtent;
        y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        points.add(new Point(x, y * -1));

        // 2. base feature to base underside: line
        MorphSegment baseFeatureLine1Underside = frame.getFeatureToBaseUnderside();
        points = baseFeatureLine1Underside.segmentPoints;
        points.add(new Point(x, y * -1));
        x = baseEnd;
        y = this.getYValue(baseEnd, baseEndY, pointFeatureExtent, pointFeatureW, x);
        // This ends at (baseEnd, -baseEndY), the first point of the base segment, which closes the
        // loop.
        points.add(new Point(x, y * -1));

        // 9. Cut-out 
        MorphSegment cutoutSegment = frame.getCutout();
        points = cutoutSegment.segmentPoints;
        // The cutout is a clockwise circle, opposite to the counter-clockwise outline arcs. It is
        // drawn only when the hole survived and the outline is arc-based; otherwise both cutout
        // segments stay empty.
        if (addCutout && isNeedleAnArc)
        {
            cutoutSegment.isArcPhase = true;
            cutoutSegment.isClockwise = true;
            cutoutSegment.isLargeArc = false;
            cutoutSegment.arcRadius = capInnerW;
            points.add(new Point(0 + capInnerW, 0));
            points.add(new Point(0 - capInnerW, 0));
        }

        cutoutSegment = frame.getCutoutUnderside();
        points = cutoutSegment.segmentPoints;
        if (addCutout && isNeedleAnArc)
        {
            cutoutSegment.isArcPhase = true;
            cutoutSegment.isClockwise = true;
            cutoutSegment.isLargeArc = true;
            cutoutSegment.arcRadius = capInnerW;
            points.add(new Point(0 - capInnerW, 0));
            points.add(new Point(0 + capInnerW, 0));
        }

    }

    private void prepareNeedleNeedle(RadialGaugeNeedleFrame frame)
    {
        this.prepareNeedleHelper(frame, false, false, false, false);
    }

    private void prepareRectangleWithBulbNeedle(RadialGaugeNeedleFrame frame)
    {
        this.prepareNeedleHelper(frame, true, false, false, true);
    }

    /**
     * Builds the normalised parameters from the stored ones. Each NaN field is replaced with a
     * per-shape or fixed default, the extents are ordered, the features are dropped or clamped to
     * the needle span, and every width is halved. All other fields are carried over from clone().
     */
    private RadialGaugeNeedleParameters getNeedleParameters()
    {
        // These defaults apply only where the stored value is NaN. The default branch covers
        // TRIANGLE, RECTANGLE and NONE.
        double defaultMinExtent = -0.3;
        double minWidth = 0.1;
        double maxWidth = 0.1;
        RadialGaugeNeedleParameters source = this.getParameters();
        RadialGaugeNeedleParameters parameters = this.getParameters().clone();
        double baseFeatureExtent = Double.NaN;
        double pointFeatureExtent = Double.NaN;
        // Set some defaults for every shape.
        switch (source.needleShape)
        {
            case NEEDLE:
                pointFeatureExtent = 0.4;
                defaultMinExtent = 0;
                minWidth = 0.1;
                maxWidth = 0.1;
                break;
            case NEEDLE_WITH_BULB:
                pointFeatureExtent = 0.4;
                maxWidth = 0.1;
                minWidth = 0.1;
                baseFeatureExtent = -0.2;
                break;
            case TRIANGLE_WITH_BULB:
                baseFeatureExtent = -0.2;
                maxWidth = 0.1;
                minWidth = 0.1;
                break;
            case RECTANGLE_WITH_BULB:
                baseFeatureExtent = -0.2;
                maxWidth = 0.1;
                minWidth = 0.1;
                break;
            case TRAPEZOID:
                maxWidth = 0.02;
                defaultMinExtent = 0;
                minWidth = 0.06;
                break;
            case TRAPEZOID_WITH_BULB:
                baseFeatureExtent = -0.2;
                maxWidth = 0.06;
                minWidth = 0.1;
                break;
            default:
                defaultMinExtent = 0;
                minWidth = 0.1;
                maxWidth = 0.1;
                break;

        }

        double minExtent = source.minExtent;
        double maxExtent = source.maxExtent;
        if (source.capShape == RadialGaugePivotShape.CIRCLE || source.capShape == RadialGaugePivotShape.CIRCLE_WITH_HOLE)
        {
        }

        // Verify that any possible weird values are treated defensively as default
        if (Double.isNaN(minExtent))
        {
            minExtent = defaultMinExtent;
        }

        // Verify that any possible weird values are treated defensively as default
        if (Double.isNaN(maxExtent))
        {
            maxExtent = 0.48;
        }

        // Reversed extents are swapped: min 0.5 and max 0.2 become 0.2 and 0.5.
        double lowerExtent = Math.min(minExtent, maxExtent);
        double upperExtent = Math.max(minExtent, maxExtent);
        minExtent = lowerExtent;
        maxExtent = upperExtent;
        if (!Double.isNaN(source.minWidth))
            minWidth = source.minWidth;
        if (!Double.isNaN(source.maxWidth))
            maxWidth = source.maxWidth;
        double capWidth = 0.15;
        double capInnerW = 0.1;
        if (!Double.isNaN(source.capWidth))
            capWidth = source.capWidth;
        if (!Double.isNaN(source.capInnerWidth))
            capInnerW = source.capInnerWidth;
        // The larger of the two cap widths is treated as the outer one: 0.08 and 0.1 give an outer
        // width of 0.1 and an inner width of 0.08.
        double outerCapWidth = Math.max(capWidth, capInnerW);
        capInnerW = Math.min(capWidth, capInnerW);
        // Verify that any possible weird values are treated defensively as default
        if (!Double.isNaN(source.baseFeatureExtent))
            baseFeatureExtent = source.baseFeatureExtent;
        // Verify that any possible weird values are treated defensively as default
        if (!Double.isNaN(baseFeatureExtent))
        {
            // A base feature before the needle start is removed. A positive one is also removed
            // while the needle starts at or before 0. One past the end is clamped to maxExtent.
            if (baseFeatureExtent < minExtent)
            {
                // Now do not show bulb.
                baseFeatureExtent = Double.NaN;
            }

            if (baseFeatureExtent > 0 && minExtent <= 0)
            {
                baseFeatureExtent = Double.NaN;
            }

            if (baseFeatureExtent > maxExtent)
            {
                // Move it to maxExtent
                baseFeatureExtent = maxExtent;
            }

        }

        // Verify that any possible weird values are treated defensively as default
        if (!Double.isNaN(source.pointFeatureExtent))
            pointFeatureExtent = source.pointFeatureExtent;
        // Verify that any possible weird values are treated defensively as default
        if (!Double.isNaN(pointFeatureExtent))
        {
            // A point feature past the tip is removed, as is a negative one while the tip is at or
            // beyond 0. One before the start is raised to minExtent.
            if (pointFeatureExtent > maxExtent)
            {
                //This makes no sense if it is larger than the current max extent
                //Now do not show bulb.
                pointFeatureExtent = Double.NaN;
            }

            if (pointFeatureExtent < 0 && maxExtent >= 0)
            {
                pointFeatureExtent = Double.NaN;
            }

            if (pointFeatureExtent < minExtent)
            {
                //Move it to minExtent
                pointFeatureExtent = minExtent;
            }

        }

        // Keep the circle at the origin unless the needle lies entirely on one side of it
        double capPivotPos = 0;
        // Example: a needle from 0.1 to 0.5 puts the cap position at 0.1.
        if (maxExtent < 0)
            capPivotPos = minExtent;
        else if (minExtent > 0)
            capPivotPos = minExtent;


        double dist = outerCapWidth;
        // A negative cap width is clamped to 0.
        if (dist <= 0)
            dist = 0;
        double baseFeatureW = source.baseFeatureWidth;
        double pointFeatureW = source.pointFeatureWidth;
        if (Double.isNaN(baseFeatureW))
            baseFeatureW = 0.14;
        if (Double.isNaN(pointFeatureW))
            pointFeatureW = 0.06;
        //Build the parameters which are the result of the calculation we have done here.
        // Widths are halved to give the extent on each side of the needle axis.
        RadialGaugeNeedleParameters result = parameters;
        // Halving turns widths into distances from the axis: the default cap width of 0.15 becomes
        // a radius of 0.075, and minWidth 0.1 becomes 0.05.
        result.capWidth = dist / 2;
        result.capInnerWidth = capInnerW / 2;
        // where the feature should bulge
        result.baseFeatureExtent = baseFeatureExtent;
        // where the shape should be at max width
        result.pointFeatureExtent = pointFeatureExtent;
        result.minExtent = minExtent;
        result.maxExtent = maxExtent;
        // where the base of the circle starts
        result.capPos = capPivotPos;
        result.minWidth = minWidth / 2;
        result.maxWidth = maxWidth / 2;
        result.pointFeatureWidth = pointFeatureW / 2;
        result.baseFeatureWidth = baseFeatureW / 2;
        return result;
    }

    private void prepareRectangleNeedle(RadialGaugeNeedleFrame frame)
    {
        this.prepareNeedleHelper(frame, true, false, false, false);
    }

    /**
     * Clears every needle, cutout and cap-circle segment. This is needed because every builder
     * appends points rather than replacing them.
     */
    private void resetFrame(RadialGaugeNeedleFrame frame)
    {
        frame.getBase().reset();
        frame.getBaseToFeature().reset();
        frame.getBaseFeature().reset();
        frame.getFeatureToCap().reset();
        frame.getCap().reset();
        frame.getCapToFeature().reset();
        frame.getPointFeature().reset();
        frame.getFeatureToPoint().reset();
        frame.getPoint().reset();
        frame.getPointToFeatureUnderside().reset();
        frame.getPointFeatureUnderside().reset();
        frame.getFeatureToCapUnderside().reset();
        frame.getCapUnderside().reset();
        frame.getCapToFeatureUnderside().reset();
        frame.getBaseFeatureUnderside().reset();
        frame.getFeatureToBaseUnderside().reset();
        frame.getCutout().reset();
        frame.getCutoutUnderside().reset();
        frame.getCircleOverlay().reset();
        frame.getCircleOverlayUnderside().reset();
        frame.getCircleUnderlay().reset();
        frame.getCircleUnderlayUnderside().reset();
        frame.getCircleOverlayCutout().reset();
        frame.getCircleOverlayCutoutUnderside().reset();
        frame.getCircleUnderlayCutout().reset();
        frame.getCircleUnderlayCutoutUnderside().reset();
    }

    /**
     * Collapses each outline segment to two points at the origin, so the needle has no area. The
     * cutout and cap-circle segments are only reset.
     */
    private void prepareNoneNeedle(RadialGaugeNeedleFrame frame)
    {
        this.resetFrame(frame);
        List__1<Point> points = frame.getBase().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getBaseToFeature().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getBaseFeature().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getFeatureToCap().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getCap().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getCapToFeature().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getPointFeature().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getFeatureToPoint().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getPoint().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getPointToFeatureUnderside().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getPointFeatureUnderside().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getFeatureToCapUnderside().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getCapUnderside().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getCapToFeatureUnderside().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getBaseFeatureUnderside().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
        points = frame.getFeatureToBaseUnderside().segmentPoints;
        points.add(new Point(0, 0));
        points.add(new Point(0, 0));
    }

    /**
     * Linear interpolation along the line through (xLow, yLow) and (xHigh, yHigh), extrapolating
     * outside that range. Coincident x values give t = 0 and return yLow. Example: (-0.3, 0.05) to
     * (0.4, 0.03) at x = 0 gives t ≈ 0.4286 and v ≈ 0.0414.
     */
    private double getYValue(double xLow, double yLow, double xHigh, double yHigh, double x)
    {
        double t = xHigh == xLow ? 0 : (x - xLow) / (xHigh - xLow);
        double v = yLow + (yHigh - yLow) * t;
        return v;
    }
}
