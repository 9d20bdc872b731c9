/*
 * Chooses which data items get bubble markers and places those markers on a canvas. winnowMarkers
 * takes the visible item locations and keeps all of them when the budget allows, otherwise
 * selecting up to budget through bucketing. It then fills the caller's dictionary with one
 * OwnedPoint per owner item, while recording radii and markers in the two list properties. render
 * reads a dictionary of that shape and, when deterministic selection is on, orders its keys by
 * distance from the origin. It then assigns each marker an increasing z-index and a canvas
 * position, and hands the dictionary to the remove-unused callback.
 */
package com.lorvotor.mobile.controls;

class BubbleMarkerManager extends MarkerManagerBase
{
    /**
     * Radius source, read by item index for each selected item in winnowMarkers, so it must be set
     * before that call.
     */
    private IFastItemColumn__1<Double> _radiusColumn;
    public IFastItemColumn__1<Double> setRadiusColumn(IFastItemColumn__1<Double> value)
    {
        return _radiusColumn = value;
    }
    public IFastItemColumn__1<Double> getRadiusColumn()
    {
        return _radiusColumn;
    }

    /**
     * Radii of the selected items in selection order, cleared and refilled on each winnowMarkers
     * call.
     */
    private DoubleList _actualRadiusColumn;
    public DoubleList setActualRadiusColumn(DoubleList value)
    {
        return _actualRadiusColumn = value;
    }
    public DoubleList getActualRadiusColumn()
    {
        return _actualRadiusColumn;
    }

    /**
     * Markers kept by the last winnowMarkers call, one per distinct owner item.
     */
    private List__1<Marker> _actualMarkers;
    public List__1<Marker> setActualMarkers(List__1<Marker> value)
    {
        return _actualMarkers = value;
    }
    public List__1<Marker> getActualMarkers()
    {
        return _actualMarkers;
    }

    public BubbleMarkerManager(Func__2<Object, Marker> provideMarker,  
        Func__2<Integer, Object> provideItem, Action__1<IDictionary__2<Object, OwnedPoint>> removeUnusedMarkers, 
        Func__1<Point[]> getItemsStrategy, Func__1<IntList> getVisibleIndicesStrategy)
        
    
    
    
    { super(provideMarker, provideItem, removeUnusedMarkers, getItemsStrategy, getVisibleIndicesStrategy);
        // Both lists exist from construction, so winnowMarkers can clear them without a null
        // check.
        setActualRadiusColumn( new DoubleList());
        setActualMarkers( new List__1<Marker>(new TypeInfo(Marker.class)));
    }

    @Override
    public void winnowMarkers(IDictionary__2<Object, OwnedPoint> intoColl, int budget, Rect viewRect, Rect plotRect, double cellSize)
    {
        Point[] itemLocations = getGetItemLocationsStrategy().invoke();
        intoColl.clear();
        getActualRadiusColumn().clear();
        getActualMarkers().clear();
        IntList selected;
        int selectedIndex = 0;
        // A negative budget counts as 0, which still goes through bucketing unless nothing is
        // visible.
        budget = Math.max(0, budget);

        IntList visibleIndices = new IntList();
        getVisibleItems(viewRect, plotRect, ListCaster.toIList(itemLocations), visibleIndices);

        if (budget >= visibleIndices.getCount())
        {
            // There's no sense preparing data for a subset if we're picking them all.
            selected = visibleIndices;
        }
        else
        {
            // Winnow by grouping the visible items into buckets
            selected = new IntList();
            // Bucket cell size is at least 8, so a cellSize of 3 still groups with 8-unit cells.
            Dictionary__2<Integer, MarkerManagerBucket> dd = getBuckets(plotRect, visibleIndices, Math.max(8, cellSize), ListCaster.toIList(itemLocations));
            IntList ddi = new IntList(dd.getKeys());

            // Sort the bucket keys so the selection is deterministic
            if (getUseDeterministicSelection())
            {
                ddi.sort();
            }

            // Pick up to budget item indices from the buckets into the selected list
            selectMarkerItems(budget, dd, ddi, selected);
        }

        for (; selectedIndex < selected.getCount(); selectedIndex++)
        {
            double locX = itemLocations[selected.inner[selectedIndex]].getX();
            double locY = itemLocations[selected.inner[selectedIndex]].getY();

            // The radius is appended before the duplicate-owner check below, so this list gains
            // one entry per selected index.
            double radius = (double)getRadiusColumn().getItem(selected.inner[selectedIndex]);
            getActualRadiusColumn().add(radius);

            // The marker is looked up by data item, bound to it through its content (the cast
            // requires a DataContext there), and tagged with the item index.
            Marker marker = getProvideMarkerStrategy().invoke((getProvideItemStrategy().invoke(selected.inner[selectedIndex])));
            ((DataContext)marker.getContent()).setItem(getProvideItemStrategy().invoke(selected.inner[selectedIndex]));
            marker.setCurrentIndex(selected.inner[selectedIndex]);

            OwnedPoint owned = new OwnedPoint();
            owned.setOwnerItem(((DataContext)marker.getContent()).getItem());
            owned.setPoint(new Point(locX, locY));

            // When several indices resolve to the same owner item, only the first point and marker
            // are kept.
            if (!intoColl.containsKey(owned.getOwnerItem()))
            {
                intoColl.add(owned.getOwnerItem(), owned);
                getActualMarkers().add(marker);
            }
        }
    }

    /**
     * Holds the dictionary and comparator scratch values in fields because the anonymous
     * comparator can only reach a final local; the scratch fields are overwritten on every
     * comparison.
     */
    class RenderState
    {
        public IDictionary__2<Object, OwnedPoint> markers;

        public OwnedPoint point1;
        public OwnedPoint point2;
        public double dist1;
        public double dist2;
    }

	@Override
	public void render(IDictionary__2<Object, OwnedPoint> markers, boolean isUpdate)
    {
		final RenderState state = new RenderState();
		state.markers = markers;   	

        // Without deterministic selection, keys stay in the dictionary's own enumeration order.
        List__1<Object> curItems = new List__1<Object>(new TypeInfo(Object.class), state.markers.getKeys());

        if (getUseDeterministicSelection())
        {
            curItems = new List__1<Object>(new TypeInfo(Object.class), state.markers.getKeys());
            curItems.sort(new Func__3<Object, Object, Integer>() {
                @Override
                public Integer invoke( Object itemKey1, Object itemKey2)
                { 
                	state.point1 = state.markers.getItem(itemKey1);
                	state.point2 = state.markers.getItem(itemKey2);
                	state.dist1 = Math.pow(state.point1.getPoint().getX(), 2) + Math.pow(state.point1.getPoint().getY(), 2); // squaring ordering drops the need to use Math.sqrt to maintain a consistent ordering
                	state.dist2 = Math.pow(state.point2.getPoint().getX(), 2) + Math.pow(state.point2.getPoint().getY(), 2);

                    // Sorts ascending by squared distance from the origin: (3,4) gives 25 and
                    // sorts before (6,8) at 100.
                    return Double.valueOf(state.dist1).compareTo(state.dist2);
                }
            });
        }

        int zIndex = 0;
        for (IEnumerator__1<Object> pointEnumerator = curItems.getEnumerator();pointEnumerator.moveNext();)
        {
            Object itemKey = pointEnumerator.getCurrent();
            OwnedPoint pt = state.markers.getItem(itemKey);
            Marker marker = getProvideMarkerStrategy().invoke(pt.getOwnerItem());

            // Z-index starts at 0 and follows the enumeration order, so later keys get higher
            // values.
            marker.setCanvasZIndex(zIndex);
            marker.setCanvasLeft(pt.getPoint().getX());
            marker.setCanvasTop(pt.getPoint().getY());

            ++zIndex;
        }
        // After positioning, the whole dictionary is passed to the removal callback.
        getRemoveUnusedMarkers().invoke(state.markers);
    }
}
