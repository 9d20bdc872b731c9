/*
 * Computes the layout of a pie chart from its slice data, including slice angles, the usable
 * square, the pie radius, the label font size, exploded slice offsets and label positions.
 * invalidate runs the steps in a fixed order. Slice angles and the canvas centre must exist before
 * calculateRadiusFactor sets each slice's extents and exploded origin. calculateSlice then places
 * one slice's label, and its labelRects list is only ever appended to. A caller that passes one
 * list for several slices therefore lets earlier labels block later ones. transition and copyTo
 * move the pie settings, and for copyTo the derived geometry too, into another snapshot.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.NativeDictionaryUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class PieChartSnapshot extends SliceChartSnapshot
{
    /**
     * Vertical centre of the canvas frame, set in calculateSizeInfo and used as the pie centre and
     * as the origin for exploded offsets.
     */
    public float centerY;
    /**
     * Smaller of the canvas frame width and height, so a full circle of diameter availableSize
     * always fits the frame.
     */
    public float availableSize;
    /**
     * Pie radius in pixels, availableSize / 2 times actualRadiusFactor, recomputed at the end of
     * the radius step.
     */
    public float radius;


    /**
     * radiusFactor after it is reduced to make room for outside labels and for the explosion
     * offset.
     */
    public float actualRadiusFactor;
    /**
     * Equal to labelLocation, or NO_LABELS when the labels cannot fit; the layout switches read
     * this value, not labelLocation.
     */
    public PieChartLabelLocation resolvedLabelLocation;
    public float centerX;
    /**
     * Start angle of the first visible slice, in degrees; it is normalized before use.
     */
    public float angleOffset;
    public ExplodedDisplayStyle explodedDisplayStyle;
    /**
     * Explosion distance as a fraction of the radius (0.1 by default), subtracted from the radius
     * factor and used to offset exploded slices.
     */
    public float explosionExtent;
    /**
     * Inner extent copied onto each slice and passed to the ChartsUtility slice geometry helpers.
     */
    public float innerExtent;
    public PieChartLabelLocation labelLocation;
    /**
     * Requested outer size of the pie as a fraction of availableSize / 2, the starting point for
     * actualRadiusFactor.
     */
    public float radiusFactor;

    /**
     * Defaults are set only when initialize is true; otherwise every field keeps its Java default (0
     * or null) until copyTo or the caller fills it.
     */
    public PieChartSnapshot(boolean initialize)
    {
        // The base snapshot sets its own defaults first, then the pie-specific defaults below are
        // applied under the same flag.
        super(initialize);
        if(initialize)
        {
            this.labelLocation = PieChartLabelLocation.INSIDE;
            this.angleOffset = (float) 0.0;
            this.explodedDisplayStyle = ExplodedDisplayStyle.AWAY_FROM_CENTER;
            this.explosionExtent = (float) 0.1;
            this.innerExtent = (float) 0.0;
            this.radiusFactor = (float) 1.0;
        }

    }


    public SliceBase createSlice()
    {
        // Every slice this snapshot creates is a PieChartSlice, which is what lets the other
        // methods cast slices to PieChartSlice.
        return (SliceBase)new PieChartSlice();
    }


    protected void calculateSizeInfo()
    {
        // The base sizing runs first, and its canvasFrame values are then read to derive the
        // square size and centre.
        super.calculateSizeInfo();
        // Example: a 400 by 300 frame gives availableSize 300, so the pie diameter is limited by
        // the height.
        this.availableSize = Math.min(this.canvasFrameWidth, this.canvasFrameHeight);
        this.centerX = this.canvasFrameX + this.canvasFrameWidth / (float) 2.0;
        this.centerY = this.canvasFrameY + this.canvasFrameHeight / (float) 2.0;
    }


    /**
     * Lays the visible slices end to end in degrees, then gives the others slice the rest of the
     * turn.
     */
    protected void calculateSlices()
    {
        super.calculateSlices();
        // Angles are degrees, so the first slice starts at the normalized angleOffset.
        float currentAngle = ChartsUtility.normalizeAngle(this.angleOffset);
        for (int i = 0;i < this.visibleSlices.length;i++)
        {
            PieChartSlice slice = (PieChartSlice)this.resolveVisibleSliceAtIndex(i);
            // Hidden slices keep whatever angles they had and take up no sweep, so the next
            // visible slice starts where the last visible one ended.
            if (slice.isVisible)
            {
                slice.startAngle = currentAngle;
                // The sweep is percentage of 360. Example: a slice at 25 percent starting at 30
                // degrees ends at 30 + 90 = 120.
                slice.endAngle = currentAngle + slice.percentage * (float)360.0 / (float)100.0;
                currentAngle = slice.endAngle;
            }

        }
        // The others slice exists only when at least one slice was grouped into othersSlices.
        if (this.othersSlices.length > 0)
        {
            PieChartSlice otherSlice = (PieChartSlice)this.othersSlice;
            otherSlice.startAngle = currentAngle;
            // The others slice takes the remaining sweep, up to one full turn past the normalized offset.
            otherSlice.endAngle = ChartsUtility.normalizeAngle(this.angleOffset) + (float)360.0;
        }

    }


    /**
     * Picks the label font size, shrinks the radius to make room for outside labels or falls back
     * to NO_LABELS, then sets every slice's extents and exploded origin.
     */
    protected void calculateRadiusFactor()
    {
        float maxHeight = (float)0.0;
        float maxWidth = (float)0.0;
        // Reset on each run, so a NO_LABELS fallback from a previous layout does not stick once
        // the labels fit again.
        this.resolvedLabelLocation = this.labelLocation;
        this.fontSizeToUse = this.maxFontSize;
        if (this.labels != null && this.labels.size() > 0)
        {
            // Float division, so 15 labels give 15 / 10 * 2 = 3.0 points less than maxFontSize,
            // but never less than minFontSize.
            float factor = (float) this.labels.size() / 10 * 2;
            if (this.fontSizeToUse - factor > this.minFontSize)
            {
                this.fontSizeToUse -= factor;
            }
            else
            {
                this.fontSizeToUse = this.minFontSize;
            }
            this.longestLabelSize = NativeUtility.utility().measureText(this.formattedLongestLabel, this.fontName, this.fontSizeToUse);
            // shrink the font until the longest label fits into half of the available size
            while (this.minFontSize < this.fontSizeToUse)
            {
                this.longestLabelSize = NativeUtility.utility().measureText(this.formattedLongestLabel, this.fontName, this.fontSizeToUse);
                // The loop steps one point at a time and accepts the first size at which the
                // longest label is no wider than a quarter of availableSize. Example: with
                // availableSize 300, the width must be at most 75.
                if (this.longestLabelSize.width*2 > this.availableSize /  2)
                {
                    this.fontSizeToUse -= 1;
                }
                else
                {
                    break;
                }

            }
            // Text is fitted at the unscaled size, and density is applied only afterwards. The
            // label sizes measured below therefore use the scaled font.
            this.fontSizeToUse *= this.density;
            this.fontSize = (int)this.fontSizeToUse;
            // The others label text counts toward the largest label box alongside the visible
            // slice labels.
            if (this.othersSlices.length > 0)
            {
                CPSize textSize = NativeUtility.utility().measureText( this.othersSliceText, this.fontName, this.fontSizeToUse);
                maxHeight = textSize.height;
                maxWidth = textSize.width;
            }

            for (int i = 0;i < this.visibleSlices.length;i++)
            {
                PieChartSlice slice = (PieChartSlice)this.resolveVisibleSliceAtIndex(i);
                CPSize textSize = NativeUtility.utility().measureText( slice.label, this.fontName, this.fontSizeToUse);
                if (textSize.height > maxHeight)
                {
                    maxHeight = textSize.height;
                }
                if (textSize.width > maxWidth)
                {
                    maxWidth = textSize.width;
                }
            }
        }
        // A padding of 10 times density is added even when there are no labels, so it also shapes
        // the OUTSIDE_* choices below.
        maxWidth += this.density * 10;
        this.actualRadiusFactor = this.radiusFactor;
        switch (this.resolvedLabelLocation)
        {
            case OUTSIDE_EDGE:
                // Reserves two label heights out of availableSize. Example: maxHeight 20 and
                // availableSize 400 give 1.0 - 40 / 400 = 0.9.
                this.actualRadiusFactor = this.radiusFactor - (maxHeight * 2) / this.availableSize;
                break;
            case OUTSIDE_CENTER:
            case OUTSIDE_CORNER:
            case OUTSIDE_COLUMN:
                // Shrinks along the axis with less room left after reserving labels on both sides.
                // Example: in a 400 by 300 frame with maxWidth 60 and maxHeight 20, 280 is not
                // less than 260, so the height branch gives 1.0 - 1.15 * 40 / 300, about 0.847.
                if (this.canvasFrameWidth - maxWidth * 2 < this.canvasFrameHeight - maxHeight * 2)
                {
                    this.actualRadiusFactor = this.radiusFactor - (maxWidth * 2) / this.canvasFrameWidth;
                }
                else
                {
                    this.actualRadiusFactor = this.radiusFactor - (float)1.15 * maxHeight * 2 / this.canvasFrameHeight;
                }

                break;
        }
        // labels don't fit: draw the pie without them
        if (this.actualRadiusFactor <= 0 || maxHeight > (this.actualRadiusFactor * this.availableSize) / 2)
        {
            // The fallback restores the full requested factor, since no label space is needed.
            this.resolvedLabelLocation = PieChartLabelLocation.NO_LABELS;
            this.actualRadiusFactor = this.radiusFactor;
        }
        if (this.explosionExtent > 0)
        {
            // The min caps the subtraction so the factor stops at zero rather than going negative.
            // Example: 0.9 with explosion 0.1 gives 0.8.
            this.actualRadiusFactor -= Math.min(this.actualRadiusFactor, this.explosionExtent);
        }
        // Example: availableSize 300 and factor 0.8 give a radius of 120 pixels.
        this.radius = (this.availableSize / 2) * this.actualRadiusFactor;
        float degree;
        // Covers all slices in the list plus the others slice, not only the visible ones.
        int slicesCount = this.slices.size() + (this.othersSlices.length > 0 ? 1 : 0);
        for (int i = 0;i < slicesCount;i++)
        {
            PieChartSlice slice = (PieChartSlice)(i < this.slices.size() ? this.slices.get(i) : this.othersSlice);
            slice.innerExtent = this.innerExtent;
            slice.outerExtent = this.actualRadiusFactor;
            slice.explodedOriginX = this.centerX;
            slice.explodedOriginY = this.centerY;
            // Cleared first, so only slices that are both exploded and valid carry a non-zero
            // explosionExtent out of this loop.
            slice.explosionExtent = (float) 0;
            if (slice.isExploded && slice.isValid)
            {
                switch (this.explodedDisplayStyle)
                {
                    case AWAY_FROM_CENTER:
                        // (start + end) / 360 * PI is the mid-angle in radians. Example: a slice
                        // from 0 to 90 degrees gives PI / 4.
                        degree = (slice.startAngle + slice.endAngle) / (float)360.0 * (float) Math.PI;
                        // The origin moves explosionExtent * radius along the mid-angle. Example:
                        // 0.1 * 120 gives 12 pixels.
                        slice.explodedOriginX = this.centerX + this.explosionExtent * this.radius * (float) Math.cos(degree);
                        slice.explodedOriginY = this.centerY + this.explosionExtent * this.radius *  (float)Math.sin(degree);
                        slice.explosionExtent = this.explosionExtent;
                        break;
                    case EXTENDED_RADIUS:
                        // This style leaves the origin at the centre and grows the slice outward
                        // instead.
                        slice.outerExtent += this.explosionExtent;
                        slice.explosionExtent = this.explosionExtent;
                        break;
                }
            }
        }
    }


    /**
     * frameWidth is overwritten as the label width budget for the chosen location. Outside
     * locations pass the slice and its label box on to resolveLabelCollisions.
     */
    public void calculateSlice(PieChartSlice slice, float frameX, float frameY, float frameWidth, ArrayList labelRects)
    {
        float startAngle = slice.startAngle;
        float endAngle = slice.endAngle;
        CPSize labelSize = NativeUtility.utility().measureText(slice.label, this.fontName,    this.fontSizeToUse);
        // Width of the slice at the pie's outer factor, used as the budget a label must fit into.
        float sliceWidth = ChartsUtility.sliceWidth(startAngle, endAngle, frameX, frameY, this.canvasFrameWidth,     this.canvasFrameHeight, this.innerExtent, this.actualRadiusFactor);
        // Hidden by default; only the branches below turn the label on.
        slice.isLabelVisible = false;
        // Mid-angle converted from degrees to radians with the degree-to-radian constant.
        double angle = (slice.startAngle + slice.endAngle) / (float)2.0 * 0.017453292519943295;
        // Uses slice.explosionExtent, which is 0 unless the radius step marked the slice as
        // exploded, whichever style set it.
        slice.explodedOriginX = this.centerX + slice.explosionExtent * this.radius *    (float) Math.cos(angle);
        slice.explodedOriginY = this.centerY + slice.explosionExtent * this.radius *    (float) Math.sin(angle);
        // f1 becomes the label's distance from the centre in pixels; f2 is an extra term used only
        // for OUTSIDE_CENTER.
        float f1 = (float)0;
        double f2 = (float)0.0;
        switch (this.resolvedLabelLocation)
        {
            case OUTSIDE_EDGE:
                frameWidth = sliceWidth;
                // One label height beyond the radius, scaled by outerExtent / actualRadiusFactor
                // so slices with a grown outer extent push their label further out.
                f1 = slice.outerExtent / this.actualRadiusFactor * (this.radius + labelSize.height);
                break;
            case OUTSIDE_CENTER:
                frameWidth = sliceWidth;
                // Extent of the label box along the radial direction. At 0 degrees it is the label
                // width, and at 90 degrees it is the label height.
                f2 = Math.abs(Math.cos(angle) * labelSize.width) + Math.abs(Math.sin(angle) * labelSize.height);
                f1 = (this.actualRadiusFactor + slice.explosionExtent) * (this.availableSize / 2) + (float)f2;
                break;
            case OUTSIDE_CORNER:
                frameWidth = sliceWidth;
                // The label centre sits half a label height beyond the rim, including the
                // explosion.
                f1 = (this.actualRadiusFactor + slice.explosionExtent) * (this.availableSize / 2) + labelSize.height / 2;
                break;
            case INSIDE_EDGE:
                // Inside the edge the budget is the slice width reduced by a factor of 1.25.
                frameWidth = sliceWidth / (float)1.25;
                f1 = slice.outerExtent / this.actualRadiusFactor * (this.radius - labelSize.height);
                break;
            case INSIDE:
                // The budget is divided by 2 - innerExtent, so with innerExtent 0 it is half the
                // slice width.
                frameWidth = sliceWidth / ((float)2.0 - this.innerExtent);
                // Middle of the ring. Example: availableSize 300, outer 0.8 and inner 0 give 150 *
                // 0.8 / 2 = 60 pixels.
                f1 = this.availableSize / 2 * (slice.outerExtent + slice.innerExtent) / 2;
                break;
            case NO_LABELS:
                break;
            default:
                break;
        }
        switch (this.resolvedLabelLocation)
        {
            case INSIDE_EDGE:
            case OUTSIDE_EDGE:
            case INSIDE:
                // These locations only check the width budget and never read or add to labelRects,
                // so their labels can overlap.
                if (labelSize.width < frameWidth)
                {
                    float labelExtent = f1;
                    if (this.explodedDisplayStyle == ExplodedDisplayStyle.AWAY_FROM_CENTER)
                    {
                        // With AWAY_FROM_CENTER the label moves out by the same explosion distance
                        // as the slice.
                        labelExtent += this.availableSize / 2 * slice.explosionExtent;
                    }
                    CPPoint outerMidPoint = ChartsUtility.sliceOuterMidPoint(startAngle, endAngle, frameX, frameY, this.canvasFrameWidth, this.canvasFrameHeight, this.innerExtent, this.actualRadiusFactor);
                    slice.isLabelVisible = true;
                    slice.labelExtent = labelExtent;
                    // Set when the outer midpoint lies at a smaller y than the centre.
                    slice.isClockwise = outerMidPoint.y < this.centerY?true:false;
                    slice.outerMidAngle = ChartsUtility.getAngleFromCenter(this.centerX, this.centerY, outerMidPoint.x, outerMidPoint.y);
                    slice.outerMidPointX = outerMidPoint.x;
                    slice.outerMidPointY = outerMidPoint.y;
                }

                break;
            case OUTSIDE_CENTER:
            case OUTSIDE_CORNER:
            case OUTSIDE_COLUMN:
                // The midpoint radius is outerExtent * (1 + explosionExtent), so exploded slices
                // anchor their leader at the moved rim.
                CPPoint outerMidPoint = ChartsUtility.sliceOuterMidPoint(startAngle, endAngle, frameX, frameY, this.canvasFrameWidth, this.canvasFrameHeight, this.innerExtent, slice.outerExtent + slice.explosionExtent * slice.outerExtent);
                slice.outerMidAngle = ChartsUtility.getAngleFromCenter(this.centerX, this.centerY, outerMidPoint.x, outerMidPoint.y);
                // f1 is passed as a fraction of availableSize / 2. OUTSIDE_COLUMN sets no f1
                // above, so it passes 0, and its branch below does not use the radius.
                resolveLabelCollisions(slice, outerMidPoint, labelSize, f1 / (this.availableSize / 2), labelRects);
                break;
            case NO_LABELS:
                break;
            default:
                break;
        }
    }


    /**
     * Places an outside label and records its rectangle in labelRects only when it is accepted.
     * labelRadius is a fraction of availableSize / 2, and only the branch matching
     * resolvedLabelLocation runs.
     */
    private void resolveLabelCollisions(PieChartSlice slice, CPPoint startPointToResolve, CPSize labelSize, float initialLabelRadius, ArrayList labelRects)
    {
        CPPoint collisionResolvingPoint;
        float labelRadius = initialLabelRadius;
        float labelX;
        float labelY;
        // Above 1 for slices whose outer extent grew, so their label radius grows in proportion.
        float labelRadiusFactor = slice.outerExtent / this.actualRadiusFactor;
        boolean hasCollision = false;
        if (this.resolvedLabelLocation == PieChartLabelLocation.OUTSIDE_CENTER)
        {
            // The point is shifted by half the label size so the label box is centred on it.
            collisionResolvingPoint = ChartsUtility.sliceOuterMidPoint(slice.startAngle, slice.endAngle, this.canvasFrameX, this.canvasFrameY, this.canvasFrameWidth, this.canvasFrameHeight, this.innerExtent, labelRadius * labelRadiusFactor);
            collisionResolvingPoint.x -= labelSize.width / 2;
            collisionResolvingPoint.y -= labelSize.height / 2;
            // The first label placed has nothing to collide with and is added directly in the else
            // branch.
            if (labelRects.size() > 0)
            {
                CPRect labelRect;
                labelRect = new CPRect(collisionResolvingPoint.x, collisionResolvingPoint.y, labelSize.width, labelSize.height);
                // counts how often the label was moved away from each existing rect
                HashMap resolvedCollisions = new HashMap();
                for (int i = 0;i < labelRects.size();i++)
                {
                    // Recomputed from the current labelRadius on every pass, so each move below
                    // takes effect through the reduced radius.
                    collisionResolvingPoint = ChartsUtility.sliceOuterMidPoint(slice.startAngle, slice.endAngle, this.canvasFrameX, this.canvasFrameY, this.canvasFrameWidth,       this.canvasFrameHeight, this.innerExtent, labelRadius * labelRadiusFactor);
                    collisionResolvingPoint.x -= labelSize.width / 2;
                    collisionResolvingPoint.y -= labelSize.height / 2;
                    labelRect.x = collisionResolvingPoint.x;
                    labelRect.y = collisionResolvingPoint.y;
                    CPRect rc = NativeUtility.utility().convertObjectToNativeRect(labelRects.get(i));
                    if (CPMathUtility.rectsIntersect(rc, labelRect))
                    {
                        String key = NativeUtility.utility().convertNumberToString(i, 0, false);
                        if (NativeDictionaryUtility.containsKey(resolvedCollisions, key))
                        {
                            // The key is the index of the colliding rect. After more than 1000
                            // moves against the same rect the label is given up.
                            if ((Integer)resolvedCollisions.get(key) > 1000)
                            {
                                hasCollision = true;
                                break;
                            }
                        }
                        else
                        {
                            resolvedCollisions.put(key, 0);
                        }
                        collisionResolvingPoint.y += labelRect.height * (float)0.1;
                        // Each collision pulls the label inward by a tenth of its height, relative
                        // to half the canvas height. Example: height 20 in a 400-high canvas
                        // lowers labelRadius by 2 / 200 = 0.01.
                        labelRadius -= labelRect.height * (float)0.1 / (this.canvasFrameHeight / 2);
                        labelRect.y = collisionResolvingPoint.y;
                        resolvedCollisions.put(key, (Integer)resolvedCollisions.get(key) + 1);
                        // restart the scan with the moved label
                        i = -1;
                    }

                }
                // The label is rejected if its corners nearest the pie end up closer to the centre
                // than the slice's outer midpoint, meaning it was pushed onto the pie.
                float startPointDistanceFromCenter = ChartsUtility.distanceBetweenPoints(startPointToResolve.x, startPointToResolve.y, this.centerX, this.centerY);
                float upperRightPointDistance = ChartsUtility.distanceBetweenPoints(labelRect.x + labelRect.width, labelRect.y, this.centerX, this.centerY);
                float lowerRightPointDistance = ChartsUtility.distanceBetweenPoints(labelRect.x + labelRect.width, labelRect.y + labelRect.height, this.centerX, this.centerY);
                // Labels left of centre test their right corners, and labels right of centre test
                // their left corners. A label whose x equals centerX skips both tests.
                if (labelRect.x < centerX && (upperRightPointDistance < startPointDistanceFromCenter || lowerRightPointDistance < startPointDistanceFromCenter))
                {
                    hasCollision = true;
                }
                float upperleftPointDistance = ChartsUtility.distanceBetweenPoints(labelRect.x, labelRect.y, this.centerX, this.centerY);
                float lowerleftPointDistance = ChartsUtility.distanceBetweenPoints(labelRect.x, labelRect.y + labelRect.height, this.centerX, this.centerY);
                if (labelRect.x > centerX && (upperleftPointDistance < startPointDistanceFromCenter || lowerleftPointDistance < startPointDistanceFromCenter))
                {
                    hasCollision = true;
                }
                if (!hasCollision)
                {
                    labelRects.add(NativeUtility.utility().convertNativeRectToObject(labelRect));
                }
            }
            else
            {
                labelRects.add(NativeUtility.utility().convertNativeRectToObject(new CPRect(collisionResolvingPoint.x, collisionResolvingPoint.y, labelSize.width, labelSize.height)));
            }
            if (hasCollision)
            {
                // A rejected label adds no rectangle, so later labels are free to use its space.
                slice.isLabelVisible = false;
            }
            else
            {
                slice.outerMidPointX = startPointToResolve.x;
                slice.outerMidPointY = startPointToResolve.y;
                slice.isLabelVisible = true;
                labelRadius *= labelRadiusFactor;
                // Converted to pixels. Example: labelRadius 1.1, factor 1 and availableSize 300
                // give a labelExtent of 165.
                slice.labelExtent = labelRadius * this.availableSize / 2;
                slice.outerMidLabelRadius = labelRadius;
                slice.isClockwise = startPointToResolve.y < this.centerY;
            }
        }
        if (this.resolvedLabelLocation == PieChartLabelLocation.OUTSIDE_CORNER)
        {
            collisionResolvingPoint = ChartsUtility.sliceOuterMidPoint(slice.startAngle, slice.endAngle, this.canvasFrameX, this.canvasFrameY, this.canvasFrameWidth, this.canvasFrameHeight, this.innerExtent, labelRadius * labelRadiusFactor);
            // The label is pushed half its width outward on the side it sits on, and a quarter of
            // its height away from the centre vertically.
            if (startPointToResolve.x < this.centerX)
            {
                labelX = collisionResolvingPoint.x - labelSize.width / 2;
                labelY = startPointToResolve.y < this.centerY?collisionResolvingPoint.y - labelSize.height / 4:collisionResolvingPoint.y + labelSize.height / 4;
            }
            else
            {
                labelX = collisionResolvingPoint.x + labelSize.width / 2;
                labelY = startPointToResolve.y < this.centerY?collisionResolvingPoint.y - labelSize.height / 4:collisionResolvingPoint.y + labelSize.height / 4;
            }
            if (labelRects.size() > 0)
            {
                CPRect labelRect;
                labelRect = new CPRect(collisionResolvingPoint.x, collisionResolvingPoint.y, labelSize.width, labelSize.height);
                HashMap resolvedCollisions = new HashMap();
                for (int i = 0;i < labelRects.size();i++)
                {
                    collisionResolvingPoint = ChartsUtility.sliceOuterMidPoint(slice.startAngle, slice.endAngle, this.canvasFrameX, this.canvasFrameY, this.canvasFrameWidth,       this.canvasFrameHeight, this.innerExtent, labelRadius * labelRadiusFactor);
                    if (startPointToResolve.x < this.centerX)
                    {
                        labelX = collisionResolvingPoint.x - labelSize.width / 2;
                        labelY = startPointToResolve.y < this.centerY?collisionResolvingPoint.y - labelSize.height / 4:collisionResolvingPoint.y + labelSize.height / 4;
                    }
                    else
                    {
                        labelX = collisionResolvingPoint.x + labelSize.width / 2;
                        labelY = startPointToResolve.y < this.centerY?collisionResolvingPoint.y - labelSize.height / 4:collisionResolvingPoint.y + labelSize.height / 4;
                    }
                    // labelX and labelY are the label centre, so the rectangle starts half a size
                    // before them.
                    labelRect.x = labelX - labelSize.width / 2;
                    labelRect.y = labelY - labelSize.height / 2;
                    CPRect rc = NativeUtility.utility().convertObjectToNativeRect(labelRects.get(i));
                    if (CPMathUtility.rectsIntersect(rc, labelRect))
                    {
                        String key = NativeUtility.utility().convertNumberToString(i, 0, false);
                        if (NativeDictionaryUtility.containsKey(resolvedCollisions, key))
                        {
                            if ((Integer)resolvedCollisions.get(key) > 1000)
                            {
                                hasCollision = true;
                                break;
                            }
                        }
                        else
                        {
                            resolvedCollisions.put(key, 0);
                        }
                        collisionResolvingPoint.y -= labelRect.height * (float)0.1;
                        // Here the label moves outward instead, but labelRadius is capped at its
                        // starting value. A label already at the cap keeps colliding until the
                        // 1000-move limit.
                        labelRadius += labelRect.height * (float)0.1 / (this.canvasFrameHeight / 2);
                        if (labelRadius > initialLabelRadius)
                        {
                            labelRadius = initialLabelRadius;
                        }
                        labelRect.y = collisionResolvingPoint.y;
                        resolvedCollisions.put(key, (Integer)resolvedCollisions.get(key) + 1);
                        // restart the scan with the moved label
                        i = -1;
                    }

                }
                // Rejects a label whose radius passes availableSize / 2. This test runs only when
                // other labels were already placed.
                if (labelRadius > 1)
                {
                    hasCollision = true;
                }
                if (!hasCollision)
                {
                    labelRects.add(NativeUtility.utility().convertNativeRectToObject(labelRect));
                }
            }
            else
            {
                labelRects.add(NativeUtility.utility().convertNativeRectToObject(new CPRect(labelX - labelSize.width / 2, labelY - labelSize.height / 2, labelSize.width, labelSize.height)));
            }
            if (hasCollision)
            {
                slice.isLabelVisible = false;
            }
            else
            {
                slice.isLabelVisible = true;
                slice.labelPositionX = labelX;
                slice.labelPositionY = labelY;
                slice.outerMidPointX = startPointToResolve.x;
                slice.outerMidPointY = startPointToResolve.y;
                labelRadius *= labelRadiusFactor;
                slice.labelExtent = labelRadius * this.availableSize / 2;
                slice.outerMidLabelRadius = labelRadius;
            }
        }
        if (this.resolvedLabelLocation == PieChartLabelLocation.OUTSIDE_COLUMN)
        {
            CPRect labelRect;
            // The leader's branch point sits 0.05 beyond the rim, plus the explosion, at the
            // slice's mid-angle.
            collisionResolvingPoint = ChartsUtility.sliceOuterMidPoint(slice.startAngle, slice.endAngle, this.canvasFrameX, this.canvasFrameY, this.canvasFrameWidth, this.canvasFrameHeight, this.innerExtent, this.actualRadiusFactor + (float)0.05 + slice.explosionExtent * this.actualRadiusFactor);
            // The columns sit at 1.1 times the longest label width from the canvas frame's left
            // and right edges.
            float columnPosition = this.longestLabelSize.width * 1.1f;
            CPPoint columnPoint = new CPPoint(this.centerX, this.centerY);
            float labelPositionX;
            if (startPointToResolve.x < this.centerX)
            {
                columnPoint.x = columnPosition;
                labelPositionX = columnPoint.x - labelSize.width / 2;
                // The terminus point moves 10 percent further toward the pie. Example: longest
                // width 80 gives a column at 88, a terminus at 96.8, and a label x of 88 minus
                // half the label width.
                columnPoint.x += columnPoint.x * (float)0.1;
            }
            else
            {
                columnPoint.x = this.canvasFrameWidth - columnPosition;
                labelPositionX = columnPoint.x + labelSize.width / 2;
                columnPoint.x -= columnPosition * (float)0.1;
            }
            // The label starts level with the branch point, so the leader runs horizontally unless
            // a collision moves it.
            columnPoint.y = collisionResolvingPoint.y;
            CPPoint labelPoint = new CPPoint(labelPositionX, columnPoint.y);
            if (labelRects.size() > 0)
            {
                labelRect = new CPRect(labelPoint.x, labelPoint.y, labelSize.width, labelSize.height);
                CPRect rc;
                for (int i = 0;i < labelRects.size();i++)
                {
                    labelRect.x = labelPoint.x;
                    labelRect.y = labelPoint.y;
                    rc = NativeUtility.utility().convertObjectToNativeRect(labelRects.get(i));
                    if (CPMathUtility.rectsIntersect(rc, labelRect))
                    {
                        if (labelRect.x < this.centerX)
                        {
                            // Left-column labels move to smaller y, leaving a gap of a tenth of a
                            // label height before the rect they hit.
                            labelPoint.y = rc.y - labelSize.height * 1.1f;
                        }
                        else
                        {
                            // Right-column labels move to larger y, below the rect they hit with a
                            // 0.1 gap.
                            labelPoint.y = rc.y + rc.height * 1.1f;
                        }
                        // the label was pushed past the rect it collided with
                        if ((columnPoint.y < rc.y && labelPoint.y > rc.y) || (columnPoint.y > rc.y && labelPoint.y    < rc.y))
                        {
                            hasCollision = true;
                            break;
                        }
                        labelRect.y = labelPoint.y;
                        // restart the scan with the moved label
                        i = -1;
                    }

                }
                // Collects the smallest and largest y of the rects already placed on the label's
                // side; -1 means none has been seen.
                if (hasCollision)
                {
                    float minY = -1;
                    float maxY = -1;
                    for (int i = 0;i < labelRects.size();i++)
                    {
                        rc = NativeUtility.utility().convertObjectToNativeRect(labelRects.get(i));
                        if (labelRect.x < this.centerX && rc.x < this.centerX)
                        {
                            if (minY == -1 || rc.y < minY)
                            {
                                minY = rc.y;
                            }
                            if (maxY == -1 || rc.y > maxY)
                            {
                                maxY = rc.y;
                            }
                        }
                        else if (labelRect.x > this.centerX && rc.x > this.centerX)
                        {
                            if (minY == -1 || rc.y < minY)
                            {
                                minY = rc.y;
                            }
                            if (maxY == -1 || rc.y > maxY)
                            {
                                maxY = rc.y;
                            }
                        }

                    }
                    if (labelRect.y < minY)
                    {
                        labelRect.y = minY - labelRect.height * 1.1f;
                    }
                    else if (labelRect.y > maxY )
                    {
                        labelRect.y = maxY + labelRect.height * 1.1f;
                    }
                    else
                    {
                        // A label that falls between the existing rects on its side has no free
                        // slot and stays hidden.
                        slice.isLabelVisible = false;
                    }
                }
                else
                {
                    // The accepted y is copied to the branch, terminus and label points so the
                    // leader line ends level with the label.
                    collisionResolvingPoint.y = labelRect.y;
                    columnPoint.y = collisionResolvingPoint.y;
                    labelPoint.y = columnPoint.y;
                    labelRects.add(NativeUtility.utility().convertNativeRectToObject(labelRect));
                }
            }
            else
            {
                labelRects.add(NativeUtility.utility().convertNativeRectToObject(new CPRect(labelPoint.x, labelPoint.y, labelSize.width, labelSize.height)));
            }
            if (!hasCollision)
            {
                slice.isLabelVisible = true;
                slice.labelPositionX = labelPositionX;
                slice.labelPositionY = labelPoint.y;
                slice.outerMidPointX = startPointToResolve.x;
                slice.outerMidPointY = startPointToResolve.y;
                // The terminus is the column point and the branch is the point just outside the
                // rim; together they describe the leader line from the slice to the label.
                slice.labelTerminusPointX = columnPoint.x;
                slice.labelTerminusPointY = columnPoint.y;
                slice.outerMidPointBranchX = collisionResolvingPoint.x;
                slice.outerMidPointBranchY = collisionResolvingPoint.y;
            }
        }
    }


    /**
     * Skipped while the size is zero. Slice angles and the canvas centre must be computed before
     * the radius step, because calculateRadiusFactor uses both for the exploded origins.
     */
    public void invalidate()
    {
        if (this.width != 0 && this.height != 0)
        {
            this.calculateTotal();
            this.calculateSlices();
            this.calculateFontInfo();
            this.calculateLegendSizeInfo();
            this.calculateSizeInfo();
            this.calculateRadiusFactor();
        }
    }


    /**
     * Writes interpolated values into the target snapshot, moving from this snapshot's values
     * toward the target's by progress. The style and label location are not interpolated, and
     * radius and centre are not recomputed here.
     */
    public void transition(SnapshotBase snapshot, double progress)
    {
        super.transition(snapshot, progress);
        PieChartSnapshot pieChartSnapshot = (PieChartSnapshot)snapshot;
        pieChartSnapshot.angleOffset = CPMathUtility.transitionNativeNumber(this.angleOffset, pieChartSnapshot.angleOffset, progress);
        pieChartSnapshot.explosionExtent = CPMathUtility.transitionNativeNumber(this.explosionExtent, pieChartSnapshot.explosionExtent, progress);
        pieChartSnapshot.innerExtent = CPMathUtility.transitionNativeNumber(this.innerExtent, pieChartSnapshot.innerExtent, progress);
        pieChartSnapshot.radiusFactor = CPMathUtility.transitionNativeNumber(this.radiusFactor, pieChartSnapshot.radiusFactor, progress);
    }


    /**
     * Copies the pie settings and the derived centre, size, radius factor and radius, so the
     * target holds this layout without running invalidate.
     */
    public void copyTo(SnapshotBase snapshot)
    {
        super.copyTo(snapshot);
        PieChartSnapshot pieChartSnapshot = (PieChartSnapshot)snapshot;
        pieChartSnapshot.availableSize = this.availableSize;
        pieChartSnapshot.centerX = this.centerX;
        pieChartSnapshot.centerY = this.centerY;
        pieChartSnapshot.angleOffset = this.angleOffset;
        pieChartSnapshot.explodedDisplayStyle = this.explodedDisplayStyle;
        pieChartSnapshot.explosionExtent = this.explosionExtent;
        pieChartSnapshot.innerExtent = this.innerExtent;
        pieChartSnapshot.labelLocation = this.labelLocation;
        pieChartSnapshot.resolvedLabelLocation = this.resolvedLabelLocation;
        pieChartSnapshot.radiusFactor = this.radiusFactor;
        pieChartSnapshot.actualRadiusFactor = this.actualRadiusFactor;
        pieChartSnapshot.radius = this.radius;
    }

}
