/*
 * Category series that draws a filled band between low and high values. renderFrame lets the base
 * class build the frame, then reshapes each bucket into a four-value array that pairs it with the
 * bucket at the mirrored position. It then applies any category style override, styles the view's
 * two outlines and fill polygon, and asks RangeAreaSeriesView to rasterize them when the frame
 * changed. Hit tests check the high-low stroke and the markers.
 */
package com.lorvotor.mobile.controls;

class RangeAreaSeries extends HorizontalRangeCategorySeries
{
    protected /* override */ SeriesView createView ()
    {
        return new RangeAreaSeriesView(this);
    }

    /* override */ public void onViewCreated (SeriesView view)
    {
        // Keeps a typed reference to the view that createView produced.
        super.onViewCreated(view);
        setRangeAreaView((RangeAreaSeriesView)view);
    }

    private RangeAreaSeriesView _rangeAreaView;
    public RangeAreaSeriesView setRangeAreaView (RangeAreaSeriesView value)
    {
        _rangeAreaView = value;
        return value;
    }
    public RangeAreaSeriesView getRangeAreaView ()
    {
        return _rangeAreaView;
    }

    /**
     * A point hits when its Y lies between the bottom Y and the up Y, inclusive. X is ignored, and
     * any NaN coordinate means no hit. With an up Y of 50 and a bottom Y of 10, a point at Y 30
     * hits; with the two swapped, nothing can hit.
     */
    protected boolean testRangeAreaOver (Point point, Point up, Point bottom, boolean dataPoint)
    {
        boolean hit = false;

        if (!Double.isNaN(up.getX()) && !Double.isNaN(up.getY()) && !Double.isNaN(bottom.getX()) && !Double.isNaN(bottom.getY()))
        {
            double upvert = up.getY();
            double down = bottom.getY();
            if (point.getY() <= upvert && point.getY() >= down) {
                hit = true;
            }
        }

        return hit;
    }

    /* override */ public boolean testHit (Point point, boolean dataPoint)
    {
        if (testHighLowStrokeOver(point, dataPoint)) {
            return true;
        } else if (testMarkersOver(point, dataPoint)) {
            return true;
        } else {
            return false;
        }
    }

    public RangeAreaSeries ()
    {
        setDefaultStyleKey(RangeAreaSeries.class);
    }

    public /* override */ CategoryMode preferredCategoryMode (CategoryAxisBase axis)
    {
        return CategoryMode.MODE0;
    }

    public /* override */ void clearRendering (boolean pause, SeriesView view)
    {
        super.clearRendering(pause, view);

        ((RangeAreaSeriesView)view).clearRangeArea();
    }

    public /* override */ void renderFrame (CategoryFrame frame, CategorySeriesView view)
    {
        super.renderFrame(frame, view);
        {
            int len = frame.buckets.getCount();
            List__1<double[]> nativeBuckets = new List__1<double[]>(new TypeInfo(double[].class), len);
            {
                int i = 0;
                for (; i < len; i++)
                {
                    double[] bucket = frame.buckets.inner[i];
                    // Takes entries 0 and 1 of bucket i and entries 0 and 2 of bucket len-1-i;
                    // with 5 buckets, bucket 1 is paired with bucket 3.
                    double[] mirror = new double[] {
                            bucket[0],
                            bucket[1],
                            frame.buckets.inner[frame.buckets.getCount() - 1 - i][0],
                            frame.buckets.inner[frame.buckets.getCount() - 1 - i][2]
                    };
                    nativeBuckets.add(mirror);
                }
            }
            RangeAreaSeriesView rangeAreaView = (RangeAreaSeriesView)Caster.dynamicCast(view, RangeAreaSeriesView.class);
            Rect fullViewport = this.getEffectiveViewport(rangeAreaView);
            // Render settings fetch items for an index range through a callback to
            // getCategoryItems.
            renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.CategorySeries.GetCategoryItems") {
                public /* override */ Object[] invoke (int startIndex, int endIndex)
                {
                    return RangeAreaSeries.this.getCategoryItems(startIndex, endIndex);
                }
            }, getBucketSize(view), getFirstBucket(view));
            if (renderManager.getOverrideArgs() != null) {
                ScalerParams sp = new ScalerParams(view.getWindowRect(), view.getViewport(), getXAxis().getIsInverted(), fullViewport);
                performCategoryStyleOverride(nativeBuckets, -1, getLowColumn().getCount(), getXAxis(), sp, view.getIsThumbnailView());
            }
            Polyline polyline0 = rangeAreaView.getPolyline0();
            Polyline polyline1 = rangeAreaView.getPolyline1();
            Polygon polygon01 = rangeAreaView.getPolygon01();
            // Both outlines get one set of flags, and the fill polygon gets its exact opposite.
            renderManager.setShapeAppearance(polyline0, true, false, true, true);
            renderManager.setShapeAppearance(polyline1, true, false, true, true);
            renderManager.setShapeAppearance(polygon01, false, true, false, false);
            // Rasterizing only when the frame is dirty, and then recording its version, lets
            // unchanged frames skip rebuilding the shapes.
            if (view.checkFrameDirty(frame))
            {
                rangeAreaView.rasterizeRangeArea(frame.buckets.getCount(), nativeBuckets, false);
                view.updateFrameVersion(frame);
            }
            // Opacity is reapplied every frame, dirty or not: a render opacity of 0.8 and a fill
            // opacity of 0.5 give 0.4.
            rangeAreaView.getPolygon01().setOpacity(renderManager.actualRenderOpacity * getActualAreaFillOpacity());
        }
    }

    /* internal */ Object _createExternal ()
    {
        return new IgaRangeAreaSeries();
    }

    public /* override */ boolean getIsArea ()
    {
        return true;
    }

    public /* override */ boolean getIsAreaOrLine ()
    {
        return true;
    }
}
