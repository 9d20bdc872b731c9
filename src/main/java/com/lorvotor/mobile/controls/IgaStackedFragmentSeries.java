/*
 * Wraps a StackedFragmentSeries implementation behind a public API whose members are almost all
 * one-line forwards to that object. The implementation is built by createImplementation while the
 * instance's fields are initialized, before the constructor body, which then registers this
 * wrapper with it through setExternalObject. Public types are translated at the boundary:
 * IgaBrush, IgaPoint and IgaRect go through ComponentUtil, the two thickness settings through
 * APIHelpers pixel-unit conversion, and the items source through CollectionWrapper.
 * Property-change events flow the other way, from the implementation's multicast handler through
 * an adapter that rebuilds the event arguments for the public handler.
 */
package com.lorvotor.mobile.controls;

public class IgaStackedFragmentSeries {

    /**
     * Called from the initializer of _implementation, so it runs while the object is still being
     * constructed. An override must still return a StackedFragmentSeries, since both the field and
     * getStackedFragmentSeries_i are typed to it.
     */
    protected StackedFragmentSeries createImplementation() {
        return new StackedFragmentSeries();
    }
    /**
     * Every forwarding member reaches the implementation through this protected accessor rather
     * than the field, so a subclass that overrides it redirects them all.
     */
    protected StackedFragmentSeries getStackedFragmentSeries_i() {
        return _implementation;
    }
    /**
     * Its initializer runs before the constructor body, so the constructor already finds the
     * object that createImplementation returned.
     */
    StackedFragmentSeries _implementation = createImplementation();
    /**
     * Maps an internal series back to its public wrapper. A null argument yields null. Anything
     * else is cast to StackedFragmentSeries and asked for its external object through
     * _createExternal, and that result is cast to this class. An argument of another type, or an
     * external object of another type, throws ClassCastException.
     */
    static IgaStackedFragmentSeries _createFromInternal(Object obj) {
        if (obj == null)
            return null;
		Object extObj = ((StackedFragmentSeries)obj)._createExternal();
        return (IgaStackedFragmentSeries)extObj;
    }
    /**
     * Registers this instance as the implementation's external object and only then calls the
     * onImplementationCreated hook.
     */
    public IgaStackedFragmentSeries() {
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }


	/**
	 * The implementation holds the source inside a CollectionWrapper, so the getter unwraps it
	 * with getInner; a null source stays null instead of being cast.
	 */
	public Object getItemsSource() {
		return (getStackedFragmentSeries_i().getItemsSource() == null) ? null : ((CollectionWrapper)getStackedFragmentSeries_i().getItemsSource()).getInner();
	}

	/**
	 * A null value clears the source. Any other value is wrapped in a new CollectionWrapper on
	 * each call, so setting the same collection twice hands the implementation two different
	 * wrapper objects.
	 */
	public void setItemsSource(Object value) {
		getStackedFragmentSeries_i().setItemsSource((value == null || value == null) ? null : new CollectionWrapper(value));
	}

	/**
	 * Brush properties are converted in both directions with ComponentUtil.fromBrush and toBrush,
	 * because the implementation's brush members take a different type from IgaBrush.
	 */
	public IgaBrush getBrush() {
		return ComponentUtil.fromBrush(getStackedFragmentSeries_i().getBrush());
	}

	public void setBrush(IgaBrush value) {
		getStackedFragmentSeries_i().setBrush(ComponentUtil.toBrush(value));
	}

	/**
	 * The Actual variants forward to separate Actual members on the implementation; no code here
	 * copies a value between a plain property and its Actual counterpart.
	 */
	public IgaBrush getActualBrush() {
		return ComponentUtil.fromBrush(getStackedFragmentSeries_i().getActualBrush());
	}

	public void setActualBrush(IgaBrush value) {
		getStackedFragmentSeries_i().setActualBrush(ComponentUtil.toBrush(value));
	}

	public boolean getActualIsDropShadowEnabled() {
		return getStackedFragmentSeries_i().getActualIsDropShadowEnabled();
	}

	public void setActualIsDropShadowEnabled(boolean value) {
		getStackedFragmentSeries_i().setActualIsDropShadowEnabled(value);
	}

	public double getActualShadowBlur() {
		return getStackedFragmentSeries_i().getActualShadowBlur();
	}

	public void setActualShadowBlur(double value) {
		getStackedFragmentSeries_i().setActualShadowBlur(value);
	}

	public boolean getActualUseSingleShadow() {
		return getStackedFragmentSeries_i().getActualUseSingleShadow();
	}

	public void setActualUseSingleShadow(boolean value) {
		getStackedFragmentSeries_i().setActualUseSingleShadow(value);
	}

	public double getActualShadowOffsetX() {
		return getStackedFragmentSeries_i().getActualShadowOffsetX();
	}

	public void setActualShadowOffsetX(double value) {
		getStackedFragmentSeries_i().setActualShadowOffsetX(value);
	}

	public double getActualShadowOffsetY() {
		return getStackedFragmentSeries_i().getActualShadowOffsetY();
	}

	public void setActualShadowOffsetY(double value) {
		getStackedFragmentSeries_i().setActualShadowOffsetY(value);
	}

	/**
	 * Enum-typed properties such as the legend badge shape and mode pass through unchanged, with
	 * no conversion.
	 */
	public LegendItemBadgeShape getLegendItemBadgeShape() {
		return getStackedFragmentSeries_i().getLegendItemBadgeShape();
	}

	public void setLegendItemBadgeShape(LegendItemBadgeShape value) {
		getStackedFragmentSeries_i().setLegendItemBadgeShape(value);
	}

	public LegendItemBadgeMode getLegendItemBadgeMode() {
		return getStackedFragmentSeries_i().getLegendItemBadgeMode();
	}

	public void setLegendItemBadgeMode(LegendItemBadgeMode value) {
		getStackedFragmentSeries_i().setLegendItemBadgeMode(value);
	}

	public LegendItemBadgeShape getActualLegendItemBadgeShape() {
		return getStackedFragmentSeries_i().getActualLegendItemBadgeShape();
	}

	public void setActualLegendItemBadgeShape(LegendItemBadgeShape value) {
		getStackedFragmentSeries_i().setActualLegendItemBadgeShape(value);
	}

	public LegendItemBadgeMode getActualLegendItemBadgeMode() {
		return getStackedFragmentSeries_i().getActualLegendItemBadgeMode();
	}

	public void setActualLegendItemBadgeMode(LegendItemBadgeMode value) {
		getStackedFragmentSeries_i().setActualLegendItemBadgeMode(value);
	}

	public IgaBrush getMarkerBrush() {
		return ComponentUtil.fromBrush(getStackedFragmentSeries_i().getMarkerBrush());
	}

	public void setMarkerBrush(IgaBrush value) {
		getStackedFragmentSeries_i().setMarkerBrush(ComponentUtil.toBrush(value));
	}

	public IgaBrush getActualMarkerBrush() {
		return ComponentUtil.fromBrush(getStackedFragmentSeries_i().getActualMarkerBrush());
	}

	public void setActualMarkerBrush(IgaBrush value) {
		getStackedFragmentSeries_i().setActualMarkerBrush(ComponentUtil.toBrush(value));
	}

	public IgaBrush getMarkerOutline() {
		return ComponentUtil.fromBrush(getStackedFragmentSeries_i().getMarkerOutline());
	}

	public void setMarkerOutline(IgaBrush value) {
		getStackedFragmentSeries_i().setMarkerOutline(ComponentUtil.toBrush(value));
	}

	public IgaBrush getActualMarkerOutline() {
		return ComponentUtil.fromBrush(getStackedFragmentSeries_i().getActualMarkerOutline());
	}

	public void setActualMarkerOutline(IgaBrush value) {
		getStackedFragmentSeries_i().setActualMarkerOutline(ComponentUtil.toBrush(value));
	}

	public MarkerType getMarkerType() {
		return getStackedFragmentSeries_i().getMarkerType();
	}

	public void setMarkerType(MarkerType value) {
		getStackedFragmentSeries_i().setMarkerType(value);
	}

	public MarkerType getActualMarkerType() {
		return getStackedFragmentSeries_i().getActualMarkerType();
	}

	public void setActualMarkerType(MarkerType value) {
		getStackedFragmentSeries_i().setActualMarkerType(value);
	}

	public String getName() {
		return getStackedFragmentSeries_i().getName();
	}

	public void setName(String value) {
		getStackedFragmentSeries_i().setName(value);
	}

	public double getOpacity() {
		return getStackedFragmentSeries_i().getOpacity();
	}

	public void setOpacity(double value) {
		getStackedFragmentSeries_i().setOpacity(value);
	}

	public double getActualOpacity() {
		return getStackedFragmentSeries_i().getActualOpacity();
	}

	public void setActualOpacity(double value) {
		getStackedFragmentSeries_i().setActualOpacity(value);
	}

	public IgaBrush getOutline() {
		return ComponentUtil.fromBrush(getStackedFragmentSeries_i().getOutline());
	}

	public void setOutline(IgaBrush value) {
		getStackedFragmentSeries_i().setOutline(ComponentUtil.toBrush(value));
	}

	public IgaBrush getActualOutline() {
		return ComponentUtil.fromBrush(getStackedFragmentSeries_i().getActualOutline());
	}

	public void setActualOutline(IgaBrush value) {
		getStackedFragmentSeries_i().setActualOutline(ComponentUtil.toBrush(value));
	}

	public double getAreaFillOpacity() {
		return getStackedFragmentSeries_i().getAreaFillOpacity();
	}

	public void setAreaFillOpacity(double value) {
		getStackedFragmentSeries_i().setAreaFillOpacity(value);
	}

	public double getActualAreaFillOpacity() {
		return getStackedFragmentSeries_i().getActualAreaFillOpacity();
	}

	public void setActualAreaFillOpacity(double value) {
		getStackedFragmentSeries_i().setActualAreaFillOpacity(value);
	}

	public double getMarkerFillOpacity() {
		return getStackedFragmentSeries_i().getMarkerFillOpacity();
	}

	public void setMarkerFillOpacity(double value) {
		getStackedFragmentSeries_i().setMarkerFillOpacity(value);
	}

	public double getActualMarkerFillOpacity() {
		return getStackedFragmentSeries_i().getActualMarkerFillOpacity();
	}

	public void setActualMarkerFillOpacity(double value) {
		getStackedFragmentSeries_i().setActualMarkerFillOpacity(value);
	}

	public SeriesOutlineMode getOutlineMode() {
		return getStackedFragmentSeries_i().getOutlineMode();
	}

	public void setOutlineMode(SeriesOutlineMode value) {
		getStackedFragmentSeries_i().setOutlineMode(value);
	}

	public SeriesOutlineMode getActualOutlineMode() {
		return getStackedFragmentSeries_i().getActualOutlineMode();
	}

	public void setActualOutlineMode(SeriesOutlineMode value) {
		getStackedFragmentSeries_i().setActualOutlineMode(value);
	}

	public double getHighlightingFadeOpacity() {
		return getStackedFragmentSeries_i().getHighlightingFadeOpacity();
	}

	public void setHighlightingFadeOpacity(double value) {
		getStackedFragmentSeries_i().setHighlightingFadeOpacity(value);
	}

	public double getActualHighlightingFadeOpacity() {
		return getStackedFragmentSeries_i().getActualHighlightingFadeOpacity();
	}

	public void setActualHighlightingFadeOpacity(double value) {
		getStackedFragmentSeries_i().setActualHighlightingFadeOpacity(value);
	}

	public double getRadiusX() {
		return getStackedFragmentSeries_i().getRadiusX();
	}

	public void setRadiusX(double value) {
		getStackedFragmentSeries_i().setRadiusX(value);
	}

	public double getActualRadiusX() {
		return getStackedFragmentSeries_i().getActualRadiusX();
	}

	public void setActualRadiusX(double value) {
		getStackedFragmentSeries_i().setActualRadiusX(value);
	}

	public boolean getActualIsSplineShapePartOfRange() {
		return getStackedFragmentSeries_i().getActualIsSplineShapePartOfRange();
	}

	public void setActualIsSplineShapePartOfRange(boolean value) {
		getStackedFragmentSeries_i().setActualIsSplineShapePartOfRange(value);
	}

	public boolean getIsSplineShapePartOfRange() {
		return getStackedFragmentSeries_i().getIsSplineShapePartOfRange();
	}

	public void setIsSplineShapePartOfRange(boolean value) {
		getStackedFragmentSeries_i().setIsSplineShapePartOfRange(value);
	}

	public double getRadiusY() {
		return getStackedFragmentSeries_i().getRadiusY();
	}

	public void setRadiusY(double value) {
		getStackedFragmentSeries_i().setRadiusY(value);
	}

	public double getActualRadiusY() {
		return getStackedFragmentSeries_i().getActualRadiusY();
	}

	public void setActualRadiusY(double value) {
		getStackedFragmentSeries_i().setActualRadiusY(value);
	}

	/**
	 * The setter passes the value through APIHelpers.toPixelUnits and the getter through
	 * fromPixelUnits, both with the same first argument of 1. ActualThickness below is forwarded
	 * without conversion.
	 */
	public double getThickness() {
		return APIHelpers.fromPixelUnits(1, getStackedFragmentSeries_i().getThickness());
	}

	public void setThickness(double value) {
		getStackedFragmentSeries_i().setThickness(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Read and written with no APIHelpers conversion, unlike getThickness and setThickness.
	 */
	public double getActualThickness() {
		return getStackedFragmentSeries_i().getActualThickness();
	}

	public void setActualThickness(double value) {
		getStackedFragmentSeries_i().setActualThickness(value);
	}

	/**
	 * Converted the same way as Thickness; its Actual counterpart below likewise is not converted.
	 */
	public double getMarkerThickness() {
		return APIHelpers.fromPixelUnits(1, getStackedFragmentSeries_i().getMarkerThickness());
	}

	public void setMarkerThickness(double value) {
		getStackedFragmentSeries_i().setMarkerThickness(APIHelpers.toPixelUnits(1, value));
	}

	public double getActualMarkerThickness() {
		return getStackedFragmentSeries_i().getActualMarkerThickness();
	}

	public void setActualMarkerThickness(double value) {
		getStackedFragmentSeries_i().setActualMarkerThickness(value);
	}

	/**
	 * The title is an arbitrary Object handed to the implementation without conversion.
	 */
	public Object getTitle() {
		return getStackedFragmentSeries_i().getTitle();
	}

	public void setTitle(Object value) {
		getStackedFragmentSeries_i().setTitle(value);
	}

	/**
	 * Durations are plain ints forwarded unchanged; no unit conversion happens here.
	 */
	public int getTransitionDuration() {
		return getStackedFragmentSeries_i().getTransitionDuration();
	}

	public void setTransitionDuration(int value) {
		getStackedFragmentSeries_i().setTransitionDuration(value);
	}

	public int getTransitionInDuration() {
		return getStackedFragmentSeries_i().getTransitionInDuration();
	}

	public void setTransitionInDuration(int value) {
		getStackedFragmentSeries_i().setTransitionInDuration(value);
	}

	public CategoryTransitionInMode getTransitionInMode() {
		return getStackedFragmentSeries_i().getTransitionInMode();
	}

	public void setTransitionInMode(CategoryTransitionInMode value) {
		getStackedFragmentSeries_i().setTransitionInMode(value);
	}

	public boolean getIsTransitionInEnabled() {
		return getStackedFragmentSeries_i().getIsTransitionInEnabled();
	}

	public void setIsTransitionInEnabled(boolean value) {
		getStackedFragmentSeries_i().setIsTransitionInEnabled(value);
	}

	public TransitionInSpeedType getTransitionInSpeedType() {
		return getStackedFragmentSeries_i().getTransitionInSpeedType();
	}

	public void setTransitionInSpeedType(TransitionInSpeedType value) {
		getStackedFragmentSeries_i().setTransitionInSpeedType(value);
	}

	public boolean getActualIsTransitionInEnabled() {
		return getStackedFragmentSeries_i().getActualIsTransitionInEnabled();
	}

	public void setActualIsTransitionInEnabled(boolean value) {
		getStackedFragmentSeries_i().setActualIsTransitionInEnabled(value);
	}

	public int getActualTransitionInDuration() {
		return getStackedFragmentSeries_i().getActualTransitionInDuration();
	}

	public void setActualTransitionInDuration(int value) {
		getStackedFragmentSeries_i().setActualTransitionInDuration(value);
	}

	public CategoryTransitionInMode getActualTransitionInMode() {
		return getStackedFragmentSeries_i().getActualTransitionInMode();
	}

	public void setActualTransitionInMode(CategoryTransitionInMode value) {
		getStackedFragmentSeries_i().setActualTransitionInMode(value);
	}

	public TransitionInSpeedType getActualTransitionInSpeedType() {
		return getStackedFragmentSeries_i().getActualTransitionInSpeedType();
	}

	public void setActualTransitionInSpeedType(TransitionInSpeedType value) {
		getStackedFragmentSeries_i().setActualTransitionInSpeedType(value);
	}

	public int getActualTransitionDuration() {
		return getStackedFragmentSeries_i().getActualTransitionDuration();
	}

	public void setActualTransitionDuration(int value) {
		getStackedFragmentSeries_i().setActualTransitionDuration(value);
	}

	/**
	 * The member path is passed on as a string. Nothing here checks it against the items in
	 * ItemsSource.
	 */
	public String getValueMemberPath() {
		return getStackedFragmentSeries_i().getValueMemberPath();
	}

	public void setValueMemberPath(String value) {
		getStackedFragmentSeries_i().setValueMemberPath(value);
	}

	public IgaBrush getParentOrLocalBrush() {
		return ComponentUtil.fromBrush(getStackedFragmentSeries_i().getParentOrLocalBrush());
	}

	public void setParentOrLocalBrush(IgaBrush value) {
		getStackedFragmentSeries_i().setParentOrLocalBrush(ComponentUtil.toBrush(value));
	}

	/**
	 * The hit-testing queries from here on convert their IgaPoint argument with
	 * ComponentUtil.toPoint. When a point or rectangle comes back, it is converted with fromPoint
	 * or fromRect; index, item and double results are returned as is.
	 */
	public int getItemIndex(IgaPoint point) {
		return getStackedFragmentSeries_i().getItemIndex(ComponentUtil.toPoint(point));
	}

	public Object getItem(IgaPoint point) {
		return getStackedFragmentSeries_i().getItem(ComponentUtil.toPoint(point));
	}

	/**
	 * The skipUnknowns and useInterpolation flags here and below are forwarded untouched; how they
	 * change the lookup is left to the implementation.
	 */
	public int getPreviousOrExactIndex(IgaPoint point, boolean skipUnknowns) {
		return getStackedFragmentSeries_i().getPreviousOrExactIndex(ComponentUtil.toPoint(point), skipUnknowns);
	}

	public int getNextOrExactIndex(IgaPoint point, boolean skipUnknowns) {
		return getStackedFragmentSeries_i().getNextOrExactIndex(ComponentUtil.toPoint(point), skipUnknowns);
	}

	public double getSeriesValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns) {
		return getStackedFragmentSeries_i().getSeriesValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	public IgaPoint getSeriesValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns) {
		return ComponentUtil.fromPoint(getStackedFragmentSeries_i().getSeriesValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	public IgaRect getSeriesValueBoundingBox(IgaPoint point) {
		return ComponentUtil.fromRect(getStackedFragmentSeries_i().getSeriesValueBoundingBox(ComponentUtil.toPoint(point)));
	}

	public IgaRect getSeriesValueMarkerBoundingBox(IgaPoint point) {
		return ComponentUtil.fromRect(getStackedFragmentSeries_i().getSeriesValueMarkerBoundingBox(ComponentUtil.toPoint(point)));
	}

	public double getSeriesHighValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns) {
		return getStackedFragmentSeries_i().getSeriesHighValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	public IgaPoint getSeriesHighValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns) {
		return ComponentUtil.fromPoint(getStackedFragmentSeries_i().getSeriesHighValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	public double getSeriesLowValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns) {
		return getStackedFragmentSeries_i().getSeriesLowValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	public IgaPoint getSeriesLowValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns) {
		return ComponentUtil.fromPoint(getStackedFragmentSeries_i().getSeriesLowValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	/**
	 * These variants take a position named seriesPixel or intersectionPixel instead of the plain
	 * point used by the methods above, and forward it after the same ComponentUtil conversion.
	 */
	public IgaPoint getSeriesValuePositionFromSeriesPixel(IgaPoint seriesPixel, boolean useInterpolation, boolean skipUnknowns) {
		return ComponentUtil.fromPoint(getStackedFragmentSeries_i().getSeriesValuePositionFromSeriesPixel(ComponentUtil.toPoint(seriesPixel), useInterpolation, skipUnknowns));
	}

	public double getSeriesValueFromSeriesPixel(IgaPoint seriesPixel, boolean useInterpolation, boolean skipUnknowns) {
		return getStackedFragmentSeries_i().getSeriesValueFromSeriesPixel(ComponentUtil.toPoint(seriesPixel), useInterpolation, skipUnknowns);
	}

	public int getItemIndexFromSeriesPixel(IgaPoint intersectionPixel) {
		return getStackedFragmentSeries_i().getItemIndexFromSeriesPixel(ComponentUtil.toPoint(intersectionPixel));
	}

	public double getItemSpan() {
		return getStackedFragmentSeries_i().getItemSpan();
	}

	public Object getItemFromSeriesPixel(IgaPoint intersectionPixel) {
		return getStackedFragmentSeries_i().getItemFromSeriesPixel(ComponentUtil.toPoint(intersectionPixel));
	}

	/**
	 * Passes the pixel position to the implementation's toWorldPosition. fromWorldPosition below
	 * calls the implementation's counterpart, and both convert the point through ComponentUtil on
	 * the way in and out.
	 */
	public IgaPoint toWorldPosition(IgaPoint exactPixel) {
		return ComponentUtil.fromPoint(getStackedFragmentSeries_i().toWorldPosition(ComponentUtil.toPoint(exactPixel)));
	}

	public IgaPoint fromWorldPosition(IgaPoint exactPixel) {
		return ComponentUtil.fromPoint(getStackedFragmentSeries_i().fromWorldPosition(ComponentUtil.toPoint(exactPixel)));
	}

	/**
	 * The item is passed as is, not wrapped in a CollectionWrapper the way the ItemsSource value
	 * is.
	 */
	public boolean scrollIntoView(Object item) {
		return getStackedFragmentSeries_i().scrollIntoView(item);
	}

	public IgaRect getEffectiveViewport() {
		return ComponentUtil.fromRect(getStackedFragmentSeries_i().getEffectiveViewport());
	}

	public void notifyVisualPropertiesChanged() {
		getStackedFragmentSeries_i().notifyVisualPropertiesChanged();
	}

	/**
	 * simulateHover and moveCursorPoint both convert the IgaPoint with ComponentUtil.toPoint
	 * before forwarding.
	 */
	public void simulateHover(IgaPoint point) {
		getStackedFragmentSeries_i().simulateHover(ComponentUtil.toPoint(point));
	}

	public void moveCursorPoint(IgaPoint point) {
		getStackedFragmentSeries_i().moveCursorPoint(ComponentUtil.toPoint(point));
	}

	public void replayTransitionIn() {
		getStackedFragmentSeries_i().replayTransitionIn();
	}

	/**
	 * The public handler set by the caller. The adapter reads this field each time an event fires,
	 * rather than keeping its own copy.
	 */
	private IEventHandler<IgaPropertyUpdatedEventArgs> _propertyUpdated;
	/**
	 * The adapter currently combined into the implementation's handler. It is kept so it can be
	 * removed when the handler is replaced, and it is null until setPropertyUpdated is first
	 * called.
	 */
	private PropertyUpdatedEventHandler _propertyUpdated_wrapped;
	public IEventHandler<IgaPropertyUpdatedEventArgs> getPropertyUpdated() {
		return _propertyUpdated;
	}

	/**
	 * Removes any previous adapter from the implementation before adding a new one, so repeated
	 * calls leave a single adapter installed rather than one per call. Passing null still installs
	 * an adapter, which then returns early on each event.
	 */
	public void setPropertyUpdated(IEventHandler<IgaPropertyUpdatedEventArgs> value) {
		// On the first call there is no adapter yet, so nothing is removed.
		if (_propertyUpdated_wrapped != null) {
			getStackedFragmentSeries_i().setPropertyUpdated(PropertyUpdatedEventHandler.remove(getStackedFragmentSeries_i().getPropertyUpdated(), _propertyUpdated_wrapped));
			_propertyUpdated_wrapped = null;
			_propertyUpdated = null;
		}
		_propertyUpdated = value;
		// Captured so the anonymous adapter can read this wrapper's handler field and pass this
		// wrapper as the sender.
		final IgaStackedFragmentSeries self = this;
		// forwards internal property updates to the public handler
		_propertyUpdated_wrapped = new PropertyUpdatedEventHandler(this, "_propertyUpdated_wrapped") {
			@Override
			public void invoke(Object sender, PropertyUpdatedEventArgs e) {
				// Covers a null handler passed to the setter, since the adapter is installed
				// either way.
				if (self._propertyUpdated == null) {
					return;
				}
				// A new public args object is made for each event and backed by the internal args
				// through _provideImplementation. The handler then receives this wrapper as the
				// sender rather than the implementation.
				IgaPropertyUpdatedEventArgs args = new IgaPropertyUpdatedEventArgs();
				args._provideImplementation(e);
				self._propertyUpdated.invoke(self, args);
			}
		};
		// Combines with the handlers the implementation already holds, so other subscribers
		// registered directly on it keep receiving events.
		getStackedFragmentSeries_i().setPropertyUpdated(PropertyUpdatedEventHandler.combine(getStackedFragmentSeries_i().propertyUpdated, _propertyUpdated_wrapped));
	}

	/**
	 * Empty hook run at the end of the constructor, after the back-reference is set; because it is
	 * private, subclasses cannot override it.
	 */
	private void onImplementationCreated() { };
}
