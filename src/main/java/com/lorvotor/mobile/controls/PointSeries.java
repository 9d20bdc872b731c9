package com.lorvotor.mobile.controls;

/**
 * Represents a category series that displays its data points as markers.
 */
class PointSeries extends HorizontalAnchoredCategorySeries
	{ 
		/**
		 * Creates and returns a new instance of the Point View.
		 */
		protected SeriesView createView()
		{
			// onViewCreated casts the view to PointSeriesView, so any override must still return
			// that type.
			return new PointSeriesView(this);
		}
		
		private PointSeriesView _pointView;
		public PointSeriesView setPointView(PointSeriesView value)
		{
			this._pointView = value;
			return value;
		}
		public PointSeriesView getPointView()
		{
			return this._pointView;
		}
		
		/**
		 * Fires upon creating the series view.
		 * @param view 
		 */
		public void onViewCreated(SeriesView view)
		{
			super.onViewCreated(view);
			// set the point view
			this.setPointView( (PointSeriesView)view );
		}
 
		/**
		 * Initializes a new instance of the PointSeries class.
		 */
		public PointSeries()
		{
			this.setDefaultStyleKey(PointSeries.class);
		}
 
		/**
		 * Markers are filled at 70% opacity by default.
		 */
		protected double resolveDefaultMarkerFillOpacity() { return 0.7; }
		public MarkerFillMode resolveMarkerFillMode()
		{
			// AUTO resolves to MATCH_MARKER_OUTLINE, and every other mode is left to the base
			// class.
			if (this.getMarkerFillMode() == MarkerFillMode.AUTO)
				return MarkerFillMode.MATCH_MARKER_OUTLINE;

			return super.resolveMarkerFillMode();
		}
 
		public boolean getHasOnlyMarkers() { return true; }

		public boolean testHit(Point pt, boolean checkPixelPerfect)
		{
			Point pos = toWorldPosition(pt);
			getSeriesValuePosition(pos, true, false);

			// The hit result depends only on whether pt is over a marker.
			boolean over = this.testMarkersOver(pt, checkPixelPerfect);
			if (over)
				return true;
			else 
				return false;
		}

		protected void propertyUpdatedOverride(Object sender, String propertyName, Object value1, Object value2)
		{
			super.propertyUpdatedOverride(sender, propertyName, value1, value2);
		}

		Object _createExternal() { return new IgaPointSeries(); }
	}
