/*
 * Draws a bubble series as a scatter-style view whose markers are sized and coloured by the bubble
 * model. The constructor keeps a typed reference to the model, and the marker, sizing, colour and
 * brush methods work through it. createMarkerManager builds a BubbleMarkerManager, wired back into
 * this view through five callbacks. The sizing, colouring and brush-clearing methods all cast
 * getMarkerManager() to that type and act on its actual markers.
 */
package com.lorvotor.mobile.controls;

class BubbleSeriesView extends ScatterBaseView
{
    public BubbleSeriesView(BubbleSeries model)
    {
        // The same model goes to the base view and to the typed field, so getBubbleModel() and the
        // base class see one object.
        super(model);
        setBubbleModel(model);

        setTrendLineManager(new ScatterTrendLineManager());
    }

    private BubbleSeries _bubbleModel;
    protected BubbleSeries setBubbleModel(BubbleSeries value)
    {
        _bubbleModel = value;
        return value;
    }
    protected BubbleSeries getBubbleModel()
    {
        return _bubbleModel;
    }

    @Override
    public void onInit()
    {
        super.onInit();

        // Thumbnail views keep whatever marker type they already have; only the full view resets
        // it to the series default.
        if (!getIsThumbnailView())
        {
            getMarkerModel().setMarkerType(Defaults.markerSeries_MarkerType);
        }
    }

    @Override
    protected MarkerManagerBase createMarkerManager()
    {
        // Callbacks, in order: look up a marker by key, fetch a data item by index from the axis
        // info cache's fast items source, drop markers absent from the visible-items dictionary,
        // report marker locations, and report active indexes.
        return new BubbleMarkerManager(new Func__2<Object, Marker>() {

            public Marker invoke(Object index)
            {
                return getMarkers().getItem(index);
            }

        },
        new Func__2<Integer, Object>() {

            public Object invoke(Integer index)
            {
                return getScatterModel().getAxisInfoCache().getFastItemsSource().getItem(index);
            }

        },
        new Action__1<IDictionary__2<Object, OwnedPoint>>(this, "Lorvotor.Controls.Charts.ScatterBaseView.RemoveUnusedMarkers") {

            public void invoke(IDictionary__2<Object, OwnedPoint> visible_items)
            {
                removeUnusedMarkers(visible_items);
            }

        },
        new Func__1<Point[]>(this, "Lorvotor.Controls.Charts.ScatterBaseView.GetMarkerLocations") {

            public Point[] invoke()
            {
                return getMarkerLocations();
            }

        },
        new Func__1<IntList>(this, "Lorvotor.Controls.Charts.ScatterBaseView.GetActiveIndexes") {

        public IntList invoke()
        {
            return getActiveIndexes();
        }

        }

        );
    }

    public void createMarkerSizes()
    {
        BubbleMarkerManager mm = ((BubbleMarkerManager)(getMarkerManager()));
        // The last argument is true only when this view is the model's thumbnail view, so sizing
        // can tell thumbnail and full views apart.
        getBubbleModel().sizeBubbles(mm.getActualMarkers(), mm.getActualRadiusColumn(), getViewport(), this == getModel().getThumbnailView());
        // Sizing changes marker geometry, so the view is marked dirty afterwards.
        makeDirty();
    }

    public void setMarkerColors()
    {
        BubbleMarkerManager mm = ((BubbleMarkerManager)(getMarkerManager()));
        getBubbleModel().setMarkerColors(mm.getActualMarkers());
    }

    public void clearMarkerBrushes()
    {
        BubbleMarkerManager mm = ((BubbleMarkerManager)(getMarkerManager()));
        for (IEnumerator__1 iter = mm.getActualMarkers().getEnumerator(); iter.moveNext();)
        {
            Marker m = (Marker)iter.getCurrent();
            // When the cast gives null, this marker is left untouched.
            DataContext dc = (DataContext)Caster.dynamicCast(m.getContent(), DataContext.class);
            if (dc != null)
            {
                dc.setItemBrush(null);
                dc.setOutline(null);
            }
        }
    }
}
