package com.lorvotor.mobile.controls;

//#region User-Defined Imports

//#endregion

public abstract class IgaScatterBase extends IgaMarkerSeries {

	//#region Constructors and Helpers - Auto Generated

	protected ScatterBase getScatterBase_i()
	{
		// Concrete scatter series supply the implementation, and this cast needs it to be a
		// ScatterBase.
		return (ScatterBase)_implementation;
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region IsScatter ( Getter Only )

		@Override
		public boolean getIsScatter() {
			return getScatterBase_i().getIsScatter();
		}

		//#endregion

		//#region XAxis

		public IgaNumericXAxis getXAxis() 
		{
			// With no internal axis there is no wrapper to return.
			if (getScatterBase_i().getXAxis() == null)
			{
				return null;
			}
			// A wrapper is built only once and stored on the internal axis as its external object,
			// so later calls return the same IgaNumericXAxis.
			if (getScatterBase_i().getXAxis().getExternalObject() == null)
			{
				IgaNumericXAxis externalResult = (IgaNumericXAxis)IgaNumericXAxis._createFromInternal(getScatterBase_i().getXAxis());
				// _createFromInternal may return null. In that case null is stored, and the next
				// call tries again.
				if (externalResult != null)
				{
					// Ties the new wrapper to the existing internal axis rather than to a fresh
					// one.
					externalResult._implementation = getScatterBase_i().getXAxis();
				}
				getScatterBase_i().getXAxis().setExternalObject(externalResult);
			}
			return ((IgaNumericXAxis)(getScatterBase_i().getXAxis().getExternalObject()));
		}

		public void setXAxis(IgaNumericXAxis value) 
		{
			// Null clears the axis. Otherwise the wrapper's internal axis is what gets assigned,
			// not the wrapper itself.
			if (value == null)
			{
				getScatterBase_i().setXAxis(null);
			}
			else
			{
				getScatterBase_i().setXAxis(value.getNumericXAxis_i());
			}
		}

		//#endregion

		//#region YAxis

		public IgaNumericYAxis getYAxis() 
		{
			if (getScatterBase_i().getYAxis() == null)
			{
				return null;
			}
			// Same one-time wrapping and caching on the internal axis as getXAxis.
			if (getScatterBase_i().getYAxis().getExternalObject() == null)
			{
				IgaNumericYAxis externalResult = (IgaNumericYAxis)IgaNumericYAxis._createFromInternal(getScatterBase_i().getYAxis());
				if (externalResult != null)
				{
					externalResult._implementation = getScatterBase_i().getYAxis();
				}
				getScatterBase_i().getYAxis().setExternalObject(externalResult);
			}
			return ((IgaNumericYAxis)(getScatterBase_i().getYAxis().getExternalObject()));
		}

		public void setYAxis(IgaNumericYAxis value) 
		{
			// Null clears the Y axis. Otherwise the internal axis of the given wrapper is
			// assigned.
			if (value == null)
			{
				getScatterBase_i().setYAxis(null);
			}
			else
			{
				getScatterBase_i().setYAxis(value.getNumericYAxis_i());
			}
		}

		//#endregion

		//#region XMemberPath

		public String getXMemberPath() {
			return getScatterBase_i().getXMemberPath();
		}

		public void setXMemberPath(String value) {
			getScatterBase_i().setXMemberPath(value);
		}

		//#endregion

		//#region YMemberPath

		public String getYMemberPath() {
			return getScatterBase_i().getYMemberPath();
		}

		public void setYMemberPath(String value) {
			getScatterBase_i().setYMemberPath(value);
		}

		//#endregion

		//#region TrendLineType

		public TrendLineType getTrendLineType() {
			return getScatterBase_i().getTrendLineType();
		}

		public void setTrendLineType(TrendLineType value) {
			getScatterBase_i().setTrendLineType(value);
		}

		//#endregion

		//#region TrendLineBrush

		public IgaBrush getTrendLineBrush() {
			// Brushes are converted between IgaBrush and the internal type on every get and set.
			return ComponentUtil.fromBrush(getScatterBase_i().getTrendLineBrush());
		}

		public void setTrendLineBrush(IgaBrush value) {
			getScatterBase_i().setTrendLineBrush(ComponentUtil.toBrush(value));
		}

		//#endregion

		//#region ActualTrendLineBrush

		public IgaBrush getActualTrendLineBrush() {
			return ComponentUtil.fromBrush(getScatterBase_i().getActualTrendLineBrush());
		}

		public void setActualTrendLineBrush(IgaBrush value) {
			getScatterBase_i().setActualTrendLineBrush(ComponentUtil.toBrush(value));
		}

		//#endregion

		//#region TrendLineThickness

		public double getTrendLineThickness() {
			// The implementation holds pixel units, so the value is converted on every read and on
			// every write.
			return APIHelpers.fromPixelUnits(1, getScatterBase_i().getTrendLineThickness());
		}

		public void setTrendLineThickness(double value) {
			getScatterBase_i().setTrendLineThickness(APIHelpers.toPixelUnits(1, value));
		}

		//#endregion

		//#region TrendLinePeriod

		public int getTrendLinePeriod() {
			return getScatterBase_i().getTrendLinePeriod();
		}

		public void setTrendLinePeriod(int value) {
			getScatterBase_i().setTrendLinePeriod(value);
		}

		//#endregion

		//#region MarkerCollisionAvoidance

		public CollisionAvoidanceType getMarkerCollisionAvoidance() {
			return getScatterBase_i().getMarkerCollisionAvoidance();
		}

		public void setMarkerCollisionAvoidance(CollisionAvoidanceType value) {
			getScatterBase_i().setMarkerCollisionAvoidance(value);
		}

		//#endregion

		//#region MaximumMarkers

		public int getMaximumMarkers() {
			return getScatterBase_i().getMaximumMarkers();
		}

		public void setMaximumMarkers(int value) {
			getScatterBase_i().setMaximumMarkers(value);
		}

		//#endregion

		//#region ItemSearchMode

		public ScatterItemSearchMode getItemSearchMode() {
			return getScatterBase_i().getItemSearchMode();
		}

		public void setItemSearchMode(ScatterItemSearchMode value) {
			getScatterBase_i().setItemSearchMode(value);
		}

		//#endregion

		//#region ItemSearchThreshold

		public int getItemSearchThreshold() {
			return getScatterBase_i().getItemSearchThreshold();
		}

		public void setItemSearchThreshold(int value) {
			getScatterBase_i().setItemSearchThreshold(value);
		}

		//#endregion

		//#region ActualItemSearchMode ( Getter Only )

		public ScatterItemSearchMode getActualItemSearchMode() {
			return getScatterBase_i().getActualItemSearchMode();
		}

		//#endregion

		//#region IsCustomScatterStyleAllowed

		public boolean getIsCustomScatterStyleAllowed() {
			return getScatterBase_i().getIsCustomScatterStyleAllowed();
		}

		public void setIsCustomScatterStyleAllowed(boolean value) {
			getScatterBase_i().setIsCustomScatterStyleAllowed(value);
		}

		//#endregion

		//#region IsCustomScatterMarkerStyleAllowed

		public boolean getIsCustomScatterMarkerStyleAllowed() {
			return getScatterBase_i().getIsCustomScatterMarkerStyleAllowed();
		}

		public void setIsCustomScatterMarkerStyleAllowed(boolean value) {
			getScatterBase_i().setIsCustomScatterMarkerStyleAllowed(value);
		}

		//#endregion

	//#endregion

	//#region Events - Auto Generated

	private IEventHandler<IgaAssigningScatterStyleEventArgs> _assigningScatterStyle;
	/**
	 * The adapter actually registered on the implementation. It is kept so it can be removed when
	 * the public handler changes.
	 */
	private AssigningScatterStyleEventHandler _assigningScatterStyle_wrapped;
	
	private IEventHandler<IgaAssigningScatterMarkerStyleEventArgs> _assigningScatterMarkerStyle;
	private AssigningScatterMarkerStyleEventHandler _assigningScatterMarkerStyle_wrapped;

	
	
	//#endregion

	//#region Methods - Auto Generated

		//#region GetItemValue()

		@Override
		public Object getItemValue(Object item, String valueMemberPath) {
			return getScatterBase_i().getItemValue(item, valueMemberPath);
		}

		//#endregion

		//#region GetSeriesValueMarkerBoundingBox()

		@Override
		public IgaRect getSeriesValueMarkerBoundingBox(IgaPoint point) {
			return ComponentUtil.fromRect(getScatterBase_i().getSeriesValueMarkerBoundingBox(ComponentUtil.toPoint(point)));
		}

		//#endregion

		//#region CanUseAsYAxis()

		public boolean canUseAsYAxis(Object generator) {
			// The generator is passed through untyped; any check happens in the implementation.
			return getScatterBase_i().canUseAsYAxis(generator);
		}

		//#endregion

		//#region CanUseAsXAxis()

		public boolean canUseAsXAxis(Object generator) {
			return getScatterBase_i().canUseAsXAxis(generator);
		}

		//#endregion

		//#region GetItem()

		@Override
		public Object getItem(IgaPoint point) {
			return getScatterBase_i().getItem(ComponentUtil.toPoint(point));
		}

		//#endregion

		//#region GetItemIndex()

		@Override
		public int getItemIndex(IgaPoint point) {
			return getScatterBase_i().getItemIndex(ComponentUtil.toPoint(point));
		}

		//#endregion

		//#region GetExactItemIndex()

		@Override
		public double getExactItemIndex(IgaPoint point) {
			return getScatterBase_i().getExactItemIndex(ComponentUtil.toPoint(point));
		}

		//#endregion

		//#region GetSeriesValuePosition()

		@Override
		public IgaPoint getSeriesValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns) {
			// The point is converted in, and the resulting position is converted back to IgaPoint.
			return ComponentUtil.fromPoint(getScatterBase_i().getSeriesValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
		}

		//#endregion

		//#region ScrollIntoView()

		@Override
		public boolean scrollIntoView(Object item) {
			return getScatterBase_i().scrollIntoView(item);
		}

		//#endregion

	//#endregion

	/**
	 * Fires when a scatter data item is rendered in a view in order to provide a CustomStyleInfo instance to be used to style that data item.
	 */
	public IEventHandler<IgaAssigningScatterStyleEventArgs> getAssigningScatterStyle() {
        return _assigningScatterStyle;
	}
	
	/**
	 * Fires when a scatter data item is rendered in a view in order to provide a CustomStyleInfo instance to be used to style that data item.
	 */
	public void setAssigningScatterStyle(IEventHandler<IgaAssigningScatterStyleEventArgs> value) {
		// Unregister the adapter added by the previous call. Any other handlers on the internal
		// event stay in place.
		if(this._assigningScatterStyle_wrapped != null)
        {
            getScatterBase_i().setAssigningScatterStyle(AssigningScatterStyleEventHandler.remove(getScatterBase_i().getAssigningScatterStyle(),
                this._assigningScatterStyle_wrapped));
            _assigningScatterStyle_wrapped = null;  //Set the reference to null so we can check to see if the old event handler is registered
            this._assigningScatterStyle = null;
        }

        // The adapter reads this field when the event fires, not a value captured at registration.
        this._assigningScatterStyle = value;
        // a null handler only unregisters the previous one
        if (value == null)
        {
            return;
        }
        
        final IgaScatterBase self = this;
        // Turns each internal callback into a call on the public handler, with this wrapper as
        // sender.
        this._assigningScatterStyle_wrapped = new AssigningScatterStyleEventHandler(this, "_assigningScatterStyle_wrapped") {
			
			@Override
			public void invoke(Object sender, AssigningScatterStyleEventArgs args) {
				// A new args wrapper is built around the internal args for every event.
				IgaAssigningScatterStyleEventArgs asArgs = new IgaAssigningScatterStyleEventArgs();
				asArgs._provideImplementation(args);
				self._assigningScatterStyle.invoke(self, asArgs);				
			}
		};
        
        
        // Combine keeps handlers already on the internal event. Because the old adapter was
        // removed first, at most one adapter from this wrapper is registered at a time, even if
        // the same handler is set twice.
        getScatterBase_i().setAssigningScatterStyle(AssigningScatterStyleEventHandler.combine(
                getScatterBase_i().assigningScatterStyle, this._assigningScatterStyle_wrapped));
	}

	/**
	 * Fires when a scatter data item is rendered in a view in order to provide a CustomScatterMarkerStyle instance to be used to style that data item's marker.
	 */
	public IEventHandler<IgaAssigningScatterMarkerStyleEventArgs> getAssigningScatterMarkerStyle() {
        return _assigningScatterMarkerStyle;
	}
	
	/**
	 * Fires when a scatter data item is rendered in a view in order to provide a CustomScatterMarkerStyle instance to be used to style that data item's marker.
	 */
	public void setAssigningScatterMarkerStyle(IEventHandler<IgaAssigningScatterMarkerStyleEventArgs> value) {
		// Same replace-then-register steps as the scatter style handler, so only one marker-style
		// adapter from this wrapper stays registered.
		if(this._assigningScatterMarkerStyle_wrapped != null)
        {
            getScatterBase_i().setAssigningScatterMarkerStyle(AssigningScatterMarkerStyleEventHandler.remove(getScatterBase_i().getAssigningScatterMarkerStyle(),
                this._assigningScatterMarkerStyle_wrapped));
            _assigningScatterMarkerStyle_wrapped = null;  //Set the reference to null so we can check to see if the old event handler is registered
            this._assigningScatterMarkerStyle = null;
        }

        // Stored before the adapter exists. The adapter looks it up at fire time.
        this._assigningScatterMarkerStyle = value;
        // a null handler only unregisters the previous one
        if (value == null)
        {
            return;
        }
        
        final IgaScatterBase self = this;
        // Passes each internal marker-style event to the public handler, with this wrapper as
        // sender.
        this._assigningScatterMarkerStyle_wrapped = new AssigningScatterMarkerStyleEventHandler(this, "_assigningScatterMarkerStyle_wrapped") {
			
			@Override
			public void invoke(Object sender, AssigningScatterMarkerStyleEventArgs args) {
				// A new args wrapper per event, built around the internal args.
				IgaAssigningScatterMarkerStyleEventArgs asArgs = new IgaAssigningScatterMarkerStyleEventArgs();
				asArgs._provideImplementation(args);
				self._assigningScatterMarkerStyle.invoke(self, asArgs);				
			}
		};
        
        
        // Adds the new adapter next to whatever handlers the internal event already has.
        getScatterBase_i().setAssigningScatterMarkerStyle(AssigningScatterMarkerStyleEventHandler.combine(
                getScatterBase_i().assigningScatterMarkerStyle, this._assigningScatterMarkerStyle_wrapped));
	}
}
