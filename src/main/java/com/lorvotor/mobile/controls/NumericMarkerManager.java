/*
 * Places one marker per chosen data item, thinning the candidates when there are more than the
 * marker budget allows. winnowMarkers runs first: it reads item locations, keeps the visible ones
 * and, if there are too many, picks items through buckets; assignMarkers then fills the caller's
 * dictionary with item-to-point entries. render later walks that dictionary, making each marker
 * opaque, visible and positioned at its point. The same dictionary is finally passed to the
 * unused-marker callback. All data and markers come through strategy callbacks passed to the
 * constructor.
 */
package com.lorvotor.mobile.controls;

class NumericMarkerManager extends MarkerManagerBase
{
    public NumericMarkerManager(Func__2<Object, Marker> provideMarkerStrategy, Func__2<Integer, Object> provideItemStrategy, Action__1<IDictionary__2<Object, OwnedPoint>> removeUnusedMarkers, Func__1<Point[]> getItemLocationsStrategy, Func__1<IntList> getItemIndexesStrategy)
    {
        // Delegates to the full constructor with a collision-avoidance strategy that always
        // answers NONE.
        this(provideMarkerStrategy, provideItemStrategy, removeUnusedMarkers, getItemLocationsStrategy, getItemIndexesStrategy, new Func__1<CollisionAvoidanceType>() {
		@Override
		public CollisionAvoidanceType invoke() {
			return CollisionAvoidanceType.NONE;
		}
	});
    }

    public NumericMarkerManager(Func__2<Object, Marker> provideMarkerStrategy, Func__2<Integer, Object> provideItemStrategy, Action__1<IDictionary__2<Object, OwnedPoint>> removeUnusedMarkers, Func__1<Point[]> getItemLocationsStrategy, Func__1<IntList> getItemIndexesStrategy, Func__1<CollisionAvoidanceType> getCollisionAvoidanceStrategy)
    {
        super(provideMarkerStrategy, provideItemStrategy, removeUnusedMarkers, getItemLocationsStrategy, getItemIndexesStrategy);



        // Column values are off by default, and the default provider returns (0, 0) for any index,
        // so assignMarkers never calls a null provider if the flag is later turned on.
        this.setPopulateColumnValues(false);
        this.setGetColumnValues(new Func__2<Integer, Point>(){
 		@Override
 		public Point invoke(Integer index){
 			return new Point(0, 0);}});
        this.setGetCollisionAvoidanceStrategy(getCollisionAvoidanceStrategy);
    }

    /**
     * When true, assignMarkers asks getGetColumnValues for each rendered item and stores the
     * result on its OwnedPoint.
     */
    private boolean _populateColumnValues;
    /**
     * Like the other setters here, returns the value just stored.
     */
    public boolean setPopulateColumnValues(boolean value)
    { return _populateColumnValues = value; }
    public boolean getPopulateColumnValues()
    { return _populateColumnValues; }

    private Func__2<Integer, Point> _getColumnValues;
    public Func__2<Integer, Point> setGetColumnValues(Func__2<Integer, Point> value)
    { return _getColumnValues = value; }
    public Func__2<Integer, Point> getGetColumnValues()
    { return _getColumnValues; }

    private Func__1<CollisionAvoidanceType> _getCollisionAvoidanceStrategy;
    Func__1<CollisionAvoidanceType> setGetCollisionAvoidanceStrategy(Func__1<CollisionAvoidanceType> value)
    { return _getCollisionAvoidanceStrategy = value; }
    Func__1<CollisionAvoidanceType> getGetCollisionAvoidanceStrategy()
    { return _getCollisionAvoidanceStrategy; }

    private Func__2<Marker, Size> _getMarkerDesiredSize;
    public Func__2<Marker, Size> setGetMarkerDesiredSize(Func__2<Marker, Size> value)
    { return _getMarkerDesiredSize = value; }
    public Func__2<Marker, Size> getGetMarkerDesiredSize()
    { return _getMarkerDesiredSize; }


    @Override
	public void winnowMarkers(IDictionary__2<Object, OwnedPoint> markers, int maxMarkers, Rect viewportRect, Rect plotAreaRect, double minBucketSize)
    {
        // One location per item index; these index values are used to read points in both the
        // visibility pass and assignMarkers.
        Point[] points = this.getGetItemLocationsStrategy().invoke();



        // The dictionary is rebuilt from scratch on every pass, so entries from an earlier winnow
        // never survive.
        markers.clear();




        IntList itemsToRender;
        IntList visibleItemIndexes = new IntList();
        // Negative budgets count as zero. For example, -3 becomes 0, so with no visible items the
        // first branch still applies (0 >= 0) and nothing is rendered.
        maxMarkers = Math.max(0, maxMarkers);
        this.getVisibleItems(viewportRect, plotAreaRect, ListCaster.toIList(points), visibleItemIndexes);




        // When every visible item fits the budget, no thinning is needed and all visible items are
        // used in order.
        if (maxMarkers >= visibleItemIndexes.getCount())
        {



            itemsToRender = visibleItemIndexes;
        }
        else
        {
            itemsToRender = new IntList();
            // Buckets are never smaller than 8, even when a smaller minBucketSize is passed.
            Dictionary__2<Integer, MarkerManagerBucket> buckets = this.getBuckets(plotAreaRect, visibleItemIndexes, Math.max(8, minBucketSize), ListCaster.toIList(points));
            IntList bucketKeys = new IntList(buckets.getKeys());
            // Sorting the bucket keys makes the selection independent of the dictionary's
            // iteration order.
            if (this.getUseDeterministicSelection())
            {
                bucketKeys.sort();
            }
            this.selectMarkerItems(maxMarkers, buckets, bucketKeys, itemsToRender);
        }
        this.assignMarkers(markers, points, itemsToRender);
    }

    private void assignMarkers(IDictionary__2<Object, OwnedPoint> markers, Point[] points, IntList itemsToRender)
    {
        for (int idx = 0; idx < itemsToRender.getCount(); idx++)
        {
            // Reads the backing array directly; only the first getCount() slots are valid.
            int itemIndex = itemsToRender.inner[idx];
            Point pt = points[itemIndex];
            Object item = this.getProvideItemStrategy().invoke(itemIndex);
            Marker marker = this.getProvideMarkerStrategy().invoke(item);
            marker.setCurrentIndex(itemIndex);
            // Any marker content is assumed to be a DataContext so that it can be pointed at the
            // current item.
            if (marker.getContent() != null)
            {
                ((DataContext)marker.getContent()).setItem(item);
            }

            OwnedPoint owner = new OwnedPoint();
            if (this.getPopulateColumnValues())
            {
                Point colValues = this.getGetColumnValues().invoke(itemIndex);
                owner.setColumnValues(colValues);
            }
            owner.setOwnerItem(item);
            // Copies the coordinates so that later changes to the location array do not move the
            // stored point.
            owner.setPoint(new Point(pt.getX(), pt.getY()));

            // If two indexes yield the same item, the first one is kept and later ones are
            // dropped, though a marker was still requested for them.
            if (!markers.containsKey(item))
            {
                markers.add(item, owner);
            }
        }
    }

    /**
     * Mutable holder, so the anonymous comparator in render can reach the dictionary and scratch
     * fields through a final local.
     */
    class RenderState
    { 
		IDictionary__2<Object, OwnedPoint> markers;
		OwnedPoint point1; 
		OwnedPoint point2;
		double dist1; 
		double dist2;
	}

    @Override
    public void render(final IDictionary__2<Object, OwnedPoint> markers, boolean animate)
    {
    	final RenderState state = new RenderState();
        state.markers = markers;

        IEnumerable__1<Object> keys = state.markers.getKeys();



        // Orders markers by squared distance from the canvas origin, so the nearest to the
        // top-left are positioned first. For example, (3, 4) scores 25 and comes before (6, 8),
        // which scores 100.
        if (this.getUseDeterministicSelection())
        {
            List__1<Object> keya = new List__1(new TypeInfo(Object.class), state.markers.getKeys());
            keys = keya;
            keya.sort(new Func__3<Object, Object, Integer>(){
				@Override
				public Integer invoke(Object key1, Object key2) {
					state.point1 = state.markers.getItem(key1);
		            state.point2 = state.markers.getItem(key2);

		            state.dist1 = Math.pow(state.point1.getPoint().getX(), 2) + Math.pow(state.point1.getPoint().getY(), 2);
		            state.dist2 = Math.pow(state.point2.getPoint().getX(), 2) + Math.pow(state.point2.getPoint().getY(), 2);
		            return Double.valueOf(state.dist1).compareTo(Double.valueOf(state.dist2));
				}
            });

        }


        IEnumerator__1<Object> keyEnum = keys.getEnumerator();
        while (keyEnum.moveNext())
        {
            Object key = keyEnum.getCurrent();
            OwnedPoint owner = state.markers.getItem(key);
            Marker marker = this.getProvideMarkerStrategy().invoke(owner.getOwnerItem());
            // Opacity and visibility are reset on every render, since a reused marker may have
            // been hidden before.
            marker.setOpacity(1);


            marker.setVisibility(Visibility.VISIBLE);
            this.updateMarkerPosition(marker, owner, animate);
        }

        // Receives exactly the dictionary just rendered, which identifies the markers in use.
        this.getRemoveUnusedMarkers().invoke(state.markers);
    }

    /**
     * Sets the marker's canvas left and top straight from the point's X and Y.
     */
    private void updateMarkerPosition(Marker marker, OwnedPoint pt, boolean animate)
    {

        marker.setCanvasLeft(pt.getPoint().getX());
        marker.setCanvasTop(pt.getPoint().getY());
    }

    private MarkerSeries _series;

    public MarkerSeries setSeries(MarkerSeries value)
    { return _series = value; }
    public MarkerSeries getSeries()
    { return _series; }
}
